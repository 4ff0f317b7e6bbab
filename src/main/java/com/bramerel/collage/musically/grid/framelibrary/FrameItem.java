package com.bramerel.collage.musically.grid.framelibrary;

/**
 * One frame of the strip: the drawable shown as its thumbnail.
 */
public class FrameItem {
    public int imageResId;

    public FrameItem(int imageResId) {
        this.imageResId = imageResId;
    }
}
