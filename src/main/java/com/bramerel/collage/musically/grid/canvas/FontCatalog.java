package com.bramerel.collage.musically.grid.canvas;

/**
 * The fonts offered by the text editor, files under assets/fonts/.
 */
public class FontCatalog {
    public static String[] fontNames = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};
}
