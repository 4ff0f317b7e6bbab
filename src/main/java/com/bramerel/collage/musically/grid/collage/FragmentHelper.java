package com.bramerel.collage.musically.grid.collage;

import android.support.v4.app.FragmentActivity;

import com.bramerel.collage.musically.grid.gallery.FullscreenFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryItem;

import java.util.ArrayList;

public class FragmentHelper {
    static final String FULLSCREEN_TAG = "fullscreen";

    /**
     * Puts a viewer of the images, opened at position, into the container (replacing an earlier,
     * hidden viewer there).
     */
    public static void showFullscreen(FragmentActivity activity, int containerId, ArrayList<GalleryItem> images, int position) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, FullscreenFragment.newInstance(images, position), FULLSCREEN_TAG).commit();
    }

    public static FullscreenFragment findFullscreen(FragmentActivity activity) {
        return (FullscreenFragment) activity.getSupportFragmentManager().findFragmentByTag(FULLSCREEN_TAG);
    }
}
