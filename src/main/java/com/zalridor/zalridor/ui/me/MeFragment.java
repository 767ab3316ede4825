/*
 * Shows the Me tab from the session in the user_identity preferences. The root view is inflated
 * once and reused. refresh switches between the logged-in and logged-out blocks whenever the tab
 * resumes or is shown again. One click handler maps a row id to its activity through the parallel
 * ROWS and SCREENS arrays, and the profile and identity rows add extras or change the target
 * before the activity starts.
 */
package com.zalridor.zalridor.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.weight.RoundImageView;
import com.zalridor.zalridor.ui.base.BaseFragment;
import com.zalridor.zalridor.ui.login.LoginActivity;
import com.zalridor.zalridor.ui.login.RegisterSteponeActivity;

/**
 * The Me tab: the login entries when logged out; else the agent's avatar and name, and the rows
 * that open the profile, identity, binding, team, collection, guide and service screens.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private View loginLl;
	private View nologinLl;
	private View teamBtn;
	private RoundImageView avatar;
	private TextView name;
	/**
	 * Set by refresh only while logged in, and handed to the profile screen on click. It stays
	 * null until then, or when no avatar url is stored.
	 */
	private String avatarUrl;
	private DisplayImageOptions optionsHead;

	/** Each row, and the screen it starts. */
	private static final int[] ROWS = { R.id.me_loginbtn, R.id.me_registerbtn, R.id.me_detail,
			R.id.me_identity, R.id.me_binding, R.id.me_team, R.id.me_collection, R.id.me_raiders,
			R.id.me_phone, R.id.me_guanwang, R.id.me_feedback, R.id.me_weixin };
	/**
	 * Parallel to ROWS: index i of both arrays pairs a row with its screen, so the two must keep
	 * the same length and order.
	 */
	private static final Class<?>[] SCREENS = { LoginActivity.class, RegisterSteponeActivity.class,
			MeDetailActivity.class, IdentityAuthenticationActivity.class, BindingMechanismActivity.class,
			MeMyTeamActivity.class, MyCollectionActivity.class, CommissionRaidersActivity.class,
			CustomerServicePhoneActivity.class, GuanwangActivity.class, UserFeedbackActivity.class,
			WeixinNumberActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is reused when the fragment's view is recreated. A reused view is first
		// detached from its old parent, because adding a view that still has a parent throws
		// IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_me, container, false);
			init();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void init() {
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.cacheInMemory(true)
				.build();
		((TextView) rootView.findViewById(R.id.title_allpage_tv)).setText("我的");
		loginLl = rootView.findViewById(R.id.me_login_ll);
		nologinLl = rootView.findViewById(R.id.me_nologin_ll);
		teamBtn = rootView.findViewById(R.id.me_team);
		avatar = (RoundImageView) rootView.findViewById(R.id.me_avatar);
		name = (TextView) rootView.findViewById(R.id.me_name);
		for (int id : ROWS) {
			rootView.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Show and hide transactions do not call onResume, so the session is reread here when the
		// tab becomes visible again.
		if (!hidden) {
			refresh();
		}
	}

	/** Shows the logged-in or logged-out view from the stored session. */
	private void refresh() {
		SharedPreferences sp = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		boolean is_login = sp.getBoolean("is_login", false);
		loginLl.setVisibility(is_login ? View.VISIBLE : View.GONE);
		nologinLl.setVisibility(is_login ? View.GONE : View.VISIBLE);
		if (is_login) {
			String url = sp.getString("url", "");
			// An empty url gives null, so the empty-URI placeholder shows. Otherwise the domain is
			// prefixed: domain D and url /a.png give D/a.png.
			avatarUrl = url.isEmpty() ? null : sp.getString("domain", "") + url;
			ImageLoader.getInstance().displayImage(avatarUrl, avatar, optionsHead);
			name.setText(sp.getString("name", ""));
			// The team row shows only for type "2" with state "0"; any other pair, or missing
			// values, hides it.
			boolean manager = sp.getString("type", "").equals("2") && sp.getString("state", "").equals("0");
			teamBtn.setVisibility(manager ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Class<?> target = null;
		for (int i = 0; i < ROWS.length; i++) {
			if (ROWS[i] == v.getId()) {
				target = SCREENS[i];
			}
		}
		if (target == MeDetailActivity.class) {
			intent.putExtra("urlintent", avatarUrl);
		} else if (target == IdentityAuthenticationActivity.class) {
			SharedPreferences sp = getActivity().getSharedPreferences("user_identity", Context.MODE_PRIVATE);
			// With no stored real name, the authentication form opens, tagged with its caller.
			// Otherwise the target becomes the details screen.
			if (sp.getString("identityAuthenticationDetail_realName", "").isEmpty()) {
				intent.putExtra("way", "mefragment");
			} else {
				target = IdentityAuthenticationDetailActivity.class;
			}
		}
		intent.setClass(getActivity(), target);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
