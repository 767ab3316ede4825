/*
 * Lets the user change the display nickname. init shows the name stored in the "user_identity"
 * preferences. changeName sends the edited value with the stored user id in a request signed with
 * the stored secret. On success it updates that same preference so other screens read the new
 * name, then closes the screen.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ChangeNameActivity extends BaseActivity {
	private LImageButton back;
	private LImageButton finishBtn;
	private EditText nameEt;//用户姓名
	private TextView nameTv;//显示姓名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mechangename_activity);
		init();
	}
	private void init(){
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		finishBtn = (LImageButton) findViewById(R.id.mechangename_finishbtn);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					changeName();
			}
		});
		nameEt = (EditText) findViewById(R.id.mechangename_nameet);
		nameTv = (TextView) findViewById(R.id.mechangename_nametv);
		//获取SharedPreferences中的身份信息
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String name = sharedPreferences.getString("name", "");
		// With no stored name, a generic placeholder is shown instead.
		if(name.equals("")){
			nameTv.setText("勤劳的用户");
		}else{
			nameTv.setText(name);
		}
	}
	private void changeName(){
		//获取SharedPreferences中的身份信息
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String secret = sharedPreferences.getString("secret", "");
		String userId = sharedPreferences.getString("userId", "");
	    
		RequestParams params = new RequestParams();
		// The stored token goes in as api_key and the stored secret signs the request, unlike the
		// invitation-code check, which uses the configured app key and secret.
		params.put("api_key", token);
		// The field is sent as typed; an empty nickname is not rejected here.
		params.put("nickname", nameEt.getText().toString());
		params.put("userId", userId);
	    //api_sign的生成 - 参数串+secret一起MD5
		String apis = params.toString() + secret;
		String md5 = MD5Util.MD5(apis);			
		params.put("api_sign", md5);
		 HttpUtilS.post("https://m.api.example/agent/updateUserInfo", params, new HttpUtilS.ResponseHandle() {

				@Override
				public void onSuccess(String json) {
					// The reply body is only logged; reaching onSuccess counts as a successful
					// change.
					Logs.i("修改姓名成功！","确认json - > "+json);
					Toast.makeText(ChangeNameActivity.this, "修改昵称成功!", Toast.LENGTH_SHORT).show();
					//修改存储在SharedPreferences中的用户名
					SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("name", nameEt.getText().toString());
					// commit writes synchronously, so the new name is stored before the screen
					// finishes.
					editor.commit();
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			     //请求失败
				@Override
				public void onFailure(Throwable e, ErrorCode code, String msg) {
					hideWaitDialog();
					Logs.e("login-------interface------error",
							"errorcode: "+code.toString()+
							"msg: "+msg );
					Toast.makeText(ChangeNameActivity.this, "修改昵称失败！", Toast.LENGTH_SHORT).show();				
				}
				
			});
	}
}
