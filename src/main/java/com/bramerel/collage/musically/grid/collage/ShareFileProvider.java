/*
 * Turns a file into a content Uri whose path is the file's absolute path, and turns it back in
 * openFile and query by reading uri.getPath(), so getUri and those two methods must agree on that
 * mapping. The provider only serves reads: openFile gives a read-only descriptor, query answers
 * the name and size that a receiving app asks for, and insert, delete and update change nothing,
 * returning null or zero.
 */
package com.bramerel.collage.musically.grid.collage;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves a saved picture read-only to the app it is shared with, under
 * content://&lt;package&gt;.share/&lt;absolute path&gt;. Not exported: other apps read only what
 * the share intent grants them.
 */
public class ShareFileProvider extends ContentProvider {

    static Uri getUri(Context context, File file) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getPackageName() + ".share")
                .path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored, so a request to write still gets a read-only descriptor; a
        // file that can't be opened throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = new File(uri.getPath());
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // Projection, selection and sort order are ignored: the single row always has both
        // columns, and File.length() gives 0 for a missing file.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports JPEG, whatever the file's extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
