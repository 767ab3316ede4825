/*
 * Shows a fixed website inside a WebView with JavaScript enabled, and keeps links the page follows
 * inside the same view. loadUrl starts a load and shows SmallWaitDialog, and the WebViewClient's
 * onPageFinished dismisses it. The back button closes the screen with a slide animation.
 */
package com.zalridor.zalridor.ui.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.common.material.LImageButton;
import com.zalridor.zalridor.ui.base.BaseActivity;
import com.zalridor.zalridor.ui.dialog.SmallWaitDialog;

public class GuanwangActivity extends BaseActivity
{

    private LImageButton back;
    private TextView title;
    private WebView webView;
    private SmallWaitDialog smallWaitDialog;
    public static final String url = "http://www.service.example";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guanwang_activity);

        back = (LImageButton)findViewById(R.id.title_allpage_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.left_in,R.anim.right_out);
            }
        });

        title = (TextView) findViewById(R.id.title_allpage_tv);
        title.setText("星星的官网");

        smallWaitDialog = new SmallWaitDialog(this);

        webView = (WebView) findViewById(R.id.guanwang_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        if (webView != null)
        {
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    // Links followed through shouldOverrideUrlLoading call view.loadUrl directly,
                    // so only loads started through this activity's loadUrl show the dialog, while
                    // each finished page dismisses it.
                    smallWaitDialog.dismiss();
                }
            });
            GuanwangActivity.this.loadUrl(url);
        }
    }

    public void loadUrl(String url)
    {
        // If the WebView is missing, nothing is loaded and the wait dialog is never shown.
        if (webView != null)
        {
            webView.loadUrl(url);
            smallWaitDialog.show();
            webView.reload();
        }
    }
}
