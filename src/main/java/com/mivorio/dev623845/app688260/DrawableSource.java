package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photos from the app's assets as drawables: kept in a memory cache, decoded off the main thread.
 */
public final class DrawableSource {
    private static DrawableSource instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache;

    private DrawableSource(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * The one instance for the application the context belongs to.
     */
    public static synchronized DrawableSource getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new DrawableSource(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the cached drawable for the asset at once. Otherwise returns null, decodes the asset
     * on a background thread and hands the result to the task on the main thread.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ThumbnailTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null)
            return cached;
        AppServices.InstanceHolder.INSTANCE.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable != null)
                    cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onDecoded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
