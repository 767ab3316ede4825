/*
 * Lists the agent's saved bank cards and lets the user reach the transfer screen only after a
 * six-digit cash password is accepted by the server. onResume fetches the card list and refills
 * the list that the adapter reads. Tapping a card asks for the password, and on status 0 the
 * transfer screen opens with that card's number, bank id and real name. The add button first asks
 * whether a password exists: a data value of 1 leads to the input dialog and the password check,
 * and a failed request leads to the set-password dialog and then to the transfer screen. Each
 * request is signed the same way, and the broadcast receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.zalridor.zalridor.ui.wealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.AssetsCashItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.GridPasswordView;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsCashActivity extends BaseActivity {

	/**
	 * One instance is registered under two actions in onCreate, so the single unregisterReceiver
	 * call in onDestroy removes both registrations.
	 */
	private CloseReceiver closeReceiver;

	private LImageButton back;
	private TextView title;
	private RelativeLayout button;
	private ScrollView scrollView;

	private NoScrollListview listView;

	/**
	 * The adapter holds this same list object. getAssetsCashList clears and refills it in place
	 * rather than replacing it, so the adapter keeps seeing current data and item clicks index
	 * into what is shown.
	 */
	private List<AssetsCashItem> listAssetsCashItems = new ArrayList<AssetsCashItem>();

	private AssetsCashAdapter assetsCashAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assetscash_activity);

		// 注册接收器
		closeReceiver = new CloseReceiver();
		IntentFilter intentFilter = new IntentFilter("ui.TransferAccountsToBank.CloseReceiver");
		IntentFilter intentFilterSecond = new IntentFilter("ui.TransferAccountsToBankSecond.CloseReceiver");
		// Both filters point at the same receiver, so either action reaches the same handler.
		registerReceiver(closeReceiver,intentFilter);
		registerReceiver(closeReceiver,intentFilterSecond);

		init();
	}

	// 代码初始化
	private void init() {

		title = (TextView) this.findViewById(R.id.title_allpage_tv);
		title.setText("资产提现");

		back = (LImageButton) this.findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition is called right after finish so that the slide
				// animation applies to this exit.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		scrollView = (ScrollView) this.findViewById(R.id.assetcash_sv);
		scrollView.requestChildFocus(null, null);

		// 新增银行卡点击事件
		button = (RelativeLayout) this.findViewById(R.id.wealth_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No dialog opens here directly; the server's answer in getCheckAgentCashPwd
				// decides whether the input dialog or the set-password dialog appears.
				getCheckAgentCashPwd();
			}

		});

		listView = (NoScrollListview) this.findViewById(R.id.assetscash_lv);
		// The value is in pixels, not dp.
		listView.setDividerHeight(10);
		assetsCashAdapter = new AssetsCashAdapter(listAssetsCashItems);
		listView.setAdapter(assetsCashAdapter);

		// The preferences object is captured once, but the getString calls run at each confirm, so
		// the token, agentId and secret are read when the request is sent.
		final SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {

				// A fresh dialog layout is inflated on every tap, so digits typed in an earlier
				// dialog never carry over.
				final View etView = LayoutInflater.from(AssetsCashActivity.this).inflate(R.layout.editpwd_dialog, null);
				TextView tv = (TextView) etView.findViewById(R.id.editpwd_tv);
				tv.setText("请输入密码:");

				final AlertDialog alertDialog = new AlertDialog.Builder(AssetsCashActivity.this)
						.setView(etView)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								GridPasswordView gv = (GridPasswordView) etView.findViewById(R.id.gpv_normal);
								String pwd = gv.getPassWord();
								// Only exactly six characters pass. The positive button dismisses
								// the dialog in both branches, so after a rejected entry the user
								// must tap the card again.
								if(!pwd.equals("") && pwd.length() == 6){

									String token = sharedPreferences.getString("token", "");
									String agentId = sharedPreferences.getString("agentId","");
									String secret = sharedPreferences.getString("secret","");
									RequestParams params = new RequestParams();
									params.put("api_key", token);
									params.put("agentId", agentId);
									params.put("cashPasswd",pwd);
									// The signature is MD5 of the parameter string with the secret
									// appended. It is computed before api_sign is put, so the
									// signature does not cover itself; putting api_sign first
									// would change the signed string.
									String md5 = MD5Util.MD5(params.toString() + secret);
									params.put("api_sign", md5);


									// The request is asynchronous, and position is final so that
									// the response handler still knows which row was tapped.
									HttpUtilS.post("https://m.api.example/agent/checkAgentCashPasswd", params, new HttpUtilS.ResponseHandle() {

										@Override
										public void onSuccess(String json) {

											try {
												JSONObject jsonObject = new JSONObject(json);
												JSONObject dataObject = jsonObject.getJSONObject("data");
												// A status of 0 means the password is correct, 2
												// means it is wrong, and 1 means it has been entered
												// wrong five times today. Any other status does
												// nothing. An absent "data" object throws a
												// JSONException, which the catch below handles.
												int status = dataObject.optInt("status");

												if(status == 0){
													Toast.makeText(AssetsCashActivity.this, "密码正确!", Toast.LENGTH_SHORT).show();

													// 将点击 的银行卡信息传递到修改银行卡信息界面
													AssetsCashItem assetsCashItem = listAssetsCashItems.get(position-listView.getHeaderViewsCount());
													Intent intent = new Intent(AssetsCashActivity.this,TransferAccountsToBankActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("assetscash_bankno", assetsCashItem.getCardNo());
													bundle.putString("assetscash_bankid", assetsCashItem.getBankId());
													bundle.putString("assetscash_realname", assetsCashItem.getRealname());
													// This path alone sends card extras. The other two
													// routes in this class send "from_installbtn" or
													// "from_inputbtn" with no card data.
													bundle.putString("intent_way", "from_banklist");
													intent.putExtras(bundle);
													startActivity(intent);
													// Same slide pairing as the other forward
													// navigations in this class: right_in with left_out.
													overridePendingTransition(R.anim.right_in, R.anim.left_out);

												}else if(status == 2){
													Toast.makeText(AssetsCashActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
												}else if(status == 1){
													Toast.makeText(AssetsCashActivity.this, "密码输错5次!今日无法再次验证密码！", Toast.LENGTH_SHORT).show();
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(Throwable e, ErrorCode errorCode, String msg) {
											Logs.e("login-------interface------error", "errorcode: "+errorCode.toString()+"msg: "+msg);
											// The server's message is shown as is; the dialog has
											// already closed, so retrying means tapping the card
											// again.
											Toast.makeText(AssetsCashActivity.this, msg, Toast.LENGTH_SHORT).show();
										}
									});

								}else{
									Toast.makeText(AssetsCashActivity.this, "输入密码不能为空或不足六位", Toast.LENGTH_SHORT).show();
								}


							}
						}).create();
				alertDialog.show();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded every time the activity returns to the foreground, so a card added
		// on the transfer screen appears after coming back.
		getAssetsCashList();
	}

	/** 加载银行卡信息列表 */
	private void getAssetsCashList() {
		final SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		// Only api_key and agentId are signed here; no password is involved in listing cards.
		String md5 = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", md5);
		HttpUtilS.post("https://m.api.example/agent/getRecordBankList",
				params, new HttpUtilS.ResponseHandle() {
					@Override
					public void onSuccess(String json) {
						Logs.i("getAssetsCashList-------interface","确认json - > " + json);
						ResponseResult<AssetsCashItem> responseResult = ResponseResult.parse(json,AssetsCashItem.class);
						List<AssetsCashItem> list = responseResult.getData();
						// Clearing before addAll makes each refresh replace the rows rather than
						// append duplicates.
						listAssetsCashItems.clear();
						listAssetsCashItems.addAll(list);
						assetsCashAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable e, ErrorCode errorCode,String msg) {
						// A failure only logs, so the list keeps whatever it showed before.
						Logs.e("login-------interface------error","errorcode: " + errorCode.toString());
						Logs.e("login-------interface------error", "msg: " + msg);
					}
				});
	}

	/** 首次判断是否设置过密码 */
	private void getCheckAgentCashPwd(){
		// The set-password dialog is reached only through onFailure below. A successful response
		// whose data is not 1 shows the error toast and opens no dialog.
		final SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);

		String md5 = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", md5);
		HttpUtilS.post("https://m.api.example/agent/checkAgentCashPasswdExist", params, new HttpUtilS.ResponseHandle() {
			@Override
			public void onSuccess(String json) {
				Logs.i("getCheckAgentCashPwd-------interface","确认json - > " + json);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
					// optInt yields 0 when "data" is missing or not numeric, so those responses
					// fall into the else branch.
					int data = jsonObject.optInt("data");
					if(data == 1){
						showInputDialog("请输入您的密码：");
					}else{
						Toast.makeText(AssetsCashActivity.this, "未知错误（可能是返回参数错乱），无法跳转至输入密码对话框", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorCode, String msg) {
				Logs.e("login-------interface------error","errorcode: " + errorCode.toString());
				Logs.e("login-------interface------error", "msg: " + msg);
				Toast.makeText(AssetsCashActivity.this, "提现密码不存在！", Toast.LENGTH_SHORT).show();
				// The toast and dialog show together; the dialog carries the title passed here.
				showSetPwdDialog("请设置您的密码：");
			}
		});
	}

	/** 设置密码 */
	private void showSetPwdDialog(String title){
		// Each call inflates a new layout so the grid starts empty.
		final View etView = LayoutInflater.from(this).inflate(R.layout.editpwd_dialog, null);
		TextView tv = (TextView) etView.findViewById(R.id.editpwd_tv);
		tv.setText(title);
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(etView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						GridPasswordView gv = (GridPasswordView) etView.findViewById(R.id.gpv_normal);
						String pwd = gv.getPassWord();
						if(!pwd.equals("") && pwd.length() == 6){
							// The password is submitted after one entry; there is no second entry
							// to confirm it.
							getAddAgentCashPwd(pwd);
						}else{
							Toast.makeText(AssetsCashActivity.this, "输入密码不能为空或不足六位", Toast.LENGTH_SHORT).show();
							// Clears the typed digits in the grid when the length check fails.
							gv.clearPassword();
						}
					}
				}).create();
		alertDialog.show();
	}

	/** 提交密码 */
	private void getAddAgentCashPwd(String pwd){
		// The new password goes into the signed parameters, so cashPasswd is covered by api_sign.
		final SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("cashPasswd",pwd);
		String md5 = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", md5);
		HttpUtilS.post("https://m.api.example/agent/addAgentCashPasswd", params, new HttpUtilS.ResponseHandle() {
			@Override
			public void onSuccess(String json) {

				try {
					JSONObject jsonObject = new JSONObject(json);
					int data = jsonObject.optInt("data");

					// Only data == 1 counts as success; any other value, or a missing one read as
					// 0 by optInt, does nothing visible.
					if(data == 1){
						// 跳转至银行卡设置界面 并添加标识
						Intent intent = new Intent(AssetsCashActivity.this,TransferAccountsToBankActivity.class);
						Bundle bundle = new Bundle();
						// Tells the transfer screen it was reached by setting a new password, with
						// no card details in the bundle.
						bundle.putString("intent_way", "from_installbtn");
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						Toast.makeText(AssetsCashActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorCode, String msg) {
				Logs.e("login-------interface------error","errorcode: " + errorCode.toString());
				Logs.e("login-------interface------error", "msg: " + msg);
				Toast.makeText(AssetsCashActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 重新输入密码 */
	private void showInputDialog(String title){
		// This dialog is shown both after the existence check and from the retry button of
		// showForgetDialog.
		final View etView = LayoutInflater.from(this).inflate(R.layout.editpwd_dialog, null);
		TextView tv = (TextView) etView.findViewById(R.id.editpwd_tv);
		tv.setText(title);

		final AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(etView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						GridPasswordView gv = (GridPasswordView) etView.findViewById(R.id.gpv_normal);
						String pwd = gv.getPassWord();
						if(!pwd.equals("") && pwd.length() == 6){
							getCheckAgentCashPwdS(pwd);
						}else{
							Toast.makeText(AssetsCashActivity.this, "输入密码不能为空或不足六位", Toast.LENGTH_SHORT).show();
						}
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * Uses the same endpoint and status codes as the card-tap check, but status 0 opens the
	 * transfer screen without card extras, and status 2 also opens the forgot-password dialog.
	 */
	private void getCheckAgentCashPwdS(String pwd){
		final SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("cashPasswd",pwd);
		String md5 = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", md5);
		HttpUtilS.post("https://m.api.example/agent/checkAgentCashPasswd", params, new HttpUtilS.ResponseHandle() {

			@Override
			public void onSuccess(String json) {

				try {
					JSONObject jsonObject = new JSONObject(json);
					// getJSONObject throws when "data" is absent, and the catch below only prints
					// the stack trace, so nothing is shown to the user.
					JSONObject dataObject = jsonObject.getJSONObject("data");
					int status = dataObject.optInt("status");

					if(status == 0){
						Toast.makeText(AssetsCashActivity.this, "密码正确!", Toast.LENGTH_SHORT).show();
						// 跳转至银行卡设置界面 并添加标识
						Intent intent = new Intent(AssetsCashActivity.this,TransferAccountsToBankActivity.class);
						Bundle bundle = new Bundle();
						// Marks the route through the add button after an existing password was
						// checked.
						bundle.putString("intent_way", "from_inputbtn");
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(status == 2){
						Toast.makeText(AssetsCashActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
						// Choosing retry in that dialog calls showInputDialog, which leads back
						// here. The loop ends only on status 0, status 1, or when the user leaves
						// the dialog.
						showForgetDialog();
					}else if(status == 1){
						// Status 1 opens no further dialog, so no retry is offered once the daily
						// limit is reached.
						Toast.makeText(AssetsCashActivity.this, "密码输错5次!今日无法再次验证密码！", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorCode, String msg) {
				Logs.e("login-------interface------error", "errorcode: "+errorCode.toString()+"msg: "+msg);
				Toast.makeText(AssetsCashActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 忘记密码 */
	private void showForgetDialog(){
		// 提示对话框
		AlertDialog alertDialog = new AlertDialog
				.Builder(this)
				.setMessage("提现密码错误！输入提现密码，每日超过5次将被冻结！")
				.setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the reset screen with no extras and no transition; this activity
						// stays underneath it.
						Intent intent = new Intent(AssetsCashActivity.this, ForgetPwdActivity.class);
						startActivity(intent);
					}
				})
				.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The title here has no trailing colon, unlike the one passed from
						// getCheckAgentCashPwd.
						showInputDialog("请输入您的密码");
					}
				}).create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver stays active while the activity is
		// stopped in the background.
		unregisterReceiver(closeReceiver);
	}

	/**
	 * Reads the list reference passed in, not a copy, so changes made by getAssetsCashList appear
	 * once notifyDataSetChanged is called.
	 */
	public class AssetsCashAdapter extends BaseAdapter {

		private List<AssetsCashItem> assetsCashItems;
		private LayoutInflater inflater;

		public AssetsCashAdapter(List<AssetsCashItem> assetsCashItems) {
			this.assetsCashItems = assetsCashItems;
			// Rows are inflated with the application context, not the activity context.
			inflater = LayoutInflater
					.from(AssetsCashActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			return assetsCashItems.size();
		}

		@Override
		public Object getItem(int position) {
			return assetsCashItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids do not stay with a card when the list order
			// changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A holder is created only when no recycled view is offered. Storing it as the tag
			// lets reused rows skip the view lookups.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			AssetsCashItem assetsCashItem = assetsCashItems.get(position);
			setItemView(holder, assetsCashItem);
			return convertView;
		}

		/**
		 * Inflates its row on first getView and looks up each TextView on its first access, then
		 * caches both for later rows that reuse it.
		 */
		private class Holder {
			private View view;

			private TextView bankName;
			private TextView cardNo;
			private TextView cardType;
			private TextView bankLogo;

			public View getView() {
				if (view == null) {
					// With a null parent, the row root's XML layout params are not applied.
					view = inflater.inflate(R.layout.assetscash_lv_item, null);
				}
				return view;
			}

			public TextView getBankName() {
				if (bankName == null) {
					bankName = (TextView) getView().findViewById(
							R.id.assetscash_lv_bankname);
				}
				return bankName;
			}

			public TextView getCardNo() {
				if (cardNo == null) {
					cardNo = (TextView) getView().findViewById(
							R.id.assetscash_lv_cardno);
				}
				return cardNo;
			}

			public TextView getCardType() {
				if (cardType == null) {
					cardType = (TextView) getView().findViewById(
							R.id.assetscash_lv_cardtype);
				}
				return cardType;
			}

			public TextView getBankLogo() {
				if (bankLogo == null) {
					bankLogo = (TextView) getView().findViewById(
							R.id.assetscash_lv_banklogo);
				}
				return bankLogo;
			}

		}

		private void setItemView(Holder holder, AssetsCashItem assetsCashItem) {

			TextView bankName = holder.getBankName();
			bankName.setText(assetsCashItem.getBankName());

			TextView cardNo = holder.getCardNo();
			String cardNumber = assetsCashItem.getCardNo();
			// The card number needs at least four characters, or substring throws. For example,
			// "1234567812345678" gives head "123456781234" and lastFour "5678".
			String head = cardNumber.substring(0,
					(cardNumber.length() - 4));
			String lastFour = cardNumber.substring(cardNumber.length() - 4,
					cardNumber.length());
			// ******1235
			String maskedHead = head.replaceAll("\\d", "*");
			cardNo.setText(maskedHead + lastFour);

			// The card id picks the row background, and ids "1" through "12" each map to one
			// drawable. Any other id gets the row layout's plain blue.
			if (assetsCashItem.getCardId().equals("1")) {
				holder.getView().setBackgroundResource(R.drawable.gongshang_bank);
			}else if (assetsCashItem.getCardId().equals("2")) {
				holder.getView().setBackgroundResource(R.drawable.nongye_bank);
			}else if (assetsCashItem.getCardId().equals("3")) {
				holder.getView().setBackgroundResource(R.drawable.zhongguo_bank);
			}else if (assetsCashItem.getCardId().equals("4")) {
				holder.getView().setBackgroundResource(R.drawable.jianshe_bank);
			}else if (assetsCashItem.getCardId().equals("5")) {
				holder.getView().setBackgroundResource(R.drawable.youzhen_bank);
			}else if (assetsCashItem.getCardId().equals("6")) {
				holder.getView().setBackgroundResource(R.drawable.jiaotong_bank);
			}else if (assetsCashItem.getCardId().equals("7")) {
				holder.getView().setBackgroundResource(R.drawable.zhaoshang_bank);
			}else if (assetsCashItem.getCardId().equals("8")) {
				holder.getView().setBackgroundResource(R.drawable.pufa_bank);
			}else if (assetsCashItem.getCardId().equals("9")) {
				holder.getView().setBackgroundResource(R.drawable.xingye_bank);
			}else if (assetsCashItem.getCardId().equals("10")) {
				holder.getView().setBackgroundResource(R.drawable.minsheng_bank);
			}else if (assetsCashItem.getCardId().equals("11")) {
				holder.getView().setBackgroundResource(R.drawable.zhongxin_bank);
			}else if (assetsCashItem.getCardId().equals("12")) {
				holder.getView().setBackgroundResource(R.drawable.guangda_bank);
			}else {
				// Every branch sets a background. Without this else, a recycled row would keep the
				// previous card's drawable.
				holder.getView().setBackgroundResource(R.color.light_blue);
			}

			TextView bankLogo = holder.getBankLogo();
			// The bank logo is set as text on a TextView, not as an image.
			bankLogo.setText(assetsCashItem.getBankLogo());
		}
	}

}
