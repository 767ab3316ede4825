/*
 * Shows a two-pane picker: a left list of countries, loaded once from a signed POST request,
 * drives a right list of that country's cities, and picking a city returns its id and name to the
 * caller. onCreate must call init before getAreaList and before wiring the click listeners,
 * because all of them use the list views and adapters that init creates. The activity and its
 * inner adapters share the country list and the activity's city list. A country click swaps the
 * city list and the selected row, and a city click reads from that same list to build the result.
 */
package com.zalridor.zalridor.ui.building;

import android.app.Activity;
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

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.CityListItem;
import com.zalridor.zalridor.common.bean.CountryListItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity {

	/**
	 * Extra keys under which the chosen city's id and name are put in the result Intent; a caller
	 * reads the reply with these same keys.
	 */
	public static final String AREA_CITY_ID = "AREA_CITY_ID";
	public static final String AREA_CITY_NAME = "AREA_CITY_NAME";

	private CountryAdapter countryAdapter;
	private CityAdapter cityAdapter;
	private ListView listView;
	private ListView subListView;
	private LImageButton back;
	private TextView titleName;

	/**
	 * Filled only by the network reply. CountryAdapter reads this list directly, so it must be
	 * changed in place and followed by notifyDataSetChanged.
	 */
	private List<CountryListItem> countryListItems = new ArrayList<CountryListItem>();
	/**
	 * Always the same list object that CityAdapter shows, so a click position on the city list
	 * maps to the right entry here; it stays empty until a country is picked.
	 */
	private List<CityListItem> cityListItems = new ArrayList<CityListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_activity);
		init();
		getAreaList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CountryListItem countryListItem = countryListItems
						.get(position);
				// This local shadows the field of the same name, so the next line is what makes
				// the city click listener see the new list.
				List<CityListItem> cityListItems = countryListItem.getCitylist();
				AreaActivity.this.cityListItems = cityListItems;
				cityAdapter.setCityLists(cityListItems);
				
				// Marking the row and then refreshing repaints every visible country row, which
				// moves the highlight from the old row to the clicked one.
				countryAdapter.setmCurSelectPosition(position);
				countryAdapter.notifyDataSetChanged();
			}
		});
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(AREA_CITY_ID,cityListItems.get(position).getId());
				intent.putExtra(AREA_CITY_NAME,cityListItems.get(position).getName());
				Logs.e(AREA_CITY_ID, cityListItems.get(position).getId()+AREA_CITY_NAME+cityListItems.get(position).getName());
				// RESULT_OK is set only here; leaving through the back button finishes without a
				// result, so the caller gets RESULT_CANCELED.
				AreaActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}

	private void init() {
		listView = (ListView) findViewById(R.id.area_country_listView);
		subListView = (ListView) findViewById(R.id.area_city_ListView);

		titleName = (TextView) findViewById(R.id.title_allpage_tv);
		titleName.setText("地区选择");

		back = (LImageButton) findViewById(R.id.title_allpage_back);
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
	 * INVISIBLE rather than GONE keeps the marker's space, so row text stays aligned whether or
	 * not the row is selected.
	 */
	private void upDateItemUi(ImageView imgView, boolean isdisplay) {
		if (isdisplay) {
			imgView.setVisibility(View.VISIBLE);
		} else {
			imgView.setVisibility(View.INVISIBLE);
		}
	}

	private void getAreaList() {
		showWaitDialog();

		// The sign is the MD5 of the parameter string holding only api_key with the secret
		// appended. It is put into the params after being computed, so it is not part of its own
		// input.
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);

		String str = params.toString();
		str = MD5Util.MD5(str + Config.api_secret);
		params.put("api_sign", str);

		HttpUtil.post("https://m.api.example/common/getCityList", params,
				new HttpUtil.ResponseHandle() {

					@Override
					public void onSuccess(String json) {

						hideWaitDialog();
						Logs.i("citylist-----interface", "确认json - > " + json);
						ResponseResult<CountryListItem> result = ResponseResult
								.parse(json, CountryListItem.class);
						List<CountryListItem> list = result.getData();

						// Only logs each country; an answer without a data list gives an empty list,
						// so nothing is shown.
						for (CountryListItem countryListItem : list) {
							Logs.e("countryListItem",
									countryListItem.toString());
						}
						countryListItems.clear();
						countryListItems.addAll(list);
						countryAdapter.notifyDataSetChanged();
						// select the first country so its cities are shown
						if (!countryListItems.isEmpty()) {
							// performItemClick runs the country listener with position 0, which
							// loads the first country's cities and keeps the highlight on row 0
							// before any touch.
							listView.performItemClick(listView, 0, 0);
						}
					}

					@Override
					public void onFailure(Throwable e, ErrorCode errorCode,
							String msg, int statusCode) {

						// On failure the dialog is closed and the error is only logged; both lists
						// stay as they were, which is empty on the first load.
						hideWaitDialog();
						Logs.e("login-------interface------error", "errorcode: "
								+ errorCode.toString() + "msg: " + msg);
					}
				});
	}

	public class CountryAdapter extends BaseAdapter {
		/**
		 * Starts at 0 to match the automatic selection of the first country after loading.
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
			return countryListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return countryListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so both branches below set the background and the marker each
			// time; setting only the selected case would leave a stale highlight on reused views.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			if (position == mCurSelectPosition) {
				convertView.setBackgroundColor(getResources().getColor(R.color.countryitem_bg));
				upDateItemUi(holder.getOrangeIv(), true);
			}else {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				upDateItemUi(holder.getOrangeIv(), false);
			}
			CountryListItem countryListItem = countryListItems.get(position);
			setItemView(holder, countryListItem);
			return convertView;
		}

		private void setItemView(Holder holder,
				CountryListItem countryListItem) {
			TextView countryTv = holder.getCountryTv();
			countryTv.setText(countryListItem.getName());

		}

		/**
		 * Looks up its views lazily and caches them, so findViewById runs once per recycled row
		 * view rather than on every getView.
		 */
		private class Holder {
			private View view;
			private TextView countryTv;
			private ImageView orangeIv;

			public View getView() {
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.area_countrylv_item, null);
				}
				return view;
			}

			public TextView getCountryTv() {
				if (countryTv == null) {
					countryTv = (TextView) getView().findViewById(
							R.id.area_countrylv_item_tv);
				}
				return countryTv;
			}

			public ImageView getOrangeIv() {
				if (orangeIv == null) {
					orangeIv = (ImageView) getView().findViewById(
							R.id.area_countrylv_item_iv);
				}
				return orangeIv;
			}
		}
	}
	
	public class CityAdapter extends BaseAdapter {
		
		/**
		 * Null until the first setCityLists call, which getCount treats as zero rows.
		 */
		private List<CityListItem> cityListItems;
		
		public void setCityLists(List<CityListItem> cityListItems) {
			this.cityListItems = cityListItems;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return cityListItems == null ? 0 : cityListItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return cityListItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the city click listener uses the position instead.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CitylHolder holder = null;
			if (convertView == null) {
				holder = new CitylHolder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (CitylHolder) convertView.getTag();
			}
			CityListItem cityListItem = cityListItems.get(position);
			setItemView(holder, cityListItem);
			return convertView;
		}
		
		private void setItemView(CitylHolder holder,
				CityListItem cityListItem) {
			TextView cityTv = holder.getCityTv();
			cityTv.setText(cityListItem.getName());
			
		}
		
		private class CitylHolder {
			private View view;
			private TextView cityTv;
			
			public View getView() {
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.area_sublv_item, null);
				}
				return view;
			}
			
			public TextView getCityTv() {
				if (cityTv == null) {
					cityTv  = (TextView) getView().findViewById(R.id.area_sublv_item_tv);
				}
				return cityTv;
			}
		}
	}
	
}
