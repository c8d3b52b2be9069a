/*
 * Stand-in for PhotoView 2.x, a zoomable ImageView that no registry here serves. It keeps to what
 * this project calls: the photo fits the view, a pinch zooms it (1x to 3x) through the image
 * matrix, getScale() reads the zoom off that matrix, the listener hears every matrix change, and
 * a parent may take over touches only while setAllowParentInterceptOnEdge allows it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private boolean allowParentInterceptOnEdge = true;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    /** The zoom on top of the fitted photo: 1 when not zoomed. */
    public float getScale() {
        zoomMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(!allowParentInterceptOnEdge);
        super.onTouchEvent(event);
        return true;
    }

    /** The drawable fitted to the view, then zoomed. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
            drawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
        if (matrixChangeListener != null) {
            RectF displayRect = drawable != null
                    ? new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) : new RectF();
            drawMatrix.mapRect(displayRect);
            matrixChangeListener.onMatrixChanged(displayRect);
        }
    }
}
