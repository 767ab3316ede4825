/*
 * Shows a list of invite code entries that the launching Intent passes in. Each row shows the
 * entry's code, a status label and the part of its add time before the first space. init reads the
 * list once and hands it to CodeLvAdapter. The adapter's getView reuses row views through a Holder
 * kept in each view's tag, then fills the row in setItemView. The back button closes the screen
 * with a slide animation.
 */
package com.zalridor.zalridor.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.InviteCodeListItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InviteMembersListActivity extends BaseActivity {
	private LImageButton back;
	private ListView listView;
	private CodeLvAdapter codeLvAdapter;
	/**
	 * The empty default is replaced in init by the list from the Intent.
	 */
	private List<InviteCodeListItem> inviteCodeListItems = new ArrayList<InviteCodeListItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitememberslist_activity);
		init();
	}
	
	private void init() {
		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InviteMembersListActivity.this.finish();
				// This must come right after finish so that the slide-out animation replaces the
				// default exit transition.
				InviteMembersListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		
		// The unchecked cast assumes the extra under "inviteCodeListItems" is a serialized List of
		// InviteCodeListItem.
		@SuppressWarnings("unchecked")
		List<InviteCodeListItem> list = (List<InviteCodeListItem>) getIntent().getSerializableExtra("inviteCodeListItems");
		inviteCodeListItems = list;
		listView = (ListView)findViewById(R.id.invitememberslist_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The adapter keeps this same list reference, so a later change to the list shows only
		// after notifyDataSetChanged.
		codeLvAdapter = new CodeLvAdapter(inviteCodeListItems);
		listView.setAdapter(codeLvAdapter);
	}
	
	public class CodeLvAdapter extends BaseAdapter {
		private List<InviteCodeListItem> inviteCodeListItems;
		private LayoutInflater inflater;
		
		public CodeLvAdapter(List<InviteCodeListItem> inviteCodeListItems) {
			this.inviteCodeListItems = inviteCodeListItems;
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return inviteCodeListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return inviteCodeListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row gets a Holder stored as the view's tag, and a recycled row gets its Holder
			// back from the tag, so view lookups happen once per row view.
			if(convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			InviteCodeListItem inviteCodeListItem = inviteCodeListItems.get(position);
			setItemView(holder, inviteCodeListItem);
			return convertView;
	}

	/**
	 * Each field is cleared before being set because convertView may be a recycled row, and a null
	 * value would otherwise leave the previous entry's text on screen.
	 */
	private void setItemView(Holder holder, InviteCodeListItem inviteCodeListItem) {
		TextView code = holder.getCode();
		code.setText("");
		if(inviteCodeListItem.getCorpNo() != null) {
			code.setText(inviteCodeListItem.getCorpNo());
		}
		
		TextView state = holder.getState();
		state.setText("");
		if(inviteCodeListItem.getStatus() != null) {
			// Only status "0" and "2" get a label; any other non-null value leaves the state field
			// blank.
			if (inviteCodeListItem.getStatus().equals("0")) {
				state.setText("未使用");
			}
			else if(inviteCodeListItem.getStatus().equals("2")) {
				state.setText("已注册");
			}
		}
		
		// split(" ")[0] keeps the text before the first space ("A B" gives "A"), and a value with
		// no space is shown whole.
		TextView time = holder.getTime();
		time.setText("");
		if(inviteCodeListItem.getAddTime() != null) {
			// Show only the date part of the timestamp
			time.setText(inviteCodeListItem.getAddTime().split(" ")[0]);
		}
	}
	 
	/**
	 * Each getter looks up its view on the first call and caches it, and every lookup goes through
	 * getView so the row layout is inflated at most once per Holder.
	 */
	private class Holder {
		private View view;
		private TextView code;
		private TextView tel;
		private TextView state;
		private TextView time;
		
		public View getView() {
			if(view == null) {
				view = inflater.inflate(R.layout.invitememberslist_item, null);
			}
			return view;
		}
		
		public TextView getCode() {
			if(code == null) {
				code = (TextView) getView().findViewById(R.id.invitememberslist_num);
			}
			return code;
		}
		
		public TextView getTel() {
			if(tel == null) {
				tel = (TextView) getView().findViewById(R.id.invitememberslist_tel);
			}
			return tel;
		}
		
		public TextView getState() {
			if(state == null) {
				state = (TextView) getView().findViewById(R.id.invitememberslist_used);
			}
			return state;
		}
		
		public TextView getTime() {
			if(time == null) {
				time = (TextView) getView().findViewById(R.id.invitememberslist_time);
			}
			return time;
		}
	}

	}
}
