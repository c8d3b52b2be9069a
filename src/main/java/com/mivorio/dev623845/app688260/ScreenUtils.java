/*
 * Reads two screen facts from the context's resources: whether the configured size class is large
 * or bigger, and the display width in pixels.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.content.res.Configuration;

final class ScreenUtils {

    /**
     * True on large and extra-large screens, such as tablets.
     */
    static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masking keeps only the size bits, and the size constants rise from small to extra-large,
        // so this test accepts both large and extra-large.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
