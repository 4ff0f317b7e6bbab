/*
 * Checks the collection screen that lists pictures saved to the media store, opened from
 * main_collection into the rcv_collection grid. One test saves two pictures and checks they are
 * listed newest first. The other swaps in a provider that records every cursor it hands out, then
 * checks that each listing closed its cursor.
 */
package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.gallery.CollectionFragmentTest;
import host.media.MediaStoreProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobTest {
    @Test
    public void savedPicturesAreListedNewestFirst() throws Exception {
        MainActivity activity = AppTest.startWithPhoto(AppTest.solid(200, 100, Color.RED));
        AppTest.save(activity);
        Thread.sleep(1100); // the media store keeps dates in whole seconds
        AppTest.openPhoto(activity, AppTest.solid(200, 100, Color.BLUE));
        AppTest.save(activity);

        AppTest.click(activity, R.id.main_collection);
        ViewGroup grid = activity.findViewById(R.id.rcv_collection);
        // Only the two pictures saved in this test are expected in the grid.
        assertEquals(2, grid.getChildCount());
        // The blue picture was saved second, so it must be the first child and the red one the
        // second.
        CollectionFragmentTest.assertShows(Color.BLUE, (ImageView) grid.getChildAt(0).findViewById(R.id.item_collection_thumbnail));
        CollectionFragmentTest.assertShows(Color.RED, (ImageView) grid.getChildAt(1).findViewById(R.id.item_collection_thumbnail));
    }

    /** The media store, keeping each cursor that it hands out. */
    public static class CursorKeeper extends MediaStoreProvider {
        /**
         * The list is static so the test can read it without a reference to the provider instance
         * Robolectric creates. It is never cleared.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void eachListingClosesItsCursor() {
        MainActivity activity = AppTest.start();
        // This is registered after start(), so it replaces the plain media store for the "media"
        // authority and records only the queries made from here on.
        Robolectric.setupContentProvider(CursorKeeper.class, "media");
        AppTest.click(activity, R.id.main_collection);
        // The first listing is closed so that the second click opens a new listing and runs a new
        // query.
        activity.closeScreen();
        AppTest.openPhoto(activity, AppTest.solid(200, 100, Color.RED));
        AppTest.save(activity);
        AppTest.click(activity, R.id.main_collection);
        // Three cursors are expected: one for each opening of the collection and one from
        // AppTest.save reading back the newest picture.
        assertEquals(3, CursorKeeper.cursors.size());
        for (Cursor cursor : CursorKeeper.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
