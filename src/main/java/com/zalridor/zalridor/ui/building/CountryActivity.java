/*
 * Lets the user pick a city from two linked lists: the fetched countries, and the cities of
 * whichever country is selected. Tapping a country swaps the city adapter's list and moves the
 * highlight. Tapping a city returns its id and name under AREA_CITY_ID and AREA_CITY_NAME with
 * RESULT_OK, then closes. Once the countries load, the first one is clicked in code so its cities
 * appear at once. The country adapter reads the activity's list directly, so that list must change
 * before notifyDataSetChanged is called.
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

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.CityListItem;
import com.zalridor.zalridor.common.bean.CountryListItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 */
public class CountryActivity extends BaseActivity {

	/**
	 * Result extra keys under which the chosen city's id and name are returned.
	 */
	public static final String AREA_CITY_ID = "AREA_CITY_ID";
	public static final String AREA_CITY_NAME = "AREA_CITY_NAME";
	private LImageButton back;
	private TextView titleName; 
	private ListView listView;
	private CountryAdapter countryAdapter;
	private ListView subListView;
	private CityAdapter cityAdapter;
	/**
	 * The country adapter reads this list directly. It is cleared and refilled in place rather
	 * than replaced, so the adapter keeps seeing the current data.
	 */
	private List<CountryListItem> countryListItems = new ArrayList<CountryListItem>();
	/**
	 * Points at the same list the city adapter shows, so a tap on row n reads the item drawn at
	 * row n.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CountryListItem countryListItem = countryListItems.get(position);
				List<CityListItem> cityListItems = countryListItem.getCitylist();
				// Keeps the activity's reference in step with the adapter's, since the city click
				// handler reads from this field.
				CountryActivity.this.cityListItems = cityListItems;
				cityAdapter.setCityLists(cityListItems);
				// Moves the highlight. The redraw below repaints every row, so the previously
				// selected row loses its background.
				countryAdapter.setmCurSelectPosition(position);
				countryAdapter.notifyDataSetChanged();
				
			}
		});
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra(AREA_CITY_ID, cityListItems.get(position).getId());
				intent.putExtra(AREA_CITY_NAME, cityListItems.get(position).getName());
				setResult(RESULT_OK, intent);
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
	 * INVISIBLE rather than GONE keeps the marker's space, so the row text does not shift when the
	 * selection moves.
	 */
	private void upDateItemUi(ImageView imgView, boolean visible) {
		if (visible) {
			imgView.setVisibility(View.VISIBLE);
		} else {
			imgView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void getAreaList() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("", "");
		HttpUtil.get("https://m.api.example/project/getList", params, new HttpUtil.ResponseHandle() {
			
			@Override
			public void onSuccess(String content) {
				hideWaitDialog();
				// Each parsed country item carries its own city list, which the country click
				// handler later passes to the city adapter.
				ResponseResult<CountryListItem> result = ResponseResult.parse(content, CountryListItem.class);
				List<CountryListItem> list = result.getData();
				countryListItems.clear();
				countryListItems.addAll(list);
				countryAdapter.notifyDataSetChanged();
				// 默认选中第一个国家
				if (!countryListItems.isEmpty()) {
					// Runs the listener set in onCreate for position 0, which loads the first
					// country's cities and highlights that row.
					listView.performItemClick(listView, 0, 0);
				}
			}
			
			@Override
			public void onFailure(Throwable error, ErrorCode errorCode, String msg,int statusCode) {
				hideWaitDialog();
			}
		});
	}
	
	public class CountryAdapter extends BaseAdapter {

		/**
		 * Starts at 0, so the first row is drawn as selected even before any click.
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
			Holder holder;
			// Standard view recycling: a new row inflates through its holder and stores it as the
			// tag, and a recycled row reuses the holder from its tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			} 

			// Both the background and the marker are set on every row, because a recycled view may
			// still carry another row's highlight.
			if(position == mCurSelectPosition){
				convertView.setBackgroundColor(getResources().getColor(R.color.countryitem_bg));
				upDateItemUi(holder.getOrangeIv(),  true);
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
				upDateItemUi(holder.getOrangeIv(), false);
			}
			
			
			CountryListItem countryListItem = countryListItems.get(position);
			
			setItemView(holder, countryListItem);
			
			
			return convertView;
		}
		
		/**
		 * Inflates its row once and finds each child view lazily, caching it so later calls skip
		 * the lookup.
		 */
		private class Holder {
			private View view;
			private ImageView orangeIv;
			private TextView countryTv;
			
			public View getView() {
				if (view == null) {
					// Inflated with the application context and no parent, so the list gives the
					// row no layout parameters at this point.
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.area_countrylv_item, null);
				}
				return view;
			}
			
			public TextView getCountryTv() {
				if (countryTv == null) {
					countryTv = (TextView) getView().findViewById(R.id.area_countrylv_item_tv);
				}
				return countryTv;
			}
			
			public ImageView getOrangeIv() {
				if (orangeIv == null) {
					orangeIv = (ImageView) getView().findViewById(R.id.area_countrylv_item_iv);
				}
				return orangeIv;
			}
		}
		
		private void setItemView(Holder holder, CountryListItem countryListItem) {
			
			TextView countryTv = holder.getCountryTv();
			countryTv.setText(countryListItem.getName());
		}
	}
	
	public class CityAdapter extends BaseAdapter {
		
		/**
		 * Null until a country is selected, and getCount treats that as an empty list.
		 */
		private List<CityListItem> cityListItems;
		

		public void setCityLists(List<CityListItem> cityListItems) {
	        this.cityListItems = cityListItems;
	        // Notifies by itself, so a caller only needs to hand over the new list.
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
			// Every row reports id 0, so cities are told apart by position, as the city click
			// handler does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CitylHolder holder;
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
		
		private void setItemView(CitylHolder holder, CityListItem cityListItem) {
			TextView cityTv = holder.getCityTv();
			cityTv.setText(cityListItem.getName());
		}
		
		/**
		 * Uses the same lazy inflate-and-cache pattern as the country holder, applied to the city
		 * row layout.
		 */
		private class CitylHolder {
			private View view;
			private TextView cityTv;
			
			public View getView() {
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.area_sublv_item, null);
				}
				return view;
			}
			
			public TextView getCityTv() {
				if (cityTv == null) {
					cityTv = (TextView) getView().findViewById(R.id.area_sublv_item_tv);
				}
				return cityTv;
			}
		}
	}
}
