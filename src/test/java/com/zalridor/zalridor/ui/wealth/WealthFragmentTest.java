/*
 * Covers the wealth tab of the main screen and the animated balance number. wealthTab sets up a
 * controller, selects the tab and waits for the balance view. nextDialog waits until a different
 * alert dialog is the latest one, press clicks a button and lets posted work run, and started
 * takes the class name of the next started activity. The first test checks both login layouts, the
 * seeded balance, the entry screens and the refusal dialog for an agent without identity. The
 * second submits an identity from the withdraw entry through the card-type picker and ends on the
 * withdrawal screen; the last sets two targets on a JumpTextView.
 */
package com.zalridor.zalridor.ui.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.login.ChooseCardActivity;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.login.RegisterSteponeActivity;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WealthFragmentTest {

	static TabMainActivity wealthTab(ActivityController<TabMainActivity> controller) {
		// Calls setup itself, so callers pass a controller that has only been built.
		TabMainActivity main = controller.setup().get();
		((RadioButton) main.findViewById(R.id.wealth_rb)).setChecked(true);
		Ui.waitFor(() -> main.findViewById(R.id.wealth_totalmoney) != null);
		return main;
	}

	/** Waits for a dialog newer than the one shown before. */
	static AlertDialog nextDialog(AlertDialog before) {
		// Compares by reference: passing null waits for any alert dialog, and passing the earlier
		// one waits for a newer one.
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button and runs what it posted. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// An always-true wait is used only to run what the click posted before returning.
		Ui.waitFor(() -> true);
	}

	static String started(Activity from) {
		// Removes the intent it reads, and throws a NullPointerException if nothing was started.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutOffersLoginAndRegisterAndLoggedInShowsTheBalanceAndEntries() {
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class);
		TabMainActivity main = wealthTab(controller);
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_wealth_hasnotoken).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_wealth_hastoken).getVisibility());
		Ui.tap(main, R.id.wealth_login_registerbtn);
		assertEquals(RegisterSteponeActivity.class.getName(), started(main));
		Ui.tap(main, R.id.wealth_login_loginbtn);
		assertEquals(LoginActivity.class.getName(), started(main));

		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		// Resuming after login makes the tab show its logged-in block, and the wait covers the
		// loading of that block.
		controller.pause().resume();
		Ui.waitFor(() -> main.findViewById(R.id.fragment_wealth_hastoken).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_wealth_hasnotoken).getVisibility());
		// the seeded agent has no identity, so nothing can take from its balance
		assertEquals("12680", Ui.text(main, R.id.wealth_totalmoney));
		// The red point is visible before the entries are opened and invisible after the loop that
		// opens them.
		assertEquals(View.VISIBLE, main.findViewById(R.id.wealth_myredpoint).getVisibility());
		// Parallel arrays: entries[i] must start screens[i].
		int[] entries = { R.id.wealth_btn_one, R.id.wealth_btn_team, R.id.wealth_btn_three, R.id.wealth_btn_four };
		Class<?>[] screens = { MyCommissionActivity.class, TeamCommissionActivity.class,
				IncomeStatisticsActivity.class, CashRecordsActivity.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(View.VISIBLE, main.findViewById(entries[i]).getVisibility());
			Ui.tap(main, entries[i]);
			assertEquals(screens[i].getName(), started(main));
		}
		assertEquals(View.INVISIBLE, main.findViewById(R.id.wealth_myredpoint).getVisibility());
		View last = main.findViewById(R.id.wealth_btn_four);
		// Asks for the last entry to be scrolled into view immediately; the full-height visible
		// rect checked below confirms it is fully on screen.
		last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
		Ui.waitFor(() -> true);
		Rect seen = new Rect();
		assertTrue(last.getGlobalVisibleRect(seen));
		assertEquals(last.getHeight(), seen.height());

		// For an agent without identity, the withdraw entry shows a refusal dialog instead of
		// starting a screen.
		Ui.tap(main, R.id.wealth_btn_two);
		AlertDialog refused = nextDialog(null);
		assertEquals("未认证或身份认证失效!", shadowOf(refused).getMessage().toString());
		press(refused, AlertDialog.BUTTON_POSITIVE);
		Intent identity = shadowOf(main).getNextStartedActivity();
		assertEquals(IdentityAuthenticationActivity.class.getName(), identity.getComponent().getClassName());
		// The way extra tells the identity screen it was opened from the wealth tab.
		assertEquals("wealthfragment", identity.getStringExtra("way"));
	}

	@Test
	public void identityFromTheWithdrawEntryChecksSubmitsAndOpensTheWithdrawal() throws Exception {
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		TabMainActivity main = wealthTab(Robolectric.buildActivity(TabMainActivity.class));
		// A new agent has no team, so the team entry is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.wealth_btn_team).getVisibility());
		Ui.tap(main, R.id.wealth_btn_two);
		press(nextDialog(null), AlertDialog.BUTTON_POSITIVE);
		IdentityAuthenticationActivity identity = Ui.follow(main, IdentityAuthenticationActivity.class);

		// An empty submission is refused first; then a five-character card number is refused for
		// being shorter than six.
		Ui.tap(identity, R.id.identitiyauthentication_sub);
		assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
		Ui.type(identity, R.id.identitiyauthentication_name, "李四");
		Ui.type(identity, R.id.identitiyauthentication_cardnum, "E1234");
		Ui.tap(identity, R.id.identitiyauthentication_sub);
		assertEquals("证件号码不能小于六位！", ShadowToast.getTextOfLatestToast());

		Ui.tap(identity, R.id.identitiyauthentication_cardswitch);
		// Peeks at the for-result request without removing it, so the helper can still follow it
		// and the result is later sent back against that same intent.
		Intent pick = shadowOf(identity).peekNextStartedActivityForResult().intent;
		ChooseCardActivity cards = Ui.follow(identity, ChooseCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.card_choosecard_lv);
		// The card picker lists five card types, and row 1 is chosen.
		Ui.waitFor(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The picker's result intent is handed back to the identity screen by hand, because
		// Robolectric does not pass results between activities.
		shadowOf(identity).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		// Row 1 is the passport type, which becomes the shown label.
		assertEquals("护照", Ui.text(identity, R.id.identityauthentication_tv));

		Ui.type(identity, R.id.identitiyauthentication_cardnum, "E12345678");
		Ui.tap(identity, R.id.identitiyauthentication_sub);
		// A non-ID card type still goes ahead: a notice toast appears, followed by a confirmation
		// dialog.
		assertEquals("身份认证暂时以提交身份证为准!", ShadowToast.getTextOfLatestToast());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定进行认证吗", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		Ui.waitFor(identity::isFinishing);
		assertEquals("身份认证成功！", ShadowToast.getTextOfLatestToast());
		// After success, the real name is stored in preferences.
		assertEquals("李四", Ui.prefs().getString("identityAuthenticationDetail_realName", ""));
		// Because it was opened from the withdraw entry, the identity screen goes on to the
		// withdrawal screen.
		assertEquals(AssetsCashActivity.class.getName(), started(identity));

		Ui.tap(main, R.id.wealth_btn_two);
		// Waits until the tap has started something, since the identity check now passes and goes
		// straight on.
		Ui.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("身份已认证！", ShadowToast.getTextOfLatestToast());
		assertEquals(AssetsCashActivity.class.getName(), started(main));
		// The latest dialog is still the earlier confirmation, so the verified agent gets no new
		// dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == confirm);
	}

	@Test
	public void aJumpingNumberEndsOnItsTarget() {
		JumpTextView number = new JumpTextView(RuntimeEnvironment.getApplication());
		// Two targets in a row, so the second animation runs on a view that already shows the
		// first target.
		int[] targets = { 45, 50 };
		for (int target : targets) {
			number.setNumber(target);
			// Three seconds of looper time lets the number's animation run to its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals("" + target, number.getText().toString());
		}
	}
}
