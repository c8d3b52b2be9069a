package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * The caption panel at the bottom of a photo; it slides down out of sight and back up.
 */
public class SlidingPanel extends LinearLayout {

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows or hides the panel, sliding it when animate is true.
     */
    public void setShown(boolean show, boolean animate) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (animate && getVisibility() != visibility) {
            TranslateAnimation slide = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, show ? 1 : 0, Animation.RELATIVE_TO_SELF, show ? 0 : 1);
            slide.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            startAnimation(slide);
        }
        setVisibility(visibility);
    }
}
