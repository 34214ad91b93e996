/*
 * Plain stand-in for cn.sharesdk.framework.ShareSDK (the ShareSDK social sharing service, not
 * served by any registry), written from the app's call sites. It talks to no network; sharing
 * goes through OnekeyShare and Android's own share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static boolean initialized;

    private ShareSDK() {
    }

    /** Marks the SDK ready; there is no service to connect to. */
    public static void initSDK(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
