package com.mivorio.dev623845.app688260;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a photo that DrawableSource decoded for an image view. The view's tag names the asset
 * it is waiting for; a view since rebound to another asset is left alone.
 */
public final class ThumbnailTask {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    /**
     * Called on the main thread with the decoded drawable, or null when the asset could not be
     * decoded.
     */
    void onDecoded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            if (drawable != null)
                imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
