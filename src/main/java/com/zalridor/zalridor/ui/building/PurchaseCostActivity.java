/*
 * Shows purchase-cost ranges for one project. init binds the header and five text rows, then calls
 * getFee, which posts a signed request and writes each row from the JSON data object. getFee has
 * to come after the rows are bound because its callback writes to them. Each ranged row needs both
 * its min and max values. If either is empty the row shows 无数据; otherwise the two are joined into
 * a formatted range.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCostActivity extends BaseActivity{

	private LImageButton back;
	private TextView title,downpay,tax,loan,lawyer,other;
	/**
	 * Stays null when the buildingItemId extra is absent; getFee sends it as projectId.
	 */
	private String buildingDetailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchasecost_activity);
		init();
	}

	private void init() {
		Intent intent = getIntent(); 
		if (intent.getStringExtra("buildingItemId") != null) {
			String buildingDetailId = intent.getStringExtra("buildingItemId");
			Logs.e("buildingItemId", buildingDetailId);
			this.buildingDetailId = buildingDetailId;
		}
		
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("购房费用");
		
		back = (LImageButton) findViewById(R.id.title_allpage_back);;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PurchaseCostActivity.this.finish();
				PurchaseCostActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		
		downpay = (TextView) findViewById(R.id.purchasecost_downpay);
		tax = (TextView) findViewById(R.id.purchasecost_tax);
		loan = (TextView) findViewById(R.id.purchasecost_loan);
		lawyer = (TextView) findViewById(R.id.purchasecost_loans);
		other = (TextView) findViewById(R.id.purchasecost_other);
		
		// Called last in init, so every row view already exists when the response callback sets
		// text on it.
		getFee();
	}

	private void getFee() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		// The signature covers api_key and projectId only. api_sign must be added after the MD5 is
		// computed, or it would enter its own signed string.
		String paramsStrMd5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", paramsStrMd5);
		HttpUtil.post("https://api.example/project/fee", params,new HttpUtil.ResponseHandle() {
			@Override
			public void onSuccess(String json) {
				Logs.i("getFee-------interface", "确认json - > " + json);
				hideWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getJSONObject throws JSONException when "data" is missing, so the rows keep
					// their layout defaults.
					JSONObject jsonData = jsonObject.getJSONObject("data");

					// optString gives "" when a key is missing, so either bound absent shows 无数据.
					// Example: min "20" and max "30" display as 总价的20%-30%.
					if(jsonData.optString("down_payment_min").isEmpty() || jsonData.optString("down_payment_max").isEmpty()){
						downpay.setText("无数据");
					}else{
						String downPaymentMin = jsonData.optString("down_payment_min");
						String downPaymentMax = jsonData.optString("down_payment_max");
						downpay.setText("总价的"+downPaymentMin+"%-"+downPaymentMax+"%");
					}

					if(jsonData.optString("tax_min").isEmpty() || jsonData.optString("tax_max").isEmpty()){
						tax.setText("无数据");
					}else{
						String taxMin = jsonData.optString("tax_min");
						String taxMax = jsonData.optString("tax_max");
						// Example: tax_min "1" and tax_max "3" display as 1万-3万,各州税率不同.
						tax.setText(taxMin+"万-"+taxMax+"万,各州税率不同");
					}

					if(jsonData.optString("loan_fee_min").isEmpty() || jsonData.optString("loan_fee_max").isEmpty()){
						loan.setText("无数据");
					}else{
						String loanFeeMin = jsonData.optString("loan_fee_min");
						String loanFeeMax = jsonData.optString("loan_fee_max");
						// Example: loan_fee_min "0.5" and loan_fee_max "1" display as 0.5~1万人民币.
						loan.setText(loanFeeMin+"~"+loanFeeMax+"万人民币");
					}

					if(jsonData.optString("lawyer_fee_min").isEmpty() || jsonData.optString("lawyer_fee_max").isEmpty()){
						lawyer.setText("无数据");
					}else{
						String lawyer_fee_max = jsonData.optString("lawyer_fee_max");
						String lawyer_fee_min = jsonData.optString("lawyer_fee_min");
						// Uses the same min~max format as the loan row.
						lawyer.setText(lawyer_fee_min+"~"+lawyer_fee_max+"万人民币");
					}

					if(jsonData.optString("other_fee").isEmpty()){
						other.setText("无数据");
					}else{
						String other_fee = jsonData.optString("other_fee");
						// A single value, shown exactly as the server sent it.
						other.setText(other_fee);
					}

					
				} catch (JSONException e) { 
					// Parse errors are only printed. Rows written before the throw keep their new
					// text, and the rest keep their layout defaults.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
				// On failure the dialog is dismissed and the error code and message are logged; no
				// row text changes.
				hideWaitDialog();
				Logs.e("login-------interface------error","errorcode: "+code.toString()+"msg: "+msg);
			}
		});
	}

}
