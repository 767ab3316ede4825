/*
 * Drives a freshly registered agent through the profile screens: a rename, two password changes in
 * a row, then logout and a login with the last password. changePwd is the shared step. It opens
 * the password screen from a detail activity that is already shown and waits until that screen
 * finishes with its toast, so it can be called again on the same detail instance. The test keeps
 * ActivityControllers for the tab and detail screens so it can pause and resume them, and that
 * resume is how it checks that a returning screen shows the new name.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameAndPwdTest {

	/**
	 * Types the same new password into both new-password fields so that the confirmation matches.
	 * The old argument must be the current password, so the second call in the test passes the
	 * first call's new one.
	 */
	static void changePwd(MeDetailActivity detail, String old, String pwd) {
		Ui.tap(detail, R.id.medetail_changepwd);
		ChangePwdActivity change = Ui.follow(detail, ChangePwdActivity.class);
		Ui.type(change, R.id.changepwd_oldpwd, old);
		Ui.type(change, R.id.changepwd_newpwd, pwd);
		Ui.type(change, R.id.changepwd_newpwdsecond, pwd);
		Ui.tap(change, R.id.changepwd_confim);
		// The toast is only checked once the password screen has closed itself, so the text read
		// belongs to this change.
		Ui.waitFor(change::isFinishing);
		assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewNameIsShownOnReturnAndNewPasswordsServeTheNextChangeAndLogin() throws Exception {
		String phone = Ui.newAgent();
		Ui.login(phone, Ui.AGENT_PWD);
		// Built through a controller rather than the helper so that the tab can be paused and
		// resumed later.
		ActivityController<TabMainActivity> tab = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity main = MeFragmentTest.meTab(tab);
		Ui.tap(main, R.id.me_detail);
		// Builds the detail screen from the intent the tab actually started, so its extras are
		// kept, and holds it as a controller for the later resume.
		ActivityController<MeDetailActivity> shown = Robolectric.buildActivity(MeDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MeDetailActivity detail = shown.get();
		Ui.tap(detail, R.id.medetail_changename);
		ChangeNameActivity name = Ui.follow(detail, ChangeNameActivity.class);
		// Before the rename, the shown name is the phone number the agent registered with.
		assertEquals(phone, Ui.text(name, R.id.mechangename_nametv));
		Ui.type(name, R.id.mechangename_nameet, "王小明");
		Ui.tap(name, R.id.mechangename_finishbtn);
		Ui.waitFor(name::isFinishing);
		assertEquals("修改昵称成功!", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the detail screen is what makes it reread the name. The assertion
		// after it checks that path, and the tab is checked the same way below.
		shown.pause().resume();
		assertEquals("王小明", Ui.text(detail, R.id.medetail_name));
		tab.pause().resume();
		assertEquals("王小明", Ui.text(main, R.id.me_name));

		// The second change uses the first change's new password as its old one, so it only
		// succeeds if the first change really took effect.
		changePwd(detail, Ui.AGENT_PWD, "abc1234");
		changePwd(detail, "abc1234", "xyz5678");
		// Logout asks for confirmation, and the positive button of the latest dialog confirms it.
		Ui.tap(detail, R.id.login_out);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(detail::isFinishing);
		// Logging in with the second new password and then reading the stored name shows that both
		// survive logout.
		Ui.login(phone, "xyz5678");
		assertEquals("王小明", Ui.prefs().getString("name", ""));
	}
}
