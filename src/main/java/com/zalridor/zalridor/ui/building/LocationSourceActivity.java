/*
 * Shows a map page in a WebView for a location passed in as the string extras xloc and yloc, which
 * are put into the query of a fixed map page address. The back button finishes with a slide
 * animation. A small wait dialog stays up from loadUrl until the WebViewClient reports that the
 * page has finished.
 */
package com.zalridor.zalridor.ui.building;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.dialog.SmallWaitDialog;

public class LocationSourceActivity extends BaseActivity {

	private TextView title;
	private LImageButton back;
	private WebView webView;
	/**
	 * The coordinates are appended to the query as given, so a missing extra becomes the text
	 * "null" in the address.
	 */
	String xloc, yloc, url;
	private SmallWaitDialog smallWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.location_activity);

		title = (TextView) findViewById(R.id.title_allpage_tv);
		title.setText("地图");
		back = (LImageButton) findViewById(R.id.title_allpage_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocationSourceActivity.this.finish();
				LocationSourceActivity.this.overridePendingTransition(
						R.anim.left_in, R.anim.right_out);
			}
		});

		smallWaitDialog = new SmallWaitDialog(this);

		Intent intent = this.getIntent();
		xloc = intent.getStringExtra("xloc");
		yloc = intent.getStringExtra("yloc");
		url = "http://www.estate-portal.example/map/bingMaps.html?xLocation=" + xloc
				+ "&yLocation=" + yloc;
		webView = (WebView) findViewById(R.id.location_webview);
		webView.loadUrl(url);
		// 启用支持javascript
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		if (webView != null) {
			// Loading the requested address here and returning true keeps link navigation inside
			// this WebView.
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					smallWaitDialog.dismiss();
				}
			});
			loadUrl(url);
		}
	}

	/**
	 * Loads the address, shows the wait dialog, then reloads. Only onPageFinished of the client
	 * set in onCreate dismisses the dialog, so that client must be in place before this is called.
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			smallWaitDialog.show();
			webView.reload();
		}
	}

}
