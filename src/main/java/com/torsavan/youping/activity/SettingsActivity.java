/*
 * Serves as the settings menu. Taps on its rows open the message-reminder, contact-sync, password
 * and about screens, start an invite share, or ask for logout confirmation. Logout only goes
 * through when the confirmation screen returns RESULT_OK to onActivityResult with the logout
 * request code.
 */
package com.torsavan.youping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.Preferences;
import android.view.View;

import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.ShareUtils;

public class SettingsActivity extends CommentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_settings);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitle("设置");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_message_remind:
                startActivity(SettingsMessageRemindActivity.class);
                break;
            case R.id.tv_sync_contact:
                startActivity(SyncContactActivity.class);
                break;
            case R.id.tv_invite_friends:
                ShareUtils.inviteFriends(this);
                break;
            case R.id.tv_reset_pwd:
                Bundle bundle = new Bundle();
                // The same ForgetPwdActivity is opened, with extra_type set to TYPE_MODIFY_PWD as
                // its mode flag.
                bundle.putInt("extra_type", ActivityUtils.TYPE_MODIFY_PWD);
                startActivity(ForgetPwdActivity.class, bundle);
                break;
            case R.id.tv_about_fa:
                startActivity(AboutActivity.class);
                break;
            case R.id.b_logout:
                // The request code routes the confirmation's answer to the logout branch of
                // onActivityResult.
                ConfirmActivity.startActivity(this, "确认要退出帐号吗？", ActivityUtils.ACTIVITY_REQUEST_LOGOUT);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK, including a cancelled confirmation, is ignored and not passed to
        // super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_LOGOUT:
                    // Logout replaces the saved login password, clears the application's current
                    // user and then closes settings.
                    Preferences.getInstance().putString("key_login_password", "");
                    CommentApplication.getInstance().setUser(null);
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
