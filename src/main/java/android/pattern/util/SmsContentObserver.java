/*
 * Listens for changes to SMS content and on each one reads only the newest inbox message. If that
 * body contains the given sign, the first standalone run of 4 to 6 digits is passed to the
 * callback with the stored mobile number. The last delivered code is remembered, so repeated
 * change notifications for the same message report it only once.
 */
package android.pattern.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.pattern.callback.IVerifyCodeCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox for the verification code: when a new message whose body contains the
 * sign arrives, its 4- to 6-digit code is passed to the callback (on the handler's thread).
 */
public class SmsContentObserver extends ContentObserver {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds forbid adjacent digits: in "code 123456." the match is 123456, while an
     * 8-digit run such as 12345678 matches nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Activity mActivity;
    private final String mSmsSign;
    private final String mMobile;
    private final IVerifyCodeCallback mCallback;
    private String mLastCode;

    public SmsContentObserver(Activity activity, Handler handler, String smsSign, String mobile,
            IVerifyCodeCallback callback) {
        super(handler);
        mActivity = activity;
        mSmsSign = smsSign;
        mMobile = mobile;
        mCallback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                if (body != null && body.contains(mSmsSign)) {
                    Matcher matcher = CODE.matcher(body);
                    if (matcher.find() && !matcher.group(1).equals(mLastCode)) {
                        mLastCode = matcher.group(1);
                        mCallback.onGetVerifyCode(mMobile, mLastCode);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without permission to read SMS the check is skipped quietly and no code is
            // delivered.
            LogUtil.d("SmsContentObserver: no permission to read SMS");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
