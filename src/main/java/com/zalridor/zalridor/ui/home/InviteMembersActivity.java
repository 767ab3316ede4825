/*
 * Lets the user invite new members by handing out one of their unused invite codes over WeChat,
 * SMS or email. onCreate runs init, which wires the views and the WeChat handlers, then
 * getInviteMembers, which fetches the user's codes from the server. The fetch keeps only codes
 * with status "0" in the adapter's list and shows their count. Each share button opens a dialog
 * listing those codes; picking one builds a message from the stored real name, Config.SHARE_MSG,
 * the code and a download link, then hands it to the chosen channel. The full fetched list, used
 * and unused, goes to InviteMembersListActivity.
 */
package com.zalridor.zalridor.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.InviteCodeListItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.me.CommissionRaidersActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请会员的界面
 */
public class InviteMembersActivity extends BaseActivity {
	private LImageButton back;
	private TextView ruleTv;
	private LinearLayout wechatBtn;
	private LinearLayout messageBtn;
	private LinearLayout emailBtn;
	private InviteMembersLvAdapter inviteMembersLvAdapter;
	/**
	 * Created with the field, before onCreate runs, and shared by init, which sets the Moments
	 * content, and getCodeListDialog, which sets the chat content and posts.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	/**
	 * Unused codes only; this same list object is the adapter's backing list, so it must be
	 * changed in place and never reassigned.
	 */
	private List<InviteCodeListItem> inviteCodeListItems = new ArrayList<InviteCodeListItem>();
	/**
	 * Every code the server returned; replaced by the response list on each successful fetch.
	 */
	private List<InviteCodeListItem> allInviteCodeListItems = new ArrayList<InviteCodeListItem>();

	private TextView numbers;
	private TextView invitecodeBtn;
	
