/*
 * Performs one launch and writes a text dump of it to standard output. The dump holds the
 * application class, then the launcher's name, title and finishing flag. It ends with the window's
 * whole view tree, indented two spaces per level.
 */
package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric creates the application, then the launcher activity
 * that the manifest names, lays it out on a phone-sized screen and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreen {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs whatever the main looper has queued so far, so posted work is reflected in the
        // dump.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + launcher.getName() + ", title \"" + activity.getTitle()
                + "\", finishing: " + activity.isFinishing());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = "";
        // A view without an id prints none; an id with no resource entry, such as one assigned at
        // run time, prints as its number.
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        // TextViews and their subclasses add their text in quotes, and any view not VISIBLE,
        // whether INVISIBLE or GONE, is marked hidden.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Depth-first in child order, each level adding two spaces to the indent.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
