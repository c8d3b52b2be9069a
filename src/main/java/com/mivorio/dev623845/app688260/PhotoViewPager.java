/*
 * A ViewPager that can return the PhotoView of a page and ignores IllegalArgumentException thrown
 * while it decides whether to intercept touches.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {

    WeakReference<PhotoView> imageViewRef = null;

    public PhotoViewPager(Context context) {
        super(context);
    }
    
    public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * The first PhotoView found is cached in a weak reference. Later calls return it without
     * checking the current item. The adapter must produce PhotoViewerFragment pages, or the cast
     * fails.
     */
    public PhotoView getCurrentImageView() {
        if (imageViewRef == null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.getAdapter().instantiateItem(this, this.getCurrentItem());
            PhotoView imageView = fragment.photoView;
            if (imageView != null)
                imageViewRef = new WeakReference<PhotoView>(imageView);
        }

        if (imageViewRef != null) {
            return imageViewRef.get();
        }

        return null;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// If the superclass throws IllegalArgumentException, the exception is dropped and false is
		// returned, so the pager does not intercept that event.
		try {
			ret = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return ret;
	}

}
