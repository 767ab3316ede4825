/*
 * Shows the agent's income totals: on creation it sends one MD5-signed request with the stored
 * credentials and fills the total, team and personal income views from the reply. The personal
 * figure is not read from the reply; it is derived as total minus team. A failure shows the
 * returned message in a toast.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Context;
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

public class IncomeStatisticsActivity extends BaseActivity {

	private TextView title;
	private LImageButton backButton;
	private TextView totalIncome;// 总收益
	private TextView myIncome;// 我的收益
	private TextView teamIncome;// 团队收益

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incomestatistics_activity);
		init();
		// Must run after init, because the success callback writes into the TextViews that init
		// looks up.
		getIncomeStatisticsList();// 获取收益统计列表
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("收益统计");
		backButton = (LImageButton) findViewById(R.id.title_allpage_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		totalIncome = (TextView) findViewById(R.id.incomestatistics_totalincome);
		myIncome = (TextView) findViewById(R.id.incomestatistics_myincome);
		teamIncome = (TextView) findViewById(R.id.incomestatistics_teamincome);

	}

	/**
	 * 统计接口
	 * 
	 */
	private void getIncomeStatisticsList() {
		showWaitDialog();

		SharedPreferences sharedPreferences = getSharedPreferences(
				"user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");
		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		// The signature covers api_key and agentId only and is taken before api_sign is added.
		String sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", sign);
		HttpUtilS.post("https://m.api.shop.example/agent/getAgentIncome", params,
				new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						Logs.i("login-------interface", "确认json - > " + json);
						hideWaitDialog();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(json);
							// optJSONObject returns null when "data" is missing or not an object;
							// the three views then keep the layout's text.
							JSONObject dataObject = jsonObject.optJSONObject("data");
							if (dataObject != null) {
								// optInt returns 0 for a missing key and truncates a decimal
								// value, so 12.9 is shown as 12.
								int totalMoney = dataObject.optInt("persion_total_money");
								int teamMoney = dataObject.optInt("offline_total_money");
								totalIncome.setText(totalMoney + "");
								teamIncome.setText(teamMoney + "");
								// Personal income is total minus team, for example 500 and 120
								// give 380; a team value above the total gives a negative figure.
								myIncome.setText(totalMoney-teamMoney+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, ErrorCode errorCode,
							String msg) {
						hideWaitDialog();
						Logs.e("login-------interface------error",
								"errorcode: " + errorCode.toString() + "msg: "
										+ msg);
						// The toast shows whatever message the failure callback received, which
						// may be empty.
						Toast.makeText(IncomeStatisticsActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

}
