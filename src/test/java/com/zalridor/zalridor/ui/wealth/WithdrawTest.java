/*
 * Robolectric tests that drive the withdrawal flow across several screens: identity submission,
 * the cash password dialog, amount entry, card entry with bank and city pickers, two confirmation
 * dialogs, and then the withdrawal records and the Wealth tab balance. Each step taps a view on
 * one screen and then follows the activity that screen started, so the calls must run in the order
 * the app opens screens. Dialogs are found through ShadowAlertDialog's latest dialog, so the
 * helpers note the current one before opening a new one. Some tests use MEMBER, who already has a
 * card and a password; others use a fresh agent from Ui.newAgent with neither. The last test
 * stores an expired token so that every server request is refused.
 */
package com.zalridor.zalridor.ui.wealth;

import static com.zalridor.zalridor.ui.wealth.WealthFragmentTest.nextDialog;
import static com.zalridor.zalridor.ui.wealth.WealthFragmentTest.press;
import static com.zalridor.zalridor.ui.wealth.WealthFragmentTest.started;
import static com.zalridor.zalridor.ui.wealth.WealthListsTest.row;
import static com.zalridor.zalridor.ui.wealth.WealthListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.building.AreaActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;
import com.zalridor.zalridor.ui.me.IdentityAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	/** Team member with a seeded balance, a saved card and cash password 123456. */
	static final String MEMBER = "13800000003";

	/** Submits the identity as the Wealth tab's refusal dialog leads to, and lands on the withdrawal screen. */
	static AssetsCashActivity identify(String name, String number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentityAuthenticationActivity.class)
				.putExtra("way", "wealthfragment");
		IdentityAuthenticationActivity identity = Ui.start(IdentityAuthenticationActivity.class, intent);
		Ui.type(identity, R.id.identitiyauthentication_name, name);
		Ui.type(identity, R.id.identitiyauthentication_cardnum, number);
		Ui.tap(identity, R.id.identitiyauthentication_sub);
		// Submitting shows a dialog; its positive button carries on, after which the identity
		// screen finishes and the next screen can be followed.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Ui.waitFor(identity::isFinishing);
		return Ui.follow(identity, AssetsCashActivity.class);
	}

	/** Opens a password dialog, enters pwd in it and confirms. */
	static AlertDialog enter(Runnable open, String pwd) {
		// Noted before open runs so that nextDialog can tell the newly shown dialog from this one;
		// otherwise a dialog left over from an earlier step could be taken as the password dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		open.run();
		AlertDialog dialog = nextDialog(before);
		((TextView) dialog.findViewById(R.id.gpv_normal)).setText(pwd);
		// The dialog is returned so that callers can read its title and pass it to nextDialog.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		return dialog;
	}

	static String title(AlertDialog dialog) {
		// The title tells apart the set-password prompt from the enter-password prompts.
		return ((TextView) dialog.findViewById(R.id.editpwd_tv)).getText().toString();
	}

	static void waitToast(String text) {
		// Waits because the toast follows a server answer; a null latest toast simply fails the
		// equals until one appears.
		Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks row i of a list screen started for a result, and hands its answer back. */
	static void pick(Activity from, Class<? extends Activity> cls, int listId, int i) {
		// The request intent is peeked before follow takes the started activity, so the same
		// intent can be matched when the result is handed back.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity picker = Ui.follow(from, cls);
		row(picker, listId, i, true);
		// The picker's result intent, set by the row click, goes back to from with RESULT_OK as if
		// the picker had finished.
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	static int balance(ActivityController<TabMainActivity> tab, int old) {
		TabMainActivity main = tab.get();
		// A negative old means this is the first read, so the tab is not refreshed; otherwise
		// pause and resume make the tab load the balance again.
		if (old >= 0) {
			tab.pause().resume();
		}
		// The emptiness check comes first so that parseInt never sees an empty string; the loop
		// waits until the figure differs from old, for example before - 100 after a 100
		// withdrawal.
		Ui.waitFor(() -> !Ui.text(main, R.id.wealth_totalmoney).isEmpty()
				&& Integer.parseInt(Ui.text(main, R.id.wealth_totalmoney)) != old);
		return Integer.parseInt(Ui.text(main, R.id.wealth_totalmoney));
	}

	@Test
	public void aNewCardWithdrawalIsTakenFromTheBalanceAndListed() {
		Ui.login(MEMBER, Ui.AGENT_PWD);
		ActivityController<TabMainActivity> tab = Robolectric.buildActivity(TabMainActivity.class);
		WealthFragmentTest.wealthTab(tab);
		// -1 skips the refresh, so this only reads the balance the tab first shows.
		int before = balance(tab, -1);
		AssetsCashActivity assets = identify("赵强", "110101198001011234");
		// Row 0 is MEMBER's saved card; it is read but not clicked here, so the new-card path
		// through wealth_btn is the one tested.
		View saved = row(assets, R.id.assetscash_lv, 0, false);
		assertEquals("中国银行", text(saved, R.id.assetscash_lv_bankname));
		assertEquals("************2345", text(saved, R.id.assetscash_lv_cardno));

		enter(() -> Ui.tap(assets, R.id.wealth_btn), "123456");
		waitToast("密码正确!");
		TransferAccountsToBankActivity amount = Ui.follow(assets, TransferAccountsToBankActivity.class);
		Ui.tap(amount, R.id.transferaccountstobank_checkbtn);
		// The tax-table button only starts TaxTableActivity; started gives the class name of the
		// activity that amount started.
		assertEquals(TaxTableActivity.class.getName(), started(amount));
		Ui.type(amount, R.id.transferaccountstobank_priceet, "100");
		Ui.tap(amount, R.id.transferaccountstobank_nextbtn);
		Ui.waitFor(amount::isFinishing);
		TransferAccountsToBankSActivity card = Ui.follow(amount, TransferAccountsToBankSActivity.class);

		// Confirming with every card field empty is refused locally with a toast before any dialog
		// appears.
		Ui.tap(card, R.id.transferaccountstobanks_confirmbtn);
		assertEquals("信息不够完整，无法上传确认！", ShadowToast.getTextOfLatestToast());
		Ui.tap(card, R.id.transferaccountstobanks_bank);
		// Row 6 of the bank list and row 0 of the city list are expected to give the names checked
		// just below.
		pick(card, BankListActivity.class, R.id.banklist_lv, 6);
		Ui.tap(card, R.id.transferaccountstobanks_city);
		pick(card, AreaActivity.class, R.id.area_city_ListView, 0);
		assertEquals("招商银行", Ui.text(card, R.id.transferaccountstobanks_banktv));
		assertEquals("上海", Ui.text(card, R.id.transferaccountstobanks_citytv));
		Ui.type(card, R.id.transferaccountstobanks_bankname, "招商银行上海分行");
		Ui.type(card, R.id.transferaccountstobanks_cardno, "6225880187654321");
		Ui.type(card, R.id.transferaccountstobanks_name, "赵强");
		((CheckBox) card.findViewById(R.id.transferaccountstobanks_cb)).setChecked(true);
		Ui.tap(card, R.id.transferaccountstobanks_confirmbtn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The message repeats the pre-tax amount and the full card number that was entered.
		assertEquals("您确定将100(税前)转账到储蓄卡(6225880187654321)中吗？", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		// A second dialog follows the first confirmation; pressing it finishes both the card
		// screen and the assets screen.
		press(nextDialog(confirm), AlertDialog.BUTTON_POSITIVE);
		assertTrue(card.isFinishing() && assets.isFinishing());

		CashRecordsActivity records = Ui.follow(card, CashRecordsActivity.class);
		View record = row(records, R.id.cashrecords_lv, 0, false);
		assertEquals("100.00", text(record, R.id.cashrecords_lv_price));
		assertEquals("申请中", text(record, R.id.cashrecords_lv_state));
		// The refresh waits until the balance differs from before, and it must then be exactly 100
		// lower.
		assertEquals(before - 100, balance(tab, before));
		AssetsCashActivity again = Ui.start(AssetsCashActivity.class);
		// The new card is listed after the saved one, masked to its last four digits.
		View added = row(again, R.id.assetscash_lv, 1, false);
		assertEquals("招商银行", text(added, R.id.assetscash_lv_bankname));
		assertEquals("************4321", text(added, R.id.assetscash_lv_cardno));
	}

	@Test
	public void aSavedCardWithdrawsAfterItsPassword() {
		Ui.login(MEMBER, Ui.AGENT_PWD);
		AssetsCashActivity assets = identify("赵强", "110101198001011234");
		View saved = row(assets, R.id.assetscash_lv, 0, false);
		ListView list = (ListView) assets.findViewById(R.id.assetscash_lv);
		// Clicking the saved card opens the same password dialog as the button does, titled for
		// entering an existing password.
		AlertDialog dialog = enter(() -> list.performItemClick(saved, 0, 0), "123456");
		assertEquals("请输入密码:", title(dialog));
		waitToast("密码正确!");
		TransferAccountsToBankActivity amount = Ui.follow(assets, TransferAccountsToBankActivity.class);
		Ui.type(amount, R.id.transferaccountstobank_priceet, "50");
		Ui.tap(amount, R.id.transferaccountstobank_nextbtn);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Unlike the new-card message, this one names the saved card's holder and does not pass
		// through the card screen.
		assertEquals("您确定将50(税前)转账到赵强储蓄卡(6216610200012345)中吗？", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		press(nextDialog(confirm), AlertDialog.BUTTON_POSITIVE);
		CashRecordsActivity records = Ui.follow(amount, CashRecordsActivity.class);
		View record = row(records, R.id.cashrecords_lv, 0, true);
		assertEquals("50.00", text(record, R.id.cashrecords_lv_price));
		CashRecordsDetailActivity detail = WealthListsTest.detail(records, CashRecordsDetailActivity.class,
				R.id.cashrecordsdetail_bankno);
		assertEquals("************2345", Ui.text(detail, R.id.cashrecordsdetail_bankno));
	}

	@Test
	public void aFirstWithdrawalSetsThePasswordAndALaterOneRefusesAWrongOneAndTooMuch() throws Exception {
		// A new agent has no cash password yet, so the first tap asks to set one.
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		AssetsCashActivity assets = identify("王五", "310101199202023456");
		AlertDialog set = enter(() -> Ui.tap(assets, R.id.wealth_btn), "12345");
		assertEquals("请设置您的密码：", title(set));
		// A five-digit password is refused at once with a toast, so a second attempt is needed.
		assertEquals("输入密码不能为空或不足六位", ShadowToast.getTextOfLatestToast());
		enter(() -> Ui.tap(assets, R.id.wealth_btn), "654321");
		waitToast("密码设置成功");
		TransferAccountsToBankActivity amount = Ui.follow(assets, TransferAccountsToBankActivity.class);
		Ui.type(amount, R.id.transferaccountstobank_priceet, "0");
		Ui.tap(amount, R.id.transferaccountstobank_nextbtn);
		// Zero is refused locally; 50 then reaches the server, which refuses it because the new
		// agent has no balance and clears the field.
		assertEquals("请输入有效提现金额！", ShadowToast.getTextOfLatestToast());
		Ui.type(amount, R.id.transferaccountstobank_priceet, "50");
		Ui.tap(amount, R.id.transferaccountstobank_nextbtn);
		waitToast("余额不足");
		assertEquals("", Ui.text(amount, R.id.transferaccountstobank_priceet));

		// With a password now set, the prompt asks for it, and a wrong one brings a toast and then
		// a warning dialog.
		AlertDialog check = enter(() -> Ui.tap(assets, R.id.wealth_btn), "111111");
		assertEquals("请输入您的密码：", title(check));
		waitToast("密码错误!");
		AlertDialog forget = nextDialog(check);
		assertEquals("提现密码错误！输入提现密码，每日超过5次将被冻结！", shadowOf(forget).getMessage().toString());
		// The warning's negative button reopens the password dialog, so pressing it serves as the
		// open step for enter.
		enter(() -> press(forget, AlertDialog.BUTTON_NEGATIVE), "654321");
		waitToast("密码正确!");
		// A correct password from the button path starts the next screen tagged "from_inputbtn".
		assertEquals("from_inputbtn", shadowOf(assets).getNextStartedActivity().getStringExtra("intent_way"));
	}

	@Test
	public void aForgottenCashPasswordIsResetAfterTheIdentityCheck() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		AssetsCashActivity assets = identify("孙六", "E98765432");
		enter(() -> Ui.tap(assets, R.id.wealth_btn), "135790");
		waitToast("密码设置成功");
		// This consumes the transfer screen started after the password was set, so the activity
		// followed below is the one the warning dialog opens.
		shadowOf(assets).getNextStartedActivity();
		AlertDialog check = enter(() -> Ui.tap(assets, R.id.wealth_btn), "000000");
		// The positive button here leads to the forgotten-password screen, where the negative one
		// at 316 retried.
		press(nextDialog(check), AlertDialog.BUTTON_POSITIVE);
		ForgetPwdActivity forget = Ui.follow(assets, ForgetPwdActivity.class);
		// A wrong name with the right document number is refused, and the number field is cleared.
		Ui.type(forget, R.id.forgetpwd_nameet, "孙七");
		Ui.type(forget, R.id.forgetpwd_pwdet, "E98765432");
		Ui.tap(forget, R.id.forgetpwd_nextbtn);
		waitToast("姓名或证件号填写错误!");
		assertEquals("", Ui.text(forget, R.id.forgetpwd_pwdet));
		Ui.type(forget, R.id.forgetpwd_nameet, "孙六");
		Ui.type(forget, R.id.forgetpwd_pwdet, "E98765432");
		Ui.tap(forget, R.id.forgetpwd_nextbtn);
		waitToast("验证通过！");
		ForgetPwdSActivity reset = Ui.follow(forget, ForgetPwdSActivity.class);
		// A four-digit password is refused; six digits are accepted and close both reset screens.
		Ui.type(reset, R.id.forgetpwds_pwdet, "2468");
		Ui.tap(reset, R.id.forgetpwds_finishbtn);
		assertEquals("请正确设置新密码！", ShadowToast.getTextOfLatestToast());
		Ui.type(reset, R.id.forgetpwds_pwdet, "246810");
		Ui.tap(reset, R.id.forgetpwds_finishbtn);
		Ui.waitFor(() -> reset.isFinishing() && forget.isFinishing());
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

		enter(() -> Ui.tap(assets, R.id.wealth_btn), "246810");
		waitToast("密码正确!");
		// The reset password now passes, and the transfer screen is started.
		assertEquals(TransferAccountsToBankActivity.class.getName(), started(assets));
	}

	@Test
	public void eachWithdrawalStepShowsWhyTheServerRefusedIt() {
		Ui.login(MEMBER, Ui.AGENT_PWD);
		// The expired token makes every server request below answer with the login-expired toast.
		Ui.prefs().edit().putString("token", "expired").commit();
		String[] ways = { "from_inputbtn", "from_banklist" };
		for (String way : ways) {
			// Reset so that a toast from the previous loop pass cannot satisfy waitToast.
			ShadowToast.reset();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferAccountsToBankActivity.class);
			TransferAccountsToBankActivity amount = Ui.start(TransferAccountsToBankActivity.class,
					intent.putExtra("intent_way", way));
			Ui.type(amount, R.id.transferaccountstobank_priceet, "50");
			Ui.tap(amount, R.id.transferaccountstobank_nextbtn);
			// From the bank list, a confirmation dialog comes before the request; from the button,
			// the request is sent straight away.
			if (way.equals("from_banklist")) {
				press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			}
			waitToast("登录已失效，请重新登录");
		}

		ShadowToast.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferAccountsToBankSActivity.class);
		TransferAccountsToBankSActivity card = Ui.start(TransferAccountsToBankSActivity.class,
				intent.putExtra("stepone_money", "50"));
		int[] fields = { R.id.transferaccountstobanks_banktv, R.id.transferaccountstobanks_citytv,
				R.id.transferaccountstobanks_bankname, R.id.transferaccountstobanks_cardno, R.id.transferaccountstobanks_name };
		String[] values = { "招商银行", "上海", "招商银行上海分行", "6225880187654321", "赵强" };
		for (int i = 0; i < fields.length; i++) {
			((TextView) card.findViewById(fields[i])).setText(values[i]);
		}
		Ui.tap(card, R.id.transferaccountstobanks_confirmbtn);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		waitToast("登录已失效，请重新登录");
	}
}
