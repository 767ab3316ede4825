/*
 * Runs the second registration step, taking the password for the city id and phone number passed
 * in from the previous screen. The password is typed masked and must be at least six characters
 * before step three starts. Step three receives the city and phone under renamed keys plus the
 * password. A close receiver is registered for the action that step three broadcasts after a
 * successful login.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class RegisterSteptwoActivity extends BaseActivity {

	private LImageButton back;
	private EditText pwdEt;
	private LButton nextBtn;
	private String cityId;
	private String telphone;
	private BaseActivity.CloseReceiver closeReceiver; // 接收关闭activity的广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_steptwo_activity);

		// 动态注册广播接收器
		closeReceiver = new BaseActivity.CloseReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"ui.RegisterStepthree.CloseReceiver");
		registerReceiver(closeReceiver, intentFilter);

		init();
	}

	private void init() {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Keys set by the previous step; if extras are missing both stay null and are
			// forwarded as null.
			cityId = extras.getString("cityId");
			telphone = extras.getString("telphone");
		}

		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);

			}
		});

		pwdEt = (EditText) findViewById(R.id.register_steptwo_pwdet);
		// Masks the input while typing without changing the text that is read later.
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		nextBtn = (LButton) findViewById(R.id.register_steptwo_nextbtn);

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Length counts every character, spaces included, e.g. "abc12" has length 5 and is
				// rejected while "abc123" goes on.
				if (pwdEt.getText().toString().isEmpty()) {
					Toast.makeText(RegisterSteptwoActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
					YoYo.with(Techniques.Shake).playOn(
							findViewById(R.id.register_steptwo_pwdet));
				} else if (pwdEt.getText().toString().length() >= 6) {
					Intent intent = new Intent(RegisterSteptwoActivity.this,
							RegisterStepthreeActivity.class);
					Bundle bundle = new Bundle();
					// Keys are renamed for step three, which reads exactly these names.
					bundle.putString("cityId_step_two_to_three", cityId);
					bundle.putString("telphone_step_two_to_three",
							telphone);
					bundle.putString("pwd", pwdEt.getText().toString());
					intent.putExtras(bundle);

					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (pwdEt.getText().toString().length() < 6) {
					Toast.makeText(RegisterSteptwoActivity.this,
							"请输入6位以上正确密码", Toast.LENGTH_SHORT).show();
					YoYo.with(Techniques.Shake).playOn(
							findViewById(R.id.register_steptwo_pwdet));
					// A too-short password is cleared so the user starts over.
					pwdEt.setText("");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(closeReceiver);
	}

}
