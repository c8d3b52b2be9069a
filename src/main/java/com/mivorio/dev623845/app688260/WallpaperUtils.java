/*
 * Asks the package manager whether any installed activity resolves the "set as" intent or the
 * wallpaper picker intent, and opens the picker.
 */
package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.content.Intent;

final class WallpaperUtils {

    /**
     * True when an installed app takes images through ACTION_ATTACH_DATA ("set as").
     */
    static boolean supportsAttachData() {
        return handles(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    static boolean hasWallpaperPicker() {
        return handles(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean handles(Intent intent) {
        // Uses the application context, so no activity is needed; an empty list means no activity
        // resolves the intent.
        return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
