/*
 * Shows a page in a WebView, taking the screen title from the "title" intent extra and the address
 * from the "url" extra.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Utility;
import android.webkit.WebView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;

public class HelpActiivty extends CommentActivity {
    @Bind(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_help);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(getIntent().getStringExtra("title"));
        // Utility.initWebview runs before loadUrl, so the page loads into the already prepared
        // view.
        Utility.initWebview(this, webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }
}
