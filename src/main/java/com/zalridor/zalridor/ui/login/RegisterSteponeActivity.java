/*
 * First step of a three-step registration: the user picks a city, enters an 11-character phone
 * number, requests an SMS code and then has that code checked by the server before moving on.
 * Tapping the city row opens AreaActivity for a result, and onActivityResult stores the returned
 * city id and shows the city's name. The code button and the next button each check the phone
 * length locally, then call getVerify or getVerifyIsAvailable, both of which sign their parameters
 * and post them through HttpUtilS. A successful send starts a 60-second TimeCount on the code
 * button. A successful check passes the city id and phone to RegisterSteptwoActivity.
 */
package com.zalridor.zalridor.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.zalridor.zalridor.ui.building.AreaActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSteponeActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult when opening AreaActivity; onActivityResult acts only on
     * results carrying this code together with RESULT_OK.
     */
    private static final int REQUESTCODE = 1;       //startActivityForResult，获取返回值

    private LImageButton back;
    private TextView title;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregisterReceiver throws for a receiver that was never registered.
     */
    private BaseActivity.CloseReceiver closeReceiver;
    private RelativeLayout rl;
    private TextView cityLabelTv;
    private EditText telEt;
    private EditText yzmEt;
    private Button getYzmBtn;
    private TimeCount timeCount;                //倒计时
    private LButton nextBtn;              //下一步按钮
    private TextView protocolTv;                //注册协议文字
    private TextView cityNameTv;
    /**
     * Set only from AreaActivity's result, so it stays null until a city is chosen; it is sent to
     * step two under the key "cityId".
     */
    private String cityId;                      //所在城市id

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled pick leave the current city and its labels
        // unchanged.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("AREA_CITY_NAME");
            String cityId = data.getStringExtra("AREA_CITY_ID");
            // An empty id is ignored, so the label and the name keep their previous text.
            if (!cityId.isEmpty()) {
                this.cityId = cityId;
                cityLabelTv.setText("您所在的城市:");
                // The next button tests this view for emptiness, so filling it here is what lets
                // registration proceed.
                cityNameTv.setText(cityName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_stepone_activity);
        // The receiver listens for a single action string; onDestroy removes it.
        this.closeReceiver = new BaseActivity.CloseReceiver();
        IntentFilter iFilter = new IntentFilter("ui.RegisterStepthree.CloseReceiver");
        this.registerReceiver(closeReceiver, iFilter);
        // init must run after setContentView, because every findViewById in it looks up views in
        // that layout.
        init();
    }

    private void init() {
        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("注册1/3");
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Going back uses left-in/right-out, the reverse of the right-in/left-out
                // transition used when moving forward.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        rl = (RelativeLayout) findViewById(R.id.register_stepone_rl);            //注册所在城市的RelativeLayout
        rl.setOnClickListener(new View.OnClickListener() {                      //点击进入选择城市界面
            @Override
            public void onClick(View v) {
                Intent location = new Intent(RegisterSteponeActivity.this, AreaActivity.class);
                // Opened for a result so that the chosen city comes back through onActivityResult
                // under REQUESTCODE.
                startActivityForResult(location, REQUESTCODE);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        cityLabelTv = (TextView) findViewById(R.id.register_stepone_qqq);
        telEt = (EditText) findViewById(R.id.register_stepone_tel);
        yzmEt = (EditText) findViewById(R.id.register_stepone_yanzhengma);
        getYzmBtn = (Button) findViewById(R.id.register_stepone_getyzm);
        // Runs for 60000 ms and ticks every 1000 ms; it is started only after the server confirms
        // the SMS was sent, not on the tap itself.
        timeCount = new TimeCount(60000, 1000);                 //获取验证码倒计时
        getYzmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty, then length other than 11 (which also clears the
                // field), then exactly 11. Only an 11-character entry reaches getVerify, and it is
                // character count that is checked, not digits.
                if (telEt.getText().toString().isEmpty()) {
                    Toast.makeText(RegisterSteponeActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake)
                            .playOn(findViewById(R.id.register_stepone_tel));
                } else if (telEt.getText().toString().length() != 11) {
                    Toast.makeText(RegisterSteponeActivity.this, "手机号码长度错误！", Toast.LENGTH_SHORT).show();
                    telEt.setText("");
                    YoYo.with(Techniques.Shake)
                            .playOn(findViewById(R.id.register_stepone_tel));
                } else if (telEt.getText().toString().length() == 11) {
                    //网络接口，获取验证码
                    getVerify();
                }
            }
        });
        cityNameTv = (TextView) findViewById(R.id.registerstepone_cityname);
        nextBtn = (LButton) findViewById(R.id.register_stepone_nextstep);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three must be non-empty. The city name is filled only by onActivityResult,
                // so a user who never opened the picker is stopped here.
                if (yzmEt.getText().toString().isEmpty() || telEt.getText().toString().isEmpty() ||
                        cityNameTv.getText().toString().isEmpty()) {
                    //提示手机号、验证码、注册所在城市均不能为空！
                    Toast.makeText(RegisterSteponeActivity.this, "手机号、验证码、注册所在城市均不能为空！", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake)
                            .playOn(findViewById(R.id.register_stepone_rl));
                    YoYo.with(Techniques.Shake)
                            .playOn(findViewById(R.id.register_stepone_tel));
                } else if (telEt.getText().toString().length() != 11) {
                    Toast.makeText(RegisterSteponeActivity.this, "请输入11位手机号！", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake)
                            .playOn(findViewById(R.id.register_stepone_rl));
                    YoYo.with(Techniques.Shake)
                            .playOn(findViewById(R.id.register_stepone_tel));
                } else if (telEt.getText().toString().length() == 11) {
                    // Reached only with a non-empty code, a non-empty city and an 11-character
                    // phone.
                    getVerifyIsAvailable();
                }
            }
        });
        protocolTv = (TextView) findViewById(R.id.register_stepone_protocol);
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a request code, because no result is read back from the protocol
                // screen.
                Intent intent = new Intent(RegisterSteponeActivity.this, ProtocolActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }

    /**
     * 从业务器端而来获取验证码
     */
    private void getVerify() {
        // Each callback below hides this dialog, so any new path added to them must also call
        // hideWaitDialog.
        showWaitDialog();
        RequestParams rp = new RequestParams();
        rp.put("api_key", Config.api_key);
        rp.put("phone", telEt.getText().toString());
        // The signature is the MD5 of the parameters' string form with the secret appended.
        // api_sign is added after hashing, so it is not itself signed, and every other parameter
        // must be put before this line.
        String paramStr = rp.toString() + Config.api_secret;
        String paramSign = MD5Util.MD5(paramStr);
        rp.put("api_sign", paramSign);

        HttpUtilS.post("https://m.api.zalridor.example/common/sendSms", rp, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String result) {
                hideWaitDialog();
                Toast.makeText(RegisterSteponeActivity.this, "获取验证码成功!", Toast.LENGTH_LONG).show();
                // The countdown starts only on success, so after a failed send the button stays
                // clickable for an immediate retry.
                timeCount.start();
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg) {
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errorCode.toString());
                Logs.e("login-------interface------error", "msg: " + msg);
                Toast.makeText(RegisterSteponeActivity.this, "获取验证码失败：" + msg, Toast.LENGTH_SHORT).show();
                // A failed send clears any code already typed, since it cannot match a code that
                // was never sent.
                yzmEt.setText("");
            }
        });
    }

    /**
     * 验证码是否可用
     */
    private void getVerifyIsAvailable() {
        showWaitDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("phone", telEt.getText().toString());
        // Uses the same signing as getVerify; the SMS code is added before the sign is computed so
        // that it is covered by it.
        requestParams.put("sms", yzmEt.getText().toString());
        String paramStr = requestParams.toString() + Config.api_secret;
        String paramSign = MD5Util.MD5(paramStr);
        requestParams.put("api_sign", paramSign);
        HttpUtilS.post("https://m.api.zalridor.example/common/verifySms", requestParams, new HttpUtilS.ResponseHandle() {
            @Override
            public void onSuccess(String result) {
                hideWaitDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // optBoolean yields false when "data" is missing or cannot be read as a
                    // boolean, so such a reply counts as an unusable code rather than an error.
                    boolean verifyState = json.optBoolean("data");
                    if (verifyState) {
                        Toast.makeText(RegisterSteponeActivity.this, "验证码可用！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(RegisterSteponeActivity.this, RegisterSteptwoActivity.class);
                        Bundle bundle = new Bundle();
                        // Only the city id and the phone go forward; the verified code itself is
                        // not passed to step two.
                        bundle.putString("cityId", cityId);
                        bundle.putString("telphone", telEt.getText().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The code field is cleared once step two starts, so coming back to this
                        // screen means entering a code again.
                        yzmEt.setText("");
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        Toast.makeText(RegisterSteponeActivity.this, "验证码不可用！", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg) {
                hideWaitDialog();
                Toast.makeText(RegisterSteponeActivity.this, "验证码超时或错误" + msg, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button shows retry text and becomes tappable again.
            getYzmBtn.setText("重新获取");
            getYzmBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is reset on every tick, so the button stays disabled for the whole
            // countdown until onFinish re-enables it.
            getYzmBtn.setClickable(false);
            // Integer division drops the fraction, so 45999 ms remaining shows 45 seconds.
            getYzmBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    //在Activity的OnDestroy()中，最后取消注册当前广播接收器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from updating the button after the activity is
        // destroyed.
        timeCount.cancel();
        // Matches the registerReceiver call in onCreate.
        this.unregisterReceiver(closeReceiver);
    }
}
