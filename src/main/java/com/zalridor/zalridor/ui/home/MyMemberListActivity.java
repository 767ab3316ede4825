/*
 * Lists the members that the launching Intent passes in, along with their count. From here the
 * user can open a member's details, invite new members or open team statistics. init reads the
 * list, then shows the count and the statistics button only when the list is non-empty, and builds
 * MemLvAdapter over membersItems. Each row shows name and phone, order count, a derived activity
 * score and the avatar, loaded with the shared image options. Tapping a row passes that
 * MembersItem to MemberDetailActivity under the key that screen reads.
 */
package com.zalridor.zalridor.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.bean.MembersItem;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.common.weight.RoundImageView;
import com.zalridor.zalridor.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMemberListActivity extends BaseActivity {
	private LImageButton back;
	private TextView memberNumber; 
	private ListView myMemberList;
	private MemLvAdapter memLvAdapter;
	private ImageButton addMemberIb;
	private Button statisticsBtn;
	private DisplayImageOptions options;
	
	/**
	 * This empty default stays in place when the Intent's list is empty, so the adapter then has
	 * zero rows.
	 */
	private List<MembersItem> membersItems = new ArrayList<MembersItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymemberlist_activity);
		// The options are built before init because every row's avatar load in setItemView uses
		// them.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		init();
	}
	private void init() {
		back = (LImageButton)findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMemberListActivity.this.finish();
				MyMemberListActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		memberNumber = (TextView)findViewById(R.id.mymemberlist_membernumber);
		
		myMemberList = (ListView)findViewById(R.id.mymemberlist_lv);
		addMemberIb = (ImageButton)findViewById(R.id.mymemberlist_addmemberib);
		addMemberIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMemberListActivity.this, InviteMembersActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
		statisticsBtn = (Button)findViewById(R.id.mymemberlist_tongji);
		
		// The unchecked cast assumes the extra "membersItems" is a serialized List of MembersItem.
		@SuppressWarnings("unchecked")
		List<MembersItem> memberslist = (List<MembersItem>) getIntent().getSerializableExtra("membersItems");
		// With an empty list the statistics button is hidden and the member count text is not set.
		if(memberslist.size() == 0) {
			statisticsBtn.setVisibility(View.GONE);
		}
		else if(memberslist.size() > 0) {
			// The field is replaced before the adapter is built below, because the adapter keeps
			// the reference it receives.
			membersItems = memberslist;
			memberNumber.setText("" + memberslist.size());
			statisticsBtn.setVisibility(View.VISIBLE);
		}
		statisticsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyMemberListActivity.this, MyTeamStatisticsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		memLvAdapter = new MemLvAdapter(membersItems);
		myMemberList.setAdapter(memLvAdapter);
		myMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracting the header row count turns the ListView position into an index in
				// membersItems. With no headers the two are equal.
				MembersItem membersItem = membersItems.get(position - myMemberList.getHeaderViewsCount());
				Intent intent = new Intent(MyMemberListActivity.this, MemberDetailActivity.class);
				Bundle bundle = new Bundle();
				// The key "membersItem" is the one MemberDetailActivity reads back in its init.
				bundle.putSerializable("membersItem", membersItem);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}
	public class MemLvAdapter extends BaseAdapter {
		private List<MembersItem> membersItems;
		private LayoutInflater inflater;
		
		public MemLvAdapter(List<MembersItem> membersItems) {
			this.membersItems = membersItems;
			inflater = LayoutInflater.from(getApplicationContext());
		}
		@Override
		public int getCount() {
			return membersItems.size();
		}

		@Override
		public Object getItem(int position) {
			return membersItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row stores its Holder as the view's tag, and a recycled row takes the Holder
			// from that tag, so findViewById runs once per row view.
			Holder holder;
			if(convertView == null) {
				holder = new Holder();
				convertView = holder.getView();
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			MembersItem membersItem = membersItems.get(position);
			setItemView(holder, membersItem);
			return convertView;
		}
		private void setItemView(Holder holder, MembersItem membersItem) {
			TextView name = holder.getNameandtel();
			// With a username the row reads "name(phone)". Otherwise only the phone is shown.
			if(membersItem.getUsername() != null) {
				name.setText(membersItem.getUsername() + "(" + membersItem.getPhone() + ")");
			} else {
				name.setText(membersItem.getPhone());
			}
			
			TextView num = holder.getNum();
			num.setText("成交数：" + membersItem.getOrderNum());
			
			TextView ac = holder.getAc();
			// Map the raw active ratio onto the displayed activity score
			int activeRatio = membersItem.getActiveRatio();
			// The bands match MemberDetailActivity: 5 gives 65, 15 gives 85, and 24 gives 92
			// because (24 - 20) / 2 is 2.
			if(activeRatio <=10) {
				int score = activeRatio *3 + 50;
				ac.setText("月活跃度：" + score);
			}
			else if(activeRatio <=20){
				int score = activeRatio - 10 + 80;
				ac.setText("月活跃度：" + score);
			}
			else {
				int score = (activeRatio -20)/2 +90;
				ac.setText("月活跃度：" + score );
			}
			RoundImageView imageView = holder.getRoundImageView();
			// The image load starts only when the member has an avatar object. Its URL is the
			// domain followed directly by the path.
			if(membersItem.getAvatar() != null) {
				String url = membersItem.getAvatar().getDomain() + membersItem.getAvatar().getUrl();
				ImageLoader.getInstance().displayImage(url, imageView,options);
			}
			
		}
		/**
		 * Each getter finds its view on first use and caches it in the Holder, which lives in the
		 * row's tag for reuse.
		 */
		private class Holder {
			private View view;
			private TextView nameandtel;
			private TextView num;
			private TextView ac;
			private RoundImageView imageView;
			public View getView() {
				if (view == null) {
					// Inflating with a null parent returns the item layout's root without
					// attaching it. The ListView attaches the view itself when getView returns it.
					view = inflater.inflate(R.layout.members_lv_item, null);
				}
				return view;
			}
			
			public TextView getNameandtel() {
				if (nameandtel == null) {
					nameandtel = (TextView) getView().findViewById(
							R.id.memberslv_item_nameandtel);
				}
				return nameandtel;
			}
			
			public TextView getNum() {
				if (num == null) {
					num = (TextView) getView().findViewById(
							R.id.memberslv_item_num);
				}
				return num;
			}
			public TextView getAc() {
				if (ac == null) {
					ac = (TextView) getView().findViewById(
							R.id.memberslv_item_ac);
				}
				return ac;
			}
			public RoundImageView getRoundImageView() {
				if (imageView == null) {
					imageView = (RoundImageView) getView().findViewById(
							R.id.memberslv_item_iv);
				}
				return imageView;
			}
		}
	}
}
