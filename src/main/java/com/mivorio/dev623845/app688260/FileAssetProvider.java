package com.mivorio.dev623845.app688260;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;


    private static String buildErrorMessage(Uri uri) {
        // Formats the URI into a string resource through the application's static resources.
        return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }


    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }


    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset actually contains.
        return "image/jpeg";
    }


    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();

        return true;
    }


    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                // openFd maps the asset in place, so it throws IOException for assets stored
                // compressed in the package.
                return assetManager.openFd(path);

            } catch (IOException e) {
                // The exception is converted because this method may only throw
                // FileNotFoundException.
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }


    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                return assetManager.openFd(path);

            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }


    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        long fileSize = 0;

        if (path != null) {
            try {
                // The descriptor is opened only to read the length and is closed right after.
                AssetFileDescriptor afd = assetManager.openFd(path);

                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            } catch (IOException ignored) {
                // ignore this; we'll just continue without the file size
            }
        }

        // The _size column is included only when the length is known and nonzero. Example:
        // images/a.jpg of 5120 bytes gives the row a.jpg, 5120, image/jpeg, a.jpg.
        String columns[] = fileSize == 0 ? new String[]{"_display_name", "mime_type", "_data"} :
                new String[] {"_display_name", "_size", "mime_type", "_data" };
        MatrixCursor cursor = new MatrixCursor(columns);

        if (fileSize == 0)
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        else
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });

        return cursor;
    }


    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
