package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text on the photo: its words, paint, background and position (x, y is the top left of the
 * text). A Paint can't be serialized, so its size, colour and alignment are written in its place.
 */
public class TextData extends DecorateData implements Serializable {
    /**
     * Transparent: the background grid's "none".
     */
    public static int defaultBackgroundColor = Color.TRANSPARENT;

    public String text = "Preview Text";
    public transient Paint textPaint;
    public float x;
    public float y;
    int backgroundColor = defaultBackgroundColor;
    int backgroundAlpha = 255;
    String fontName;

    public TextData() {
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
    }

    public TextData(float textSize) {
        this();
        this.textPaint.setTextSize(textSize);
    }

    public void copyFrom(TextData textData) {
        this.text = textData.text;
        this.textPaint = new Paint(textData.textPaint);
        this.x = textData.x;
        this.y = textData.y;
        this.backgroundColor = textData.backgroundColor;
        this.backgroundAlpha = textData.backgroundAlpha;
        this.fontName = textData.fontName;
    }

    /**
     * Keeps the text's opacity and returns the colour the text now shows.
     */
    public int setTextColor(int color) {
        int alpha = this.textPaint.getAlpha();
        this.textPaint.setColor(color);
        this.textPaint.setAlpha(alpha);
        return this.textPaint.getColor();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * The chosen colour at the background opacity. The transparent "none" stays transparent.
     */
    public int getBackgroundColor() {
        int alpha = Color.alpha(this.backgroundColor) * this.backgroundAlpha / 255;
        return (alpha << 24) | (this.backgroundColor & 0xffffff);
    }

    public void setBackgroundAlpha(int alpha) {
        this.backgroundAlpha = alpha;
    }

    public int getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    /**
     * Takes the name even when no typeface loads for it.
     */
    public void setFont(String fontName, Context context) {
        this.fontName = fontName;
        Typeface typeface = FontLoader.getTypeface(context, fontName);
        if (typeface != null) {
            this.textPaint.setTypeface(typeface);
        }
    }

    public String getFontName() {
        return this.fontName;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeFloat(this.textPaint.getTextSize());
        out.writeInt(this.textPaint.getColor());
        out.writeObject(this.textPaint.getTextAlign());
    }

    /**
     * The typeface needs a Context: TextEditorFragment sets it again from getFontName().
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(in.readFloat());
        this.textPaint.setColor(in.readInt());
        this.textPaint.setTextAlign((Paint.Align) in.readObject());
    }
}
