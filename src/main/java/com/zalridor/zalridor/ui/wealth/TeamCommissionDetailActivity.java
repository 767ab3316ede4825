/*
 * Shows one team commission record. init reads the id from the intent extra "teamcommissionlv_id"
 * and binds the views. getTeamCommissionDetailList then signs and posts a request for that id and
 * fills five text views from the returned data object. A failed request is only logged.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class TeamCommissionDetailActivity extends BaseActivity {

	private LImageButton back;
	private TextView title;
	private TextView name;
	private TextView number;
	private TextView time;
	private TextView commission;
	private TextView ticheng;
	/**
	 * Set in init from the intent extra and sent as commissionId in the request.
	 */
	private String commissionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teamcommissiondetail_activity);
		init();
		// Runs after init, which sets commissionId and the text views that the response handler
		// writes to.
		getTeamCommissionDetailList();
	}

	private void init() {
		String id = getIntent().getStringExtra("teamcommissionlv_id");
		// A null extra only shows a toast. The title, back button and fields are then not bound,
		// and commissionId stays null.
		if (id==null) {
			Toast.makeText(this, "请求id没有传过来。", Toast.LENGTH_SHORT).show();
		}else {
			commissionId = id;
			title = (TextView) findViewById(R.id.title_allpage_tv);
			title.setText("团队佣金详情");
			back = (LImageButton) findViewById(R.id.title_allpage_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			});
			name = (TextView) findViewById(R.id.teamcommissiondetail_name);
			number = (TextView) findViewById(R.id.teamcommissiondetail_number);
			time = (TextView) findViewById(R.id.teamcommissiondetail_time);
			commission = (TextView) findViewById(R.id.teamcommissiondetail_commission);
			ticheng = (TextView) findViewById(R.id.teamcommissiondetail_ticheng);
		}
	}

	/**
	 * 获取团队佣金详情
	 */
	private void getTeamCommissionDetailList() {
		showWaitDialog();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity",
				MODE_PRIVATE); // 私有数据
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("commissionId", commissionId);
		params.put("agentId", agentId);
		// api_sign is computed from the string form of the three parameters above plus the secret
		// and only then added, so it is not part of its own digest.
		String api_sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", api_sign);
		HttpUtilS.post("https://m.api.app.example/commission/getOfflineCommissionDetail",
				params, new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						Logs.i("login-------interface", "确认json - > " + json);
						hideWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A missing or non-object "data" gives null and leaves the screen
							// unchanged.
							JSONObject jsondata = jsonObject.optJSONObject("data");
							if (jsondata != null) {
								jsondata.optString("totalCommission");
								String customer_name = jsondata.optString("customer_name");
								String phone = jsondata.optString("phone");
								String add_time = jsondata.optString("add_time");
								String order_sn = jsondata.optString("order_sn");
								jsondata.optString("order_id");
								String order_money = jsondata.optString("order_money");
								String offline_commission = jsondata.optString("offline_commission");
								
								// optString returns an empty string for a missing key, so each
								// label still appears with a blank value. order_money gets the
								// unit 万元, and offline_commission gets 元, e.g. "80" shows as
								// "80元".
								name.setText("团队成员:"+customer_name+"("+phone+")");
								number.setText("成交编号:"+order_sn);
								time.setText("成交时间:"+add_time);
								commission.setText("房屋成交价:"+order_money+"万元");
								ticheng.setText(offline_commission+"元");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, ErrorCode error_code,
							String msg) {
						hideWaitDialog();
						// The code and the message are logged as two separate entries; the user
						// sees nothing beyond the wait dialog closing.
						Logs.e("login-------interface------error",
								"errorcode: " + error_code.toString());
						Logs.e("login-------interface------error",
								"msg: " + msg);
					}
				});
	}
}
