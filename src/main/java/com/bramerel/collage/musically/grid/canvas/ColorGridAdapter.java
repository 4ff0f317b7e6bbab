/*
 * Supplies a grid of square color swatches. Position 0 holds the color passed to the constructor
 * and is drawn as a "none" icon on a transparent background, and the later positions hold a hue
 * sweep followed by a gray ramp. getItem returns the stored int, which the grids' click handlers
 * read back by position.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import collage.garden.photo.editor.R;

import java.util.ArrayList;
import java.util.List;

public class ColorGridAdapter extends BaseAdapter {
    private List<Integer> colors = new ArrayList();
    private Context context;
    /**
     * Side length in pixels of every swatch, read once from the colorGridColumnWidth dimension.
     */
    int columnWidth;

    /**
     * Every item id is 0, so callers tell items apart by position, which getView also stores as
     * the view id.
     */
    public long getItemId(int position) {
        return 0;
    }

    public ColorGridAdapter(Context context, int firstColor) {
        this.context = context;
        // The first entry is the given color, shown as "none" in the grid
        this.colors.add(Integer.valueOf(firstColor));
        this.columnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);
        // Six loops of 16 steps each walk the hue circle: red to yellow, yellow to green, green to
        // cyan, cyan to blue, blue to magenta and magenta back to red. Rising loops take 0, 16,
        // ... 240 and falling loops take 255, 239, ... 15, adding 96 colors.
        for (int level = 0; level <= 255; level += 16) {
            this.colors.add(Integer.valueOf(Color.rgb(255, level, 0)));
        }
        for (int level = 255; level >= 0; level -= 16) {
            this.colors.add(Integer.valueOf(Color.rgb(level, 255, 0)));
        }
        for (int level = 0; level <= 255; level += 16) {
            this.colors.add(Integer.valueOf(Color.rgb(0, 255, level)));
        }
        for (int level = 255; level >= 0; level -= 16) {
            this.colors.add(Integer.valueOf(Color.rgb(0, level, 255)));
        }
        for (int level = 0; level <= 255; level += 16) {
            this.colors.add(Integer.valueOf(Color.rgb(level, 0, 255)));
        }
        for (int level = 255; level >= 0; level -= 16) {
            this.colors.add(Integer.valueOf(Color.rgb(255, 0, level)));
        }
        // Grays step down by 11 from 255 to 2, giving 24 entries, so the list ends with 1 + 96 +
        // 24 = 121 colors.
        for (int gray = 255; gray >= 0; gray -= 11) {
            this.colors.add(Integer.valueOf(Color.rgb(gray, gray, gray)));
        }
    }

    public int getCount() {
        return this.colors.size();
    }

    public Integer getItem(int position) {
        return this.colors.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        int color;
        if (convertView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(this.columnWidth, this.columnWidth));
        } else {
            imageView = (ImageView) convertView;
        }
        // The first cell shows the none icon on a transparent background, though getItem(0) still
        // returns the constructor color.
        if (position == 0) {
            imageView.setImageResource(R.drawable.color_none);
            color = ContextCompat.getColor(this.context, R.color.transparent);
        } else {
            // Other cells clear any image left on a recycled view so only the background color
            // shows.
            imageView.setImageResource(R.color.transparent);
            color = this.colors.get(position).intValue();
        }
        imageView.setBackgroundColor(color);
        imageView.setId(position);
        return imageView;
    }
}
