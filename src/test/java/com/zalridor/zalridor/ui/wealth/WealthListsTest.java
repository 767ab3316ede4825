/*
 * Robolectric tests that log in as the seeded agent, open each wealth list screen and compare what
 * it renders with fixed seeded values. Each list test waits for the adapter to hold rows and
 * checks the texts of one or more rows. It then usually clicks a row and checks the detail screen
 * that click starts. Dates are compared with values the app keeps in shared preferences, so they
 * need not be known here. WithdrawTest imports the static helpers row, text and detail.
 */
package com.zalridor.zalridor.ui.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seeded agent's commissions, income and withdrawal records (none of which a test can change). */
@RunWith(RobolectricTestRunner.class)
public class WealthListsTest {

	@Before
	public void login() {
		// Every screen here asks the server for the logged-in agent's data, so each test starts
		// from this login.
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
	}

	/** Waits for the list's rows and returns row i, clicking it when asked. */
	static View row(Activity screen, int listId, int i, boolean click) {
		ListView list = (ListView) screen.findViewById(listId);
		// The adapter fills after the screen's request returns, so this waits for more than i rows
		// before getView(i) reads position i; for i = 3 it waits until there are 4 rows.
		Ui.waitFor(() -> list.getAdapter().getCount() > i);
		// Passing a null convertView builds a fresh row from the adapter's current data rather
		// than reading the on-screen child, which Robolectric may not have laid out.
		View row = list.getAdapter().getView(i, null, list);
		if (click) {
			// Item position and id are both passed as i; the screen's item listener then starts
			// the detail activity that detail() follows.
			list.performItemClick(row, i, i);
		}
		return row;
	}

	static String text(View root, int id) {
		// Throws if id is absent from root or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T detail(Activity from, Class<T> cls, int id) {
		T shown = Ui.follow(from, cls);
		// Detail screens are checked only once the given field is non-empty, so the assertions run
		// after the screen has shown its data.
		Ui.waitFor(() -> !Ui.text(shown, id).isEmpty());
		return shown;
	}

	@Test
	public void myCommissionsShowEachDealAndItsDetail() {
		MyCommissionActivity screen = Ui.start(MyCommissionActivity.class);
		View row = row(screen, R.id.mycommission_lv, 0, true);
		String added = Ui.prefs().getString("add_time", "");
		assertEquals("刘先生(1***9087)", text(row, R.id.teamcommission_name));
		assertEquals("￥3600.00", text(row, R.id.teamcommission_commission));
		// The row shows only the part of the stored time before its first space, for example "A B"
		// gives "A"; the detail screen shows the whole value.
		assertEquals(added.split(" ")[0], text(row, R.id.teamcommission_time));
		String number = text(row, R.id.teamcommission_number);
		assertTrue(number.startsWith("成交编号:ZL"));

		MyCommissionDetailActivity deal = detail(screen, MyCommissionDetailActivity.class, R.id.mycommissiondetail_orderid);
		// The row's number carries the "成交编号:" label while the detail field holds only the id, so
		// the label is put back before comparing.
		assertEquals(number, "成交编号:" + Ui.text(deal, R.id.mycommissiondetail_orderid));
		assertEquals("客        户：刘先生(1***9087)", Ui.text(deal, R.id.mycommissiondetail_nameandtel));
		assertEquals("成交时间：" + added, Ui.text(deal, R.id.mycommissiondetail_time));
		assertEquals("楼        盘：曼谷素坤逸公寓", Ui.text(deal, R.id.mycommissiondetail_buildingname));
		assertEquals("成  交  价：120万", Ui.text(deal, R.id.mycommissiondetail_price));
		assertEquals("3600.00", Ui.text(deal, R.id.mycommissiondetail_commission));
		assertEquals("30%", Ui.text(deal, R.id.mycommissiondetail_rateofprogress));
	}

