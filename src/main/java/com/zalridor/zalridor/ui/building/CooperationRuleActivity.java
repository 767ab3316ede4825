/*
 * Shows the cooperation terms for one project: it reads the project id from the launching intent,
 * binds the title bar and seven text fields, then posts a signed request and fills those fields
 * from the reply's data object. The request is signed by hashing the parameters with the API
 * secret appended, so every parameter must be put before the hash is taken. The bounty shown
 * depends on the user's type and state, read from the user_identity preferences. Every other field
 * falls back to a no-data placeholder when its value is empty.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目合作规则
 */
public class CooperationRuleActivity extends BaseActivity {

	private TextView title;
	private TextView commissionAmount;	//赏金
	private TextView cooperationPeriod;	//合作时间
	private TextView activeFavor;		//特惠活动
	private TextView commissionType;	//拿佣方式
	private TextView checkCondition;	//结账条件
	private TextView commissionFinishTime;	//结佣时间
	/**
	 * Sent as projectId. It stays null when the extra is an empty string.
	 */
	private String buildingDetailId;	//楼盘id
	private LImageButton back;
	private TextView cooperationEndTime;//合作截止
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperationrule_activity);
		
		init();
	}

	/** 
	* @Description: 初始化
	 */
	private void init() {
		Intent intent = getIntent();
		// The id is copied only when the extra is non-empty; otherwise the field keeps its null
		// default.
		if (!intent.getStringExtra("buildingItemId").isEmpty()) {
			this.buildingDetailId = intent.getStringExtra("buildingItemId");
		}
		
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("合作规则");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		commissionAmount = (TextView) findViewById(R.id.cooperationrule_yj);
		cooperationPeriod = (TextView) findViewById(R.id.cooperationrule_hzsj);
		cooperationEndTime = (TextView) findViewById(R.id.cooperationrule_rgjz);
		activeFavor = (TextView) findViewById(R.id.cooperationrule_tghd);
		commissionType = (TextView) findViewById(R.id.cooperationrule_jyfs);
		checkCondition = (TextView) findViewById(R.id.cooperationrule_cjtj);
		commissionFinishTime = (TextView) findViewById(R.id.cooperationrule_jysj);
		// Called only after every view lookup, because the response handler writes into these
		// fields.
		getCorp();
	}
	
	/** 
	* @Title: getCorp
	* @Description: 获取合作规则
	 */
	private void getCorp() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		// MD5 of the parameters' string form followed by the secret. It is taken before api_sign
		// is added, so the hash covers only api_key and projectId.
		String apiSign = MD5Util.MD5(params.toString()+Config.api_secret);
		params.put("api_sign", apiSign);
		HttpUtil.post("https://m.api.example/project/corp", params, new HttpUtil.ResponseHandle() {
			
			@Override
			public void onSuccess(String content) {
				hideWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A reply without data throws JSONException and shows nothing; one without
					// commission shows the other terms, with no amount.
					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject commission = data.optJSONObject("commission");
					// optString returns an empty string for a missing key, so the empty checks
					// below also cover an absent amount.
					String free = commission == null ? "" : commission.optString("free");
					String registed = commission == null ? "" : commission.optString("registed");
					
					SharedPreferences sp =getSharedPreferences("user_identity", 0);   
					
					// Both default to empty, which matches neither type branch, so in that case
					// the bounty field is left untouched.
					String state = sp.getString("state", "");
					String type = sp.getString("type", "");
					
					/**
					 * 判断身份信息，对应显示赏金
					 */
					if (type.equals("2")) {
						
						if (state.equals("0")) {
							if (registed.isEmpty()) {
								commissionAmount.setText("无数据");
							}else {
								commissionAmount.setText(registed);
							}
						}else {
							if (free.isEmpty()) {
								commissionAmount.setText("无数据");
							}else {
								commissionAmount.setText(free);
							}
						}

					}else if (type.equals("1")) {
						// Type 1 shows the free amount only in state 0, and with no empty
						// fallback, so an empty value blanks the field.
						if (state.equals("0")) {
							commissionAmount.setText(free);
						}
					}
					
					
					String corpSt = data.optString("corp_st");
					String corpEt = data.optString("corp_et");
					// The period needs both ends. A start of A and an end of B display A至B, and if
					// either is missing the placeholder is shown.
					if (corpSt.isEmpty()||corpEt.isEmpty()) {
						cooperationPeriod.setText("无数据");
					}else {
						cooperationPeriod.setText(corpSt+"至"+corpEt);
					}
					
					// This field depends on corp_et alone, so it can show a value while the period
					// shows the placeholder.
					if (corpEt.isEmpty()) {
						cooperationEndTime.setText("无数据");
					}else {
						cooperationEndTime.setText(corpEt);
					}
					
					
					String commisionType = data.optString("commission_type");
					if(commisionType.isEmpty()){
						commissionType.setText("无数据");
					}else {
						commissionType.setText(commisionType);
					}
					
					String activeFavor = data.optString("active_favor");
					if(activeFavor.isEmpty()){
						// Qualified with the outer instance because the local activeFavor string
						// shadows the field.
						CooperationRuleActivity.this.activeFavor.setText("无数据");
					}else {
						CooperationRuleActivity.this.activeFavor.setText(activeFavor);
					}
					
					String checkCondition = data.optString("check_condition");
					if(checkCondition.isEmpty()){
						CooperationRuleActivity.this.checkCondition.setText("无数据");
					}else {
						CooperationRuleActivity.this.checkCondition.setText(checkCondition);
					}
					
					String finishTime = data.optString("commission_finish_time");
					if(finishTime.isEmpty()){
						commissionFinishTime.setText("无数据");
					}else {
						commissionFinishTime.setText(finishTime);
					}
				} catch (JSONException e) {
					// The exception is only logged; the screen stays open with the layout's
					// default text.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, ErrorCode errorCode, String msg, int statusCode) {
				// On failure only the dialog closes, and the fields keep their layout text.
				hideWaitDialog();
			}
		});
	}
}
