/*
 * Fetches the agent's messages from the server and shows each one as its log text and time.
 * onCreate wires the views and an adapter over the shared messageItems list, then calls
 * getMessage. getMessage reads credentials from the "user_identity" preferences, signs the request
 * and posts it. On success the list is refilled in place and the adapter is notified. A wait
 * dialog is shown before the request and hidden in both callbacks.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.MessageItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.model.request.RequestParams;
import com.zalridor.zalridor.common.model.response.ResponseResult;
import com.zalridor.zalridor.common.utils.ErrorCode;
import com.zalridor.zalridor.common.utils.HttpUtil;
import com.zalridor.zalridor.common.utils.Logs;
import com.zalridor.zalridor.common.utils.MD5Util;
import com.zalridor.zalridor.common.weight.NoScrollListview;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	private LImageButton back;
	private TextView title;
	private NoScrollListview lv;
	private MessageAdapter messageAdapter;
	private ScrollView sc;
	/**
	 * MessageAdapter holds this exact list, so it must be changed in place and never reassigned,
	 * or the adapter would keep showing the old list.
	 */
	private List<MessageItem> messageItems = new ArrayList<MessageItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
				MessageActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		title = (TextView)findViewById(R.id.title_allpage_tv);
		title.setText("消息");
		sc = (ScrollView)findViewById(R.id.message_sc);
		sc.requestChildFocus(null, null);
		lv = (NoScrollListview)findViewById(R.id.message_lv);
		messageAdapter = new MessageAdapter(messageItems);
		lv.setAdapter(messageAdapter);
		// ListView takes the divider height in pixels, not density-independent units.
		lv.setDividerHeight(10);
		getMessage();
	}
	private void getMessage() {
		showWaitDialog();
		// A missing key reads as an empty string, so the request is still sent, just with empty
		// values for that key.
		SharedPreferences sharedPreferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		String agentId = sharedPreferences.getString("agentId", "");
		String secret = sharedPreferences.getString("secret", "");
		RequestParams params = new RequestParams();
		params.put("api_key", token);
		params.put("agentId", agentId);
		// Offset 0 and count 20 ask for the first page of up to 20 messages, and there is no
		// paging past it.
		params.put("offset", "0");
		params.put("count", "20");
		// Sign the request with the stored secret
		String md5 = MD5Util.MD5(params.toString() + secret);
		// The signature is added after hashing, so it covers only the four parameters above plus
		// the secret.
		params.put("api_sign", md5);
		HttpUtil.post("https://m.api.example/agent/getMsgList", params,
				new HttpUtil.ResponseHandle() {
					@Override
					public void onSuccess(String json) {
						Logs.i("login-------interface", "确认json - > " + json);
						hideWaitDialog();
						ResponseResult<MessageItem> result = ResponseResult
								.parse(json, MessageItem.class);
						List<MessageItem> list = result.getData();
						// Clearing and refilling the shared list, rather than assigning a new one,
						// keeps the adapter pointing at the data it displays.
						messageItems.clear();
						messageItems.addAll(list);
						messageAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(Throwable e, ErrorCode code,
							String msg, int statuscode) {
						// On failure the error is only logged, and the list keeps its earlier
						// contents, which is empty on the first load.
						hideWaitDialog();
						Logs.e("login-------interface------error", "errorcode: "
								+ code.toString() + "msg: " + msg);
					}
				});
	}
	public class MessageAdapter extends BaseAdapter {
		private List<MessageItem> messageItems;
		private LayoutInflater inflater;
		public MessageAdapter(List<MessageItem> messageItems) {
			this.messageItems = messageItems;
			inflater = LayoutInflater.from(getApplicationContext());
		}
		@Override
		public int getCount() {
			return messageItems.size();
		}
		@Override
		public Object getItem(int position) {
			return messageItems.get(position);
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
			MessageItem messageItem = messageItems.get(position);
			setItemView(holder, messageItem);
			return convertView;
		}
		/**
		 * Both fields are overwritten for every row, so a recycled view never shows the previous
		 * message.
		 */
		private void setItemView(Holder holder, MessageItem messageItem) {
			TextView log = holder.getLog();
			log.setText(messageItem.getLog());
			TextView time = holder.getTime();
			time.setText(messageItem.getAddTime());
		}
		
		/**
		 * Each getter finds its view once and caches it, and every getter goes through getView so
		 * the item layout is inflated only once per Holder.
		 */
		private class Holder {
			private View view;
			private TextView log;
			private TextView time;
			
			public View getView() {
				if (view == null) {
					view = inflater.inflate(R.layout.message_item, null);
				}
				return view;
			}
			
			public TextView getLog() {
				if (log == null) {
					log = (TextView) getView().findViewById(
							R.id.message_item_log);
				}
				return log;
			}
			
			public TextView getTime() {
				if (time == null) {
					time = (TextView) getView().findViewById(
							R.id.message_item_time);
				}
				return time;
			}
			
		}
	}
}
