/*
 * Shows a project's detail page. It reads the project id from the launching intent, binds the
 * header, seven collapsible sections and a list, then posts a signed request and fills the
 * sections from the JSON reply. init must run before getDetail because the response callback
 * writes straight into the views and the adapter that init binds. Whether the server sent data for
 * a section decides if that section's outer layout is shown or hidden, while each check box
 * toggles only the inner content of its section. The around_device entries go into the shared
 * lists field, which ProjectOutlineAdapter reads to draw one name/description row per entry.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.AroundDevice;
import com.zalridor.zalridor.common.config.Config;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectOutlineActivity extends BaseActivity {
	
	private LImageButton back;	
	/**
	 * Filled from the buildingItemId extra. It stays null when the extra is absent, and that null
	 * is what getDetail then puts as projectId.
	 */
	private String buildingDetailId;
	private TextView title,background,description,advantage,centerandway,traffic,market,centerandwayWay;
	private NoScrollListview listView;
	private ScrollView sv;
	/**
	 * Backing data for ProjectOutlineAdapter. getDetail refills it and then calls
	 * notifyDataSetChanged so the list redraws from it.
	 */
	private List<AroundDevice> lists = new ArrayList<AroundDevice>();
	private ProjectOutlineAdapter projectOutlineAdapter;
	/**
	 * One toggle per section. Each shows or hides the content views inside its section, not the
	 * ll* container, which the response controls.
	 */
	private CheckBox cbba,cbde,cbad,cbce,cbar,cbtr,cbma;
	/**
	 * Outer section containers. getDetail hides each one whose data is empty or missing.
	 */
	private LinearLayout llba,llde,llad,llce,llar,lltr,llma,centerandwayLl,centerandwayWLl;
	/**
	 * Collects every service-center address joined with no separator, e.g. entries "AB" and "CD"
	 * give "ABCD". It starts empty and is only ever appended to.
	 */
	String locationStrF = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectoutline_activity);
		// Order matters: init binds every view and the adapter before getDetail, whose callback
		// writes to them.
		init();
		getDetail();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent.getStringExtra("buildingItemId") != null) {
			String buildingDetailId = intent.getStringExtra("buildingItemId");
			Logs.e("buildingItemId", buildingDetailId);
			this.buildingDetailId = buildingDetailId;
		}
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("项目详情");
		
		back = (LImageButton) findViewById(R.id.title_allpage_back);;
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProjectOutlineActivity.this.finish();
				// Called after finish so the exit plays the left_in/right_out animation pair.
				ProjectOutlineActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		llba = (LinearLayout) findViewById(R.id.ll_background);
		llde = (LinearLayout) findViewById(R.id.ll_description);
		llad = (LinearLayout) findViewById(R.id.ll_advantage);
		llce = (LinearLayout) findViewById(R.id.ll_centerandway);
		llar = (LinearLayout) findViewById(R.id.ll_outside);
		lltr = (LinearLayout) findViewById(R.id.ll_traffic);
		llma = (LinearLayout) findViewById(R.id.ll_market);
		
		sv = (ScrollView) findViewById(R.id.svsvsvsv);
		sv.requestChildFocus(null, null);
		listView = (NoScrollListview) findViewById(R.id.projectoutline_lv);
		projectOutlineAdapter = new ProjectOutlineAdapter();
		// The adapter is attached while lists is still empty, so the list shows zero rows until
		// the response arrives.
		listView.setAdapter(projectOutlineAdapter);
		
		background = (TextView) findViewById(R.id.projectoutline_background);
		description = (TextView) findViewById(R.id.projectoutline_description);
		advantage = (TextView) findViewById(R.id.projectoutline_advantage);
		centerandway = (TextView) findViewById(R.id.projectoutline_centerandway);
		centerandwayLl = (LinearLayout) findViewById(R.id.projectoutline_centerandway_ll);
		centerandwayWLl = (LinearLayout) findViewById(R.id.projectoutline_centerandway_way_ll);
		centerandwayWay = (TextView) findViewById(R.id.projectoutline_centerandway_way);
		traffic = (TextView) findViewById(R.id.projectoutline_traffic);
		market = (TextView) findViewById(R.id.projectoutline_market);
		
		cbba = (CheckBox) findViewById(R.id.projectoutline_updown_cb_one);
		cbba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					background.setVisibility(View.VISIBLE);
				}else{
					background.setVisibility(View.GONE);
				}
			}
		});
		
		cbde = (CheckBox) findViewById(R.id.projectoutline_updown_cb_two);
		cbde.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					description.setVisibility(View.VISIBLE);
				}else{
					description.setVisibility(View.GONE);
				}
			}
		});
		
		cbad = (CheckBox) findViewById(R.id.projectoutline_updown_cb_three);
		cbad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					advantage.setVisibility(View.VISIBLE);
				}else{
					advantage.setVisibility(View.GONE);
				}
			}
		});
		
		// This toggle drives two layouts together: the address block and the service description
		// block.
		cbce = (CheckBox) findViewById(R.id.projectoutline_updown_cb_five);
		cbce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					centerandwayLl.setVisibility(View.VISIBLE);
					centerandwayWLl.setVisibility(View.VISIBLE);
				}else{
					centerandwayLl.setVisibility(View.GONE);
					centerandwayWLl.setVisibility(View.GONE);
				}
			}
		});

		cbar = (CheckBox) findViewById(R.id.projectoutline_updown_cb_six);
		cbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					listView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.GONE);
				}
			}
		});

		cbtr = (CheckBox) findViewById(R.id.projectoutline_updown_cb_seven);
		cbtr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					traffic.setVisibility(View.VISIBLE);
				}else{
					traffic.setVisibility(View.GONE);
				}
			}
		});
		cbma = (CheckBox) findViewById(R.id.projectoutline_updown_cb_eight);
		cbma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					market.setVisibility(View.VISIBLE);
				}else{
					market.setVisibility(View.GONE);
				}
			}
		});
		
	}

	private void getDetail() {
		// The dialog is dismissed in both onSuccess and onFailure.
		showWaitDialog();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("projectId", buildingDetailId);
		// The signature covers only api_key and projectId, MD5 of their string form plus the
		// secret. api_sign is put afterwards, so it is not part of the signed text.
		String paramsStrMd5 = MD5Util.MD5(params.toString() + Config.api_secret);
		params.put("api_sign", paramsStrMd5);
		HttpUtil.post("https://api.example/project/detail", params, new HttpUtil.ResponseHandle() {
			@Override
			public void onSuccess(String json) {
				hideWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonData = jsonObject.optJSONObject("data");
					// With no data object, all seven sections are hidden.
					if(jsonData == null){
						llba.setVisibility(View.GONE);
						llde.setVisibility(View.GONE);
						llad.setVisibility(View.GONE);
						llce.setVisibility(View.GONE);
						llar.setVisibility(View.GONE);
						lltr.setVisibility(View.GONE);
						llma.setVisibility(View.GONE);
					}else{
						// optString returns "" for a missing key, so a missing field hides its
						// section just as an empty one does.
						String backgroundJson = jsonData.optString("background");
						if(backgroundJson.isEmpty()){
							llba.setVisibility(View.GONE);
						}else{
							llba.setVisibility(View.VISIBLE);
							background.setText(backgroundJson);
						}
						String advantageJson = jsonData.optString("advantage");
						if(advantageJson.isEmpty()){
							llad.setVisibility(View.GONE);
						}else{
							llad.setVisibility(View.VISIBLE);
							advantage.setText(advantageJson);
						}
						String descriptionJson = jsonData.optString("description");
						if(descriptionJson.isEmpty()){
							llde.setVisibility(View.GONE);
						}else{
							llde.setVisibility(View.VISIBLE);
							description.setText(descriptionJson);
						}
						String trafficJson = jsonData.optString("traffic_desc");
						if(trafficJson.isEmpty()){
							lltr.setVisibility(View.GONE);
						}else{
							lltr.setVisibility(View.VISIBLE);
							traffic.setText(trafficJson);
						}
						String marketJson = jsonData.optString("investment_desc");
						if(marketJson.isEmpty()){
							llma.setVisibility(View.GONE);
						}else{
							llma.setVisibility(View.VISIBLE);
							market.setText(marketJson);
						}

						// optJSONArray gives null when the key is missing or not an array, which
						// hides the section.
						JSONArray jsonArray = jsonData.optJSONArray("around_device");
						if(jsonArray == null || jsonArray.length() == 0){
							llar.setVisibility(View.GONE);
						}else{
							llar.setVisibility(View.VISIBLE);
							// Cleared before refilling, so the list holds only the entries from
							// this response.
							lists.clear();
							for(int i=0; i<jsonArray.length(); i++){
								// getJSONObject throws if an element is not an object. That ends
								// parsing before notifyDataSetChanged runs.
								JSONObject jsonar = jsonArray.getJSONObject(i);
								String descStr = jsonar.optString("desc");
								String nameStr = jsonar.optString("name");
								AroundDevice aroundDevice = new AroundDevice();
								aroundDevice.setName(nameStr);
								aroundDevice.setDesc(descStr);
								lists.add(aroundDevice);
							}
							// Called once after the loop, so the list redraws a single time with
							// every entry.
							projectOutlineAdapter.notifyDataSetChanged();
						}

						String serviceCenterDesc = jsonData.optString("service_center_desc");
						// Set in every case; a missing key gives empty text.
						centerandwayWay.setText(serviceCenterDesc);
						// getJSONArray throws JSONException when "service_center" is missing and
						// ends parsing here.
						JSONArray jsonArray2 = jsonData.getJSONArray("service_center");
						if(!(jsonArray2 == null && jsonArray2.length() == 0)){
							for(int i=0; i<jsonArray2.length(); i++){
								JSONObject jsonse = jsonArray2.getJSONObject(i);
								String provinceStr = jsonse.optString("province");//省
								String cityStr = jsonse.optString("city");//市
								String addressStr = jsonse.optString("address");//地址
								// Example: province "P", city "C" and address "A" give "PCA",
								// which is then appended to locationStrF.
								String locationStr = provinceStr + cityStr + addressStr;
								locationStrF += locationStr;
							}
							centerandway.setText(locationStrF);
						}
					}
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e, ErrorCode code, String msg, int statuscode) {
				// A failed request only dismisses the dialog, so every section keeps its layout
				// defaults.
				hideWaitDialog();
				
			}
		});
	}
	
	/**
	 * Draws one row per AroundDevice in lists. getItemId returns the position itself as the id.
	 */
	public class ProjectOutlineAdapter extends BaseAdapter{
		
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
			Holder holder = null;
			// A new Holder inflates a fresh row and is stored as the tag, so a recycled
			// convertView brings its Holder back through getTag.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			AroundDevice aroundDevice = lists.get(position);
			setItemView(holder, aroundDevice);
			return convertView;
		}

		private class Holder {
			private View view;
			private TextView projectOutlineName,projectOutlineDescription;

			public View getView() {
				// Inflates once per Holder. The null root means the row's root layout parameters
				// from XML are not applied against a parent.
				if (view == null) {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.projectoutline_lv_item, null);
				}
				return view;
			}

			public TextView getProjectOutlineName() {
				// The lookup result is cached, so findViewById runs at most once per row view.
				if (projectOutlineName == null) {
					projectOutlineName = (TextView) getView().findViewById(
							R.id.projectoutline_item_name);
				}
				return projectOutlineName;
			}

			public TextView getProjectOutlineDescription() {
				if (projectOutlineDescription == null) {
					projectOutlineDescription = (TextView) getView().findViewById(
							R.id.projectoutline_item_description);
				}
				return projectOutlineDescription;
			}

		}

		private void setItemView(Holder holder, AroundDevice aroundDevice) {
			TextView projectOutlineName = holder.getProjectOutlineName();
			// Adds a trailing colon, e.g. name "Park" is shown as "Park:".
			projectOutlineName.setText(aroundDevice.getName()+":");
			
			TextView projectOutlineDescription = holder.getProjectOutlineDescription();
			// An empty desc, which is also what optString gives when "desc" is missing, shows the
			// placeholder 无 instead.
			if(aroundDevice.getDesc().equals("")){
				projectOutlineDescription.setText("无");
			}else{
				projectOutlineDescription.setText(aroundDevice.getDesc());
			}
			
		}



	}
	
	
}
