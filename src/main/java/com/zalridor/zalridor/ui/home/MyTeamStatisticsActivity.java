/*
 * Shows a team statistics screen. On creation it binds six number fields, then posts one signed
 * request built from the user's stored credentials. It fills the fields from the "data" object of
 * the JSON reply. A wait dialog covers the request and is hidden on both success and failure. The
 * signature is the MD5 of the parameters' string form followed by the stored secret, computed
 * before "api_sign" itself is added.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamStatisticsActivity extends BaseActivity{
    private LImageButton back;
    private TextView title;

    private TextView totalMoney;//团队累计总佣金
    private TextView totalDeal;//团队累计成交总包数
    private TextView monthDeal;//本月成交总包数
    private TextView monthUp;//本月上架总包数
    private TextView monthArrvice;//本月到访总次数
    private TextView monthDown;//本月下架总包数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myteamstatistics_activity);
        init();
        // Must run after init(), because the success callback writes into the TextView fields that
        // init() assigns.
        getTotal();
    }

    private void init() {
        back = (LImageButton) findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTeamStatisticsActivity.this.finish();
                MyTeamStatisticsActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("统计");

        totalMoney = (TextView) findViewById(R.id.myteamstatistics_totalmoney);
        totalDeal = (TextView) findViewById(R.id.myteamstatistics_totaldeal);
        monthDeal = (TextView) findViewById(R.id.myteamstatistics_monthdeal);
        monthUp = (TextView) findViewById(R.id.myteamstatistics_monthup);
        monthArrvice = (TextView) findViewById(R.id.myteamstatistics_montharrvice);
        monthDown = (TextView) findViewById(R.id.myteamstatistics_monthdown);
    }

    private void getTotal(){
        showWaitDialog();
        // Credentials come from the private "user_identity" preferences; any missing key reads as
        // an empty string, and the request is still sent with that empty value.
        SharedPreferences sp = this.getSharedPreferences("user_identity", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String agentId = sp.getString("agentId", "");
        String secret = sp.getString("secret", "");

        RequestParams params = new RequestParams();
        params.put("api_key", token);
        params.put("agentId", agentId);

        // The signature covers only api_key and agentId, because it is computed before api_sign is
        // put; adding api_sign first would change params.toString() and the digest.
        String sign = MD5Util.MD5(params.toString()+secret);
        params.put("api_sign", sign);

        HttpUtil.post("https://m.api.example/agent/getMemberTradeData", params, new HttpUtil.ResponseHandle() {
            @Override
            public void onSuccess(String json) {
                Logs.i("getTotal-------interface", "确认json - > " + json);
                // The dialog is hidden before parsing, so a JSONException below still leaves the
                // screen usable, with the fields keeping their layout text.
                hideWaitDialog();
                try {
                    // getJSONObject throws if "data" is absent or not an object; the catch then
                    // skips every setText call below.
                    JSONObject jo = new JSONObject(json).getJSONObject("data");
                    // optString yields "" for a missing key, so a reply without "totalCom" shows
                    // only the "￥" prefix, and other missing counts show blank.
                    String total_money = jo.optString("totalCom");
                    String month_deal = jo.optString("thisMonthOrderTotal");
                    String total_deal = jo.optString("orderTotal");
                    String month_up = jo.optString("thisMonthRecordTotal");
                    String month_arrive = jo.optString("thisMonthArrivalTotal");
                    String month_down = jo.optString("thisMonthCheckoutTotal");

                    totalMoney.setText("￥"+total_money);
                    totalDeal.setText(total_deal);
                    monthDeal.setText(month_deal);

                    monthUp.setText(month_up);
                    monthArrvice.setText(month_arrive);
                    monthDown.setText(month_down);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, ErrorCode errorCode, String msg, int statusCode) {
                // On failure nothing is written to the fields, so they keep whatever the layout
                // defines.
                hideWaitDialog();
                Logs.e("login-------interface------error", "errorcode: " + errorCode.toString() + "msg: " + msg);
            }
        });
    }
}
