package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.content.res.Resources;

@SuppressWarnings("unused")
public class MivorioApplication extends AirBopApplication {
    private com.squareup.otto.Bus eventBus;

    private static Context appContext;
    private static Resources appResources;

    public MivorioApplication() {
        super();
    }

    /**
     * Returns null until onCreate has run in this process.
     */
    public static Resources getAppResources() { return appResources; }

    public static Context getAppContext() { return appContext; }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load once application code runs.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    @SuppressWarnings("ResultOfMethodCallIgnored")
    /**
     * Note that this runs on the main thread, and therefore should do the minimum amount of work possible
     */
    public void onCreate() {
        super.onCreate();

        eventBus = new com.squareup.otto.Bus();

        // Store handy references to context and resources
        appResources = getResources();
        appContext = getApplicationContext();

        // Instantiate app-level services: reading INSTANCE makes the holder class build them
        AppServices services = AppServices.InstanceHolder.INSTANCE;

        // Initialize ad service
        AdHelper.initialize();

        // Instantiate settings object
        AppSettings settings = AppSettings.InstanceHolder.INSTANCE;
    }
}
