/*
 * Shows the progress detail of one arrival entry, passed in by CustomerdetailsActivity under
 * "customerDetailArrivalList". LvAdapter binds the entry's logs to a disabled ListView, one row
 * per log with its text and formatted time. The entry's state picks the stage image shown above
 * the list.
 */
package com.zalridor.zalridor.ui.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.CustomerDetailArrivalList;
import com.zalridor.zalridor.common.bean.CustomerDetailArrivalListLogs;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomerdetailsitemDActivity extends BaseActivity {

	private LImageButton back;
	private TextView titleName;
	private ImageView iv;
	private ScrollView sc;
	
	private CustomerDetailArrivalList customerDetailArrivalList;
	private List<CustomerDetailArrivalListLogs> logs;
	
	private LvAdapter lvAdapter;
	private ListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerdetailsitemd_activity);
		
		back = (LImageButton) findViewById(R.id.title_allpage_back);		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerdetailsitemDActivity.this.finish();
				CustomerdetailsitemDActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		titleName = (TextView) findViewById(R.id.title_allpage_tv);
		titleName.setText("进度详情");
		
		sc = (ScrollView) findViewById(R.id.sc);
		sc.requestChildFocus(null, null);
		
		// The entry must be present in the Intent; its logs list is handed to the adapter as is,
		// with no copy and no null check.
		customerDetailArrivalList = (CustomerDetailArrivalList) getIntent().getSerializableExtra("customerDetailArrivalList");
		
		logs = customerDetailArrivalList.getLogs();
		lvAdapter = new LvAdapter(logs);
		lv = (ListView) findViewById(R.id.customerdetailsitem_lvlv);
		lv.setAdapter(lvAdapter);
		lv.setEnabled(false);     //禁止listview的滚动，只能scroll滚动
		
		iv = (ImageView) findViewById(R.id.customerdetailsitem_iviv);
		// States 1, 2 and 3 select successive stage images; any other state leaves the image set
		// in the layout.
		if (customerDetailArrivalList.getState() == 1) {
			iv.setImageResource(R.drawable.customer_statetwo);
		}else if (customerDetailArrivalList.getState() == 2) {
			iv.setImageResource(R.drawable.customer_statethree);
		}else if (customerDetailArrivalList.getState() == 3) {
			iv.setImageResource(R.drawable.customer_statefour);
		}
		
	}

	/**
	 * Binds each log to one row. Rows are recycled through a Holder stored as the view's tag, in
	 * the same way as the list adapter of CustomerdetailsActivity.
	 */
	public class LvAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private List<CustomerDetailArrivalListLogs> logs;
		
		public LvAdapter(List<CustomerDetailArrivalListLogs> logs) {
			this.logs = logs;
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return logs.size();
		}

		@Override
		public Object getItem(int position) {
			return logs.get(position);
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

			CustomerDetailArrivalListLogs customerDetailArrivalListLogs = logs.get(position);
			setItemView(holder, customerDetailArrivalListLogs);

			return convertView;
		}

		private void setItemView(Holder holder, CustomerDetailArrivalListLogs customerDetailArrivalListLogs) {
			
			TextView name = holder.getName();
			name.setText(customerDetailArrivalListLogs.getLog());
			
			TextView time = holder.getTime();
			// addTime is in seconds and must parse as a long; 1500000000 becomes 1500000000000 ms,
			// which is then formatted in the device's default time zone. A new formatter is built
			// for every row.
			long recordtime = Long.valueOf(customerDetailArrivalListLogs.getAddTime()) * 1000;  					
			Date date=new Date(Long.valueOf(recordtime+""));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String recordTime = sdf.format(date);
			time.setText(recordTime);
			
		}
		
		/**
		 * Inflates customerdetailsddd_item once per Holder and caches both text views after their
		 * first lookup.
		 */
		private class Holder {
			private View view;
			private TextView name;
			private TextView time;
			
			public View getView() {
				if(view == null){
					view = inflater.inflate(R.layout.customerdetailsddd_item, null);
				}
				return view;
			}
			
			public TextView getName() {
				if(name == null){
					name = (TextView) getView().findViewById(R.id.ddd_name);
				}
				return name;
			}

			public TextView getTime() {
				if(time == null){
					time = (TextView) getView().findViewById(R.id.ddd_time);
				}
				return time;
			}
		}
		
	}
}
