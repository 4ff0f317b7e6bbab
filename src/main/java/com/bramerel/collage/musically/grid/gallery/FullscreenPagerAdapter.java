/*
 * Supplies one page per GalleryItem for the full-screen ViewPager. Each page is an inflated layout
 * whose image view is filled through ImageLoaderTask behind a placeholder. Pages are keyed by
 * their root view: instantiateItem returns it, and destroyItem and isViewFromObject cast it back
 * to RelativeLayout.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import collage.garden.photo.editor.R;
import shared.library.base.core.modules.imageloader.ImageLoaderTask;

import java.util.ArrayList;

public class FullscreenPagerAdapter extends PagerAdapter {

    private final Context context;
    private int imageSize;
    private Bitmap placeholderBitmap;
    private ArrayList<GalleryItem> items;

    public FullscreenPagerAdapter(Context context, ArrayList<GalleryItem> items) {
        super();
        this.context = context;
        this.items = items;
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.empty_photo);
        // The size requested from the loader for each page: 1500 in DIP units, converted by
        // CollageUtils.toPixels.
        imageSize = com.bramerel.collage.musically.grid.collage.CollageUtils.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, 1500.0F);
    }

    /**
     * Follows the same steps as CollectionAdapter.loadThumbnail but passes true as the loader's
     * fourth argument. The page position is used as the load id.
     */
    private void loadImage(long id, ImageView imv, GalleryItem collectionItem) {
        if (ImageLoaderTask.shouldStartLoading(id, imv)) {
            ImageLoaderTask imageLoaderTask = new ImageLoaderTask(context, imv, collectionItem, true, imageSize);
            ImageLoaderTask.LoadingDrawable loadingDrawable =
                    new ImageLoaderTask.LoadingDrawable(context.getResources(), placeholderBitmap, imageLoaderTask);
            imv.setImageDrawable(loadingDrawable);
            imageLoaderTask.startLoading(new Long[]{id});
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.layout_fullscreen, container, false);
        // An out-of-range position still gets an inflated view, which is returned but never added
        // to the container.
        if (position < items.size()) {
            GalleryItem galleryItem = items.get(position);
            ImageView fullImageView = (ImageView) itemView.findViewById(R.id.imv_fullscreen_content);
            loadImage(position, fullImageView, galleryItem);
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Expects the view returned from instantiateItem, whose layout root is cast to
        // RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its key only when it is the very same view object instantiateItem
        // returned.
        return view == ((RelativeLayout) object);
    }
}
