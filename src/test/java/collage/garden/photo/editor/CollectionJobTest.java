package collage.garden.photo.editor;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.gallery.CollectionFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertEquals(2, grid.getChildCount());
        CollectionFragmentTest.assertShows(Color.BLUE, (ImageView) grid.getChildAt(0).findViewById(R.id.item_collection_thumbnail));
        CollectionFragmentTest.assertShows(Color.RED, (ImageView) grid.getChildAt(1).findViewById(R.id.item_collection_thumbnail));
    }
}
