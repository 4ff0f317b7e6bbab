package com.bramerel.collage.musically.grid.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one media-store bucket (folder), index-aligned lists of ids, orientations and
 * paths, and the gallery items built from them.
 */
public class ImageGroup {
    String name;
    int bucketId;
    long coverImageId;
    List<Long> imageIds = new ArrayList<Long>();
    List<Integer> orientations = new ArrayList<Integer>();
    List<String> paths = new ArrayList<String>();
    List<GalleryItem> items = new ArrayList<GalleryItem>();
}
