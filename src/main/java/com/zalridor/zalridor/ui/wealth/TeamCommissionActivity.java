/*
 * Lists team commission records and opens one in detail. onCreate binds the views and adapter in
 * init, then getTeamCommissionList posts one signed request. The response refills the shared list
 * and switches between ll and the list view. Tapping a row sends that record's commission id to
 * TeamCommissionDetailActivity under "teamcommissionlv_id". The first record's add time is saved
 * in preferences as "add_times", or an empty string when there are no records.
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

public class TeamCommissionActivity extends BaseActivity {
	private LImageButton back;
	private TextView title;
	private LinearLayout ll;
	private ListView listView;
	private TeamCommissionAdapter teamCommissionAdapter;
	/**
	 * This single list is shared with the adapter and is cleared and refilled in place, never
	 * replaced, so the adapter always sees the current rows.
	 */
	private List<WealthMyCommissionItem> wealthTeamCommissionItems = new ArrayList<WealthMyCommissionItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teamcommission_activity);
		init();
		// Runs after init because onSuccess uses the adapter, ll and listView that init binds.
		getTeamCommissionList();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("团队佣金");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		ll = (LinearLayout) findViewById(R.id.teamcommission_ll);
		listView = (ListView) findViewById(R.id.teamcommisson_lv);
		// The adapter receives this same list object, so calling notifyDataSetChanged after a
		// refill is enough to redraw the rows.
		teamCommissionAdapter = new TeamCommissionAdapter(wealthTeamCommissionItems);
		listView.setAdapter(teamCommissionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views are subtracted so the tap maps to a list index. With one header,
				// position 3 selects item 2; with no headers, position equals the index.
				WealthMyCommissionItem wealthTeamCommissionItem = wealthTeamCommissionItems.get(position-listView.getHeaderViewsCount());
				Intent intent = new Intent(TeamCommissionActivity.this, TeamCommissionDetailActivity.class);
				intent.putExtra("teamcommissionlv_id", wealthTeamCommissionItem.getCommissionId());
				TeamCommissionActivity.this.startActivity(intent);
				// Slides forward with right_in and left_out; the detail screen's back button uses
				// the reverse pair.
				TeamCommissionActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
			}
		});
		
	}
	
	/**
	 * 获取团队佣金列表
	 */
	private void getTeamCommissionList() {
		showWaitDialog();
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity",
				MODE_PRIVATE); // 私有数据
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		// A fixed count of 500 and an offset of 0 are sent. This is the only request made, so no
		// further pages are fetched.
		params.put("count", "500");
		params.put("offset", "0");
		// The digest covers the string form of the four parameters above followed by the secret,
		// because api_sign is put only after it is computed.
		String api_sign = MD5Util.MD5(params.toString() + secret);
		params.put("api_sign", api_sign);
		HttpUtilS.post("https://m.api.app.example/commission/getOfflineCommissionList",
				params, new HttpUtilS.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						Logs.i("获取团队佣金列表接口成功", "确认json - > " + json);
						// The body is parsed into WealthMyCommissionItem objects. getData supplies
						// the records that both refill the list and decide between the empty and
						// filled states.
						ResponseResult<WealthMyCommissionItem> responseResult = ResponseResult
								.parse(json, WealthMyCommissionItem.class);
						List<WealthMyCommissionItem> wealthMyCommission = responseResult
								.getData();
						// clear followed by addAll keeps the same list object, so the adapter's
						// reference stays valid.
						wealthTeamCommissionItems.clear();
						wealthTeamCommissionItems.addAll(wealthMyCommission);
						teamCommissionAdapter.notifyDataSetChanged();
						// With no records, ll is shown in place of the list and add_times is reset
						// to an empty string.
						if (wealthMyCommission.size()==0) {
							ll.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							SharedPreferences preferences = getSharedPreferences(
									"user_identity", MODE_PRIVATE);// 私有数据
							SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
							editor.putString("add_times", "");
							// commit writes the preference synchronously, before it returns.
							editor.commit();// 提交修改
						}else if (wealthMyCommission.size()!=0) {
							ll.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// add_times takes the add time of the first record in the order the
							// server returned; no sorting is done here.
							String add_time = wealthMyCommission.get(0).getAddTime();
							SharedPreferences preferences = getSharedPreferences(
									"user_identity", MODE_PRIVATE);// 私有数据
							SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
							editor.putString("add_times", add_time);
							editor.commit();// 提交修改
						}
					}

					@Override
					public void onFailure(Throwable e, ErrorCode error_code,
							String msg) {
						hideWaitDialog();
						// On failure, a toast shows the message with "!" appended; the list keeps
						// whatever it held before.
						Toast.makeText(TeamCommissionActivity.this, msg+"!", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Adapter over the shared record list. Each row is a teamcommission_lv_item view whose text
	 * views are cached in a Holder stored as the view's tag.
	 */
	public class TeamCommissionAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<WealthMyCommissionItem> wealthTeamCommissionItems;

		public TeamCommissionAdapter(
				List<WealthMyCommissionItem> wealthTeamCommissionItems) {
			this.wealthTeamCommissionItems = wealthTeamCommissionItems;
			inflater = LayoutInflater
					.from(TeamCommissionActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			return wealthTeamCommissionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return wealthTeamCommissionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A fresh row gets a new Holder that inflates the view. A recycled row reuses the
			// Holder kept in its tag, so lookups run once per row view.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			WealthMyCommissionItem wealthTeamCommissionItem = wealthTeamCommissionItems
					.get(position);
			setItemView(holder, wealthTeamCommissionItem);
			return convertView;
		}

		private void setItemView(Holder holder,
				WealthMyCommissionItem wealthTeamCommissionItem) {
			TextView name = holder.getName();
			// Each row shows the member name, the order number, the commission with a ￥ prefix and
			// the add time.
			name.setText("成交成员:"+(wealthTeamCommissionItem.getCustomerInfo().getName()));

			TextView number = holder.getNumber();
			number.setText("成交编号:"+(wealthTeamCommissionItem.getOrderInfo().getOrderSn()));

			TextView commission = holder.getCommission();
			commission.setText("￥"+(wealthTeamCommissionItem.getCommissionMoney()));

			TextView time = holder.getTime();
			// Only the text before the first space is shown: for "X Y" this is "X", and a value
			// with no space is shown whole.
			time.setText(wealthTeamCommissionItem.getAddTime().split(" ")[0]);
		}

		/**
		 * Caches one inflated row and its four text views. Each getter looks up its view only the
		 * first time it is called.
		 */
		private class Holder {
			private View view;
			private TextView name;
			private TextView commission;
			private TextView number;
			private TextView time;

			public View getView() {
				if (view == null) {
					// Inflated without a parent; the ListView attaches the view once getView
					// returns it.
					view = inflater.inflate(R.layout.teamcommission_lv_item,
							null);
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
					time = (TextView) getView().findViewById(
							R.id.teamcommission_time);
				}
				return time;
			}

		}
	}
}
