/*
 * Runs the second withdrawal screen, which gathers a new bank card's details for the amount that
 * the first page passed under "stepone_money". The bank and the city are picked in
 * BankListActivity and AreaActivity, both started for a result. onActivityResult shows each name
 * and stores its id in bankId or cityId. Confirm checks that the form is complete and asks the
 * user to confirm, then setConfirmBankMsg posts a signed withdrawal request built from the stored
 * credentials and the form. A reply whose data is 1 opens a dialog that leads to the cash records
 * or simply closes the screen.
 */
package com.zalridor.zalridor.ui.wealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.HttpUtilS.ResponseHandle;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.building.AreaActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富的转账到银行卡，进入下一步后的第2页
 */
public class TransferAccountsToBankSActivity extends BaseActivity {

	private LImageButton back;
	private TextView title;
	private CheckBox checkBox;
	private EditText bankNameEt;
	private EditText cardNoEt;
	private EditText nameEt;
	private TextView bankTv;
	private TextView cityTv;
	private RelativeLayout bankRl;
	private RelativeLayout cityRl;
	private LButton confirmBtn;

	/**
	 * The two request codes must differ, since onActivityResult tells the bank picker and the city
	 * picker apart only by them.
	 */
	private static final int REQUESTBANKCODE = 1;
	private static final int REQUESTAREACODE = 2;
	/**
	 * Both stay null until the matching picker returns RESULT_OK, and they are sent in the request
	 * as they stand.
	 */
	private String bankId;
	private String cityId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that returns without RESULT_OK leaves the earlier name and id untouched.
		switch (requestCode) {
		case REQUESTBANKCODE:
			if (resultCode == RESULT_OK) {
				// Name and id come from the same result Intent, so the shown bank text and the
				// stored bankId change together.
				String bank_name = data.getStringExtra("BANKLIST_BANK_NAME");
				String bank_id = data.getStringExtra("BANKLIST_BANK_ID");
				bankTv.setText(bank_name);
				bankId = bank_id;
			}
			break;
		case REQUESTAREACODE:
			if (resultCode == RESULT_OK) {
				String city_name = data.getStringExtra("AREA_CITY_NAME");
				String city_id = data.getStringExtra("AREA_CITY_ID");
				// As with the bank, the city id and its shown name are set from one result.
				cityId = city_id;
				cityTv.setText(city_name);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transferaccountstobanks_activity);
		init();

	}

