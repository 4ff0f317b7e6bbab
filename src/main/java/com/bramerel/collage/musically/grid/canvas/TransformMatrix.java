package com.bramerel.collage.musically.grid.canvas;

import android.graphics.Matrix;

/**
 * Places a decoration's bitmap on the photo: a sticker is drawn through its matrix.
 */
public class TransformMatrix extends Matrix {
}
