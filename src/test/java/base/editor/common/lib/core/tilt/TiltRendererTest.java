/*
 * Checks where TiltRenderer.render lays a blurred copy over a picture by rendering a solid black
 * half-size copy onto a white 100 by 100 picture and reading single pixels. The helper sets only
 * the type and angle, leaving every other TiltSettings field at its default.
 */
package base.editor.common.lib.core.tilt;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import collage.garden.photo.editor.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiltRendererTest {

    /** A white picture rendered with a black "blurred" copy: black shows where the blur lands. */
    static Bitmap render(TiltSettings.Type type, float angle) {
        Bitmap picture = AppTest.solid(100, 100, Color.WHITE);
        Bitmap blurred = AppTest.solid(50, 50, Color.BLACK);
        TiltSettings settings = new TiltSettings();
        settings.type = type;
        settings.angle = angle;
        TiltRenderer.render(new Canvas(picture), blurred, 100, 100, settings);
        return picture;
    }

    @Test
    public void noneDrawsNothing() {
        Bitmap picture = render(TiltSettings.Type.NONE, 0);
        assertEquals(Color.WHITE, picture.getPixel(0, 0));
        assertEquals(Color.WHITE, picture.getPixel(50, 50));
    }

    @Test
    public void theBandRunsAtItsAngleAndTheRoundAreaIsRound() {
        Bitmap across = render(TiltSettings.Type.BAND, 0);
        // At angle 0 the sharp band runs across the middle, so a point on the middle row stays
        // white while one at the top edge gets the blur.
        assertEquals(Color.WHITE, across.getPixel(2, 50));
        assertEquals(Color.BLACK, across.getPixel(50, 2));
        Bitmap upright = render(TiltSettings.Type.BAND, 90);
        assertEquals(Color.BLACK, upright.getPixel(2, 50));
        assertEquals(Color.WHITE, upright.getPixel(50, 2));
        Bitmap round = render(TiltSettings.Type.ROUND, 0);
        assertEquals(Color.WHITE, round.getPixel(50, 50));
        assertEquals(Color.BLACK, round.getPixel(2, 50));
        assertEquals(Color.BLACK, round.getPixel(50, 2));
        // the edge fades: half way out of the soft margin is grey
        int edge = Color.red(round.getPixel(50, 50 + 22));
        // This is the red channel at (50, 72), and the delta of 60 accepts any value from 68 to
        // 188.
        assertEquals(128, edge, 60);
    }
}
