/*
 * Plain stand-in for com.umeng.message.PushAgent (the Umeng push service, not served by any
 * registry), written from the app's call sites. It talks to no network; it records that the app
 * started it and enabled push, readable for tests.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private boolean started;
    private boolean enabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
