/*
 * Carries a gallery entry between Android components as a Parcelable. writeToParcel writes the six
 * fields in a fixed order and CREATOR reads them back in that order, so adding or reordering a
 * field must change both. Neither constructor stores its Context, which is why CREATOR can pass
 * null.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image (or one bucket summary) of the media store: its id, orientation in degrees and path.
 */
public class GalleryItem implements Parcelable {
    public String name;
    public int count;
    public boolean isBucket;
    public long imageId;
    public int orientation;
    private String path;

    public GalleryItem(Context context, String name, int count, boolean isBucket, long imageId, int orientation) {
        // Items built through this constructor have no path, so getPath() returns null for them.
        this(context, name, count, isBucket, imageId, orientation, null);
    }

    public GalleryItem(Context context, String name, int count, boolean isBucket, long imageId, int orientation, String path) {
        this.name = name;
        this.count = count;
        this.isBucket = isBucket;
        this.imageId = imageId;
        this.orientation = orientation;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        // The flag travels as 1 or 0; createFromParcel reads only 1 as true.
        dest.writeInt(isBucket ? 1 : 0);
        dest.writeLong(imageId);
        dest.writeInt(orientation);
        dest.writeString(path);
    }

    public static final Creator<GalleryItem> CREATOR = new Creator<GalleryItem>() {
        @Override
        public GalleryItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads line up with the write order
            // above.
            return new GalleryItem(null, in.readString(), in.readInt(), in.readInt() == 1, in.readLong(), in.readInt(), in.readString());
        }

        @Override
        public GalleryItem[] newArray(int size) {
            return new GalleryItem[size];
        }
    };
}
