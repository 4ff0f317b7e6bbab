package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A text placed on the photo. It draws its TextData and reports it when touched and lifted;
 * touches off the text are left to the views below.
 */
public class CanvasTextView extends DecorateView {
    TextData textData;
    Paint backgroundPaint = new Paint();

    public CanvasTextView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
    }

    public TextData getData() {
        return this.textData;
    }

    public void setTextData(TextData textData) {
        this.textData = textData;
        invalidate();
    }

    String[] lines() {
        return this.textData.text.split("\n");
    }

    /**
     * The text block with x, y at its top left, as wide as its longest line.
     */
    RectF textBounds() {
        float width = 0;
        for (String line : lines()) {
            width = Math.max(width, this.textData.textPaint.measureText(line));
        }
        float height = lines().length * this.textData.textPaint.getFontSpacing();
        return new RectF(this.textData.x, this.textData.y, this.textData.x + width, this.textData.y + height);
    }

    protected void onDraw(Canvas canvas) {
        Paint paint = this.textData.textPaint;
        RectF bounds = textBounds();
        this.backgroundPaint.setColor(this.textData.getBackgroundColor());
        canvas.drawRect(bounds, this.backgroundPaint);
        // Lines start at the block's left edge, middle or right edge as the paint aligns them.
        float lineX = bounds.left;
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            lineX = bounds.centerX();
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            lineX = bounds.right;
        }
        float baseline = bounds.top - paint.ascent();
        for (String line : lines()) {
            canvas.drawText(line, lineX, baseline, paint);
            baseline += paint.getFontSpacing();
        }
    }

    public boolean containsPoint(float f, float f2) {
        return textBounds().contains(f, f2);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !containsPoint(motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.touchUpListener != null) {
            this.touchUpListener.onTouchUp(this.textData);
        }
        return true;
    }
}
