package com.torsavan.youping.util;

import android.pattern.BaseApplication;

/**
 * Resource lookups that need no Context: they go through the running application.
 */
public class MResUtil {

    public static int getColor(int colorResId) {
        return BaseApplication.getInstance().getResources().getColor(colorResId);
    }
}
