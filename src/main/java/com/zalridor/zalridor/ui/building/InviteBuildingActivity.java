/*
 * Sets up a share screen for one project. The project's name, minimum price, area, size range, id
 * and image URL come from the intent, and the share link is built from stored preference values.
 * The same pitch text is prepared for four channels. WeChat friend and Moments shares go through
 * the Umeng social controller, with the handlers and content set up before any button is pressed.
 * Email and SMS hand the text and link to system apps by intent, and tapping the outer layout
 * closes the screen.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalridor.zalridor.R;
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

/**
 * 添加分享
 */

public class InviteBuildingActivity extends BaseActivity{

	private LImageButton weixinBtn;			//微信
	private LImageButton emailBtn;			//邮件
	private LImageButton messageBtn;			//朋友圈
	private LImageButton duanxinBtn;			//短信
	private LinearLayout inviteLl;
	//分享项目入参
	private String name_zh, price_min , area , space_min , space_max , id , url ; 
	/**
	 * Appended to the email and SMS text, and set as the target URL of both WeChat shares.
	 */
	private String shareUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitebuilding_activity);
		
		init();
	}

	private void init() {
		Intent intent = getIntent();
		name_zh = intent.getStringExtra("name_zh");
		price_min = intent.getStringExtra("price_min");
		area = intent.getStringExtra("area");
		id = intent.getStringExtra("id");
		space_min = intent.getStringExtra("space_min");
		space_max = intent.getStringExtra("space_max");
		url = intent.getStringExtra("url");
		
		SharedPreferences sp =getSharedPreferences("user_identity", 0);   
		String shareId = sp.getString("shareId", "");
		String agentId = sp.getString("agentId", "");
		String projectUrl = sp.getString("projectUrl", "");
		
		// The stored prefix is used as-is, with no separator added before shareId. For example,
		// prefix P, shareId 7, id 12 and agentId 3 give PshareId=7&id=12&agentId=3.
		String shareUrl = projectUrl+"shareId="+shareId+"&id="+id+"&agentId="+agentId;
		System.out.println(shareUrl);
		this.shareUrl = shareUrl;
		// One controller holds both share contents and serves both WeChat buttons, so it is final
		// for use inside the click handlers.
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		String appID = Config.appID;
		String appSecret = Config.appSecret;
		UMWXHandler wxHandler = new UMWXHandler(this,appID,appSecret);
		wxHandler.addToSocialSDK();
		
		// A second handler with setToCircle(true) registers the Moments target alongside the
		// friend target.
		UMWXHandler wxCircleHandler = new UMWXHandler(this,appID,appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		//设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("最低"+price_min+"万人民币，"+area+","+space_min+"至"+space_max+"平方米精装靓房推荐！");

		// The title keeps only the text before the first dot of area. For example, area "A.B"
		// gives the title name_zh(A), and an area with no dot is used whole.
		String[] areaParts = area.split("\\.");
		System.out.println(area+"("+areaParts[0]+")");
		 for(int i=0;i<areaParts.length;i++){
			 System.out.println(areaParts[i]); 
		 }
			weixinContent.setTitle(name_zh+"("+areaParts[0]+")");
			
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this, url));
		mController.setShareMedia(weixinContent);
		
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("最低"+price_min+"万人民币，"+area+","+space_min+"至"+space_max+"平方米精装靓房推荐！");
		String[] circleAreaParts = area.split("\\.");
			circleMedia.setTitle(name_zh+"("+circleAreaParts[0]+")");
		circleMedia.setShareImage(new UMImage(this, url));
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
		
		weixinBtn = (LImageButton) findViewById(R.id.weixin_button);
		emailBtn = (LImageButton) findViewById(R.id.email_button);
		messageBtn = (LImageButton) findViewById(R.id.message_button);
		duanxinBtn = (LImageButton) findViewById(R.id.duanxin_button);
		inviteLl = (LinearLayout) findViewById(R.id.invite_activity);
		
		weixinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//直接分享到微信
				mController.postShare(InviteBuildingActivity.this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
						
					}
				});
				
			}
		});
		
		emailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				// Wrapped in a chooser so the user picks the mail app. The subject is fixed, and
				// the body is the pitch followed by the share link.
				email.setType("plain/text");
				
				String emailSubject = "乐家房产邀请您的加入!";
				String emailText = "最低"+price_min+"万人民币，"+area+","+space_min+"至"+space_max+"平方米精装靓房推荐！"+shareUrl;
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
				
				startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"),1001);
			}
		});
		
		duanxinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// smsto: with no number leaves the recipient blank, and the text is passed through
				// the sms_body extra.
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
				sendIntent.putExtra("sms_body", "最低"+price_min+"万人民币，"+area+","+space_min+"至"+space_max+"平方米精装靓房推荐！"+shareUrl );
				sendIntent.setType("vnd.android-dir/mms-sms");
				startActivityForResult(sendIntent,1002);
			}
		});

		messageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//直接分享到朋友圈
				mController.postShare(InviteBuildingActivity.this,com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
						
					}
				});
			}
		});
		
		inviteLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes with the same slide-back animation used by the other screens' back
				// buttons.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
	
}
