package base.editor.common.lib.core.tilt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

public class TiltRenderer {

	/**
	 * Draws the blurred copy, stretched to w × h, over the canvas outside the sharp area. The copy fades in
	 * over a margin as wide as the area's size, so the edge is soft. Type NONE draws nothing.
	 */
	public static void render(Canvas canvas, Bitmap blurred, int w, int h, TiltSettings settings) {
		if (settings.type == TiltSettings.Type.NONE) {
			return;
		}
		float cx = settings.x * w;
		float cy = settings.y * h;
		float size = settings.size * Math.min(w, h);
		int sharp = Color.BLACK;
		int clear = Color.TRANSPARENT;
		Shader mask;
		if (settings.type == TiltSettings.Type.ROUND) {
			mask = new RadialGradient(cx, cy, 2 * size, new int[]{sharp, sharp, clear}, new float[]{0, 0.5f, 1},
					Shader.TileMode.CLAMP);
		} else {
			// the gradient runs across the band, from one soft edge to the other
			double angle = Math.toRadians(settings.angle);
			float dx = (float) -Math.sin(angle) * 2 * size;
			float dy = (float) Math.cos(angle) * 2 * size;
			mask = new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, new int[]{clear, sharp, sharp, clear},
					new float[]{0, 0.25f, 0.75f, 1}, Shader.TileMode.CLAMP);
		}
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		int layer = canvas.saveLayer(0, 0, w, h, null);
		canvas.drawBitmap(blurred, null, new Rect(0, 0, w, h), paint);
		// the mask cuts the sharp area out of the blurred layer
		paint.setShader(mask);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawRect(0, 0, w, h, paint);
		canvas.restoreToCount(layer);
	}
}
