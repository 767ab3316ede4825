package com.zalridor.zalridor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.config.Env;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests do as a user does: start screens, type, tap, and wait for the API stand-in's
 * answer by running the main looper.
 */
public class Ui {
	/** The agent that the API stand-in is seeded with. */
	public static final String AGENT_TEL = "13800000000";
	/**
	 * newAgent also registers its agents with this password.
	 */
	public static final String AGENT_PWD = "123456";

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			// 1000 rounds of a 20 ms sleep bound the wait near 20 seconds, plus the time the idles
			// themselves take.
			for (int i = 0; i < 1000; i++) {
				// Idling runs the tasks already posted to the main looper, where request answers
				// are delivered.
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition fails the test at once rather than being retried.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Lets the answers still on their way land, so that none reaches the next test's looper. */
	public static void settle() {
		// Both parts must hold in the same check: no call in flight, and at least 300 ms gone
		// since settle began.
		long quiet = System.currentTimeMillis() + 300;
		waitFor(() -> Env.okHttpClient.getDispatcher().getRunningCallCount() == 0
				&& System.currentTimeMillis() > quiet);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the screen that the activity asked to start last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity also removes the intent from the queue, so each started screen is
		// followed at most once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A null intent fails here, before getComponent would be read.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return start(expected, intent);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_identity",
				Context.MODE_PRIVATE);
	}

	/** Logs in through LoginActivity and waits until it has stored the session and closed. */
	public static void login(String tel, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_tel_et, tel);
		type(login, R.id.login_pwd_et, pwd);
		tap(login, R.id.login_enter_btn);
		// This waits for both the screen closing and the is_login flag being stored.
		waitFor(() -> login.isFinishing() && prefs().getBoolean("is_login", false));
	}

	/** The last SMS code that the stand-in wrote to its log for the phone. */
	public static String smsCode(String phone) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/apistub/server.log"),
				StandardCharsets.UTF_8);
		String prefix = "SMS code for " + phone + ": ";
		// Scanning from the end makes the newest code win when several were sent to the phone.
		for (int i = lines.size() - 1; i >= 0; i--) {
			int at = lines.get(i).indexOf(prefix);
			if (at >= 0) {
				return lines.get(i).substring(at + prefix.length()).trim();
			}
		}
		throw new AssertionError("no SMS code for " + phone);
	}

	private static int agents;

	/**
	 * Registers a new agent with the API stand-in, as the registration screens do (SMS code,
	 * verification, register), and returns its phone; its password is AGENT_PWD.
	 */
	public static String newAgent() throws Exception {
		// The number is "177" plus the last eight digits of the microsecond clock plus a counter,
		// zero-padded: 42 becomes "17700000042". The counter separates calls made in the same
		// microsecond.
		String phone = String.format("177%08d", (System.nanoTime() / 1000 + agents++) % 100000000);
		String[] order = { "/common/sendSms", "/common/verifySms", "/user/register" };
		for (String path : order) {
			RequestParams params = new RequestParams();
			params.put("api_key", Config.api_key);
			if (path.equals("/user/register")) {
				params.put("name", phone);
				params.put("pwd", AGENT_PWD);
				params.put("appId", "2");
				params.put("cityId", "75");
			} else {
				params.put("phone", phone);
			}
			if (path.equals("/common/verifySms")) {
				params.put("sms", smsCode(phone));
			}
			// api_sign is the MD5 of the params so far plus the secret. It is put last so it is
			// not part of its own input.
			params.put("api_sign", MD5Util.MD5(params.toString() + Config.api_secret));
			// A one-element array lets the anonymous handler store the answer that waitFor polls.
			final String[] answer = new String[1];
			HttpUtilS.post("https://m.api.example" + path, params, new HttpUtilS.ResponseHandle() {
				@Override
				public void onSuccess(String result) {
					answer[0] = result;
				}

				@Override
				public void onFailure(Throwable error, ErrorCode code, String msg) {
					answer[0] = "failed: " + msg;
				}
			});
			waitFor(() -> answer[0] != null);
			if (answer[0].startsWith("failed")) {
				throw new AssertionError(path + " " + answer[0]);
			}
		}
		return phone;
	}

	/** The texts of the visible views under root, one per line. */
	public static String visibleTexts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible or gone view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditTexts and Buttons are TextViews, so typed text and button labels are listed too.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
