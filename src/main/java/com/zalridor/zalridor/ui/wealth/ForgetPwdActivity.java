/*
 * First step of resetting the withdrawal password: the user enters a name and an ID number, which
 * are sent with the stored agent credentials in an MD5-signed request. A true "data" in the reply
 * opens ForgetPwdSActivity; a false one clears both fields. While this screen exists it listens
 * for the action "ui.ForgetPwdS.CloseReceiver", which ForgetPwdSActivity broadcasts after a
 * successful change. The receiver is registered in onCreate and unregistered in onDestroy, so the
 * two calls must stay paired.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 收益模块忘记提现密码第一个页面
 * 
 */
public class ForgetPwdActivity extends BaseActivity {

	private TextView title;
	private LImageButton back;
	private EditText nameEt, idCardEt;
	private Button nextBtn;
	/**
	 * Created and registered in onCreate, unregistered in onDestroy; unregistering a receiver that
	 * was never registered throws IllegalArgumentException, so it must be set up before any path
	 * can reach onDestroy.
	 */
	private BaseActivity.CloseReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_activity);
		// 实例化广播接收器
		closeReceiver = new BaseActivity.CloseReceiver();
		// 实例化过滤器
		IntentFilter intentFilter = new IntentFilter(
				"ui.ForgetPwdS.CloseReceiver");
		// 注册广播
		registerReceiver(closeReceiver, intentFilter);
		// Runs after setContentView, because findViewById returns null until the layout is
		// inflated.
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("忘记提现密码1/2");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		nameEt = (EditText) findViewById(R.id.forgetpwd_nameet);
		// The view with id forgetpwd_pwdet is the one sent as cardNo, not a password.
		idCardEt = (EditText) findViewById(R.id.forgetpwd_pwdet);
		nextBtn = (Button) findViewById(R.id.forgetpwd_nextbtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkIdCard();

			}
		});
	}

	/**
	 * 接口 验证身份
	 * 
	 */

	private void checkIdCard() {
		// The wait dialog is hidden in both callbacks, so each request path must end in one of
		// them.
		showWaitDialog();

		SharedPreferences sharedPreferences = getSharedPreferences(
				"user_identity", Context.MODE_PRIVATE);
		// A missing key reads as "", so the request is still sent, with empty credentials.
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");
		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("cardNo", idCardEt.getText().toString());
		params.put("realname", nameEt.getText().toString());
		// The signature is the MD5 of the parameters' string form followed by the secret; it is
		// taken before api_sign is added, so the signed text does not include the signature
		// itself.
		String sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", sign);

		HttpUtilS.post("https://m.api.shop.example/agent/checkIdCard", params,
				new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						Logs.i("forgetpwd-------interface", "确认json - > " + json);
						hideWaitDialog();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
							// optBoolean gives false when "data" is absent or not a boolean, so
							// any such reply counts as a mismatch.
							boolean idCardMatches = jsonObject.optBoolean("data");

							if (idCardMatches) {
								Intent intent = new Intent(
										ForgetPwdActivity.this,
										ForgetPwdSActivity.class);
								// This screen is not finished here; it stays below the second step
								// until its receiver gets the close broadcast or the user backs
								// out.
								startActivity(intent);
								Toast.makeText(ForgetPwdActivity.this, "验证通过！", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(ForgetPwdActivity.this,
										"姓名或证件号填写错误!", Toast.LENGTH_SHORT).show();
								// On a mismatch both fields are emptied, so the user must enter
								// both values again.
								nameEt.setText("");
								idCardEt.setText("");
							}
						} catch (JSONException e) {
							// The dialog is already hidden before parsing, so a malformed reply
							// only leaves a stack trace and the screen stays as it was.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, ErrorCode errorCode,
							String msg) {
						// Network or server failures are logged only; the user sees the dialog
						// close without a message.
						hideWaitDialog();
						Logs.e("login-------interface------error",
								"errorcode: " + errorCode.toString());
						Logs.e("login-------interface------error",
								"msg: " + msg);
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		super.onDestroy();
		// 注销广播接收器
		unregisterReceiver(closeReceiver);
	}
}
