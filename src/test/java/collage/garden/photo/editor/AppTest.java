package collage.garden.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import host.media.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives MainActivity as a user would: start, open a photo, click, drag, save. */
public final class AppTest {
    private AppTest() {
    }

    /** Background tasks run in place, so a render or a load is done once the looper idles. */
    public static MainActivity start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static MainActivity startWithPhoto(Bitmap bitmap) {
        MainActivity activity = start();
        openPhoto(activity, bitmap);
        return activity;
    }

    /** Answers Open's ACTION_GET_CONTENT request with a file holding the bitmap. */
    public static void openPhoto(MainActivity activity, Bitmap bitmap) {
        click(activity, R.id.main_open);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        try {
            File file = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper has due, including tasks posted with a delay of up to a second. */
    public static void settle() {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        idle();
    }

    public static Fragment screen(MainActivity activity) {
        return activity.screen;
    }

    /** A finger put down at (x0, y0) in the view's own coordinates, moved to (x1, y1) and lifted. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int step = 1; step <= 5; step++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5);
        }
        touch(view, down, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks Save and decodes the newest picture in the media store. */
    public static Bitmap save(MainActivity activity) {
        click(activity, R.id.main_save);
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            cursor.moveToFirst();
            return BitmapFactory.decodeFile(cursor.getString(0));
        }
    }
}
