/*
 * Runs the first of two withdrawal screens: the user types an amount, and the Next button picks a
 * path from the "intent_way" extra of the starting Intent. For "from_inputbtn" or
 * "from_installbtn", checkCashBalance asks the server about the amount. A reply whose data is 1
 * opens TransferAccountsToBankSActivity with the amount and closes this screen. For
 * "from_banklist", a confirmation dialog leads to confirmBankId, which files the withdrawal
 * against the bank id passed in the extras. Both requests read token, agentId and secret from the
 * "user_identity" preferences and sign the parameters with an MD5 over them followed by the
 * secret.
 */
package com.zalridor.zalridor.ui.wealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富的转账到银行卡第1页
 */
public class TransferAccountsToBankActivity extends BaseActivity{

	private LImageButton back;
	private TextView title;

	private TextView checkBtn;
	private LButton nextBtn;
	private EditText priceEt;
	private TextView telTv;
	/**
	 * Holds the amount text read at the latest Next click; the bank-list dialog's confirm button
	 * reads this field when it is pressed.
	 */
	private String money;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it lives exactly as
	 * long as this screen.
	 */
	private CloseReceiver closeReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transferaccountstobank_activity);
		
		//广播接收
		closeReceiver = new CloseReceiver();
		// The receiver gets only broadcasts with this action string; the matching
		// unregisterReceiver call in onDestroy must stay paired with this registration.
		IntentFilter filterSecond = new IntentFilter("ui.TransferAccountsToBankSecond.CloseReceiver");
		registerReceiver(closeReceiver, filterSecond);

		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_allpage_tv);
		// The title marks this as step 1 of 2; the second page sets "2/2".
		title.setText("转账到银行卡1/2");

		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TransferAccountsToBankActivity.this.finish();
				// Called right after finish so the given animations apply to this screen's closing
				// transition.
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		priceEt = (EditText) findViewById(R.id.transferaccountstobank_priceet);

		checkBtn = (TextView) findViewById(R.id.transferaccountstobank_checkbtn);
		checkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the tax table screen as a plain start; nothing is returned to this screen.
				Intent i = new Intent(TransferAccountsToBankActivity.this,TaxTableActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});
		nextBtn = (LButton) findViewById(R.id.transferaccountstobank_nextbtn);
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount is read at click time, so edits made after an earlier rejection are
				// picked up.
				money = priceEt.getText().toString();

				Bundle bundle = new Bundle();
				bundle = getIntent().getExtras();
				String intentFrom = bundle.getString("intent_way");
				// These three extras are used only on the "from_banklist" path, for the dialog
				// text and the request.
				final String bankNo = bundle.getString("assetscash_bankno");
				final String realName = bundle.getString("assetscash_realname");
				final String bankId = bundle.getString("assetscash_bankid");

				// Only the exact strings "0" and "" are rejected here and the field is cleared;
				// other text such as "0.5" goes on to the server unchanged.
				if (money.equals("0")|| money.equals("")) {
					Toast.makeText(TransferAccountsToBankActivity.this,"请输入有效提现金额！", Toast.LENGTH_SHORT).show();
					priceEt.setText("");
				} else {
					// An "intent_way" value other than these three leads to no action at all after
					// a valid amount.
					if (intentFrom.equals("from_inputbtn")|| intentFrom.equals("from_installbtn")){
						checkCashBalance(money);
					} else if (intentFrom.equals("from_banklist")) {
						// The dialog shows the amount, the holder name and the card number from
						// the extras; only the confirm button sends the request, and cancel just
						// closes the dialog.
						AlertDialog dialog = new AlertDialog.Builder(TransferAccountsToBankActivity.this).setMessage("您确定将"+ money+ "(税前)转账到"+ realName+ "储蓄卡("+ bankNo+ ")中吗？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface paramDialogInterface,int paramInt) {
										confirmBankId(money, bankId);
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface paramDialogInterface,int paramInt) {
									}
								}).create();
						dialog.show();
					}
				}
			}
		});
		telTv = (TextView) findViewById(R.id.transferaccountstobank_tel);
	}

	/** 检查余额是否足够，足够则进入第2页 */
	private void checkCashBalance(final String money) {
		// Each callback below starts with hideWaitDialog, so both the success and the failure path
		// clear this dialog.
		showWaitDialog();
		// Missing entries default to empty strings, and the request is still built and sent with
		// them.
		SharedPreferences shre = getSharedPreferences("user_identity",Context.MODE_PRIVATE);
		String token = shre.getString("token", "");
		String agentId = shre.getString("agentId", "");
		String secret = shre.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("money", money);
		// The signature is taken over the parameters' string form plus the secret before api_sign
		// is added, so api_sign is not part of what it signs.
		String api_sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", api_sign);

		HttpUtilS.post("https://m.api.example/agent/checkCashBalance",params, new ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("login-------interface", "确认json - > " + json);
				hideWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(json);
						// optInt yields 0 when "data" is missing or not a number; only 1 moves on,
						// and any other value, for example 0, leaves this screen open with no
						// message.
						int data = jsonObject.optInt("data");
						if (data == 1) {
							Intent i = new Intent(TransferAccountsToBankActivity.this,TransferAccountsToBankSActivity.class);
							Bundle bundle = new Bundle();
							// The second page reads the amount back under this same
							// "stepone_money" key.
							bundle.putString("stepone_money", money);
							i.putExtras(bundle);
							startActivity(i);
							
							// This page is finished once the second opens, so going back from the
							// second page skips it.
							TransferAccountsToBankActivity.this.finish();
							overridePendingTransition(R.anim.right_in,R.anim.left_out);
						}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only printed; the wait dialog has already
					// been hidden.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, ErrorCode errorCode,String msg) {
				hideWaitDialog();
				Logs.e("login-------interface------error","errorcode: " + errorCode.toString() + "msg: "+ msg);
				// The server's reason is shown, for example an insufficient balance.
				Toast.makeText(TransferAccountsToBankActivity.this,msg, Toast.LENGTH_SHORT).show();
				// The amount field is cleared on failure, so the user must type a new amount.
				priceEt.setText("");
			}
		});
	}

	/**
	 * Files the withdrawal for an already known bank card, sending its id as "rbankId" instead of
	 * the card details that the second page sends.
	 */
	private void confirmBankId(String money, String bankId) {
		showWaitDialog();
		SharedPreferences shre = getSharedPreferences("user_identity",Context.MODE_PRIVATE);
		String token = shre.getString("token", "");
		String agentId = shre.getString("agentId", "");
		String secret = shre.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("money", money);
		params.put("rbankId", bankId);
		String api_sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", api_sign);

		// The same endpoint serves the second page, which sends branch, card number, holder name,
		// bank and city instead of rbankId.
		HttpUtilS.post("https://m.api.example/agent/addRequestCashMoney",params, new ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("confirmBankId-------interface", "确认json - > " + json);
				hideWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(json);
						int data = jsonObject.optInt("data");
						// This shows the raw "data" value; the success dialog below opens only
						// for 1, as in the first step.
						Toast.makeText(TransferAccountsToBankActivity.this,String.valueOf(data), Toast.LENGTH_SHORT).show();
						// Any value other than 1, including 0 from a missing field, ends here with
						// the failure toast and no dialog.
						if (data != 1) {
							Toast.makeText(TransferAccountsToBankActivity.this,"提现申请失败！", Toast.LENGTH_SHORT).show();
							return;
						}
						
						AlertDialog dialog = new AlertDialog.Builder(TransferAccountsToBankActivity.this)
						.setMessage("成功提交储蓄卡转账申请！我们将尽快对您的申请进行审核")
								.setPositiveButton("查看提现记录",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface paramDialogInterface,int paramInt) {
										
										// The records screen is started before the broadcast is
										// sent and this screen is finished.
										Intent i = new Intent(TransferAccountsToBankActivity.this, CashRecordsActivity.class);
										startActivity(i);
										
										//closereceiver
										Intent closeIntent = new Intent();
										// Any receiver registered for this action string gets this
										// broadcast.
										closeIntent.setAction("ui.TransferAccountsToBank.CloseReceiver");
										sendBroadcast(closeIntent);
										TransferAccountsToBankActivity.this.finish();
									}
								}).setNegativeButton("确认",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface paramDialogInterface,int paramInt) {
										// This button closes the screen with the default
										// transition, with no custom animation.
										TransferAccountsToBankActivity.this.finish();
									}
								}).create();
						dialog.show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, ErrorCode errorCode,String msg) {
				hideWaitDialog();
				Logs.e("login-------interface------error","errorcode: " + errorCode.toString() + "msg: "+ msg);
				// Unlike the balance check, a failure here keeps the typed amount in the field.
				Toast.makeText(TransferAccountsToBankActivity.this,msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(closeReceiver);
		
	}
}
