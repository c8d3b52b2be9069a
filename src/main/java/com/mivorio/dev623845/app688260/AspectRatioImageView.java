/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio, and can also cap that size at a
 * fraction of a chosen ancestor's size. The constructor reads the layout attributes once into
 * final fields, and onMeasure uses them on each pass. It first works out the space left after
 * padding and shrinks that space to the ancestor cap if one applies. It then replaces one or both
 * incoming measure specs with EXACTLY sizes derived from the drawable and hands them to
 * ImageView's own measuring.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final double widthRatio;
    private final double heightRatio;
    /**
     * Set from bit 0x01 of adjustMode; when set alone, the given width is kept and the height is
     * derived from it.
     */
    private final boolean adjustWidthToRatio;
    /**
     * Set from bit 0x02; when set alone, the given height is kept and the width is derived. A mode
     * of 3 sets both flags and fits the drawable inside the available box.
     */
    private final boolean adjustHeightToRatio;
    /**
     * View.NO_ID means no ancestor cap is applied.
     */
    private final int ratioParentId;


    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int adjustMode;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        adjustMode = a.getInt(R.styleable.AspectRatioImageView_adjustMode, 0);
        adjustWidthToRatio = (adjustMode & 0x01) == 0x01;
        adjustHeightToRatio = (adjustMode & 0x02) == 0x02;
        ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // The TypedArray must be recycled after the last read; by this point every value has been
        // copied into a field.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        double availableHeight, availableWidth;
        int horizontalPadding, verticalPadding;

        horizontalPadding = getPaddingLeft() + getPaddingRight();
        verticalPadding = getPaddingTop() + getPaddingBottom();

        // Space for the content excluding padding; it can go negative when the padding is larger
        // than the spec size.
        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        availableHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        // Determine if we're in a parent with a ratio to consider
        if ((ratioParentId != View.NO_ID) && ((widthRatio != 1.0) || (heightRatio != 1.0))) {
            // Traverse the parents until we find a matching parent
            ViewGroup.LayoutParams layoutParams;
            // The search starts at the direct parent and climbs; a parent that is not a View, such
            // as the view root, ends it.
            View parentView = getParent() instanceof View ? (View) getParent() : null;

            while (parentView != null) {
                // Only the first ancestor with a matching id is used, and the loop breaks after
                // it; if no ancestor matches, nothing is capped.
                if (parentView.getId() == ratioParentId) {
                    double maxWidth;
                    double maxHeight;

                    layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        // An explicit pixel size in the layout params wins; MATCH_PARENT and
                        // WRAP_CONTENT are negative, so they fall back to the measured size.
                        // Example: a measured width of 800, a widthRatio of 0.5 and 20 px of
                        // padding give a maxWidth of 380.
                        if (layoutParams.width > 0) {
                            maxWidth = (layoutParams.width * widthRatio) - horizontalPadding;
                        } else {
                            maxWidth = (parentView.getMeasuredWidth() * widthRatio) - horizontalPadding;
                        }

                        if (layoutParams.height > 0) {
                            maxHeight = (layoutParams.height * heightRatio) - verticalPadding;
                        } else {
                            maxHeight = (parentView.getMeasuredHeight() * heightRatio) - verticalPadding;
                        }

                        // The cap can only shrink the space, and a cap that is not positive, for
                        // example from an ancestor not yet measured, is ignored. With an
                        // availableWidth of 1000 and a maxWidth of 380, the width becomes 380.
                        availableHeight = (maxHeight > 0) && (availableHeight > maxHeight) ? maxHeight : availableHeight;
                        availableWidth = (maxWidth > 0) && (availableWidth > maxWidth) ? maxWidth : availableWidth;
                    }

                    break;
                }

                parentView = parentView.getParent() instanceof View ? (View) parentView.getParent() : null;
            }
        }

        // Determine the adjustment to make based on width and height ratios
        Drawable drawable = getDrawable();

        if (drawable != null) {
            if (adjustWidthToRatio && adjustHeightToRatio) {
                double drawableWidth = drawable.getIntrinsicWidth();
                double drawableHeight = drawable.getIntrinsicHeight();

                // Drawables without an intrinsic size report -1, so they fall through to the
                // default measuring.
                if ((drawableWidth > 0) && (drawableHeight > 0)) {
                    // Taking the smaller scale fits the drawable inside both limits. Example: a
                    // 400x200 drawable in a 300x300 space gives scales of 0.75 and 1.5, so 0.75 is
                    // used and the result is 300x150.
                    double adjustRatio = Math.min(Math.abs(availableWidth / drawableWidth), Math.abs(availableHeight / drawableHeight));
                    double width;
                    double height;

                    width = drawableWidth * adjustRatio;
                    height = drawableHeight * adjustRatio;

                    // Adding 0.5 before the int cast rounds to the nearest pixel; the padding is
                    // added back because the spec covers the whole view.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (width + 0.5) + horizontalPadding), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(((int)(height + 0.5) + verticalPadding), MeasureSpec.EXACTLY));
                } else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (adjustWidthToRatio) {
                double drawableWidth = drawable.getIntrinsicWidth();

                if (drawableWidth > 0.0) {
                    // The height follows the width at the drawable's ratio: 300 px of width with a
                    // 400x200 drawable gives a height of 150.
                    double height = (availableWidth * drawable.getIntrinsicHeight()) / drawableWidth;
                    // The width spec passes through unchanged, so only the height is forced.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int)(height + 0.5) + verticalPadding), MeasureSpec.EXACTLY));
                } else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (adjustHeightToRatio) {
                double drawableHeight = drawable.getIntrinsicHeight();

                if (drawableHeight > 0.0) {
                    // This mirrors the width case: 150 px of height with a 400x200 drawable gives
                    // a width of 300.
                    double width =  (availableHeight * drawable.getIntrinsicWidth()) / drawableHeight;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(((int)((width) + 0.5) + horizontalPadding), MeasureSpec.EXACTLY), heightMeasureSpec);
                } else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
