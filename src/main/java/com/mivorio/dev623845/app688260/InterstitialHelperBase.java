/*
 * Base for interstitial ad helpers that runs a caller's action at a moment chosen by getAdType():
 * before the ad, after it is shown, on dismissal, or on dismissal or failure. show stores the
 * action, and runPendingAction runs it at most once, since it clears the action after running it.
 * Subclasses report the ad's end through onAdDismissed or onAdFailed, and each path tells AdHelper
 * the interstitial is done. The static fields hold audio pause state shared by all instances, and
 * AudioServiceReceiver updates that state.
 */
package com.mivorio.dev623845.app688260;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem pausedAudio = null;
    static boolean audioWasPlaying = false;
    static Context appContext = null;
    static AudioServiceReceiver audioReceiver = null;

    boolean enabled = true;
    private Runnable pendingAction = null;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract boolean isLoaded();
    protected abstract boolean isReady();
    protected abstract int getAdType();
    protected abstract boolean showAd(Activity activity);

    /**
     * Replaces any earlier pending action and returns isLoaded(); it does not call showAd itself.
     * For example, with ON_DISMISS and no loaded ad, the action runs at once; with a loaded ad, it
     * waits for onAdDismissed.
     */
    public final boolean show(Runnable action) {
        boolean result;

        pendingAction = action;
        if (getAdType() == AdType.BEFORE_SHOW) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        result = isLoaded();
        if (!result || (getAdType() == AdType.AFTER_SHOW)) {
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        return result;
    }

    protected void onActivityStarted(Activity activity) {}

    /**
     * Runs the action only for the two dismiss types; any other type ran it already or discarded
     * it.
     */
    protected final void onAdDismissed() {
        if ((getAdType() == AdType.ON_DISMISS) || (getAdType() == AdType.ON_DISMISS_OR_FAIL))
            runPendingAction();
        AdHelper.onInterstitialDone();
    }

    /**
     * For ON_DISMISS, a failure leaves the action pending until the next show replaces it.
     */
    protected final void onAdFailed() {
        if (getAdType() == AdType.ON_DISMISS_OR_FAIL)
            runPendingAction();
        AdHelper.onInterstitialDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            String message;

            if (intent != null) {
                action = intent.getAction();
                if ("".equals(action)) {
                    message = intent.getStringExtra("");
                    // On a Paused state, the receiver records the paused audio item only if
                    // audioWasPlaying was set, and clears that flag.
                    switch (AudioService.State.valueOf(message)) {
                        case Paused:
                            if (audioWasPlaying) {
                                pausedAudio = intent.getParcelableExtra("");
                                audioWasPlaying = false;
                            }
                            break;
                    }
                }
            }
        }
    }
}
