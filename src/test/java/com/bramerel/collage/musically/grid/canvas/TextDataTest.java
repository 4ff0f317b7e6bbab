/*
 * Robolectric tests for TextData. The first test sends a filled-in TextData through Java object
 * serialization and checks that every field comes back: text, position, text size, paint colour
 * and alignment, background colour and alpha, and font name. The second test checks that setting a
 * new text colour keeps the paint's current opacity.
 */
package com.bramerel.collage.musically.grid.canvas;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextDataTest {
    @Test
    public void comesBackWholeFromSerialization() throws Exception {
        // The 40 passed here is read back below as the paint's text size, so the constructor
        // argument sets that size.
        TextData data = new TextData(40);
        data.text = "Hello";
        data.x = 12;
        data.y = 34;
        data.textPaint.setColor(Color.argb(90, 10, 20, 30));
        data.textPaint.setTextAlign(Paint.Align.RIGHT);
        // Blue is set opaque, but after the alpha of 100 is set the colour must read back as
        // argb(100, 0, 0, 255), so the background alpha is folded into the stored colour.
        data.setBackgroundColor(Color.BLUE);
        data.setBackgroundAlpha(100);
        data.setFont(FontCatalog.fontNames[2], RuntimeEnvironment.getApplication());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(data);
        TextData back = (TextData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("Hello", back.text);
        assertEquals(12, back.x, 0);
        assertEquals(34, back.y, 0);
        assertEquals(40, back.textPaint.getTextSize(), 0);
        assertEquals(Color.argb(90, 10, 20, 30), back.textPaint.getColor());
        // The RIGHT alignment set above must read back through TextAlignHelper as 2.
        assertEquals(2, TextAlignHelper.getAlignment(back.textPaint));
        assertEquals(100, back.getBackgroundAlpha());
        assertEquals(Color.argb(100, 0, 0, 255), back.getBackgroundColor());
        assertEquals(FontCatalog.fontNames[2], back.getFontName());
    }

    @Test
    public void newTextColourKeepsTheOpacity() {
        TextData data = new TextData();
        data.textPaint.setAlpha(100);
        // Green is opaque, yet the colour applied and returned takes the paint's alpha of 100,
        // giving argb(100, 0, 255, 0).
        int shown = data.setTextColor(Color.GREEN);
        assertEquals(Color.argb(100, 0, 255, 0), shown);
        assertEquals(shown, data.textPaint.getColor());
    }
}
