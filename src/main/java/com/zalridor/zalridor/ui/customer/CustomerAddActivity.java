/*
 * Form for reporting a new customer. Name and phone are required, and a collapsible optional
 * section holds a price range bar and two check-box grids, one for buying goals and one for
 * countries. onCreate builds the views and then requests the goal list and the city list; each
 * reply refills the list that its grid adapter already holds. Each check box writes its state into
 * a SparseBooleanArray keyed by row position, and on submit those arrays are read back against the
 * lists to build comma-separated id strings. The price bounds, id strings and stored agent
 * credentials are then signed and posted, and on success the screen closes.
 */
package com.zalridor.zalridor.ui.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuyerGoalItem;
import com.zalridor.zalridor.common.bean.OverseasCountryListItem;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.edmodo.rangebar.RangeBar;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.HttpUtilS;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.FixedGridView;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAddActivity extends BaseActivity {
	/**
	 * Price bounds sent on submit, in 万 as the label shows. They keep these defaults until the
	 * range bar is moved, and 9999 is what the bar's last tick, shown as 不限, produces.
	 */
	private String maxPriceAll = "9999";
	private String minPriceAll = "0";
	private LImageButton back;
	private LButton enterBtn;
	private TextView title;
	private EditText nameEt;
	private EditText telEt;
	private LinearLayout moreLl;
	private CheckBox updownCb;
	private TextView totalPrice;
	private RangeBar rangeBar;
	private FixedGridView gridView;
	private FixedGridView gridViewCountry;
	private String countryIds;
	private String goalIds;

	/**
	 * The adapters keep references to these same list instances, so the lists must be refilled in
	 * place rather than reassigned.
	 */
	private List<BuyerGoalItem> buyerGoalItems = new ArrayList<BuyerGoalItem>();
	private List<OverseasCountryListItem> overseasCountryListItems = new ArrayList<OverseasCountryListItem>();
	private BuyGoalAdapter buyGoalAdapter;
	private OverseasCityAdapter overseasCityAdapter;

	
	/**
	 * Checked state for each grid row, keyed by position and written by the adapters' check box
	 * listeners; a missing key reads as unchecked.
	 */
	private SparseBooleanArray countryChecks = new SparseBooleanArray();
	private SparseBooleanArray goalChecks = new SparseBooleanArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customeradd_activity);
		init();
		// Both requests start only after init has created the adapters, which their success
		// callbacks notify.
		getGoalList();
		getAreaList();
	}

	private void init() {
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		nameEt = (EditText) findViewById(R.id.customeradd_name_et);
		telEt = (EditText) findViewById(R.id.customeradd_tel_et);
		enterBtn = (LButton) findViewById(R.id.customeradd_enter_btn);
		enterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text is not trimmed, so only a field with no characters at all fails. Both rows
				// shake whichever field is empty.
				if ("".equals(nameEt.getText().toString())
						|| "".equals(telEt.getText().toString())) {
					YoYo.with(Techniques.Shake).playOn(
							findViewById(R.id.custoneradd_name_ll));
					YoYo.with(Techniques.Shake).playOn(
							findViewById(R.id.custoneradd_tel_ll));
					
					Toast.makeText(CustomerAddActivity.this, "您输入的有误", Toast.LENGTH_SHORT).show();
				} else {
					// The id strings are stored in fields here, just before addCustomer reads them
					// to build the request.
					List<OverseasCountryListItem> list = getSelectedCountries();
					String str = joinCountryIds(list);
					System.out.println(str);
					countryIds = str;

					List<BuyerGoalItem> lists = getSelectedGoals();
					String strs = joinGoalIds(lists);
					System.out.println(strs);
					goalIds = strs;
					addCustomer();
				}

			}
		});

		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("报备客户");

		moreLl = (LinearLayout) findViewById(R.id.customeradd_more_ll);
		updownCb = (CheckBox) findViewById(R.id.customeradd_updown_cb);
		updownCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Expanding the optional section also hides the soft keyboard, using the check
				// box's window token.
				if (isChecked) {
					moreLl.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(buttonView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				} else {
					moreLl.setVisibility(View.GONE);
				}
			}
		});

		totalPrice = (TextView) findViewById(R.id.customeradd_totalprice);
		rangeBar = (RangeBar) findViewById(R.id.rangebar);
		// Eleven ticks give thumb indices 0 to 10. Each index maps to index × 100, except index
		// 10, which means no upper limit.
		rangeBar.setTickCount(11);
		rangeBar.setTickHeight(0);
		rangeBar.setConnectingLineWeight(4);
		rangeBar.setBarColor(getResources().getColor(R.color.light_blue));
		rangeBar.setConnectingLineColor(getResources().getColor(
				R.color.light_blue));
		rangeBar.setThumbColorNormal(getResources().getColor(R.color.light_blue));
		rangeBar.setThumbColorPressed(getResources().getColor(R.color.orange));
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			// Local copies used for the label; the submitted values are minPriceAll and
			// maxPriceAll, which are updated alongside them.
			private String maxPrice = "9999";
			private String minPrice = "0";

			@Override
			public void onIndexChangeListener(RangeBar rangeBar,
					int leftThumbIndex, int rightThumbIndex) {
				// The thumbs may cross, so the smaller index always becomes the minimum. Left 2
				// and right 5 set min "200" and max "500" and show 200~500万; left 7 and right 10
				// give max "9999" and the label 700万~不限. When both indices are equal, nothing is
				// updated and the previous bounds remain.
				if (leftThumbIndex < rightThumbIndex) {
					minPrice = String.valueOf(leftThumbIndex * 100);
					minPriceAll = minPrice;
					if (rightThumbIndex < 10) {
						maxPrice = String.valueOf(rightThumbIndex * 100);
						totalPrice.setText(new StringBuilder(minPrice)
								.append("~").append(maxPrice).append("万").toString());
						maxPriceAll = maxPrice;
					} else if (rightThumbIndex == 10) {
						maxPrice = "9999";
						totalPrice.setText(new StringBuilder(minPrice)
								.append("万~不限").toString());
						maxPriceAll = maxPrice;
					}
				} else if (leftThumbIndex > rightThumbIndex) {
					minPrice = String.valueOf(rightThumbIndex * 100);
					minPriceAll = minPrice;
					if (leftThumbIndex < 10) {
						maxPrice = String.valueOf(leftThumbIndex * 100);
						totalPrice.setText(new StringBuilder(minPrice)
								.append("~").append(maxPrice).append("万").toString());
						maxPriceAll = maxPrice;
					} else if (leftThumbIndex == 10) {
						maxPrice = "9999";
						totalPrice.setText(new StringBuilder(minPrice)
								.append("万~不限").toString());
						maxPriceAll = maxPrice;
					}
				}
			}
		});

		gridViewCountry = (FixedGridView) findViewById(R.id.customeradd_countrygridview);
		// Each adapter gets the same list and check array that the submit handler reads, so
		// selections made in a grid reach getSelectedCountries and getSelectedGoals.
		overseasCityAdapter = new OverseasCityAdapter(overseasCountryListItems, countryChecks);
		gridViewCountry.setAdapter(overseasCityAdapter);
		
		gridView = (FixedGridView) findViewById(R.id.customeradd_gridview);
		buyGoalAdapter = new BuyGoalAdapter(buyerGoalItems, goalChecks);
		gridView.setAdapter(buyGoalAdapter);

	}

	/**
	 * The condition inside the loop holds for every index, so each id gets a comma in front, and
	 * the first character is then cut off. For ids 3 and 7 the loop builds ",3,7" and the result
	 * is "3,7"; an empty list yields an empty string.
	 */
	private String joinCountryIds(List<OverseasCountryListItem> lists) {
		String str = "";
		String strs = "";
		for (int i = 0; i < lists.size(); i++) {
			if (i <= 0 || i < lists.size()) {
				str += ",";
			}
			str += lists.get(i).getId();

		}
		// drop the leading comma
		if (str.length() == 1) {
			return strs;
		}else if (str.length()>1) {
			// subSequence(1, length) drops the leading comma; a result of only one comma returns
			// an empty string instead.
			strs = (String) str.subSequence(1, str.length());
		}else {
			return strs;
		}
		return strs;
	}
	
	/**
	 * Joins goal ids the same way joinCountryIds joins country ids.
	 */
	private String joinGoalIds(List<BuyerGoalItem> lists) {
		String str = "";
		String strs = "";
		for (int i = 0; i < lists.size(); i++) {
			if (i <= 0 || i < lists.size()) {
				str += ",";
			}
			str += lists.get(i).getId();

		}
		// drop the leading comma
		if (str.length() == 1) {
			return strs;
		}else if (str.length()>1) {
			strs = (String) str.subSequence(1, str.length());
		}else {
			return strs;
		}
		return strs;
	}

	/**
	 * Walks the loaded countries by index and keeps those marked true in countryChecks. Because
	 * the checks are keyed by position, they match the list only while it keeps the order the grid
	 * showed.
	 */
	private List<OverseasCountryListItem> getSelectedCountries() {
		List<OverseasCountryListItem> temp = new ArrayList<OverseasCountryListItem>();

		for (int i = 0; i < overseasCountryListItems.size(); i++) {
			OverseasCountryListItem overseasCountryListItem = overseasCountryListItems
					.get(i);
			// SparseBooleanArray.get returns false for a position that was never toggled, so such
			// rows count as unchecked.
			Boolean isChecked = countryChecks.get(i);
			if (isChecked && overseasCountryListItem != null) {
				
					temp.add(overseasCountryListItem);
				   
				}
			}
		
		return temp;
	}
	
	/**
	 * Same selection as getSelectedCountries, over the goal list and goalChecks.
	 */
	private List<BuyerGoalItem> getSelectedGoals() {
		List<BuyerGoalItem> temp = new ArrayList<BuyerGoalItem>();

		for (int i = 0; i < buyerGoalItems.size(); i++) {
			BuyerGoalItem buyerGoalItem = buyerGoalItems
					.get(i);
			Boolean isChecked = goalChecks.get(i);
			if (isChecked && buyerGoalItems != null) {
				
					temp.add(buyerGoalItem);
				   
				}
			}
		
		return temp;
	}
	
	/**
	 * Loads the buying goals with a request signed by the app key. The MD5 is taken over the
	 * parameters as text plus the app secret, and api_sign is added only after hashing, so it is
	 * not part of its own input.
	 */
	private void getGoalList() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);// sign
		params.put("api_sign", md5);

		HttpUtil.post("https://m.api.example/common/getGoalList", params,
				new HttpUtil.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						// Both outcomes hide the wait dialog that was opened before the request.
						hideWaitDialog();
						ResponseResult<BuyerGoalItem> result = ResponseResult
								.parse(json, BuyerGoalItem.class);
						List<BuyerGoalItem> buyerGoalItems = result.getData();

						for (BuyerGoalItem buyerGoalItem : buyerGoalItems) {
							Logs.e("buyerGoalItem", buyerGoalItem.toString());
						}

						// The reply is copied into the field's existing list because
						// buyGoalAdapter holds that instance; notifyDataSetChanged then redraws
						// the grid.
						CustomerAddActivity.this.buyerGoalItems.clear();
						CustomerAddActivity.this.buyerGoalItems
								.addAll(buyerGoalItems);
						buyGoalAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg, int statuscode) {
						hideWaitDialog();
						Logs.e("login-------interface------error",
								"errorcode: " + code.toString() + "msg: " + msg);
					}
				});
	}

	/**
	 * Same signed request and in-place refill as getGoalList, for the country list behind the
	 * second grid.
	 */
	private void getAreaList() {
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		String md5 = MD5Util.MD5(params.toString() + Config.api_secret);// sign
		params.put("api_sign", md5);

		HttpUtil.post("https://m.api.example/common/getProjectCityList", params,
				new HttpUtil.ResponseHandle() {

					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						ResponseResult<OverseasCountryListItem> result = ResponseResult
								.parse(json, OverseasCountryListItem.class);
						List<OverseasCountryListItem> overseasCountryListItems = result
								.getData();

						for (OverseasCountryListItem overseasCountryListItem : overseasCountryListItems) {
							Logs.e("overseasCountryListItem",
									overseasCountryListItem.toString());
						}

						CustomerAddActivity.this.overseasCountryListItems
								.clear();
						CustomerAddActivity.this.overseasCountryListItems
								.addAll(overseasCountryListItems);
						overseasCityAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg, int statuscode) {
						hideWaitDialog();
						Logs.e("login-------interface------error",
								"errorcode: " + code.toString() + "msg: " + msg);
					}
				});
	}

	/**
	 * Posts the new customer with the agent's stored credentials. The token is sent as api_key,
	 * and the agent's secret, not the app secret, is appended before hashing. Missing preferences
	 * fall back to empty strings.
	 */
	private void addCustomer() {
		showWaitDialog();
		SharedPreferences user_identity = getSharedPreferences(
				"user_identity", Context.MODE_PRIVATE);
		String token = user_identity.getString("token", "");
		String agentId = user_identity.getString("agentId", "");
		String secret = user_identity.getString("secret", "");

		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		params.put("name", nameEt.getText().toString());
		params.put("phone", "1***" + telEt.getText().toString());
		// If the range bar was never moved, these are still "0" and "9999"; the id strings are
		// empty when nothing is checked.
		params.put("minPrice", minPriceAll);
		params.put("maxPrice", maxPriceAll);
		params.put("goalIdList", goalIds);
		params.put("countryIdList", countryIds);

		// The hash covers params.toString() as it stands at this point, so api_sign must be put
		// afterwards.
		String md5 = MD5Util.MD5(params.toString() + secret);// sign
		params.put("api_sign", md5);

		HttpUtilS.post("https://m.api.example/agent/addCustomer", params,
				new HttpUtilS.ResponseHandle() {
					@Override
					public void onSuccess(String json) {
						hideWaitDialog();
						try {
							// The reply's traceId is committed to the same user_identity
							// preferences, then a toast is shown and the screen closes. If the
							// reply is not valid JSON, only the stack trace is printed: the dialog
							// is already hidden and the screen stays open.
							JSONObject jsonObject = new JSONObject(json);
							String traceId = jsonObject.optString("traceId");
							jsonObject.optString("customerId");
							SharedPreferences user_identity = getSharedPreferences(
									"user_identity", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = user_identity.edit();
							edit.putString("traceId", traceId);
							edit.commit();

							Toast.makeText(CustomerAddActivity.this,
									"客户报备成功，请尽快带看客户。", Toast.LENGTH_SHORT).show();

							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg) {
						hideWaitDialog();
						// Shows the server's message with "!" appended, for longer than the
						// success toast.
						Toast.makeText(CustomerAddActivity.this, msg + "!",
								Toast.LENGTH_LONG).show();
						Logs.e("login-------interface------error", "errorcode: "
								+ code.toString() + "msg: " + msg);
					}
				});

	}

	/**
	 * Grid adapter for buying goals. Each row is a single check box whose state lives in
	 * goalChecks rather than in the view, so recycled views show the right state.
	 */
	public class BuyGoalAdapter extends BaseAdapter {
		private List<BuyerGoalItem> buyerGoalItems;
		private SparseBooleanArray goalChecks;
		

		public BuyGoalAdapter(List<BuyerGoalItem> buyerGoalItems, SparseBooleanArray goalChecks) {
			super();
			this.buyerGoalItems = buyerGoalItems;
			this.goalChecks = goalChecks;
		}

		@Override
		public int getCount() {
			return buyerGoalItems == null ? 0 : buyerGoalItems.size();
		}

		@Override
		public Object getItem(int position) {
			return buyerGoalItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DetailHolder holder;
			// A new row inflates its check box through the holder and tags it with that holder; a
			// recycled row gets its holder back from the tag.
			if (convertView == null) {
				holder = new DetailHolder();
				holder.getRequireCB().setTag(holder);
			} else {
				holder = (DetailHolder) convertView.getTag();
			}
			BuyerGoalItem buyerGoalItem = buyerGoalItems.get(position);
			setItemView(holder, buyerGoalItem, position);
			return holder.getRequireCB();
		}

		private class DetailHolder {
			private CheckBox requireCB;

			public CheckBox getRequireCB() {
				// The check box is inflated on first access, with the application context and no
				// parent, and is then reused for the life of the holder.
				if (requireCB == null) {
					requireCB = (CheckBox) LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.customeradd_checkbox, null);
				}
				return requireCB;
			}
		}

		private void setItemView(DetailHolder holder, BuyerGoalItem buyerGoalItem,final int position) {
			CheckBox requireCB = holder.getRequireCB();
			// The listener is removed before setChecked so that restoring a recycled view's stored
			// state does not fire the previous row's listener and write into the wrong position.
			requireCB.setOnCheckedChangeListener(null);
			requireCB.setChecked(goalChecks.get(position, false));
			requireCB
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Records the toggle under this row's position, the key that
							// getSelectedGoals reads.
							goalChecks.put(position, isChecked);
						}
					});
			requireCB.setText(buyerGoalItem.getName());
		}
	}
	
	/**
	 * Built the same way as BuyGoalAdapter, but backed by the country list and countryChecks.
	 */
	public class OverseasCityAdapter extends BaseAdapter {
		private List<OverseasCountryListItem> overseasCountryListItems;
		private SparseBooleanArray countryChecks;

		public OverseasCityAdapter(
				List<OverseasCountryListItem> overseasCountryListItems, SparseBooleanArray countryChecks) {
			super();
			this.overseasCountryListItems = overseasCountryListItems;
			this.countryChecks = countryChecks;
		}

		@Override
		public int getCount() {
			return overseasCountryListItems == null ? 0 : overseasCountryListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return overseasCountryListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CountryDetailHolder holder;
			if (convertView == null) {
				holder = new CountryDetailHolder();
				holder.getRequireCB().setTag(holder);
			} else {
				holder = (CountryDetailHolder) convertView.getTag();
			}
			OverseasCountryListItem overseasCountryListItem = overseasCountryListItems
					.get(position);
			setItemView(holder, overseasCountryListItem, position);
			return holder.getRequireCB();
			}

		private class CountryDetailHolder {
			private CheckBox requireCB;

			public CheckBox getRequireCB() {
				if (requireCB == null) {
					requireCB = (CheckBox) LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.customeradd_checkbox, null);
				}
				return requireCB;
			}
		}

		private void setItemView(CountryDetailHolder holder,
				OverseasCountryListItem overseasCountryListItem, final int position) {

			CheckBox requireCB = holder.getRequireCB();
			requireCB.setOnCheckedChangeListener(null);
			// As in BuyGoalAdapter, removing the listener first keeps the restore from writing a
			// stale position into countryChecks.
			requireCB.setChecked(countryChecks.get(position, false));
			requireCB
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							countryChecks.put(position, isChecked);
						}
					});
			requireCB.setText(overseasCountryListItem.getName());
		}
	}

}
