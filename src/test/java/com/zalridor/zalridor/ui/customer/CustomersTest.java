/*
 * Robolectric tests for the customer tab of the main screen: prompts shown when logged out, list
 * rows after login, reporting a customer with input checks, the detail with its progress records
 * and logs, and editing the demand. The helpers switch to the tab, find a row by its leading text
 * by polling, open that row's detail, and report a fresh customer whose name and phone come from
 * System.nanoTime, so runs do not collide. Timestamps from the list items are in seconds, and time
 * formats them the way the screens show them. Edits are passed back to the detail screen by
 * delivering the edit screen's result by hand.
 */
package com.zalridor.zalridor.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.edmodo.rangebar.RangeBar;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.common.bean.CustomerItem;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.login.RegisterSteponeActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

	/**
	 * Checking the radio button switches to the customer tab; main is returned so a controller can
	 * be turned into its activity in one call.
	 */
	static TabMainActivity tab(ActivityController<TabMainActivity> c) {
		TabMainActivity main = c.get();
		((RadioButton) main.findViewById(R.id.customer_rb)).setChecked(true);
		Ui.waitFor(() -> main.findViewById(R.id.customer_lv) != null);
		return main;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call reads the next screen
	 * started.
	 */
	static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Waits until the list shows a row that starts with text; its position, headers counted. */
	static int row(ListView lv, String text) {
		int[] at = { -1 };
		Ui.waitFor(() -> {
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
				if (Ui.visibleTexts(lv.getAdapter().getView(i, null, lv)).startsWith(text + "\n")) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		return at[0];
	}

	static CustomerdetailsActivity open(TabMainActivity main, String text) {
		ListView lv = main.findViewById(R.id.customer_lv);
		// The position found by row is passed straight to the list's click handler.
		lv.performItemClick(null, row(lv, text), 0);
		return Ui.follow(main, CustomerdetailsActivity.class);
	}

	static GridView grid(Activity a, int id, int cells) {
		GridView grid = a.findViewById(id);
		Ui.waitFor(() -> grid.getChildCount() == cells);
		return grid;
	}

	/** Reports a customer with only a name and phone through the report screen; its row text. */
	static String report() {
		// n has at most eight digits; for n 12345678 the expected row is
		// "客户12345678(1***12345678)", with the phone masked as 1*** followed by n.
		String n = String.valueOf(System.nanoTime() % 100000000);
		CustomerAddActivity add = Ui.start(CustomerAddActivity.class);
		Ui.type(add, R.id.customeradd_name_et, "客户" + n);
		Ui.type(add, R.id.customeradd_tel_et, n);
		Ui.tap(add, R.id.customeradd_enter_btn);
		Ui.waitFor(add::isFinishing);
		return "客户" + n + "(1***" + n + ")";
	}

	static String time(String format, long seconds) {
		// Seconds are turned into milliseconds before formatting.
		return new SimpleDateFormat(format).format(new Date(seconds * 1000));
	}

	@Test
	public void loggedOutOffersLoginAndRegisterLoggedInListsTheCustomers() throws Exception {
		ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = tab(c);
		// Logged out, the front view with the login and register buttons is shown and the add
		// button is hidden.
		assertEquals(View.VISIBLE, shown(main, R.id.customer_frontview));
		assertEquals(View.GONE, shown(main, R.id.customer_adduser));
		Ui.tap(main, R.id.customer_loginbutton);
		assertEquals(LoginActivity.class.getName(), next(main));
		Ui.tap(main, R.id.customer_registerbutton);
		assertEquals(RegisterSteponeActivity.class.getName(), next(main));
		// the logged-out list requests are refused and reset the session: let those answers land
		Ui.waitFor(() -> Config.api_key.equals(Ui.prefs().getString("token", "")));
		// One more second of real time passes, so any late answer lands before the login below.
		long settled = System.currentTimeMillis() + 1000;
		Ui.waitFor(() -> System.currentTimeMillis() > settled);

		// A new agent has no customers: the empty view is shown and the list and front view are
		// hidden.
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		c.pause().resume();
		Ui.waitFor(() -> shown(main, R.id.customer_ll) == View.VISIBLE);
		assertEquals(View.GONE, shown(main, R.id.customer_lv));
		assertEquals(View.GONE, shown(main, R.id.customer_frontview));

		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		c.pause().resume();
		ListView lv = main.findViewById(R.id.customer_lv);
		// Pairs of a row's first line and the lines after its time; the second customer's row has
		// no progress steps.
		String[] rows = { "李先生(1***5678)", "\n到案场\n下订\n成交\n", "赵先生(1***1357)", "\n" };
		for (int i = 0; i < rows.length; i += 2) {
			int at = row(lv, rows[i]);
			// The expected time comes from the item's own update time, so the check does not
			// depend on when the data was written.
			String when = time("MM/dd HH:mm", ((CustomerItem) lv.getAdapter().getItem(at)).getLastUpdateTime());
			assertEquals(rows[i] + "\n" + when + rows[i + 1], Ui.visibleTexts(lv.getAdapter().getView(at, null, lv)));
		}
		assertEquals(View.GONE, shown(main, R.id.customer_ll));

		String added = report();
		// A downward drag from y 10 to y 400 refreshes the list, so the customer just reported
		// appears in it.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
		row(lv, added);
	}

	@Test
	public void reportingChecksNameAndPhoneAndSendsThePriceGoalsAndCountries() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = c.get();
		// The home screen's shortcut also starts the report screen.
		Ui.tap(main, R.id.home_adduser);
		assertEquals(CustomerAddActivity.class.getName(), next(main));
		tab(c);
		Ui.tap(main, R.id.customer_adduser);
		CustomerAddActivity add = Ui.follow(main, CustomerAddActivity.class);
		Ui.tap(add, R.id.customeradd_updown_cb);
		RangeBar bar = add.findViewById(R.id.rangebar);
		// Indices 3 and 10 give "300万~不限", the top index showing no upper limit; 2 and 5 give
		// "200~500万".
		bar.setThumbIndices(3, 10);
		assertEquals("300万~不限", Ui.text(add, R.id.customeradd_totalprice));
		bar.setThumbIndices(2, 5);
		assertEquals("200~500万", Ui.text(add, R.id.customeradd_totalprice));
		GridView goals = grid(add, R.id.customeradd_gridview, 5);
		GridView countries = grid(add, R.id.customeradd_countrygridview, 4);
		assertEquals("自住\n投资\n移民\n子女留学\n度假\n", Ui.visibleTexts(goals));
		assertEquals("美国\n澳大利亚\n英国\n泰国\n", Ui.visibleTexts(countries));
		// Chooses 投资, then 英国 and 泰国.
		goals.getChildAt(1).performClick();
		countries.getChildAt(2).performClick();
		countries.getChildAt(3).performClick();

		// With the name and phone still empty, confirming shows an error toast and starts a shake
		// on both rows.
		Ui.tap(add, R.id.customeradd_enter_btn);
		assertEquals("您输入的有误", ShadowToast.getTextOfLatestToast());
		View nameLl = add.findViewById(R.id.custoneradd_name_ll), telLl = add.findViewById(R.id.custoneradd_tel_ll);
		// Runs at most 50 main-looper tasks, stopping as soon as the name row has moved.
		for (int i = 0; i < 50 && nameLl.getTranslationX() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(nameLl.getTranslationX() != 0 && telLl.getTranslationX() != 0);

		String n = String.valueOf(System.nanoTime() % 10000000);
		Ui.type(add, R.id.customeradd_name_et, "王" + n);
		Ui.type(add, R.id.customeradd_tel_et, n);
		Ui.tap(add, R.id.customeradd_enter_btn);
		// A progress dialog is shown while the report is sent.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Ui.waitFor(add::isFinishing);
		assertEquals("客户报备成功，请尽快带看客户。", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		ListView lv = main.findViewById(R.id.customer_lv);
		String added = "王" + n + "(1***" + n + ")";
		// The trace id saved in preferences after reporting matches the new row's item.
		assertEquals(((CustomerItem) lv.getAdapter().getItem(row(lv, added))).getTraceId(), Ui.prefs().getString("traceId", ""));
		CustomerdetailsActivity detail = open(main, added);
		// The detail shows the price range, goal and both countries chosen above.
		assertEquals("200万~500万 投资 英国,泰国", Ui.text(detail, R.id.customerdetails_require));
	}

	@Test
	public void aRowOpensItsDetailWithItsProgressRecordsAndARecordOpensItsLogs() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		TabMainActivity main = tab(Robolectric.buildActivity(TabMainActivity.class).setup());
		ListView lv = main.findViewById(R.id.customer_lv);
		// The update time is read from the list item before opening, since the detail's times are
		// checked against it.
		long last = ((CustomerItem) lv.getAdapter().getItem(row(lv, "李先生(1***5678)"))).getLastUpdateTime();
		CustomerdetailsActivity detail = open(main, "李先生(1***5678)");
		ListView records = detail.findViewById(R.id.customerdetails_listview);
		Ui.waitFor(() -> records.getChildCount() == 3);
		String f = "yyyy-MM-dd HH:mm:ss";
		// The report time is 15 days before the last update, and the three progress steps are 10
		// days, 5 days and 0 days before it.
		assertEquals("客户详情\n李先生(1***5678)\n需求：\n400万~600万 投资 美国\n编辑\n保密时间：\n永久\n报备时间："
				+ time(f, last - 15 * 86400) + "\n进度\n到案场\n" + time(f, last - 10 * 86400) + "\n下订\n"
				+ time(f, last - 5 * 86400) + "\n成交\n" + time(f, last) + "\n",
				Ui.visibleTexts(detail.getWindow().getDecorView()));

		// Position 2 is the third record, 成交, whose log page shows the matching state image.
		records.performItemClick(null, 2, 0);
		CustomerdetailsitemDActivity logs = Ui.follow(detail, CustomerdetailsitemDActivity.class);
		assertEquals(R.drawable.customer_statefour,
				shadowOf(((ImageView) logs.findViewById(R.id.customerdetailsitem_iviv)).getDrawable()).getCreatedFromResId());
		assertEquals("进度详情\n客户签约成交\n" + time(f, last) + "\n", Ui.visibleTexts(logs.getWindow().getDecorView()));

		// This customer has no progress records, so the empty text, a safe-date count of 29 and
		// its day label are shown.
		CustomerdetailsActivity fresh = open(main, "赵先生(1***1357)");
		Ui.waitFor(() -> shown(fresh, R.id.customerdetails_nolisttv) == View.VISIBLE);
		assertEquals("29", Ui.text(fresh, R.id.customerdetails_safedate));
		assertEquals(View.VISIBLE, shown(fresh, R.id.customerdetails_dayday));
	}

	static CustomerEditActivity edit(CustomerdetailsActivity detail) {
		Ui.tap(detail, R.id.customerdetails_edittv);
		return Ui.follow(detail, CustomerEditActivity.class);
	}

	/**
	 * Waits for the edit screen to finish with its success toast, then hands its result to the
	 * detail.
	 */
	static void save(CustomerdetailsActivity detail, CustomerEditActivity edit) {
		Ui.tap(edit, R.id.customeredit_enter_btn);
		Ui.waitFor(edit::isFinishing);
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void editingTheDemandSavesItForTheDetailAndTheList() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		String added = report();
		ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = tab(c);
		CustomerdetailsActivity detail = open(main, added);
		// A customer reported with only a name and phone shows an open-ended demand.
		assertEquals("0万~不限  ", Ui.text(detail, R.id.customerdetails_require));

		CustomerEditActivity edit = edit(detail);
		((RangeBar) edit.findViewById(R.id.rangebar_edit)).setThumbIndices(1, 5);
		grid(edit, R.id.customeredit_gridview, 5).getChildAt(1).performClick();
		grid(edit, R.id.customeredit_countrygridview, 4).getChildAt(2).performClick();
		save(detail, edit);
		assertEquals("100万~500万 投资 英国", Ui.text(detail, R.id.customerdetails_require));

		edit = edit(detail);
		// Reopening the edit screen shows the saved range and goal already set.
		assertEquals("100~500万", Ui.text(edit, R.id.customeredit_totalprice));
		assertTrue(((CheckBox) grid(edit, R.id.customeredit_gridview, 5).getChildAt(1)).isChecked());
		grid(edit, R.id.customeredit_countrygridview, 4).getChildAt(3).performClick();
		save(detail, edit);
		assertEquals("100万~500万 投资 英国,泰国", Ui.text(detail, R.id.customerdetails_require));

		// Resuming the tab reloads the list, and reopening the row shows both saved countries.
		c.pause().resume();
		assertEquals("100万~500万 投资 英国,泰国", Ui.text(open(main, added), R.id.customerdetails_require));
	}
}
