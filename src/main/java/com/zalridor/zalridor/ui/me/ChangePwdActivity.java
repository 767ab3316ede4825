/*
 * Lets a signed-in user change their password in three steps. The confirm handler first checks the
 * three fields against each other and against the MD5 hash stored under "pwd" in the
 * "user_identity" preferences. changePwd then posts the new password, and on success getLogin logs
 * in again with the stored "tel" and the new password. Every step reads or writes the same
 * "user_identity" preferences. The order matters because the update request is signed with the
 * current token and secret, and the re-login then replaces them.
 */
package com.zalridor.zalridor.ui.me;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity
{

    /**
     * Old password, new password and its repeat. All three are read as plain text when confirm is
     * pressed, and the new password is read again inside the network callbacks.
     */
    private EditText oldpwd,newpwd,newpwdsecond;
    private TextView title;
    private LImageButton back;
    private LButton button;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mechangepwd_activity);

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("修改密码");

        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });

        oldpwd = (EditText) findViewById(R.id.changepwd_oldpwd);
        newpwd = (EditText) findViewById(R.id.changepwd_newpwd);
        newpwdsecond = (EditText) findViewById(R.id.changepwd_newpwdsecond);

        button = (LButton) findViewById(R.id.changepwd_confim);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The stored "pwd" is an MD5 hash rather than the plain password, so the typed old
                // password is hashed before it is compared.
                SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);

                String pwd = sharedPreferences.getString("pwd","");
                String op = oldpwd.getText().toString();
                String np = newpwd.getText().toString();
                String nps = newpwdsecond.getText().toString();

                // The checks run in a fixed order and stop at the first failure, showing one toast
                // each: any field empty, then any field under 6 characters, then a wrong old
                // password, then new passwords that differ. For example, with the correct old
                // password, a new "abcdef" and a repeat "abcdeg" pass the first three checks and
                // fail only the last.
                if(op.isEmpty() || np.isEmpty() || nps.isEmpty())
                {
                    Toast.makeText(ChangePwdActivity.this,"您填写的内容不能为空！",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(op.length()<6 || np.length()<6 || nps.length()<6)
                    {
                        Toast.makeText(ChangePwdActivity.this,"密码不能小于6位！",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(!MD5Util.MD5(op).equals(pwd))
                        {
                            Toast.makeText(ChangePwdActivity.this,"旧密码验证错误！",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if(!np.equals(nps))
                            {
                                Toast.makeText(ChangePwdActivity.this,"新密码，两次输入不一致！",Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // This branch is reached only when both conditions already held in
                                // the enclosing branches, so changePwd runs exactly when all four
                                // checks pass.
                                if(MD5Util.MD5(op).equals(pwd) && np.equals(nps))
                                    {
                                        changePwd();
                                    }
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Sends the new password as plain text with the saved token as api_key and the saved userId.
     * The request is signed by hashing the parameter string together with the saved secret. Its
     * callbacks decide whether a re-login follows.
     */
    private void changePwd()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
        String token = sharedPreferences.getString("token","");
        String secret = sharedPreferences.getString("secret","");
        String userId = sharedPreferences.getString("userId","");
        final String tel = sharedPreferences.getString("tel","");

        RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("passwd", newpwd.getText().toString());
        params.put("userId", userId);

        // The hash is computed before api_sign is added, so the signed string covers only api_key,
        // passwd and userId.
        String md5 = MD5Util.MD5(params.toString() + secret);
        params.put("api_sign", md5);

        HttpUtilS.post("https://m.api.service.example/agent/updateUserInfo", params, new HttpUtilS.ResponseHandle()
        {
            @Override
            public void onSuccess(String json)
            {
                Logs.i("修改密码成功！","确认json - > " + json);
                hideWaitDialog();


                // The new password is read from the field again here rather than captured before
                // the request, so it relies on the field still holding the value that was sent.
                getLogin(tel,newpwd.getText().toString());//重新取得token

            }

            @Override
            public void onFailure(Throwable ex, ErrorCode errCode, String message)
            {
                Logs.e("login-------interface------error", "errorcode: " + errCode.toString());
                Logs.e("login-------interface------error", "msg: " + message);
                // On failure nothing in the preferences changes, so the locally stored hash still
                // matches the old password.
                Toast.makeText(ChangePwdActivity.this,"修改密码失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Unlike changePwd, this request is signed with Config.api_key and Config.api_secret instead
     * of the user's stored token, and it always sends appId "2".
     */
    private void getLogin(String name, String pwd)
    {
        showWaitDialog();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("name", name);
        params.put("pwd", pwd);
        params.put("appId", "2");

        String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
        params.put("api_sign", md5);
        HttpUtilS.post("https://m.api.service.example/user/login", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                hideWaitDialog();
                Logs.i("getLogin-------interface", "确认json");
                try
                {
                    // Only the "data" object is used, and optString returns an empty string for a
                    // missing key. If "data" is absent, nothing is stored and the screen stays
                    // open. A JSON parse error is only printed.
                    JSONObject jobj = new JSONObject(json);
                    JSONObject jsonObject = jobj.optJSONObject("data");
                    if (jsonObject != null) {
                        String token = jsonObject.optString("token");
                        String secret = jsonObject.optString("secret");
                        String agentid = jsonObject.optString("agentId");
                        String userId = jsonObject.optString("userId");
                        String tel = jsonObject.optString("name");
                        String type = jsonObject.optString("type");
                        String state = jsonObject.optString("state");

                        SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("token",token);
                        editor.putString("secret",secret);
                        editor.putString("agentId",agentid);
                        editor.putString("userId",userId);
                        // Stores the hash of the new password, so a later change on this screen
                        // compares against it in the confirm handler.
                        editor.putString("pwd",MD5Util.MD5(pwd));
                        editor.putBoolean("is_login",true);
                        // commit writes synchronously, so the new token, secret and hash are saved
                        // before the activity finishes.
                        editor.commit();

                        Toast.makeText(ChangePwdActivity.this,"修改密码成功!",Toast.LENGTH_SHORT).show();

                        finish();
                        overridePendingTransition(R.anim.right_in,R.anim.left_out);

                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Throwable ex, ErrorCode errCode,String message) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errCode.toString());
                Logs.e("login-------interface------error", "msg: " + message);
                // Reaching this point means the update itself already succeeded. The toast
                // therefore says the password changed and asks the user to log in again, while the
                // preferences still hold the old token, secret and password hash.
                Toast.makeText(ChangePwdActivity.this,"密码已修改，请重新登录！",Toast.LENGTH_LONG).show();
            }
        });
    }

}
