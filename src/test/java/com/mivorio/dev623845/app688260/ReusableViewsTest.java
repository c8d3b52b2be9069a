/*
 * Robolectric tests for the app's reusable views and helpers. Each test builds a view in code,
 * drives it through measure, layout, draw or touch calls, and checks the numbers or objects it
 * produces. Parent and Rec are test doubles: Parent records how a nested-scrolling child splits
 * each drag, and Rec records drawn rectangles while reporting a chosen acceleration flag and fixed
 * bitmap limits. The bands and measure helpers turn drawing and measuring into strings, so one
 * assertEquals checks several values at once. Tests that touch shared state (screen qualifiers,
 * static texture limits) set or reset it themselves first.
 */
package com.mivorio.dev623845.app688260;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.NestedScrollingParent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReusableViewsTest {
    /**
     * Application context used to build the views. It is not an activity, so tests that need a
     * window build one with Robolectric.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Nested-scrolling parent: takes the scroll, consumes pre px of each drag first, records what follows. */
    public static class Parent extends FrameLayout implements NestedScrollingParent {
        /**
         * Vertical scroll taken in onNestedPreScroll and written into consumed[1], so the child
         * scrolls only what is left.
         */
        int pre;
        /**
         * Last onNestedScroll report as "dyConsumed,dyUnconsumed", e.g. "-5,-15".
         */
        String got;
        public Parent(Context c) { super(c); }
        @Override public boolean onStartNestedScroll(View child, View target, int axes) { return true; }
        @Override public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) { consumed[1] = pre; }
        @Override public void onNestedScroll(View target, int dxC, int dyC, int dxU, int dyU) { got = dyC + "," + dyU; }
    }

    /** Records the rectangles drawn on it and reports the given acceleration and 4096x2048 bitmap limits. */
    static class Rec extends Canvas {
        /**
         * Copies of each rectangle drawn, in call order; copying keeps later changes to the passed
         * instance out of the record.
         */
        final List<Rect> rects = new ArrayList<>();
        final boolean hw;
        Rec(boolean hw) { this.hw = hw; }
        @Override public void drawRect(Rect r, Paint p) { rects.add(new Rect(r)); }
        /**
         * Lets a test pick whether code that branches on hardware acceleration sees a GPU canvas.
         */
        @Override public boolean isHardwareAccelerated() { return hw; }
        @Override public int getMaximumBitmapWidth() { return 4096; }
        @Override public int getMaximumBitmapHeight() { return 2048; }
    }

    /**
     * Lays the view out at 100x200 and draws it on a software Rec, so the string lists the
     * rectangles drawRect received, in order; "[]" means none.
     */
    private static String bands(View v) {
        v.layout(0, 0, 100, 200);
        Rec c = new Rec(false);
        v.draw(c);
        return c.rects.toString();
    }

    @Test
    public void nestedScrollWebViewSplitsDragWithParent() {
        Parent parent = new Parent(ctx);
        NestedScrollWebView web = new NestedScrollWebView(ctx, null);
        parent.addView(web);
        web.setScrollY(5);
        // The drag starts at y 100 with the page already scrolled down 5 px.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // Moving to y 120 is dy -20: the WebView can scroll back only its 5 px, so it reports -5
        // consumed and -15 left over for the parent.
        web.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 0, 120, 0));
        assertEquals("-5,-15", parent.got);
        // the parent's pre-scroll share comes off the drag before the WebView scrolls
        parent.pre = 8;
        // Moving back to y 100 is dy +20: the parent takes 8 in pre-scroll, the WebView scrolls
        // the other 12 and nothing is left.
        web.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 0, 100, 0));
        assertEquals("12,0", parent.got);
    }

    @Test
    public void scrimBandsFollowInsetsOnlyWithScrim() {
        android.util.AttributeSet scrim = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.insetForeground, "#80000000").build();
        Rect in = new Rect(5, 10, 15, 20);
        // Insets left 5, top 10, right 15, bottom 20 on a 100x200 view give a full-width top band
        // to y 10 and a bottom band from 200 - 20 = 180. Side bands 5 and 15 wide fill the space
        // between them.
        String want = "[Rect(0, 0 - 100, 10), Rect(0, 180 - 100, 200), Rect(0, 10 - 5, 180), Rect(85, 10 - 100, 180)]";
        ScrimInsetsFrameLayout frame = new ScrimInsetsFrameLayout(ctx, scrim);
        // Before fitSystemWindows there are no insets, so nothing is drawn even with a scrim.
        assertEquals("[]", bands(frame));
        frame.fitSystemWindows(in);
        assertEquals(want, bands(frame));
        ScrimInsetsLinearLayout linear = new ScrimInsetsLinearLayout(ctx, scrim);
        linear.fitSystemWindows(in);
        assertEquals(want, bands(linear));
        ScrimInsetsFrameLayout bareFrame = new ScrimInsetsFrameLayout(ctx, null);
        bareFrame.fitSystemWindows(in);
        ScrimInsetsLinearLayout bareLinear = new ScrimInsetsLinearLayout(ctx, null);
        bareLinear.fitSystemWindows(in);
        // Insets alone draw nothing without the scrim attribute, on both layouts.
        assertEquals("[][]", bands(bareFrame) + bands(bareLinear));
    }

    /**
     * Builds an image view with a 400x200 drawable (a 2:1 ratio), linked through ratioParent to
     * the view whose id is share. Given a parent, the view also gets 10 px padding on each side,
     * which the measured sizes below include.
     */
    private AspectRatioImageView ratioView(String mode, String widthRatio, ViewGroup parent) {
        AspectRatioImageView v = new AspectRatioImageView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjustMode, mode).addAttribute(R.attr.ratioParent, "@id/share")
                .addAttribute(R.attr.widthRatio, widthRatio).build());
        GradientDrawable d = new GradientDrawable();
        d.setSize(400, 200);
        v.setImageDrawable(d);
        if (parent != null) {
            v.setPadding(10, 10, 10, 10);
            parent.addView(v);
        }
        return v;
    }

    private static String measure(View v, int w, int wMode, int h, int hMode) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, wMode), View.MeasureSpec.makeMeasureSpec(h, hMode));
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    @Test
    public void aspectRatioImageViewAdjustModes() {
        int exactly = View.MeasureSpec.EXACTLY, atMost = View.MeasureSpec.AT_MOST;
        // Width fixed at 300, so height follows as 300 * 200 / 400 = 150.
        assertEquals("300x150", measure(ratioView("width", "1", null), 300, exactly, 1000, atMost));
        // Height fixed at 100, so width follows as 100 * 400 / 200 = 200.
        assertEquals("200x100", measure(ratioView("height", "1", null), 1000, atMost, 100, exactly));
        // both: the tighter side wins
        assertEquals("200x100", measure(ratioView("width|height", "1", null), 300, atMost, 100, atMost));
        // Limits 100x300: width 100 gives height 50, which fits.
        assertEquals("100x50", measure(ratioView("width|height", "1", null), 100, atMost, 300, atMost));
    }

    @Test
    public void aspectRatioAncestorCapNeedsRatioOtherThanOne() {
        FrameLayout ancestor = new FrameLayout(ctx);
        ancestor.setId(R.id.share);
        // These layout params carry the 200 that the cap below is computed from; the ancestor
        // itself is never measured or laid out.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(200, 1000));
        FrameLayout middle = new FrameLayout(ctx);
        ancestor.addView(middle);
        int exactly = View.MeasureSpec.EXACTLY;
        // cap 200 * 0.5 - 20 = 80 of the 280 px free: height 80 * 200 / 400 + 20
        assertEquals("300x60", measure(ratioView("width", "0.5", middle), 300, exactly, 0, 0));
        // ratio 1 leaves the 280 px alone although the ancestor is narrower
        assertEquals("300x160", measure(ratioView("width", "1", middle), 300, exactly, 0, 0));
        // no ancestor has the id: the walk ends at the window's root and no cap applies
        FrameLayout unmatched = new FrameLayout(ctx);
        AspectRatioImageView free = ratioView("width", "0.5", unmatched);
        // Attaching to an activity gives the ancestor walk a window root to stop at.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(unmatched);
        assertEquals("300x160", measure(free, 300, exactly, 0, 0));
    }

    private int spanCount(boolean laidOutFirst) {
        // Doubling the screen width makes the expected large-screen column count 2 * 3 = 6.
        int width = 2 * ScreenUtils.getScreenWidth(ctx);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(ctx);
        ColumnGridLayoutManager lm = new ColumnGridLayoutManager(ctx, 3);
        // When true, the RecyclerView has its width before the layout manager is attached;
        // otherwise only the layout pass after setContentView gives it one.
        if (laidOutFirst)
            rv.layout(0, 0, width, 10);
        rv.setLayoutManager(lm);
        host.setContentView(rv, new ViewGroup.LayoutParams(width, 10));
        // Runs the pending layout, so the span count reflects the attached size.
        ShadowLooper.idleMainLooper();
        return lm.getSpanCount();
    }

    @Test
    public void columnGridPicksClosestColumnWidthOnLargeScreenOnly() {
        // a view twice the screen wide fits twice the columns of screen width / 3
        assertEquals(3, spanCount(true));
        // From here on the configuration reports a large screen; before this, the same doubled
        // width kept the constructor's 3 columns.
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals(6, spanCount(true));
        // not laid out yet: counted again after the first layout
        assertEquals(6, spanCount(false));
    }

    @Test
    public void maxTextureSizeRecordedOnlyOnHardwareCanvas() {
        // The limits are static and outlive a test, so they are zeroed first to make the 0x0 check
        // meaningful.
        TextureLimits.maxWidth = TextureLimits.maxHeight = 0;
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(ctx, null);
        layout.layout(0, 0, 10, 10);
        layout.draw(new Rec(false));
        assertEquals("0x0", TextureLimits.maxWidth + "x" + TextureLimits.maxHeight);
        // A hardware canvas copies its reported 4096x2048 into TextureLimits.
        layout.draw(new Rec(true));
        assertEquals("4096x2048", TextureLimits.maxWidth + "x" + TextureLimits.maxHeight);
    }

    /**
     * Returns the photo view of the viewer fragment whose "filename" argument ends with the given
     * name, or null when no fragment matches.
     */
    private static PhotoView page(Gallery109780_Content a, String file) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getString("filename").endsWith(file))
                return ((PhotoViewerFragment) f).photoView;
        return null;
    }

    @Test
    public void photoPagerSwallowsBadPointerAndFindsCurrentPhoto() {
        Gallery109780_Content a = Robolectric.buildActivity(Gallery109780_Content.class).setup().get();
        PhotoViewPager pager = a.findViewById(R.id.pager);
        PhotoView first = page(a, "betta_red.jpg");
        assertNotNull(first);
        // Page 0 shows betta_red.jpg, and the pager reports that fragment's PhotoView as current.
        assertSame(first, pager.getCurrentImageView());
        pager.setCurrentItem(1, false);
        assertSame(page(a, "betta_blue.jpg"), pager.getCurrentImageView());
        // Robolectric throws IllegalStateException for a missing pointer where Android throws
        // IllegalArgumentException, so a child that throws it from ViewPager's scroll check stands in
        View thrower = new View(ctx) {
            @Override public boolean canScrollHorizontally(int direction) { throw new IllegalArgumentException(); }
        };
        pager.addView(thrower);
        // Covering the whole pager puts the touch points on this child, so the scroll check
        // reaches it.
        thrower.layout(0, 0, 5000, 5000);
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        // A 50 px leftward drag makes the pager ask its children whether they can scroll; the
        // exception is swallowed and the pager does not intercept.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 50, 100, 0)));
    }

    @Test
    public void glideAppliesManifestConfiguration() throws Exception {
        // Read by reflection; setAccessible allows the call whatever the method's access.
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        // Glide.get builds the shared instance with the configuration declared for the app, which
        // must prefer ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(ctx)));
    }

    @Test
    public void preferencesFragmentAttachesInAppTheme() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MivorioPreferencesFragment f = new MivorioPreferencesFragment();
        // commitNow attaches the fragment synchronously, so the list view exists by the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertNotNull(f.getListView());
    }
}
