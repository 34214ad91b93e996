package android.pattern.schedule;

import android.content.Context;

/**
 * Keeps the push service alive after login. Push runs through the push SDK's stand-in, which needs
 * no keep-alive, so there is nothing to schedule; calling this again is harmless.
 */
public class AlarmExpirationManager {

    public static void startAutoPushService(Context context) {
    }
}
