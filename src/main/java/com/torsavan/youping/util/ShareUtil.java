/*
 * Holds one static list of platform name strings that starts empty; the private constructor stops
 * instances.
 */
package com.torsavan.youping.util;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    public static final List<String> PLATFORM_LIST = new ArrayList<String>();

    private ShareUtil() {
    }
}
