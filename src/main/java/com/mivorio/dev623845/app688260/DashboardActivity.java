/*
 * Base activity for dashboard screens. On creation it either hides the action bar or records where
 * this class sits in the app's list of activity classes. It then shows a content banner ad when
 * the subclass asks for one and notifies the ad helper. It adds a share action to the options menu
 * and routes other menu items first to the shared menu handler, then to the superclass. On destroy
 * it releases the drawables of its background image view.
 */
package com.mivorio.dev623845.app688260;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioActivity {
    /**
     * -1 means the position is unknown; onCreate only searches while the field still holds -1.
     */
    int dashboardIndex = -1;
    private ImageView backgroundImage;


    protected abstract boolean shouldHideActionBar();

    protected abstract boolean showContentAd();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.dashboardIndex == -1) {
            // List entries are names relative to the package, so each gets the package name and a
            // dot prefixed before it is compared with this class's full name; if none matches, the
            // index stays -1.
            String[] dashboardList = getActivityClasses();

            int i = -1;
            String currentDashboardName = getClass().getName();
            String packageName = getPackageName() + ".";
            int len = dashboardList.length;

            for (int n = 0; n < len; n++) {
                if (currentDashboardName.equals(packageName + dashboardList[n])) {
                    i = n;
                    break;
                }
            }

            this.dashboardIndex = i;
        }

        if (showContentAd()) {
            AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
        }

        AdHelper.onActivityCreated();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after inflation, so it appears alongside whatever the menu resource
        // defines.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }


    protected void onDestroy() {
        super.onDestroy();

        // Clearing both drawables and the field lets the images be released along with the
        // activity.
        ImageView imageView = this.backgroundImage;
        if (imageView != null) {
            imageView.setImageDrawable(null);
            //noinspection deprecation
            imageView.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.share:
                startActivity(MarketLinks.getShareIntent(this));
                break;

            default:
                // The method returns false only when neither the shared handler nor the superclass
                // handled the item.
                if (!MenuActionHandler.handleMenuItem(this, item)) {
                    if (!super.onOptionsItemSelected(item)) {
                        handled = false;
                    }
                }
                break;
        }

        return handled;
    }


    protected void onPause() {
        super.onPause();
    }


    protected void onResume() {
        super.onResume();
    }


    protected void onStart() {
        super.onStart();
    }


    protected void onStop() {
        super.onStop();
    }
}
