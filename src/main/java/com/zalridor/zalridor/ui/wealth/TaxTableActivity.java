/*
 * Shows a static tax table. It inflates the taxtable_activity layout, sets the bar title and
 * closes itself when back is pressed, sliding out with left_in and right_out. Nothing is loaded
 * from the network.
 */
package com.zalridor.zalridor.ui.wealth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;

/**
 * 税率表的界面
 */
public class TaxTableActivity extends BaseActivity {

	private LImageButton back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxtable_activity);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("税表");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish comes first and overridePendingTransition right after, so the closing
				// animation is the reverse slide rather than the default.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
}
