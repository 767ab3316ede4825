/*
 * Hosts the app's five bottom tabs, swapping fragments in one container as the radio group
 * selection changes, and jumps to a tab when a push broadcast arrives. The first fragment is
 * created and added in init. The others are created by switchFragment the first time their tab is
 * chosen, and after that they are only hidden and shown, so each keeps its state. The static
 * pushType is written by MessageReceiver and read by initTabPosition at creation and on every new
 * intent, so the latest push decides which tab opens.
 */
package com.zalridor.zalridor.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalridor.zalridor.ExampleUtil;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.ui.building.BuildingFragment;
import com.zalridor.zalridor.ui.customer.CustomerFragment;
import com.zalridor.zalridor.ui.dialog.WaitDialog;
import com.zalridor.zalridor.ui.home.HomeFragment;
import com.zalridor.zalridor.ui.me.MeFragment;
import com.zalridor.zalridor.ui.wealth.WealthFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMainActivity extends FragmentActivity{

	/**
	 * Static so other code can ask whether this screen is resumed; set true in onResume and false
	 * in onPause.
	 */
	public static boolean isForeground = false;

	private RadioGroup radioGroup;
	/**
	 * Same order as fragmentClasses and the radio buttons; a null slot means that tab's fragment
	 * has not been created yet.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Class[] fragmentClasses = new Class[]{HomeFragment.class,BuildingFragment.class,CustomerFragment.class,WealthFragment.class,MeFragment.class};
	private int lastPosition;
	private Fragment lastFragment;
	WaitDialog waitDialog;
	/**
	 * 推送
	 * */
	public static final String MESSAGE_RECEIVED_ACTION = "com.zalridor.zalridor.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static, so it outlives this activity instance within the process. A value of 1 selects the
	 * home tab, 3 the customer tab and 4 the wealth tab; any other value leaves the current
	 * selection alone.
	 */
	private static int pushType = 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);//友盟自动更新
		setContentView(R.layout.tabactivity_main);
		init();
		addListener();
		registerMessageReceiver();
		// Runs after addListener so that checking a button here goes through switchFragment.
		initTabPosition();
	}

	//处理来自状态栏的intent
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println(pushType);
		initTabPosition();
	}
	//初始化TabPosition 1为房源 3为客户 4为财富
	private void initTabPosition(){
		System.out.println(pushType);
		if(pushType==1)
			radioGroup.check(R.id.home_rb);
		else if(pushType==3)
			radioGroup.check(R.id.customer_rb);
		else if(pushType==4)
			radioGroup.check(R.id.wealth_rb);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	private void init(){
		radioGroup = (RadioGroup) findViewById(R.id.main_rg);
		waitDialog = new WaitDialog(TabMainActivity.this);
		// Only the first tab is built now; the four nulls below keep the indices aligned with
		// fragmentClasses for switchFragment.
		Fragment fragment = Fragment.instantiate(this,HomeFragment.class.getName());
		fragments.add(fragment);
		fragments.add(null);
		fragments.add(null);
		fragments.add(null);
		fragments.add(null);
		lastPosition = 0;
		lastFragment = fragment;
		// commitAllowingStateLoss lets the commit go through even after state has been saved, at
		// the cost of that change being lost on restore.
		getSupportFragmentManager().beginTransaction().add(R.id.realcontent,fragment).commitAllowingStateLoss();
	}

	private void addListener(){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown id falls back to position 0, the home tab.
				int position = 0;
				if(checkedId == R.id.home_rb) position = 0;
				else if(checkedId == R.id.building_rb) position = 1;
				else if(checkedId == R.id.customer_rb) position = 2;
				else if(checkedId == R.id.wealth_rb) position = 3;
				else if(checkedId == R.id.me_rb) position = 4;
				switchFragment(position);	
			}
		});
	}

	/**
	 * 切换fragment
	 * */
	private void switchFragment(int position){
		// Re-selecting the current tab does nothing. Example: the first time the customer button
		// is chosen, position is 2 and slot 2 is null, so a CustomerFragment is made and stored.
		// It is then added and shown, while the previous fragment is hidden.
		if(position!=lastPosition){
			Fragment fragment =  fragments.get(position);
			if(fragment==null){
				fragment = Fragment.instantiate(this, fragmentClasses[position].getName());
				fragments.set(position,fragment);
			}
			if(lastFragment!=null){
				getSupportFragmentManager().beginTransaction().hide(lastFragment).commitAllowingStateLoss();
			}
			// Adding only once keeps a single instance per tab in the container; later visits just
			// show it.
			if(!fragment.isAdded()){
				getSupportFragmentManager().beginTransaction().add(R.id.realcontent, fragment).commitAllowingStateLoss();
			}
			getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
			lastFragment = fragment;
			lastPosition = position;
		}
	}
	public void showWaitDialog(){
		waitDialog.show();
	}
	public void hideWaitDialog(){
		if(waitDialog.isShowing())
			waitDialog.cancel();
	}
	/**
	 * 销毁时结束当前进程
	 * */
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process once this activity is destroyed, so everything else running
		// in the process stops with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * 监听键盘以及物理键，拦截返回事件
	 * 两次返回间隔不超过2秒则退出
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed here; other keys get the default handling.
		boolean ifExit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the hint. Example: a press at
			// t and another at t+1500 ms gives 1500 ≤ 2000, so the activity finishes. A second
			// press at t+2500 only shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return ifExit;
		}
		return super.onKeyDown(keyCode, event);
	}
	//两次点击退出
	private long mExitTime;
	
	//注册推送
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority places this receiver ahead of lower-priority ones when the broadcast
		// is delivered in order.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					System.out.println(extras);
					JSONObject jsonObject = null;
					int type;
					try {
						jsonObject = new JSONObject(extras);
						// optInt returns 0 when "type" is missing or not a number; that 0 still
						// overwrites pushType but matches none of the tabs below. Malformed JSON
						// throws before pushType changes.
						type =jsonObject.optInt("type");
						System.out.println(type+"");
						pushType = type;
						System.out.println(pushType+"");
						// Checking a button fires the group listener, so while this screen is open
						// the tab switches at once instead of waiting for the next new intent.
						if(pushType==1)
							radioGroup.check(R.id.home_rb);
						else if(pushType==3)
							radioGroup.check(R.id.customer_rb);
						else if(pushType==4)
							radioGroup.check(R.id.wealth_rb);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	private MessageReceiver mMessageReceiver;
	
}
