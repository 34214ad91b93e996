/*
 * Resets a forgotten password or changes the current one, sending phone number, new password and
 * verification code through UserController. initViews sets the title from the "extra_type" extra
 * and fills the phone from the cached MainTabActivity profile, fetching the profile when none is
 * cached. In forget mode the phone field is cleared and made editable instead. onResetPassword
 * validates the input, and onPasswordFound opens sign-in on success.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Utility;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAccountActivity;
import com.torsavan.youping.util.ActivityUtils;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.controller.UserController;
import network.user.model.Profile;

public class ForgetPwdActivity extends BaseAccountActivity implements IProfileCallback {
    @Bind(R.id.userPasswordEditText)
    EditText mPasswordEditText;//密码
    @Bind(R.id.userPhoneEditText)
    TextView mPhoneEditText;//手机号码
    private ProfileController mProfileController;
    private boolean mIsForgetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle("重置密码");
        // "forget" defaults to false; in that case the phone comes from the profile and no text
        // watcher is attached.
        mIsForgetPwd = getIntent().getBooleanExtra("forget", false);
        if (getIntent().getIntExtra("extra_type", ActivityUtils.TYPE_FORGET_PWD) == ActivityUtils.TYPE_MODIFY_PWD) {
            setTitle("修改密码");
        }
        mProfileController = new ProfileController(this, this);
        if (MainTabActivity.mProfile == null) {
            mProfileController.getProfile(true);
        } else {
            mPhoneEditText.setText(MainTabActivity.mProfile.cellphone);
            mMobile = MainTabActivity.mProfile.cellphone;
        }
        // This block runs after the profile fill above, so in forget mode it replaces the cached
        // number with an empty one. From then on mMobile follows every edit through the watcher.
        if (mIsForgetPwd) {
            mPhoneEditText.setEnabled(true);
            mPhoneEditText.setText("");
            mMobile = "";
            mPhoneEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mMobile = s.toString();
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete://完成
                onResetPassword();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //重置密码
    private void onResetPassword() {
        // The verification code is checked first, then the password. Each failure shakes the
        // offending field, shows a toast and sends nothing.
        String verifyCode = mVerifyCodeEditText.getText().toString();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // 检测输入是否正确
        if (verifyCode.isEmpty()) {
            mVerifyCodeEditText.startAnimation(shake);
            showCustomToast(R.string.enter_verify_code);
            return;
        }
        String pwd = mPasswordEditText.getEditableText().toString();

        // The password must be non-empty and accepted by Utility.isPassword; the inherited mMobile
        // value is sent as it stands.
        if (!pwd.isEmpty() && Utility.isPassword(pwd)) {
            new UserController(this, this).findPassword(mMobile, pwd, verifyCode);
        } else {
            showCustomToast(getString(R.string.input_password));
            mPasswordEditText.startAnimation(shake);
        }
    }


    @Override
    public void onPasswordFound(boolean successful, String error, String username, String password) {
        if (successful) {
            startActivity(SignInActivity.class);
            showCustomToast("重置密码成功！");
            // RESULT_OK is set before finish, so the caller sees the reset as successful.
            setResult(RESULT_OK);
            finish();
        } else {
            showCustomToast(error);
        }
    }

    @Override
    public void onGetProfile(boolean successful, Profile data, String error) {
        if (successful) {
            // An async profile answer fills the phone only outside forget mode, so it never
            // overwrites a number the user typed; the profile is cached in both cases.
            if (!mIsForgetPwd) {
                mPhoneEditText.setText(data.cellphone);
                mMobile = data.cellphone;
            }
            MainTabActivity.mProfile = data;
        } else {
            showCustomToast(error);
        }
    }

    /**
     * Left empty, because this screen never updates the profile.
     */
    @Override
    public void onSetProfile(boolean successful, Profile account, RequestParams param, String error) {
    }
}
