/*
 * Opens the main screen with a plain white photo, shows the frame strip and checks that clicking a
 * frame moves the single selection to it, reading the selection state of every strip child after
 * each click.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ViewGroup;

import collage.garden.photo.editor.AppTest;
import collage.garden.photo.editor.MainActivity;
import collage.garden.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameAdapterTest {
    /**
     * Gives one character per child, 'x' if selected and '-' if not, so "--x--" means only the
     * third of five frames is selected.
     */
    static String selection(ViewGroup strip) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            marks.append(strip.getChildAt(i).isSelected() ? 'x' : '-');
        }
        return marks.toString();
    }

    @Test
    public void oneFrameIsSelectedAtATime() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(100, 100, Color.WHITE));
        AppTest.click(activity, R.id.main_frames);
        ViewGroup strip = activity.findViewById(R.id.frame_strip);
        // On opening, the first of the strip's five frames is already selected.
        assertEquals("x----", selection(strip));
        // Clicking another frame must clear the previous selection, not add to it.
        AppTest.click(strip.getChildAt(2));
        assertEquals("--x--", selection(strip));
        AppTest.click(strip.getChildAt(1));
        assertEquals("-x---", selection(strip));
    }
}
