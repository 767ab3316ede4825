/*
 * Checks the team screen for the seeded agent, whose list has members, and for a new agent, whose
 * team is empty. The first test reads rows straight from the list adapter and compares the header
 * count with the list size. It checks the loaded avatar's 8:5 shape, then rebinds the same row
 * view with a bare member to see the fallbacks. The second test checks the empty-state links and
 * that the guide's third tab moves its pager.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.common.bean.MembersItem;
import com.zalridor.zalridor.common.material.LTabIndicator;
import com.zalridor.zalridor.ui.home.InviteMembersActivity;
import com.zalridor.zalridor.ui.home.MemberDetailActivity;
import com.zalridor.zalridor.ui.home.MyTeamStatisticsActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeMyTeamActivityTest {

	@Test
	public void theTeamCountsItsMembersAndOpensADetailTheStatisticsAndInviting() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		TabMainActivity main = MeFragmentTest.meTab();
		Ui.tap(main, R.id.me_team);
		MeMyTeamActivity team = Ui.follow(main, MeMyTeamActivity.class);
		ListView list = (ListView) team.findViewById(R.id.mymemberlist_lv);
		// The member list fills later, so counts are read only once it has rows.
		Ui.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(String.valueOf(list.getCount()), Ui.text(team, R.id.mymemberlist_membernumber));
		View first = list.getAdapter().getView(0, null, list);
		// The first row shows the name with the phone in brackets, then its deal count.
		assertTrue(Ui.visibleTexts(first).startsWith("李明(13800000001)\n成交数：1\n"));
		ImageView avatar = first.findViewById(R.id.memberslv_item_iv);
		// Waits for an 8:5 drawable, width*5 == height*8; a 160x100 image gives 800 on both sides.
		// This tells the loaded avatar apart from the square drawable that a member without an
		// avatar gets below.
		Ui.waitFor(() -> avatar.getDrawable().getIntrinsicWidth() * 5 == avatar.getDrawable().getIntrinsicHeight() * 8);
		// A member with only a phone, parsed by Gson so that every other field stays unset.
		MembersItem bare = new Gson().fromJson("{\"phone\":\"13900000009\"}", MembersItem.class);
		// Passes the first row as convertView, so the checks below show that rebinding replaces
		// both the texts and the image.
		team.new MemLvAdapter(Collections.singletonList(bare)).getView(0, first, list);
		assertTrue(Ui.visibleTexts(first).startsWith("13900000009\n成交数：0\n"));
		assertEquals(avatar.getDrawable().getIntrinsicWidth(), avatar.getDrawable().getIntrinsicHeight());
		// Clicking position 0 opens the detail of the list's real first member, not the bare one
		// used for rebinding.
		list.performItemClick(first, 0, 0);
		assertEquals("李明", Ui.text(Ui.follow(team, MemberDetailActivity.class), R.id.memberdetail_name));
		Ui.tap(team, R.id.mymemberlist_tongji);
		Ui.follow(team, MyTeamStatisticsActivity.class);
		Ui.tap(team, R.id.mymemberlist_addmemberib);
		Ui.follow(team, InviteMembersActivity.class);
	}

	@Test
	public void anEmptyTeamOffersInvitingAndTheGuideWhoseThreeTabsTurnItsPages() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		MeMyTeamActivity team = Ui.start(MeMyTeamActivity.class);
		// The empty-state block appears once the empty list has loaded, and the statistics button
		// stays hidden.
		Ui.waitFor(() -> team.findViewById(R.id.mymemberlistiszero).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, team.findViewById(R.id.mymemberlist_tongji).getVisibility());
		Ui.tap(team, R.id.mymemberlist_invitetv);
		Ui.follow(team, InviteMembersActivity.class);
		Ui.tap(team, R.id.mymemberlist_ruletv);
		CommissionRaidersActivity guide = Ui.follow(team, CommissionRaidersActivity.class);
		LTabIndicator tabs = (LTabIndicator) guide.findViewById(R.id.tab_indicator);
		assertEquals("卖房赚佣\n邀请码\n保护期\n", Ui.visibleTexts(tabs));
		tabs.getChildAt(2).performClick();
		// An always-true wait just lets posted work run, so the pager has moved before its page is
		// read.
		Ui.waitFor(() -> true);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		// The third tab, at index 2, turns the pager to page 2.
		assertEquals(2, pager.getCurrentItem());
	}
}
