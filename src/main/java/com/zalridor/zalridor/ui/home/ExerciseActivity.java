/*
 * Shows the details of one promotional activity. The ActivityItem passed in the launching Intent
 * supplies the id and the click count. onCreate calls init before getAcvDetail because init sets
 * activeId, which the request sends, and attaches the adapter that the response fills. The signed
 * POST response fills the text views and the image list. The two promotion buttons both check a
 * stored login flag and then open InviteActivity with the same ActivityItem.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.ActivityItem;
import com.zalridor.zalridor.common.bean.ExerciseDetailImg;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 活动详情页
 */
public class ExerciseActivity extends BaseActivity{

	private TextView titleName;
	private LImageButton back;
	private ScrollView scrollView;
	/**
	 * Shows the click count taken from the passed ActivityItem, not from the detail response.
	 */
	private TextView zanTv;//点赞、点击数目
	/**
	 * Renders every row at once inside the surrounding ScrollView, so the page scrolls as one
	 * unit.
	 */
	private NoScrollListview listView;//活动图片展示
	private TextView exerciseName;//活动名称
	private TextView time;//活动时间  
	private TextView location;//活动地址
	private TextView gift;//活动礼品
	private TextView detail;//活动详情
	private LImageButton titlePushBtn;//标题推广按钮
	private LButton exerciseBtn;//活动推广按钮
	private DisplayImageOptions options;
	/**
	 * This same list instance is handed to ExerciseAdapter, so clearing and filling it in the
	 * response handler changes what the adapter shows without passing a new list.
	 */
	private List<ExerciseDetailImg> exerciseDetailImgs = new ArrayList<ExerciseDetailImg>();
	private ExerciseAdapter exerciseAdapter;
	/**
	 * Stays null when the Intent has no "activityItem" extra, and the request still sends it as
	 * the activeId parameter.
	 */
	private String activeId;//活动id，传递给获取活动详情接口
	/**
	 * Both promotion buttons forward this object unchanged to InviteActivity, and the title button
	 * reads its name for analytics.
	 */
	private ActivityItem activityItem;// 从Intent获取的对象

