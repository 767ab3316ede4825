/*
 * Lists the user's withdrawal records and opens a detail screen for a tapped record. onCreate
 * wires the views and adapter, then getCashRecordsList posts a signed request whose result refills
 * the cashRecordsItems list shared with CashRecordsAdapter. An empty result hides the list and
 * shows the ll layout, and a non-empty one does the reverse. A non-empty result also stores the
 * first record's update time in user_identity under add_timet, and an empty one stores an empty
 * string there. Tapping a row passes that record's id as the cashRecordsItem_id extra to
 * CashRecordsDetailActivity.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.CashRecordsItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  提现记录页面
 *
 */
public class CashRecordsActivity extends BaseActivity {

	/*Xml实体*/
	private ListView listView;
	private LImageButton back;
	private TextView title;
	/**
	 * Layout shown in place of the list when the server returns no records.
	 */
	private LinearLayout ll;

	/*adapter*/
	private CashRecordsAdapter cashRecordsAdapter;

	/*valueSet*/
	private List<CashRecordsItem> cashRecordsItems = new ArrayList<>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashrecords_activity);
		// init must come first: the response callback uses cashRecordsAdapter, ll and listView,
		// which init sets.
		init();
		getCashRecordsList();

	}

	private void init() {

		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("提现记录");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		ll = (LinearLayout) findViewById(R.id.cashrecords_ll);

		listView = (ListView) findViewById(R.id.cashrecords_lv);
		cashRecordsAdapter = new CashRecordsAdapter(cashRecordsItems);
		listView.setAdapter(cashRecordsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts the header count so the tap maps to the right list element; with no
				// headers added the offset is zero and position is used as is.
				CashRecordsItem cashRecordsItem = cashRecordsItems.get(position-listView.getHeaderViewsCount());
				Intent intent = new Intent(CashRecordsActivity.this, CashRecordsDetailActivity.class);
				// Only the id is passed; the detail screen reads it back under this same key and
				// fetches the rest itself.
				intent.putExtra("cashRecordsItem_id",cashRecordsItem.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

	}


	//获取提现记录列表
	private void getCashRecordsList() {
		showWaitDialog();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity", MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		// agentId is sent as well as api_key, and both are part of the signed string below.
		params.put("agentId", agentId);

		// Signed before api_sign is put, so the signature covers api_key and agentId followed by
		// the secret.
		String api_sign = MD5Util.MD5(params.toString() + secret);

		params.put("api_sign", api_sign);
		HttpUtilS.post("https://m.api.service.example/agent/getRequestCashList", params, new HttpUtilS.ResponseHandle() {
			@Override
			public void onSuccess(String str) {
				Logs.i("提现记录列表接口", "确认json-> " + str);
				hideWaitDialog();
				ResponseResult<CashRecordsItem> responseResult = ResponseResult.parse(str, CashRecordsItem.class);
				List<CashRecordsItem> list = responseResult.getData();
				// The shared list is replaced in place, so the adapter, which holds the same
				// object, sees the new records after notifyDataSetChanged.
				cashRecordsItems.clear();
				cashRecordsItems.addAll(list);
				cashRecordsAdapter.notifyDataSetChanged();

				// Visibility is swapped on every response, so a reload that comes back empty hides
				// rows that were shown before.
				if (list.size() != 0) {
					ll.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				/*save add_time*/
					String add_time = list.get(0).getUpdateTime();
					SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("add_timet",add_time);
					// commit writes the preference synchronously before returning.
					editor.commit();
				} else if (list.size() == 0) {
					ll.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				/*no records: clear the saved add_time*/
					SharedPreferences sharedPreferences = getSharedPreferences("user_identity",MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("add_timet","");
					editor.commit();
				}
			}

			@Override
			public void onFailure(Throwable error, ErrorCode errorCode, String content) {
				// On failure neither the list nor the empty layout changes visibility, so both
				// keep their layout defaults.
				hideWaitDialog();
				Logs.e("login-------interface------error", "errorcode: " + errorCode.toString() + "msg: " + content);
			}
		});
	}


	/**
	 * Reads from the activity's own cashRecordsItems list, which it receives in the constructor.
	 */
	public class CashRecordsAdapter extends BaseAdapter {
		private List<CashRecordsItem> cashRecordsItems;
		private LayoutInflater inflater;

		public CashRecordsAdapter(List<CashRecordsItem> cashRecordsItems) {
			this.cashRecordsItems = cashRecordsItems;
			inflater = LayoutInflater.from(CashRecordsActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			return cashRecordsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cashRecordsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A recycled row carries its Holder as its tag, so its four child views are looked up
			// only once.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			CashRecordsItem cashRecordsItem = cashRecordsItems.get(position);

			setItemView(holder, cashRecordsItem);
			return convertView;
		}

		private void setItemView(Holder holder, CashRecordsItem cashRecordsItem) {

			TextView price = holder.getPrice();
			price.setText(cashRecordsItem.getRequestMoney());

			TextView time = holder.getTime();
			time.setText(cashRecordsItem.getUpdateTime());

			TextView state = holder.getState();

			ImageView imageView = holder.getImageview();

			// The status is compared with the string codes 0 to 3; any other value leaves text,
			// color and icon untouched, which on a recycled row keeps the previous record's
			// values.
			if (cashRecordsItem.getRequestStatus().equals("0")){
				state.setText("申请中");
				state.setTextColor(getResources().getColor(R.color.cashrecords_blue));
				imageView.setImageResource(R.drawable.cashrecords_one);
			}else if (cashRecordsItem.getRequestStatus().equals("1")){
				state.setText("未通过审核");
				imageView.setImageResource(R.drawable.cashrecords_two);
				state.setTextColor(getResources().getColor(R.color.cashrecords_red));
			}else if (cashRecordsItem.getRequestStatus().equals("3")){
				state.setText("已提现");
				state.setTextColor(getResources().getColor(R.color.cashrecords_bblue));
				imageView.setImageResource(R.drawable.cashrecords_three);
			}else if (cashRecordsItem.getRequestStatus().equals("2")){
				state.setText("待转账");
				state.setTextColor(getResources().getColor(R.color.cashrecords_bbblue));
				imageView.setImageResource(R.drawable.cashrecords_four);
			}

		}

		private class Holder {
			private View view;
			private TextView price;
			private ImageView imageView;
			private TextView state;
			private TextView time;

			public View getView() {
				// Inflates the row layout on the first call and returns the same view afterwards;
				// the getters below find their children inside it.
				if (view == null) {
					view = inflater.inflate(R.layout.cashrecords_lv_item, null);
				}
				return view;
			}

			public TextView getPrice() {
				if (price == null)
					price = (TextView) getView().findViewById(R.id.cashrecords_lv_price);
				return price;
			}

			public ImageView getImageview() {
				if (imageView == null)
					imageView = (ImageView) getView().findViewById(R.id.cashrecords_lv_iv);
				return imageView;
			}

			public TextView getState() {
				if (state == null)
					state = (TextView) getView().findViewById(R.id.cashrecords_lv_state);
				return state;
			}

			public TextView getTime() {
				if (time == null)
					time = (TextView) getView().findViewById(R.id.cashrecords_lv_time);
				return time;
			}
		}
	}

}
