/*
 * Covers the Me tab of the main screen in its logged-out and logged-in states. meTab checks the
 * tab's radio button and waits until the fragment's logged-in block exists; other test classes
 * also use it to reach the tab. tapRow taps a row and returns the intent it started, without
 * launching that activity. The tests check which layout block is visible, which activity each row
 * starts and with which extras, and that a submitted identity is later shown masked. Ui.settle
 * runs after every test.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
	@After
	public void settle() {
		// As an @After method this also runs when a test fails, so pending work is handled before
		// the next test.
		Ui.settle();
	}

	static TabMainActivity meTab() {
		// Builds and sets up a fresh main activity for callers that need no controller to pause or
		// resume.
		return meTab(Robolectric.buildActivity(TabMainActivity.class).setup());
	}

	static TabMainActivity meTab(ActivityController<TabMainActivity> controller) {
		TabMainActivity main = controller.get();
		((RadioButton) main.findViewById(R.id.me_rb)).setChecked(true);
		// Waits for the logged-in block to exist in the view tree. It exists in both login states,
		// because the logged-out test finds it GONE rather than absent.
		Ui.waitFor(() -> main.findViewById(R.id.me_login_ll) != null);
		return main;
	}

	static Intent tapRow(Activity main, int id) {
		Ui.tap(main, id);
		// getNextStartedActivity removes what it returns, so successive calls each get the start
		// caused by their own tap.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void loggedOutShowsTheLoginEntriesAndComesBackLoggedIn() {
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = meTab(controller);
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_nologin_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_login_ll).getVisibility());
		assertEquals(LoginActivity.class.getName(), tapRow(main, R.id.me_loginbtn).getComponent().getClassName());

		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		// The check below relies on this resume to make the fragment read the login state again.
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_login_ll).getVisibility());
		assertEquals(Ui.prefs().getString("name", ""), Ui.text(main, R.id.me_name));
	}

	@Test
	public void eachRowStartsItsScreenWithWhatItNeeds() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		TabMainActivity main = meTab();
		Intent detail = tapRow(main, R.id.me_detail);
		assertEquals(MeDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail row passes the full avatar address, domain plus url, as the urlintent extra.
		assertEquals(Ui.prefs().getString("domain", "") + Ui.prefs().getString("url", ""),
				detail.getStringExtra("urlintent"));
		Intent identity = tapRow(main, R.id.me_identity);
		assertEquals(IdentityAuthenticationActivity.class.getName(), identity.getComponent().getClassName());
		// The identity screen learns where it was opened from through the way extra; the wealth
		// tab sends "wealthfragment" instead.
		assertEquals("mefragment", identity.getStringExtra("way"));
		// Parallel arrays: rows[i] must start screens[i], so both lists must keep the same order.
		int[] rows = { R.id.me_binding, R.id.me_team, R.id.me_collection, R.id.me_raiders, R.id.me_phone,
				R.id.me_guanwang, R.id.me_feedback, R.id.me_weixin };
		Class<?>[] screens = { BindingMechanismActivity.class, MeMyTeamActivity.class, MyCollectionActivity.class,
				CommissionRaidersActivity.class, CustomerServicePhoneActivity.class, GuanwangActivity.class,
				UserFeedbackActivity.class, WeixinNumberActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, main.findViewById(rows[i]).getVisibility());
			assertEquals(screens[i].getName(), tapRow(main, rows[i]).getComponent().getClassName());
		}
	}

	@Test
	public void afterSubmittingAnIdentityTheRowOpensItMasked() throws Exception {
		// A fresh agent has no identity yet, and its team row is hidden.
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		TabMainActivity main = meTab();
		assertEquals(View.GONE, main.findViewById(R.id.me_team).getVisibility());
		Ui.tap(main, R.id.me_identity);
		IdentityAuthenticationActivity submit = Ui.follow(main, IdentityAuthenticationActivity.class);
		Ui.type(submit, R.id.identitiyauthentication_name, "张三");
		// An 18-character card number, of which only the last four digits stay readable
		// afterwards.
		Ui.type(submit, R.id.identitiyauthentication_cardnum, "310101199001011234");
		Ui.tap(submit, R.id.identitiyauthentication_sub);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(submit::isFinishing);

		Ui.tap(main, R.id.me_identity);
		IdentityAuthenticationDetailActivity shown = Ui.follow(main, IdentityAuthenticationDetailActivity.class);
		// Fourteen asterisks and then the last four digits: everything but the final four of the
		// 18 characters is masked.
		assertEquals("**************1234", Ui.text(shown, R.id.identityauthenticationdetail_tel));
		// Only the end of the name is checked, so any masking of the leading characters still
		// passes.
		assertTrue(Ui.text(shown, R.id.identityauthenticationdetail_name).endsWith("三"));
	}
}
