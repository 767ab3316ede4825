/*
 * Robolectric tests drive the building tab of the main screen end to end: list paging, load-more
 * and pull-to-refresh, the sort menu, the area picker and the filter screen, then one project's
 * detail page with collecting, sharing, dialing and the map. Before each test, every non-final
 * static field of BuildingFragment and Config is saved by reflection. After each test those values
 * are written back and RequireActivity's static filter lists are emptied, so choices made in one
 * test do not shape the next. The static helpers poll with Ui.waitFor until the list reaches an
 * expected state, and offline swaps the shared HTTP client's proxy for the length of one step.
 */
package com.zalridor.zalridor.ui.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.common.bean.BuildingItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.config.Env;
import com.zalridor.zalridor.ui.main.TabMainActivity;
import com.zalridor.zalridor.ui.me.MyCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuildingFragmentTest {

	/** The filters live in statics of the app; each test puts them back as it found them. */
	private final Map<Field, Object> statics = new HashMap<>();

	/**
	 * Only static, non-final fields are saved, since final ones cannot be set back; setAccessible
	 * lets private fields be read. The saved value is the reference itself, so changes made inside
	 * a saved object are not undone by the restore.
	 */
	@Before
	public void keepStatics() throws Exception {
		for (Class<?> c : new Class<?>[] { BuildingFragment.class, Config.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					statics.put(f, f.get(null));
				}
			}
		}
	}

	@After
	public void restoreStatics() throws Exception {
		// Pending UI work is settled first, so callbacks queued by the test run before the saved
		// values are written back rather than after them.
		Ui.settle();
		for (Map.Entry<Field, Object> e : statics.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		// RequireActivity is not among the classes snapshotted in keepStatics, so its lists are
		// emptied here instead of restored.
		clearFilters();
	}

	/** Drops the filter groups and their checks that RequireActivity keeps in statics. */
	static void clearFilters() throws Exception {
		// The fields are found by name and cleared in place; renaming either one in
		// RequireActivity makes getDeclaredField throw NoSuchFieldException.
		for (String name : new String[] { "lists", "checkId" }) {
			Field field = RequireActivity.class.getDeclaredField(name);
			field.setAccessible(true);
			((List<?>) field.get(null)).clear();
		}
	}

	/** Runs the step with the network down: every request fails to connect. */
	static void offline(Runnable step) {
		Proxy was = Env.okHttpClient.getProxy();
		Env.okHttpClient.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
		try {
			step.run();
		} finally {
			// Restored in finally, so a failing assertion inside the step does not leave later
			// steps and tests without a network.
			Env.okHttpClient.setProxy(was);
		}
	}

	/**
	 * Precondition: main has been started. Checking the radio button switches to the building tab;
	 * the wait first lets the list view be created, then lets the first page of ten priced rows
	 * arrive.
	 */
	static ListView buildingTab(TabMainActivity main) {
		((RadioButton) main.findViewById(R.id.building_rb)).setChecked(true);
		Ui.waitFor(() -> main.findViewById(R.id.building_all_lv) != null);
		ListView lv = (ListView) main.findViewById(R.id.building_all_lv);
		Ui.waitFor(() -> texts(lv, R.id.building_allitem_price).size() == 10);
		return lv;
	}

	/** The text of the view with this id in each project row. */
	static List<String> texts(ListView lv, int id) {
		List<String> texts = new ArrayList<>();
		// The range skips the pull-to-refresh header and the load-more footer. Example: one
		// header, ten projects and one footer give a count of 12, and i runs from 1 to 10. Each
		// row is built afresh with a null convertView, so rows off screen are read too.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/**
	 * Order matters: the list must match the prices exactly. If the poll gives up with an
	 * AssertionError, assertEquals runs again so the failure reports the wanted and the actual
	 * lists.
	 */
	static void shows(ListView lv, String... prices) {
		List<String> want = Arrays.asList(prices);
		try {
			Ui.waitFor(() -> want.equals(texts(lv, R.id.building_allitem_price)));
		} catch (AssertionError e) {
			assertEquals(want, texts(lv, R.id.building_allitem_price));
		}
	}

	/** Taps "查看更多" under the list and waits until that page has come. */
	static void loadMore(ListView lv) {
		// The footer is the adapter's last position. Its hint must switch to the loading text at
		// once, and it is back to the idle text once the request ends, whether or not the request
		// succeeded.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		assertEquals("正在加载...", hint.getText().toString());
		Ui.waitFor(() -> hint.getText().toString().equals("查看更多"));
	}

	/** Hands what the screen finished with back to the one that started it. */
	static void back(Activity main, Activity screen) {
		// Precondition: the screen has called finish. Its start intent tells main which request
		// the result answers, so the code and data reach main's result handler as if the screen
		// had closed.
		assertTrue(screen.isFinishing());
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * group is the row in the filter list and option the child in that row's grid; getChildAt
	 * reaches only rows already laid out, which openFilter waits for.
	 */
	static CheckBox box(RequireActivity filter, int group, int option) {
		View row = ((ListView) filter.findViewById(R.id.require_lv)).getChildAt(group);
		return (CheckBox) ((ViewGroup) row.findViewById(R.id.require_lv_item_gv)).getChildAt(option);
	}

	static RequireActivity openFilter(TabMainActivity main) {
		Ui.tap(main, R.id.building_screen_btn);
		RequireActivity filter = Ui.follow(main, RequireActivity.class);
		// The filter data used here has four groups: type, status, commission and selling points.
		Ui.waitFor(() -> ((ListView) filter.findViewById(R.id.require_lv)).getChildCount() == 4);
		return filter;
	}

	@Test
	public void theListShowsAPageOfProjectsLoadsTheNextAndRefreshes() {
		ListView lv = buildingTab(Ui.start(TabMainActivity.class));
		// a page that fails to load is asked for again by the next load-more
		offline(() -> loadMore(lv));
		assertEquals(10, texts(lv, R.id.building_allitem_name).size());
		// Position 1 is the first project, because position 0 is the list header.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("纽约中城公寓(Midtown Residences)\n美国 纽约\nHudson Crest Development\n420W起\n", Ui.visibleTexts(first));
		// The corner badge is shown on the first project and hidden on the second.
		assertEquals(View.VISIBLE, first.findViewById(R.id.building_itembg_lefttop_iv).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.building_itembg_lefttop_iv).getVisibility());
		View cover = first.findViewById(R.id.building_allitem_iv);
		// The cover only counts as loaded once the fetched bitmap, not a placeholder, is its
		// background.
		Ui.waitFor(() -> cover.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getBackground()).getBitmap().getWidth() == 160);

		loadMore(lv);
		// The second page adds four rows, 14 in all; another load-more finds no third page and the
		// count stays 14.
		assertEquals(14, texts(lv, R.id.building_allitem_name).size());
		assertEquals("普吉岛海景别墅(Phuket Sea Villa)", texts(lv, R.id.building_allitem_name).get(13));
		loadMore(lv);
		assertEquals(14, texts(lv, R.id.building_allitem_name).size());

		// These events drag downward on the list from y 10 to y 400, which starts a refresh;
		// afterwards only the first page of ten remains.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
		TextView hint = (TextView) lv.findViewById(R.id.xlistview_header_hint);
		assertEquals("正在刷新...", hint.getText().toString());
		Ui.waitFor(() -> hint.getText().toString().equals("下拉刷新"));
		assertEquals(10, texts(lv, R.id.building_allitem_name).size());
	}

	@Test
	public void areaFilterAndSortNarrowAndOrderTheList() throws Exception {
		TabMainActivity main = Ui.start(TabMainActivity.class);
		ListView lv = buildingTab(main);
		// Fourteen rows are loaded before sorting, so the ten rows that follow show that the sort
		// starts again at page one.
		loadMore(lv);
		Ui.tap(main, R.id.building_sort_btn);
		// The popup's content view is kept and tapped again later for the descending order.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.sorting_priceup).performClick();
		assertEquals("按价格升序", Ui.text(main, R.id.building_area_sort));
		String[] all = { "90W起", "120W起", "150W起", "210W起", "260W起", "280W起", "380W起", "420W起", "480W起", "520W起",
				"560W起", "650W起", "680W起", "900W起" };
		shows(lv, Arrays.copyOf(all, 10));
		// a new order starts paging again from its first page
		loadMore(lv);
		shows(lv, all);

		Ui.tap(main, R.id.building_area_btn);
		OverseasCityListActivity area = Ui.follow(main, OverseasCityListActivity.class);
		ListView countries = (ListView) area.findViewById(R.id.area_country_listView);
		ListView cities = (ListView) area.findViewById(R.id.area_city_ListView);
		Ui.waitFor(() -> countries.getAdapter().getCount() == 5);
		assertEquals("不限\n美国\n澳大利亚\n英国\n泰国\n", Ui.visibleTexts(countries));
		// Position 2 in the country list is 澳大利亚, since 不限 sits at position 0.
		countries.performItemClick(countries.getChildAt(2), 2, 2);
		Ui.waitFor(() -> cities.getChildCount() == 3);
		assertEquals("不限\n悉尼\n墨尔本\n", Ui.visibleTexts(cities));
		// City position 0 is 不限, so the whole country is chosen and all four of its projects are
		// shown, still in ascending order.
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		back(main, area);
		assertEquals("澳大利亚", Ui.text(main, R.id.building_area_name));
		shows(lv, "210W起", "280W起", "380W起", "650W起");

		Ui.tap(main, R.id.building_sort_btn);
		menu.findViewById(R.id.sorting_pricedown).performClick();
		shows(lv, "650W起", "380W起", "280W起", "210W起");

		RequireActivity filter = openFilter(main);
		assertEquals("房源类型\n公寓\n别墅\n联排\n房源状态\n现房\n期房\n结佣方式\n固定佣金\n按比例\n卖点\n学区房\n近地铁\n海景\n精装修\n永久产权\n",
				Ui.visibleTexts(filter.findViewById(R.id.require_lv)));
		// Checks 公寓 and 联排 in the type group and 永久产权 in the selling points, then bounds the price
		// between 250 and 400.
		box(filter, 0, 0).performClick();
		box(filter, 0, 2).performClick();
		box(filter, 3, 4).performClick();
		Ui.type(filter, R.id.require_minet, "250");
		Ui.type(filter, R.id.require_maxet, "400");
		Ui.tap(filter, R.id.require_enter_btn);
		back(main, filter);
		// Three boxes were checked and the badge reads 3; of the four Australian projects only
		// 380W and 280W fit, in descending order.
		assertEquals("3", Ui.text(main, R.id.building_screen_num));
		shows(lv, "380W起", "280W起");

		filter = openFilter(main);
		// Reopening the screen shows the earlier minimum, so a confirmed choice is kept.
		assertEquals("250", Ui.text(filter, R.id.require_minet));
		Ui.tap(filter, R.id.require_clearbtn);
		assertEquals("筛选条件已清空！", ShadowToast.getTextOfLatestToast());
		assertEquals("", Ui.text(filter, R.id.require_maxet));
		RequireActivity cleared = filter;
		// The boxes are unchecked after the clear, so the test polls for that state.
		Ui.waitFor(() -> !box(cleared, 0, 0).isChecked() && !box(cleared, 0, 2).isChecked() && !box(cleared, 3, 4).isChecked());
		Ui.tap(filter, R.id.require_enter_btn);
		back(main, filter);
		assertEquals(View.GONE, main.findViewById(R.id.building_screen_num).getVisibility());
		shows(lv, "650W起", "380W起", "280W起", "210W起");

		// what is left with back is not applied, even after an earlier clear
		filter = openFilter(main);
		box(filter, 0, 0).performClick();
		Ui.tap(filter, R.id.title_allpage_back);
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());

		// the groups failed to load: confirm still returns, with no filter chosen
		clearFilters();
		RequireActivity[] bare = new RequireActivity[1];
		offline(() -> {
			Ui.tap(main, R.id.building_screen_btn);
			bare[0] = Ui.follow(main, RequireActivity.class);
			// The loading dialog closes once the failed fetch ends; confirm is tapped only after
			// that.
			Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			Ui.tap(bare[0], R.id.require_enter_btn);
		});
		back(main, bare[0]);
		assertEquals(View.GONE, main.findViewById(R.id.building_screen_num).getVisibility());
		shows(lv, "650W起", "380W起", "280W起", "210W起");
	}

	@Test
	public void aProjectIsCollectedFromItsPageSharedCalledAndMapped() throws Exception {
		// A brand-new agent starts with no collections, so the collection list can be counted from
		// zero.
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		// The controller is kept so the tab can be paused and resumed later to reload its list.
		ActivityController<TabMainActivity> tabs = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = tabs.get();
		ListView lv = buildingTab(main);
		loadMore(lv);
		// Position 12 is reachable only after the second page has loaded.
		lv.performItemClick(null, 12, 12);
		BuildingdetailsActivity page = Ui.follow(main, BuildingdetailsActivity.class);
		Ui.waitFor(() -> Ui.text(page, R.id.buildingdetails_name).length() > 0);
		assertEquals("楼盘详情\n收藏\n曼谷素坤逸公寓(Sukhumvit Living)\n泰国 曼谷\n房屋价格：90~260万\n类型：期房\n"
				+ "实用面积：30~85平方米\n总楼层：48层\n总套数：600套\n负责人：13911110006\n",
				Ui.visibleTexts(page.getWindow().getDecorView()).split("相册")[0]);
		CheckBox collect = (CheckBox) page.findViewById(R.id.buildingdetails_title_iv);
		assertFalse(collect.isChecked());
		collect.performClick();
		Ui.waitFor(() -> "收藏楼盘成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collect.isChecked());

		ActivityController<MyCollectionActivity> mine = Robolectric.buildActivity(MyCollectionActivity.class).setup();
		ListView collected = (ListView) mine.get().findViewById(R.id.mycollection_lv);
		Ui.waitFor(() -> collected.getAdapter().getCount() == 1);
		assertEquals("12", ((BuildingItem) collected.getAdapter().getItem(0)).getId());

		// Pausing and resuming reloads the list at its first page in the default order.
		tabs.pause().resume();
		shows(lv, "420W起", "560W起", "680W起", "520W起", "380W起", "650W起", "210W起", "280W起", "480W起", "900W起");
		loadMore(lv);
		lv.performItemClick(null, 12, 12);
		Intent again = shadowOf(main).peekNextStartedActivity();
		// After the reload, the row's start intent carries the collected flag, and the new detail
		// page opens already checked.
		assertTrue(again.getBooleanExtra("buildingItemCollected", false));
		BuildingdetailsActivity page2 = Ui.follow(main, BuildingdetailsActivity.class);
		CheckBox collect2 = (CheckBox) page2.findViewById(R.id.buildingdetails_title_iv);
		assertTrue(collect2.isChecked());
		collect2.performClick();
		Ui.waitFor(() -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(collect2.isChecked());
		mine.pause().resume();
		Ui.waitFor(() -> collected.getAdapter().getCount() == 0);

		// Sharing starts from the first detail page, which is still open.
		Ui.tap(page, R.id.buildingdetails_pushbtn);
		InviteBuildingActivity invite = Ui.follow(page, InviteBuildingActivity.class);
		// The expected link is assembled from values the login stored in preferences.
		String link = Ui.prefs().getString("projectUrl", "") + "shareId=" + Ui.prefs().getString("shareId", "")
				+ "&id=12&agentId=" + Ui.prefs().getString("agentId", "");
		String text = "最低90万人民币，泰国 曼谷,30至85平方米精装靓房推荐！";
		int[] buttons = { R.id.weixin_button, R.id.message_button };
		SHARE_MEDIA[] media = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };
		// Each tap should share the same title, text, link and cover to SHARE_MEDIA.WEIXIN and
		// then WEIXIN_CIRCLE.
		for (int i = 0; i < 2; i++) {
			Ui.tap(invite, buttons[i]);
			BaseShareContent shared = UMServiceFactory.getUMSocialService("com.umeng.share").lastShare;
			assertEquals(media[i], shared.platform);
			assertEquals("曼谷素坤逸公寓(泰国 曼谷)", shared.title);
			assertEquals(text, shared.text);
			assertEquals(link, shared.targetUrl);
			assertEquals(page.getIntent().getStringExtra("buildingItemCover"), shared.image.url);
		}
		Ui.tap(invite, R.id.email_button);
		// Mail goes through a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(text + link, mail.getStringExtra(Intent.EXTRA_TEXT));
		Ui.tap(invite, R.id.duanxin_button);
		assertEquals(text + link, shadowOf(invite).getNextStartedActivity().getStringExtra("sms_body"));

		Ui.tap(page, R.id.buildingdetails_bd);
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13911110006", dial.getDataString());
		Ui.tap(page, R.id.start_map);
		LocationSourceActivity map = Ui.follow(page, LocationSourceActivity.class);
		assertEquals("地图", Ui.text(map, R.id.title_allpage_tv));
		// The map page loads a URL ending with the project's coordinates as query parameters.
		assertTrue(shadowOf((WebView) map.findViewById(R.id.location_webview)).getLastLoadedUrl()
				.endsWith("?xLocation=100.567&yLocation=13.731"));
	}
}
