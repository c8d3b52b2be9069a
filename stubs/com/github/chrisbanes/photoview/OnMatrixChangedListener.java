/*
 * Stand-in for PhotoView's matrix-change listener (see PhotoView.java).
 */
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    /** The photo's image matrix has changed; rect is where the photo now shows. */
    void onMatrixChanged(RectF rect);
}
