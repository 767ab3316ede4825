/*
 * Shows the invite screen for one event passed in the launching intent and lets the user share it
 * by WeChat chat, WeChat Moments or an email app. init reads the event and builds one share link
 * from the event id and three values stored under user_identity. It also prepares the share text
 * once, and the three buttons then reuse that link and text. A tap on the outer layout closes the
 * screen with a slide-out transition.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.ActivityItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InviteActivity extends BaseActivity{
	
	private LImageButton weixinBtn;
	private LImageButton emailBtn;
	private LImageButton circleBtn;
	/**
	 * Share link built once in init and used by every share path; it stays empty until init runs.
	 */
	private String shareUrl = "";
	private LinearLayout inviteLl;
	private ActivityItem activityItem;
	private String activeName;
	private String activeLocationAndTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		init();
	}

	private void init() {
		Intent intent = getIntent();//获取数据
		// Requires the launching intent to carry an ActivityItem under "activityItem"; the event
		// id and image URL both come from it.
		activityItem = (ActivityItem) intent.getSerializableExtra("activityItem");
		String id = activityItem.getId();
		String url = activityItem.getImage();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity",Context.MODE_PRIVATE);
		String shareId = sharedPreferences.getString("shareId", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String activeUrl = sharedPreferences.getString("activeUrl", "");
		// Only the query parameters are appended, so the stored activeUrl must already end where
		// parameters start: a base of "base?" with shareId s1, event id 7 and agentId a2 gives
		// "base?shareId=s1&id=7&agentId=a2". Missing preference values become empty strings rather
		// than errors.
		shareUrl = activeUrl + "shareId=" + shareId + "&id=" + id + "&agentId=" + agentId;
		System.out.println(shareUrl);
		activeName = activityItem.getActiveName();
		// Two-line body text, place then start time, reused as the WeChat description and inside
		// the email body.
		activeLocationAndTime = "地点："+ activityItem.getActivePlace() +
								"\n时间：" + activityItem.getStartTime();
		
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		String appID = Config.appID;
		String appSecret = Config.appSecret;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,appID,appSecret);
		wxHandler.addToSocialSDK();
		// A second handler with setToCircle(true) registers the Moments target separately from the
		// one-to-one chat target; both use the same app credentials from Config.
		UMWXHandler wxCircleHandler = new UMWXHandler(this,appID,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(activeLocationAndTime);
		weixinContent.setTitle(activeName);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this,url));
		// Both contents are set on the same service here, before any tap; postShare later picks
		// the target by its SHARE_MEDIA constant, and the matching content goes with it.
		mController.setShareMedia(weixinContent);
		
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(activeLocationAndTime);
		circleMedia.setTitle(activeName);
		circleMedia.setShareImage(new UMImage(this,url));
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		
		
		weixinBtn = (LImageButton) findViewById(R.id.weixin_button);
		emailBtn = (LImageButton) findViewById(R.id.email_button);
		circleBtn = (LImageButton) findViewById(R.id.message_button);
		inviteLl = (LinearLayout) findViewById(R.id.invite_activity);
		
		weixinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener callbacks are empty, so neither the start nor the result of the
				// share is acted on here.
				mController.postShare(InviteActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener(){
					
					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});
			}
		});
		emailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent email = new Intent(android.content.Intent.ACTION_SEND);    
				email.setType("plain/text");
				String emailSubject = "悦家邀请您加入!";
				// Body is the event name, the place/time lines, then the share link, each on its
				// own line.
				String emailString = activeName +"\n" +activeLocationAndTime+"\n"+shareUrl;
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,emailSubject);
				email.putExtra(android.content.Intent.EXTRA_TEXT,emailString);
				startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), 1001);
			}
		});
		circleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the chat button but aimed at Moments, which uses the circleMedia
				// content set in init.
				mController.postShare(InviteActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener(){
					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});
			}
		});
		inviteLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Activity间切换有过渡动画
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
	
	
}
