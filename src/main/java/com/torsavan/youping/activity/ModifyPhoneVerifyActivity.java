/*
 * Confirms that the user still controls the current phone number before it is changed. The screen
 * shows the number from MainTabActivity.mProfile and asks UserController to send a code to it and
 * then check that code. The controller reports back through the onVerifyCodeSent and
 * onVerifyCodeChecked overrides, and a passed check moves on to ModifyPhoneSubmitActivity.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.widget.ExtendEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;

import network.user.activity.BaseSignUpActivity;
import network.user.controller.UserController;

public class ModifyPhoneVerifyActivity extends BaseSignUpActivity {
    @Bind(R.id.tv_remind)
    TextView tvRemind;
    @Bind(R.id.verifyCodeEditText)
    ExtendEditText verifyCodeEditText;
    @Bind(R.id.send_verify_code)
    TextView sendVerifyCode;
    @Bind(R.id.verifyCodeContainer)
    FrameLayout verifyCodeContainer;
    @Bind(R.id.tv_next)
    TextView tvNext;
    /**
     * Receives this activity both as context and as the callback target, so its results arrive in
     * the two overrides below.
     */
    private UserController mUserController = new UserController(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_modify_phone_verify);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("修改手机号");
        tvRemind.setText("为了您的帐户安全，我们将向您原始注册的手机号码"
                + MainTabActivity.mProfile.cellphone
                + "发送验证码。若您无法接收验证码，请联络我们的客服，support@mail.example");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify_code:
                // The code always goes to the number already on file, never to one the user types.
                mUserController.sendVerifyCode(MainTabActivity.mProfile.cellphone);
                break;
            case R.id.tv_next:
                String verifyCode = verifyCodeEditText.getText().toString();
                // An empty entry stops here with a prompt and sends no check request.
                if (TextUtils.isEmpty(verifyCode)) {
                    showCustomToast("请输入验证码");
                    return;
                }
                mUserController.checkVerifyCode(MainTabActivity.mProfile.cellphone, verifyCode);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onVerifyCodeSent(boolean result, String msg, String mobile) {
        super.onVerifyCodeSent(result, msg, mobile);
        // On failure the server's message is shown as is.
        if (result) {
            showCustomToast("验证码已发送，请注意查收。");
        } else {
            showCustomToast(msg);
        }
    }

    @Override
    public void onVerifyCodeChecked(String result, String msg, String cellPhone) {
        super.onVerifyCodeChecked(result, msg, cellPhone);
        // A null result is treated as a wrong code; any non-null value counts as success.
        if (result == null) {
            showCustomToast("请输入正确验证码");
        } else {
            startActivity(ModifyPhoneSubmitActivity.class);
            // Finishing removes this step from the back stack, so Back from the submit screen does
            // not land here again.
            finish();
        }
    }
}
