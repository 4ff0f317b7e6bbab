package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * The light filters: each one screens a coloured glow over the photo from its own spot, as light falling
 * in at the edge of a lens does.
 */
public class LightFilterHelper {

	/** Per filter: the glow's colour, its centre as fractions of the width and height, its radius. */
	static final int[] COLORS = {0xFFFF9A3C, 0xFFFF3CA0, 0xFF3CC8FF, 0xFFFFF07A};
	static final float[][] SPOTS = {{0f, 0f, 0.9f}, {1f, 0.5f, 0.7f}, {0.5f, 1f, 0.8f}, {0.5f, 0.4f, 0.5f}};

	public LightFilterHelper(Context context) {
	}

	/** Applies light filter index to bm in place; an index outside the filters leaves bm as it is. */
	public void apply(Bitmap bm, int index) {
		if (index < 0 || index >= COLORS.length) {
			return;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		float[] spot = SPOTS[index];
		Paint paint = new Paint();
		paint.setShader(new RadialGradient(spot[0] * w, spot[1] * h, spot[2] * Math.max(w, h),
				new int[]{COLORS[index], 0}, null, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		new Canvas(bm).drawPaint(paint);
	}
}
