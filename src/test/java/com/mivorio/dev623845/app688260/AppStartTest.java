/*
 * Robolectric tests of start-up and of what MivorioActivity gives Gallery109780. They check that
 * the application object and its holder-created services and settings are in place. They check
 * that the manifest's launcher is Gallery109780 with its title. They also check that a refused
 * licence finishes the screen after its views exist, and that Up is handled on a non-root screen.
 */
package com.mivorio.dev623845.app688260;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostCreatesApplicationAndOpensLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MivorioApplication);
        // getAppContext() must hand back the very Application object Robolectric created.
        assertSame(app, MivorioApplication.getAppContext());
        assertSame(app.getResources(), MivorioApplication.getAppResources());
        assertNotNull(AppServices.InstanceHolder.INSTANCE.backgroundExecutor);
        // First access to the holder builds AppSettings from resources, so the store target must
        // equal the string resource.
        assertEquals(app.getString(R.string.store_target), AppSettings.InstanceHolder.INSTANCE.storeTarget);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent, so the test follows whatever
        // the manifest names.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity instanceof Gallery109780);
        assertEquals(app.getString(R.string.Gallery109780_activity_title), activity.getTitle());
    }

    @Test
    public void refusedLicenceFinishesScreenAfterItsViewsAreBuilt() {
        Gallery109780 activity = Robolectric.buildActivity(Gallery109780.class).setup().get();
        // setupActivity() sets the layout before checking the licence, so even though the refused
        // check finishes the screen, its views must already exist.
        assertTrue(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.recycler));
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
    }

    @Test
    public void upFinishesNonRootScreenAndUnknownItemIsPassedOn() {
        Gallery109780 activity = Robolectric.buildActivity(Gallery109780.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // the refused licence has already finished the screen; clear that to see what the menu does
        shadow.resetIsFinishing();
        // Gallery109780 is not the root, so setupActivity() turned Up on.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // handleMenuItem() only handles Up, so this item falls through to the superclass, returns
        // false and leaves the screen running.
        assertFalse(shadow.clickMenuItem(R.id.captions));
        assertFalse(activity.isFinishing());

        // Up on a non-root screen is consumed and finishes it.
        assertTrue(shadow.clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
