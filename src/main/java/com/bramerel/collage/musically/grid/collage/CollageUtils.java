package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;

import java.io.File;

public class CollageUtils {

    /**
     * A size in the given TypedValue unit (e.g. COMPLEX_UNIT_DIP) as whole pixels of this screen.
     */
    public static int toPixels(Context context, int unit, float value) {
        return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    /**
     * A Uri of the file that another app can open: from N on a file:// Uri may not leave the app,
     * so it is served by ShareFileProvider (the caller grants read permission); before N the file
     * Uri itself. The flag is not read here (its callers pass false).
     */
    public static Uri getUriForFile(Activity activity, File file, boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ShareFileProvider.getUri(activity, file);
        }
        return Uri.fromFile(file);
    }
}
