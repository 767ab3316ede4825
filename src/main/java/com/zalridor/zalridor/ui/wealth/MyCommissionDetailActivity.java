/*
 * Shows one commission record picked from a list. onCreate binds the views in init, then calls
 * getMyCommissionDetailList. That method signs a request with the stored identity values, posts
 * it, and writes the fields of the returned data object into the bound text views. The record id
 * arrives as the intent extra "mycommissionlv_id" and is kept in commissionId for the request.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

/**
 *  我的佣金 列表item点击  到佣金详细页面
 */
public class MyCommissionDetailActivity extends BaseActivity {
	private LImageButton back;// 返回
	private TextView title;
	private TextView nameandtel;
	private TextView time;
	private TextView commission;
	private TextView buildingname;
	private TextView rateofprogress;
	private TextView price;
	private TextView orderid;
	/**
	 * Id of the record to fetch. It is set in init from the intent extra and read by
	 * getMyCommissionDetailList, so init must run first.
	 */
	private String commissionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycommissiondetail_activity);
		init();
		// Called after init so that commissionId and the text views are set before the request is
		// built and the response is shown.
		getMyCommissionDetailList();
	}
	/**
	 * 读取传入的佣金id并初始化标题栏和控件
	 */
	private void init() {
		String id = getIntent().getStringExtra("mycommissionlv_id");
		// The title, back button and fields are bound only for a non-empty id; with an empty id
		// nothing here is bound.
		if (!id.isEmpty()) {
			commissionId = id;
			title = (TextView) findViewById(R.id.title_allpage_tv);
			title.setText("成交详情");
			back = (LImageButton) findViewById(R.id.title_allpage_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					// Plays the reverse of the opening slide, left_in with right_out.
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			});
			nameandtel = (TextView) findViewById(R.id.mycommissiondetail_nameandtel);
			time = (TextView) findViewById(R.id.mycommissiondetail_time);
			commission = (TextView) findViewById(R.id.mycommissiondetail_commission);
			buildingname = (TextView) findViewById(R.id.mycommissiondetail_buildingname);
			rateofprogress = (TextView) findViewById(R.id.mycommissiondetail_rateofprogress);
			price = (TextView) findViewById(R.id.mycommissiondetail_price);
			orderid = (TextView) findViewById(R.id.mycommissiondetail_orderid);
		}
		
	}
	/**
	 * 获取我的佣金详情列表
	 */
	private void getMyCommissionDetailList() {
		// Both onSuccess and onFailure hide the wait dialog, so either outcome closes it.
		showWaitDialog();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity",
				MODE_PRIVATE); // 私有数据
		// Missing preferences fall back to empty strings, so the request is still sent, with empty
		// values.
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("commissionId", commissionId);
		params.put("agentId", agentId);
		// The digest is taken before api_sign is added, so it covers the string form of the three
		// parameters above followed by the secret.
		String api_sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", api_sign);
		HttpUtilS.post("https://m.api.app.example/commission/getCommissionDetail",
				params, new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						Logs.i("login-------interface", "确认json - > " + json);
						hideWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// optJSONObject returns null when "data" is missing or is not an
							// object; the screen is then left unchanged and no exception is
							// raised.
							JSONObject jsondata = jsonObject.optJSONObject("data");
							if (jsondata != null) {
								// optString gives an empty string for a missing key, so an absent
								// field shows as a blank part of its label.
								String totalCommission = jsondata.optString("totalCommission");
								String order_sn = jsondata.optString("order_sn");
								String customer_name = jsondata.optString("customer_name");
								String phone = jsondata.optString("phone");
								String add_time = jsondata.optString("add_time");
								String order_money = jsondata.optString("order_money");
								String project_name = jsondata.optString("project_name");
								String progress = jsondata.optString("progress");
								nameandtel.setText("客        户："+customer_name+"("+phone+")");
								time.setText("成交时间："+add_time);
								commission.setText(totalCommission);
								buildingname.setText("楼        盘："+project_name);
								// progress becomes a percentage, e.g. "40" shows as "40%";
								// order_money gets the unit 万, e.g. "120" shows as "120万".
								rateofprogress.setText(progress + "%");
								price.setText("成  交  价："+order_money + "万");
								orderid.setText(order_sn);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, ErrorCode error_code,
							String msg) {
						// A failure is only logged with its error code and message; nothing is
						// shown to the user.
						hideWaitDialog();
						Logs.e("login-------interface------error",
								"errorcode: " + error_code.toString() + "msg: "
										+ msg);
					}
				});
	}
}
