package com.bramerel.collage.musically.grid.canvas;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import collage.garden.photo.editor.R;

import java.util.ArrayList;

/**
 * Items are typefaces rather than superclass items, so getCount reports how many typefaces loaded.
 */
public class FontAdapter extends ArrayAdapter<ClipData.Item> {
    ArrayList<Typeface> typefaces = new ArrayList<>();

    public int getCount() {
        return this.typefaces.size();
    }

    public FontAdapter(Context context, int i, String[] strArr) {
        super(context, i);
        // Names whose typeface comes back null are dropped, so positions here can shift against
        // the name array.
        for (String fontName : strArr) {
            Typeface typeface = FontLoader.getTypeface(context, fontName);
            if (typeface != null) {
                this.typefaces.add(typeface);
            }
        }
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates a new row only when no recycled view is passed in.
            view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.item_row_grid, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.item_text)).setTypeface(this.typefaces.get(i));
        return view;
    }
}
