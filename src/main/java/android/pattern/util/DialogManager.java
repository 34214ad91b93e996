/*
 * Shows a short toast through the application context of the context it is given.
 */
package android.pattern.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices.
 */
public class DialogManager {

    public static void showTipMessage(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
