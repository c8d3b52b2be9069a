package com.mivorio.dev623845.app688260;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Sets the builder's g field to PREFER_ARGB_8888, i.e. 32 bits per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
