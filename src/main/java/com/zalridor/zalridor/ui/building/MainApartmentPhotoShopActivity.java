/*
 * Shows a project's floor-plan photos in a swipeable pager with a page indicator and a caption.
 * onCreate reads the project id and start index, and wires a HackyViewPager to
 * MSamplePagerAdapter, which shares the activity's photoShopItems list. getPhoto then posts the
 * same signed request as the floor plan screen. The reply fills the list, moves to the start page
 * and sets the indicator and caption. After that, onPageSelected keeps both in step as the user
 * swipes.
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
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainApartmentPhotoShopActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private LImageButton back;
	private TextView indicatorTv, textTv;
	private int startPosition;
	private String buildingDetailId;

	private ViewPager mViewPager;
	private MSamplePagerAdapter samplePagerAdapter;
	private List<PhotoShopItem> photoShopItems = new ArrayList<PhotoShopItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainapartmentphotoshop_activity);
		Intent intent = getIntent();
		if (intent.getStringExtra("buildingDetailId") != null) {
			this.buildingDetailId = intent.getStringExtra("buildingDetailId");
		}
		// The value is -1 when no id extra is sent, as from the main image tap. With the +1
		// applied after loading, that opens page 0, while grid position 2 opens page 3.
		startPosition = intent.getIntExtra("id", -1);

		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainApartmentPhotoShopActivity.this.finish();
				MainApartmentPhotoShopActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			}
		});

		indicatorTv = (TextView) findViewById(R.id.mainaphotoshop_tv);
		textTv = (TextView) findViewById(R.id.mainaview_tvdetail);
		// The view is cast to HackyViewPager but kept as a ViewPager, so only ViewPager methods
		// are used on it.
		mViewPager = (HackyViewPager) findViewById(R.id.mainaview_pager);
		samplePagerAdapter = new MSamplePagerAdapter(photoShopItems);
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		getPhoto();
	}

	private void getPhoto() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		String api_sign = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", api_sign);

		HttpUtil.post("https://m.api.estate-portal.example/project/type", params,
				new HttpUtil.ResponseHandle() {
					@Override
					public void onSuccess(String response) {
						hideWaitDialog();
						ResponseResult<PhotoShopItem> responseResult = ResponseResult
								.parse(response, PhotoShopItem.class);
						List<PhotoShopItem> datas = responseResult.getData();
						// Every returned item is kept in server order, whatever its subType.
						// Because the adapter holds this same list, the notifyDataSetChanged call
						// below is what rebuilds the pages.
						photoShopItems.clear();
						for (PhotoShopItem data : datas) {
							photoShopItems.add(data);
						}
						samplePagerAdapter.notifyDataSetChanged();
						mViewPager.setCurrentItem(startPosition + 1);
						// The indicator gets the one-based current page and the page count; for
						// page index 3 of 5 photos, the arguments are 4 and 5.
						indicatorTv.setText(getResources().getString(
								R.string.photo_viewer_indicator_format,
								(mViewPager.getCurrentItem() + 1),
								samplePagerAdapter.getCount()));
						// setCurrentItem does not report page 0, so its text is set here.
						if (!photoShopItems.isEmpty()) {
							textTv.setText(photoShopItems.get(mViewPager.getCurrentItem()).getText());
						}
					}

					@Override
					public void onFailure(Throwable error,
							ErrorCode errorCode, String msg, int statuscode) {
						hideWaitDialog();
					}
				});
	}

	class MSamplePagerAdapter extends PagerAdapter {

		private DisplayImageOptions options;
		/**
		 * This is the same list object as the activity's field, so changes made in getPhoto appear
		 * here without being copied.
		 */
		private List<PhotoShopItem> photoShopItems;

		public MSamplePagerAdapter(List<PhotoShopItem> photoShopItems) {
			super();
			this.photoShopItems = photoShopItems;

			// 加载图片的加载方式的配置
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.door_model_default)
					.showImageForEmptyUri(R.drawable.door_model_default)
					.showImageOnFail(R.drawable.door_model_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return photoShopItems.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is made for every page and removed again in destroyItem. The image
			// is loaded only when both domain and url are non-null, and the two are joined
			// directly; otherwise the page shows no image.
			PhotoView photoView = new PhotoView(container.getContext());
			if (photoShopItems.get(position).getDomain() != null
					&& photoShopItems.get(position).getUrl() != null) {
				String url = photoShopItems.get(position).getDomain()
						+ photoShopItems.get(position).getUrl();
				ImageLoader.getInstance().displayImage(url, photoView, options);
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, because instantiateItem returns the PhotoView as
			// the page object.
			return view == object;
		}
	}

	/**
	 * This callback and onPageScrolled are left empty; only page selection updates the screen.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The indicator uses the same one-based format as the one set after loading.
		indicatorTv.setText(getResources().getString(
				R.string.photo_viewer_indicator_format,
				(mViewPager.getCurrentItem() + 1),
				samplePagerAdapter.getCount()));
		// position is the selected page and indexes photoShopItems directly.
		textTv.setText(photoShopItems.get(position).getText());
	}

}
