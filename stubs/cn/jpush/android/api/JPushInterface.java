/*
 * Plain stand-in for cn.jpush.android.api.JPushInterface (the JPush push service, not served in
 * this API by any registry), written from the app's call sites. It talks to no network: init
 * records that push was started and setTags records the device's tags, both readable for tests.
 * A custom message reaches the app as a broadcast of ACTION_MESSAGE_RECEIVED, with the message in
 * EXTRA_MESSAGE and its extras (a JSON string) in EXTRA_EXTRA, in the app's package as category.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** Told the outcome of setTags; response code 0 means success. */
    public interface TagAliasCallback {
        void gotResult(int responseCode, String alias, Set<String> tags);
    }

    private static boolean initialized;
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Replaces the device's tags; the callback, when given, is told of success. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags != null ? newTags : Collections.<String>emptySet()));
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    /** The tags last set. */
    public static Set<String> getTags() {
        return tags;
    }
}
