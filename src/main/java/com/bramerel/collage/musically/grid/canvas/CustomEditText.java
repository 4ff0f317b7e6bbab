/*
 * EditText subclass adding no behaviour; its two-argument constructor lets a layout XML inflate
 * it.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text editor's input field.
 */
public class CustomEditText extends EditText {
    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
