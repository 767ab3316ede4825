/*
 * Shows a paged, pull-to-refresh list of property projects fetched from a signed HTTP endpoint,
 * filtered by area, screening options and sort order. onActivityResult and the sort popup's
 * listener update the static filter strings and then call getList, which reloads the first page
 * and replaces the list. onLoadMore moves the offset forward by 10 and getNextPage appends the
 * next page. The adapter renders the same list object the fragment changes, so every change is
 * followed by notifyDataSetChanged. RelativeAware lets ImageLoader draw each cover as a
 * RelativeLayout background.
 */
package com.zalridor.zalridor.ui.building;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuildingItem;
import com.zalridor.zalridor.common.bean.RequireItemDetail;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.XListView;
import com.zalridor.zalridor.ui.base.BaseFragment;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the XListView listener in init, so pulling down calls onRefresh and reaching the
 * bottom calls onLoadMore.
 */
public class BuildingFragment extends BaseFragment  implements XListView.IXListViewListener{

	private TextView titleName;
	
	private XListView buildingListView;
	private View rootView;
	private BuildingAllAdapter allAdapter;
	/**
	 * This one list instance is handed to the adapter and is always cleared or extended in place,
	 * never reassigned, so the adapter keeps reading the current rows.
	 */
	private List<BuildingItem> buildings=new ArrayList<BuildingItem>();
	
	private TextView areaNameTv;
	private TextView screenNumTv;
	private TextView sortNameTv;
	private RelativeLayout areaBtn;
	private RelativeLayout screenBtn;
	private RelativeLayout sortBtn;

	/**
	 * The request codes let onActivityResult tell the screening result, the area result and a
	 * third code that no code here uses.
	 */
	private static final int REQUIREREQUESTCODE=1;
	private static final int COUNTRYQUESTCODE=2;
	private static final int REQUIRERECLEARQUESTCODE=3;
	
	/**
	 * The filter and paging state is static, so it outlives this fragment instance and any
	 * instance in the process sees the same values; every request sends them as they stand.
	 */
	private static String countryIdStr ="";
	private static String cityIdStr ="";
	private static String featureIdListStr="";
	private static String houseTypeListStr="";
	private static String stateListStr="";
	private static String commissionTypeStr="";
	/**
	 * -1 stands for an unset price bound, both at start and when the screening screen returns a
	 * blank price.
	 */
	private static String maxPriceStr="-1";
	private static String minPriceStr="-1";
	private static String orderFlagStr="";//排序
	/**
	 * The offset counts rows and moves in steps of 10, matching count, so each load-more asks for
	 * the next page of 10.
	 */
	private static String offset="0";
	private static String count="10";
	
	private DisplayImageOptions options;
	
