package com.bramerel.collage.musically.grid.squareartlibrary;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs and scales bitmaps.
 */
public class BitmapScaler {

	/**
	 * Returns a blurred copy of bm, the same size, and leaves bm as it was. A box blur runs three times
	 * along each axis, which comes close to a Gaussian blur of the given radius. The context is not used.
	 */
	public Bitmap blur(Context context, Bitmap bm, int radius) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		int[] transposed = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, transposed, w, h, radius);
			boxBlur(transposed, pixels, h, w, radius);
		}
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Blurs each of the h rows of src (w wide) with a window of 2 × radius + 1, repeating the edge pixels,
	 * and writes the result transposed into dst, so a second call blurs the columns and turns it back.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius) {
		int size = 2 * radius + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			for (int i = -radius; i <= radius; i++) {
				add(sum, src[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
				add(sum, src[row + Math.min(x + radius + 1, w - 1)], 1);
				add(sum, src[row + Math.max(x - radius, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int color, int sign) {
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * ((color >> 16) & 0xFF);
		sum[2] += sign * ((color >> 8) & 0xFF);
		sum[3] += sign * (color & 0xFF);
	}

	public static Bitmap scale(Bitmap bm, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bm, width, height, filter);
	}
}
