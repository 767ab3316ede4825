/*
 * Robolectric tests of the login package's flows: password login with its input checks, three-step
 * registration, password recovery, an ID submission with an invite code, and the forced logout
 * that follows when the server no longer accepts the stored token. Results are read from toasts,
 * the field contents left after a refused check, finished activities and the shared preferences.
 * The login() helper fills and submits the form, waitToast() expects a given toast, and pick()
 * completes a list screen started for a result and passes that result back to its caller.
 */
package com.zalridor.zalridor.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.building.AreaActivity;
import com.zalridor.zalridor.ui.wealth.IncomeStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	static void waitToast(String text) {
		Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the row of the list once it has rows, and hands the picked result back to the caller. */
	static void pick(Activity caller, Activity list, int listId, int row) {
		ListView lv = (ListView) list.findViewById(listId);
		// Rows must exist up to the requested index before the click.
		Ui.waitFor(() -> lv.getAdapter().getCount() > row);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// The list screen must finish itself on the click; its start intent, result code and data
		// are then delivered to the caller through receiveResult.
		assertTrue(list.isFinishing());
		shadowOf(caller).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	static void login(LoginActivity login, String tel, String pwd) {
		Ui.type(login, R.id.login_tel_et, tel);
		Ui.type(login, R.id.login_pwd_et, pwd);
		Ui.tap(login, R.id.login_enter_btn);
	}

	@Test
	public void loginChecksInputRefusesAWrongPasswordAndStoresTheSession() {
		LoginActivity screen = Ui.start(LoginActivity.class);
		// Each row is phone, password, expected toast and the expected "phone|password" fields
		// afterwards: an empty phone clears both fields, a 10-digit phone clears only the phone,
		// and a 5-character password clears only the password.
		String[][] bad = { { "", "123456", "账号和密码不能为空！", "|" }, { "1380000000", "123456", "请输入11位手机号！", "|123456" },
				{ Ui.AGENT_TEL, "12345", "密码长度不能小于6位！", Ui.AGENT_TEL + "|" } };
		for (String[] c : bad) {
			login(screen, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertEquals(c[3], Ui.text(screen, R.id.login_tel_et) + "|" + Ui.text(screen, R.id.login_pwd_et));
		}
		// A wrong password must leave the preferences empty and the screen open.
		login(screen, Ui.AGENT_TEL, "654321");
		waitToast("密码错误!");
		assertTrue(Ui.prefs().getAll().isEmpty());
		assertFalse(screen.isFinishing());

		// Tags are reset so the check below sees only what this login sets: "a" followed by the
		// agentId, here "a1".
		JPushInterface.tags = null;
		login(screen, Ui.AGENT_TEL, Ui.AGENT_PWD);
		Ui.waitFor(screen::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		SharedPreferences p = Ui.prefs();
		assertEquals("1", p.getString("agentId", ""));
		assertEquals(Collections.singleton("a1"), JPushInterface.tags);
		assertEquals("张伟|2|" + Ui.AGENT_TEL, p.getString("name", "") + "|" + p.getString("type", "") + "|" + p.getString("tel", ""));
		// Each of these session keys must be stored and non-empty.
		for (String key : new String[] { "token", "secret", "userId", "url", "domain", "state", "shareId", "projectUrl", "activeUrl", "downloadUrl" }) {
			assertFalse(key, p.getString(key, "").isEmpty());
		}
		assertTrue(p.getBoolean("is_login", false));
		// the password is kept only as its hash, for the change-password screen's check
		assertEquals(MD5Util.MD5(Ui.AGENT_PWD), p.getString("pwd", ""));
	}

	@Test
	public void registerANewPhoneWithoutACodeLogsItIn() throws Exception {
		// Builds an 11-digit number from "176" and the milliseconds modulo 10^8, zero-padded to
		// eight digits, so a remainder of 1234 gives 17600001234.
		String phone = String.format("176%08d", System.currentTimeMillis() % 100000000);
		RegisterSteponeActivity one = Ui.start(RegisterSteponeActivity.class);
		Ui.tap(one, R.id.register_stepone_protocol);
		assertTrue(Ui.text(Ui.follow(one, ProtocolActivity.class), R.id.protocol_tv1).contains("注册"));
		Ui.type(one, R.id.register_stepone_tel, phone);
		Ui.tap(one, R.id.register_stepone_getyzm);
		waitToast("获取验证码成功!");
		Ui.tap(one, R.id.register_stepone_rl);
		// Picking the first city must fill step one's city name.
		pick(one, Ui.follow(one, AreaActivity.class), R.id.area_city_ListView, 0);
		assertEquals("上海", Ui.text(one, R.id.registerstepone_cityname));

		// An extra digit makes the code wrong, so it must be refused and step two must not start.
		Ui.type(one, R.id.register_stepone_yanzhengma, Ui.smsCode(phone) + "0");
		Ui.tap(one, R.id.register_stepone_nextstep);
		waitToast("验证码不可用！");
		assertEquals(null, shadowOf(one).getNextStartedActivity());
		Ui.type(one, R.id.register_stepone_yanzhengma, Ui.smsCode(phone));
		Ui.tap(one, R.id.register_stepone_nextstep);
		waitToast("验证码可用！");
		RegisterSteptwoActivity two = Ui.follow(one, RegisterSteptwoActivity.class);
		Ui.type(two, R.id.register_steptwo_pwdet, "abc123");
		Ui.tap(two, R.id.register_steptwo_nextbtn);
		RegisterStepthreeActivity three = Ui.follow(two, RegisterStepthreeActivity.class);
		Ui.tap(three, R.id.register_stepthree_nobindcodebtn);
		// Skipping the bind code registers and logs in, and all three steps finish.
		Ui.waitFor(() -> three.isFinishing() && two.isFinishing() && one.isFinishing());
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, Ui.prefs().getString("tel", ""));
		assertEquals(Collections.singleton("a" + Ui.prefs().getString("agentId", "")), JPushInterface.tags);

		// The session is cleared and the new account logs in again, so the stored values come from
		// a plain login answer.
		Ui.prefs().edit().clear().commit();
		Ui.login(phone, "abc123");
		// No name was given at registration, so the stored name is the phone number.
		assertEquals(phone, Ui.prefs().getString("name", ""));
		// a new agent's login answer has no avatar yet
		assertEquals("", Ui.prefs().getString("url", "?"));
	}

	@Test
	public void recoverThePasswordReplacesTheOldOne() throws Exception {
		String phone = Ui.newAgent();
		LoginActivity login = Ui.start(LoginActivity.class);
		Ui.tap(login, R.id.login_forgetpwd);
		FindbackPwdActivity find = Ui.follow(login, FindbackPwdActivity.class);
		Ui.type(find, R.id.findbackpwd_tel, phone);
		Ui.tap(find, R.id.findbackpwd_getcode_btn);
		// The button label ending in 秒 confirms that the code was requested.
		Ui.waitFor(() -> Ui.text(find, R.id.findbackpwd_getcode_btn).endsWith("秒"));
		// The SMS code goes into findbackpwd_pwd, the field this screen reads it from.
		Ui.type(find, R.id.findbackpwd_pwd, Ui.smsCode(phone));
		Ui.tap(find, R.id.findbackpwd_next_btn);
		waitToast("验证码校验成功！");
		InstallNewPwdActivity set = Ui.follow(find, InstallNewPwdActivity.class);
		Ui.type(set, R.id.installnewpwd_et, "654321");
		Ui.tap(set, R.id.installnewpwd_btn);
		Ui.waitFor(() -> set.isFinishing() && find.isFinishing());
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());

		// The old password is now refused and the new one is accepted.
		login(login, phone, Ui.AGENT_PWD);
		waitToast("密码错误!");
		login(login, phone, "654321");
		Ui.waitFor(login::isFinishing);
		assertEquals(phone, Ui.prefs().getString("tel", ""));
	}

	@Test
	public void chosenIdTypeIsShownAndSubmitNeedsBothFields() {
		HaveInviteCodeActivity have = Ui.start(HaveInviteCodeActivity.class);
		Ui.tap(have, R.id.haveinvitecode_rl);
		// Row 1 of the card list is expected to be the passport type.
		pick(have, Ui.follow(have, ChooseCardActivity.class), R.id.card_choosecard_lv, 1);
		assertEquals("护照", Ui.text(have, R.id.haveinvitecode_nametv));
		Ui.type(have, R.id.haveinvitecode_name, "张三");
		// With the card number still empty, submit shows the incomplete-information toast.
		Ui.tap(have, R.id.haveinvitecode_sub);
		assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
		Ui.type(have, R.id.haveinvitecode_cardcode, "E12345678");
		Ui.tap(have, R.id.haveinvitecode_sub);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您已经成功提交"));
		// Confirming the success dialog closes the screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.waitFor(have::isFinishing);
	}

	@Test
	public void aSessionTheServerNoLongerKnowsIsClearedAndLoginOpens() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		// The token is replaced with one the server does not know, so the request
		// IncomeStatisticsActivity makes is refused.
		Ui.prefs().edit().putString("token", "ended").commit();
		Ui.start(IncomeStatisticsActivity.class);
		Ui.waitFor(() -> !Ui.prefs().getBoolean("is_login", true));
		// Each lookup defaults to "?", so an empty result shows that all three keys are present
		// with empty values rather than missing.
		assertEquals("", Ui.prefs().getString("token", "?") + Ui.prefs().getString("secret", "?") + Ui.prefs().getString("agentId", "?"));
		// LoginActivity is started from the application context, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
