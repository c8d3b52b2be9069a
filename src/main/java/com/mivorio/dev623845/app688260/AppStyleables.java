package com.mivorio.dev623845.app688260;

/**
 * Attribute sets the custom views read from their layouts (res/values/attrs.xml).
 */
final class AppStyleables {

    static final class ScrimStyleables {
        /** 0: the scrim drawable (insetForeground) */
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
        /** 0: adjustMode, 1: ratioParent, 2: widthRatio, 3: heightRatio */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
