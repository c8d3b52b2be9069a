/*
 * A FrameLayout that receives system window insets and paints a foreground drawable over the four
 * inset bands around its content. The drawable comes from the insetForeground style attribute.
 * fitSystemWindows stores the insets and schedules a redraw. draw then paints top, bottom, left
 * and right strips after the children. Without a drawable, or before insets arrive, nothing extra
 * is drawn.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that draws a scrim in the insets areas when
 * fitsSystemWindows is set to true.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    private Rect insets;
    private Drawable scrimDrawable;
    private Rect scrimBounds = new Rect();
	private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadScrimDrawable(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadScrimDrawable(context, attrs, defStyle);
    }

    private void loadScrimDrawable(Context context, AttributeSet attrs, int defStyle) {
    	 // Reads the styleable with the given default style. The TypedArray is recycled as soon as
    	 // the drawable is taken.
    	 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
    	 if (a != null) {
    		 // If the scrim is not set, the drawable stays null and no scrim is drawn.
    		 scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
    		 a.recycle();
    		 // Drawing starts off. fitSystemWindows turns it on once insets arrive, but only if a
    		 // drawable exists.
    		 setWillNotDraw(true);
    	 }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the strips fixed over the visible area
            // instead of moving with scrolled content.
            canvas.translate(getScrollX(), getScrollY());

            // With a 1080x1920 view and insets top 63 and bottom 126: the top strip covers 0 to
            // 63, the bottom strip 1794 to 1920, and the side strips run from 63 to 1794.
            scrimBounds.set(0, 0, width, insets.top);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            scrimBounds.set(0, height - insets.bottom, width, height);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            // The side strips stop at the top and bottom bands, so the corners are painted only
            // once.
            scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The insets are copied so that later changes by the caller do not alter the stored
        // insets. Returning true marks them as consumed by this view.
        this.insets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// The drawable has this view as its callback only while the view is attached, so its
    	// invalidations reach the view only then.
    	if (scrimDrawable != null)
		scrimDrawable.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	if (scrimDrawable != null)
		scrimDrawable.setCallback(null);
    }

    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}

	public static interface OnInsetsCallback {
	    
	}

}
