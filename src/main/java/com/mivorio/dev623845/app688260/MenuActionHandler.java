package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MenuItem;

/**
 * Menu actions shared by the screens.
 */
final class MenuActionHandler {

    /**
     * Up (android.R.id.home) finishes a screen that is not the root. Returns false for an item it
     * does not handle.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home && activity instanceof MivorioActivity
                && !((MivorioActivity) activity).isRootActivity()) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The theme resource the activity runs with: its own, else the application's.
     */
    static int resolveTheme(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
