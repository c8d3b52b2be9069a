/*
 * Shows a gallery of photos bundled as app assets and listed in a string array, one
 * PhotoViewerFragment per ViewPager page, built by PhotoPagerAdapter. The captionsShown flag is
 * saved and restored across instance state and pushed to fragments on scroll, page selection and
 * the captions toggle. The adapter's weak-reference map lets the toggle reach fragments that are
 * still alive. Sharing wraps a content URI for the asset in a chooser. Setting a wallpaper first
 * checks the storage permission, then copies the asset to public storage and hands it to other
 * apps, or falls back to WallpaperManager. WallpaperSetReceiver reports success through the
 * wallpaperPending flag, and it is registered in onCreate and unregistered in onDestroy, so those
 * two calls must stay paired.
 */
package com.mivorio.dev623845.app688260;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery109780_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int selectedIndex = -1;
    /**
     * When true, onCreate opens the page given by the launching intent's "index_position" extra
     * instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Gates the wallpaper menu entries, context entries and setPhotoAsWallpaper; it is fixed when
     * the activity is constructed.
     */
    private boolean wallpaperEnabled = !MarketLinks.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperSetReceiver, so the success toast appears only after this activity sets the
     * wallpaper itself, not after the chooser path.
     */
    private boolean wallpaperPending = false;
    /**
     * The current caption state shared by the adapter, the page callbacks and the captions menu
     * item; onCreate overwrites this initial value.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static MivorioActivity.LicenseChecker licenseChecker = new MivorioActivity.LicenseChecker();
    /**
     * Holds 2 while a permission request is in flight; onRequestPermissionsResult acts only on
     * request code 2.
     */
    private int permissionRequestCode;

    private DrawableSource drawableSource = null;

    private Uri exportPhotoToStorage(int pos, boolean isWallpaper) {
        Uri srcUri;
        Uri destFileUri;
        File destFile = null;
        String assetFileName;

        srcUri = null;
        destFileUri = null;

        assetFileName = getPhotoAssetPath(pos);
        // An empty path means pos is out of range or its array entry is blank.
        srcUri = assetFileName.equals("") ? null : Uri.parse(assetFileName);
        if (srcUri != null) {
            String srcExt;
            String displayName;
            displayName = srcUri.getLastPathSegment();
            srcExt = displayName.substring(displayName.lastIndexOf("."));

            // Wallpaper exports are always named "wallpaper" and keep the source extension, so
            // "fish.png" becomes "wallpaper.png", or "wallpaper1.png" if that file already exists.
            if (isWallpaper) {
                if (displayName != null && !"".equals(displayName)) {
                    srcExt = displayName.substring(displayName.lastIndexOf("."));
                    displayName = "wallpaper";
                } else {
                    displayName = "wallpaper";
                    srcExt = ".jpg";
                }
            } else if (displayName == null || "".equals(displayName)) {
                displayName = "image";
                srcExt = ".jpg";
            }

            File dstDir = null;
            // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
            // same Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Betta Fish Wallpaper");
            } else {
                dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Betta Fish Wallpaper");
            }
            if (!dstDir.exists())
                dstDir.mkdirs();

            String destPath = dstDir.getAbsolutePath();
            if (destPath != null) {
                destPath = uniqueFilePath(destPath, displayName, srcExt);
            }

            if (destPath != null) {
                destFileUri = Uri.parse(destPath);
                if (destFileUri != null)
                    destFile = new File(destFileUri.getPath());
            }

            if (destFile != null) {
                try {
                    // openFd works only for assets stored uncompressed in the package; otherwise
                    // it throws an IOException subclass, which is handled by the catch below.
                    copyAssetToFile(getResources().getAssets().openFd(assetFileName), destFile);

                    // The scan broadcast makes MediaStore index the new file, so the DATA-column
                    // query in setPhotoAsWallpaper can find a row for it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri);
                    sendBroadcast(mediaScanIntent);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    destFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return destFileUri;
    }

    private static String uniqueFilePath(String path, String origin, String extension) {
        File file = new File(path, origin + extension);
        int number = 0;
        while (file.exists()) {
            file = new File(path, origin + (++number) + extension);
        }
        return "file://" + path + File.separator + file.getName();
    }

    @Override
    protected final boolean isContentEnabled() {
        return true;
    }

    /**
     * Out-of-range indexes are ignored, so callers may pass position+1 past the last page.
     * instantiateItem returns the fragment the adapter already holds for that position or creates
     * one, and refreshes the weak-reference map either way.
     */
    private void applyCaptionsToPage(int pageIndex, boolean visible, boolean animate) {
        PhotoViewerFragment frag;

        if ((pageIndex >= 0) && (pageIndex < pagerAdapter.getCount())) {
            frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, pageIndex);
            if (frag != null)
                frag.setCaptionVisible(visible, animate);
        }
    }

    @Override
    protected final boolean checkLicense() {
        return licenseChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery109780_activity_title);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Streams the asset into destFile in 8 KB chunks. It logs and rethrows any IOException, so
     * callers see the failure, and the finally block closes both streams.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            // Read from assets
            int bytesRead = 0;
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());

            os = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at end of stream; a partial read writes only bytesRead bytes.
            while ((bytesRead = is.read(buf)) != -1) {
                os.write(buf, 0, bytesRead);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns null when sharing is disabled or pos has no asset. Otherwise it returns a chooser
     * wrapping an ACTION_SEND whose stream is a content URI on the app's FileAssetProvider, with
     * the asset path appended. The MIME type is always image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int pos) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            if (shareIntent != null) {
                shareIntent.setType("image/jpeg");
                String assetPath = getPhotoAssetPath(pos);
                if (!assetPath.equals("")) {
                    Uri uri = Uri.parse("content://com.mivorio.dev623845.app688260.provider.FileAssetProvider/" + assetPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                else
                    shareIntent = null;
            }
        }

        if (shareIntent != null)
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

        return shareIntent;
    }

    /**
     * Maps a page index to its asset path under the gallery folder. Callers test for "" rather
     * than null: for example, index 0 with entry "a.jpg" gives the folder path plus "a.jpg", while
     * index -1 or a blank entry gives "".
     */
    private String getPhotoAssetPath(int pos) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery109780_photo_files);
        return (pos >= 0) && (pos < photoFiles.length) && !photoFiles[pos].equals("") ? "Gallery109780/gallery_688260_623845_109780/" + photoFiles[pos] : "";
    }

    /**
     * Has two routes: an export to storage followed by an ACTION_ATTACH_DATA chooser, or a direct
     * WallpaperManager.setStream from the asset on older devices. wallpaperPending is set only on
     * the direct route.
     */
    private void setPhotoAsWallpaper(int pos) {
        if (wallpaperEnabled) {
            WallpaperManager wallpaperManager;
            String assetPath;
            InputStream assetInputStream;

            // Uses the chooser route from Gingerbread on, or on older devices when
            // WallpaperUtils.supportsAttachData() holds.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperUtils.supportsAttachData()) {
                if (wallpaperEnabled) {
                    Uri destFileUri;
                    assetPath = getPhotoAssetPath(pos);
                    if (!assetPath.equals("")) {
                        destFileUri = exportPhotoToStorage(pos, wallpaperEnabled);
                        File imageFile = new File(destFileUri.getPath());
                        String imageFilePath = imageFile.getAbsolutePath();
                        // Looks up the exported file in MediaStore by its absolute path in the
                        // DATA column, because receiving apps get a content URI rather than a file
                        // path.
                        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{imageFilePath}, null);

                        Uri uri = null;
                        // Uses the existing row's _ID when the scan has already indexed the file;
                        // otherwise it inserts a row for the file if the file exists. If neither
                        // happens, uri stays null and nothing is launched.
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, imageFilePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null)
                            c.close();

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            String chooserTitle = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
                            // NEW_TASK lets the chosen app start in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException ex) {
                                // No chooser available: open the wallpaper picker or set the wallpaper directly
                                if (WallpaperUtils.hasWallpaperPicker())
                                    WallpaperUtils.openWallpaperPicker(this);
                                else {
                                    try {
                                        if (!assetPath.equals("")) {
                                            try {
                                                // Set before setStream so the WALLPAPER_CHANGED
                                                // broadcast that the call triggers finds the flag
                                                // and shows the success toast.
                                                wallpaperPending = true;
                                                assetInputStream = getResources().getAssets().open(assetPath);
                                                wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(assetInputStream);
                                                assetInputStream.close();
                                            } catch (IOException ioEx) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Pre-Gingerbread devices without attach support set the wallpaper directly from
                // the asset stream, with no export.
                if (wallpaperEnabled) {
                    assetPath = getPhotoAssetPath(pos);
                    if (!assetPath.equals("")) {
                        try {
                            wallpaperPending = true;
                            assetInputStream = getResources().getAssets().open(assetPath);
                            wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(assetInputStream);
                            assetInputStream.close();
                        } catch (IOException ex) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches by the group IDs assigned in onCreateContextMenu: 1 sets the wallpaper, 3 shares
     * the current page, and 2 is consumed with no action. Any other group goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem;

        boolean selected = false;

        currentItem = pager.getCurrentItem();
        if (currentItem != -1) {
            Intent shareIntent;
            // Handle item selection
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled)
                        checkPermissionAndSetWallpaper();
                    selected = true;
                    break;
                case 2:
                    selected = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    selected = true;
                    break;
            }
        }

        return selected ? true : super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupActivity runs right after super.onCreate and before the layout views are looked up
        // below.
        super.onCreate(savedInstanceState);

        setupActivity();

        // The "CaptionState" key is shared with onSaveInstanceState and onRestoreInstanceState; a
        // missing key defaults to captions shown.
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsShown = captionsEnabled;

        drawableSource = DrawableSource.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Stays registered for the activity's whole life, so the receiver can report a wallpaper
        // set after the user leaves the chooser.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        Resources r = getResources();
        // Converts 16 dp to pixels for the current display; for example, at a density of 2.0 this
        // gives 32 px between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Must come after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        if (useIntentIndex) {
            Intent myIntent;
            Bundle bundle;
            int displayPhotoIndex = -1;

            myIntent = getIntent();
            bundle = myIntent.getExtras();
            if (bundle != null)
                displayPhotoIndex = bundle.getInt("index_position", -1);

            if (displayPhotoIndex != -1)
                pager.setCurrentItem(displayPhotoIndex, false);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.showBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Removes the captions and wallpaper items from the inflated menu when those features are off,
     * then adds share as an action shown always with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent shareIntent;

        boolean selected = false;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                selected = true;
                break;

            // Flips the shared flag, animates the current page, and then updates other live
            // fragments without animation. Pages whose fragments are gone pick up captionsShown in
            // getItem when they are recreated.
            case R.id.captions:
                PhotoViewerFragment frag;
                captionsShown = !captionsShown;

                int currentItem = pager.getCurrentItem();
                applyCaptionsToPage(currentItem, captionsShown, true);
                for(int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakRef = pagerAdapter.fragments.get(i);
                    frag = (PhotoViewerFragment)(weakRef != null ? weakRef.get() : null);
                    if ((i != currentItem) && (frag != null))
                        frag.setCaptionVisible(captionsShown, false);
                }
                selected = true;
                break;

            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                selected = true;
                break;
        }
        return selected ? true : super.onOptionsItemSelected(item);
    }

    // Activity callbacks

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE if it is missing, showing a rationale dialog first when the
     * system asks for one, and the result arrives in onRequestPermissionsResult. If the permission
     * is already granted, it sets the current page as wallpaper at once.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the positive button requests the permission; cancel closes
                                // the dialog with no request.
                                ActivityCompat.requestPermissions(Gallery109780_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        } else {
            setPhotoAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Sets the wallpaper only when the first result is a grant; a denial does nothing
            // further.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        // Reads the caption state before super restores the fragments, so pages rebuilt during the
        // restore use the saved value.
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stores captionsShown under the key read back by onCreate and onRestoreInstanceState.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionsShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps captions on this page and the next in line with captionsShown. applyCaptionsToPage
        // ignores a next page past the last one.
        applyCaptionsToPage(position, captionsShown, false);
        applyCaptionsToPage(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's imageViewRef before captions are applied to the selected page.
        pager.imageViewRef = null;
        applyCaptionsToPage(position, captionsShown, false);
    }

    /**
     * Runs for every wallpaper-change broadcast while it is registered, but toasts only when
     * wallpaperPending is set, and it clears the flag so there is one toast per direct set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and saves their state. The fragments
     * map holds weak references keyed by position, so the activity can reach live fragments
     * without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference so the captions loop treats a destroyed position as having no
            // live fragment.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragments.get(position);
            if (weakRef != null)
                weakRef.clear();
        }

        @Override
        public int getCount() {
            // Re-reads the string array on each call, so the page count always matches the
            // photo_files resource.
            return getResources().getStringArray(R.array.Gallery109780_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            String[] imageUriArray;
            String[] imageTitleArray;
            String[] imageCaptionArray;
            Resources resources;
            PhotoViewerFragment fragment;

            fragment = null;
            resources = getResources();
            if (resources != null) {
                imageUriArray = resources.getStringArray(R.array.Gallery109780_photo_files);
                imageTitleArray = resources.getStringArray(R.array.Gallery109780_photo_titles);
                imageCaptionArray = resources.getStringArray(R.array.Gallery109780_photo_captions);


                // The titles and captions arrays must have at least as many entries as
                // photo_files, because the same position indexes all three. The new fragment
                // starts with the caption state current at its creation.
                if (imageUriArray != null && imageTitleArray != null && imageCaptionArray != null)
                    fragment = PhotoViewerFragment.newInstance("Gallery109780/gallery_688260_623845_109780/" + imageUriArray[position], imageTitleArray[position], imageCaptionArray[position], captionsShown, drawableSource);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WeakReference<Fragment> weakRef;
            // Returns the fragment the base class already holds for the position, or calls getItem
            // for a new one; the map entry is replaced either way.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
                weakRef = fragments.get(position);
                if (weakRef != null)
                    weakRef.clear();
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
