/*
 * Records the canvas's maximum bitmap width and height in the shared TextureLimits fields during
 * its first draw, then turns its own drawing off.
 */
package com.mivorio.dev623845.app688260;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attr) {
		super(context, attr);

		// Drawing must start enabled, or onDraw would never run to read the limits.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The limits are read only from a hardware-accelerated canvas on API 14 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
		    TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
		    TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}

		// Disabling drawing afterwards means later frames skip onDraw.
		setWillNotDraw(true);
	}
	
}
