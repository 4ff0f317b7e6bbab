/*
 * Checks the text tool. openEditor opens a TextEditorFragment from main_text, and after the tests
 * fill in its panels and press OK, the result appears as a CanvasTextView child of photo_area
 * whose TextData holds the text, the paint and the position. Tests then check rendering by drawing
 * photo_area or saving, touching the text to reopen the editor, dragging to move it, and refusing
 * empty text.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.bramerel.collage.musically.grid.canvas.CanvasTextView;
import com.bramerel.collage.musically.grid.canvas.FontCatalog;
import com.bramerel.collage.musically.grid.canvas.TextAlignHelper;
import com.bramerel.collage.musically.grid.canvas.TextData;
import com.bramerel.collage.musically.grid.canvas.TextEditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextJobTest {
    static View openEditor(MainActivity activity) {
        AppTest.click(activity, R.id.main_text);
        return AppTest.screen(activity).getView();
    }

    /**
     * Returns the single CanvasTextView in photo_area, or null when there is none. Asserting null
     * before each assignment fails the test if a second one is found.
     */
    static CanvasTextView onlyText(MainActivity activity) {
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.photo_area);
        CanvasTextView found = null;
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof CanvasTextView) {
                assertNull(found);
                found = (CanvasTextView) area.getChildAt(i);
            }
        }
        return found;
    }

    @Test
    public void newTextIsPlacedInItsFontColourBackgroundAndAlignment() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(400, 400, Color.BLACK));
        View root = openEditor(activity);
        ((EditText) root.findViewById(R.id.text_lib_edittext)).setText("Hi");
        AppTest.click(root, R.id.text_lib_font);
        GridView fonts = (GridView) root.findViewById(R.id.gridview_font);
        // The font grid lists every name in FontCatalog.fontNames, one item each.
        assertEquals(FontCatalog.fontNames.length, fonts.getAdapter().getCount());
        // A null view with position 1 selects the second font, the same one checked below as
        // fontNames[1].
        fonts.performItemClick(null, 1, 0);
        AppTest.click(root, R.id.text_lib_color);
        ((GridView) root.findViewById(R.id.gridViewColor)).performItemClick(null, 1, 0);
        AppTest.click(root, R.id.text_lib_bg_color);
        GridView backgrounds = (GridView) root.findViewById(R.id.gridViewBackgroundColor);
        // The colour at position 49 is read before it is picked so the drawing can be compared
        // with it.
        int cyan = (Integer) backgrounds.getItemAtPosition(49);
        backgrounds.performItemClick(null, 49, 0);
        ((SeekBar) root.findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(128);
        // One click on align must move the alignment to value 1, as asserted below.
        AppTest.click(root, R.id.text_lib_align);
        AppTest.click(root, R.id.text_lib_ok);

        assertNull(AppTest.screen(activity));
        TextData data = onlyText(activity).getData();
        assertEquals("Hi", data.text);
        // Position 1 of the text colour grid must give Color.RED.
        assertEquals(Color.RED, data.textPaint.getColor());
        assertEquals(FontCatalog.fontNames[1], data.getFontName());
        assertNotNull(data.textPaint.getTypeface());
        assertEquals(1, TextAlignHelper.getAlignment(data.textPaint));

        View area = activity.findViewById(R.id.photo_area);
        Bitmap shot = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(shot));
        // A point 2 pixels inside the top-left corner of the text block falls on the background
        // box rather than on a glyph.
        int corner = shot.getPixel((int) data.x + 2, (int) data.y + 2);
        // At opacity 128 of 255 over the black photo, the background shows about half its green.
        // For example, a green of 200 would read about 100, within 2.
        assertEquals(Color.green(cyan) / 2, Color.green(corner), 2);
        // Red stays 0, since the chosen background colour has none and neither does the black
        // photo beneath it.
        assertEquals(0, Color.red(corner));
        // The shot is the area's own size, so brightIn uses a scale of 1 here and counts the red
        // glyph pixels.
        assertTrue(brightIn(shot, area, data) > 20);
    }

    @Test
    public void touchedTextReopensTheEditorAndOkChangesIt() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(400, 400, Color.BLACK));
        CanvasTextView text = addText(activity);
        assertSame(text, onlyText(activity));
        View area = activity.findViewById(R.id.photo_area);

        // A tap at (1, 1), away from the text, must not open the editor.
        AppTest.drag(area, 1, 1, 1, 1);
        assertNull(AppTest.screen(activity));
        TextData data = text.getData();
        // A tap 5 pixels inside the text's top-left corner reopens the editor, filled in with the
        // text's current words.
        AppTest.drag(area, data.x + 5, data.y + 5, data.x + 5, data.y + 5);
        View root = AppTest.screen(activity).getView();
        EditText edit = (EditText) root.findViewById(R.id.text_lib_edittext);
        assertEquals("Hi", edit.getText().toString());
        edit.setText("Bye");
        AppTest.click(root, R.id.text_lib_ok);

        assertNull(AppTest.screen(activity));
        // OK changes the same view in place instead of adding a new one.
        assertSame(text, onlyText(activity));
        assertEquals("Bye", text.getData().text);
    }

    static CanvasTextView addText(MainActivity activity) {
        View root = openEditor(activity);
        ((EditText) root.findViewById(R.id.text_lib_edittext)).setText("Hi");
        AppTest.click(root, R.id.text_lib_ok);
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.photo_area);
        // The newest text is expected as the last child of photo_area.
        return (CanvasTextView) area.getChildAt(area.getChildCount() - 1);
    }

    /** How many pixels of the saved picture are bright within the text's block. */
    static int brightIn(Bitmap saved, View area, TextData data) {
        // Maps view coordinates to saved pixel coordinates. For example, a 400-wide picture shown
        // in an 800-wide area gives 0.5, so a text at x = 100 starts at pixel 50.
        float scale = saved.getWidth() / (float) area.getWidth();
        int bright = 0;
        // The block spans the measured width of "Hi" and one font spacing of height, both scaled
        // the same way.
        for (int x = (int) (data.x * scale); x < (data.x + data.textPaint.measureText("Hi")) * scale; x++) {
            for (int y = (int) (data.y * scale); y < (data.y + data.textPaint.getFontSpacing()) * scale; y++) {
                // Pixels outside the bitmap are skipped rather than read, and only red above 200
                // counts, since the text is red on black.
                bright += x >= 0 && y >= 0 && x < saved.getWidth() && y < saved.getHeight()
                        && Color.red(saved.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        return bright;
    }

    @Test
    public void newTextOnAWidePhotoStartsOnThePhoto() {
        // A 600×60 photo fills only a thin band of the area, so the text must be placed on that
        // band to leave over 100 bright pixels in the saved picture.
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(600, 60, Color.BLACK));
        TextData data = addText(activity).getData();
        assertTrue(brightIn(AppTest.save(activity), activity.findViewById(R.id.photo_area), data) > 100);
    }

    @Test
    public void draggedTextMovesWithoutOpeningTheEditor() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(400, 400, Color.BLACK));
        TextData first = addText(activity).getData();
        // The second text is expected to start at the same y as the first, which the check below
        // relies on.
        TextData second = addText(activity).getData();
        View area = activity.findViewById(R.id.photo_area);
        // Starting 5 pixels inside the second text, the drag moves it 100 pixels down.
        AppTest.drag(area, second.x + 5, second.y + 5, second.x + 5, second.y + 105);
        // A drag must move the text without reopening the editor.
        assertNull(AppTest.screen(activity));
        // Moved by the 100-pixel drag, the second text lies 100 below the first, within 1.
        assertEquals(first.y + 100, second.y, 1);
        Bitmap saved = AppTest.save(activity);
        // Both texts must show in the saved picture, at their own positions.
        assertTrue(brightIn(saved, area, first) > 100);
        assertTrue(brightIn(saved, area, second) > 100);
    }

    @Test
    public void okWithEmptyTextIsRefused() {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(400, 400, Color.BLACK));
        View root = openEditor(activity);
        // OK with no text entered is refused: a toast shows, the editor stays open and no text is
        // added.
        AppTest.click(root, R.id.text_lib_ok);
        assertEquals(activity.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        assertTrue(AppTest.screen(activity) instanceof TextEditorFragment);
        assertNull(onlyText(activity));
    }
}
