/*
 * Shows a photo album screen with a horizontal strip of thumbnails above one large image. The
 * large image is reloaded whenever the strip reports a new current item or an item is tapped. The
 * adapter is built from the details list, and both listeners use the reported position as an index
 * into that list to find the URL. The back key closes the screen with a slide-out animation.
 */
package com.zalridor.zalridor.ui.building.mainapartment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuildingItemImageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 主力户型详情
 */
public class MainApartmentDetailActivity extends Activity {

	private TextView title;
	private ImageView mImg;
	private MyRecyclerView mRecyclerView;
	private GalleryAdapter mAdapter;
	private DisplayImageOptions options; 
	
	private List<BuildingItemImageDetail> details = new ArrayList<BuildingItemImageDetail>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainapartmentdetail_activity);
		
		// Every load into the large image uses these options: the same placeholder while loading,
		// for an empty URI and on failure, caching in memory and on disk, and RGB_565, which
		// stores 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.little_estate_default) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.little_estate_default) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.little_estate_default) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); 
		
		title = (TextView) findViewById(R.id.mainapartmentdetail_title_tv);
		title.setText("相册");

		mImg = (ImageView) findViewById(R.id.id_content);
		mRecyclerView = (MyRecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 设置布局管理器
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// 设置适配器
		mAdapter = new GalleryAdapter(this, details);
		mRecyclerView.setAdapter(mAdapter);
		
		mRecyclerView.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener()
		{
			@Override
			public void onChange(View view, int position)
			{
				// The position indexes details directly, so it must stay within the list that the
				// adapter shows.
				ImageLoader.getInstance().displayImage(details.get(position).getUrl(), mImg, options);
			}
		});

		mAdapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				ImageLoader.getInstance().displayImage(details.get(position).getUrl(), mImg, options);
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		// Only the first down event of the back key closes the screen and plays the reverse slide;
		// repeats from holding the key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
