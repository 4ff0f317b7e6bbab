package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from assets/fonts/ once and keeps its typeface.
 */
public class FontLoader {
    static HashMap<String, Typeface> typefaces = new HashMap<>();

    /**
     * Returns null for a name that can't be loaded.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (RuntimeException e) {
                return null;
            }
            typefaces.put(fontName, typeface);
        }
        return typeface;
    }
}
