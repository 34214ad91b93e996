/*
 * Shown right after a first registration to offer contact syncing, with the syncing behaviour
 * coming from BaseSyncActivity. The back button does nothing and the top bar's left button is
 * disabled, so the user moves on only through the base class's actions or the skip link. Skipping
 * opens the main tabs and closes this screen.
 */
package com.torsavan.youping.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseSyncActivity;

/**
 * 用户第一次注册，同步通信录
 */
public class SignUpSyncActivity extends BaseSyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sign_up_sync);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("同步通讯录");
        mTopView.setLeftEnabled(false);
        TextView tv = (TextView) findViewById(R.id.tv_skip);
        // Underlines the skip link so it reads as a link.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);// 抗锯齿
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skipping goes straight to the main tabs; this screen finishes so it cannot be
            // returned to.
            case R.id.tv_skip: // 跳过
                startActivity(MainTabActivity.class);
                finish();
                break;
            default:
                super.onClick(view);
        }
    }
}
