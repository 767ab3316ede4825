/*
 * Shows the floor plans of one project: a main image with its text, above a grid of further plans.
 * onCreate builds shared image display options, init reads the project id and wires the views, and
 * getMainApartment posts a signed request and fills the views from the reply. Items with subType 1
 * set the main image and description, and subType 0 items go into lists, which the inner adapter
 * reads for the grid. Tapping the main image or a grid cell opens MainApartmentPhotoShopActivity
 * with the project id, and a cell also passes its position.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.MainApartment;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.FixedGridView;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainApartmentActivity extends BaseActivity {

	/**
	 * These options are shared by the main image and every grid cell. The placeholder drawable is
	 * shown while loading, for an empty address and on failure. RGB_565 uses two bytes per pixel
	 * instead of four for ARGB_8888.
	 */
	private DisplayImageOptions options;
	private LImageButton back;

	private String buildingDetailId;

	private MainApartmentAdapter mainApartmentAdapter;
	private List<MainApartment> lists = new ArrayList<MainApartment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainapartment_activity);

		// 加载图片的加载方式的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.door_model_little)
				.showImageForEmptyUri(R.drawable.door_model_little)
				.showImageOnFail(R.drawable.door_model_little).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// init must run first. It sets buildingDetailId, which the request sends as projectId, and
		// it creates mainImageView, tvDescription and the adapter that the reply handler writes
		// to.
		init();
		getMainApartment();
	}

	private void init() {

		Intent intent = getIntent();
		// Without this extra, buildingDetailId stays null and is passed on unchanged to the
		// request parameters and to both photo viewer intents.
		if (intent.getStringExtra("buildingItemId") != null) {
			String buildingItemId = intent.getStringExtra("buildingItemId");
			Logs.e("buildingItemId", buildingItemId);
			this.buildingDetailId = buildingItemId;
		}

		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainApartmentActivity.this.finish();
				MainApartmentActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			}
		});

		mainImageView = (ImageView) findViewById(R.id.mainapartment_mainiv);
		mainImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainApartmentActivity.this,
						MainApartmentPhotoShopActivity.class);
				intent.putExtra("buildingDetailId", buildingDetailId);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		scrollView = (ScrollView) findViewById(R.id.mainapartment_sc);
		scrollView.requestChildFocus(null, null);
		tvDescription = (TextView) findViewById(R.id.mainapartment_tvvvv);

		gridView = (FixedGridView) findViewById(R.id.mainapartment_gv);
		mainApartmentAdapter = new MainApartmentAdapter();
		gridView.setAdapter(mainApartmentAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainApartmentActivity.this,
						MainApartmentPhotoShopActivity.class);
				intent.putExtra("buildingDetailId", buildingDetailId);
				// The position indexes lists, which holds only subType 0 items. The viewer adds
				// one before choosing a page, so position 0 opens page 1.
				intent.putExtra("id", position);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	private ImageView mainImageView;
	private ScrollView scrollView;
	private TextView tvDescription;
	private FixedGridView gridView;

	private void getMainApartment() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		// The signature is the MD5 of the parameters' string form followed by the secret. It is
		// computed before api_sign is added, so it covers only api_key and projectId.
		String api_sign = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", api_sign);

		HttpUtil.post("https://m.api.estate-portal.example/project/type", params,
				new HttpUtil.ResponseHandle() {
					@Override
					public void onSuccess(String response) {
						hideWaitDialog();
						ResponseResult<MainApartment> responseResult = ResponseResult
								.parse(response, MainApartment.class);
						List<MainApartment> datas = responseResult.getData();
						// Clearing first makes each reply replace the grid contents rather than
						// append to them. If several subType 1 items arrive, the last one sets the
						// main image and text. Items with any other subType are dropped.
						lists.clear();
						for (MainApartment data : datas) {
							if (data.getSubType() == 1) {
								String url = data.getDomain() + "/"
										+ data.getUrl();
								ImageLoader.getInstance().displayImage(url,
										mainImageView, options);
								tvDescription.setText(data.getText());
							} else if (data.getSubType() == 0) {
								lists.add(data);
							}
						}
						mainApartmentAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable error,
							ErrorCode errorCode, String msg, int statuscode) {
						hideWaitDialog();
					}
				});
	}

	public class MainApartmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null check lets the grid report zero rows instead of failing.
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener goes by position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The Holder is stored as the row's tag, so a recycled convertView reuses its cached
			// child views instead of looking them up again.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			MainApartment data = lists.get(position);
			setItemView(holder, data);
			return convertView;
		}

		private void setItemView(Holder holder, MainApartment data) {
			ImageView imageView = holder.getImageView();
			String url = data.getDomain() + "/" + data.getUrl();
			ImageLoader.getInstance().displayImage(url, imageView, options);
			TextView tv = holder.getTv();
			tv.setText(data.getText());
		}

		private class Holder {
			private View view;
			private ImageView imageView;
			private TextView tv;

			public View getView() {
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.mainapartment_gv_item, null);
				}
				return view;
			}

			/**
			 * These lookups read view, so getView must have run on this holder first.
			 */
			public ImageView getImageView() {
				if (imageView == null) {
					imageView = (ImageView) view
							.findViewById(R.id.mainapartment_gv_item_iv);
				}
				return imageView;
			}

			public TextView getTv() {
				if (tv == null) {
					tv = (TextView) view
							.findViewById(R.id.mainapartment_gv_item_tv);
				}
				return tv;
			}
		}
	}

}
