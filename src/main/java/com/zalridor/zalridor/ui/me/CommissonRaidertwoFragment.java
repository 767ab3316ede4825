/*
 * Builds its page in code as one centered 16 sp TextView with a fixed label. It inflates no layout
 * and does not use the container.
 */
package com.zalridor.zalridor.ui.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommissonRaidertwoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView page = new TextView(getActivity());
		page.setGravity(Gravity.CENTER);
		page.setTextSize(16);
		page.setText("邀请码");
		return page;
	}
}