	private SortingPoupwindow sortingPoupwindow;
	private ImageView topleftIv;
	private ImageView bottomrightIv;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUIREREQUESTCODE&&resultCode==Activity.RESULT_OK) {
			// A checked list only replaces its filter when the extra is present, so a missing
			// extra keeps the previous filter string.
			List<RequireItemDetail> listsType=(List<RequireItemDetail>) data.getSerializableExtra("buildingCheckedListType");
			if (listsType!=null) {
				houseTypeListStr=getStr(listsType);
			}
			List<RequireItemDetail> listsState=(List<RequireItemDetail>) data.getSerializableExtra("buildingCheckedListState");
			if (listsState!=null) {
				stateListStr=getStr(listsState);
			}
			List<RequireItemDetail> listsWay=(List<RequireItemDetail>) data.getSerializableExtra("buildingCheckedListWay");
			if (listsWay!=null) {
				commissionTypeStr=getStr(listsWay);
			}
			List<RequireItemDetail> listsSell=(List<RequireItemDetail>) data.getSerializableExtra("buildingCheckedListSell");
			if (listsSell!=null) {
				featureIdListStr=getStr(listsSell);
			}
			// A nonzero count shows a badge on the screening button with the number of chosen
			// options; zero hides the badge and clears its text.
			int selectedNum=data.getIntExtra("selectedNum", 0);
			if (selectedNum!=0) {
				screenNumTv.setVisibility(View.VISIBLE);
				screenNumTv.setText(selectedNum+"");
			}else if (selectedNum==0) {
				screenNumTv.setVisibility(View.GONE);
				screenNumTv.setText("");
			}
			// A blank price means no bound, so it is stored as -1; any other text is sent as it
			// is.
			if (data.getStringExtra("minPrice").equals("")) {
				minPriceStr="-1";
			}else {
				minPriceStr=data.getStringExtra("minPrice");
			}
			if (data.getStringExtra("maxPrice").equals("")) {
				maxPriceStr="-1";
			}else {
				maxPriceStr=data.getStringExtra("maxPrice");
			}
			getList();
		}else if (requestCode==COUNTRYQUESTCODE&&resultCode==Activity.RESULT_OK) {
			countryIdStr=data.getStringExtra("OVERSEAS_COUNTRY_ID");
			cityIdStr=data.getStringExtra("OVERSEAS_CITY_ID");
			String countryName=data.getStringExtra("OVERSEAS_COUNTRY_NAME");
			String cityName=data.getStringExtra("OVERSEAS_CITY_NAME");
			// The label shows the narrowest chosen level: 不限 for both gives 不限, a country with 不限
			// city gives the country name, and a chosen city gives the city name; any other
			// combination leaves the label unchanged.
			if (countryName.equals("不限")&&cityName.equals("不限")) {
				areaNameTv.setText("不限");
			}else if (!countryName.equals("不限")&&cityName.equals("不限")) {
				areaNameTv.setText(countryName);
			}else if (!countryName.equals("不限")&&!cityName.equals("不限")) {
				areaNameTv.setText(cityName);
			}
			getList();
		}
	}
	/**
	 * Joins the ids of the checked items with commas, for example ids 3 and 7 give ",3,7", which
	 * is trimmed to "3,7"; an empty list gives "".
	 */
	private String getStr(List<RequireItemDetail> lists){
		String joined="";
		String resultStr="";
		for (int i = 0; i < lists.size(); i++) {
			// This condition holds on every pass, so a comma goes before every id, and the first
			// character is then removed after the loop.
			if (i>0||i<lists.size()) {
				joined+=",";
			}
			joined+=lists.get(i).getId();
		}
		if (joined.length()>1) {
			resultStr=(String) joined.subSequence(1, joined.length());
		}
		return resultStr;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same placeholder is shown while loading, for an empty URL and on failure, and images
		// are cached in memory and on disk; RGB_565 uses two bytes per pixel and has no alpha
		// channel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.little_estate_default)
				.showImageForEmptyUri(R.drawable.little_estate_default)
				.showImageOnFail(R.drawable.little_estate_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		// The inflated view is kept across view recreation, so init and the first getList run only
		// once for this instance.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_building, container, false);
			init();
			getList();
		}else {
			// A kept view may still be attached to its old container, and a view can have only one
			// parent, so it is detached before being returned.
			ViewGroup parent=(ViewGroup) rootView.getParent();
			if (parent!=null) {
				parent.removeView(rootView);
			}
		}
		
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// After a login change the list is reloaded once, and the flag is cleared so later resumes
		// do not reload again.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE);
		boolean loginstate_ischange = sharedPreferences.getBoolean("loginstate_ischange", false);
		boolean is_login = sharedPreferences.getBoolean("is_login", false);
		if (loginstate_ischange&&is_login) {
			getList();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("loginstate_ischange", false);
			editor.commit();
		}
		// This flag is reset only in getList's success callback, so after a failed reload every
		// resume tries again.
		if (Config.collection_State_isChange) {
			getList();
		}
	}
	
	
	private void init() {
		titleName = (TextView) rootView.findViewById(R.id.title_allpage_tv);
		titleName.setText("楼盘");
		
		// The sort popup routes its item clicks to itemsOnClick below.
		sortingPoupwindow=new SortingPoupwindow(getActivity(), itemsOnClick);
		
		topleftIv = (ImageView) rootView.findViewById(R.id.building_itembg_lefttop_iv);
		bottomrightIv = (ImageView) rootView.findViewById(R.id.building_itembg_rightbottom_iv);
		buildingListView = (XListView)rootView. findViewById(R.id.building_all_lv);
		// Enables pull-to-refresh, the load-more footer and loading when the bottom is reached,
		// all reported through this fragment as the listener.
		buildingListView.setPullRefreshEnable(true);
		buildingListView.setPullLoadEnable(true);
		buildingListView.setAutoLoadEnable(true);
		buildingListView.setXListViewListener(this);
		buildingListView.setRefreshTime(getTime());


		allAdapter=new BuildingAllAdapter(buildings);
		buildingListView.setAdapter(allAdapter);
		buildingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// XListView counts its header rows in position, so they are subtracted to index
				// into buildings.
				BuildingItem buildingItem = buildings.get(position-buildingListView.getHeaderViewsCount());
				Intent buildingdetailsIntent=new Intent(getActivity(), BuildingdetailsActivity.class);
				buildingdetailsIntent.putExtra("buildingItemId", buildingItem.getId());
				buildingdetailsIntent.putExtra("name", buildingItem.getBdInfo().getName());
				buildingdetailsIntent.putExtra("phone", buildingItem.getBdInfo().getPhone());
				buildingdetailsIntent.putExtra("buildingItemIsFree", buildingItem.getIsFree());
				buildingdetailsIntent.putExtra("buildingItemCollected", buildingItem.isCollected());
				buildingdetailsIntent.putExtra("buildingItemCover", buildingItem.getCover());
				startActivity(buildingdetailsIntent);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		areaNameTv=(TextView) rootView.findViewById(R.id.building_area_name);
		areaBtn = (RelativeLayout) rootView.findViewById(R.id.building_area_btn);
		areaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent overseasCityIntent=new Intent(getActivity(), OverseasCityListActivity.class);
				startActivityForResult(overseasCityIntent, COUNTRYQUESTCODE);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		screenNumTv=(TextView) rootView.findViewById(R.id.building_screen_num);
		screenBtn = (RelativeLayout) rootView.findViewById(R.id.building_screen_btn);
		screenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent requireIntent=new Intent(getActivity(), RequireActivity.class);
				startActivityForResult(requireIntent, REQUIREREQUESTCODE);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		sortNameTv=(TextView) rootView.findViewById(R.id.building_area_sort);
		sortBtn = (RelativeLayout) rootView.findViewById(R.id.building_sort_btn);
		sortBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 在页面顶部弹出排序菜单
				sortingPoupwindow.showAtLocation((View) getActivity().findViewById(R.id.fragment_building), Gravity.TOP|Gravity.CENTER, 0, 0);
			}
		});

	}
	
	/**
	 * Fetches the first page with all current filters, shows the host's wait dialog while the
	 * request runs, and replaces the list with the result.
	 */
	private void getList(){
		((TabMainActivity)getActivity()).showWaitDialog();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE);
		String agentId = sharedPreferences.getString("agentId", "");

		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("agentId", agentId);
		params.put("countryId", countryIdStr);
		params.put("cityId", cityIdStr);
		params.put("featureIdList", featureIdListStr);
		params.put("stateList", stateListStr);
		params.put("houseTypeList", houseTypeListStr);
		params.put("commissionType", commissionTypeStr);
		params.put("maxPrice", maxPriceStr);
		params.put("minPrice", minPriceStr);
		// This request always starts from the first page and replaces the whole list; paging
		// beyond it goes through getNextPage with the offset field, which restarts here.
		params.put("offset", offset = "0");
		params.put("count", count);
		params.put("orderFlag", orderFlagStr);
		// The signature is an MD5 of the parameters plus the API secret, computed before api_sign
		// is added, so api_sign itself is not part of what is signed.
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", md5);
		HttpUtil.post("https://m.api.listing.example/project/getList", params, new HttpUtil.ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				((TabMainActivity)getActivity()).hideWaitDialog();
				Logs.i("getList-------interface", "确认json - > " + json);
				ResponseResult<BuildingItem> result = ResponseResult.parse(
						json, BuildingItem.class);
				List<BuildingItem> list = result.getData();
				// Clearing before adding makes a refresh replace the rows instead of appending to
				// them.
				buildings.clear();
				buildings.addAll(list);
				allAdapter.notifyDataSetChanged();
				colseLoad();
				
				Config.collection_State_isChange = false;
			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorcode,
					String msg, int statuscode) {
				((TabMainActivity)getActivity()).hideWaitDialog();
				Logs.e("getList-------interface------error",
						"errorcode: " + errorcode.toString() + "----msg: "
								+ msg);
				// On failure the list is emptied, so stale rows from an earlier filter are not
				// shown under the new one.
				buildings.clear();
				allAdapter.notifyDataSetChanged();
				colseLoad();
			}
		});


	}
	/**
	 * Sends the same signed request as getList but with the current offset, without the wait
	 * dialog, and appends the rows it gets.
	 */
	private void getNextPage(){
		
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("agentId", getActivity().getSharedPreferences("user_identity", Activity.MODE_PRIVATE).getString("agentId", ""));
		params.put("countryId", countryIdStr);
		params.put("cityId", cityIdStr);
		params.put("featureIdList", featureIdListStr);
		params.put("stateList", stateListStr);
		params.put("houseTypeList", houseTypeListStr);
		params.put("commissionType", commissionTypeStr);
		params.put("maxPrice", maxPriceStr);
		params.put("minPrice", minPriceStr);
		params.put("offset", offset);
		params.put("count", count);
		params.put("orderFlag", orderFlagStr);
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", md5);
		HttpUtil.post("https://m.api.listing.example/project/getList", params, new HttpUtil.ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("getList-------interface", "确认json - > " + json);
				ResponseResult<BuildingItem> result = ResponseResult.parse(
						json, BuildingItem.class);
				List<BuildingItem> list = result.getData();
				// New rows are appended after the rows already shown.
				buildings.addAll(list);
				allAdapter.notifyDataSetChanged();
				colseLoad();
			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorcode,
					String msg, int statuscode) {
				Logs.e("getList-------interface------error",
						"errorcode: " + errorcode.toString() + "----msg: "
								+ msg);
				// The page did not come, so the next load-more asks for it again.
				offset = (Integer.parseInt(offset) - 10) + "";
				colseLoad();
			}
		});

		
	}

	/**
	 * Formats the current time as month-day hours:minutes for the list's last-refreshed label.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}
	@Override
	public void onRefresh() {
		getList();
		// getList has already sent offset 0, so this assignment only repeats that value.
		offset = "0";
	}
	
	@Override
	public void onLoadMore() {
		// The offset moves before the request, for example from 0 to 10; if the request fails,
		// getNextPage moves it back to 0.
		int s = Integer.parseInt(offset);
		s = s + 10;
		offset = s + "";
		getNextPage();
	}
	/**
	 * Stops both the refresh and the load-more indicators whichever one was running, and stamps
	 * the refresh time.
	 */
	private void colseLoad() {
		buildingListView.stopRefresh();
		buildingListView.stopLoadMore();
		buildingListView.setRefreshTime(getTime());
	}

	/**
	 * Closes the popup first, then stores the chosen sort flag, relabels the sort button and
	 * reloads from the first page.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sortingPoupwindow.dismiss();
			switch (v.getId()) {
				case R.id.sorting_priceup:
					// The server sort flag: 2 is price ascending, 3 is price descending and -1 is
					// the default order.
					orderFlagStr="2";
					sortNameTv.setText("按价格升序");
					getList();
					break;
					
				case R.id.sorting_pricedown:
					orderFlagStr="3";
					sortNameTv.setText("按价格降序");
					getList();
					break;
					
				case R.id.sorting_default:
					orderFlagStr="-1";
					sortNameTv.setText("排序");
					getList();
					break;
	
				default:
					break;
			}
		}
	};
	
	/**
	 * Renders rows from the list passed in, which is the fragment's own buildings list, so the
	 * fragment's in-place changes show after notifyDataSetChanged.
	 */
	public class  BuildingAllAdapter extends BaseAdapter{

		private List<BuildingItem> buildings;
		private LayoutInflater inflater;
		public BuildingAllAdapter(List<BuildingItem> buildings) {
			super();
			this.buildings = buildings;
			inflater = LayoutInflater.from(getActivity());
		}
		
		@Override
		public int getCount() {
			return buildings.size();
		}

		@Override
		public Object getItem(int position) {
			return buildings.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, so it is not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row builds a Holder and tags the view with it; a recycled row reuses its
			// Holder, so the view lookups run once per row view.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			BuildingItem buildingItem = buildings.get(position);
			setItemView(holder, buildingItem);
			return convertView;
		}
		/**
		 * 赋值显示
		 * 
		 * @param holder
		 * @param buildingItem
		 */
		private void setItemView(Holder holder, BuildingItem buildingItem) {

			TextView name = holder.getName();
			TextView country = holder.getCountry();
			TextView builder = holder.getBuilder();
			TextView price = holder.getPrice();
			RelativeLayout image = holder.getImage();
			 ImageView special=holder.getSpecial();
//			 设置楼盘名称
			if(buildingItem.getNameZh().isEmpty()&&buildingItem.getNameEn().isEmpty()){
				name.setText("无数据");
			}else if(buildingItem.getNameZh().isEmpty()==false&&buildingItem.getNameEn().isEmpty()){
				name.setText(buildingItem.getNameZh());
			}else if(buildingItem.getNameZh().isEmpty()&&buildingItem.getNameEn().isEmpty()==false){
				name.setText(buildingItem.getNameEn());
			}else{
				name.setText(buildingItem.getNameZh()+"("+buildingItem.getNameEn()+")");
			}
//			设置所属国家
			if (buildingItem.getAreaName().isEmpty()) {
				country.setText("无数据");
			}else {
				country.setText(buildingItem.getAreaName());
			}
//			设置开发商
			if(buildingItem.getDeveloperName().isEmpty()){
				builder.setText("无数据");
			}else {
				builder.setText(buildingItem.getDeveloperName());
			}
//			设置价格
			if(buildingItem.getPriceMin().isEmpty()){
				price.setText("无数据");
			}else {
				// The minimum price gets the suffix W起, for example "120" shows "120W起".
				price.setText(buildingItem.getPriceMin()+"W起");
			}
//			设置图片
			String url=buildingItem.getCover();
			
			// An empty cover URL skips the load request entirely.
			if (!url.isEmpty()) {
				ImageLoader.getInstance().displayImage(url, new RelativeAware(image), options);
			}
//			  设置是否优选
			  if(buildingItem.getIsSpecial()!=null){
				  if (buildingItem.getIsSpecial().equals("1")) {
					  special.setVisibility(View.VISIBLE);
				  }else if (buildingItem.getIsSpecial().equals("0")) {
					  special.setVisibility(View.GONE);
				  }
			  }
		
		}
		
		
		/**
		 * Inflates the row layout on first use and finds each child view once, caching it in a
		 * field for later calls.
		 */
		private class Holder{

			private View view;
			
			private RelativeLayout image;
			private TextView name;
			private TextView country;
			private TextView builder;
			private TextView price;
			private ImageView special;
			//			创建内部类，方便为相应控件赋值
			public View getView() {
				if (view==null) {
					// The row is inflated without a parent, so its root layout parameters from the
					// XML are not applied.
					view = inflater.inflate(R.layout.building_all_item, null);
				}
				return view;
			}
			public RelativeLayout getImage() {
				if (image==null) {
					image = (RelativeLayout) getView().findViewById(R.id.building_allitem_iv);
				}
				return image;
			}
			public TextView getName() {
				if (name==null) {
					name = (TextView) getView().findViewById(R.id.building_allitem_name);
				}
				return name;
			}
			public TextView getCountry() {
				if (country==null) {
					country = (TextView) getView().findViewById(R.id.building_allitem_country);
				}
				return country;
			}
			public TextView getBuilder() {
				if (builder==null) {
					builder = (TextView) getView().findViewById(R.id.building_allitem_builder);
				}
				return builder;
			}		
			public TextView getPrice() {
				if (price==null) {
					price = (TextView) getView().findViewById(R.id.building_allitem_price);
				}
				return price;
			}
			public ImageView getSpecial() {
				if (special==null) {
					special = (ImageView) getView().findViewById(R.id.building_itembg_lefttop_iv);
				}
				return special;
			}
		}
	}
	
	/**
	 * 让RelativeLayout也能调用ImageLoader
	 * 
	 */
	public class RelativeAware extends ViewAware {
		private RelativeLayout relativeLayout;

		/**
		 * The layout is kept as its own field so the image can be set as its background.
		 */
		public RelativeAware(RelativeLayout view) {
			super(view);
			relativeLayout = view;
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			// Loaded drawables become the layout's background instead of an image source, since a
			// RelativeLayout has no image of its own.
			relativeLayout.setBackgroundDrawable(drawable);
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			// The bitmap is wrapped with this fragment's resources so the drawable is scaled for
			// the screen density.
			relativeLayout.setBackgroundDrawable(new BitmapDrawable(
					getResources(), bitmap));
		}
	}
	
	
}
