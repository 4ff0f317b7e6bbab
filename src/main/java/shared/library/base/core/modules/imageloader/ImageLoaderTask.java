package shared.library.base.core.modules.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import base.editor.common.lib.core.task.BackgroundTask;
import com.bramerel.collage.musically.grid.gallery.GalleryItem;

import java.lang.ref.WeakReference;

/**
 * Decodes an item's image from its path off the main thread, sampled down to about the given
 * size and turned upright by its orientation, then shows it in the view unless the view has been
 * handed to another load meanwhile.
 */
public class ImageLoaderTask extends BackgroundTask<Long, Void, Bitmap> {
    private final WeakReference<ImageView> imageRef;
    private final GalleryItem item;
    private final int size;
    private long id;

    /**
     * The grid (full false) and the pager (full true) load alike: both decode from the path at
     * the given size.
     */
    public ImageLoaderTask(Context context, ImageView imageView, GalleryItem item, boolean full, int size) {
        this.imageRef = new WeakReference<ImageView>(imageView);
        this.item = item;
        this.size = size;
    }

    /**
     * The placeholder shown while the task runs; it also links the view to its task.
     */
    public static class LoadingDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoaderTask> taskRef;

        public LoadingDrawable(Resources res, Bitmap bitmap, ImageLoaderTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<ImageLoaderTask>(task);
        }

        ImageLoaderTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * False when the view is already loading this id; otherwise cancels the view's other load and
     * returns true.
     */
    public static boolean shouldStartLoading(long id, ImageView imageView) {
        ImageLoaderTask task = getTask(imageView);
        if (task != null) {
            if (task.id == id) {
                return false;
            }
            task.cancel(true);
        }
        return true;
    }

    private static ImageLoaderTask getTask(ImageView imageView) {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        return drawable instanceof LoadingDrawable ? ((LoadingDrawable) drawable).getTask() : null;
    }

    public void startLoading(Long[] ids) {
        id = ids[0];
        execute(ids);
    }

    @Override
    protected Bitmap doInBackground(Long... ids) {
        String path = item.getPath();
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || item.orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(item.orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        ImageView imageView = imageRef.get();
        if (!isCancelled() && result != null && imageView != null && getTask(imageView) == this) {
            imageView.setImageBitmap(result);
        }
    }
}
