/*
 * Shows the details of one withdrawal request. init reads the request id from the
 * cashRecordsItem_id extra, then getCashRecordsDetail posts it as requestId with a signature and
 * fills the text views from the response's data object. The status code picks a state label and an
 * explanatory note, and for status 3 the note includes the amount. When data is absent or the JSON
 * fails to parse, the views keep their layout text.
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
 * 提现记录详情
 *
 */
public class CashRecordsDetailActivity extends BaseActivity {
	/*Xml实体*/
	private TextView title;
	private LImageButton back;

	private TextView serialNumber;
	private TextView commission;
	private TextView time;
	private TextView bankNo;
	private TextView state;
	private TextView stateNote;

	/*intent*/
	private String cashRecordsDetailId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashrecordsdetail_activity);
		init();
		// init runs first so cashRecordsDetailId and the views are set before the request is built
		// and the callback fills them.
		getCashRecordsDetail();

	}

	private void init() {

		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("提现详情");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		serialNumber = (TextView) findViewById(R.id.cashrecordsdetail_serialNumber);
		commission = (TextView) findViewById(R.id.cashrecordsdetail_commission);
		bankNo = (TextView) findViewById(R.id.cashrecordsdetail_bankno);
		time = (TextView) findViewById(R.id.cashrecordsdetail_time);
		state = (TextView) findViewById(R.id.cashrecordsdetail_state);
		stateNote = (TextView) findViewById(R.id.tvtvtv);


		String id = getIntent().getStringExtra("cashRecordsItem_id");
		// An empty extra leaves cashRecordsDetailId at its null default, and that value is still
		// put as requestId.
		if (!id.isEmpty())
			cashRecordsDetailId = id;

	}


	//获取提现记录详情
	private void getCashRecordsDetail() {
		showWaitDialog();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity", MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("requestId", cashRecordsDetailId);

		// Signed before api_sign is added, so the signature covers api_key and requestId followed
		// by the secret.
		String api_sign = MD5Util.MD5(params.toString() + secret);

		params.put("api_sign", api_sign);
		HttpUtilS.post("https://m.api.service.example/agent/getRequestCashDetail", params, new HttpUtilS.ResponseHandle() {
			@Override
			public void onSuccess(String str) {
				Logs.i("login-------interface", "确认json - > " + str);
				hideWaitDialog();

				try {

				/*get the json object data */
					JSONObject rootObject = new JSONObject(str);
					// optJSONObject returns null when data is missing or not an object, and then
					// no view is updated.
					JSONObject jsonCashRecordsDetail = rootObject.optJSONObject("data");
					if (jsonCashRecordsDetail != null){
						String serialNoStr = jsonCashRecordsDetail.optString("serial_no");
						String moneyStr = jsonCashRecordsDetail.optString("money");
						String cardNoStr = jsonCashRecordsDetail.optString("card_no");
						String dateTimeStr = jsonCashRecordsDetail.optString("date_time");
						// optString gives "" for a missing key, so status never throws here, and
						// an unknown or empty status leaves state and stateNote unchanged.
						String statusStr = jsonCashRecordsDetail.optString("status");

						// These four fields are set before the status branch, so they appear even
						// for an unrecognized status.
						serialNumber.setText(serialNoStr);
						commission.setText(moneyStr);
						bankNo.setText(cardNoStr);
						time.setText(dateTimeStr);

						if (statusStr.equals("0")){
							state.setText("申请中");
							stateNote.setText("您已发起提现申请，我们将于一个月之内对您的申请进行审核。");
						}else if (statusStr.equals("1")){
							state.setText("未通过审核");
							stateNote.setText("您的提现申请未通过审核。");
						}else if (statusStr.equals("2")){
							state.setText("待转账");
							stateNote.setText("您的提现申请已经通过审核，我们将在7天内完成转账。");
						}else if (statusStr.equals("3")){
							state.setText("已提现");
							stateNote.setText("您的提现申请未通过审核。");
							// This second setText replaces the note just set, so for status 3 the
							// note carries the amount, for example money "100.00" gives
							// 您的100.00元提现(税前)已转账。
							stateNote.setText("您的"+moneyStr + "元提现(税前)已转账。");
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the wait dialog was already hidden before
					// parsing began.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, ErrorCode errorCode, String content) {
				// The failure path only hides the dialog and logs the code and message on two
				// lines; the views keep their layout text.
				hideWaitDialog();
				Logs.e("login-------interface------error", "errorcode: " + errorCode.toString());
				Logs.e("login-------interface------error", "msg: " + content);
			}
		});
	}


}
