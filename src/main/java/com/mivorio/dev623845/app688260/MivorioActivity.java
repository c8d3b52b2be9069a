package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. A screen builds itself in onCreate through setupActivity(), which sets its
 * layout and title, shows Up unless the screen is the root, and finishes the screen when its
 * licence check fails.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected abstract boolean checkLicense();

    protected boolean isRootActivity() {
        return true;
    }

    protected boolean isContentEnabled() {
        return false;
    }

    protected final void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !isRootActivity())
            actionBar.setDisplayHomeAsUpEnabled(true);
        if (!checkLicense())
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuActionHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Asks the licence server whether this installation may run the screen.
     */
    public static class LicenseChecker {
        public boolean check(Activity activity, String key) {
            return LicenseServer.isLicensed(activity.getPackageName(), key);
        }
    }
}
