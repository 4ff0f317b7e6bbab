/*
 * Tests for the photo effects screen. They use a 64 x 64 synthetic picture and judge the output
 * with pixel statistics. Each adjustment slider must move its own measure by more than 5. Neutral
 * parameters must give back the exact photo, a paid filter is refused, and the panel's cancel and
 * apply behave as expected. Every filter must give a distinct result, and the parameters must
 * survive a Parcel. Rendering can run after a call returns, so each test calls AppTest.settle
 * before reading fullBitmap.
 */
package com.bramerel.collage.musically.grid.squareartlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import base.editor.common.lib.core.tilt.TiltSettings;
import collage.garden.photo.editor.AppTest;
import collage.garden.photo.editor.MainActivity;
import collage.garden.photo.editor.R;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;

import java.util.function.Consumer;
import java.util.function.ToDoubleBiFunction;
import java.util.function.ToDoubleFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectFragmentTest {
    /** A colour gradient with a 4-pixel checker over it, so edges, lightness and colour all vary. */
    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // The checker offset flips every 4 pixels: (0,0) gets +25, giving rgb(65, 55,
                // 145), and (4,0) gets -25, giving rgb(27, 5, 95). Every channel stays within
                // 0..255.
                int d = (x / 4 + y / 4) % 2 == 0 ? 25 : -25;
                picture.setPixel(x, y, Color.rgb(40 + x * 3 + d, 30 + y * 3 + d, 120 + d));
            }
        }
        return picture;
    }

    EffectFragment open() {
        MainActivity activity = AppTest.startWithPhoto(picture());
        AppTest.click(activity, R.id.main_effects);
        return (EffectFragment) AppTest.screen(activity);
    }

    /**
     * Using the fragment's own luminance keeps these measures on the same scale as its code.
     */
    static double lum(int c) {
        return EffectFragment.luminance(c);
    }

    static int[] pixels(Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        // Pixels come out row by row, so index y * width + x holds pixel (x, y).
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return pixels;
    }

    /** The mean over the pixels of f(pixel, next pixel). */
    static double mean(Bitmap b, ToDoubleBiFunction<Integer, Integer> f) {
        // Pairs run across row ends as well, so the last pixel of a row is paired with the first
        // of the next. The 4096 pixels give 4095 pairs.
        int[] p = pixels(b);
        double sum = 0;
        for (int i = 0; i < p.length - 1; i++) {
            sum += f.applyAsDouble(p[i], p[i + 1]);
        }
        return sum / (p.length - 1);
    }

    /**
     * Sums the absolute differences of the blue, green and red bytes (shifts 0, 8, 16), ignoring
     * alpha, then averages per pixel. A pixel off by 10 in red only adds 10, and the largest
     * per-pixel value is 765. Both bitmaps must be the same size.
     */
    static double diff(Bitmap a, Bitmap b) {
        int[] p = pixels(a);
        int[] q = pixels(b);
        double sum = 0;
        for (int i = 0; i < p.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                sum += Math.abs((p[i] >> shift & 0xFF) - (q[i] >> shift & 0xFF));
            }
        }
        return sum / p.length;
    }

    @Test
    public void paidItemIsRefused() {
        EffectFragment f = open();
        AppTest.click(f.getView(), R.id.button_fx);
        ViewGroup list = f.getView().findViewById(R.id.filter_RecyclerView);
        // Tapping the child at freeCount + 1 must show the buy_pro toast and leave both the list
        // selection and params.filterIndex at 0.
        AppTest.click(list.getChildAt(f.filterAdapter.freeCount + 1));
        assertEquals(f.getString(R.string.buy_pro), ShadowToast.getTextOfLatestToast());
        assertEquals(0, f.filterAdapter.current());
        assertEquals(0, f.params.filterIndex);
        f.refreshPreview();
        AppTest.settle();
        // A diff of exactly 0 means the refused filter left the render identical to the input.
        assertEquals(0, diff(f.fullBitmap, picture()), 0);
    }

    /** Renders with one slider set and checks that the measure rose. */
    static void raises(EffectFragment f, Consumer<EffectParameters> slider, ToDoubleFunction<Bitmap> measure) {
        // Fresh parameters each time mean only the one slider differs from neutral, so earlier
        // calls do not carry over.
        EffectParameters p = new EffectParameters();
        slider.accept(p);
        f.setEffectParameters(p);
        AppTest.settle();
        assertTrue(measure.applyAsDouble(f.fullBitmap) > measure.applyAsDouble(picture()) + 5);
    }

    @Test
    public void eachAdjustmentMovesItsWayAndNeutralKeepsThePhoto() {
        EffectFragment f = open();
        // Each measure is a mean over pixel pairs. spread is the distance from mid grey 128, edges
        // is the lightness jump to the next pixel, warm is red minus blue, magenta is red plus
        // blue minus twice green, and colour is the largest channel minus the smallest.
        ToDoubleFunction<Bitmap> light = b -> mean(b, (c, n) -> lum(c));
        ToDoubleFunction<Bitmap> spread = b -> mean(b, (c, n) -> Math.abs(lum(c) - 128));
        ToDoubleFunction<Bitmap> edges = b -> mean(b, (c, n) -> Math.abs(lum(c) - lum(n)));
        ToDoubleFunction<Bitmap> warm = b -> mean(b, (c, n) -> Color.red(c) - Color.blue(c));
        ToDoubleFunction<Bitmap> magenta = b -> mean(b, (c, n) -> Color.red(c) + Color.blue(c) - 2 * Color.green(c));
        ToDoubleFunction<Bitmap> colour = b -> mean(b, (c, n) -> Math.max(Color.red(c), Math.max(Color.green(c),
                Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))));
        // the bright corner (bottom right) and the dark one (top left)
        ToDoubleFunction<Bitmap> highs = b -> lum(b.getPixel(60, 60));
        ToDoubleFunction<Bitmap> lows = b -> lum(b.getPixel(1, 1));
        raises(f, p -> p.setBrightness(100), light);
        raises(f, p -> p.setContrast(100), spread);
        raises(f, p -> p.setTemperature(100), warm);
        raises(f, p -> p.setSaturation(100), colour);
        raises(f, p -> p.setTint(100), magenta);
        raises(f, p -> p.setSharpen(100), edges);
        // Blur should lower the edge measure, so its negation is what must rise.
        raises(f, p -> p.setBlur(100), b -> -edges.applyAsDouble(b));
        raises(f, p -> p.setHighlights(100), highs);
        raises(f, p -> p.setShadows(100), lows);
        // Going back to all-default parameters must reproduce the photo exactly.
        f.setEffectParameters(new EffectParameters());
        AppTest.settle();
        assertEquals(0, diff(f.fullBitmap, picture()), 0);
    }

    @Test
    public void cancelRestoresTheValuesFromBeforeThePanel() {
        EffectFragment f = open();
        View view = f.getView();
        AppTest.click(view, R.id.button_brightness);
        // The new value is rendered by calling the listener's stop-tracking hook, as when a drag
        // ends, after setting the progress.
        f.seekBar.setProgress(90);
        f.seekBarListener.onStopTrackingTouch(f.seekBar);
        AppTest.settle();
        assertTrue(diff(f.fullBitmap, picture()) > 20);
        // Cancel must restore the brightness of 50 from before the panel opened, along with the
        // exact photo.
        AppTest.click(view, R.id.button_lib_cancel);
        assertEquals(50, f.params.brightness());
        assertEquals(0, diff(f.fullBitmap, picture()), 0);

        // A host's apply keeps the panel's values, and its cancel restores them as the button does.
        AppTest.click(view, R.id.button_brightness);
        f.seekBar.setProgress(90);
        // After onApply keeps 90, the panel is opened again, so the later onCancel restores 90
        // rather than the original 50.
        f.onApply();
        assertEquals(90, f.params.brightness());
        AppTest.click(view, R.id.button_brightness);
        f.seekBar.setProgress(20);
        f.onCancel();
        assertEquals(90, f.params.brightness());
    }

    @Test
    public void everyFilterLooksDifferent() {
        // The static paints are prepared here because the filters run through static calls with no
        // fragment opened.
        EffectFragment.initPaints();
        Bitmap[] results = new Bitmap[EffectConfig.filterThumbResIds.length];
        results[0] = picture();
        for (int id = 1; id < results.length; id++) {
            results[id] = picture();
            // Ids 1 to 33 go through applyEffect, and higher ids go to LightFilterHelper at index
            // id - 34, so id 34 is light filter 0. Result 0 is the untouched picture, and each
            // result must differ from all earlier ones by more than 6 per pixel.
            if (id <= 33) {
                EffectFragment.applyEffect(id, results[id]);
            } else {
                new LightFilterHelper(RuntimeEnvironment.getApplication()).apply(results[id], id - 34);
            }
            for (int other = 0; other < id; other++) {
                assertTrue(id + " looks like " + other, diff(results[id], results[other]) > 6);
            }
        }
    }

    @Test
    public void parametersAndTiltSettingsSurviveAParcel() {
        EffectParameters p = new EffectParameters();
        p.filterIndex = 3;
        p.menuIndex = 6;
        p.setBlur(30);
        p.setTint(80);
        p.tiltSettings.type = TiltSettings.Type.BAND;
        p.tiltSettings.x = 0.3f;
        p.tiltSettings.angle = 40;
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Reading must start from the beginning of what was just written.
        parcel.setDataPosition(0);
        EffectParameters q = EffectParameters.CREATOR.createFromParcel(parcel);
        // The copy must equal the original under differsFrom, yet still differ from defaults, so
        // the check is not trivially true.
        assertFalse(q.differsFrom(p));
        assertTrue(q.differsFrom(new EffectParameters()));
        assertEquals(6, q.menuIndex);
        // The blur fields blurIndex and radius must come back as well.
        assertEquals(p.blurIndex, q.blurIndex);
        assertEquals(p.radius, q.radius, 0);
        assertEquals(TiltSettings.Type.BAND, q.tiltSettings.type);
        assertEquals(40, q.tiltSettings.angle, 0);
    }
}
