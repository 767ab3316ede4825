/*
 * Login screen that checks the phone and password, posts a signed login request and saves the
 * returned identity. A valid entry leads to getLogin, whose onSuccess parses "data", writes it to
 * the "user_identity" SharedPreferences in one commit and closes the screen. Before saving, it
 * passes "a" plus agentId to setTag for JPush. setTag posts the tag set to mHandler, which calls
 * JPushInterface.setAliasAndTags. mTagsCallback gets the result and, on code 6002 while connected,
 * posts the same set again a minute later.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalridor.zalridor.ExampleUtil;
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

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

    private LImageButton back;
    private LButton forgetPwd;
    private EditText telEt,pwdEt;
    private Button enterBtn,registerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

       init();
    }

    private void init()
    {
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
                LoginActivity.this.overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });

        forgetPwd = (LButton) findViewById(R.id.login_forgetpwd);
        forgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,FindbackPwdActivity.class);
                startActivity(intent);
                // Login stays open under the forgot-password screen, so going back returns here.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        telEt = (EditText) findViewById(R.id.login_tel_et);
        pwdEt = (EditText) findViewById(R.id.login_pwd_et);
        pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        enterBtn = (Button) findViewById(R.id.login_enter_btn);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty fields, then a phone length other than 11, then a
                // password shorter than 6. Each failure shakes both fields and clears only what
                // failed. For example, a 10-digit phone clears just the phone field.
                if(telEt.getText().toString().isEmpty()||pwdEt.getText().toString().isEmpty())
                {
                    Toast.makeText(LoginActivity.this,"账号和密码不能为空！",Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).playOn(findViewById(R.id.login_tel_et));
                    YoYo.with(Techniques.Shake).playOn(findViewById(R.id.login_pwd_et));
                    telEt.setText("");
                    pwdEt.setText("");
                }
                else if(telEt.getText().toString().length() != 11)
                {
                    Toast.makeText(LoginActivity.this,"请输入11位手机号！",Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).playOn(findViewById(R.id.login_tel_et));
                    YoYo.with(Techniques.Shake).playOn(findViewById(R.id.login_pwd_et));
                    telEt.setText("");
                }
                else if(pwdEt.getText().toString().length() < 6)
                {
                    Toast.makeText(LoginActivity.this,"密码长度不能小于6位！",Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).playOn(findViewById(R.id.login_tel_et));
                    YoYo.with(Techniques.Shake).playOn(findViewById(R.id.login_pwd_et));
                    pwdEt.setText("");
                }
                else if(telEt.getText().toString().length() == 11 && pwdEt.getText().toString().length() >= 6)
                {
                   getLogin();
                }
            }
        });
        registerBtn = (Button) findViewById(R.id.login_register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,RegisterSteponeActivity.class);
                startActivity(intent);
                // Unlike the forgot-password path, login is finished here, so going back from
                // registration does not return to this screen.
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        });

    }

    private void getLogin()
    {
        showWaitDialog();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("name", telEt.getText().toString());
        params.put("pwd", pwdEt.getText().toString());
        params.put("appId","2");

        // Same signing scheme as the reset request: the MD5 of the four params' string form plus
        // the secret, computed before api_sign is added.
        String sign = MD5Util.MD5(params.toString() + Config.api_secret);

        params.put("api_sign", sign);

        HttpUtilS.post("https://m.api.example/user/login", params, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                hideWaitDialog();
                // The toast shows before parsing. If "data" is missing, or the JSON fails to
                // parse, nothing is stored and the screen stays open.
                Toast.makeText(LoginActivity.this,"登录成功!",Toast.LENGTH_LONG).show();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject jsonLogin = jsonObject.optJSONObject("data");
                    if(jsonLogin != null)
                    {
                        String token = jsonLogin.optString("token");
                        String secret = jsonLogin.optString("secret");
                        String agentId = jsonLogin.optString("agentId");
                        String userId = jsonLogin.optString("userId");
                        JSONObject avatar = jsonLogin.optJSONObject("avatar");
                        // A missing avatar becomes an empty object, so optString gives "" for
                        // domain and url instead of failing.
                        if (avatar == null) avatar = new JSONObject();
                        String domain = avatar.optString("domain");
                        String url = avatar.optString("url");
                        String name = jsonLogin.optString("name");
                        String type = jsonLogin.optString("type");
                        String state = jsonLogin.optString("state");
                        String shareId = jsonLogin.optString("shareId");
                        String projectUrl = jsonLogin.optString("projectUrl");
                        String activeUrl = jsonLogin.optString("activeUrl");
                        String downloadUrl = jsonLogin.optString("downloadUrl");


                        // Builds a tag such as "a15" from agentId "15". A missing agentId yields
                        // "a", which still goes through setTag's validation.
                        setTag("a"+agentId);
                        SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("token",token);
                        editor.putString("secret",secret);
                        editor.putString("agentId",agentId);
                        editor.putString("userId",userId);
                        editor.putString("tel", telEt.getText().toString());
                        // The saved value is the MD5 digest of the typed password, not the text
                        // itself.
                        editor.putString("pwd", MD5Util.MD5(pwdEt.getText().toString()));
                        editor.putBoolean("is_login", true);
                        editor.putBoolean("loginstate_ischange", true);
                        editor.putBoolean("homeLoginstate_ischange", true);
                        editor.putString("url",url);
                        // Keys are case-sensitive, so "Url" is a separate entry from "url" and is
                        // reset to an empty string.
                        editor.putString("Url","");
                        editor.putString("domain",domain);
                        editor.putString("name",name);
                        editor.putString("type",type);
                        editor.putString("state",state);
                        editor.putString("shareId",shareId);
                        editor.putString("projectUrl",projectUrl);
                        editor.putString("activeUrl",activeUrl);
                        editor.putString("downloadUrl",downloadUrl);
                        // Reset to "0" on every login.
                        editor.putString("is_authentication","0");
                        // commit writes synchronously, so the values are stored before finish
                        // runs.
                        editor.commit();

                        finish();
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }

                } catch (JSONException e) {
                    // Only the stack trace is logged; the dialog is already hidden and the screen
                    // stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable e, ErrorCode code, String msg) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + code.toString()+"msg: " + msg);
                Toast.makeText(LoginActivity.this,msg+"!",Toast.LENGTH_LONG).show();
            }
        });
    }


    private static final String TAG = "JPush";
    /**
     * The "what" value that handleMessage recognises for a tag registration.
     */
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Created while the activity is constructed, so it runs on that thread's looper. Routing tag
     * registration through it lets the 6002 retry reuse the same path with a delay.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // The alias is passed as null. msg.obj is cast to a Set because both setTag
                    // and the retry post a tag Set as the message object.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };


    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                // Success needs no further action.
                case 0:
                    break;

                case 6002:
                    // 超时后 60 秒再试一次
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Re-posts the same tags after 1000 * 60 = 60000 ms. The handler then
                        // calls setAliasAndTags again and the result returns here, so repeated
                        // 6002 codes keep retrying once a minute while connected.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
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
     * Returns without registering when the tag is empty. If any comma-separated item fails
     * ExampleUtil.isValidTagAndAlias, the whole set is dropped and nothing is sent. The
     * LinkedHashSet removes duplicates and keeps their order, so "a1,a2,a1" becomes [a1, a2].
     */
    private void setTag(String tag) {
        // 检查 tag 的有效性
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tagItem : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(tagItem)) {
                return;
            }
            tagSet.add(tagItem);
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }
}
