/*
 * Robolectric tests for store links, the dashboard base activity, interstitial ad timing and the
 * audio-pause receiver. Store tests set which link schemes an installed viewer resolves, run a
 * market action, and read back the started intents and toasts. The store target and custom link
 * live on the AppSettings singleton, so setUp saves them and tearDown restores them along with
 * InterstitialHelperBase's static audio fields. Dash is a minimal DashboardActivity whose bar and
 * root behaviour come from static flags set before each build. Ad fakes an interstitial, and trace
 * records at which event the show action runs.
 */
package com.mivorio.dev623845.app688260;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MenuItem;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {
    /**
     * Process-wide settings instance; changes made here carry into later tests unless tearDown
     * puts them back.
     */
    private final AppSettings settings = AppSettings.InstanceHolder.INSTANCE;
    private String storeTarget, customStoreLink;
    private Application app;

    @Before
    public void setUp() {
        storeTarget = settings.storeTarget;
        customStoreLink = settings.customStoreLink;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        settings.storeTarget = storeTarget;
        settings.customStoreLink = customStoreLink;
        // Static audio state, reset so one test's pause does not leak into the next.
        InterstitialHelperBase.audioWasPlaying = false;
        InterstitialHelperBase.pausedAudio = null;
    }

    /** Only an app that views links of these schemes opens them; other links do not resolve. */
    private void handle(String... schemes) {
        // Makes startActivity fail for an intent no activity resolves, so an unhandled link opens
        // nothing.
        shadowOf(app).checkActivities(true);
        ComponentName viewer = new ComponentName("viewer.app", "viewer.app.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        // An implicit startActivity intent is resolved with the DEFAULT category, so the filter
        // needs it to match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes)
            filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The link the next started activity views, or null when none started. */
    private String opened() {
        // Pops the oldest recorded start, so a second call returning null proves only one activity
        // started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null)
            return null;
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void shippedBuildOpensTheAppInThePlayStoreApp() {
        assertEquals(AppSettings.GOOGLE_PLAY, settings.storeTarget);
        handle("market", "http", "https");
        new Market144935().runIntent(app);
        // With the market scheme handled, the details link for the app's own package opens
        // directly.
        assertEquals("market://details?id=com.mivorio.dev623845.app688260", opened());
        assertNull(opened());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutAStoreAppPlayLinksOpenOnTheWebByKindOfSublink() {
        // The market scheme is not handled here, so each link falls back to its web form.
        handle("http", "https");
        new Market144936().runIntent(app);
        // Each kind of sublink opens its own web path: developer by name over http, dev by numeric
        // id over https, and a publisher search over http.
        assertEquals("http://play.google.com/store/apps/developer?id=Mivorio", opened());
        new Market144937().runIntent(app);
        assertEquals("https://play.google.com/store/apps/dev?id=6180339887498948482", opened());
        new Market144939().runIntent(app);
        assertEquals("http://play.google.com/store/search?q=pub:Mivorio", opened());
        // Each of the three actions started exactly one activity.
        assertNull(opened());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void openLinkToastsWhenNeitherLinkOpens() {
        // Only https resolves, so neither the market link nor its http fallback opens.
        handle("https");
        MarketLinks.openLink(app, "market://details?id=x", "http://play.google.com/store/apps/details?id=x");
        assertNull(opened());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amazonOpensTheAsinInItsAppstoreOrToastsWithoutOne() {
        // Restored in tearDown.
        settings.storeTarget = AppSettings.AMAZON;
        handle("amzn", "http");
        new Market144940().runIntent(app);
        // amzn resolves, so the app's ASIN link opens in the amzn scheme.
        assertEquals("amzn://apps/B0MIVORIO1", opened());
        assertEquals(0, ShadowToast.shownToastCount());

        // Under the Amazon target this action opens nothing and a toast reports it, even though
        // amzn and http both resolve.
        new Market144935().runIntent(app);
        assertNull(opened());
        assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customStoreOpensItsLinkOnlyWhenTheBuildNamesOne() {
        settings.storeTarget = AppSettings.CUSTOM;
        settings.customStoreLink = "https://store.example/app?";
        handle("https");
        new Market144937().runIntent(app);
        // The sublink is appended to the custom link as given, so a link ending in "?" yields
        // "app?dev?id=...".
        assertEquals("https://store.example/app?dev?id=6180339887498948482", opened());

        // An empty custom link opens nothing and, unlike a failed Play link, shows no toast.
        settings.customStoreLink = "";
        new Market144937().runIntent(app);
        assertNull(opened());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Stands for the dashboard screens this commit lacks. Like Gallery109780 it builds itself
     * after super.onCreate (AppCompat first); it shows no content ad, so needs no contentAdLayout.
     */
    public static class Dash extends DashboardActivity {
        /**
         * Static because Robolectric creates the activity itself; dash() sets these flags before
         * each build so onCreate sees them.
         */
        static boolean hideBar;
        static boolean root;
        /**
         * Counts finish calls, so tests can check whether Up closed the screen.
         */
        int finishes;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setupActivity();
        }
        @Override protected void setContentLayout() { setContentView(new FrameLayout(this)); }
        @Override protected String getActivityTitle() { return "Dash"; }
        @Override public String[] getActivityClasses() {
            // This class is entry 1, the index the dashboard test expects when the bar is shown.
            return new String[] {"Gallery109780", "StoreAndAdsTest$Dash"};
        }
        @Override protected boolean checkLicense() { return new LicenseChecker().check(this, "none"); }
        @Override protected boolean isRootActivity() { return root; }
        @Override protected boolean shouldHideActionBar() { return hideBar; }
        @Override protected boolean showContentAd() { return false; }
        @Override public void finish() { finishes++; super.finish(); }
    }

    private static Dash dash(boolean hideBar, boolean root) {
        Dash.hideBar = hideBar;
        Dash.root = root;
        return Robolectric.buildActivity(Dash.class).setup().get();
    }

    @Test
    public void dashboardMenuSharesTheAppsStoreLink() {
        Dash dash = dash(false, false);
        RoboMenu menu = new RoboMenu(dash);
        // Fills a RoboMenu the way the framework would, so items can be looked up and selected
        // without a real menu.
        dash.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        assertEquals("Share", share.getTitle().toString());

        assertTrue(dash.onOptionsItemSelected(share));
        // Sharing starts a chooser that wraps the actual send intent as EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the http Play details link for the app's package.
        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev623845.app688260",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dashboardUpFinishesOnlyANonRootScreen() {
        Dash child = dash(false, false);
        // Counted before selecting Up, so finish calls made during setup are excluded.
        int before = child.finishes;
        assertTrue(child.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(before + 1, child.finishes);

        Dash root = dash(false, true);
        before = root.finishes;
        // A root screen leaves Up unhandled and stays open.
        assertFalse(root.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(before, root.finishes);
    }

    @Test
    public void dashboardHidesItsActionBarOrLooksUpItsIndex() {
        Dash shown = dash(false, false);
        assertTrue(shown.getSupportActionBar().isShowing());
        // 1 is this class's position in getActivityClasses.
        assertEquals(1, shown.dashboardIndex);

        Dash hidden = dash(true, false);
        assertFalse(hidden.getSupportActionBar().isShowing());
        // With the bar hidden, the index stays -1.
        assertEquals(-1, hidden.dashboardIndex);
    }

    /**
     * Fake interstitial: loaded decides isLoaded, isReady and showAd, and type picks when the show
     * action runs.
     */
    private static class Ad extends InterstitialHelperBase {
        final int type;
        final boolean loaded;
        Ad(int type, boolean loaded) { this.type = type; this.loaded = loaded; }
        @Override protected boolean isLoaded() { return loaded; }
        @Override protected boolean isReady() { return loaded; }
        @Override protected int getAdType() { return type; }
        @Override protected boolean showAd(Activity activity) { return loaded; }
    }

    /**
     * Calls show, then onAdFailed (F) / onAdDismissed (D) as events says; returns show's result
     * and the steps during which the action ran (S for show).
     */
    private static String trace(int type, boolean loaded, String events) {
        Ad ad = new Ad(type, loaded);
        StringBuilder ran = new StringBuilder();
        // A one-element array, because the lambda can only capture an effectively final local; its
        // slot holds the letter of the step in progress.
        char[] step = {'S'};
        // The action appends that letter each time it runs, so "S" means it ran during show and
        // "D" during a dismiss.
        boolean shown = ad.show(() -> ran.append(step[0]));
        for (char event : events.toCharArray()) {
            step[0] = event;
            // Any letter other than F counts as a dismiss.
            if (event == 'F') ad.onAdFailed(); else ad.onAdDismissed();
        }
        return shown + ":" + ran;
    }

    @Test
    public void withoutALoadedAdEveryTypeRunsTheActionOnceAtShow() {
        // Covers every int from BEFORE_SHOW to ON_DISMISS_OR_FAIL. Each gives "false:S": show
        // fails, the action runs at once, and the later fail and dismiss do not run it again.
        for (int type = AdType.BEFORE_SHOW; type <= AdType.ON_DISMISS_OR_FAIL; type++)
            assertEquals("type " + type, "false:S", trace(type, false, "FD"));
    }

    @Test
    public void aLoadedAdRunsTheActionOnceAtItsTypesMoment() {
        // BEFORE_SHOW and AFTER_SHOW both run the action inside show.
        assertEquals("true:S", trace(AdType.BEFORE_SHOW, true, "FD"));
        assertEquals("true:S", trace(AdType.AFTER_SHOW, true, "FD"));
        // ON_DISMISS ignores the fail and runs once, at the first dismiss and not the second.
        assertEquals("true:D", trace(AdType.ON_DISMISS, true, "FDD"));
        // ON_DISMISS_OR_FAIL runs at whichever of fail or dismiss comes first, and only there.
        assertEquals("true:F", trace(AdType.ON_DISMISS_OR_FAIL, true, "FD"));
        assertEquals("true:D", trace(AdType.ON_DISMISS_OR_FAIL, true, "DF"));
    }

    /**
     * A Paused broadcast as the receiver reads it. The receiver reads the state and the item under
     * the same key "", which one Bundle cannot hold together, so this intent answers each read.
     */
    private static Intent paused(AudioItem item) {
        return new Intent("") {
            @Override public String getStringExtra(String name) { return "Paused"; }
            @SuppressWarnings("unchecked")
            @Override public <T extends android.os.Parcelable> T getParcelableExtra(String name) { return (T) item; }
        };
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileAudioWasPlaying() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // An empty Parcel is enough, since only the item's identity is checked.
        AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // audioWasPlaying is still false, so this pause is not kept.
        receiver.onReceive(app, paused(first));
        assertNull(InterstitialHelperBase.pausedAudio);

        InterstitialHelperBase.audioWasPlaying = true;
        // An intent with another action leaves pausedAudio unset, even with a Paused extra.
        receiver.onReceive(app, new Intent("other").putExtra("", "Paused"));
        assertNull(InterstitialHelperBase.pausedAudio);
        receiver.onReceive(app, paused(first));
        // Only now is the pause kept, and the flag is cleared.
        assertSame(first, InterstitialHelperBase.pausedAudio);
        assertFalse(InterstitialHelperBase.audioWasPlaying);

        // A second pause arrives with the flag already cleared, so the first item stays.
        receiver.onReceive(app, paused(AudioItem.CREATOR.createFromParcel(Parcel.obtain())));
        assertSame(first, InterstitialHelperBase.pausedAudio);
    }
}
