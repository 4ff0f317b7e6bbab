package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A text placed on the photo. It draws its TextData, moves it with a dragging finger and reports
 * it when touched and lifted without a drag; touches off the text are left to the views below.
 */
public class CanvasTextView extends DecorateView {
    TextData textData;
    Paint backgroundPaint = new Paint();
    float downX, downY, lastX, lastY;
    boolean dragged;
    final int touchSlop;

    public CanvasTextView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

    public boolean containsPoint(float x, float y) {
        return textBounds().contains(x, y);
    }

    /**
     * One finger drags the text; a touch that lifts without moving past the touch slop reports it.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!containsPoint(x, y)) {
                    return false;
                }
                this.downX = x;
                this.downY = y;
                this.dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                this.dragged |= Math.hypot(x - this.downX, y - this.downY) > this.touchSlop;
                this.textData.x += x - this.lastX;
                this.textData.y += y - this.lastY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!this.dragged && this.touchUpListener != null) {
                    this.touchUpListener.onTouchUp(this.textData);
                }
                break;
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }
}
