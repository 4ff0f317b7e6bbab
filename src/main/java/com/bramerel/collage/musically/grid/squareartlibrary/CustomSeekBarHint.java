package com.bramerel.collage.musically.grid.squareartlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The adjustment slider. It gives its thumb so that the hint above it can follow it.
 */
public class CustomSeekBarHint extends SeekBar {

	public CustomSeekBarHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Drawable getSeekBarThumb() {
		return getThumb();
	}
}
