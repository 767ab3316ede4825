/*
 * Shows a two-pane picker of countries and their cities loaded from the server, and hands the
 * chosen pair back to the caller. getAreaList posts a signed request, puts a 不限 country with an
 * empty city list in front of the server countries, refreshes the country pane and simulates a tap
 * on row 0. A country tap rebuilds the city list with a 不限 head entry and moves the highlight. A
 * city tap packs the country and city ids and names into the result intent and finishes. The
 * country adapter reads the static country list directly, and the city adapter is handed the
 * static city list object itself.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.OverseasCityListItem;
import com.zalridor.zalridor.common.bean.OverseasCountryListItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OverseasCityListActivity extends BaseActivity {
	/**
	 * Result extra keys for the chosen city; the country id and name go under plain string keys
	 * written in the city click handler.
	 */
	public static final String OVERSEAS_CITY_ID = "OVERSEAS_CITY_ID";
	public static final String OVERSEAS_CITY_NAME = "OVERSEAS_CITY_NAME";
	private ListView listView;
	private ListView subListView;
	/**
	 * Static, so both lists outlive a single activity and are shared by every instance; they are
	 * cleared and refilled in place rather than replaced, which keeps the references the adapters
	 * hold valid.
	 */
	private static final List<OverseasCountryListItem> overseasCountryListItems = new ArrayList<OverseasCountryListItem>();
	private static final List<OverseasCityListItem> overseasCityListItems = new ArrayList<OverseasCityListItem>();
	private TextView titleName;
	private LImageButton back;
	private CountryAdapter countryAdapter;
	private CityAdapter cityAdapter;
	/**
	 * Country from the last country tap, read by the city click handler; it is set even when that
	 * country has no city list.
	 */
	private String countryId;
	private String countryName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_activity);
		init();
		getAreaList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				OverseasCountryListItem overseasCountryListItem = overseasCountryListItems.get(position);
				String countryId = overseasCountryListItem.getId();
				String countryName = overseasCountryListItem.getName();
				// The id and name are stored before the null check, so tapping a country whose
				// city list is null still changes what a later city tap returns, while the
				// highlight and the city pane stay as they were.
				OverseasCityListActivity.this.countryId =countryId;
				OverseasCityListActivity.this.countryName = countryName;
				if(overseasCountryListItem.getCitylist() != null){
					// Clearing this static list also empties the list the city adapter already
					// shows, because setCityLists receives this same object.
					overseasCityListItems.clear();
					List<OverseasCityListItem> overseasCityListItemsGet = overseasCountryListItem.getCitylist();
					// The first city entry means "no restriction"
					OverseasCityListItem overseasCityListItemNew = new OverseasCityListItem();
					overseasCityListItemNew.setId("0");
					overseasCityListItemNew.setName("不限");
					// Added before the real cities, so city row 0 returns id "0" and row n returns
					// the server city at index n-1.
					overseasCityListItems.add(overseasCityListItemNew);
					overseasCityListItems.addAll(overseasCityListItemsGet);
					// setCityLists notifies the city adapter itself; the country adapter needs its
					// own notify so the highlight is redrawn on the new row.
					cityAdapter.setCityLists(overseasCityListItems);
					countryAdapter.setmCurSelectPosition(position);
					countryAdapter.notifyDataSetChanged();
				}
			}
		});
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent();
				intent.putExtra("OVERSEAS_COUNTRY_ID", countryId);
				// The row position indexes straight into the static city list because that is the
				// list the city adapter displays.
				intent.putExtra(OverseasCityListActivity.OVERSEAS_CITY_ID, overseasCityListItems.get(position).getId());
				intent.putExtra(OverseasCityListActivity.OVERSEAS_CITY_NAME, overseasCityListItems.get(position).getName());
				intent.putExtra("OVERSEAS_COUNTRY_NAME", countryName);
				// The back button finishes without setting a result, so only this path hands a
				// selection back to the caller.
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}

	private void init() {
		listView = (ListView)findViewById(R.id.area_country_listView);
		subListView = (ListView)findViewById(R.id.area_city_ListView);
		titleName = (TextView)findViewById(R.id.title_allpage_tv);
		titleName.setText("地区");
		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		countryAdapter = new CountryAdapter();
		listView.setAdapter(countryAdapter);
		cityAdapter = new CityAdapter();
		subListView.setAdapter(cityAdapter);
	}

	/**
	 * INVISIBLE rather than GONE keeps the marker's space, so row text does not shift when the
	 * selection moves.
	 */
	private void upDateItemUi(ImageView imgView, boolean flag) {
		if(flag){
			imgView.setVisibility(View.VISIBLE);
		}else{
			imgView.setVisibility(View.INVISIBLE);
		}
	}

	public class CountryAdapter extends BaseAdapter{
		/**
		 * Row to highlight; it starts at 0, which matches the simulated tap on the first row after
		 * loading.
		 */
		private int mCurSelectPosition = 0;
		public int getmCurSelectPosition() {
			return mCurSelectPosition;
		}

		public void setmCurSelectPosition(int mCurSelectPosition) {
			this.mCurSelectPosition = mCurSelectPosition;
		}

		@Override
		public int getCount() {
			return overseasCountryListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return overseasCountryListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder = new  Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			if(position == mCurSelectPosition){
				convertView.setBackgroundColor(getResources().getColor(R.color.countryitem_bg));
				upDateItemUi(holder.getOrangeIv(),true);
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.littlewhite));
				upDateItemUi(holder.getOrangeIv(),false);
			}
			OverseasCountryListItem overseasCountryListItem = overseasCountryListItems.get(position);
			setItemView(holder,overseasCountryListItem);
			return convertView;

		}

		private void setItemView(Holder holder,OverseasCountryListItem overseasCountryListItem) {
			TextView countryTv = holder.getCountryTv();
			countryTv.setText(overseasCountryListItem.getName());
		}

		/**
		 * Inflates the row view on first request and caches the child lookups, so each
		 * findViewById runs once per row view.
		 */
		private class Holder{
			private View view;
			private TextView countryTv;
			private ImageView orangeIv;
			public View getView(){
				if(view==null){
					view =  LayoutInflater.from(getApplicationContext()).inflate(R.layout.area_countrylv_item, null);
				}
				return view;
			}
			public TextView getCountryTv(){
				if(countryTv==null){
					countryTv = (TextView)getView().findViewById(R.id.area_countrylv_item_tv);
				}
				return countryTv ;
			}
			public ImageView getOrangeIv(){
				if(orangeIv==null){
					orangeIv = (ImageView)getView().findViewById(R.id.area_countrylv_item_iv);
				}
				return orangeIv;
			}
		}
	}
	public class CityAdapter extends BaseAdapter{
		private List<OverseasCityListItem> overseasCityListItems;
		public void setCityLists(List<OverseasCityListItem> overseasCityListItems) {
			this.overseasCityListItems = overseasCityListItems;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Returns 0 until setCityLists has been called, so the city pane stays empty while the
			// countries load.
			return overseasCityListItems == null ? 0 : overseasCityListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return overseasCityListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CitylHolder holder;
			if(convertView==null){
				holder = new CitylHolder();
				convertView = holder.getView();
				convertView.setTag(holder);
			}else{
				holder = (CitylHolder)convertView.getTag();
			}
			OverseasCityListItem overseasCityListItem = overseasCityListItems.get(position);
			setItemView(holder,overseasCityListItem);
			return convertView;
		}
		private void setItemView(CitylHolder holder,OverseasCityListItem overseasCityListItem) {
			TextView cityTv = holder.getCityTv();
			cityTv.setText(overseasCityListItem.getName());
		}
		private class CitylHolder{
			private View view;
			private TextView cityTv;
			public View getView(){
				if(view==null){
					view =  LayoutInflater.from(getApplicationContext()).inflate(R.layout.area_sublv_item, null);
				}
				return view;
			}
			public TextView getCityTv(){
				if(cityTv==null){
					cityTv = (TextView)getView().findViewById(R.id.area_sublv_item_tv);
				}
				return cityTv ;
			}
		}
	}

	private void getAreaList() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		// The MD5 covers the parameter string holding only api_key plus the secret; api_sign is
		// added afterwards, so it is not part of what it signs.
		String apiSign = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", apiSign);
		HttpUtil.post("https://m.api.appserver.example/common/getProjectCityList", params,
				new HttpUtil.ResponseHandle() {
					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						ResponseResult<OverseasCountryListItem> result = ResponseResult
								.parse(json, OverseasCountryListItem.class);
						List<OverseasCountryListItem> list = result.getData();
						// The first country entry means "no restriction" and has no cities
						OverseasCountryListItem overseasCountryListItemAdd = new OverseasCountryListItem();
						overseasCountryListItemAdd.setId("0");
						overseasCountryListItemAdd.setName("不限");
						List<OverseasCityListItem> listOverseas = new ArrayList<OverseasCityListItem>();
						overseasCountryListItemAdd.setCitylist(listOverseas);
						// The 不限 entry goes in at index 0 ahead of the server countries, so
						// country row n is server entry n-1.
						overseasCountryListItems.clear();
						overseasCountryListItems.add(overseasCountryListItemAdd);
						overseasCountryListItems.addAll(list);
						countryAdapter.notifyDataSetChanged();
						// Runs the country click handler for row 0: the 不限 country's city list is
						// empty but not null, so the city pane becomes just the single 不限 city and
						// the highlight sits on row 0.
						listView.performItemClick(listView, 0, 0);
					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,String msg,int statuscode) {
						// Only a toast is shown; both lists are left as they were.
						hideWaitDialog();
						Toast.makeText(OverseasCityListActivity.this, "获取地区列表失败！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
