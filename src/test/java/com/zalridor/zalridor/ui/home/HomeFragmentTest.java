/*
 * Robolectric tests of the Home tab in TabMainActivity and the screens it opens: login prompts
 * while logged out, the banner carousel, the activity list and its detail with sharing, the city
 * picker, messages, and the team strip with its member, statistics and invite screens. Four of the
 * seven tests begin from home(), which returns only once the activity list and the first team name
 * are filled, so later checks read loaded data. Navigation is checked through the intents each tap
 * starts, read by started(), while row() and text() read list rows and shows() tells a loaded
 * image by its shape.
 */
package com.zalridor.zalridor.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.common.bean.BannerItem;
import com.zalridor.zalridor.common.bean.MembersItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.ui.building.AreaActivity;
import com.zalridor.zalridor.ui.building.BuildingdetailsActivity;
import com.zalridor.zalridor.ui.customer.CustomerAddActivity;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/**
	 * Fails unless the next started intent targets the expected class, and returns it so callers
	 * can read its extras; each call takes one intent off the queue, so calls must match taps one
	 * to one.
	 */
	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Builds row i from the adapter with no view to recycle, so it reflects the adapter's data.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		return Ui.visibleTexts(row.findViewById(id)).trim();
	}

	/** The image the stand-in served (160x100, maybe scaled), not a placeholder. */
	static boolean shows(View view) {
		// A view whose drawable is not a BitmapDrawable counts as not showing the image.
		if (!(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		// This checks for an 8:5 aspect ratio, so scaling keeps it true: 160x100 gives 800 == 800,
		// and 80x50 gives 400 == 400.
		return b.getWidth() * 5 == b.getHeight() * 8;
	}

	/** The seeded manager's Home tab, with its activities and team strip loaded. */
	static TabMainActivity home() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		TabMainActivity main = Ui.start(TabMainActivity.class);
		ListView acts = main.findViewById(R.id.home_listview);
		// Both the activity list and the first team-strip name must be non-empty, because later
		// checks read both.
		Ui.waitFor(() -> acts.getAdapter().getCount() > 0 && Ui.text(main, R.id.homecentername_one).length() > 0);
		return main;
	}

	@Test
	public void homeTabLoggedOutOffersLoginThenShowsBannersActivitiesCityTeamAndEntries() {
		// An ActivityController is used so the same screen can be paused and resumed after logging
		// in.
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = controller.get();
		ListView acts = main.findViewById(R.id.home_listview);
		// Logged out, the list holds two activities and the team strip is hidden.
		Ui.waitFor(() -> acts.getAdapter().getCount() == 2);
		assertEquals(View.GONE, main.findViewById(R.id.home_centerview).getVisibility());
		// Logged out, the title icon, the add-customer button and a row's push button each lead to
		// LoginActivity.
		Ui.tap(main, R.id.home_title_iv);
		started(main, LoginActivity.class);
		Ui.tap(main, R.id.home_adduser);
		started(main, LoginActivity.class);
		row(acts, 0).findViewById(R.id.home_lvitem_btnpush).performClick();
		started(main, LoginActivity.class);

		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		// The pause and resume cycle comes before the visibility check, which expects the strip to
		// be shown after login.
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_centerview).getVisibility());
		Ui.waitFor(() -> Ui.text(main, R.id.homecentername_three).length() > 0);
		// The strip's visible texts are three member names followed by the invite label, each
		// ending in a newline.
		assertEquals("李明\n王芳\n赵强\n邀请\n", Ui.visibleTexts(main.findViewById(R.id.listsizeisnotzero)));
		int[] avatars = { R.id.homecenterrv_one, R.id.homecenterrv_two, R.id.homecenterrv_three };
		// Each of the three avatars must end up showing the loaded image, not a placeholder.
		for (int id : avatars) {
			Ui.waitFor(() -> shows(main.findViewById(id)));
		}
		FocusMapView banner = main.findViewById(R.id.focusmapview);
		// Child 0 of the banner holds the pages and child 1 the indicator; four indicator children
		// mean four banners before a city is picked.
		ViewGroup pages = (ViewGroup) banner.getChildAt(0);
		Ui.waitFor(() -> pages.getChildCount() > 0 && shows(pages.getChildAt(0)));
		assertEquals(4, ((ViewGroup) banner.getChildAt(1)).getChildCount());
		// The first page opens building details, and the cover extra must end in
		// /img/banner/<buildingItemId>.png, tying the banner image to the building it opens.
		pages.getChildAt(0).performClick();
		Intent building = started(main, BuildingdetailsActivity.class);
		assertTrue(building.getStringExtra("buildingItemCover")
				.endsWith("/img/banner/" + building.getStringExtra("buildingItemId") + ".png"));

		Ui.tap(main, R.id.home_title_tv);
		// The request intent is kept so the area screen's result can be handed back to main
		// through receiveResult.
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		AreaActivity area = Ui.follow(main, AreaActivity.class);
		ListView cities = area.findViewById(R.id.area_city_ListView);
		// Once cities are listed, the second country and then its first city are picked, and the
		// area screen's result intent carries that choice.
		Ui.waitFor(() -> cities.getAdapter().getCount() > 0);
		((ListView) area.findViewById(R.id.area_country_listView)).performItemClick(null, 1, 1);
		cities.performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		// After the result the title shows the chosen city, and the screen reloads to one activity
		// and three indicator children.
		assertEquals("北京", Ui.text(main, R.id.home_title_tv));
		Ui.waitFor(() -> acts.getAdapter().getCount() == 1 && ((ViewGroup) banner.getChildAt(1)).getChildCount() == 3);
		assertEquals("伦敦楼盘推介会", text(row(acts, 0), R.id.home_lvitem_name));

		// Logged in, the same two controls open the message list and the customer form instead of
		// login.
		Ui.tap(main, R.id.home_title_iv);
		started(main, MessageActivity.class);
		Ui.tap(main, R.id.home_adduser);
		started(main, CustomerAddActivity.class);
		Ui.tap(main, R.id.homecenter_back);
		// The member-list intent carries the members as a serializable list whose size must match
		// the total shown in the strip.
		List<?> members = (List<?>) started(main, MyMemberListActivity.class).getSerializableExtra("membersItems");
		assertEquals(Ui.text(main, R.id.homecenter_totalnumtv), "" + members.size());
		Ui.tap(main, R.id.homecenterll_two);
		MembersItem second = (MembersItem) started(main, MemberDetailActivity.class).getSerializableExtra("membersItem");
		assertEquals("王芳", second.getUsername());
		// All three invite controls lead to InviteMembersActivity.
		int[] invites = { R.id.homecenter_twob, R.id.homecenter_two, R.id.invitemember_tv };
		for (int id : invites) {
			Ui.tap(main, id);
			started(main, InviteMembersActivity.class);
		}
	}

	@Test
	public void theTeamStripIsHiddenFromAMember() {
		// This number is the first team member's, as the team list shows below; for that account
		// the strip stays hidden.
		Ui.login("13800000001", Ui.AGENT_PWD);
		TabMainActivity main = Ui.start(TabMainActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.home_centerview).getVisibility());
	}

	@Test
	public void activityDetailShowsTheActivityAndSharesIt() {
		TabMainActivity main = home();
		ListView acts = main.findViewById(R.id.home_listview);
		View first = row(acts, 0);
		// Clicking the first row opens its detail, whose name, place and time are compared with
		// the row's text.
		acts.performItemClick(first, 0, 0);
		ExerciseActivity detail = Ui.follow(main, ExerciseActivity.class);
		ListView images = detail.findViewById(R.id.exercise_lv);
		Ui.waitFor(() -> images.getAdapter().getCount() == 3);
		String name = text(first, R.id.home_lvitem_name);
		assertEquals(name, Ui.text(detail, R.id.exercise_name));
		// The row shows place and time with their labels and the detail shows bare values, so the
		// labels are added back before comparing.
		String placeAndTime = text(first, R.id.home_lvitem_location) + "\n" + text(first, R.id.home_lvitem_time);
		assertEquals(placeAndTime, "地点：" + Ui.text(detail, R.id.exercise_location) + "\n时间：" + Ui.text(detail, R.id.exercise_time));
		assertEquals("资深顾问现场讲解美国购房流程、贷款与税务筹划。", Ui.text(detail, R.id.exercise_detail));
		View image = row(images, 2).findViewById(R.id.exerciselv_item_iv);
		Ui.waitFor(() -> shows(image));

		Ui.tap(detail, R.id.exercise_titlepush);
		InviteActivity invite = Ui.follow(detail, InviteActivity.class);
		// The expected share link joins the stored activeUrl, shareId and agentId with the fixed
		// id=1.
		String link = Ui.prefs().getString("activeUrl", "") + "shareId=" + Ui.prefs().getString("shareId", "")
				+ "&id=1&agentId=" + Ui.prefs().getString("agentId", "");
		int[] buttons = { R.id.weixin_button, R.id.message_button };
		// Button i must record a share to SHARE_MEDIA.values()[i], with the activity name as
		// title, place and time as text, and the link as target URL.
		for (int i = 0; i < buttons.length; i++) {
			Ui.tap(invite, buttons[i]);
			BaseShareContent shared = UMServiceFactory.getUMSocialService("").lastShare;
			assertEquals(SHARE_MEDIA.values()[i], shared.platform);
			assertEquals(name + "\n" + placeAndTime + "\n" + link, shared.title + "\n" + shared.text + "\n" + shared.targetUrl);
		}
		// The started intent's EXTRA_INTENT holds the ACTION_SEND mail, whose body must be the
		// same three lines as the shares.
		Ui.tap(invite, R.id.email_button);
		Intent mail = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("邀请您加入!"));
		assertEquals(name + "\n" + placeAndTime + "\n" + link, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messagesAreListedNewestFirst() {
		TabMainActivity main = home();
		Ui.tap(main, R.id.home_title_iv);
		MessageActivity messages = Ui.follow(main, MessageActivity.class);
		ListView list = messages.findViewById(R.id.message_lv);
		Ui.waitFor(() -> list.getAdapter().getCount() >= 4);
		StringBuilder logs = new StringBuilder();
		// The comparison is on text: "9" starts the chain, so any time beginning with a digit
		// passes the first check, and each later time must sort at or below the one before it.
		String newer = "9";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String time = text(row(list, i), R.id.message_item_time);
			assertTrue(time.compareTo(newer) <= 0);
			newer = time;
			logs.append(text(row(list, i), R.id.message_item_log));
		}
		// The three sale logs must appear in this order within the joined log text.
		assertTrue(logs.toString().matches(".*刘先生已成交.*陈女士已成交.*李先生已成交.*"));
	}

	@Test
	public void teamMembersTheirDetailWithACallAndTheTeamFigures() {
		TabMainActivity main = home();
		Ui.tap(main, R.id.homecenter_back);
		MyMemberListActivity team = Ui.follow(main, MyMemberListActivity.class);
		ListView list = team.findViewById(R.id.mymemberlist_lv);
		// The team screen's member count must match the total shown on the home strip.
		assertEquals(Ui.text(main, R.id.homecenter_totalnumtv), Ui.text(team, R.id.mymemberlist_membernumber));
		View first = row(list, 0);
		assertEquals("李明(13800000001)", text(first, R.id.memberslv_item_nameandtel));
		Ui.waitFor(() -> shows(first.findViewById(R.id.memberslv_item_iv)));
		list.performItemClick(first, 0, 0);
		MemberDetailActivity member = Ui.follow(team, MemberDetailActivity.class);
		assertEquals("李明", Ui.text(member, R.id.memberdetail_name));
		Ui.waitFor(() -> shows(member.findViewById(R.id.memberdetail_iv)));
		// The phone icon starts ACTION_CALL to the member's own number.
		Ui.tap(member, R.id.memberdetail_phoneiv);
		Intent call = shadowOf(member).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		Ui.tap(team, R.id.mymemberlist_tongji);
		MyTeamStatisticsActivity figures = Ui.follow(team, MyTeamStatisticsActivity.class);
		Ui.waitFor(() -> Ui.text(figures, R.id.myteamstatistics_totalmoney).length() > 0);
		assertEquals("￥36300.00", Ui.text(figures, R.id.myteamstatistics_totalmoney));
		assertEquals("2", Ui.text(figures, R.id.myteamstatistics_totaldeal));
		// This month's deals can only be 0, 1 or 2, since the total is 2 and how many fall in the
		// current month depends on the run date.
		assertTrue(Ui.text(figures, R.id.myteamstatistics_monthdeal).matches("[0-2]"));
	}

	/**
	 * Opens the code picker from the given share button, picks its first code and checks that the
	 * dialog closes; the list is returned so callers can read the offered codes.
	 */
	static ListView pickCode(Activity invite, int button) {
		Ui.tap(invite, button);
		Dialog picker = ShadowAlertDialog.getLatestDialog();
		ListView codes = picker.findViewById(R.id.invitecodelist_lv);
		codes.performItemClick(row(codes, 0), 0, 0);
		assertFalse(picker.isShowing());
		return codes;
	}

	@Test
	public void inviteMembersWithAnUnusedCode() {
		// The real name is stored before home() so that it appears in the invite greeting checked
		// below.
		Ui.prefs().edit().putString("identityAuthenticationDetail_realName", "张伟").commit();
		TabMainActivity main = home();
		Ui.tap(main, R.id.homecenter_twob);
		InviteMembersActivity invite = Ui.follow(main, InviteMembersActivity.class);
		Ui.waitFor(() -> !Ui.text(invite, R.id.invite_num).equals("0"));
		Ui.tap(invite, R.id.invitecode_btn);
		InviteMembersListActivity all = Ui.follow(invite, InviteMembersListActivity.class);
		ListView list = all.findViewById(R.id.invitememberslist_lv);
		assertTrue(list.getAdapter().getCount() >= 5);
		// The first row reads code ZL1001, its registered status and a yyyy-MM-dd date, each on
		// its own line.
		assertTrue(Ui.visibleTexts(row(list, 0)).matches("ZL1001\n已注册\n\\d{4}-\\d\\d-\\d\\d\n"));
		int unused = 0;
		// Counts the rows marked unused; the invite screen's number must equal this count, and the
		// picker must offer exactly that many codes.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			unused += text(row(list, i), R.id.invitememberslist_used).equals("未使用") ? 1 : 0;
		}
		assertEquals(Ui.text(invite, R.id.invite_num), "" + unused);

		ListView codes = pickCode(invite, R.id.wechatbtn);
		assertEquals(unused, codes.getAdapter().getCount());
		String code = text(row(codes, 0), R.id.invitecodelist_code);
		assertTrue(code.startsWith("ZL"));
		// The greeting joins a fixed prefix, the stored real name, Config.SHARE_MSG and the picked
		// code; the link is downloadUrl followed by shareId.
		String hello = "您好！张伟" + Config.SHARE_MSG + code;
		String url = Ui.prefs().getString("downloadUrl", "") + "shareId=" + Ui.prefs().getString("shareId", "");
		BaseShareContent shared = UMServiceFactory.getUMSocialService("").lastShare;
		assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
		assertEquals(hello + "\n" + url, shared.text + "\n" + shared.targetUrl);
		// In sms_body the greeting and the link are joined with no line break, while WeChat and
		// email put a newline between them.
		pickCode(invite, R.id.messagebtn);
		assertEquals(hello + url, shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body"));
		pickCode(invite, R.id.emailbtn);
		Intent mail = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(hello + "\n" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aSingleBannerHasItsOwnPageOnEitherSide() {
		// A bare Activity hosts the banner view on its own, outside the Home tab.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FocusMapView banner = new FocusMapView(host);
		host.setContentView(banner);
		BannerItem one = new Gson().fromJson("{\"pic\":{\"domain\":\"\",\"url\":\"\"}}", BannerItem.class);
		banner.setFocusMapData(new ArrayList<>(Collections.singletonList(one)));
		ViewGroup pages = (ViewGroup) banner.getChildAt(0);
		Ui.waitFor(() -> pages.getChildCount() > 0);
		// With a single banner the pager holds three pages, the banner plus a copy on each side,
		// while the indicator shows one dot.
		assertEquals(3, pages.getChildCount());
		assertEquals(1, ((ViewGroup) banner.getChildAt(1)).getChildCount());
	}
}
