/*
 * Shows the web page from the intent's url extra under a title bar with a back button. Back
 * presses, from the button or the system key, first step back through the page history and close
 * the screen only when no history remains; the WebView is destroyed along with the activity.
 */
package com.vellatec.platform.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellatec.platform.R;

/**
 * 网页界面：标题栏（返回 + 标题）下显示 extra "url" 的网页，标题取 extra "title"
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_web_activity);
        ((TextView) findViewById(R.id.platform_top_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.platform_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView = (WebView) findViewById(R.id.platform_web_view);
        // JavaScript is enabled for every page loaded here.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本界面打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // 先在网页内后退，退到头再关闭界面
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }
}
