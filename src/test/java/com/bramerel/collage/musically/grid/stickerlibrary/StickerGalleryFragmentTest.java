/*
 * Tests for the sticker gallery opened over a grey photo. The selection limit is 12 and counts
 * stickers already placed (setBaseCount), and a sticker can still be unpicked at the limit. The
 * category drawer shows new badges and switches the grid, and the menu button opens the drawer or
 * closes the gallery. open must run first, because it fills the shared fields used by the other
 * helpers.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import collage.garden.photo.editor.AppTest;
import collage.garden.photo.editor.MainActivity;
import collage.garden.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerGalleryFragmentTest {
    MainActivity activity;
    StickerGalleryFragment gallery;
    View root;
    GridView grid;

    void open() {
        activity = AppTest.startWithPhoto(AppTest.solid(300, 300, Color.GRAY));
        AppTest.click(activity, R.id.main_stickers);
        gallery = (StickerGalleryFragment) AppTest.screen(activity);
        root = gallery.getView();
        grid = (GridView) root.findViewById(R.id.gridView);
    }

    void tap(int i) {
        // The position and the id are both passed as the child index.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    String header() {
        return ((TextView) root.findViewById(R.id.textView_header)).getText().toString();
    }

    boolean badge(int i) {
        return grid.getChildAt(i).findViewById(R.id.image_view_item_selected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void limitCountsPlacedStickersAndStillAllowsUnpicking() {
        open();
        // A base of 10 plus two picks reaches the limit of 12.
        gallery.setBaseCount(10);
        tap(0);
        tap(1);
        assertEquals("12/12 stickers selected", header());
        // A third pick at the limit must show the limit dialog, leave that sticker unbadged and
        // keep the count at 12.
        tap(2);
        assertEquals(activity.getString(R.string.sticker_choose_limit, 12),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(badge(2));
        assertEquals("12/12 stickers selected", header());
        // Unpicking at the limit works and drops the count to 11, and the other pick stays badged.
        tap(1);
        assertFalse(badge(1));
        assertEquals("11/12 stickers selected", header());
        assertTrue(badge(0));
    }

    @Test
    public void categorySwitchShowsItsStickersAndMenuCancels() {
        open();
        DrawerLayout drawer = (DrawerLayout) root.findViewById(R.id.layout_gallery_fragment_drawer);
        // The drawer starts open when the gallery is shown.
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        ListView nav = (ListView) root.findViewById(R.id.sticker_nav_drawer);
        int badges = 0;
        for (int i = 0; i < gallery.navItems.length; i++) {
            // Navigation items start at adapter row 1, so item i is row i + 1. Exactly three of
            // them must show the new badge.
            View row = nav.getAdapter().getView(i + 1, null, nav);
            badges += row.findViewById(R.id.nav_list_new_badge).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, badges);
        tap(0);

        // Adapter row 4 is category 3, whose first sticker must lead the grid. idle lets the
        // drawer finish closing, and the earlier pick still counts as 1 after the switch.
        nav.performItemClick(null, 4, 0);
        AppTest.idle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(DefaultStickers.STICKER_IDS[3][0], ((StickerItem) grid.getAdapter().getItem(0)).resourceId);
        assertEquals("1/12 stickers selected", header());

        // With the drawer closed, the menu reopens it. Pressed again while open, it closes the
        // gallery without placing the picked sticker.
        AppTest.click(root, R.id.imb_fragment_sticker_menu);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        AppTest.click(root, R.id.imb_fragment_sticker_menu);
        assertNull(AppTest.screen(activity));
        assertEquals(0, countStickers());
    }

    @Test
    public void menuWithoutListenerClosesTheGallery() {
        open();
        gallery.setSelectionListener(null);
        AppTest.click(root, R.id.imb_fragment_sticker_menu);
        // With no selection listener set, the menu must still remove the gallery.
        assertFalse(gallery.isAdded());
    }

    /**
     * Counts only StickerView children of the photo area, ignoring the photo's other views.
     */
    int countStickers() {
        int count = 0;
        ViewGroup area = (ViewGroup) activity.findViewById(R.id.photo_area);
        for (int i = 0; i < area.getChildCount(); i++) {
            count += area.getChildAt(i) instanceof StickerView ? 1 : 0;
        }
        return count;
    }
}
