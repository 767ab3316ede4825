/*
 * Screen where the user enters an invitation code, has the server check it and, if it is valid,
 * moves on to a detail screen that carries the code. isValidCorpNo builds a signed POST. The base
 * class's wait dialog is shown before the request and hidden in both callbacks. A receiver
 * registered in onCreate and removed in onDestroy lets other screens close this one by sending the
 * matching action.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingMechanismActivity extends BaseActivity {
	private CloseReceiver closeReceiver;//退出广播
	private LImageButton back;
	private TextView title;
	private Button callBtn;//拨号按钮
	private EditText inviteEt;
	private Button bindBtn;//绑定按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingmechanism_activity);
		//退出广播
		closeReceiver = new CloseReceiver();
		// Any broadcast with this action string reaches closeReceiver while this activity exists.
		IntentFilter intentFilter=new IntentFilter("ui.BindingMechanismDetail.CloseReceiver");
		registerReceiver(closeReceiver, intentFilter);
		init();
	}
	private void init(){
		inviteEt = (EditText) findViewById(R.id.customeradd_name_et);
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("绑定邀请码");
		callBtn = (Button) findViewById(R.id.bindingmechanism_call_btn);
		callBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the call-phone permission.
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:000-00000000"));
            	startActivity(intent);
			}
		});
		bindBtn = (Button) findViewById(R.id.bind_btn);
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否输入了邀请码
				if(inviteEt.getText().toString().equals("")){
					Toast.makeText(BindingMechanismActivity.this, "邀请码不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					//验证邀请码
					isValidCorpNo();
				}
			}
		});
	}
	//验证邀请码
	private void isValidCorpNo(){
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("corpNo", inviteEt.getText().toString());
	    //api_sign的生成 - 参数串+api_secret一起MD5
		String apis = params.toString() + Config.api_secret;
		String md5 = MD5Util.MD5(apis);			
		params.put("api_sign", md5);
		HttpUtilS.post("https://m.api.example/user/isValidCorpNo", params, new HttpUtilS.ResponseHandle() {
			
			@Override
			public void onSuccess(String json) {
				hideWaitDialog();
				Logs.i("isValidCorpNo-------interface","确认json - > "+json);
				JSONObject obj;
				boolean data;
				try {
					obj = new JSONObject(json);
					// optBoolean gives false when "data" is missing or not a boolean, so such a
					// reply is treated as an invalid code.
					data = obj.optBoolean("data");
					if(data){
						Toast.makeText(BindingMechanismActivity.this, "您的邀请码可用！", Toast.LENGTH_SHORT).show();
						//邀请码可用，跳转下一步
						Intent intent=new Intent(BindingMechanismActivity.this,BindingMechanismDetailActivity.class);
						// The detail screen receives the checked code and a marker showing it was
						// opened from here.
						intent.putExtra("code", inviteEt.getText().toString());
						intent.putExtra("wayToIntent", "bindingMechanism");
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
						//邀请码不可用，清空并提示错误
						inviteEt.setText("");
						Toast.makeText(BindingMechanismActivity.this, "邀请码错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// On unparseable JSON only the stack trace is printed; the dialog is already
					// hidden and the user sees no message.
					e.printStackTrace();
				}								
			}
			
		    //请求失败
			@Override
			public void onFailure(Throwable e, ErrorCode code, String msg) {
				hideWaitDialog();
				Logs.e("login-------interface------error","msg: "+msg+"errorcode: "+code.toString());
				Toast.makeText(BindingMechanismActivity.this, "邀请码验证异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
}
