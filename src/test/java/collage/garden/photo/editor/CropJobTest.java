/*
 * Drives the crop screen on a 400×200 photo. Cancel must close it and leave the photo unchanged. A
 * second crop with button2 and OK must leave a square photo.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropJobTest {
    @Test
    public void squareCropOfAWidePhotoGivesASquarePhoto() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(400, 200, Color.GREEN));
        AppTest.click(activity, R.id.main_crop);
        AppTest.click(activity, R.id.button_cancel_action);
        assertNull(AppTest.screen(activity));
        // Cancel keeps the original 400-pixel width.
        assertEquals(400, activity.photo.getWidth());

        AppTest.click(activity, R.id.main_crop);
        AppTest.click(activity, R.id.button2);
        AppTest.click(activity, R.id.button_ok);
        assertNull(AppTest.screen(activity));
        // The square comes out 200 on each side, the full height of the 400×200 photo.
        assertEquals(200, activity.photo.getWidth());
        assertEquals(200, activity.photo.getHeight());
    }
}
