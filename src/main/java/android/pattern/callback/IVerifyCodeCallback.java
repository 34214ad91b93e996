package android.pattern.callback;

/**
 * Receives a verification code read from an incoming SMS (see SmsContentObserver).
 */
public interface IVerifyCodeCallback {
    void onGetVerifyCode(String mobile, String smsCode);
}
