/*
 * Tests for the picture collection screen. Pictures are made as small solid-colour JPEGs under the
 * public Pictures folder and registered in MediaStore. The checks cover four things: only the
 * folder named by R.string.directory is listed, deletion depends on the dialog's answer, a
 * thumbnail opens fullscreen on the matching picture, and back closes fullscreen before the
 * collection. The static helpers are shared by the tests below, and assertShows is public so other
 * tests can use it.
 */
package com.bramerel.collage.musically.grid.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.collage.FragmentHelper;

import collage.garden.photo.editor.AppTest;
import collage.garden.photo.editor.MainActivity;
import collage.garden.photo.editor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shared.library.base.core.modules.imageloader.ImageLoaderTask;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {
    /** Asserts the image view shows a loaded picture (not the placeholder) of about this colour. */
    public static void assertShows(int color, ImageView view) {
        Drawable drawable = view.getDrawable();
        // A placeholder drawable still showing would mean the picture never finished loading.
        assertFalse(drawable instanceof ImageLoaderTask.LoadingDrawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is sampled, which is enough for a solid-colour picture.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may be off by up to 39, so small colour shifts pass, such as those from the
        // lossy JPEG saving in picture.
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40);
    }

    /**
     * The position counts the grid's current child views, so 0 is the first item shown.
     */
    static ImageView thumbnail(MainActivity activity, int position) {
        ViewGroup grid = activity.findViewById(R.id.rcv_collection);
        return grid.getChildAt(position).findViewById(R.id.item_collection_thumbnail);
    }

    /**
     * The date is used twice, as the file name (date.jpg) and as the MediaStore DATE_MODIFIED
     * value. The inserted row points at the file through its DATA column, and the file is returned
     * so a test can check whether it still exists.
     */
    static File picture(MainActivity activity, String folder, int color, long date) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, date + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            AppTest.solid(40, 30, color).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, date);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * The tests expect the newest picture first, so child 0 is the green 2000.jpg and child 1 is
     * the yellow 1000.jpg.
     */
    static MainActivity collectionOfTwo() throws Exception {
        MainActivity activity = AppTest.start();
        String folder = activity.getString(R.string.directory);
        picture(activity, folder, Color.YELLOW, 1000);
        picture(activity, folder, Color.GREEN, 2000);
        AppTest.click(activity, R.id.main_collection);
        return activity;
    }

    @Test
    public void listsOnlyTheDirectorysPictures() throws Exception {
        MainActivity activity = AppTest.start();
        // A picture in a different folder must not appear, so the grid stays empty.
        picture(activity, "Other", Color.RED, 3000);
        AppTest.click(activity, R.id.main_collection);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.rcv_collection)).getChildCount());

        // The collection is left and reopened so that it lists the picture added in between.
        AppTest.click(activity, R.id.gallery_header_back_button);
        picture(activity, activity.getString(R.string.directory), Color.GREEN, 2000);
        AppTest.click(activity, R.id.main_collection);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rcv_collection)).getChildCount());
        assertShows(Color.GREEN, thumbnail(activity, 0));
    }

    @Test
    public void deleteRemovesThePictureOnlyWhenConfirmed() throws Exception {
        MainActivity activity = collectionOfTwo();
        File newest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.directory) + "/2000.jpg");
        ViewGroup grid = activity.findViewById(R.id.rcv_collection);

        AppTest.click(grid.getChildAt(0), R.id.imb_collection_delete);
        // Answering no must keep both the grid item and the file.
        AppTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(2, grid.getChildCount());
        assertTrue(newest.exists());

        AppTest.click(grid.getChildAt(0), R.id.imb_collection_delete);
        AppTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, grid.getChildCount());
        assertFalse(newest.exists());
        assertShows(Color.YELLOW, thumbnail(activity, 0));
        // The MediaStore row is also removed, leaving only the yellow picture's row.
        assertEquals(1, activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }

    @Test
    public void thumbnailOpensFullscreenAtItAndBackClosesItFirst() throws Exception {
        MainActivity activity = collectionOfTwo();
        // Thumbnail 1 is the older yellow picture, and fullscreen must open at that same picture
        // rather than the first one.
        AppTest.click(thumbnail(activity, 1));
        FullscreenFragment fullscreen = FragmentHelper.findFullscreen(activity);
        assertShows(Color.YELLOW, (ImageView) fullscreen.getView().findViewById(R.id.imv_fullscreen_content));

        // The first back only hides fullscreen and returns to the collection. The second back
        // closes the collection, leaving no screen.
        AppTest.click(activity, R.id.gallery_header_back_button);
        assertFalse(fullscreen.isVisible());
        assertTrue(AppTest.screen(activity) instanceof CollectionFragment);
        AppTest.click(activity, R.id.gallery_header_back_button);
        assertNull(AppTest.screen(activity));
    }
}
