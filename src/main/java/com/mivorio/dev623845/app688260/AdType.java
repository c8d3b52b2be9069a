package com.mivorio.dev623845.app688260;

/**
 * When an interstitial runs its caller's action (InterstitialHelperBase.getAdType()).
 */
public final class AdType {
    /** before the ad shows */
    public static final int BEFORE_SHOW = 0;
    /** as soon as the ad is shown */
    public static final int AFTER_SHOW = 1;
    /** when the ad is dismissed */
    public static final int ON_DISMISS = 2;
    /** when the ad is dismissed or fails */
    public static final int ON_DISMISS_OR_FAIL = 3;
}
