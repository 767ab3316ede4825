/*
 * Shows the pictures of one project as a swipeable, zoomable gallery with a page indicator.
 * onCreate reads the project id from the intent extra, attaches a pager adapter that holds the
 * activity's own photoShopItems list, and then calls getPhoto. getPhoto posts a signed request,
 * refills that list in place, notifies the adapter and sets the indicator. onPageSelected keeps
 * the indicator current as the user swipes.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.PhotoShopItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import uk.co.senab.photoview.PhotoView;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoShopActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private SamplePagerAdapter samplePagerAdapter;
	private TextView indicatorTv;
	private LImageButton back;
	private String buildingDetailId;
	/**
	 * Empty until the response arrives, so the pager has no pages at first; it must be refilled in
	 * place, since the adapter keeps this same reference.
	 */
	private List<PhotoShopItem> photoShopItems =new ArrayList<PhotoShopItem>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshop_activity);
		Intent intent =getIntent();
		// Without the extra, buildingDetailId is still null when getPhoto puts it under projectId.
		if(intent.getStringExtra("buildingItemId")!=null){
			String buildingDetailId = intent.getStringExtra("buildingItemId");
			Logs.e("buildingItemId", buildingDetailId);
			this.buildingDetailId=buildingDetailId;
		}

		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		indicatorTv = (TextView)findViewById(R.id.photoshop_tv);
		mViewPager = (HackyViewPager)findViewById(R.id.view_pager);
		samplePagerAdapter = new SamplePagerAdapter(photoShopItems);
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		getPhoto();
	}

	class SamplePagerAdapter extends PagerAdapter {
		private List<PhotoShopItem> photoShopItems;
		private DisplayImageOptions options;
		public SamplePagerAdapter(List<PhotoShopItem> photoShopItems) {
			this.photoShopItems = photoShopItems;
			// Loading, empty and failed states all show the same default drawable; RGB_565 decodes
			// at 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.door_model_default)
			.showImageForEmptyUri(R.drawable.door_model_default)
			.showImageOnFail(R.drawable.door_model_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}

		@Override
		public int getCount() {
			return photoShopItems.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A fresh PhotoView per page; domain and url are joined by plain concatenation, and if
			// either is null no load starts and the page stays blank.
			PhotoView photoView = new PhotoView(container.getContext());
			if(photoShopItems.get(position).getDomain()!=null&&photoShopItems.get(position).getUrl()!=null){
				String url = photoShopItems.get(position).getDomain()+photoShopItems.get(position).getUrl();
				ImageLoader.getInstance().displayImage(url, photoView,options);
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		/**
		 * instantiateItem returns the view itself as the page key, so destroyItem can cast the key
		 * straight back to a view and isViewFromObject needs only an identity check.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private void getPhoto() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		// The MD5 covers api_key and projectId plus the secret; api_sign is added after it is
		// computed.
		String apiSign = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", apiSign);
		HttpUtil.post("https://m.api.appserver.example/project/pic", params,
				new HttpUtil.ResponseHandle() {
					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						ResponseResult<PhotoShopItem> result = ResponseResult
								.parse(json, PhotoShopItem.class);
						List<PhotoShopItem> list = result.getData();
						photoShopItems.clear();
						for (PhotoShopItem photoShopItem : list) {
							Logs.e("photoShopItem",photoShopItem.toString());
							photoShopItems.add(photoShopItem);
						}
						samplePagerAdapter.notifyDataSetChanged();
						// getCurrentItem is zero-based, hence the +1: on the first page with 5
						// pictures the format receives 1 and 5.
						indicatorTv.setText(getResources().getString(R.string.photo_viewer_indicator_format, mViewPager.getCurrentItem() + 1, samplePagerAdapter.getCount()));
					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,String msg,int statuscode) {
						// Only logged; the pager stays empty and the indicator is never set.
						hideWaitDialog();
						Logs.e("photoshop------error", "errorcode: "+code.toString()+"msg: "+ msg);
					}
				});
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Uses the same format as after loading, so swiping to the third of 5 pictures gives 3 and 5.
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Update the page indicator
		indicatorTv.setText(getResources().getString(R.string.photo_viewer_indicator_format, mViewPager.getCurrentItem() + 1, samplePagerAdapter.getCount()));
	}

}
