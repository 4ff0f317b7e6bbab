/*
 * Checks the sticker gallery and placed stickers. placeStickers opens the gallery over a grey
 * photo, picks the first count grid items and confirms. Tests then drive photo_area with drags and
 * a long press, reading the selection from selectedSticker and the placed stickers from
 * stickers().
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerJobTest {
    static MainActivity placeStickers(int count) {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(300, 300, Color.GRAY));
        AppTest.click(activity, R.id.main_stickers);
        View root = AppTest.screen(activity).getView();
        GridView grid = (GridView) root.findViewById(R.id.gridView);
        for (int i = 0; i < count; i++) {
            // Position and id are both i. The grid needs at least count laid-out children, or
            // getChildAt returns null.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        AppTest.click(root, R.id.sticker_gallery_ok);
        return activity;
    }

    @Test
    public void pickedStickersArePlacedDraggedAndSelected() {
        MainActivity activity = placeStickers(3);
        assertNull(AppTest.screen(activity));
        List<StickerView> stickers = activity.stickers();
        // The stickers are listed in picking order, so index 2, the last picked, is the one on
        // top.
        assertEquals(3, stickers.size());

        View area = activity.findViewById(R.id.photo_area);
        float x = area.getWidth() / 2f;
        float y = area.getHeight() / 2f;
        StickerView top = stickers.get(2);
        // All three are expected to start stacked over the area's centre, so a touch there reaches
        // the top one and the drag moves only it, 100 pixels right.
        AppTest.drag(area, x, y, x + 100, y);
        assertSame(top, activity.selectedSticker);
        // After the move the top sticker covers x + 100, its new centre, but not x − 40, 140
        // pixels to its left.
        assertTrue(top.containsPoint(x + 100, y));
        assertFalse(top.containsPoint(x - 40, y));
        // Where the top sticker was, a touch now reaches the one below it.
        AppTest.drag(area, x, y, x, y);
        // With the top sticker moved away, a tap at the old centre must select the next one down,
        // index 1.
        assertSame(stickers.get(1), activity.selectedSticker);
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() {
        MainActivity activity = placeStickers(1);
        View area = activity.findViewById(R.id.photo_area);

        // The negative button must leave the sticker in place.
        longPress(area).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTest.idle();
        assertEquals(1, activity.stickers().size());

        // Only the positive button deletes it, leaving none.
        longPress(area).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.idle();
        assertEquals(0, activity.stickers().size());
    }

    /**
     * Holds a finger at the area's centre for a second of looper time, long enough for the
     * platform's long-press timeout to fire, then lifts it. Returns the dialog that the long press
     * opened.
     */
    static AlertDialog longPress(View area) {
        long down = SystemClock.uptimeMillis();
        AppTest.touch(area, down, MotionEvent.ACTION_DOWN, area.getWidth() / 2f, area.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTest.touch(area, down, MotionEvent.ACTION_UP, area.getWidth() / 2f, area.getHeight() / 2f);
        AppTest.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
