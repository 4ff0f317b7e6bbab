/*
 * Adapter of typefaces loaded by name through FontLoader, each row showing the item_text label in
 * its font. The super constructor gets no items, so getCount and getView work from the adapter's
 * own typefaces list.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import collage.garden.photo.editor.R;

import java.util.ArrayList;

public class FontAdapter extends ArrayAdapter<Typeface> {
    ArrayList<Typeface> typefaces = new ArrayList<>();

    public int getCount() {
        return this.typefaces.size();
    }

    public FontAdapter(Context context, int resource, String[] fontNames) {
        super(context, resource);
        // A name whose typeface loads as null is dropped, so positions after it sit one lower than
        // in fontNames.
        for (String fontName : fontNames) {
            Typeface typeface = FontLoader.getTypeface(context, fontName);
            if (typeface != null) {
                this.typefaces.add(typeface);
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_row_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setTypeface(this.typefaces.get(position));
        return convertView;
    }
}
