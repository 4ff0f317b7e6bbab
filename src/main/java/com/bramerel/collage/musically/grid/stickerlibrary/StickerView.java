package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bramerel.collage.musically.grid.canvas.DecorateView;
import com.bramerel.collage.musically.grid.canvas.TransformMatrix;

/**
 * A sticker placed on the photo, its bitmap drawn through its matrix. A finger drags it, a touch
 * selects it, lifting calls the touch-up listener (a sticker has no data to hand) and a long press
 * asks to delete it. Touches off the sticker are left to the views below.
 */
public class StickerView extends DecorateView {
	Bitmap bitmap;
	TransformMatrix matrix = new TransformMatrix();
	boolean selected;
	float lastX;
	float lastY;
	Paint outlinePaint = new Paint();
	GestureDetector gestureDetector;
	
	public StickerView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3);
		outlinePaint.setColor(Color.YELLOW);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				confirmDelete(getContext(), StickerView.this);
			}
		});
	}
	
	public Bitmap getSavedStickerBitmap() {
		return bitmap;
	}
	
	public void setSavedStickerBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}
	
	/**
	 * A new sticker starts in the middle of the view.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (oldw == 0) {
			matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
		if (selected) {
			canvas.save();
			canvas.concat(matrix);
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), outlinePaint);
			canvas.restore();
		}
	}
	
	@Override
	public boolean containsPoint(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] point = {x, y};
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
	}
	
	@Override
	public void setDecorateViewSelected(boolean selected) {
		this.selected = selected;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !containsPoint(event.getX(), event.getY())) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setDecorateViewSelected(true);
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (touchUpListener != null) {
				touchUpListener.onTouchUp(getData());
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
