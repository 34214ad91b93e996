/*
 * First step of registration: takes a phone number and asks the user controller whether it is
 * already registered. The answer comes back through onGetUserExistResult, and only for a new
 * number does this screen open SignUpNextActivity with the number under "mobile". When that screen
 * reports RESULT_OK the sign-up is complete, so this one passes RESULT_OK on to its own caller and
 * closes.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAccountActivity;
import com.torsavan.youping.util.ActivityUtils;

import network.user.callback.ISignUpCallback;

/**
 * 输入手机号前
 */
public class SignUpActivity extends BaseAccountActivity implements ISignUpCallback {

    private EditText mPhoneEditText;

    private boolean mIsSignUp;

    private LinearLayout signUpInfoLi;

    private Button mCompleteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sign_up);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mPhoneEditText = (EditText) findViewById(R.id.userPhoneEditText);
        signUpInfoLi = (LinearLayout) findViewById(R.id.signUpInfoLi);
        mCompleteBtn = (Button) findViewById(R.id.btn_complete);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setTitle(R.string.signup_account);
    }

    /**
     * isValidPhoneNumber from the base class decides whether to go on. mMobile is set before the
     * lookup so that the callback can forward it.
     */
    private void onNextStep() {
        String mobile = mPhoneEditText.getEditableText().toString();
        if (isValidPhoneNumber(mobile)) {
            mMobile = mobile;
            mUserController.getUserExistion(mMobile); // 第一步，检查用户
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                onNextStep();
                break;
            case R.id.protocol:
                Bundle bundle = new Bundle();
                bundle.putString("title", "友评使用协议");
                bundle.putString("url", "http://www.example-app.example/license/user.html");
                startActivity(UseProtocolActivity.class, bundle);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onGetUserExistResult(boolean isNewUser, String mobile, String message) {
        // Forwards the stored mMobile rather than the mobile argument of the callback. For a
        // number that already exists, the returned message is shown and the user stays on this
        // screen.
        if (isNewUser) {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mMobile);
            startActivityForResult(SignUpNextActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_SING_UP_NEXT);
        } else {
            showCustomToast(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled next step, is ignored; RESULT_OK
        // with an unknown request code goes to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_SING_UP_NEXT: // 注册完毕，关闭注册页面
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;

            }
        }
    }

}
