/*
 * Shows the room-state list of one project. The screen reads the project id from the launching
 * intent and sets up the back button and the list. It then posts a signed request, and the reply
 * fills the shared list behind the adapter. The request callback replaces the list contents and
 * notifies the inner adapter, which turns each entry into a row showing room type, area range and
 * remaining count. init must run before getSku, because the id and the adapter it sets are both
 * used by the request and its callback.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.HouseState;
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

public class RealStateActivity extends BaseActivity {
	private TextView title;
	private LImageButton back;
	private ListView listView;
	/**
	 * Backing data for the adapter. It is refilled in place rather than reassigned, so the adapter
	 * always reads this same list.
	 */
	private List<HouseState> lists = new ArrayList<HouseState>();
	private RealStateAdapter realStateAdapter;
	/**
	 * Sent as projectId; it stays null when the intent carries no buildingItemId extra.
	 */
	private String buildingDetailId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realstate_activity);
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("房态");
		init();
		getSku();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent.getStringExtra("buildingItemId") != null) {
			String buildingDetailId = intent.getStringExtra("buildingItemId");
			Logs.e("buildingItemId", buildingDetailId);
			this.buildingDetailId = buildingDetailId;
		}
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("房态");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RealStateActivity.this.finish();
				RealStateActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		listView = (ListView) findViewById(R.id.realstate_lv);
		realStateAdapter = new RealStateAdapter();
		listView.setAdapter(realStateAdapter);

	}

	private void getSku() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		// The signature is the MD5 of the parameters' string form with the secret appended. It is
		// taken before api_sign is added, so api_sign itself is not part of what is hashed.
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", md5);
		HttpUtil.post("https://m.api.example/project/sku", params, new HttpUtil.ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("getSku-------interface", "确认json - > " + json);
				hideWaitDialog();
				ResponseResult<HouseState> result = ResponseResult.parse(json, HouseState.class);
				List<HouseState> list = result.getData();
				for (HouseState house : list) {
					Logs.e("house", house.toString());
				}
				// An empty reply leaves the current rows in place instead of clearing them.
				if (list.size() != 0) {
					lists.clear();
					lists.addAll(list);
					realStateAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
				hideWaitDialog();
				Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
			}
		});
	}

	/**
	 * Reads the outer lists directly, so the rows follow whatever the request callback last copied
	 * in.
	 */
	public class RealStateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row inflates its layout through a Holder kept as the view's tag; a recycled
			// row reuses that holder and the text views it already looked up.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			HouseState houseState = lists.get(position);

			setItemView(holder, houseState);
			return convertView;
		}

		private void setItemView(Holder holder, HouseState houseState) {
			TextView realStateRoomtype = holder.getRealStateRoomtype();
			realStateRoomtype.setText(houseState.getType());
			TextView realStateArea = holder.getRealStateArea();
			// Equal bounds show one figure: min and max both "90" give "90㎡". Otherwise min "80"
			// and max "120" give "80㎡-120㎡".
			if (houseState.getSizeMax().equals(houseState.getSizeMin())) {
				realStateArea.setText(houseState.getSizeMax() + "㎡");
			} else {
				realStateArea.setText(houseState.getSizeMin() + "㎡-" + houseState.getSizeMax() + "㎡");
			}
			TextView realStateNumber = holder.getRealStateNumber();
			// Leavings of exactly "0" show the sold-out text; any other value, such as "5", shows
			// "剩余5套".
			if ("0".equals(houseState.getLeavings())) {
				realStateNumber.setText("已售罄");
			} else {
				realStateNumber.setText("剩余" + houseState.getLeavings() + "套");
			}
		}

		/**
		 * Lazily inflates one row and caches its three text views, so each findViewById runs once
		 * per row view.
		 */
		private class Holder {
			private TextView realStateRoomtype, realStateArea, realStateNumber;
			private View view;

			public View getView() {
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.realstate_lv_item, null);
				}
				return view;
			}

			public TextView getRealStateArea() {
				if (realStateArea == null) {
					realStateArea = (TextView) getView().findViewById(R.id.realstate_area);
				}
				return realStateArea;
			}

			public TextView getRealStateRoomtype() {
				if (realStateRoomtype == null) {
					realStateRoomtype = (TextView) getView().findViewById(R.id.realstate_roomtype);
				}
				return realStateRoomtype;
			}

			public TextView getRealStateNumber() {
				if (realStateNumber == null) {
					realStateNumber = (TextView) getView().findViewById(R.id.realstate_number);
				}
				return realStateNumber;
			}

		}
	}

}
