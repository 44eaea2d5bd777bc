/*
 * Reads the platform's status bar height in pixels from the system resources, and returns 0 when
 * the platform defines no such value.
 */
package com.eltator.yslzxsjzb;

import android.content.Context;

public class StatusBarUtil {
    /**
     * The status bar height in px from the system dimen, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }
}
