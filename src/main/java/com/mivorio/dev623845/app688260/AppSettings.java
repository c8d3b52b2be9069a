package com.mivorio.dev623845.app688260;

import android.content.res.Resources;

/**
 * The build's settings, read once from resources on first access.
 */
final class AppSettings {
    static final String GOOGLE_PLAY = "google_play";
    static final String AMAZON = "amazon";
    static final String CUSTOM = "custom";

    /** Which store this build targets: GOOGLE_PLAY, AMAZON or CUSTOM. */
    String storeTarget;
    /** The custom store's link; a sublink is appended to it. */
    String customStoreLink;

    private AppSettings(Resources res) {
        storeTarget = res.getString(R.string.store_target);
        customStoreLink = res.getString(R.string.custom_store_link);
    }

    static final class InstanceHolder {
        static final AppSettings INSTANCE = new AppSettings(MivorioApplication.getAppResources());
    }
}
