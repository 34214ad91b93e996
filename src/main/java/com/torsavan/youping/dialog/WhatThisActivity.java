/*
 * Shows a title and a body text in a dialog-style activity and closes on a click. Callers use one
 * of the two startActivity helpers, one taking an activity and one a fragment. Both pack the texts
 * with getIntentData under the keys "title" and "content", which initViews reads back into the two
 * text views.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.BaseFragment;
import android.pattern.dialog.BaseDialogActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

/**
 * 全局提示页面
 */
public class WhatThisActivity extends BaseDialogActivity {

    /**
     * Both launchers pass this request code, so the caller can recognise this dialog's result.
     */
    public static final int ACTIVITY_REQUEST_WHAT_THIS = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_this, false);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // Every click routed here closes the dialog, whichever view sent it.
        finish();
    }

    public static void startActivity(BaseActivity activity, String title, String content) {
        activity.startActivityForResult(WhatThisActivity.class, getIntentData(title, content), ACTIVITY_REQUEST_WHAT_THIS);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startActivity(BaseFragment fragment, String title, String content) {
        fragment.startActivityForResult(WhatThisActivity.class, getIntentData(title, content), ACTIVITY_REQUEST_WHAT_THIS);
        // The fade is applied through fragment.mActivity, the same call the activity variant makes
        // directly.
        fragment.mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static Bundle getIntentData(String title, String content) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("content", content);
        return data;
    }
}
