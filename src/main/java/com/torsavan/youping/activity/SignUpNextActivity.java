/*
 * Second step of registration: collects the verification code, the password twice, the real name
 * and the gender, then registers the phone number passed in as "mobile". onComplete runs in two
 * passes. When the entered code differs from mCode it only asks the server to check the code;
 * onVerifyCodeChecked then stores the accepted code and calls onComplete again, which now reaches
 * signUp. A successful sign-up saves the credentials, creates a User holding the returned token
 * and sends the real name and gender as the profile. Once that profile is accepted, the sync
 * screen opens and RESULT_OK goes back to the caller.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.LogUtil;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAccountActivity;
import com.torsavan.youping.util.HttpConfig;
import com.torsavan.youping.util.Utils;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.model.Profile;
import network.user.model.User;

/**
 * 处理用户注册
 */
public class SignUpNextActivity extends BaseAccountActivity implements Utils.OnWheelInfoSaveCallback, IProfileCallback {

    private EditText mRealNameEditText;
    private EditText mPasswordEditText;
    private TextView mGenderView;

    private String mRealName;
    /**
     * Last code the server accepted; it is null until onVerifyCodeChecked succeeds, so the first
     * onComplete always starts a check.
     */
    private String mCode; // 验证码，检验是否改变
    /**
     * Gender as sent to the server: the wheel index plus one, and 0 until a choice is made.
     */
    private int mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_sign_up_next);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("注册");
        mPasswordEditText = (EditText) findViewById(R.id.userPasswordEditText);
        mRealNameEditText = (EditText) findViewById(R.id.realNameEditText);
        mGenderView = (TextView) findViewById(R.id.genderView);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        Intent intent = getIntent();
        // The number comes from SignUpActivity's extra; verification and sign-up both use it.
        mMobile = intent.getStringExtra("mobile");
    }

    /**
     * Checks run in this order: code, password format, real name, gender, then whether both
     * passwords match and fit the length. The first failure shakes its field or shows a message
     * and returns. A code shorter than 4 characters, such as "123", is rejected before the server
     * is asked.
     */
    public void onComplete() {
        String verfiyCode = mVerifyCodeEditText.getText().toString();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        LogUtil.d("mCode:" + mCode + " verifyCode:" + verfiyCode);
        // 用户输入密码
        if (verfiyCode.isEmpty()) {
            mVerifyCodeEditText.startAnimation(anim);
            showCustomToast("请填写验证码");
            return;
        } else if (verfiyCode.length() < 4) {
            mVerifyCodeEditText.startAnimation(anim);
            showCustomToast(R.string.enter_verify_code);
            return;
        }
        String pwd1 = mPasswordEditText.getEditableText().toString();
        if (pwd1.isEmpty() || !Utility.isPassword(pwd1)) {
            showCustomToast(getString(R.string.input_password));
            mPasswordEditText.startAnimation(anim);
            return;
        }
        String realname = mRealNameEditText.getEditableText().toString();
        if (realname.isEmpty()) {
            showCustomToast("请填写您的真实姓名");
            mRealNameEditText.startAnimation(anim);
            return;
        }
        String genderStr = mGenderView.getText().toString();
        if (TextUtils.isEmpty(genderStr)) {
            showCustomToast("请选择您的性别");
            mGenderView.startAnimation(anim);
            return;
        }
        String pwd2 = ((EditText) findViewById(R.id.userPasswordAgainEditText)).getEditableText().toString();
        // 验证账号和验证码
        if (isValidPassword(pwd1, pwd2)) {
            // If the user edits the code after a successful check, the two values differ again and
            // a new check runs before signing up.
            if (!TextUtils.equals(mCode, verfiyCode)) {
                // 验证验证码
                mUserController.checkVerifyCode(mMobile, verfiyCode);
            } else {
                // The real name is kept in a field because the profile request is sent later, from
                // onSignUpComplete.
                mRealName = realname;
                // 用户注册
                mUserController.signUp(mMobile, pwd1, mCode);
            }
        }
    }

    /**
     * 验证密码
     */
    protected boolean isValidPassword(String pwd1, String pwd2) {
        // Length bounds are inclusive: 6 and 20 characters pass, while 5 or 21 fail, so "abc12" is
        // rejected.
        boolean flag = false;
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            showAlertCrouton(getString(R.string.register_chars_error));
        } else if (!pwd1.equals(pwd2)) {
            showAlertCrouton(getString(R.string.register_disaccord_error));
        } else if (!(pwd1.length() >= 6 && pwd1.length() <= 20)) {
            showAlertCrouton("请输入6-20位字母和数字组合的密码");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * call back 回调函数
     */
    @Override
    public void onVerifyCodeChecked(String code, String message, String mobile) {
        // An empty code means the check failed, and the message explains why.
        if (TextUtils.isEmpty(code)) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
            mVerifyCodeEditText.startAnimation(anim);
            showCustomToast(message);
        } else {
            // mMobile is replaced by the number returned with the accepted code.
            mCode = code;
            mMobile = mobile;
            onComplete();
        }
    }

    @Override
    public void onSignUpComplete(boolean result, String message, String mobile, String pwd, String token) {
        if (result) {
            showCustomToast(R.string.regist_success);
            SignInActivity.saveAccountInfo(mobile, pwd);
            // The new User replaces the current one and receives the returned token before
            // setProfile runs.
            CommentApplication.getInstance().setUser(new User());
            CommentApplication.getInstance().getCurrentUser().token = token;
            setProfile(mRealName, mGender);
        } else {
            showCustomToast(message);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                onComplete();
                break;
            case R.id.genderView:
                // Opens the gender wheel; the choice comes back through onWheelInfoSave, with this
                // activity as the callback.
                Utils.showWheelWithProfile(SignUpNextActivity.this, R.id.signUpInfoLi, 0, Utils.WHEEL_TYPE_GENDER, 3, 0, this);
                break;
            default:
                super.onClick(view);
        }

    }

    /**
     * 找回密码
     */
    @Override
    public void onPasswordFound(boolean success, String message, String mobile, String pwd) {
        // On success the new credentials are stored so the sign-in screen, opened next, is
        // pre-filled with them.
        if (success) {
            showCustomToast(R.string.have_found_pwd);
            SignInActivity.saveAccountInfo(mobile, pwd);
            setResult(RESULT_OK);
            startActivity(SignInActivity.class);
            finish();
        } else {
            showCustomToast(message); // 显示错误信息
        }
    }

    @Override
    public void onWheelInfoSave(int type, int index, String[] values) {
        switch (type) {
            case Utils.WHEEL_TYPE_GENDER:
                mGenderView.setText(values[index]);
                // Picking the first entry (index 0) shows values[0] and stores gender 1.
                mGender = index + 1;
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onGetProfile(boolean success, Profile profile, String error) {

    }

    /**
     * 设置个人资料
     */
    private void setProfile(String realname, int gender) {
        // The request carries the shared system parameters plus realname and gender; the answer
        // arrives in onSetProfile.
        RequestParams params = HttpConfig.getSystemParams();
        params.put("realname", realname);
        params.put("gender", gender);
        new ProfileController(this, this).setProfile(params);
    }

    @Override
    public void onSetProfile(boolean success, Profile profile, RequestParams params, String error) {
        if (success) { // 设置成功
            // Opens the sync screen, then finishes with RESULT_OK, which makes SignUpActivity
            // close as well.
            startActivity(SignUpSyncActivity.class);
            setResult(RESULT_OK);
            finish();
        } else {
            showCustomToast(error);
        }
    }
}
