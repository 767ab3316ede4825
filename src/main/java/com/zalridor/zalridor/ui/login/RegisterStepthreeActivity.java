/*
 * Runs the third registration step, where the user either enters a binding code or registers as an
 * ordinary user. With a code, the code is checked on the server, and if valid the user is sent to
 * a binding detail screen with the code, city, phone and password. Without a code, the account is
 * registered, a push tag built from the returned agent id is set, and the same credentials are
 * used to log in. Login saves the session to the "user_identity" preferences, broadcasts the close
 * action to earlier steps and finishes. Each request is signed the same way and shows a wait
 * dialog that both callbacks hide.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalridor.zalridor.ExampleUtil;
import com.zalridor.zalridor.ui.main.TabMainActivity;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.me.BindingMechanismDetailActivity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStepthreeActivity extends BaseActivity {

	private LImageButton back;
	private EditText inviteCodeEt;
	private LButton bindBtn;
	private LButton noBindCodeBtn;
	private String cityId;
	private String telphone;
	private String pwd;
	/**
	 * Set only by registerNormalUser as "a" plus the numeric agent id from the register response,
	 * e.g. 15 becomes "a15"; a missing id gives "a0".
	 */
	private String agentId;
	private BaseActivity.CloseReceiver closeReceiver; // 接收关闭activity的广播

	// jpush
	public static final String MESSAGE_RECEIVED_ACTION = "com.zalridor.zalridor.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private static final String TAG = "JPush";

	private TabMainActivity.MessageReceiver mMessageReceiver;

	/**
	 * Message code the handler reacts to; setTag and the timeout retry in the tag callback both
	 * post it with a Set<String> payload.
	 */
	private static final int MSG_SET_TAGS = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_stepthree_activity);

		// 动态注册广播接收器
		closeReceiver = new BaseActivity.CloseReceiver();
		// The action string must match the one registered by step two and the one broadcast in
		// getLogin, or the earlier screens are not reached.
		IntentFilter intentFilter = new IntentFilter(
				"ui.RegisterStepthree.CloseReceiver");
		registerReceiver(closeReceiver, intentFilter);

		init();
	}

	private void init() {

		// Keys must match those step two puts in its bundle; without extras the three fields stay
		// null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cityId = extras.getString("cityId_step_two_to_three");
			telphone = extras.getString("telphone_step_two_to_three");
			pwd = extras.getString("pwd");
		}

		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);

			}
		});

		inviteCodeEt = (EditText) findViewById(R.id.register_stepthree_invitecode);
		bindBtn = (LButton) findViewById(R.id.register_stepthree_bindbtn);
		noBindCodeBtn = (LButton) findViewById(R.id.register_stepthree_nobindcodebtn);

		bindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; the code's validity is decided by the server in
				// isValidCorpNo.
				if (!inviteCodeEt.getText().toString().isEmpty()) {
					isValidCorpNo();
				} else {
					Toast.makeText(RegisterStepthreeActivity.this, "绑定码不能为空！",
							Toast.LENGTH_SHORT).show();
					YoYo.with(Techniques.Shake).playOn(
							findViewById(R.id.register_stepthree_invitecode));
				}

			}
		});

		noBindCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerNormalUser();
			}
		});

	}

	/**
	 * 注册普通用户
	 */
	private void registerNormalUser() {

		showWaitDialog();

		// Field set and order mirror getLogin, plus cityId.
		RequestParams rParams = new RequestParams();
		rParams.put("api_key", Config.api_key);
		rParams.put("name", telphone);
		rParams.put("pwd", pwd);
		rParams.put("appId", "2");
		rParams.put("cityId", cityId);
		// The signature is the MD5 of the parameters' string form with api_secret appended, so it
		// is computed before api_sign is put and covers only the fields added above.
		String api_sign = MD5Util.MD5(rParams.toString() + Config.api_secret);
		rParams.put("api_sign", api_sign);
		HttpUtilS.post(
				"https://m.api.appservice.example/user/register",
				rParams, new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						Logs.e("注册成功json--", json);
						Toast.makeText(RegisterStepthreeActivity.this, "手机号注册成功!",
								Toast.LENGTH_SHORT).show();

						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonLogin = jsonObject
									.optJSONObject("data");
							// optInt yields 0 when the key is absent, which is where the "a0"
							// value comes from.
							int agentIdInt = jsonLogin.optInt("agentId");
							agentId = "a" + agentIdInt;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Logs.e("agentId", agentId);
						// 在用户注册时设置jpush tag
						setTag(agentId);

						getLogin(telphone, pwd);
					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg) {
						hideWaitDialog();
						Logs.e("login-------interface------error", "msg: "
								+ msg + "errorcode: " + code.toString());
						Toast.makeText(RegisterStepthreeActivity.this,
								"注册失败:" + msg, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 在用户注册时设置jpush tag
	 */
	private void setTag(String tag) {
		// 检查 tag 的有效性
		if (TextUtils.isEmpty(tag)) {
			// A null or empty tag sends nothing to the push service.
			return;
		}

		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		// A LinkedHashSet keeps the comma-separated order and drops repeats, so "a15,a15" becomes
		// one tag.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String tagItem : sArray) {
			// One invalid item aborts the whole call, so no partial tag set is ever sent.
			if (!ExampleUtil.isValidTagAndAlias(tagItem)) {
				Toast.makeText(this, R.string.error_tag_gs_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(tagItem);
		}

		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}

	/**
	 * Code 0 needs no action; on 6002 the same tags are reposted through the handler after 60 000
	 * ms, but only while a network is connected; any other code is only logged.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				// 超时后60秒重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// Each retry goes through handleMessage again, so repeated timeouts keep
					// rescheduling every 60 seconds while connected.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Every tag request passes through this handler, both the first one from setTag and the
	 * delayed retries, so there is one path to the push API.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				// Alias is passed as null and only the tag set is supplied; the cast holds because
				// both senders post a Set<String>.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	private void isValidCorpNo() {

		showWaitDialog();

		RequestParams rParams = new RequestParams();
		rParams.put("api_key", Config.api_key);
		// The code is sent exactly as typed, with no trimming.
		rParams.put("corpNo", inviteCodeEt.getText().toString());
		String api_sign = MD5Util.MD5(rParams.toString() + Config.api_secret);
		rParams.put("api_sign", api_sign);
		HttpUtilS.post(
				"https://m.api.appservice.example/user/isValidCorpNo",
				rParams, new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						Logs.i("isValidCorpNo-------interface", "确认json - > "
								+ json);

						try {
							JSONObject jsonObject = new JSONObject(json);
							// optBoolean returns false when "data" is missing or not a boolean, so
							// such a response is handled like a wrong code.
							boolean data = jsonObject.optBoolean("data");
							if (data) {
								Toast.makeText(RegisterStepthreeActivity.this,
										"邀请码可用！", Toast.LENGTH_SHORT).show();

								// 跳转到绑定机构编号页面
								if (!cityId.equals("") || !telphone.equals("")
										|| !pwd.equals("")) {
									// On this path the activity stays open and registers nothing
									// itself; the binding screen receives everything it needs
									// through the extras.
									Intent haveCodeIntent = new Intent(
											RegisterStepthreeActivity.this,
											BindingMechanismDetailActivity.class);
									haveCodeIntent.putExtra("wayToIntent",
											"registerStepthree");
									haveCodeIntent.putExtra("code",
											inviteCodeEt.getText().toString());
									haveCodeIntent.putExtra("cityId", cityId);
									haveCodeIntent.putExtra("telphone",
											telphone);
									haveCodeIntent.putExtra("pwd", pwd);
									startActivity(haveCodeIntent);
									overridePendingTransition(R.anim.right_in,
											R.anim.left_out);
								}

							} else {
								// The field is cleared so the user has to retype the whole code
								// after a rejection.
								inviteCodeEt.setText("");
								Toast.makeText(RegisterStepthreeActivity.this,
										"邀请码错误！", Toast.LENGTH_SHORT).show();
								YoYo.with(Techniques.Shake)
										.playOn(findViewById(R.id.register_stepthree_invitecode));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg) {
						hideWaitDialog();
						Logs.e("login-------interface------error", "msg: "
								+ msg + "errorcode: " + code.toString());
						Toast.makeText(RegisterStepthreeActivity.this,
								"邀请码验证异常！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 直接登录
	 */
	private void getLogin(String loginName, String pwd) {

		showWaitDialog();
		RequestParams rParams = new RequestParams();
		rParams.put("api_key", Config.api_key);
		rParams.put("name", loginName);
		rParams.put("pwd", pwd);
		// Same appId as registration; unlike registration, no cityId is sent.
		rParams.put("appId", "2");
		String api_sign = MD5Util.MD5(rParams.toString() + Config.api_secret);
		rParams.put("api_sign", api_sign);
		HttpUtilS.post("https://m.api.appservice.example/user/login",
				rParams, new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						// 响应中含有token和secret，不写入日志
						Logs.i("getLogin-------interface", "确认json - > received");
						Toast.makeText(RegisterStepthreeActivity.this, "登录成功!",
								Toast.LENGTH_LONG).show();

						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject jsonLogin = jsonObject
									.optJSONObject("data");
							// With no "data" object, nothing is stored and the activity stays
							// open, although the success toast has already been shown.
							if (jsonLogin != null) {
								String token = jsonLogin.optString("token");
								String secret = jsonLogin.optString("secret");
								String agentId = jsonLogin.optString("agentId");
								String userId = jsonLogin.optString("userId");

								JSONObject jsonAvatar = jsonLogin
										.optJSONObject("avatar");
								// A missing avatar becomes an empty object so domain and url are
								// stored as empty strings instead of throwing.
								if (jsonAvatar == null) jsonAvatar = new JSONObject();
								String domain = jsonAvatar.optString("domain");
								String url = jsonAvatar.optString("url");

								String name = jsonLogin.optString("name");
								String type = jsonLogin.optString("type");
								String state = jsonLogin.optString("state");
								String shareId = jsonLogin.optString("shareId");
								String projectUrl = jsonLogin
										.optString("projectUrl");
								String activeUrl = jsonLogin
										.optString("activeUrl");
								String downloadUrl = jsonLogin
										.optString("downloadUrl");

								SharedPreferences sPreferences_identity = getSharedPreferences(
										"user_identity",
										MODE_PRIVATE);
								SharedPreferences.Editor mEditor = sPreferences_identity
										.edit();
								mEditor.putString("token", token);
								mEditor.putString("secret", secret);
								mEditor.putString("agentId", agentId);
								mEditor.putString("userId", userId);
								mEditor.putString("tel", loginName);
								// Only the MD5 hash of the password is kept in preferences, never
								// the entered text.
								mEditor.putString("pwd", MD5Util.MD5(pwd));
								// These three flags tell other screens that the login state
								// changed and must be reloaded.
								mEditor.putBoolean("is_login", true);
								mEditor.putBoolean("loginstate_ischange", true);
								mEditor.putBoolean("homeLoginstate_ischange",
										true); // 首页登录状态改变

								mEditor.putString("url", url);
								mEditor.putString("domain", domain);
								mEditor.putString("name", name);
								mEditor.putString("type", type);
								mEditor.putString("state", state);
								mEditor.putString("shareId", shareId);
								mEditor.putString("projectUrl", projectUrl);
								mEditor.putString("activeUrl", activeUrl);
								mEditor.putString("downloadUrl", downloadUrl);
								// commit writes synchronously, so the values are on disk before
								// the broadcast makes earlier screens react.
								mEditor.commit();

								// 关闭注册第一第二页
								Intent mintent = new Intent();
								mintent.setAction("ui.RegisterStepthree.CloseReceiver");
								// Delivered to every receiver registered for this action,
								// including step two's and this activity's own.
								sendBroadcast(mintent);

								finish();
								overridePendingTransition(R.anim.right_in,
										R.anim.left_out);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg) {
						hideWaitDialog();
						Logs.e("login-------interface------error", "msg: "
								+ msg + "errorcode: " + code.toString());
						// The server's message is shown unchanged, in contrast to the fixed texts
						// used for the other failures.
						Toast.makeText(RegisterStepthreeActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; Android throws if a receiver that was never
		// registered is unregistered.
		unregisterReceiver(closeReceiver);
	}
}
