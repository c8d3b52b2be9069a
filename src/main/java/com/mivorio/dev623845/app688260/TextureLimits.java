package com.mivorio.dev623845.app688260;

/**
 * The largest bitmap a hardware-accelerated canvas takes, as MaxTextureSizeLinearLayout recorded
 * it; 0 until then.
 */
final class TextureLimits {
    static int maxWidth;
    static int maxHeight;
}
