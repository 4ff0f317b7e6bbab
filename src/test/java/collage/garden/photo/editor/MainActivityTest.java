/*
 * Checks MainActivity's own flow. An opened picture must be saved to the media store at its size
 * with a toast naming the directory. Editing tools must refuse to open before a photo is loaded.
 * Back must close an open tool screen first and only then finish the activity.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void openedPictureIsSavedToTheMediaStore() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(200, 100, Color.RED));
        // activity.photo holds the picture at its file size, not at the size of the view.
        assertEquals(200, activity.photo.getWidth());

        Bitmap saved = AppTest.save(activity);
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        int centre = saved.getPixel(100, 50);
        // The centre is checked with ranges rather than equality with Color.RED.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50 && Color.blue(centre) < 50);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.directory)));
    }

    @Test
    public void editingButtonsWaitForAPhoto() {
        MainActivity activity = AppTest.start();
        AppTest.click(activity, R.id.main_crop);
        assertNull(AppTest.screen(activity));
        // With no photo, crop opens no screen and shows exactly the open-photo-first message.
        assertEquals(activity.getString(R.string.open_photo_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheOpenScreenThenLeaves() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(200, 100, Color.RED));
        AppTest.click(activity, R.id.main_crop);
        assertNotNull(AppTest.screen(activity));

        activity.onBackPressed();
        // idle lets the fragment removal run before the screen is checked.
        AppTest.idle();
        assertNull(AppTest.screen(activity));
        // The first back only closes the crop screen; the activity must still be running.
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        // With no screen open, a second back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
