/*
 * Shows one member's details from a MembersItem that the launching Intent passes in: name, a
 * derived monthly activity score, phone, registration time, record count, order count and avatar.
 * onCreate builds the image options before calling init, because init uses them when it starts the
 * avatar load. The phone button starts a call to the member's number.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.MembersItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

public class MemberDetailActivity extends BaseActivity {
	private LImageButton back,phoneIv;
	private TextView name,tel ,active,time,number,dealNumber;
	private MembersItem membersItem;
	private ImageView iv;
	private DisplayImageOptions options;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberdetail_activity);
		// The same placeholder is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, and RGB_565 decodes them at two bytes per pixel with no
		// alpha channel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		init();
	}
	private void init() {
		// Every later step reads this item, so the Intent must carry a MembersItem under the key
		// "membersItem".
		membersItem = (MembersItem) getIntent().getSerializableExtra("membersItem");
		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemberDetailActivity.this.finish();
				MemberDetailActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		name = (TextView)findViewById(R.id.memberdetail_name);
		name.setText(membersItem.getUsername());
		
		active = (TextView)findViewById(R.id.memberdetail_active);
		// Map the raw active ratio onto the displayed activity score
		int activeRatio = membersItem.getActiveRatio();
		// The ratio is scored in three bands. From 10 down, the score is 50 plus 3 per point (10
		// gives 80, and a negative value such as -5 gives 35). From 11 to 20 it adds 1 per point
		// (20 gives 90). Above 20 it adds 1 per two points with integer division (21 gives 90, 30
		// gives 95).
		if(activeRatio <=10) {
			int score = activeRatio *3 + 50;
			active.setText("月活跃度：" + score);
		}
		else if(activeRatio <=20){
			int score = activeRatio - 10 + 80;
			active.setText("月活跃度：" + score);
		}
		else {
			int score = (activeRatio -20)/2 +90;
			active.setText("月活跃度：" + score );
		}
		tel = (TextView)findViewById(R.id.memberdetail_teltv);
		tel.setText(membersItem.getPhone());
		
		time = (TextView)findViewById(R.id.memberdetail_timetv);
		time.setText(membersItem.getRegisterTime());
		
		number = (TextView)findViewById(R.id.memberdetail_numbertv);
		number.setText(String.valueOf(membersItem.getRecordNum()));
		
		dealNumber = (TextView)findViewById(R.id.memberdetail_dealnumbertv);
		dealNumber.setText(String.valueOf(membersItem.getOrderNum()));
		
		iv = (ImageView)findViewById(R.id.memberdetail_iv);
		// The full image URL is the avatar's domain followed directly by its path, with nothing
		// added between them.
		String url = membersItem.getAvatar().getDomain() + membersItem.getAvatar().getUrl();
		ImageLoader.getInstance().displayImage(url, iv,options);
		
		phoneIv = (LImageButton)findViewById(R.id.memberdetail_phoneiv);
		phoneIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the number directly instead of opening the dialer, using the
				// same phone value shown in the tel field.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + membersItem.getPhone()));  
	            startActivity(intent);
			}
		});
	}
}
