/*
 * First step of a password reset. The user enters an 11-digit phone number and requests an SMS
 * code. The code is then entered and verified with the flag "resetPwd"; on success
 * InstallNewPwdActivity opens with the number. A 60-second countdown disables the get-code button
 * once a send succeeds. A broadcast receiver is registered for "ui.InstallNewPwd.CloseReceiver" on
 * creation and unregistered on destruction.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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

public class FindbackPwdActivity extends BaseActivity{
    private LImageButton back;
    private EditText telEt;
    private EditText codeEt;
    private Button getcodeBtn;
    private LButton nextBtn;
    private CloseReceiver closeReceiver;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findbackpwd_activity);
        closeReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter("ui.InstallNewPwd.CloseReceiver");
        // Registration here and unregistration in onDestroy must stay paired; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(closeReceiver, intentFilter);
        init();
    }

    private void init(){
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindbackPwdActivity.this.finish();
                FindbackPwdActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // 60000 ms in total with 1000 ms ticks. The timer is built once and restarted after each
        // successful send; the label uses integer seconds, so 59500 ms remaining shows "59秒".
        timeCount = new TimeCount(60000,1000);

        telEt = (EditText) findViewById(R.id.findbackpwd_tel);
        codeEt = (EditText) findViewById(R.id.findbackpwd_pwd);
        // The code field is masked like a password, even though it holds the SMS code.
        codeEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        getcodeBtn = (Button) findViewById(R.id.findbackpwd_getcode_btn);
        getcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so any 11 characters pass to the send request.
                if(telEt.getText().toString().length() != 11){
                    Toast.makeText(FindbackPwdActivity.this, "请输入11位手机号码！",Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).playOn(FindbackPwdActivity.this.findViewById(R.id.findbackpwd_tel));
                    return;
                }
                getVerify();
            }
        });

        nextBtn = (LButton) findViewById(R.id.findbackpwd_next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lengths must match, 11 for the phone and 4 for the code; otherwise both
                // fields shake, even when only one of them is wrong.
                if(telEt.getText().toString().length() != 11 || codeEt.getText().toString().length() != 4){
                    Toast.makeText(FindbackPwdActivity.this, "请输入11位手机号码和4位验证码！",Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).playOn(FindbackPwdActivity.this.findViewById(R.id.findbackpwd_tel));
                    YoYo.with(Techniques.Shake).playOn(FindbackPwdActivity.this.findViewById(R.id.findbackpwd_pwd));
                }else {
                    getVerifyIsAvailable();
                }
            }
        });
    }

    // 获取短信验证码
    private void getVerify(){
        showWaitDialog();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("phone", telEt.getText().toString());

        String sign = MD5Util.MD5(params.toString()+Config.api_secret);
        params.put("api_sign", sign);

        HttpUtilS.post("https://m.api.example/common/sendSms", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String result) {
                hideWaitDialog();
                // The countdown starts only after the server accepts the send; on failure the
                // button stays usable for an immediate retry.
                timeCount.start();
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errorCode.toString());
                Logs.e("login-------interface------error", "msg: " + msg);
                Toast.makeText(FindbackPwdActivity.this, "获取验证码失败："+msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 验证短信验证码是否有效
    private void getVerifyIsAvailable(){
        showWaitDialog();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("phone", telEt.getText().toString());
        params.put("sms", codeEt.getText().toString());
        // The flag is put before signing, so it is covered by api_sign along with the phone and
        // code.
        params.put("flag", "resetPwd");

        String sign = MD5Util.MD5(params.toString()+Config.api_secret);
        params.put("api_sign", sign);

        HttpUtilS.post("https://m.api.example/common/verifySms", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String result) {
                hideWaitDialog();
                Toast.makeText(FindbackPwdActivity.this, "验证码校验成功！", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(FindbackPwdActivity.this, InstallNewPwdActivity.class);
                // The number is passed as the "telphone" extra. This screen is not finished, so it
                // remains on the back stack.
                intent.putExtra("telphone", telEt.getText().toString());
                startActivity(intent);
                // The entered code is cleared, so returning to this screen requires entering a
                // code again.
                codeEt.setText("");
                FindbackPwdActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg) {
                hideWaitDialog();
                Toast.makeText(FindbackPwdActivity.this, "验证码超时或错误:"+msg,Toast.LENGTH_SHORT).show();
                YoYo.with(Techniques.Shake).playOn(FindbackPwdActivity.this.findViewById(R.id.findbackpwd_tel));
                YoYo.with(Techniques.Shake).playOn(FindbackPwdActivity.this.findViewById(R.id.findbackpwd_pwd));
            }
        });
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled with a retry label.
            getcodeBtn.setText("重新获取");
            getcodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is set to false on every tick, so the button stays disabled for the
            // whole countdown.
            getcodeBtn.setClickable(false);
            getcodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so no further onTick or onFinish touches the button after the
        // activity is destroyed.
        timeCount.cancel();
        unregisterReceiver(closeReceiver);
    }
}
