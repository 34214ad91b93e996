package android.pattern.schedule;

import android.content.Context;
import android.pattern.BaseApplication;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import com.umeng.message.PushAgent;

/**
 * Starts push for the signed-in user: JPush, tagged "u" + the user's id, and Umeng's PushAgent.
 * Calling it again is harmless.
 */
public class AlarmExpirationManager {

    public static void startAutoPushService(Context context) {
        JPushInterface.init(context);
        JPushInterface.setTags(context, Collections.singleton("u" + BaseApplication.getInstance().getCurrentUser().id), null);
        PushAgent.getInstance(context).enable();
    }
}
