/*
 * Presents the sign-in form, pre-fills it with the account stored in preferences, and moves on to
 * the main tabs after a successful login. login() checks the two fields and hands them to
 * requestLogin, whose outcome arrives through loginSuccess or loginFailure; both first close the
 * open dialogs. On success the typed name and password are encrypted and written under the same
 * two preference keys that initViews and getAccountInfo read, so the next sign-in is filled in
 * again. Forgot-password and sign-up screens are started for a result, and a RESULT_OK from either
 * closes this screen too.
 */
package com.torsavan.youping.activity;

import android.animation.LayoutTransition;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.schedule.AlarmExpirationManager;
import android.pattern.util.Encryption;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.util.ActivityUtils;

import java.util.ArrayList;

/**
 * 登录界面
 */
public class SignInActivity extends CommentActivity implements View.OnFocusChangeListener {

    /**
     * dismissAlertDialog dismisses each of these dialog references and sets it back to null, so a
     * second call leaves them alone.
     */
    private DialogFragment mActiveDialog = null;
    private DialogFragment mLoginDialog = null;

    private DialogFragment mNetFailDialog = null;
    private EditText mUserNameEditText;
    private EditText mPasswordEditText;

    private final Handler mHandler = new Handler();

    private LayoutTransition mTransitioner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
    }

    /**
     * Checks the user name before the password and shakes only the first empty field; with both
     * empty, only the user name field shakes. requestLogin is called, with true as its third
     * argument, only when both fields are non-empty, and text made only of spaces counts as
     * non-empty here.
     */
    private void login() {
        String username = mUserNameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (username.isEmpty()) {
            findViewById(R.id.userNameEditText).startAnimation(anim);
        } else if (password.isEmpty()) {
            findViewById(R.id.userPasswordEditText).startAnimation(anim);
        } else {
            requestLogin(username, password, true);
        }
    }

    @Override
    public void loginFailure(String errinfo, boolean isHiddenSignIn) {
        dismissAlertDialog();
        if (!TextUtils.isEmpty(errinfo)) {
            showCustomToast(errinfo);
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.userPasswordEditText).startAnimation(anim);
    }

    @Override
    public void loginSuccess() {
        // Dialogs are dismissed before the follow-up work starts, so none is left open over the
        // next screen.
        dismissAlertDialog();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                AlarmExpirationManager.startAutoPushService(getApplicationContext());
                // Stores the typed credentials so initViews can pre-fill them, and hasValidAccount
                // can report true, next time.
                SignInActivity.saveAccountInfo(mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString());
                Intent intent = new Intent();
                intent.setClass(SignInActivity.this, MainTabActivity.class);
                startActivity(intent);
                // RESULT_OK tells the activity that started this one that login went through
                // before this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        };
        new Thread(run).start();
    }

    @Override
    public void dismissAlertDialog() {
        try {
            super.dismissAlertDialog();
            if (mActiveDialog != null) {
                mActiveDialog.dismiss();
                mActiveDialog = null;
            }
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
                mLoginDialog = null;
            }
            if (mNetFailDialog != null) {
                mNetFailDialog.dismiss();
                mNetFailDialog = null;
            }
            if (mNoNetDialog != null) {
                mNoNetDialog.dismiss();
                mNoNetDialog = null;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 100l);

        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.forget_pwd:
                bundle.putBoolean("forget", true);
                startActivityForResult(ForgetPwdActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_FIND_PASSWORD);
                break;
            case R.id.sign_up:
                startActivityForResult(SignUpActivity.class, ActivityUtils.ACTIVITY_REQUEST_SIGN_UP);
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_FIND_PASSWORD:
                case ActivityUtils.ACTIVITY_REQUEST_SIGN_UP:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(R.string.user_signin);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mUserNameEditText = (EditText) findViewById(R.id.userNameEditText);
        mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
        // Stored values are encrypted; the empty default means nothing was saved, and decryption
        // is skipped for it.
        String username = Preferences.getInstance().getString("key_login_username", "");
        if (!username.equals("")) {
            username = Encryption.decrypt(username);
        }
        String password = Preferences.getInstance().getString("key_login_password", "");
        if (!password.equals("")) {
            password = Encryption.decrypt(password);
        }
        LogUtil.d("LoginActivity#initView userName=" + username);
        // Only non-empty values overwrite the fields, so the layout's own text stays when nothing
        // was stored.
        if (!TextUtils.isEmpty(username)) {
            mUserNameEditText.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            mPasswordEditText.setText(password);
        }
        TextView tv = (TextView) findViewById(R.id.forget_pwd);
        tv.getPaint().setAntiAlias(true);// 抗锯齿
        // Underlines the forgot-password link so it reads as a link.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void initEvents() {
        mPasswordEditText.setOnFocusChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mUserNameEditText.getText().toString())) {
            mPasswordEditText.requestFocus();
            String password = mPasswordEditText.getText().toString();
            if (!TextUtils.isEmpty(password)) {
                mPasswordEditText.setSelection(password.length());
            }
        }
    }

    /**
     * save user's account to preference
     */
    public static void saveAccountInfo(String user, String pwd) {
        String username = Encryption.encrypt(user);
        String password = Encryption.encrypt(pwd);
        Preferences.getInstance().putString("key_login_username", username);
        Preferences.getInstance().putString(
                "key_login_password", password);
    }

    /**
     * True only when both decrypted values are non-empty; with nothing stored, both are empty
     * strings and the result is false.
     */
    public static boolean hasValidAccount() {
        ArrayList<String> accountInfo = getAccountInfo();
        String username = accountInfo.get(0);
        String pwd = accountInfo.get(1);
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns exactly two entries, the user name at index 0 and the password at index 1,
     * which hasValidAccount relies on. Empty stored values are returned as they are, without
     * decrypting.
     */
    public static ArrayList<String> getAccountInfo() {
        ArrayList<String> list = new ArrayList<String>();
        String user = Preferences.getInstance().getString("key_login_username", "");
        String pwd = Preferences.getInstance().getString("key_login_password", "");
        if (!TextUtils.isEmpty(user)) {
            user = Encryption.decrypt(user);
        }
        if (!TextUtils.isEmpty(pwd)) {
            pwd = Encryption.decrypt(pwd);
        }
        list.add(user);
        list.add(pwd);
        return list;
    }

}
