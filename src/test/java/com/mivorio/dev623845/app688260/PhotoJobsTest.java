/*
 * Robolectric tests of the photo jobs of the Gallery109780 grid and its Gallery109780_Content
 * pager. They cover thumbnail decoding through DrawableSource, opening the pager, captions,
 * sharing provider URIs, the FileAssetProvider itself, and wallpaper export with its storage
 * permission flow. The helpers build each screen with setup() and lay the grid out at 480 by 800
 * so its cells exist. idle() drains the single background executor and then the main looper, so
 * decoded results arrive before assertions. Photos are identified by position: 0 is betta_red, 1
 * betta_blue and 2 betta_green.
 */
package com.mivorio.dev623845.app688260;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    /**
     * The asset folder of the photos; provider URIs and asset() both build their paths from it.
     */
    private static final String DIR = "Gallery109780/gallery_688260_623845_109780/";
    /**
     * The content URI prefix of the app's FileAssetProvider; a photo's URI is this prefix plus its
     * asset path.
     */
    private static final String AUTH = "content://com.mivorio.dev623845.app688260.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the wallpaper export writes into, under the public Pictures directory.
     */
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Betta Fish Wallpaper");

    // one cell per photo; each gets its decoded thumbnail unless rebound meanwhile; rebinding hits the cache
    @Test
    public void gridShowsOneCellPerPhotoWithItsThumbnail() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // The executor runs one job at a time, so this blocking job holds back every decode the
        // grid queues until countDown(). That lets the test retag a view before its result
        // arrives; await gives up after ten seconds.
        AppServices.InstanceHolder.INSTANCE.backgroundExecutor.execute(() -> {
            try { hold.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new RuntimeException(e); }
        });
        Gallery109780 grid = grid();
        RecyclerView rv = grid.findViewById(R.id.recycler);
        // The test expects every photo's cell to fit the 480 by 800 layout, so the child count
        // equals the number of index files.
        assertEquals(grid.getResources().getStringArray(R.array.Gallery109780_photo_index_files).length,
                rv.getChildCount());
        ImageView first = thumb(rv, 0), moved = thumb(rv, 2);
        moved.setTag("rebound"); // as if recycled for another photo before its decode arrived
        // Releases the held job; idle() then waits out the queued decodes and runs their
        // main-thread callbacks.
        hold.countDown();
        idle();
        assertNotNull(first.getDrawable());
        assertNull(first.getTag());
        // ThumbnailTask sets the drawable and clears the tag only when the tag still names its
        // asset, so the retagged view keeps neither an image nor a cleared tag.
        assertNull(moved.getDrawable());
        assertEquals("rebound", moved.getTag());
        // Rebinding the holder at position 2 to position 0 finds photo 0 already in the LruCache.
        // The same drawable object is set at once and the tag ends up null.
        grid.adapter.onBindViewHolder(rv.findViewHolderForAdapterPosition(2), 0);
        assertSame(first.getDrawable(), moved.getDrawable());
        assertNull(moved.getTag());
    }

    @Test
    public void tapOnCellOpensPagerAtThatPosition() {
        Gallery109780 grid = grid();
        ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The cell's click starts the pager with its adapter position in index_position; the
        // default of -1 would show up as a missing extra.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery109780_Content.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerOpensAtPhotoWithItsTextAndHidesEmptyPanel() {
        // pager(1) sends index_position 1, so the pager must open on that page.
        Gallery109780_Content a = pager(1).get();
        assertEquals(1, a.pager.getCurrentItem());
        View page = page(a, 1);
        assertEquals(a.getResources().getStringArray(R.array.Gallery109780_photo_titles)[1], text(page, R.id.title));
        assertEquals(a.getResources().getStringArray(R.array.Gallery109780_photo_captions)[1], text(page, R.id.caption));
        assertEquals(View.VISIBLE, panel(page));
        // The test expects page 2's text panel to be GONE, as the method name puts it for an empty
        // panel.
        assertEquals(View.GONE, panel(page(pager(2).get(), 2)));
    }

    // the toggle reaches the current and the other live pages; the choice outlives recreation
    @Test
    public void captionsToggleAndSurviveRecreation() {
        ActivityController<Gallery109780_Content> c = pager(0);
        RoboMenuItem captions = new RoboMenuItem(R.id.captions);
        // The captions item is consumed and flips the choice. Hiding reaches both the current page
        // 0 and page 1, which the pager keeps alive beside it.
        assertTrue(c.get().onOptionsItemSelected(captions));
        assertEquals(View.GONE, panel(page(c.get(), 0)));
        assertEquals(View.GONE, panel(page(c.get(), 1)));
        c.get().onOptionsItemSelected(captions);
        assertEquals(View.VISIBLE, panel(page(c.get(), 0)));
        c.get().onOptionsItemSelected(captions);
        // After the third toggle hides the panels, recreate() destroys and rebuilds the activity.
        // The panel is still hidden, so the choice was saved across recreation.
        c.recreate();
        assertEquals(View.GONE, panel(page(c.get(), 0)));
        c.get().onOptionsItemSelected(captions);
        assertEquals(View.VISIBLE, panel(page(c.get(), 0)));
    }

    @Test
    public void shareFromGridAndPagerSendsProviderUri() {
        Gallery109780 grid = grid();
        // Per item(), group 3 selects sharing and the id selects position 1, betta_blue.
        assertTrue(grid.onContextItemSelected(item(3, 1)));
        assertSend(shadowOf(grid).getNextStartedActivity(), "betta_blue.jpg");
        Gallery109780_Content pager = pager(2).get();
        // The pager shares the photo it shows, here position 2, betta_green.
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertSend(shadowOf(pager).getNextStartedActivity(), "betta_green.jpg");
    }

    // a served asset, and a missing one: no _size column, FileNotFoundException with the app's message
    @Test
    public void providerServesPhotoAndRejectsMissingAsset() throws Exception {
        ContentResolver cr = app.getContentResolver();
        Uri uri = Uri.parse(AUTH + DIR + "betta_red.jpg");
        byte[] asset = asset("betta_red.jpg");
        // A query with no projection must give the display name, a _size equal to the asset's byte
        // length, and the MIME type.
        try (Cursor c = cr.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("betta_red.jpg", c.getString(c.getColumnIndexOrThrow("_display_name")));
            assertEquals(asset.length, c.getLong(c.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", c.getString(c.getColumnIndexOrThrow("mime_type")));
        }
        try (AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r")) {
            // The descriptor streams the asset's bytes unchanged.
            assertArrayEquals(asset, fd.createInputStream().readAllBytes());
        }
        assertEquals("image/jpeg", cr.getType(uri));
        Uri missing = Uri.parse(AUTH + DIR + "none.jpg");
        try (Cursor c = cr.query(missing, null, null, null, null)) {
            // A missing asset still yields a cursor, but without a _size column, so getColumnIndex
            // returns -1.
            assertEquals(-1, c.getColumnIndex("_size"));
        }
        try {
            cr.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception's message must be unable_to_open_file formatted with the missing URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    // export under a fresh name, MediaStore row inserted (grid) or reused (pager), ATTACH_DATA chooser
    @Test
    public void wallpaperExportsPhotoAndOffersSetAs() throws Exception {
        // With MediaStore's provider unregistered, inserts are only recorded; the granted
        // permission lets the export run at once.
        ShadowContentResolver resolver = noMediaProvider();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery109780 grid = grid();
        grid.onContextItemSelected(item(1, 0));
        // The first export takes the plain name wallpaper.jpg and must hold the asset's exact
        // bytes.
        File first = new File(pictures, "wallpaper.jpg");
        assertArrayEquals(asset("betta_red.jpg"), Files.readAllBytes(first.toPath()));
        List<ShadowContentResolver.InsertStatement> rows = resolver.getInsertStatements();
        assertEquals(1, rows.size());
        // The single recorded row's DATA column points at the exported file.
        assertEquals(first.getAbsolutePath(), rows.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // The null id skips the check of the row id, since that id comes from the recorded insert.
        assertAttach(shadowOf(grid).getNextStartedActivity(), null);

        // Once a query on the images URI finds id 42, the export reuses that MediaStore row
        // instead of inserting.
        resolver.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public int getInt(int column) { return 42; }
            @Override public void close() { }
        });
        Gallery109780_Content pager = pager(1).get();
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        // wallpaper.jpg already exists, so this export is named wallpaper1.jpg. The insert count
        // stays 1 and the ATTACH_DATA URI ends in the found id 42.
        assertArrayEquals(asset("betta_blue.jpg"), Files.readAllBytes(new File(pictures, "wallpaper1.jpg").toPath()));
        assertEquals(1, resolver.getInsertStatements().size());
        assertAttach(shadowOf(pager).getNextStartedActivity(), "42");
    }

    // permission: asked for, rationale dialog first, a denial does nothing, a grant acts on the pressed photo
    @Test
    public void wallpaperWaitsForStoragePermission() throws Exception {
        noMediaProvider();
        Gallery109780_Content pager = pager(0).get();
        // Without the permission, the action requests WRITE_EXTERNAL_STORAGE instead of exporting.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(pager).getLastRequestedPermission().requestedPermissions);
        shadowOf(pager).getNextStartedActivity(); // the permission request itself
        // Request code 2 is the one the wallpaper action uses, as the grid's request below
        // records; a denial starts nothing.
        pager.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(pager).getNextStartedActivity());
        // The folder may not exist at all, and either absent or empty passes.
        assertFalse(pictures.exists() && pictures.list().length > 0);

        // With a rationale due, the grid shows a dialog first and requests nothing until its
        // positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery109780 grid = grid();
        grid.onContextItemSelected(item(1, 2));
        assertNull(shadowOf(grid).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        shadowOf(grid).getNextStartedActivity(); // the permission request itself
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // After the grant, the pending action acts on the photo pressed before the dialog,
        // position 2, exported as wallpaper.jpg.
        grid.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("betta_green.jpg"), Files.readAllBytes(new File(pictures, "wallpaper.jpg").toPath()));
        assertAttach(shadowOf(grid).getNextStartedActivity(), null);
    }

    // no chooser and no picker: the photo is set directly, and only that change toasts, once
    @Test
    @Config(shadows = WallpaperShadow.class)
    public void wallpaperChangeToastsOnlyAfterDirectSet() throws Exception {
        noMediaProvider();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery109780 grid = grid();
        // A wallpaper change the app did not cause must show no toast.
        changed();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Starting an intent no activity resolves now fails, and nothing resolves the "set as"
        // chooser or the picker here. The app therefore hands the photo to WallpaperManager
        // directly.
        shadowOf(app).checkActivities(true);
        grid.onContextItemSelected(item(1, 1));
        assertArrayEquals(asset("betta_blue.jpg"), WallpaperShadow.set);
        changed();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change broadcast adds no toast; only the change following a direct set is
        // announced, and only once.
        changed();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Replaces WallpaperManager: getInstance() returns an instance built by its constructor, and
     * setStream() keeps the stream's bytes in set instead of changing any wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        static byte[] set;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            return ReflectionHelpers.callConstructor(WallpaperManager.class);
        }

        @Implementation
        protected int setStream(InputStream in, Rect crop, boolean backup, int which) throws java.io.IOException {
            set = in.readAllBytes();
            // A nonzero result, as setStream() returns an id for the new wallpaper.
            return 1;
        }
    }

    // Robolectric's FakeMediaProvider refuses inserts that carry _data; without it inserts are only recorded
    private ShadowContentResolver noMediaProvider() {
        // Registering null under the MediaStore authority removes the fake provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        return shadowOf(app.getContentResolver());
    }

    private void changed() {
        // Broadcasts the system's wallpaper-changed action, then runs the main looper so the app's
        // receiver handles it before the next assertion.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle() throws Exception {
        // An empty job queued behind every pending decode. Waiting on it drains the single-thread
        // executor, then idling the main looper runs the callbacks those decodes posted.
        AppServices.InstanceHolder.INSTANCE.backgroundExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Gallery109780 grid() {
        Gallery109780 grid = Robolectric.buildActivity(Gallery109780.class).setup().get();
        View rv = grid.findViewById(R.id.recycler);
        // Exact measure and layout at 480 by 800 pixels make the RecyclerView create its cells,
        // which findViewHolderForAdapterPosition() needs.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return grid;
    }

    private ActivityController<Gallery109780_Content> pager(int position) {
        // The same extra key the grid's cell click sends.
        Intent intent = new Intent(app, Gallery109780_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery109780_Content.class, intent).setup();
    }

    private static ImageView thumb(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static View page(Gallery109780_Content a, int position) {
        // fragments holds one entry per position whose get() returns that page's fragment, whose
        // view is the page.
        return a.pagerAdapter.fragments.get(position).get().getView();
    }

    private static int panel(View page) {
        return page.findViewById(R.id.textHolder).getVisibility();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static RoboMenuItem item(int group, int position) {
        // The item id carries the photo position and the group id the action, as
        // onContextItemSelected() reads them in these tests.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    private byte[] asset(String file) throws Exception {
        // Reads the photo as stored in assets for byte-for-byte comparison.
        try (InputStream in = app.getAssets().open(DIR + file)) {
            return in.readAllBytes();
        }
    }

    private static void assertSend(Intent chooser, String file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, whose stream must be the photo's
        // provider URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(AUTH + DIR + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void assertAttach(Intent chooser, String id) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri data = attach.getData();
        // Removing the last path segment must leave the MediaStore images URI; that segment is the
        // row id.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), data.toString().replaceAll("/[^/]*$", ""));
        if (id != null)
            assertEquals(id, data.getLastPathSegment());
    }
}
