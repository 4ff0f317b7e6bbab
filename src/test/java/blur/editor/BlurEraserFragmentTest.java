/*
 * Drives the blur brush screen through MainActivity on a 360 by 270 blue photo: open() starts the
 * activity, taps the blur button and keeps the shown fragment. One test checks erase and restore
 * strokes, undo, the toggle and zoom; the other checks that after a tab switch one size and one
 * hardness callback are skipped, so values saved meanwhile survive.
 */
package blur.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import collage.garden.photo.editor.AppTest;
import collage.garden.photo.editor.MainActivity;
import collage.garden.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurEraserFragmentTest {
    MainActivity activity;
    BlurEraserFragment brush;

    void open() {
        this.activity = AppTest.startWithPhoto(AppTest.solid(360, 270, Color.BLUE));
        AppTest.click(this.activity, R.id.main_blur);
        this.brush = (BlurEraserFragment) AppTest.screen(this.activity);
    }

    /** A stroke across the middle of the drawing area; returns the alpha of the mask at its centre. */
    int stroke(BlurPaintView view) {
        View area = this.activity.findViewById(R.id.linear);
        // The drag runs from 20 px inside the left edge to 20 px inside the right edge along the
        // middle row, so it crosses the centre probed below.
        AppTest.drag(area, 20, area.getHeight() / 2f, area.getWidth() - 20, area.getHeight() / 2f);
        return centre(view);
    }

    static int centre(BlurPaintView view) {
        // (180, 135) is the centre of the 360 by 270 photo, so this assumes the mask has the
        // photo's size.
        return Color.alpha(view.getMaskBitmap().getPixel(180, 135));
    }

    static int shown(View view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void strokesEraseRestoreUndoAndZoomMovesInstead() {
        open();
        ViewGroup area = this.activity.findViewById(R.id.linear);
        // The paint view is taken as the area's last child.
        BlurPaintView view = (BlurPaintView) area.getChildAt(area.getChildCount() - 1);
        View undo = this.activity.findViewById(R.id.btn_undo);
        assertFalse(undo.isEnabled());
        ((SeekBar) this.activity.findViewById(R.id.seekbar_hardness)).setProgress(100);
        // Erase is the starting mode: the stroke clears the mask centre to alpha 0 and enables
        // undo.
        assertEquals(0, stroke(view));
        assertTrue(undo.isEnabled());
        int normal = shown(view);
        AppTest.click(this.activity, R.id.btn_toggle);
        assertNotEquals(normal, shown(view));
        AppTest.click(this.activity, R.id.btn_toggle);

        AppTest.click(this.activity, R.id.radio_restore);
        assertEquals(255, stroke(view));
        // Restoring brings back the photo's blue pixel, not only its alpha.
        assertEquals(Color.BLUE, view.getMaskBitmap().getPixel(180, 135));
        // Each undo steps back one stroke, first to the erased 0 and then to the untouched 255,
        // after which undo is disabled.
        AppTest.click(undo);
        assertEquals(0, centre(view));
        AppTest.click(undo);
        assertEquals(255, centre(view));
        assertFalse(undo.isEnabled());

        AppTest.click(this.activity, R.id.radio_erase);
        AppTest.click(this.activity, R.id.toggle_zoom);
        // With zoom on, the drag moves the view instead of painting, so the mask stays at 255 and
        // no undo step is added.
        assertEquals(255, stroke(view));
        assertFalse(undo.isEnabled());
    }

    @Test
    public void tabSwitchSkipsOneSizeAndOneHardnessCallback() {
        open();
        SharedPreferences settings = this.activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        AppTest.click(this.brush.tabLayout.getChildAt(1));
        assertNotNull(this.activity.findViewById(R.id.seekbar_blur_cut));
        assertTrue(this.brush.ignoreStrokeEvent && this.brush.ignoreBlurEvent);
        // The preferences are written directly so the test can see whether the pending callbacks
        // overwrite them.
        settings.edit().putInt("size", 77).putInt("hardness", 66).commit();

        AppTest.click(this.brush.tabLayout.getChildAt(0));
        // Returning to the first tab uses up the one skipped callback of each kind, so 77 and 66
        // stay.
        assertFalse(this.brush.ignoreStrokeEvent || this.brush.ignoreBlurEvent);
        assertEquals(77, settings.getInt("size", 0));
        assertEquals(66, settings.getInt("hardness", 0));
        ((SeekBar) this.activity.findViewById(R.id.seekbar_size)).setProgress(30);
        assertEquals(30, settings.getInt("size", 0));
    }
}
