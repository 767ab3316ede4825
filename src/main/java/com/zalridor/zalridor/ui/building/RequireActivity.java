/*
 * Lets the user pick filter options in groups and a price range, and hands them back to the caller
 * as a result intent. The groups come from a signed request made only while the static list is
 * empty. Because of that, the groups and the per-group check state in checkId outlive a single
 * opening of the screen. Each outer row binds one group to a grid whose adapter reads and writes
 * that group's SparseBooleanArray, and getSelectedItem later reads the same arrays to build the
 * result. Clearing empties checkId and the saved prices in Config, and sets Config.isClear so the
 * back button returns the cleared state.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.RequireItem;
import com.zalridor.zalridor.common.bean.RequireItemDetail;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.FixedGridView;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequireActivity extends BaseActivity {
	private LImageButton backBtn;
	private TextView titleName;
	private NoScrollListview listView;
	private RequireAdapter requireAdapter;
	/**
	 * Static, so filter groups fetched once stay loaded for the life of the process and later
	 * visits skip the request.
	 */
	private final static List<RequireItem> lists = new ArrayList<RequireItem>();// 大类型数据系列
	/**
	 * One array per group, indexed like lists; each array maps an option's position in its group
	 * to whether it is checked. Being static, choices persist between openings until cleared.
	 */
	private final static List<SparseBooleanArray> checkId = new ArrayList<SparseBooleanArray>();// 控制存储选中数据
	private LButton clearBtn;
	private LButton enterBtn;

	private EditText minEt;
	private EditText maxEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.require_activity);
		// Only the first visit in a process fetches; later visits reuse the loaded groups and
		// their check state.
		if (lists.size() == 0) {
			getFilter();
		}
		init();
	}

	private void init() {
		titleName = (TextView) findViewById(R.id.title_allpage_tv);
		titleName.setText("筛选");
		backBtn = (LImageButton) findViewById(R.id.title_allpage_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After a clear, leaving by back still hands the caller the cleared selection and
				// the price fields, so the caller's filter matches what is shown. Without a clear,
				// back closes without setting a result.
				if (Config.isClear) {
					List<RequireItemDetail> tempType = getSelectedItem(0);
					List<RequireItemDetail> tempState = getSelectedItem(1);
					List<RequireItemDetail> tempWay = getSelectedItem(2);
					List<RequireItemDetail> tempSell = getSelectedItem(3);
					// Sums the checked options across the four groups: 2 types and 1 selling point
					// give 3.
					int selectedNum = tempType.size() + tempState.size() + tempWay.size() + tempSell.size();
					Intent intent = new Intent();
					intent.putExtra("buildingCheckedListType", (Serializable) tempType);
					intent.putExtra("buildingCheckedListState", (Serializable) tempState);
					intent.putExtra("buildingCheckedListWay", (Serializable) tempWay);
					intent.putExtra("buildingCheckedListSell", (Serializable) tempSell);
					intent.putExtra("minPrice", minEt.getText().toString());
					intent.putExtra("maxPrice", maxEt.getText().toString());
					intent.putExtra("selectedNum", selectedNum);
					setResult(RESULT_OK, intent);
					Config.isClear = false;
					RequireActivity.this.finish();
					RequireActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
				RequireActivity.this.finish();
				RequireActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		clearBtn = (LButton) findViewById(R.id.require_clearbtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				minEt.setText("");
				maxEt.setText("");
				// Emptying checkId lets initIds refill it with fresh, unchecked arrays during the
				// notify below. setItemView then hands these new arrays to each row's grid.
				checkId.clear();
				requireAdapter.notifyDataSetChanged();
				// Read by the back button so the cleared state is returned even if enter is never
				// pressed.
				Config.isClear = true;
				Config.maxMoney = "";
				Config.minMoney = "";
				Toast.makeText(RequireActivity.this, "筛选条件已清空！", Toast.LENGTH_SHORT).show();
			}
		});

		minEt = (EditText) findViewById(R.id.require_minet);
		// Restores the prices saved by the last confirm, or the empty values left by a clear.
		minEt.setText(Config.minMoney);
		maxEt = (EditText) findViewById(R.id.require_maxet);
		maxEt.setText(Config.maxMoney);
		enterBtn = (LButton) findViewById(R.id.require_enter_btn);
		enterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Indexes 0 to 3 are group positions in the server's order, returned under the
				// type, state, way and sell extras.
				List<RequireItemDetail> tempType = getSelectedItem(0);
				for (RequireItemDetail detail : tempType) {
					Logs.e("selectedItem!!!!tempType", detail.toString());
				}
				List<RequireItemDetail> tempState = getSelectedItem(1);
				for (RequireItemDetail detail : tempState) {
					Logs.e("selectedItem!!!!tempState", detail.toString());
				}
				List<RequireItemDetail> tempWay = getSelectedItem(2);
				for (RequireItemDetail detail : tempWay) {
					Logs.e("selectedItem!!!!tempWay", detail.toString());
				}
				List<RequireItemDetail> tempSell = getSelectedItem(3);
				for (RequireItemDetail detail : tempSell) {
					Logs.e("selectedItem!!!!tempSell", detail.toString());
				}
				int selectedNum = tempType.size() + tempState.size() + tempWay.size() + tempSell.size();
				Logs.e("selectedNum:", selectedNum + "");
				Intent intent = new Intent();
				intent.putExtra("buildingCheckedListType", (Serializable) tempType);
				intent.putExtra("buildingCheckedListState", (Serializable) tempState);
				intent.putExtra("buildingCheckedListWay", (Serializable) tempWay);
				intent.putExtra("buildingCheckedListSell", (Serializable) tempSell);
				intent.putExtra("minPrice", minEt.getText().toString());
				intent.putExtra("maxPrice", maxEt.getText().toString());
				intent.putExtra("selectedNum", selectedNum);
				setResult(RESULT_OK, intent);
				// Saved so the next opening of this screen shows the same range.
				Config.maxMoney = maxEt.getText().toString();
				Config.minMoney = minEt.getText().toString();
				// Reset so that a later back press closes without returning the cleared state.
				Config.isClear = false;
				RequireActivity.this.finish();
				RequireActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		listView = (NoScrollListview) findViewById(R.id.require_lv);
		requireAdapter = new RequireAdapter();
		listView.setAdapter(requireAdapter);

	}

	/**
	 * Returns the checked options of one group in list order; if the group has no option list, or
	 * was not loaded, the result is empty.
	 */
	private List<RequireItemDetail> getSelectedItem(int position) {
		List<RequireItemDetail> temp = new ArrayList<RequireItemDetail>();
		if (position >= lists.size()) {
			return temp;
		}
		RequireItem requireItemType = lists.get(position);
		// checkId must already hold an entry for every loaded group; initIds adds these when the
		// data set changes.
		SparseBooleanArray sparseBooleanArray = checkId.get(position);
		List<RequireItemDetail> requireItemDetails = requireItemType.getList();
		if (requireItemDetails != null) {
			int size = requireItemDetails.size();
			for (int i = 0; i < size; i++) {
				// SparseBooleanArray.get yields false for positions never written, so options the
				// user never touched count as unchecked.
				Boolean isChecked = sparseBooleanArray.get(i);
				RequireItemDetail rDetail = requireItemDetails.get(i);
				if (isChecked && rDetail != null) {
					temp.add(rDetail);
				}
			}
			return temp;
		} else {
			return temp;
		}
	}

	/**
	 * Requests the filter groups, signed as the MD5 of the parameters' string plus the secret
	 * before api_sign is added. On success it replaces lists and notifies the adapter, whose
	 * override then builds checkId.
	 */
	private void getFilter() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", md5);
		HttpUtil.post("https://m.api.example/common/filters", params, new HttpUtil.ResponseHandle() {

			@Override
			public void onSuccess(String json) {
				Logs.i("login-------interface", "确认json - > " + json);
				hideWaitDialog();
				ResponseResult<RequireItem> result = ResponseResult.parse(json, RequireItem.class);
				List<RequireItem> list = result.getData();
				for (RequireItem requireItem : list) {
					Logs.e("requireItem", requireItem.getName());
					if (requireItem.getList() != null) {
						for (RequireItemDetail detail : requireItem.getList()) {
							Logs.e("requireItemDetail", detail.toString());
						}
					}
				}
				// Refilled in place because the adapter and getSelectedItem read this same static
				// list.
				lists.clear();
				lists.addAll(list);
				requireAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
				hideWaitDialog();
				Logs.e("login-------interface------error", "errorcode: " + code.toString() + "msg: " + msg);
			}
		});
	}

	/**
	 * Outer adapter with one row per group; each row holds a grid of that group's options.
	 */
	public class RequireAdapter extends BaseAdapter {
		private void initIds() {
			Logs.e("checkId.size()---------------", checkId.size() + "");
			Logs.e("checkId------------------", checkId.toString());
			// Fills only an empty checkId, with one fresh array per loaded group. At construction
			// before the first fetch, lists is empty and nothing is added until the fetch
			// notifies. A non-empty checkId is left as is, which keeps earlier choices.
			if (checkId.size() == 0) {// 刚进来时第一次加载
				for (int i = 0; i < lists.size(); i++) {
					checkId.add(new SparseBooleanArray());
				}
			}
		}

		public RequireAdapter() {
			super();
			initIds();
		}

		/**
		 * Runs initIds after every notify, so checkId gains its arrays as soon as groups load or
		 * right after a clear empties it.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			initIds();
		}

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
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			RequireItem requireItem = lists.get(position);
			setItemView(holder, requireItem, position);
			return convertView;
		}

		private void setItemView(Holder holder, RequireItem requireItem, int position) {
			TextView requireItemTv = holder.getRequireItemTv();
			String caption = requireItem.getName();
			requireItemTv.setText(caption);
			// The four known group captions each get their own background; any other caption
			// leaves the background as it was.
			if (caption.equals("房源类型")) {
				requireItemTv.setBackgroundResource(R.drawable.requirebgone);
			} else if (caption.equals("房源状态")) {
				requireItemTv.setBackgroundResource(R.drawable.requirebgtwo);
			} else if (caption.equals("结佣方式")) {
				requireItemTv.setBackgroundResource(R.drawable.requirebgthree);
			} else if (caption.equals("卖点")) {
				requireItemTv.setBackgroundResource(R.drawable.requirebgfour);
			}
			// Called for its side effect: on a row's first bind it attaches the row's detail
			// adapter to its grid.
			FixedGridView requireItemGv = holder.getRequireItemGv();
			RequireDetailAdapter requireDetailAdapter = holder.getRequireDetailAdapter();
			// Passing this group's own array means checks made in the grid are written straight
			// into checkId.
			requireDetailAdapter.setDetailLists(requireItem.getList(), checkId.get(position));
		}

		/**
		 * Caches the inflated row, caption, grid and one detail adapter per row view. A recycled
		 * row therefore keeps its grid adapter and only swaps the data.
		 */
		private class Holder {
			private View view;
			private TextView requireItemTv;
			private FixedGridView requireItemGv;
			private RequireDetailAdapter requireDetailAdapter;

			public View getView() {
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.require_lv_item, null);
				}
				return view;
			}

			public TextView getRequireItemTv() {
				if (requireItemTv == null) {
					requireItemTv = (TextView) getView().findViewById(R.id.require_lv_item_tv);
				}
				return requireItemTv;
			}

			public FixedGridView getRequireItemGv() {
				if (requireItemGv == null) {
					requireItemGv = (FixedGridView) getView().findViewById(R.id.require_lv_item_gv);
					requireItemGv.setAdapter(getRequireDetailAdapter());
				}
				return requireItemGv;
			}

			public RequireDetailAdapter getRequireDetailAdapter() {
				if (requireDetailAdapter == null) {
					requireDetailAdapter = new RequireDetailAdapter();
				}
				return requireDetailAdapter;
			}
		}

	}

	/**
	 * Grid adapter for one group's options. It holds the group's list and the SparseBooleanArray
	 * shared with checkId, and setDetailLists swaps both whenever the outer row is rebound.
	 */
	public class RequireDetailAdapter extends BaseAdapter {
		private List<RequireItemDetail> detailLists;
		private SparseBooleanArray sparseBooleanArray;

		public void setDetailLists(List<RequireItemDetail> detailLists, SparseBooleanArray sparseBooleanArray) {
			this.detailLists = detailLists;
			this.sparseBooleanArray = sparseBooleanArray;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A group with no option list shows an empty grid.
			return detailLists == null ? 0 : detailLists.size();
		}

		@Override
		public Object getItem(int position) {
			return detailLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailHolder holder;
			// The row view is the checkbox itself, so the holder is stored as the checkbox's tag
			// and recovered from a recycled view.
			if (convertView == null) {
				holder = new DetailHolder();
				CheckBox requireCB = holder.getRequireCB();
				requireCB.setTag(holder);
			} else {
				holder = (DetailHolder) convertView.getTag();
			}

			RequireItemDetail requireItemDetail = detailLists.get(position);
			setItemView(holder, requireItemDetail, position);

			return holder.getRequireCB();
		}

		private void setItemView(DetailHolder holder, RequireItemDetail requireItemDetail, final int position) {
			CheckBox requireCB = holder.getRequireCB();
			boolean isChecked = sparseBooleanArray.get(position, false);
			Logs.e("isChecked", requireItemDetail.getName() + ":" + isChecked);
			// The old listener is removed first, so restoring the state of a recycled box writes
			// into no position's entry.
			requireCB.setOnCheckedChangeListener(null);
			requireCB.setChecked(isChecked);
			// The listener captures this position and the current array, so a toggle records the
			// option this box now shows.
			requireCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					sparseBooleanArray.put(position, isChecked);
				}
			});
			requireCB.setText(requireItemDetail.getName());
		}

		private class DetailHolder {
			private CheckBox requireCB;

			public CheckBox getRequireCB() {
				if (requireCB == null) {
					requireCB = (CheckBox) LayoutInflater.from(getApplicationContext()).inflate(R.layout.require_fixgridview_item, null);
				}
				return requireCB;
			}
		}

	}
}