	@Test
	public void teamCommissionsShowEachMembersDealAndItsDetail() {
		TeamCommissionActivity screen = Ui.start(TeamCommissionActivity.class);
		View row = row(screen, R.id.teamcommisson_lv, 0, true);
		// The team list's time sits under "add_times", a different key from the own-commission
		// list's "add_time".
		String added = Ui.prefs().getString("add_times", "");
		assertEquals("成交成员:王芳", text(row, R.id.teamcommission_name));
		assertEquals("￥780.00", text(row, R.id.teamcommission_commission));
		assertEquals(added.split(" ")[0], text(row, R.id.teamcommission_time));

		TeamCommissionDetailActivity deal = detail(screen, TeamCommissionDetailActivity.class, R.id.teamcommissiondetail_name);
		assertEquals("团队成员:王芳(13800000002)", Ui.text(deal, R.id.teamcommissiondetail_name));
		assertEquals(text(row, R.id.teamcommission_number), Ui.text(deal, R.id.teamcommissiondetail_number));
		assertEquals("成交时间:" + added, Ui.text(deal, R.id.teamcommissiondetail_time));
		assertEquals("房屋成交价:260万元", Ui.text(deal, R.id.teamcommissiondetail_commission));
		assertEquals("780.00元", Ui.text(deal, R.id.teamcommissiondetail_ticheng));
	}

	@Test
	public void incomeStatisticsSplitTheTotalIntoOwnAndTeamIncome() {
		IncomeStatisticsActivity screen = Ui.start(IncomeStatisticsActivity.class);
		Ui.waitFor(() -> !Ui.text(screen, R.id.incomestatistics_totalincome).isEmpty());
		// The three figures agree with each other: own 127350 plus team 3630 gives the total
		// 130980.
		assertEquals("130980", Ui.text(screen, R.id.incomestatistics_totalincome));
		assertEquals("127350", Ui.text(screen, R.id.incomestatistics_myincome));
		assertEquals("3630", Ui.text(screen, R.id.incomestatistics_teamincome));
	}

	@Test
	public void withdrawalRecordsShowEachStateWithItsIconAndColourAndADetail() {
		CashRecordsActivity screen = Ui.start(CashRecordsActivity.class);
		// The four arrays are indexed by row position, so money[i], states[i], colours[i] and
		// icons[i] all describe row i; note that rows 2 and 3 use the "four" and "three" icons in
		// that order.
		String[] money = { "1500.00", "3000.00", "5000.00", "20000.00" };
		String[] states = { "申请中", "未通过审核", "待转账", "已提现" };
		int[] colours = { R.color.cashrecords_blue, R.color.cashrecords_red, R.color.cashrecords_bbblue,
				R.color.cashrecords_bblue };
		int[] icons = { R.drawable.cashrecords_one, R.drawable.cashrecords_two, R.drawable.cashrecords_four,
				R.drawable.cashrecords_three };
		for (int i = 0; i < 4; i++) {
			// Only the last row is clicked, so the detail opened below is the 20000.00 record in
			// the "已提现" state.
			View row = row(screen, R.id.cashrecords_lv, i, i == 3);
			assertEquals(money[i], text(row, R.id.cashrecords_lv_price));
			assertEquals(states[i], text(row, R.id.cashrecords_lv_state));
			// The resolved colour int of the resource is compared with the state text's current
			// colour.
			assertEquals(screen.getResources().getColor(colours[i]),
					((TextView) row.findViewById(R.id.cashrecords_lv_state)).getCurrentTextColor());
			// The Robolectric shadow reports which drawable resource the row's icon was loaded
			// from.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.cashrecords_lv_iv)).getDrawable())
					.getCreatedFromResId());
			if (i == 0) {
				assertEquals(Ui.prefs().getString("add_timet", ""), text(row, R.id.cashrecords_lv_time));
			}
		}

		CashRecordsDetailActivity paid = detail(screen, CashRecordsDetailActivity.class, R.id.cashrecordsdetail_state);
		assertEquals("已提现", Ui.text(paid, R.id.cashrecordsdetail_state));
		assertEquals("20000.00", Ui.text(paid, R.id.cashrecordsdetail_commission));
		// The card number is masked so that only its last four digits show.
		assertEquals("************5678", Ui.text(paid, R.id.cashrecordsdetail_bankno));
		assertEquals("您的20000.00元提现(税前)已转账。", Ui.text(paid, R.id.tvtvtv));
	}
}
