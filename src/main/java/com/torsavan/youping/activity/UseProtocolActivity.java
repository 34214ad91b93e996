/*
 * Shows a web page in a WebView, taking the screen title and the page address from the launching
 * intent's "title" and "url" extras, with the navigation bar coloured in the pre-sign-in action
 * bar colour.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Utility;
import android.webkit.WebView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;

/**
 * 使用协议
 */
public class UseProtocolActivity extends CommentActivity{
    @Bind(R.id.webView)
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_use_protocol);
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.navibar_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_before_signin_color));
        // Runs before loadUrl so the page loads into the prepared view; a missing "url" extra
        // makes getStringExtra return null.
        Utility.initWebview(this, webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }
}
