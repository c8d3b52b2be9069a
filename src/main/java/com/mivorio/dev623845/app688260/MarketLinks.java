package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.widget.Toast;

/**
 * Store links for the store this build targets (AppSettings.storeTarget).
 */
public final class MarketLinks {

    public static boolean isAmazonStore() {
        return AppSettings.AMAZON.equals(AppSettings.InstanceHolder.INSTANCE.storeTarget);
    }

    public static boolean usesCustomStore() {
        return AppSettings.CUSTOM.equals(AppSettings.InstanceHolder.INSTANCE.storeTarget);
    }

    /**
     * The ASIN the sublink carries in its asin parameter, e.g. "B0MIVORIO1" for
     * "details?id=a.b&amp;asin=B0MIVORIO1", or "" when it has none.
     */
    public static String getAmazonAsin(String sublink) {
        String asin = Uri.parse("store://link/" + sublink).getQueryParameter("asin");
        return asin != null ? asin : "";
    }

    /**
     * The custom store's link for the sublink, or "" when the build names no custom store link.
     */
    public static String getCustomStoreLink(Context context, String sublink) {
        String storeLink = AppSettings.InstanceHolder.INSTANCE.customStoreLink;
        return storeLink == null || storeLink.equals("") ? "" : storeLink + sublink;
    }

    /**
     * Opens link; when nothing handles it, fallbackLink; when neither opens, a toast says so.
     */
    public static void openLink(Context context, String link, String fallbackLink) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True when the device forbids setting a wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && ((UserManager) MivorioApplication.getAppContext().getSystemService(Context.USER_SERVICE))
                .hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }

    /**
     * A chooser that shares this app's link in the store the build targets.
     */
    public static Intent getShareIntent(Activity activity) {
        String sublink = "details?id=" + activity.getPackageName();
        String link;
        if (isAmazonStore())
            link = "http://www.amazon.com/gp/mas/dl/android?p=" + activity.getPackageName();
        else if (usesCustomStore())
            link = getCustomStoreLink(activity, sublink);
        else
            link = "http://play.google.com/store/apps/" + sublink;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
