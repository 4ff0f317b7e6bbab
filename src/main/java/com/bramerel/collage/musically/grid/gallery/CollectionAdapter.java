/*
 * Backs a grid of saved images in which each row has a thumbnail, a share button and a delete
 * button. Rows load their thumbnails through ImageLoaderTask behind a shared placeholder. Taps go
 * to one CollectionActionListener with the position, and share and delete also pass the item's
 * file path. The item list is held by reference, so removeItem changes the caller's list, and the
 * owner has to notify the adapter afterwards.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import collage.garden.photo.editor.R;
import shared.library.base.core.modules.imageloader.ImageLoaderTask;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    private Context context;
    private int thumbnailSize;
    /**
     * Decoded once in the constructor and reused as the placeholder inside every row's loading
     * drawable.
     */
    private final Bitmap placeholderBitmap;
    /**
     * This is the same List object passed to the constructor, so a change made here or by the
     * caller is seen by both.
     */
    private List<GalleryItem> items;
    private CollectionActionListener actionListener;

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageButton shareButton;
        ImageButton deleteButton;

        public CollectionViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.item_collection_thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the share and delete handlers, this position is passed on without a
                    // range check. It can be -1 (NO_POSITION) when the row has no current adapter
                    // position.
                    if (actionListener != null) {
                        actionListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            shareButton = (ImageButton) view.findViewById(R.id.imb_collection_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        int positionClick = getAdapterPosition();
                        // The value from getAdapterPosition() is range-checked before indexing, because removeItem
                        // can shrink the list while a click is still pending. Negative values are
                        // rejected too.
                        if (positionClick >= 0 && positionClick < items.size()) {
                            GalleryItem item = items.get(positionClick);
                            // The position passed on is read again from getAdapterPosition()
                            // rather than reusing positionClick.
                            actionListener.onShare(v, getAdapterPosition(), item.getPath());
                        }
                    }
                }
            });

            deleteButton = (ImageButton) view.findViewById(R.id.imb_collection_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        int positionClick = getAdapterPosition();
                        if (positionClick >= 0 && positionClick < items.size()) {
                            GalleryItem item = items.get(positionClick);
                            actionListener.onDelete(v, getAdapterPosition(), item.getPath());
                        }
                    }
                }
            });
        }
    }

    public interface CollectionActionListener {
        void onItemClick(View v, int position);

        void onShare(View v, int position, String path);

        void onDelete(View v, int position, String path);
    }

    public CollectionAdapter(Context context, List<GalleryItem> items) {
        this.items = items;
        this.context = context;
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        // The size requested from the loader for every thumbnail: 1500 in DIP units, converted by
        // CollageUtils.toPixels.
        thumbnailSize = com.bramerel.collage.musically.grid.collage.CollageUtils.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, 1500.0F);
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * shouldStartLoading decides, from the id and the view, whether a new load starts at all. If
     * it does, the placeholder drawable that wraps the new task is put on the view before loading
     * begins.
     */
    public void loadThumbnail(long id, ImageView imv, GalleryItem collectionItem) {
        if (ImageLoaderTask.shouldStartLoading(id, imv)) {
            ImageLoaderTask imageLoaderTask = new ImageLoaderTask(context, imv, collectionItem, false, thumbnailSize);
            ImageLoaderTask.LoadingDrawable loadingDrawable =
                    new ImageLoaderTask.LoadingDrawable(context.getResources(), placeholderBitmap, imageLoaderTask);
            imv.setImageDrawable(loadingDrawable);
            imageLoaderTask.startLoading(new Long[]{id});
        }
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        GalleryItem item = items.get(position);
        // The row position, not the image's own id, is passed as the load id.
        loadThumbnail(position, holder.thumbnail, item);
    }

    /**
     * Nothing here updates the view. CollectionFragment calls notifyDataSetChanged() on the adapter right after
     * removing.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    public void setActionListener(CollectionActionListener listener) {
        this.actionListener = listener;
    }
}
