/*
 * Walks the seeded agent through four service screens reached from the Me tab, all followed from
 * the same main activity. The phone screen's row starts a call. The website screen loads its url
 * under a progress dialog, which the page-finished callback closes. Feedback refuses to submit
 * until both fields are filled. The WeChat screen reports that WeChat is missing.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

	@Test
	public void servicePhoneDialsWebsiteLoadsFeedbackNeedsBothFieldsAndWeixinNeedsWechat() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		TabMainActivity main = MeFragmentTest.meTab();
		Ui.tap(main, R.id.me_phone);
		CustomerServicePhoneActivity phone = Ui.follow(main, CustomerServicePhoneActivity.class);
		Ui.tap(phone, R.id.tytyty1);
		Intent call = shadowOf(phone).getNextStartedActivity();
		// ACTION_CALL places the call directly instead of opening the dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-55500001", call.getDataString());

		Ui.tap(main, R.id.me_guanwang);
		GuanwangActivity site = Ui.follow(main, GuanwangActivity.class);
		WebView web = (WebView) site.findViewById(R.id.guanwang_webview);
		assertEquals(GuanwangActivity.url, shadowOf(web).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Calls the screen's own WebViewClient by hand, because Robolectric loads no page and
		// never fires onPageFinished itself.
		shadowOf(web).getWebViewClient().onPageFinished(web, GuanwangActivity.url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Ui.tap(main, R.id.me_feedback);
		UserFeedbackActivity feedback = Ui.follow(main, UserFeedbackActivity.class);
		Ui.type(feedback, R.id.userfeedback_etone, "列表加载慢");
		Ui.tap(feedback, R.id.userfeedback_button);
		// With only the first field filled, the submission is refused and the screen stays open.
		assertEquals("意见反馈不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		Ui.type(feedback, R.id.userfeedback_ettwo, "13800000000");
		Ui.tap(feedback, R.id.userfeedback_button);
		// Advances main-looper time by one second so the finish that follows a successful submit
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(feedback.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

		Ui.tap(main, R.id.me_weixin);
		WeixinNumberActivity weixin = Ui.follow(main, WeixinNumberActivity.class);
		// Makes activity starts check for an installed target. With no WeChat present the start
		// fails, and the screen shows its toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Ui.tap(weixin, R.id.qrcode);
		assertEquals("您的手机暂未安装微信，无法关注公众号", ShadowToast.getTextOfLatestToast());
	}
}
