/*
 * Moves the account to a new phone number. The user requests a verification code for the new
 * number, then submits that number with the code and the current password. Both buttons check the
 * phone format first; submit also needs a non-empty code and a password accepted by
 * Utility.isPassword before UserController.transferAccount runs. On success the saved sign-in info
 * is replaced with the new phone and the password, and the screen closes; on failure the returned
 * message is shown as a toast.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Utility;
import android.pattern.widget.ExtendEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;

import network.user.activity.BaseSignUpActivity;
import network.user.controller.UserController;

public class ModifyPhoneSubmitActivity extends BaseSignUpActivity {

    /**
     * Sends the verification-code and transfer requests built from this screen's fields.
     */
    private UserController mUserController = new UserController(this, this);

    @Bind(R.id.et_new_phone_number)
    ExtendEditText etNewPhoneNumber;
    @Bind(R.id.send_verify_code)
    TextView sendVerifyCode;
    @Bind(R.id.verifyCodeContainer)
    FrameLayout verifyCodeContainer;
    @Bind(R.id.verifyCodeEditText)
    ExtendEditText verifyCodeEditText;
    @Bind(R.id.et_old_pwd)
    ExtendEditText etOldPwd;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_modify_phone_submit);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitle("修改手机号");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify_code:
                String phone = etNewPhoneNumber.getEditableText().toString();
                // An empty number and a malformed one get different toasts; only a number that
                // passes Utility.matchPhone is sent.
                if (TextUtils.isEmpty(phone)) {
                    showCustomToast("请输入手机号码");
                } else if (!Utility.matchPhone(phone)) {
                    showCustomToast("请输入正确手机号码");
                } else {
                    mUserController.sendVerifyCode(phone);
                }
                break;
            case R.id.tv_submit:
                // The checks run in the order phone, code, password and stop at the first failure,
                // so only one toast shows.
                String newPhone = etNewPhoneNumber.getEditableText().toString();
                if (TextUtils.isEmpty(newPhone)) {
                    showCustomToast("请输入手机号码");
                } else if (!Utility.matchPhone(newPhone)) {
                    showCustomToast("请输入正确手机号码");
                } else {
                    String verifyCode = verifyCodeEditText.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        showCustomToast("请输入验证码");
                    } else {
                        String pwd = etOldPwd.getEditableText().toString();
                        if (pwd.isEmpty() || !Utility.isPassword(pwd)) {
                            showCustomToast(getString(R.string.input_password));
                        } else {
                            mUserController.transferAccount(newPhone, verifyCode, "CN", pwd);
                        }
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    public void onVerifyCodeSent(boolean success, String message, String phone) {
        // The superclass handler runs first, then the toast for this screen.
        super.onVerifyCodeSent(success, message, phone);
        if (success) {
            showCustomToast("验证码已发送，请注意查收。");
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onTransferAccount(boolean success, String message) {
        super.onTransferAccount(success, message);
        if (success) {
            showCustomToast("手机号修改成功！");
            // Phone and password are read from the fields when this callback arrives and saved as
            // the account's sign-in info before the screen closes.
            SignInActivity.saveAccountInfo(etNewPhoneNumber.getEditableText().toString(),
                    etOldPwd.getEditableText().toString());
            finish();
        } else {
            showCustomToast(message);
        }
    }
}
