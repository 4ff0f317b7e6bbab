/*
 * Checks tilt-shift on a one-pixel checkerboard. The effects screen's tilt button opens a panel
 * whose round option blurs activity.photo around a sharp spot, and detail measures sharpness at
 * chosen points. The first test applies the round tilt, reopens the panel and drags the sharp spot
 * left. The second resets the tilt, reopens the panel and leaves with back, expecting the original
 * pixels.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiltJobTest {

    /** Mean difference between neighbours in the 9 × 9 square around (x, y): high where sharp. */
    static int detail(Bitmap b, int x, int y) {
        // Sums 81 neighbour differences. On the untouched checkerboard each pair differs by 255,
        // so a sharp spot scores 255 and a blurred one tends to 0.
        int sum = 0;
        for (int i = -4; i <= 4; i++) {
            for (int j = -4; j <= 4; j++) {
                // x + i + 1 reaches x + 5, so at (109, 109) it reads column 114, still inside the
                // 120-wide photo.
                sum += Math.abs(Color.red(b.getPixel(x + i, y + j)) - Color.red(b.getPixel(x + i + 1, y + j)));
            }
        }
        return sum / 81;
    }

    static Bitmap checker() {
        Bitmap checker = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                // Colours alternate on every pixel in both directions, giving the greatest
                // possible neighbour differences.
                checker.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        return checker;
    }

    @Test
    public void roundTiltKeepsTheCentreSharpAndBlursTheCorners() {
        Bitmap checker = checker();
        MainActivity activity = AppTest.startWithPhoto(checker);
        AppTest.click(activity, R.id.main_effects);
        View screen = AppTest.screen(activity).getView();
        AppTest.click(screen, R.id.button_tilt_shift);
        View round = screen.findViewById(R.id.tilt_round);
        AppTest.click(round);
        // Choosing the round tilt closes the panel.
        assertFalse(round.isShown());
        Bitmap photo = activity.photo;
        // The centre (60, 60) must stay sharp, while both corners, (10, 10) and (109, 109), must
        // be blurred.
        assertTrue(detail(photo, 60, 60) > 200);
        assertTrue(detail(photo, 10, 10) < 40);
        assertTrue(detail(photo, 109, 109) < 40);

        // reopened, the same tilt view shows; a finger moves the sharp area to the left
        AppTest.click(screen, R.id.button_tilt_shift);
        assertTrue(round.isShown());
        ViewGroup holder = screen.findViewById(R.id.tilt_view_container);
        // The tilt view is the container's only child, and the drag below is sent to it directly.
        View tiltView = holder.getChildAt(0);
        float cx = tiltView.getWidth() / 2f;
        float cy = tiltView.getHeight() / 2f;
        // Moves the sharp spot a third of the view's width to the left. The test expects it to
        // land near x = 60 − 120 / 3 = 20 on the 120-wide photo.
        AppTest.drag(tiltView, cx, cy, cx - tiltView.getWidth() / 3f, cy);
        AppTest.settle();
        assertFalse(round.isShown());
        // The old centre must now be blurred and the new spot at (20, 60) sharp.
        assertTrue(detail(activity.photo, 60, 60) < 40);
        assertTrue(detail(activity.photo, 20, 60) > 200);
    }

    @Test
    public void resetTiltStaysOffWhenTheTiltViewIsReopenedAndLeftWithBack() {
        Bitmap checker = checker();
        MainActivity activity = AppTest.startWithPhoto(checker);
        AppTest.click(activity, R.id.main_effects);
        View screen = AppTest.screen(activity).getView();
        AppTest.click(screen, R.id.button_tilt_shift);
        AppTest.click(screen, R.id.tilt_round);
        AppTest.click(screen, R.id.button_filter_reset);
        AppTest.click(screen, R.id.button_tilt_shift);
        activity.onBackPressed();
        AppTest.settle();
        // The photo must equal the original checkerboard pixel for pixel, so reopening the panel
        // and leaving with back did not bring back the reset tilt.
        assertTrue(activity.photo.sameAs(checker));
    }
}
