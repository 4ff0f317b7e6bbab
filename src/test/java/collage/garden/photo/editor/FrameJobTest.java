/*
 * Checks the frame strip. Choosing its second frame on a white photo must put a reddish border
 * into the saved picture and leave the centre white. A tall photo must stay within the photo space
 * while the strip is shown.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameJobTest {
    @Test
    public void chosenFrameIsSavedAtThePhotosEdgeOnly() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(200, 200, Color.WHITE));
        AppTest.click(activity, R.id.main_frames);
        AppTest.click(((ViewGroup) activity.findViewById(R.id.frame_strip)).getChildAt(1));

        Bitmap saved = AppTest.save(activity);
        // x = 5 sits inside the border of the 200-wide picture, and (100, 100) is its centre.
        int edge = saved.getPixel(5, 100);
        int centre = saved.getPixel(100, 100);
        assertTrue(Color.red(edge) > 180 && Color.green(edge) < 100 && Color.blue(edge) < 100);
        // The centre must stay near white, so the frame covers the edge only and is not tinted
        // over the whole photo.
        assertTrue(Color.red(centre) > 240 && Color.green(centre) > 240 && Color.blue(centre) > 240);
    }

    @Test
    public void tallPhotoLiesWhollyAboveTheShownStrip() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(200, 600, Color.WHITE));
        AppTest.click(activity, R.id.main_frames);
        View space = activity.findViewById(R.id.photo_frame);
        View area = activity.findViewById(R.id.photo_area);
        assertTrue(activity.findViewById(R.id.frame_strip).isShown());
        // The area's top and bottom must fall inside photo_frame's height, so no part of the
        // 200×600 photo runs under the strip.
        assertTrue(area.getTop() >= 0 && area.getBottom() <= space.getHeight());
    }
}
