/*
 * Shows one customer's detail screen from the CustomerItem passed in the launching Intent, then
 * fetches the trace detail from the server to fill in the confidentiality period, report time and
 * a list of arrival entries. init() must run before getCusList(), because the request reads
 * customerItem and its callback writes to the views and adapter that init() creates. The adapter
 * shares the activity's customerDetailArrivalLists instance, so the callback refills that list in
 * place and then notifies. Editing goes through CustomerEditActivity with REQUESTCODE, and
 * onActivityResult rewrites customerItem's demand and the requirement line. Tapping a row opens
 * CustomerdetailsitemDActivity with that entry.
 */
package com.zalridor.zalridor.ui.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.BuyerGoalItem;
import com.zalridor.zalridor.common.bean.CustomerDemand;
import com.zalridor.zalridor.common.bean.CustomerDetailArrivalList;
import com.zalridor.zalridor.common.bean.CustomerDetailArrivalListLogs;
import com.zalridor.zalridor.common.bean.CustomerDetailData;
import com.zalridor.zalridor.common.bean.CustomerItem;
import com.zalridor.zalridor.common.bean.OverseasCountryListItem;
import com.zalridor.zalridor.common.material.LButton;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerdetailsActivity extends BaseActivity {

	/**定义requestCode为5*/
	private static final int REQUESTCODE = 5;
	
	private LImageButton back;
	private TextView titleName;
	private LButton editTv;
	private TextView customerName;
	private TextView safeDate,dayday,addTime,requireTv,nolist;
	private ImageView iv;
	
	private NoScrollListview listview;
	
	private CustomerItem customerItem;                              //点击传过来的item项
	private CustomerDetailLvAdapter customerDetailLvAdapter;
	
	/**
	 * Country and goal selections; each list is replaced wholesale by the one returned from the
	 * edit screen and then stored into customerItem's demand.
	 */
	private List<OverseasCountryListItem> countryItems = new ArrayList<OverseasCountryListItem>();
	private List<BuyerGoalItem> goalItems = new ArrayList<BuyerGoalItem>();
	
	//客户详情集合
	private List<CustomerDetailArrivalList> customerDetailArrivalLists = new ArrayList<CustomerDetailArrivalList>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == REQUESTCODE && resultCode == RESULT_OK){
	    	String customeredit_countryName = data.getStringExtra("customeredit_countryName");
	    	String customeredit_goalName = data.getStringExtra("customeredit_goalName");
	    	String customeredit_maxprice = data.getStringExtra("customeredit_maxprice");
	    	String customeredit_minprice = data.getStringExtra("customeredit_minprice");
	    	
	    	goalItems = (List<BuyerGoalItem>) data.getSerializableExtra("buyerGoalItems");
	    	countryItems = (List<OverseasCountryListItem>) data.getSerializableExtra("overseasCountryListItems");
	    	//将要传的回去customeritem实体里的字段的东西都传回去
	    	CustomerDemand customerDemand = new CustomerDemand();
	    	customerDemand.setCountry(countryItems);         //国家
	    	customerDemand.setGoal(goalItems);            //目标
	    	customerDemand.setMinPrice(customeredit_minprice);
	    	customerDemand.setMaxPrice(customeredit_maxprice);
	    	customerItem.setDemand(customerDemand);
	    	
			// Prices are truncated toward zero, so "120.8" becomes 120. A max of 9999 is shown as
			// an open upper bound (不限) instead of a number.
			int minprice = (int) Float.parseFloat(customeredit_minprice);
			int maxprice = (int) Float.parseFloat(customeredit_maxprice);
			if(maxprice == 9999){
				requireTv.setText(minprice+"万~不限 "+customeredit_goalName+" "+customeredit_countryName);
			}else if(maxprice != 9999){
				requireTv.setText(minprice+"万~"+maxprice+"万 "+customeredit_goalName+" "+customeredit_countryName);
			}
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerdetails_activity);
		
		// init() reads customerItem and builds the views that getCusList() needs for its request
		// and its callback, so this order must hold.
		init();
		
		//获取客户详情请求
		getCusList();
		
	}

	private void init() {
		titleName = (TextView) findViewById(R.id.title_allpage_tv);
		titleName.setText("客户详情");
		
		back = (LImageButton) findViewById(R.id.title_allpage_back);		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerdetailsActivity.this.finish();
				CustomerdetailsActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		// The launching Intent must carry a CustomerItem under "customerItem"; its demand, goal
		// list and country list are all dereferenced below without null checks.
		customerItem = (CustomerItem) getIntent().getSerializableExtra("customerItem");
		Logs.e("customerItem", customerItem.toString());	
		String maxprice = customerItem.getDemand().getMaxPrice();
		String minprice = customerItem.getDemand().getMinPrice();
		
		String goalName="",countryName="";
		// Joins goal names with commas. The test inside holds on every pass, so each name gets a
		// comma before it: [A, B] gives ",A,B", and the block after drops the first character to
		// give "A,B". An empty list leaves "", and a single empty name gives ",", which is reset
		// to "".
		for (int q = 0; q < customerItem.getDemand().getGoal().size(); q++) {		
			if (q > 0 || q < customerItem.getDemand().getGoal().size()) {
				goalName +=",";
			}
		    goalName += customerItem.getDemand().getGoal().get(q).getName();	
		}
		if (goalName.length() != 1) {
			if(goalName.length() > 1){
				goalName = (String) goalName.subSequence(1, goalName.length());	
			}
		} else {
			goalName = "";
		}
		
		// Country names are joined the same way as goal names.
		for (int q = 0; q < customerItem.getDemand().getCountry().size(); q++) {
			if (q > 0 || q < customerItem.getDemand().getCountry().size()) {  
				countryName +=",";
			}
			countryName += customerItem.getDemand().getCountry().get(q).getName();	
		}
		if (countryName.length() != 1) {
			if(countryName.length() > 1){
				countryName = (String) countryName.subSequence(1, countryName.length());	
			}
		} else {
			countryName = "";
		}
		
		requireTv = (TextView) findViewById(R.id.customerdetails_require);
		
		// Same formatting as in onActivityResult: min "80" with max "9999" shows "80万~不限 …", and
		// with max "150" shows "80万~150万 …".
		int minprice2 = (int) Float.parseFloat(minprice);
		int maxprice2 = (int) Float.parseFloat(maxprice);
		if(maxprice2 == 9999){
			requireTv.setText(minprice2+"万~不限 "+goalName+" "+countryName);
		}else if(maxprice2 != 9999){
			requireTv.setText(minprice2+"万~"+maxprice2+"万 "+goalName+" "+countryName);
		}
		
		
		editTv = (LButton) findViewById(R.id.customerdetails_edittv);
		// Passes the current customerItem so the edit screen starts from the demand on display;
		// the result comes back through onActivityResult.
		editTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerdetailsActivity.this, CustomerEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("customerItem", customerItem);
				intent.putExtras(bundle);
			    startActivityForResult(intent, REQUESTCODE);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		customerName = (TextView) findViewById(R.id.customerdetails_nameandtel);
		customerName.setText(customerItem.getName()+"("+customerItem.getPhone()+")");
		
		safeDate = (TextView) findViewById(R.id.customerdetails_safedate);
		dayday = (TextView) findViewById(R.id.customerdetails_dayday);
		addTime = (TextView) findViewById(R.id.customerdetails_addtime);
		
		nolist = (TextView) findViewById(R.id.customerdetails_nolisttv);
		
		listview = (NoScrollListview) findViewById(R.id.customerdetails_listview);
		customerDetailLvAdapter = new CustomerDetailLvAdapter(customerDetailArrivalLists);
		listview.setAdapter(customerDetailLvAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views take the first positions, so the header count is subtracted to get
				// the index into the data list.
				CustomerDetailArrivalList customerDetailArrivalList = customerDetailArrivalLists.get(position - listview.getHeaderViewsCount());
			
				Intent intent = new Intent(CustomerdetailsActivity.this, CustomerdetailsitemDActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("customerDetailArrivalList", customerDetailArrivalList);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		
		});
		
	}

	/**
	 * Posts the customer and trace ids with the stored credentials, then fills the screen from the
	 * response. The wait dialog shown here is hidden in both callbacks.
	 */
	private void getCusList(){

		showWaitDialog();
		
		// Preferences that are missing fall back to empty strings, and the request is still sent.
		SharedPreferences preferences_token = getSharedPreferences("user_identity", 0);
		String token = preferences_token.getString("token", "");
		String agentid = preferences_token.getString("agentId", "");
		String secret = preferences_token.getString("secret", "");
		
		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentid);
		params.put("customerId", customerItem.getCustomerId());
		params.put("traceId", customerItem.getTraceId());
		
		// The signature is an MD5 over the serialized parameters followed by the secret. api_sign
		// is added only after hashing, so it is not part of the signed text, and any parameter
		// meant to be signed must be put before this line.
		String apiSign = MD5Util.MD5(params.toString()+secret);
        params.put("api_sign", apiSign);

		
		HttpUtil.post("https://m.api.agent-service.example/agent/getCustomerTraceDetail", params, new HttpUtil.ResponseHandle() {

			@Override
			public void onSuccess(String response) {
				Logs.i("获取客户列表接口数据成功！", "确认json - > "+response);
				hideWaitDialog();
				try {
					
					// Both parse steps run before any view is touched, so a JSONException or
					// JsonSyntaxException leaves the screen unchanged and is only printed.
					JSONObject jsonObject = new JSONObject(response);
					
					String data = jsonObject.optString("data");
					
					
					Gson gson = new Gson();
					// Only the "data" field of the response is mapped. If it is absent or null, Gson
					// gives null and the screen is left as it is.
					CustomerDetailData customerDetailData = gson.fromJson(data, CustomerDetailData.class);
					if (customerDetailData == null) {
						return;
					}
					
					System.out.println(customerDetailData.toString());
					// Each arrival entry is written to standard output. getArrivalList() is
					// iterated here and below without a null check.
					for (CustomerDetailArrivalList customerDetailArrivalList : customerDetailData
                            .getArrivalList()) {
						System.out.println(customerDetailArrivalList.toString());
						for (CustomerDetailArrivalListLogs logs : customerDetailArrivalList
                                .getLogs()) {
						}
					}
					
					//保密时间
					if (customerDetailData.getExpireTime() == -1) {
						// An expire time of -1 shows 永久 and hides the day-unit view; any other
						// value is shown as a plain number.
						dayday.setVisibility(View.GONE);
						safeDate.setText("永久");
					}else{
						safeDate.setText(customerDetailData.getExpireTime() +"");
					}

					//有客户出现的状态下
					if (customerDetailData.getArrivalList().size() == 0) {
						// An empty arrival list hides the list and shows the nolist text; a
						// non-empty one does the reverse.
						nolist.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}else if(customerDetailData.getArrivalList().size() > 0){
						nolist.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
					
					
					//报备时间
					long recordtime = Long.valueOf(customerDetailData.getRecordTime()) * 1000;  					
					// Record time comes in seconds and is scaled to milliseconds, so 1500000000
					// becomes 1500000000000. It is then formatted in the device's default time
					// zone.
					Date date=new Date(Long.valueOf(recordtime+""));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String recordTime = sdf.format(date);
					addTime.setText("报备时间："+recordTime);
					
					
					// Refills the same list the adapter holds instead of replacing it, so
					// notifyDataSetChanged shows the new rows.
					customerDetailArrivalLists.clear();
					customerDetailArrivalLists.addAll(customerDetailData.getArrivalList());	
					customerDetailLvAdapter.notifyDataSetChanged();
					
				} catch (JSONException | JsonSyntaxException e) {
					e.printStackTrace();
				}
				
				
				
			}

			@Override
			public void onFailure(Throwable t, ErrorCode error, String strMsg, int status) {
				// On failure the dialog is hidden and the error is logged; the views keep the
				// values init() gave them.
				hideWaitDialog();
				Logs.e("获取客户列表接口数据error", "errorcode: "+error.toString()+"msg: "+strMsg);
			}
		});
		
	}
	
	//listview的适配器
	public class CustomerDetailLvAdapter extends BaseAdapter{
	
		/**
		 * Holds a reference to the list it is given, not a copy; the activity changes the rows by
		 * mutating that list.
		 */
		private LayoutInflater inflater;
		private List<CustomerDetailArrivalList> customerDetailArrivalLists;
		
		public CustomerDetailLvAdapter(
				List<CustomerDetailArrivalList> customerDetailArrivalLists) {
			this.customerDetailArrivalLists = customerDetailArrivalLists;
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return customerDetailArrivalLists.size();
		}

		@Override
		public Object getItem(int position) {
			return customerDetailArrivalLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled. A new Holder inflates its row and is stored as the view's tag,
			// and a reused view gets its Holder back from that tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			CustomerDetailArrivalList customerDetailArrivalList = customerDetailArrivalLists.get(position);
			setItemView(holder, customerDetailArrivalList);

			return convertView;
		}

		private void setItemView(Holder holder, CustomerDetailArrivalList customerDetailArrivalList) {
		
			//进度的处理
			TextView name = holder.getName();        //进度
			// States 1, 2 and 3 map to 到案场, 下订 and 成交; any other value sets no text.
			int state = customerDetailArrivalList.getState();
			if (state == 1) {
				name.setText("到案场");
			}else if (state == 2) {
				name.setText("下订");
			}else if (state == 3) {
				name.setText("成交");
			}
			//时间的处理
			TextView time = holder.getTime();
			// The row time comes from the first log entry, so each entry must have at least one
			// log. Its addTime is in seconds and is multiplied by 1000, as in the header.
			long recordtime = Long.valueOf(customerDetailArrivalList.getLogs().get(0).getAddTime()) * 1000;  					
			Date date=new Date(Long.valueOf(recordtime+""));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String recordTime = sdf.format(date);
			time.setText(recordTime);
			
		}
		
		/**
		 * Inflates the row layout once and looks up each text view on first use, caching it so
		 * later binds skip findViewById.
		 */
		private class Holder {
			private View view;
			private TextView name;
			private TextView time;
			
			public View getView() {
				if(view == null){
					view = inflater.inflate(R.layout.customerdetailslv_item, null);
				}
				return view;
			}
			
			public TextView getName() {
				if(name == null){
					name = (TextView) getView().findViewById(R.id.customerdetailslv_item_log);
				}
				return name;
			}

			public TextView getTime() {
				if(time == null){
					time = (TextView) getView().findViewById(R.id.customerdetailslv_item_time);
				}
				return time;
			}
		}
		
		
	};
	
}