	private String url;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitemembers_activity);
		init();
		// init must run first: the fetch callback writes to numbers and the adapter, and both are
		// created in init.
		getInviteMembers();
	}
	private void init() {
		
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity",Context.MODE_PRIVATE);
		final String realName = sharedPreferences.getString("identityAuthenticationDetail_realName", "");
		name = realName;
		String shareId = sharedPreferences.getString("shareId", "");
		String downloadUrl = sharedPreferences.getString("downloadUrl", "");
		// Download link carrying the user's shareId; a stored base of "base?" and shareId s1 give
		// "base?shareId=s1". It is appended to every invite message.
		url = downloadUrl +"shareId="+shareId;
		
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		ruleTv = (TextView) findViewById(R.id.invitemembers_ruletv);
		ruleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteMembersActivity.this, CommissionRaidersActivity.class);
				startActivity(intent);
				// Activity间切换有过渡动画
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		// Built once over inviteCodeListItems and reused by all three code dialogs, so a completed
		// fetch refreshes each of them.
		inviteMembersLvAdapter = new InviteMembersLvAdapter(inviteCodeListItems);
		
		UMWXHandler wxHandler = new UMWXHandler(InviteMembersActivity.this,Config.appID,Config.appSecret);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(InviteMembersActivity.this,Config.appID,Config.appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		// Moments content is fixed text plus the app image and is set once here, unlike the chat
		// content, which is rebuilt for each picked code.
		circleMedia.setShareContent("悦家");
		circleMedia.setTitle("邀请您成为悦家用户");
		circleMedia.setShareImage(new UMImage(InviteMembersActivity.this,R.drawable.jhouse_big));
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
		
		numbers = (TextView) findViewById(R.id.invite_num);
		invitecodeBtn = (TextView) findViewById(R.id.invitecode_btn);
		invitecodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gate checks the unused list, so when codes were fetched but all are used the
				// toast shows and the list screen is not opened; when it opens it receives
				// allInviteCodeListItems, cast to Serializable for the extra.
				if (inviteCodeListItems.isEmpty()) {
					Toast.makeText(InviteMembersActivity.this,"您暂无邀请码!", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(InviteMembersActivity.this, InviteMembersListActivity.class);
					intent.putExtra("inviteCodeListItems", (Serializable) allInviteCodeListItems);
					startActivity(intent);
					// Activity间切换有过渡动画
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		wechatBtn = (LinearLayout) findViewById(R.id.wechatbtn);
		wechatBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCodeListDialog();
			}
		});
		messageBtn = (LinearLayout) findViewById(R.id.messagebtn);
		messageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same dialog pattern as getCodeListDialog: a fresh view and dialog on each tap
				// over the shared adapter, and the clicked position indexes inviteCodeListItems,
				// the list the adapter shows.
				final View lvView = LayoutInflater.from(InviteMembersActivity.this).inflate(R.layout.invitecodelist_dialog, null);
				ListView lv = (ListView) lvView.findViewById(R.id.invitecodelist_lv);
				lv.setAdapter(inviteMembersLvAdapter);
				final AlertDialog alertDialog = new AlertDialog.Builder(InviteMembersActivity.this).setView(lvView).create();
				alertDialog.show();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String code = inviteCodeListItems.get(position).getCorpNo();
						Uri smsToUri = Uri.parse("smsto:");
						//创建一个发送短信的intent
						Intent sendIntent  = new Intent(android.content.Intent.ACTION_VIEW,
						smsToUri);
						// Text is the greeting, real name, Config.SHARE_MSG, the code, then the
						// download link, with no separator between code and link.
						sendIntent.putExtra("sms_body", "您好！"+realName+Config.SHARE_MSG+code+url);
						sendIntent.setType("vnd.android-dir/mms-sms");
						// The dialog is closed before the SMS screen starts, so it is not left
						// open when the user returns.
						alertDialog.cancel();
						startActivityForResult(sendIntent, 1002);
					}
				});
			}
		});
		emailBtn = (LinearLayout) findViewById(R.id.emailbtn);
		emailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final View lvView = LayoutInflater.from(InviteMembersActivity.this).inflate(R.layout.invitecodelist_dialog, null);
				ListView lv = (ListView) lvView.findViewById(R.id.invitecodelist_lv);
				lv.setAdapter(inviteMembersLvAdapter);
				final AlertDialog alertDialog = new AlertDialog.Builder(InviteMembersActivity.this).setView(lvView).create();
				alertDialog.show();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String code = inviteCodeListItems.get(position).getCorpNo();
						Intent email = new Intent(android.content.Intent.ACTION_SEND);    
						email.setType("plain/text");
						String emailSubject = "悦家邀请您的加入!";
						email.putExtra(android.content.Intent.EXTRA_SUBJECT,emailSubject);
						// Unlike the SMS text, a line break separates the code from the download
						// link here.
						email.putExtra(android.content.Intent.EXTRA_TEXT, "您好！"+realName+Config.SHARE_MSG+code+"\n"+url);
						alertDialog.cancel();
						startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), 1001);
					}
				});
			}
		});
	}
	
	/**
	 * Shows the code dialog for WeChat chat; picking a code builds a chat share that embeds that
	 * code, replaces the service's chat content and posts it at once, and the dialog closes only
	 * when the share reports completion.
	 */
	private void getCodeListDialog() {
		final View lvView = LayoutInflater.from(InviteMembersActivity.this).inflate(R.layout.invitecodelist_dialog, null);
		ListView lv = (ListView) lvView.findViewById(R.id.invitecodelist_lv);
		lv.setAdapter(inviteMembersLvAdapter);
		final AlertDialog alertDialog = new AlertDialog.Builder(InviteMembersActivity.this).setView(lvView).create();
		alertDialog.show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String code = inviteCodeListItems.get(position).getCorpNo();
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				// Content is rebuilt on each pick because the code is part of the text; name holds
				// the same stored real name the SMS and email paths capture as realName.
				weixinContent.setShareContent("您好！"+name+Config.SHARE_MSG+code);
				weixinContent.setTitle("邀您成为悦家用户");
				weixinContent.setTargetUrl(url);
				weixinContent.setShareImage(new UMImage(InviteMembersActivity.this,R.drawable.jhouse_big));
				mController.setShareMedia(weixinContent);
				
				
				mController.postShare(InviteMembersActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener(){
					
					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Both branches cancel the dialog, so a 200 result and any other code end
						// the same way.
						if (eCode == 200) {
							alertDialog.cancel();
						} else {
							alertDialog.cancel();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Renders the code list in the dialogs; it keeps a reference to the list passed in rather than
	 * a copy, so calling notifyDataSetChanged after an in-place update is what refreshes it.
	 */
	public class InviteMembersLvAdapter extends BaseAdapter {

		private List<InviteCodeListItem> inviteCodeListItems;
		private LayoutInflater inflater;

		public InviteMembersLvAdapter(List<InviteCodeListItem> inviteCodeListItems) {
			this.inviteCodeListItems = inviteCodeListItems;
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return inviteCodeListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return inviteCodeListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A Holder inflates its row once and caches its two TextViews; it is stored in the
			// row's tag so recycled rows skip inflation and view lookups.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			InviteCodeListItem inviteCodeListItem = inviteCodeListItems.get(position);
			setItemView(holder, inviteCodeListItem);
			return convertView;
		}

		private void setItemView(Holder holder, InviteCodeListItem inviteCodeListItem) {
			TextView code = holder.getCode();
			code.setText(inviteCodeListItem.getCorpNo());
			// Every row gets the fixed unused label, which holds because only status "0" codes
			// reach inviteCodeListItems.
			holder.getState().setText(" (未使用)");
		}

		private class Holder {
			private View view;
			private TextView code;
			private TextView state;

			/**
			 * Inflates lazily, and getCode and getState go through it, so their lookups work even
			 * if called before getView.
			 */
			public View getView() {
				if (view == null) {
					view = inflater.inflate(R.layout.invitecodelist_lv_item, null);
				}
				return view;
			}
			public TextView getCode() {
				if (code == null) {
					code = (TextView) getView().findViewById(R.id.invitecodelist_code);
				}
				return code;
			}
			public TextView getState() {
				if (state == null) {
					state = (TextView) getView().findViewById(R.id.invitecodelist_state);
				}
				return state;
			}
		}
	}
	
	/**
	 * 获取邀请码 商户信息
	 */

	private void getInviteMembers() {
		// The wait dialog is hidden again in both the success and the failure callback.
		showWaitDialog();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity",Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");
		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		
		// api_sign is the MD5 of the parameters' string form with the stored secret appended; it
		// is added after hashing, so the signed text covers only api_key and agentId.
		String MD5 = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", MD5);
		
		HttpUtil.post("https://m.api.yuejia.example/agent/getCorpList", params, new HttpUtil.ResponseHandle() {
			@Override
			public void onSuccess(String json) {
				hideWaitDialog();
				ResponseResult<InviteCodeListItem> result = ResponseResult.parse(json, InviteCodeListItem.class);
				List<InviteCodeListItem> list = result.getData();
				// The unused list is emptied and refilled in place because the adapter holds that
				// exact object, while the full list is simply replaced by the response list.
				inviteCodeListItems.clear();
				allInviteCodeListItems.clear();
				allInviteCodeListItems = list;
				
				for (InviteCodeListItem inviteCodeListItem : list) {
					// Only status "0" codes are kept, matching the unused label the adapter shows;
					// statuses "0", "1", "0" leave two codes and numbers shows "2".
					if(inviteCodeListItem.getStatus().equals("0")) {
						inviteCodeListItems.add(inviteCodeListItem);
					}
				}
				
				numbers.setText(String.valueOf(inviteCodeListItems.size()));
				inviteMembersLvAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable e, ErrorCode code, final String msg,
					int statuscode) {
				// On failure the lists and the count are left as they were; the error code and
				// message are only logged.
				hideWaitDialog();
				Logs.e("login-------interface------error",
						"errorcode: " + code.toString() + "msg: " + msg);
			}
		});
	}
}