	private void init() {

		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();
		// Read once and captured as final, so the confirm dialog and the request both use the
		// amount passed from the first page.
		final String money = bundle.getString("stepone_money");

		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("转账到银行卡2/2");

		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TransferAccountsToBankSActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		checkBox = (CheckBox) findViewById(R.id.transferaccountstobanks_cb);
		bankNameEt = (EditText) findViewById(R.id.transferaccountstobanks_bankname);
		cardNoEt = (EditText) findViewById(R.id.transferaccountstobanks_cardno);
		nameEt = (EditText) findViewById(R.id.transferaccountstobanks_name);
		confirmBtn = (LButton) findViewById(R.id.transferaccountstobanks_confirmbtn);
		// The listener reads cityTv and bankTv only when clicked, after init has also assigned
		// them further down.
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// All five fields must be non-empty and the card number must have at least 16
				// characters, so a 15-digit number is rejected; the bank and city texts are filled
				// by the pickers' results.
				if ((cityTv.getText().toString().equals("") == false) && (cardNoEt.getText().toString().equals("") == false)
						&& (cardNoEt.getText().toString().length() >= 16)
						&& (bankTv.getText().toString().equals("") == false)
						&& (bankNameEt.getText().toString().equals("") == false)
						&& (nameEt.getText().toString().equals("") == false)) {

					// The dialog repeats the amount and the card number as typed; only its confirm
					// button sends the request.
					AlertDialog dialog = new AlertDialog.Builder(TransferAccountsToBankSActivity.this).setMessage("您确定将"	+ money+ "(税前)转账到储蓄卡(" + cardNoEt.getText().toString()+ ")中吗？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramDialogInterface,int paramInt) {
									setConfirmBankMsg(money);
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramDialogInterface,int paramInt) {
								}
							}).create();
					dialog.show();
				} else {
					// Every failed check gives this one generic message, without naming the
					// missing field.
					Toast.makeText(TransferAccountsToBankSActivity.this,"信息不够完整，无法上传确认！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		bankTv = (TextView) findViewById(R.id.transferaccountstobanks_banktv);
		bankRl = (RelativeLayout) findViewById(R.id.transferaccountstobanks_bank);
		bankRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(TransferAccountsToBankSActivity.this,BankListActivity.class);
				// The result comes back to onActivityResult under REQUESTBANKCODE.
				startActivityForResult(i, REQUESTBANKCODE);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		cityTv = (TextView) findViewById(R.id.transferaccountstobanks_citytv);
		cityRl = (RelativeLayout) findViewById(R.id.transferaccountstobanks_city);
		cityRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(TransferAccountsToBankSActivity.this,
						AreaActivity.class);
				// The result comes back to onActivityResult under REQUESTAREACODE.
				startActivityForResult(i, REQUESTAREACODE);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});

	}

	/**
	 * Shows the wait dialog, which each callback hides first, then sends the amount and the form
	 * fields to the withdrawal endpoint.
	 */
	private void setConfirmBankMsg(String money) {
		showWaitDialog();
		SharedPreferences shre = getSharedPreferences("user_identity",Context.MODE_PRIVATE);
		String token = shre.getString("token", "");
		String agentId = shre.getString("agentId", "");
		String secret = shre.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("money", money);
		// A checked box sends status "0" and an unchecked one sends "1".
		params.put("status", checkBox.isChecked() == true ? "0" : "1");
		params.put("branchName", bankNameEt.getText().toString());
		params.put("cardNo", cardNoEt.getText().toString());
		params.put("accountName", nameEt.getText().toString());
		params.put("bankId", bankId);
		params.put("cityId", cityId);

		// All fields, including bankId and cityId, are added before signing; api_sign is added
		// last, so it is not part of the signed string.
		String api_sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", api_sign);

		// This is the same endpoint that the first page's bank-list path uses, here with the full
		// card details instead of rbankId.
		HttpUtilS.post("https://m.api.example/agent/addRequestCashMoney",params, new ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("成功提交储蓄卡转账申请！", "确认json-> " + json);
				hideWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only a "data" of 1 shows the success dialog.
					int data = jsonObject.optInt("data");
					if (data != 1) {
						Toast.makeText(TransferAccountsToBankSActivity.this,"提现申请失败！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					AlertDialog dialog = new AlertDialog.Builder(TransferAccountsToBankSActivity.this).setMessage("成功提交储蓄卡转账申请！我们将尽快对您的申请进行审核，佣金将在次月1到15号发放")
									.setPositiveButton("查看提现记录",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface paramDialogInterface,int paramInt) {
											
											// The records screen opens, this screen is finished,
											// and the broadcast goes out afterward.
											Intent i = new Intent(TransferAccountsToBankSActivity.this, CashRecordsActivity.class);
											startActivity(i);
											TransferAccountsToBankSActivity.this.finish();
											
											//closereceiver transfer first
											Intent closeIntent = new Intent();
											// Any receiver registered for this action string gets
											// the broadcast.
											closeIntent.setAction("ui.TransferAccountsToBank.CloseReceiver");
											sendBroadcast(closeIntent);

										}
									}).setNegativeButton("确定",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface paramDialogInterface,int paramInt) {
											TransferAccountsToBankSActivity.this.finish();
											// This closes the screen with the same back animation
											// as the title bar's back button.
											overridePendingTransition(R.anim.left_in,R.anim.right_out);
										}
									}).create();
					dialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, ErrorCode errorCode,String msg) {
				// The form fields are left as typed, so the user can correct them and confirm
				// again.
				hideWaitDialog();
				Logs.e("login-------interface------error","errorcode: " + errorCode.toString() + "msg: "+ msg);
				// The server's reason is shown, for example that the withdrawing name and the
				// verified name differ.
				Toast.makeText(TransferAccountsToBankSActivity.this,msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
