/*
 * Shows a fixed web page under the reputation-level title. initViews configures the bound WebView
 * through Utility.initWebview and then loads the page.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Utility;
import android.webkit.WebView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;

public class ReputationLevelActivity extends CommentActivity {

    @Bind(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_reputation_level);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("信誉等级");
        // Configuration is applied before loadUrl so that it already holds for the first load.
        Utility.initWebview(this, webView);
        webView.loadUrl("http://www.app-site.example/license/user.html");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }
}
