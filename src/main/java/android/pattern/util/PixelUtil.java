package android.pattern.util;

import android.content.res.Resources;

/**
 * Unit conversion with the display density; usable in static initialisers.
 */
public class PixelUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
