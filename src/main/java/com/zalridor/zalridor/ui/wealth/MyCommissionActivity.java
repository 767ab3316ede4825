/*
 * My commission list: on creation it requests the first 20 commission records of the stored agent
 * with an MD5-signed call and shows them in a ListView through MyCommissionAdapter. The adapter
 * keeps a reference to the activity's own list, so replacing that list's contents in place and
 * calling notifyDataSetChanged refreshes the rows. An empty result shows a placeholder layout
 * instead of the list. After each successful load, the add time of the first record, or "" when
 * there is none, is stored under "add_time" in the "user_identity" preferences. Tapping a row
 * opens MyCommissionDetailActivity with that record's commission id.
 */
package com.zalridor.zalridor.ui.wealth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.WealthMyCommissionItem;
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
 * Description 收益模块 - 我的佣金
 * 
 */
public class MyCommissionActivity extends BaseActivity {

	private LinearLayout myCommissionActivity;
	private TextView title;
	private LImageButton back;
	private MyCommissionAdapter myCommissionAdapter;

	private ListView listView;

	/**
	 * Placeholder shown when the result is empty and hidden otherwise.
	 */
	private LinearLayout ll;

	/**
	 * The adapter holds this same instance, so it must be changed in place and never reassigned,
	 * or the list would keep showing the old data.
	 */
	private List<WealthMyCommissionItem> wealthMyCommissionItems = new ArrayList<WealthMyCommissionItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycommission_activity);
		init();
		getMyCommissionList();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("我的佣金");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		myCommissionActivity = (LinearLayout) findViewById(R.id.mycommission_activity);
		ll = (LinearLayout) findViewById(R.id.mycommission_ll);
		listView = (ListView) findViewById(R.id.mycommission_lv);
		myCommissionAdapter = new MyCommissionAdapter(wealthMyCommissionItems);
		listView.setAdapter(myCommissionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts the header count so a ListView position maps to an index in the data
				// list; with no headers the two are equal.
				WealthMyCommissionItem wealthMyCommissionItem = wealthMyCommissionItems
						.get(position - listView.getHeaderViewsCount());
				Intent intent = new Intent(MyCommissionActivity.this,
						MyCommissionDetailActivity.class);
				// The detail screen receives the commission id under the key "mycommissionlv_id".
				intent.putExtra("mycommissionlv_id",
						wealthMyCommissionItem.getCommissionId());
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	/**
	 * 收益模块 - 获取我的佣金列表
	 * 
	 */
	private void getMyCommissionList() {
		showWaitDialog();

		SharedPreferences sharedPreferences = getSharedPreferences(
				"user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");
		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		// Only the first page, 20 records from offset 0, is requested; nothing here loads more.
		params.put("count", "20");
		params.put("offset", "0");
		String sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", sign);

		HttpUtilS.post("https://m.api.shop.example/commission/getAgentCommissionList",
				params, new HttpUtilS.ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("获取我的佣金列表成功", "确认json-> " + json);
				hideWaitDialog();
				ResponseResult<WealthMyCommissionItem> resultList = ResponseResult
						.parse(json, WealthMyCommissionItem.class);
				List<WealthMyCommissionItem> list = resultList.getData();
				// Clearing before addAll makes a reload replace the rows instead of appending
				// them.
				wealthMyCommissionItems.clear();
				wealthMyCommissionItems.addAll(list);
				myCommissionAdapter.notifyDataSetChanged();
				if (list.size() != 0) {
					ll.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					// Which record is first, and so which add time is stored, depends on the order
					// the server returns.
					String add_time = list.get(0).getAddTime();
					SharedPreferences sharedPreferences = getSharedPreferences(
							"user_identity", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("add_time", add_time);
					editor.commit();
				} else if (list.size() == 0) {
					// Empty result: the placeholder replaces the list and the stored add time is
					// reset to "".
					ll.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					SharedPreferences sharedPreferences = getSharedPreferences(
							"user_identity", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("add_time", "");
					editor.commit();
				}
			}

			@Override
			public void onFailure(Throwable e, ErrorCode errorCode, String msg) {
				hideWaitDialog();
				Logs.e("获取我的佣金列表失败:", "errorcode: " + errorCode.toString()
						+ "msg: " + msg);
				// The toast shows the failure message as received; the list keeps whatever it
				// showed before.
				Toast.makeText(MyCommissionActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 适配器
	 * 
	 */
	public class MyCommissionAdapter extends BaseAdapter {
		/**
		 * The same list instance as the activity's field, so getCount always reflects the latest
		 * load.
		 */
		private List<WealthMyCommissionItem> wealthMyCommissionItems;
		private LayoutInflater inflater;

		public MyCommissionAdapter(
				List<WealthMyCommissionItem> wealthMyCommissionItems) {
			this.wealthMyCommissionItems = wealthMyCommissionItems;
			// Inflates rows with the application context rather than the activity.
			inflater = LayoutInflater
					.from(MyCommissionActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			return wealthMyCommissionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return wealthMyCommissionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new Holder is made only when there is no view to reuse;
			// otherwise the Holder stored in the view's tag is taken back.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			WealthMyCommissionItem wealthMyCommissionItem = wealthMyCommissionItems
					.get(position);
			setItemView(holder, wealthMyCommissionItem);
			return convertView;
		}

		private void setItemView(Holder holder,
				WealthMyCommissionItem wealthMyCommissionItem) {
			TextView name = holder.getName();
			// Shown as name followed by phone in brackets, for example "Li(123)".
			name.setText(wealthMyCommissionItem.getCustomerInfo().getName()
					+ "("
					+ wealthMyCommissionItem.getCustomerInfo().getPhone() + ")");

			TextView number = holder.getNumber();
			number.setText("成交编号:" + wealthMyCommissionItem.getOrderInfo().getOrderSn());

			TextView commission = holder.getCommission();
			// The amount is shown with a "￥" prefix.
			commission.setText("￥" + wealthMyCommissionItem.getCommissionMoney());

			TextView time = holder.getTime();
			// Only the text before the first space of the add time is shown; a value with no space
			// is shown whole.
			time.setText(wealthMyCommissionItem.getAddTime().split(" ")[0]);
		}

		/**
		 * Holds one row: the layout is inflated on the first getView call and each TextView is
		 * looked up once and then cached, so rebinding a recycled row avoids repeated findViewById
		 * calls.
		 */
		private class Holder {
			private View view;
			private TextView name, commission, number, time;

			public View getView() {
				if (view == null) {
					// Inflated with no parent, so the row's layout params are not resolved against
					// the ListView.
					view = inflater
							.inflate(R.layout.teamcommission_lv_item, null);
				}
				return view;
			}

			public TextView getName() {
				if (name == null) {
					name = (TextView) getView().findViewById(
							R.id.teamcommission_name);
				}
				return name;
			}

			public TextView getCommission() {
				if (commission == null) {
					commission = (TextView) getView().findViewById(
							R.id.teamcommission_commission);
				}
				return commission;
			}

			public TextView getNumber() {
				if (number == null) {
					number = (TextView) getView().findViewById(
							R.id.teamcommission_number);
				}
				return number;
			}

			public TextView getTime() {
				if (time == null) {
					time = (TextView) getView()
							.findViewById(R.id.teamcommission_time);
				}
				return time;
			}
		}
	}
}
