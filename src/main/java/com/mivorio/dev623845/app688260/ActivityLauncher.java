package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen through the interstitial ad, which decides when the screen starts.
 */
final class ActivityLauncher {

    static void start(final Activity activity, final Intent intent) {
        AdHelper.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
