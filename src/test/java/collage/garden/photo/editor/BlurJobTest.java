/*
 * Runs the blur and erase tools end to end through MainActivity with the AppTest helpers. Each
 * test sets up a photo or a sticker, picks a tool button, drags a horizontal stroke across the
 * drawing area and presses btnSave, which must close the tool screen. The blur test then reads the
 * picture back from the media store and measures how much of the stripe pattern survives. The
 * erase test reads the sticker's own bitmap instead.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurJobTest {
    /** A stroke across the middle of the drawing area, where the picture is centred. */
    static void stroke(MainActivity activity) {
        View area = activity.findViewById(R.id.linear);
        AppTest.drag(area, 20, area.getHeight() / 2f, area.getWidth() - 20, area.getHeight() / 2f);
    }

    /** Sum of differences between pixels one stripe apart along row y. */
    static int contrast(Bitmap bitmap, int y) {
        int sum = 0;
        // x runs from 60 to 299, so x + 4 reaches at most 303 inside the 360-wide picture, and the
        // 240 samples match the divisor below.
        for (int x = 60; x < 300; x++) {
            sum += Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x + 4, y)));
        }
        return sum / 240;
    }

    /** An opaque photo, as a camera picture is, of red and blue stripes. */
    @Test
    public void strokeBlursTheSavedPhoto() {
        Bitmap stripes = Bitmap.createBitmap(360, 270, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 360; x++) {
            for (int y = 0; y < 270; y++) {
                // Each stripe is four columns wide, so x and x + 4 always fall in stripes of
                // opposite colour. An untouched row therefore gives a contrast of |255 − 0| = 255.
                stripes.setPixel(x, y, x / 4 % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        stripes.setHasAlpha(false);
        MainActivity activity = AppTest.startWithPhoto(stripes);
        AppTest.click(activity, R.id.main_blur);
        stroke(activity);
        AppTest.click(activity, R.id.btnSave);
        // The tool screen must be gone after btnSave, not merely hidden.
        assertNull(AppTest.screen(activity));
        Bitmap saved = AppTest.save(activity);
        // The saved picture keeps the photo's own 360-pixel width rather than the size of the view
        // it was edited in.
        assertEquals(360, saved.getWidth());
        // Row 5 lies near the top, away from the stroke through the middle, so its stripes must
        // stay close to the unblurred 255.
        assertTrue(contrast(saved, 5) > 200);
        // Row 135 is the middle of the 270-high picture, where the stroke passes, so the stripes
        // must be smeared to a contrast under 40.
        assertTrue(contrast(saved, 135) < 40);
        for (int x = 60; x < 300; x++) {
            int pixel = saved.getPixel(x, 135);
            // Both channels above 60 at every sampled pixel shows red and blue mixed, rather than
            // one stripe colour spreading over the other.
            assertTrue(Color.red(pixel) > 60 && Color.blue(pixel) > 60);
        }
    }

    @Test
    public void erasedStickerComesBackTransparentWhereErased() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(360, 270, Color.BLUE));
        StickerView sticker = new StickerView(activity, AppTest.solid(100, 60, Color.RED));
        activity.addDecoration(sticker);
        AppTest.settle();
        // A drag that starts and ends at the sticker's centre touches it without moving it, before
        // the eraser is chosen.
        AppTest.drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        AppTest.click(activity, R.id.main_erase);
        ((SeekBar) activity.findViewById(R.id.seekbar_hardness)).setProgress(100);
        // The assertions below require this stroke to cross the sticker's centre row while missing
        // its top edge.
        stroke(activity);
        AppTest.click(activity, R.id.btnSave);
        assertNull(AppTest.screen(activity));
        // The erased result is read from the sticker's bitmap at its own 100×60 size, not from the
        // screen.
        Bitmap erased = sticker.getSavedStickerBitmap();
        assertEquals(100, erased.getWidth());
        assertEquals(60, erased.getHeight());
        // The sticker's centre pixel (50, 30) must be fully cleared by the stroke.
        assertEquals(0, Color.alpha(erased.getPixel(50, 30)));
        // Row 2, 28 pixels above the centre, must keep the exact opaque red, so the erased band
        // stays clear of the sticker's top edge.
        assertEquals(Color.RED, erased.getPixel(50, 2));
    }
}
