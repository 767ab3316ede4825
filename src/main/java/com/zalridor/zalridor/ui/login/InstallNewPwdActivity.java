/*
 * Lets the user set a new password for the phone number handed over in the "telphone" intent
 * extra. init reads that number and wires the back and submit buttons, and submit calls getNewPwd
 * only when the entry has at least 6 characters. getNewPwd sends a signed request carrying the
 * phone and the new password. On success the screen closes and broadcasts
 * "ui.InstallNewPwd.CloseReceiver"; on failure it stays open and shakes the field.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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

/**
 * 密码重置
 */
public class InstallNewPwdActivity extends BaseActivity {

    private EditText pwdEt;
    private LButton nextBtn;
    private LImageButton back;
    /**
     * Read once in init and sent as "phone". It is null when the intent carries no "telphone"
     * extra.
     */
    private String tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installnewpwd_activity);
        init();
    }

    private void init()
    {
        tel = getIntent().getStringExtra("telphone");
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallNewPwdActivity.this.finish();
                InstallNewPwdActivity.this.overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });
        pwdEt = (EditText) findViewById(R.id.installnewpwd_et);
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nextBtn = (LButton) findViewById(R.id.installnewpwd_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only entries of six or more characters. For example "12345" (5) is
                // rejected and the field is cleared, while "123456" goes on to the request.
                if(pwdEt.getText().toString().length() <6 || pwdEt.getText().toString().isEmpty())
                {
                    Toast.makeText(InstallNewPwdActivity.this,"请输入6位以上密码！",Toast.LENGTH_SHORT).show();
                    pwdEt.setText("");
                }
                else
                {
                    getNewPwd();
                }
            }
        });
    }


    private void getNewPwd()
    {
        showWaitDialog();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("phone", tel);
        params.put("pwd",pwdEt.getText().toString());

        // The signature is the MD5 of the three params' string form plus the secret. It is taken
        // before api_sign is added, so api_sign is not part of the hashed text.
        String sign = MD5Util.MD5(params.toString() + Config.api_secret);

        params.put("api_sign", sign);

        HttpUtilS.post("https://m.api.example/common/resetPwd", params, new HttpUtilS.ResponseHandle() {

            @Override
            public void onSuccess(String json) {
                // Closes the dialog opened at the start of getNewPwd; the failure path does the
                // same.
                hideWaitDialog();
                Toast.makeText(InstallNewPwdActivity.this,"修改密码成功！",Toast.LENGTH_LONG).show();
                InstallNewPwdActivity.this.finish();
                InstallNewPwdActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                // Sent after finish so that any receiver registered for exactly this action string
                // can react to the completed reset.
                Intent intentBroadcast=new Intent ();
                intentBroadcast.setAction("ui.InstallNewPwd.CloseReceiver");
                sendBroadcast(intentBroadcast);
            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + code.toString());
                Logs.e("login-------interface------error", "msg: " + msg);
                // Shakes the password field, and the toast that follows appends the server's
                // message.
                YoYo.with(Techniques.Shake).playOn(findViewById(R.id.installnewpwd_et));
                Toast.makeText(InstallNewPwdActivity.this, "修改密码失败！"+msg, Toast.LENGTH_SHORT).show();

            }
        });
    }
}
