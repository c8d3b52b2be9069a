/*
 * Shows the bundled image assets as a grid of thumbnails and lets the user open one, set it as
 * wallpaper, or share it. The adapter builds asset paths from a resource string array and asks a
 * shared drawable source for each thumbnail, handing it a background task for when no drawable is
 * ready yet. A tap starts a content activity with the tapped position. A long press builds a
 * context menu whose item id is that position and whose group id picks the action. The wallpaper
 * action checks storage write permission first, copies the asset into public picture storage, then
 * offers it through an attach-data chooser. A receiver registered in onCreate and unregistered in
 * onDestroy toasts success only for wallpaper writes started here.
 */
package com.mivorio.dev623845.app688260;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery109780 extends MivorioActivity
{
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.LicenseChecker licenseChecker = new MivorioActivity.LicenseChecker();

	protected RecyclerView recyclerView;
	/**
	 * Set to 2 before the rationale dialog is shown, because the dialog's OK button reads it later
	 * to request the permission.
	 */
	int requestCode;
	/**
	 * Adapter position whose wallpaper action waits on the permission result;
	 * onRequestPermissionsResult reads it to resume.
	 */
	private int pendingItemId;
	/**
	 * -1 means no theme resolved yet, so onCreate resolves it once.
	 */
	int theme = -1;
	private int pendingIndex = -1;
	private boolean wallpaperEnabled = !MarketLinks.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * Raised just before a direct setStream call and lowered by the receiver or on IOException, so
	 * only wallpaper changes made here produce the success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
	/**
	 * Both are computed in onCreate before the adapter exists; each PhotoHolder sizes its
	 * thumbnail from thumbnailSize when it is created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration, 0 a linear list, and any other value also falls
	 * back to a linear list.
	 */
	private int layoutMode = 1;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;

	private final class WallpaperResultReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	public final class GalleryAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private Context context;
		private DrawableSource drawableSource = null;

		/**
		 * These initialisers run when the adapter is built, and getItemCount is the length of this
		 * array.
		 */
		int photoIndexRes = R.array.Gallery109780_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoIndexRes);

		public GalleryAdapter(final Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			drawableSource = DrawableSource.getInstance(context);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// The view is inflated without attaching to the parent, because RecyclerView attaches
			// holder views itself.
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoHolder(v);
		}

		public final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			public PhotoHolder(final View view)
			{
				super(view);
				view.setOnClickListener(this);
				// The context menu is registered only when at least one of its two actions is
				// enabled, so with both off a long press shows no menu.
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Square thumbnail whose side equals the computed column width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(final View view)
			{
				// The position is passed on unchanged, including RecyclerView's -1 when the holder
				// is no longer bound.
				int selected = getAdapterPosition();
				try
				{
					// The target activity is looked up by name at click time; if the class is
					// absent the catch below ignores the click.
					Class<?> contentClass = Class.forName("com.mivorio.dev623845.app688260.Gallery109780_Content");
					Intent openContent = new Intent(Gallery109780.this, contentClass);
					openContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					openContent.putExtra("index_position", selected);
					ActivityLauncher.start(Gallery109780.this, openContent);
				}
				catch (ClassNotFoundException e)
				{
					// no content activity, nothing to open
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
			                                      ContextMenu.ContextMenuInfo menuInfo)
			{
				int selected = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					// Group ids 1 and 3 are the values onContextItemSelected switches on, and the
					// item id carries the position.
					menu.add(1, selected, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, selected, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
			PhotoHolder viewHolder = (PhotoHolder) holder;

			if (viewHolder != null && viewHolder.thumbnail != null)
			{
				// Same path prefix that getPhotoAssetPath uses, but indexed into the thumbnail
				// file array.
				String photoAsset = "Gallery109780/gallery_688260_623845_109780/" + photoFiles[position];
				ThumbnailTask thumbnailTask = new ThumbnailTask(viewHolder.thumbnail, photoAsset);
				// The tag holds the asset path while the view has no image yet; it is cleared
				// below when a drawable comes back at once.
				viewHolder.thumbnail.setTag(photoAsset);
				final BitmapDrawable drawable = drawableSource.getDrawable(photoAsset, thumbnailTask);
				if (drawable != null)
				{
					viewHolder.thumbnail.setImageDrawable(drawable);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	@Override
	protected final boolean isRootActivity()
	{
		return false;
	}

	@Override
	public final String[] getActivityClasses()
	{
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery109780_activity_title);
	}

	@Override
	protected final boolean checkLicense()
	{
		// Delegates to the shared checker with the fixed argument "none".
		return licenseChecker.check(this, "none");
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	private Uri exportPhotoToStorage(final int position, final boolean wallpaper)
	{
		File out = null;
		String photoAsset = getPhotoAssetPath(position);
		Uri uri = null;
		if (!photoAsset.equals(""))
		{
			uri = Uri.parse(photoAsset);
			if (uri != null)
			{
				String fileName = uri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if (wallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else if (fileName == null || "".equals(fileName))
				{
					fileName = "image";
					extension = ".jpg";
				}
				File destDir;
				// Before API 8 the pictures folder is built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Betta Fish Wallpaper");
				}
				else
				{
					destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Betta Fish Wallpaper");
				}
				if (!destDir.exists())
				{
					// Creates any missing parent directories too.
					destDir.mkdirs();
				}
				String storageDir = destDir.getAbsolutePath();
				if (storageDir != null)
				{
					storageDir = uniqueFilePath(storageDir, fileName, extension);
				}
				if (storageDir != null)
				{
					uri = Uri.parse(storageDir);
					if (uri != null)
					{
						out = new File(uri.getPath());
					}
				}
				else
				{
					uri = null;
				}
			}
		}
		if (out != null)
		{
			try
			{
				AssetFileDescriptor in = getResources().getAssets().openFd(photoAsset);
				copyAssetToFile(in, out);
				// Asks the media scanner to index the new file so other apps can list it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				out.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return uri;
	}

	/**
	 * Returns "" when the array entry at position is empty; every caller tests for "" before using
	 * the path. A position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(final int position)
	{
		String photoAsset = "";
		String[] photos = getResources().getStringArray(R.array.Gallery109780_photo_files);
		if (!photos[position].equals(""))
		{
			photoAsset = "Gallery109780/gallery_688260_623845_109780/" + photos[position];
		}
		return photoAsset;
	}

	private static String uniqueFilePath(final String dir, final String baseFileName, final String extension)
	{
		String fileName = baseFileName + extension;
		int indexIncrement = 0;
		File f = new File(dir, fileName);
		while (f.exists())
		{
			indexIncrement++;
			fileName = baseFileName + indexIncrement + extension;
			f = new File(dir, fileName);
		}
		return "file://" + dir + File.separator + fileName;
	}

	private static void copyAssetToFile(final AssetFileDescriptor in, final File out) throws IOException
	{
		// Streams the asset in 8 KB chunks until read returns -1.
		byte[] b = new byte[8192];
		int r;
		InputStream input = null;
		OutputStream output = null;
		try
		{
			input = new BufferedInputStream(in.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(out));
			while ((r = input.read(b)) != -1)
			{
				output.write(b, 0, r);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Rethrown so exportPhotoToStorage can delete the partial file and report failure.
			throw e;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					// Closing the buffered output flushes its last bytes to the file.
					output.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Takes one of two routes: on pre-Gingerbread devices without attach-data support the asset is
	 * streamed straight into WallpaperManager, otherwise it is exported and handed to a "set as"
	 * chooser.
	 */
	private void setPhotoAsWallpaper(final int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.supportsAttachData())
			{
				// set the wallpaper directly from the asset
				String photoAsset = getPhotoAssetPath(position);
				if (!photoAsset.equals(""))
				{
					try
					{
						// The flag must be set before setStream, because the wallpaper-changed
						// broadcast it triggers checks the flag.
						wallpaperSetPending = true;
						InputStream input = getResources().getAssets().open(photoAsset);
						WallpaperManager.getInstance(this).setStream(input);
						input.close();
					}
					catch (IOException e)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (wallpaperEnabled)
			{
				String photoAsset = getPhotoAssetPath(position);
				if (!photoAsset.equals(""))
				{
					// wallpaperEnabled is true on this branch, so the exported file is named
					// "wallpaper" plus the asset's extension.
					Uri destFileUri = exportPhotoToStorage(position, wallpaperEnabled);
					Uri contentUri = null;
					File file = new File(destFileUri.getPath());
					String filePath = file.getAbsolutePath();
					ContentResolver cr = getContentResolver();
					// Looks up an existing MediaStore row whose DATA column equals the exported
					// file's absolute path.
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]
											{ MediaStore.Images.Media._ID }
								, MediaStore.Images.Media.DATA + "=? ",
								new String[]
											{ filePath }, null);
					if (cursor != null && cursor.moveToFirst())
					{
						// Appends the row id to the images uri, e.g. id 42 gives
						// ".../images/media/42".
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
					}
					else
					{
						// No row yet, so the file is inserted to obtain a content uri, but only
						// when the export really produced a file.
						if (file.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null)
					{
						cursor.close();
					}
					if (contentUri != null)
					{
						// The chooser lists the apps that accept an image through ATTACH_DATA,
						// such as wallpaper setters.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						String title = getString(R.string.set_as_chooser_title);
						Intent chooser = Intent.createChooser(intent, title);
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try
						{
							startActivity(chooser);
						}
						catch (ActivityNotFoundException ex)
						{
							// With no app to handle the chooser, the system wallpaper picker is
							// opened if one exists, otherwise the asset is written directly.
							if (WallpaperUtils.hasWallpaperPicker())
							{
								WallpaperUtils.openWallpaperPicker(this);
							}
							else
							{
								try
								{
									if (!photoAsset.equals(""))
									{
										try
										{
											wallpaperSetPending = true;
											InputStream input = getResources().getAssets().open(photoAsset);
											WallpaperManager.getInstance(this).setStream(input);
											input.close();
										}
										catch (IOException e)
										{
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								}
								catch (NullPointerException e)
								{
									// the wallpaper could not be set
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		// Every handled branch below returns true.
		boolean handled = true;
		int menuItemIndex = item.getItemId();
		// An item id of -1 carries no position, so the superclass handles it.
		if (menuItemIndex != -1)
		{
			int group = item.getGroupId();
			switch (group)
			{
				case 1:
				{
					if (wallpaperEnabled)
					{
						// 2 is the code onRequestPermissionsResult matches to resume the wallpaper
						// action.
						requestCode = 2;
						pendingItemId = menuItemIndex;
						int permissionCheck = ContextCompat.checkSelfPermission(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck != PackageManager.PERMISSION_GRANTED)
						{
							// When a rationale is due, the dialog is shown and the method returns
							// at once; the request is only made if the user presses OK.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String message = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick(final DialogInterface dialog, final int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery109780.this,
															new String[]
																		{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
															requestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												//Do nothing
												break;
										}
									}
								};
								android.support.v7.app.AlertDialog
									.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(message)
									.setPositiveButton(android.R.string.ok, dialogListener)
									.setNegativeButton(android.R.string.cancel, dialogListener)
									.create()
									.show();
								return handled;
							}
							ActivityCompat.requestPermissions(this,
										new String[]
													{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
										2);
						}
						else
						{
							// Permission already held, so the wallpaper is set immediately.
							setPhotoAsWallpaper(pendingItemId);
						}
					}
					return handled;
				}
				// Group 2 is consumed without any action.
				case 2:
					return handled;
				case 3:
				{
					if (shareEnabled)
					{
						Intent chooser = null;
						// Create the send intent with the MIME type of the image
						Intent intent = new Intent(Intent.ACTION_SEND);
						// The type is always image/jpeg, whatever the asset's real format.
						intent.setType("image/jpeg");
						String photoAsset = getPhotoAssetPath(menuItemIndex);
						if (!photoAsset.equals(""))
						{
							// The shared uri is the provider authority followed by the asset path,
							// so the receiving app reads the asset through that provider rather
							// than from a file.
							intent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("content://com.mivorio.dev623845.app688260.provider.FileAssetProvider/" +
													photoAsset));
							chooser = Intent.createChooser(intent,
										getString(R.string.share_using));
						}
						if (chooser != null)
						{
							startActivity(chooser);
						}
					}
					return handled;
				}
				default:
					return super.onContextItemSelected(item);
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
	                                       final int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// grantResults can be empty when the request is interrupted, so its length is
				// checked before reading the first entry.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setPhotoAsWallpaper(pendingItemId);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);
		if (theme == -1)
		{
			theme = MenuActionHandler.resolveTheme(this);
		}
		setupActivity();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example 1000x1920 screen: min(333, 640) = 333, 1000/333 = 3 columns, 3 < 3.003 so 4
			// columns, and the side becomes 1000/4 = 250. A 1080 width gives exactly 3 columns of
			// 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < display.getWidth() / ((double) thumbnailSize))
			{
				columnCount++;
			}
			// Recomputed so the columns fill the display width, less any remainder of the integer
			// division.
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// Built only after thumbnailSize is final, since holders read it when they are
			// created.
			adapter = new GalleryAdapter(this);
			if (layoutMode == 1)
			{
				// Spacing decoration is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout adContainer = findViewById(R.id.contentAdLayout);
		// Shows a banner in the content ad container.
		AdHelper.showBanner(this, adContainer, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}
}
