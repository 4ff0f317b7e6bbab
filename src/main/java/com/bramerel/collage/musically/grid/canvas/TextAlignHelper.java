package com.bramerel.collage.musically.grid.canvas;

import android.graphics.Paint;

public class TextAlignHelper {
    /**
     * Reads back the alignment that TextEditorFragment.applyAlignment stored in the paint: 0 left,
     * 1 centre, 2 right.
     */
    public static int getAlignment(Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        if (align == Paint.Align.RIGHT) {
            return 2;
        }
        return 0;
    }
}
