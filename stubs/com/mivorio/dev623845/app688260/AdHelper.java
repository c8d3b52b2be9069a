/*
 * Stand-in for the ad service, which is not rebuilt here. It serves no ads: banners stay empty
 * and the interstitial reports that no ad is loaded, so the caller's action runs at once.
 */
package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    private static final InterstitialHelperBase interstitial = new NoAdInterstitial();

    public static void initialize() {
    }

    public static void onActivityCreated() {
    }

    public static void onInterstitialDone() {
    }

    public static void showBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
    }

    public static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    private static final class NoAdInterstitial extends InterstitialHelperBase {
        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isReady() {
            return false;
        }

        @Override
        protected int getAdType() {
            return AdType.ON_DISMISS_OR_FAIL;
        }

        @Override
        protected boolean showAd(Activity activity) {
            return false;
        }
    }
}
