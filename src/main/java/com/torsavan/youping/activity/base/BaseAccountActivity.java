/*
 * Base screen for sign-in and sign-up that checks a phone number, asks UserController to send an
 * SMS code and runs a resend countdown on the send button. When a send succeeds, onVerifyCodeSent
 * starts the countdown through handler and registers an SmsContentObserver for that number. When
 * the observer reports a code, onGetVerifyCode fills it in and asks the controller to check it.
 * Subclasses must set mMobile before the send button is clicked, and can override the callback
 * methods, whose bodies are empty here.
 */
package com.torsavan.youping.activity.base;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.pattern.callback.IVerifyCodeCallback;
import android.pattern.util.SmsContentObserver;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavan.youping.R;

import java.util.ArrayList;

import network.user.callback.ISignUpCallback;
import network.user.controller.UserController;
import network.user.model.Profile;

/**
 * Signin and Signup related Activity
 */
public class BaseAccountActivity extends CommentActivity implements IVerifyCodeCallback, ISignUpCallback {

    /**
     * Countdown length in seconds: the button shows 60 down to 2, one number per second, and is
     * enabled again on the next tick.
     */
    private static final int RESEND_TIME = 60;

    protected EditText mVerifyCodeEditText;
    private TextView mBtnResend;

    /**
     * Remaining count shared by every handler tick; it goes back to RESEND_TIME when the countdown
     * ends.
     */
    private int mReSendTime = RESEND_TIME;

    protected SmsContentObserver mSmsContent; // 短信监听
    protected UserController mUserController;
    /**
     * Read by onClick as the number to send the code to.
     */
    protected String mMobile;

    /**
     * Returns false for an empty or non-matching number, and then shakes the phone field and shows
     * a toast.
     */
    protected boolean isValidPhoneNumber(String mobile) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        boolean isValidPhoneNumber = true;

        // An empty value fails at once, so matchPhone only sees non-empty input.
        if (TextUtils.isEmpty(mobile) || !Utility.matchPhone(mobile)) {
            isValidPhoneNumber = false;
            findViewById(R.id.userPhoneEditText).startAnimation(shakeAnimation);
            showCustomToast(R.string.input_correct_phone);
        }
        return isValidPhoneNumber;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.navibar_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_before_signin_color));
        mVerifyCodeEditText = (EditText) findViewById(R.id.verifyCodeEditText);
        mBtnResend = (TextView) findViewById(R.id.send_verify_code);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Created here because onClick and onGetVerifyCode both use it, so events must be set up
        // before those run.
        mUserController = new UserController(this, this);
    }


    /**
     * Called back by the SmsContentObserver that this activity registers as its callback; the
     * check result arrives in onVerifyCodeChecked, which does nothing here.
     */
    @Override
    public void onGetVerifyCode(String mobile, String smsCode) {
        // 获取到验证码
        mVerifyCodeEditText.setText(smsCode);
        mUserController.checkVerifyCode(mobile, smsCode);
    }

    @Override
    protected void onDestroy() {
        // Stops the observer from reporting SMS changes to an activity that is being destroyed.
        if (mSmsContent != null) {
            getContentResolver().unregisterContentObserver(mSmsContent);
        }
        super.onDestroy();
    }

    protected void registerMessageObserver(String mobile) {
        // Drops any earlier observer first, so repeated successful sends leave only one
        // registered.
        if (mSmsContent != null) {
            getContentResolver().unregisterContentObserver(mSmsContent);
        }
        mSmsContent = new SmsContentObserver(this, mHandler, "【友评APP】", mobile, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify_code:
                // An invalid number shakes the field and shows a toast, and no request is sent.
                if (isValidPhoneNumber(mMobile)) {
                    mUserController.sendVerifyCode(mMobile);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    public void onVerifyCodeChecked(String verifyCode, String message, String mobile) {

    }

    @Override
    public void onVerifyCodeSent(boolean isSuccess, String message, String mobile) {
        // 获取短信验证码
        if (isSuccess) {
            // Starts the countdown; handleMessage does not check what, so the 0 is only a
            // placeholder.
            handler.sendEmptyMessage(0);
            // The observer watches for the number the callback reports, which may differ from
            // mMobile.
            registerMessageObserver(mobile);
            showCustomToast(R.string.verify_code_already_sent);
        } else {
            // The server message is preferred; the fixed text is used only when it is empty.
            if (!TextUtils.isEmpty(message)) {
                showCustomToast(message);
            } else {
                showCustomToast("获取验证码失败");
            }
        }
    }


    /**
     * Created without a Looper, so it runs on the thread that builds the activity, normally the
     * main thread, where it can update the button directly.
     */
    @SuppressLint("HandlerLeak")
    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with 60 it shows "60", queues the next tick in 1 s and stores 59; at 2 it
            // shows "2" and stores 1; the next tick takes the else branch.
            if (mReSendTime > 1) { // 60秒倒计时
                mBtnResend.setEnabled(false);
                mBtnResend.setAlpha(0.6f);
                mBtnResend.setText("" + mReSendTime);
                handler.sendEmptyMessageDelayed(0, 1000);
                mReSendTime--;
            } else { // 计时结束
                // Reset first, so the next successful send counts from 60 again.
                mReSendTime = RESEND_TIME;
                mBtnResend.setEnabled(true);
                mBtnResend.setAlpha(1f);
                mBtnResend.setText("发送验证码");
            }
        }
    };

    @Override
    public void onPasswordFound(boolean result, String message, String mobile, String password) {

    }

    @Override
    public void onWheelSave(int wheelFlag, int resId, String[] contentArray) {

    }

    @Override
    public void onSignUpComplete(boolean result, String message, String username, String password, String token) {

    }

    @Override
    public void onGetUserExistResult(boolean result, String username, String message) {

    }

    @Override
    public void onSearchUser(boolean result, ArrayList<Profile> userList, String message) {

    }

    @Override
    public void onTransferAccount(boolean result, String message) {

    }
}
