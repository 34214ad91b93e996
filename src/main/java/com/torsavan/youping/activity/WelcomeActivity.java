/*
 * Decides which screen follows launch. On the first launch it opens sign-in with the introduction
 * on top and clears the flag. Later launches wait 2 seconds, then go to the main tabs if there is
 * a valid account and a network, otherwise to sign-in. onPause cancels the pending jump and
 * finishes, so leaving the screen during the wait skips navigation.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.util.NetWorkUtils;
import android.pattern.util.Preferences;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.torsavan.youping.R;

/**
 * 欢迎界面 用来判断跳转登录界面还是主界面
 */
public class WelcomeActivity extends AppCompatActivity {

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // 有有效账号且有网络时进入主界面, 否则进入登录界面
            enterVertuAssistant();
        }
    };

    public static final String FIRST_TIME_ENTER_APP = "first_time_enter_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // A missing preference counts as the first launch, because the default is true.
        boolean first_time_enter_app = Preferences.getInstance().getBoolean(FIRST_TIME_ENTER_APP, true);
        if (first_time_enter_app) {
            startActivity(new Intent(this, SignInActivity.class));
            Preferences.getInstance().putBoolean(FIRST_TIME_ENTER_APP, false);
            //显示介绍
            startActivity(new Intent(this, WelcomeDialogActivity.class));
            finish();
        } else {
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    private void enterVertuAssistant() {
        Intent intent = new Intent();
        if (SignInActivity.hasValidAccount() && NetWorkUtils.hasNetwork()) {
            intent.setClass(this, MainTabActivity.class);

        } else {
            intent.setClass(this, SignInActivity.class);
        }
        startActivity(intent);
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without removing the callback, the delayed jump would still fire after the user had left
        // this screen.
        mHandler.removeCallbacks(mRunnable);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
