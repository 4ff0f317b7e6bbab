/*
 * Tests for CropView. It fits a 400 x 200 bitmap into a 200 x 100 view and reports the crop
 * rectangle in bitmap pixels. Touch drags move the rectangle or resize it from a corner, and every
 * result must stay inside the bitmap. The mode fixes the shape: mode 1 keeps it square, mode 0
 * leaves it free, and a mode change refits the rectangle centred.
 */
package crop.editor;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.view.View;

import collage.garden.photo.editor.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    /** A 400 x 200 bitmap fitted into 200 x 100: one view pixel is two bitmap pixels. */
    static CropView view(int mode) {
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null, 200, 100,
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setMode(mode);
        return view;
    }

    static int[] bounds(CropView view) {
        return new int[]{view.getLeftPos(), view.getTopPos(), view.getRightPos(), view.getBottomPos()};
    }

    @Test
    public void movingAndRefittingKeepTheRectangleInsideTheBitmap() {
        CropView view = view(1);
        // The starting square is 200 x 200 and centred: (400 - 200) / 2 = 100 on each side.
        assertArrayEquals(new int[]{100, 0, 300, 200}, bounds(view));
        // A 90 view-pixel move is 180 bitmap pixels, which would give left 280. It is clamped so
        // the right edge stops at 400.
        AppTest.drag(view, 100, 50, 190, 90);
        assertArrayEquals(new int[]{200, 0, 400, 200}, bounds(view));
        // Dragging far past the top left clamps the rectangle at 0, 0.
        AppTest.drag(view, 150, 50, -100, -100);
        assertArrayEquals(new int[]{0, 0, 200, 200}, bounds(view));
        view.setMode(4);
        // The refit keeps full height at width 356, centred: (400 - 356) / 2 = 22.
        assertArrayEquals(new int[]{22, 0, 378, 200}, bounds(view));
    }

    @Test
    public void cornersResizeAtTheModesRatioOrFreely() {
        CropView view = view(1);
        // Dragging the bottom-right corner from (150, 100) to (120, 60) shrinks the square to 140
        // x 140 and keeps the top left fixed.
        AppTest.drag(view, 150, 100, 120, 60);
        assertArrayEquals(new int[]{100, 0, 240, 140}, bounds(view));
        // Dragged past the bottom, the square stops at the bitmap's edge.
        AppTest.drag(view, 120, 70, 190, 95);
        assertArrayEquals(new int[]{100, 0, 300, 200}, bounds(view));

        // Mode 0 refits to the whole bitmap.
        view.setMode(0);
        assertArrayEquals(new int[]{0, 0, 400, 200}, bounds(view));
        // With a free ratio, each axis follows its own move. -50 view pixels is -100 in bitmap
        // pixels, giving right 300, and -10 is -20, giving bottom 180.
        AppTest.drag(view, 200, 100, 150, 90);
        assertArrayEquals(new int[]{0, 0, 300, 180}, bounds(view));
    }
}