	private String click;// 点击率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_activity);
		// The placeholder image is shown while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4, which
		// cuts memory for large detail images.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.big_estate_default) // resource or drawable
		.showImageForEmptyUri(R.drawable.big_estate_default) // resource or drawable
		.showImageOnFail(R.drawable.big_estate_default) // resource or drawable
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		init();
		getAcvDetail();
	}

	/**
	 * 初始化成员
	 */
	private void init() {
		titleName = (TextView) findViewById(R.id.title_allpage_tv);
		titleName.setText("活动详情");
		back = (LImageButton) findViewById(R.id.header_left);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The finish is paired with an override of the exit animation, so the page slides
				// out opposite to how it came in.
				ExerciseActivity.this.finish();
				ExerciseActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		// 进来页面滑动置顶
		scrollView = (ScrollView) findViewById(R.id.exercise_scrollview);
		scrollView.requestChildFocus(null, null);
		gift = (TextView) findViewById(R.id.exercise_gift);
		// 获取传过来的对象（ActivityItem），并且拿取id
		activityItem = (ActivityItem) getIntent().getSerializableExtra(
				"activityItem");
		// Without the extra, activeId and click stay null, and the page still loads and requests
		// details.
		if (activityItem != null) {
			Logs.e("activityItem", activityItem.toString());
			activeId = activityItem.getId();
			click = activityItem.getClick();
		}
		zanTv = (TextView) findViewById(R.id.exercise_zantv);
		// When no item was passed, click is null and the TextView shows empty text.
		zanTv.setText(click); // 设置点击率
		listView = (NoScrollListview) findViewById(R.id.exercise_lv);
		// The divider height is in pixels, so the gap between images is not scaled for screen
		// density.
		listView.setDividerHeight(10); // 设置子view的间距
		exerciseAdapter = new ExerciseAdapter(exerciseDetailImgs);
		listView.setAdapter(exerciseAdapter);
		exerciseName = (TextView) findViewById(R.id.exercise_name);
		time = (TextView) findViewById(R.id.exercise_time);
		location = (TextView) findViewById(R.id.exercise_location);
		detail = (TextView) findViewById(R.id.exercise_detail);
		titlePushBtn = (LImageButton) findViewById(R.id.exercise_titlepush);
		titlePushBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "user_identity" preferences hold the login flag and the agent's phone number
				// that both buttons read.
				SharedPreferences isLoginSp = getSharedPreferences("user_identity", MODE_PRIVATE);
				Map<String, String>  attr = new HashMap<String, String>();
				attr.put("activeName", activityItem.getActiveName());
				attr.put("agentPhone", isLoginSp.getString("tel", ""));
				// The analytics event is sent before the login check, so a click is counted even
				// when the user is not logged in and no page opens.
				MobclickAgent.onEvent(ExerciseActivity.this, Config.shareBtnEventId, attr);

				// The flag defaults to false, so a device that never logged in always gets the
				// toast.
				boolean is_login = isLoginSp.getBoolean("is_login", false);
				// 标题推广按钮做登录判断
				if (is_login) {
					Intent intent = new Intent(ExerciseActivity.this,
							InviteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("activityItem", activityItem);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(ExerciseActivity.this, "未登录，请先登录！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		exerciseBtn = (LButton) findViewById(R.id.exercise_btn);
		exerciseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences isLoginSp = getSharedPreferences(
						"user_identity", MODE_PRIVATE);
				// The same login gate as the title button, but without the analytics event.
				boolean is_login = isLoginSp.getBoolean("is_login", false);
				// 活动推广按钮做登录判断
				if (is_login) {
					Intent intent = new Intent(ExerciseActivity.this,
							InviteActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("activityItem", activityItem);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(ExerciseActivity.this, "未登录，请先登录！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 发送请求，获取活动详情接口数据
	 */
	private void getAcvDetail() {
		// The wait dialog is hidden in both onSuccess and onFailure, so every finished request
		// closes it.
		showWaitDialog();
		// 请求参数
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("activeId", activeId);
		// The signature is the MD5 of the parameter string plus the secret, computed before
		// api_sign is added. It therefore covers only api_key and activeId, so any parameter added
		// later must be put before this line to be signed.
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", md5);
		HttpUtil.post("https://m.api.example/act/getById", params,
				new HttpUtil.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						Logs.i("login-------interface", "确认json - > " + json);
						// The dialog is hidden before parsing, so a JSON error leaves the page
						// without a spinner.
						hideWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject exerciseDetailData = jsonObject
									.optJSONObject("data");
							// A response with no "data" object leaves every view as it was set in
							// init.
							if (exerciseDetailData != null) {
								// Fields are filled in nesting order: name, time, place, gift,
								// description and then images. optString returns an empty string
								// for a missing key, so a missing text field shows as blank.
								if (exerciseDetailData.optString("active_name")!=null) {
									String active_name = exerciseDetailData.optString("active_name");
									exerciseName.setText(active_name);
									if (exerciseDetailData.optString("start_time")!=null) {
										String start_time = exerciseDetailData.optString("start_time");
										time.setText(start_time);
										if (exerciseDetailData.optString("active_place")!=null) {
											String active_place = exerciseDetailData.optString("active_place");
											location.setText(active_place);
											if (exerciseDetailData.optString("active_gift")!=null) {
												String active_gift = exerciseDetailData.optString("active_gift");
												gift.setText(active_gift);
												if (exerciseDetailData.optString("active_desc")!=null) {
													String active_desc = exerciseDetailData.optString("active_desc");
													detail.setText(active_desc);
													if (exerciseDetailData.optString("active_link")!=null) {
														// 这个字段这次页面用不到
														String active_link = exerciseDetailData.optString("active_link");
														// The image list is rebuilt only when "images" is a
														// JSON array. Otherwise the previous images remain.
														if(exerciseDetailData.optJSONArray("images")!=null){
															// images （详情图片数组循环，循环url）
															JSONArray imageArray = exerciseDetailData.optJSONArray("images");
															// 清除旧数据，防止重复添加
															exerciseDetailImgs.clear();
															for (int i = 0; i < imageArray.length(); i++) {
																JSONObject  imagesTitle = (JSONObject) imageArray.get(i);
																// Each element's "url" becomes one row. A missing
																// url gives an empty string, which the loader shows
																// as the placeholder.
																String url = imagesTitle.optString("url");
																ExerciseDetailImg exerciseDetailImg = new ExerciseDetailImg();
																exerciseDetailImg.setUrl(url);
																exerciseDetailImgs.add(exerciseDetailImg);
																exerciseAdapter.notifyDataSetChanged();
															}
														}
													}
												}
											}
										}
									}
								}
								
							}
						} catch (JSONException e) {
							// A parse error is only printed. Views filled before the error keep
							// their new text.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, ErrorCode errorcode,
							String msg, int statuscode) {
						hideWaitDialog();
						// Failure only logs. The page keeps the Intent's click count and empty
						// detail fields, with no message to the user.
						Logs.e("login-------interface------error",
								"errorcode: " + errorcode.toString()+"msg: " +msg);
					}
				});

	}

	/**
	 * 适配器
	 */
	public class ExerciseAdapter extends BaseAdapter {
		
		private List<ExerciseDetailImg> exerciseDetailImgs;
		private LayoutInflater inflater;

		public ExerciseAdapter(List<ExerciseDetailImg> exerciseDetailImgs) {
			this.exerciseDetailImgs = exerciseDetailImgs;
			inflater = LayoutInflater.from(getApplicationContext());
		}
		@Override
		public boolean isEnabled(int position) {
			// Returning false for every row makes the images non-clickable and non-selectable.
			return false;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows rather than throwing.
			return exerciseDetailImgs == null ? 0 : exerciseDetailImgs.size();
		}

		@Override
		public Object getItem(int position) {
			return exerciseDetailImgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0, so nothing in this list can rely on item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// The usual holder reuse applies. A new row creates a Holder that inflates the layout
			// and is stored as the view's tag, and a recycled row gets its Holder back from the
			// tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ExerciseDetailImg exerciseDetailImg = exerciseDetailImgs.get(position);
			setItemView(holder, exerciseDetailImg);
			return convertView;
		}

		
		/**
		 * Caches the inflated row and its ImageView lazily, so findViewById runs once per row
		 * view.
		 */
		private class Holder {

			private View view;
			private ImageView imageView;

			public View getView() {
				if (view == null) {
					// Inflating with a null root means the parent list applies its own layout
					// parameters to the row.
					view = inflater.inflate(R.layout.exercise_lv_item, null);
				}
				return view;
			}

			public ImageView getImageView() {
				if (imageView == null) {
					imageView = (ImageView) getView().findViewById(
							R.id.exerciselv_item_iv);
				}
				return imageView;
			}

		}

		/**
		 * 设置View
		 * @param holder
		 * @param exerciseDetailImg
		 */
		private void setItemView(Holder holder,
				ExerciseDetailImg exerciseDetailImg) {
			// A recycled row reuses its ImageView, and the loader replaces the previous image with
			// the one for this URL.
			ImageView imageView = holder.getImageView();
			String url = exerciseDetailImg.getUrl();
			//加载图片
			ImageLoader.getInstance().displayImage(url,imageView, options);
		}

	}
}
