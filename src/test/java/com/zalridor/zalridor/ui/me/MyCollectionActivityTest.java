/*
 * Collects two projects for a new agent from their detail screens, then checks the collection
 * list. One listed project is offline and only shows a toast when clicked; the other opens its
 * detail. Uncollecting the live one there removes it once the list resumes. collect starts the
 * detail screen with the id extra, clicks the title checkbox and waits for the success toast. The
 * test saves three static Config flags first and restores them at its end, because the screens
 * change these shared statics.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.common.bean.BuildingItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.ui.building.BuildingdetailsActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	/** Collects the project on its detail screen, as from the listings. */
	static void collect(String id) {
		// Clears earlier toasts so the wait below matches this call's toast and not the previous
		// call's.
		ShadowToast.reset();
		BuildingdetailsActivity detail = Ui.start(BuildingdetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuildingdetailsActivity.class)
						.putExtra("buildingItemId", id).putExtra("buildingItemIsFree", "0"));
		detail.findViewById(R.id.buildingdetails_title_iv).performClick();
		Ui.waitFor(() -> "收藏楼盘成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectedProjectsAreListedAndOneUncollectedFromItsDetailIsGoneOnReturn() throws Exception {
		// Snapshot of the shared static flags, written back at the end of the test.
		boolean[] flags = { Config.collection_State_isChange, Config.home_collection_State_isChange,
				Config.collection_collection_State_isChange };
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		collect("2");
		collect("15");
		TabMainActivity main = MeFragmentTest.meTab();
		Ui.tap(main, R.id.me_collection);
		ActivityController<MyCollectionActivity> shown = Robolectric.buildActivity(MyCollectionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) shown.get().findViewById(R.id.mycollection_lv);
		// Both collected projects must be listed before any row is read.
		Ui.waitFor(() -> list.getAdapter().getCount() == 2);
		View offline = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.mycollection_yixiaxian).getVisibility());
		// The offline row only shows a toast and starts nothing.
		list.performItemClick(offline, 1, 1);
		assertEquals("该楼盘已下线！", ShadowToast.getTextOfLatestToast());
		View row = list.getAdapter().getView(0, null, list);
		((BuildingItem) list.getAdapter().getItem(0)).setStatus(null);
		// This click runs with the status set to null; the status goes back to "0" before the
		// click whose started screen is followed.
		list.performItemClick(row, 0, 0);
		((BuildingItem) list.getAdapter().getItem(0)).setStatus("0");
		// The row's visible texts begin with name, location, developer and starting price, one per
		// line.
		assertTrue(Ui.visibleTexts(row).startsWith("曼哈顿河畔公寓(Riverside Park)\n美国 纽约\nEmpire Lane Group\n560W起\n"));
		list.performItemClick(row, 0, 0);
		BuildingdetailsActivity detail = Ui.follow(shown.get(), BuildingdetailsActivity.class);
		CheckBox collected = (CheckBox) detail.findViewById(R.id.buildingdetails_title_iv);
		// A collected project opens with its checkbox already checked.
		assertTrue(collected.isChecked());
		collected.performClick();
		Ui.waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		detail.finish();
		// Resuming the list screen reloads it, leaving only the offline project.
		shown.pause().resume();
		Ui.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.mycollection_yixiaxian).getVisibility());
		// Writes the saved flags back.
		Config.collection_State_isChange = flags[0];
		Config.home_collection_State_isChange = flags[1];
		Config.collection_collection_State_isChange = flags[2];
	}
}
