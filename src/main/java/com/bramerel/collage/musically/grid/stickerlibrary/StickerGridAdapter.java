/*
 * Feeds the sticker grid, decoding each local sticker's drawable resource at half size on a
 * BackgroundTask while the cell shows a placeholder. The placeholder is an AsyncDrawable that
 * holds a weak link to its task, so the image view itself records which load it waits for. A new
 * load cancels a different pending one, and a finished task sets its bitmap only if the view still
 * points to that task. Remote stickers get the placeholder without a load, and each cell's badge
 * follows the sticker's selectionCount.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import collage.garden.photo.editor.R;

import base.editor.common.lib.core.task.BackgroundTask;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {

	static class GridViewHolder {
		ImageView imageView;
		ImageView selectedBadge;
	}
	
	StickerItem[] stickers;
	LayoutInflater inflater;
	GridViewHolder holder;
	Bitmap emptyBitmap;
	Context context;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	static class AsyncDrawable extends BitmapDrawable {
	    private final WeakReference<ImageLoadTask> taskRef;

	    public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
	        super(res, bitmap);
	        // Weak, so a placeholder kept by a view does not hold on to a finished task.
	        taskRef = new WeakReference<ImageLoadTask>(task);
	    }

	    public ImageLoadTask getTask() {
	        return taskRef.get();
	    }
	}
	
	class ImageLoadTask extends BackgroundTask<Long, Void, Bitmap> {
		private long stickerId = 0;
		private final WeakReference<ImageView> imageRef;
		private int resourceId;
		private Resources resources;

		public ImageLoadTask(ImageView imageView, Resources resources, Integer resourceId) {	
			imageRef = new WeakReference<ImageView>(imageView);
			this.resourceId = resourceId;
			this.resources = resources;
		}
		
		@Override
		protected Bitmap doInBackground(Long... stickerIdArray) {
			// The id is recorded only when the work starts, so until then stickerId stays 0.
			stickerId = stickerIdArray[0];
			return BitmapFactory.decodeResource(resources, resourceId, decodeOptions);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (isCancelled()) {
				result = null;
			}

			if (imageRef != null && result != null) {
				ImageView imageView = imageRef.get();
				ImageLoadTask currentTask = getLoadTask(imageView);
				// Change bitmap only if this process is still associated with it
				if (this == currentTask && imageView != null) {
					imageView.setImageBitmap(result);
				}
			}
		}
	}
	
	
	/**
	 * Returns true when a new load must start: no task is pending, or the pending one was
	 * cancelled because its id is 0 or differs. A task still at id 0, because it has not started
	 * or because it loads position 0, is always cancelled.
	 */
	public static boolean cancelPotentialLoad(long stickerId, ImageView imageView) {
	    ImageLoadTask task = getLoadTask(imageView);
	    if (task != null) {
	        long taskStickerId = task.stickerId;
	        if (taskStickerId == 0 || taskStickerId != stickerId) {
	        	task.cancel(true);
	        } else {
	            // The same work is already in progress
	            return false;
	        }
	    }
	    return true;
	}

	private static ImageLoadTask getLoadTask(ImageView imageView) {
	    if (imageView != null) {
	        Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof AsyncDrawable) {
	            AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
	            return asyncDrawable.getTask();
	        }
	    }
	    return null;
	}
	
	/**
	 * getView passes the position as stickerId, so a cell bound again to the same position keeps
	 * its running task.
	 */
	public void loadImage(long stickerId, ImageView imageView, int resourceId) {
	    if (cancelPotentialLoad(stickerId, imageView)) {
	        final ImageLoadTask task = new ImageLoadTask(imageView, context.getResources(), resourceId);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), emptyBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
	        task.execute(stickerId);
	    }
	}
	
	public StickerGridAdapter(Context context, StickerItem[] stickers, GridView gridView) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
		this.context = context;
		// inSampleSize 2 decodes at half width and half height, so a 200 x 200 resource becomes
		// 100 x 100, a quarter of the pixels; every task shares this options object.
		decodeOptions.inSampleSize = 2;
		this.stickers = stickers;
	}
	
	/**
	 * Does not notify the view; the fragment follows it with notifyDataSetChanged.
	 */
	public void setStickers(StickerItem[] stickers) {
		this.stickers = stickers;
	}
	
	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public StickerItem getItem(int position) {
		return stickers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sticker_grid, null);
			holder = new GridViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.selectedBadge = (ImageView) convertView.findViewById(R.id.image_view_item_selected);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		
		// Decode the sticker resource asynchronously into the image view. A remote sticker gets
		// the placeholder, which also unlinks the cell from any earlier task.
		if (!stickers[position].isRemote) {
			loadImage(position, holder.imageView, stickers[position].resourceId);
		} else {
			holder.imageView.setImageBitmap(emptyBitmap);
		}
		
		// The badge is set from selectionCount on every bind, since a recycled cell may still
		// carry the badge of another sticker.
		if (stickers[position].selectionCount > 0) {
			if (holder.selectedBadge.getVisibility() == View.INVISIBLE) {
				holder.selectedBadge.setVisibility(View.VISIBLE);
			}
		} else { // hide indicator.
			if (holder.selectedBadge.getVisibility() == View.VISIBLE) {
				holder.selectedBadge.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
}
