/*
 * Second step of resetting the withdrawal password: accepts a new password only if it is exactly 6
 * characters, then sends it with the stored agent credentials in an MD5-signed request. When the
 * reply's "data" is 1, it shows a toast, broadcasts "ui.ForgetPwdS.CloseReceiver", which
 * ForgetPwdActivity registered for, and finishes itself. Any other reply leaves the screen open.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Context;
import android.content.Intent;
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

public class ForgetPwdSActivity extends BaseActivity {

	private TextView title;
	private LImageButton back;
	private EditText pwdEt;
	private Button finishBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwds_activity);
		init();
	}

	private void init() {
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("忘记提现密码2/2");
		pwdEt = (EditText) findViewById(R.id.forgetpwds_pwdet);

		finishBtn = (Button) findViewById(R.id.forgetpwds_finishbtn);
		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The length check alone rejects the empty string; any 6 characters pass, for
				// example "abc123", while "12345" (5) and "1234567" (7) are refused before any
				// request is made.
				if (pwdEt.getText().toString().equals("")
						|| pwdEt.getText().toString().length() != 6) {
					Toast.makeText(ForgetPwdSActivity.this, "请正确设置新密码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				forgetGetCashPwd();
			}
		});
	}

	/**
	 * 忘记提现密码-修改提现密码 接口
	 */

	private void forgetGetCashPwd() {
		showWaitDialog();

		SharedPreferences sharedPreferences = getSharedPreferences(
				"user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		// The password goes out as typed and, because it is added before signing, it is part of
		// the signed string.
		params.put("cashPasswd", pwdEt.getText().toString());
		// Same signing scheme as the first step: MD5 of the parameters' string form plus the
		// secret, computed before api_sign is put.
		String sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", sign);

		HttpUtilS.post("https://m.api.shop.example/agent/updateAgentCashPasswd", params,
				new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						Logs.i("login-------interface", "确认json - > " + json);
						hideWaitDialog();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
							int data = jsonObject.optInt("data");
							// optInt returns 0 when "data" is missing or not numeric, so only an
							// explicit 1 counts as success; other values close the dialog with no
							// message.
							if (data == 1) {
								Toast.makeText(ForgetPwdSActivity.this,
										"密码修改成功！", Toast.LENGTH_SHORT).show();
								// The action must match the IntentFilter string in
								// ForgetPwdActivity exactly, or the first step's receiver never
								// gets the broadcast.
								Intent intentBroadcast = new Intent();
								intentBroadcast
										.setAction("ui.ForgetPwdS.CloseReceiver");
								ForgetPwdSActivity.this
										.sendBroadcast(intentBroadcast);
								// Finishing after the broadcast closes this step as well.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, ErrorCode errorCode,
							String msg) {
						// Failures are only logged and the dialog hidden; the typed password stays
						// in the field so the user can retry.
						hideWaitDialog();
						Logs.e("login-------interface------error",
								"errorcode: " + errorCode.toString() + "msg: "
										+ msg);
					}
				});
	}

}
