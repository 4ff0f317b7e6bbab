/*
 * Lists the app's saved images from MediaStore in a two-column grid with an ad area, opens a
 * full-screen pager on tap, and shares or deletes images on request. Each onResume saves the
 * grid's scroll state, rebuilds imageGroups from a fresh query, and installs a new
 * CollectionAdapter over the first group's items. It then posts a runnable that restores the saved
 * scroll state. The adapter and openFullscreen share one items list, so a deletion through
 * removeItem shifts positions in both. Back presses close a visible FullscreenFragment first and
 * reach the OnBackListener only otherwise.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import collage.garden.photo.editor.R;
import shared.library.base.core.modules.ads.AdConfig;
import shared.library.base.core.modules.ads.AdHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends android.support.v4.app.Fragment {
    /**
     * Set in onAttach and used for content queries, for building gallery items and for the share
     * Uri.
     */
    Activity activity;
    CollectionAdapter collectionAdapter;
    private RecyclerView recyclerView;
    /**
     * Number of grid columns. It is passed to both the layout manager and the spacing decoration
     * so the two agree.
     */
    private int CELL_COUNT = 2;
    /**
     * After loadImages this holds one group per MediaStore bucket, in query order, followed by one
     * final summary group.
     */
    List<ImageGroup> imageGroups;
    private LinearLayout adContainer;
    private AdHelper adHelper = new AdHelper();
    private GridLayoutManager layoutManager;
    /**
     * Built once in onCreateView with the message and the cancel button. Each delete request
     * replaces its positive button.
     */
    private android.support.v7.app.AlertDialog.Builder dialogBuilder;
    private android.support.v7.app.AlertDialog deleteDialog;
    OnBackListener backListener;
    View backButton;
    View.OnClickListener backClickListener = new BackClickListener();
    /**
     * Layout manager state saved at the start of onResume and restored by ScrollRestoreRunnable
     * once the new adapter is in place.
     */
    Parcelable scrollState;

    public interface OnBackListener {
        void onBack();
    }

    public CollectionFragment() {
    }

    /**
     * Posted to the RecyclerView so that it runs after setupAdapter has swapped the adapter. Only
     * then can restoring the old state move the grid back to where it was.
     */
    class ScrollRestoreRunnable implements Runnable {
        @Override
        public void run() {
            if (scrollState != null) {
                layoutManager
                        .onRestoreInstanceState(scrollState);
            }
        }

    }

    class CollectionActionHandler implements CollectionAdapter.CollectionActionListener {
        @Override
        public void onItemClick(View v, int position) {
            openFullscreen(position);
        }

        @Override
        public void onShare(View v, int position, String path) {
            // Any exception while building the intent or starting the chooser is caught and
            // reported with a toast. This includes the case where no app can handle the intent.
            try {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.setType("image/jpeg");
                // With a null path nothing is started and no toast is shown.
                if (path != null) {
                    File imageFileToShare = new File(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // setFlags replaces the whole flag set, so on API 24 and above the intent
                        // carries only FLAG_GRANT_READ_URI_PERMISSION.
                        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    sharingIntent.putExtra(Intent.EXTRA_STREAM, com.bramerel.collage.musically.grid.collage.CollageUtils.getUriForFile(activity, imageFileToShare, false));
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                }
            } catch (Exception ignore) {
                Toast.makeText(CollectionFragment.this.getActivity(), CollectionFragment.this.getString(R.string.no_share_intent), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDelete(View v, final int position, final String path) {
            // The positive button is set again on every request so that its listener captures this
            // call's position and path. The shared builder would otherwise keep the listener from
            // the previous request.
            dialogBuilder.setPositiveButton(R.string.collage_lib_context_button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File file = new File(path);
                    // If the file no longer exists, neither the MediaStore row nor the list entry
                    // is removed, and the dialog simply closes.
                    if (file.exists()) {
                        deleteFileFromMediaStore(getActivity().getContentResolver(), file);
                        // removeItem changes the list owned by imageGroups.get(0), so a
                        // full-screen view opened later also sees the removal.
                        collectionAdapter.removeItem(position);
                        collectionAdapter.notifyDataSetChanged();
                    }
                }
            });

            deleteDialog = dialogBuilder.create();
            deleteDialog.show();
        }
    }

    /**
     * Removes the file's row from the external Files table by matching the _data column. The
     * canonical path is tried first, and the absolute path is used instead if resolving the
     * canonical path throws. The returned row count decides whether a second try is made.
     */
    private void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int deleteCount = contentResolver.delete(uri, "_data=?", new String[]{canonicalPath});
        // The row may be stored under the absolute path rather than the canonical one
        if (deleteCount == 0) {
            String absolutePath = file.getAbsolutePath();
            // The second delete is skipped when both paths are the same string, because that query
            // just removed nothing.
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the adapter is replaced. The scroll is restored only when the grid was
        // scrolled past its first item.
        int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        if (layoutManager != null) {
            try {
                scrollState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {

            }
        }
        // loadImages has to run before setupAdapter, which reads imageGroups.get(0).
        loadImages();
        setupAdapter();
        if (imageGroups != null && firstVisiblePosition > 0 && recyclerView != null) {
            recyclerView.post(new ScrollRestoreRunnable());
        }
        collectionAdapter.notifyDataSetChanged();
        if (adHelper != null) {
            adHelper.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adHelper != null) {
            adHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adHelper != null) {
            adHelper.pause();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything built here is needed later: the dialog builder by onDelete, and the layout
        // manager and RecyclerView by onResume, which the fragment lifecycle always calls after
        // onCreateView.
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.collage_lib_delete_message);
        dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        backButton = view.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(backClickListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_collection);
        layoutManager = new GridLayoutManager(getActivity(), CELL_COUNT);
        // Leaves 10 dp between cells, converted to pixels by dpToPx.
        recyclerView.addItemDecoration(new GridSpacingDecoration(CELL_COUNT, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        adContainer = (LinearLayout) view.findViewById(R.id.ll_collection_sp);
        adHelper.setup(getActivity(), adContainer, 1, AdConfig.load(getActivity()));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set from getActivity() rather than from the parameter.
        this.activity = getActivity();
    }

    public void setOnBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Converts density-independent pixels using the display density and rounds the result. For
     * example, 10 dp is 20 px at density 2.0 and 15 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics()));
    }

    // Groups the images by bucket; a final extra group holds one summary item per bucket.
    private boolean loadImages() {
        String name = "";
        int bucketId;
        this.imageGroups = new ArrayList<ImageGroup>();
        List<Integer> allBucketIds = new ArrayList<Integer>();
        String[] projection;
        ContentResolver contentResolver = activity.getContentResolver();
        Cursor cursor;
        projection = new String[]{MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.DATA};
        // Selects only images whose _data path contains the R.string.directory text, newest
        // modification first, so the first row of each bucket is that bucket's most recent image.
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "_data like ? ",
                new String[]{"%" + getString(R.string.directory) + "%"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // With no cursor or no rows, imageGroups is still empty, so both loops do nothing. The
        // result is a single summary group with an empty item list, and setupAdapter then shows an
        // empty grid. Both paths of this method return true.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            List<GalleryItem> summaryItems = new ArrayList<GalleryItem>();
            for (int i = 0; i < this.imageGroups.size(); i++) {
                summaryItems.add(new GalleryItem(activity, this.imageGroups.get(i).name,
                        this.imageGroups.get(i).imageIds.size(),
                        true,
                        this.imageGroups.get(i).coverImageId,
                        this.imageGroups.get(i).orientations.get(0)));
            }
            this.imageGroups.add(new ImageGroup());
            this.imageGroups.get(this.imageGroups.size() - 1).items = summaryItems;
            for (int i = 0; i < this.imageGroups.size() - 1; i++) {
                this.imageGroups.get(i).items = buildItems(i);
            }
            return true;
        }

        int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        do {
            ImageGroup group = new ImageGroup();
            bucketId = cursor.getInt(bucketColumn);
            group.bucketId = bucketId;
            // allBucketIds and imageGroups are appended together, so a bucket's index in one is
            // its group's index in the other. The new ImageGroup built above is dropped when the
            // bucket is already known.
            if (allBucketIds.contains(group.bucketId)) {
                group = this.imageGroups.get(allBucketIds.indexOf(group.bucketId));
                group.imageIds.add(cursor.getLong(idColumn));
            } else {
                name = cursor.getString(nameColumn);
                allBucketIds.add(bucketId);
                group.name = name;
                // The first row seen for a bucket becomes its cover.
                group.coverImageId = cursor.getLong(idColumn);
                group.imageIds.add(group.coverImageId);
                this.imageGroups.add(group);
            }
            // imageIds, orientations and paths each gain one entry per row in both branches, which
            // keeps them parallel for buildItems. For example, rows in buckets A, B, A give group
            // A two entries in each list and group B one.
            group.orientations.add(cursor.getInt(orientationColumn));
            group.paths.add(cursor.getString(dataColumn));

        } while (cursor.moveToNext());
        cursor.close();

        // Builds one summary item per bucket from its name, image count, cover id and the cover's
        // orientation at index 0. For the A, B, A example, the summaries are A with 2 images and B
        // with 1.
        List<GalleryItem> summaryItems = new ArrayList<GalleryItem>();
        for (int i = 0; i < this.imageGroups.size(); i++) {
            summaryItems.add(new GalleryItem(activity, this.imageGroups.get(i).name,
                    this.imageGroups.get(i).imageIds.size(),
                    true,
                    this.imageGroups.get(i).coverImageId,
                    this.imageGroups.get(i).orientations.get(0)));
        }
        // The summary group is appended last so the bucket indices do not change. The loop stops
        // one short of it, so the summary group keeps its summary items.
        this.imageGroups.add(new ImageGroup());
        this.imageGroups.get(this.imageGroups.size() - 1).items = summaryItems;
        for (int i = 0; i < this.imageGroups.size() - 1; i++) {
            this.imageGroups.get(i).items = buildItems(i);
        }
        return true;
    }

    private void setupAdapter() {
        // loadImages always leaves at least the summary group, so index 0 is the first bucket, or
        // the empty summary group when the query found nothing.
        if (imageGroups.size() > 0) {
            collectionAdapter = new CollectionAdapter(getActivity(), imageGroups.get(0).items);
        } else {
            collectionAdapter = new CollectionAdapter(getActivity(), new ArrayList<GalleryItem>());
        }

        collectionAdapter.setActionListener(new CollectionActionHandler());
        recyclerView.setAdapter(collectionAdapter);
    }

    /**
     * Makes one non-summary GalleryItem per image of the group at index, pairing ids, orientations
     * and paths by position. Each item gets an empty name and a count of 0.
     */
    private List<GalleryItem> buildItems(int index) {
        List<GalleryItem> res = new ArrayList<GalleryItem>();
        final ImageGroup galleryGroup = imageGroups.get(index);
        List<Long> ids = galleryGroup.imageIds;
        List<Integer> orientations = galleryGroup.orientations;
        List<String> paths = galleryGroup.paths;
        for (int i = 0; i < ids.size(); i++) {
            res.add(new GalleryItem(activity, "", 0, false,
                    ids.get(i), orientations.get(i), paths.get(i)));

        }
        return res;
    }

    /**
     * Passes the same list the grid shows, so the tapped position opens the same image in the
     * pager. The cast holds because loadImages and buildItems create these lists as ArrayList.
     */
    private void openFullscreen(int position) {
        com.bramerel.collage.musically.grid.collage.FragmentHelper.showFullscreen(getActivity(),
                R.id.fml_collection_fullscreen,
                (ArrayList<GalleryItem>) imageGroups.get(0).items,
                position);
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gallery_header_back_button) {
                handleBack();
            }
        }
    }

    /**
     * Closes a visible full-screen fragment if there is one, and otherwise calls the back listener
     * when one is set. It returns true on every path, so callers always treat the back press as
     * handled.
     */
    boolean handleBack() {
        FullscreenFragment fullscreenFragment = com.bramerel.collage.musically.grid.collage.FragmentHelper.findFullscreen(getActivity());
        if (fullscreenFragment != null && fullscreenFragment.isVisible()) {
            fullscreenFragment.closeFragment();
        } else {
            if (this.backListener != null) {
                this.backListener.onBack();
            }
        }
        return true;
    }

    public boolean onBackPressed() {
        return handleBack();
    }
}
