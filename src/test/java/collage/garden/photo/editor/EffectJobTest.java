/*
 * Checks the effects screen's filter list. A gradient photo is opened, the fx panel shown, the
 * second filter picked and confirmed, and back must leave the effects screen with the filtered
 * result stored in activity.photo.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectJobTest {

    @Test
    public void freeFilterChangesThePhoto() {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                // Red rises with x, green falls with y and blue stays at 90, so the channels
                // differ on most pixels. For example, (5, 20) is rgb(20, 130, 90), which a
                // grayscale filter must level.
                picture.setPixel(x, y, Color.rgb(x * 4, 250 - y * 6, 90));
            }
        }
        MainActivity activity = AppTest.startWithPhoto(picture);
        AppTest.click(activity, R.id.main_effects);
        View screen = AppTest.screen(activity).getView();
        AppTest.click(screen, R.id.button_fx);
        ViewGroup filters = screen.findViewById(R.id.filter_RecyclerView);
        assertTrue(filters.isShown());
        // filter 1, grayscale
        AppTest.click(filters.getChildAt(1));
        AppTest.click(screen, R.id.button_lib_ok);
        activity.onBackPressed();
        // settle runs the delayed tasks that back posts, so the screen is gone before the
        // assertions.
        AppTest.settle();
        assertNull(AppTest.screen(activity));
        for (int x = 5; x < 60; x += 10) {
            int c = activity.photo.getPixel(x, 20);
            // A tolerance of 1 allows for rounding when the three channels are made equal.
            assertEquals(Color.red(c), Color.green(c), 1);
            assertEquals(Color.blue(c), Color.green(c), 1);
        }
        // Filtering must not resize the 60×40 photo.
        assertEquals(60, activity.photo.getWidth());
    }
}
