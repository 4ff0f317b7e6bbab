/*
 * Holds the photo being edited and routes each main button to a screen fragment shown in one
 * container over it. openScreen puts a fragment in and remembers it in screen; each screen reports
 * back through a callback that hands its result to showPhoto or to a sticker and then calls
 * closeScreen. Texts and stickers are added as children of the photo area, which is sized to the
 * photo's fitted shape, and save redraws that area at the photo's own pixel size. One screen is
 * tracked at a time, and back presses go to it first.
 */
package collage.garden.photo.editor;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import blur.editor.BlurEraserFragment;
import com.bramerel.collage.musically.grid.canvas.CanvasTextView;
import com.bramerel.collage.musically.grid.canvas.DecorateData;
import com.bramerel.collage.musically.grid.canvas.DecorateView;
import com.bramerel.collage.musically.grid.canvas.TextData;
import com.bramerel.collage.musically.grid.canvas.TextEditorFragment;
import com.bramerel.collage.musically.grid.framelibrary.FrameAdapter;
import com.bramerel.collage.musically.grid.framelibrary.FrameItem;
import com.bramerel.collage.musically.grid.gallery.CollectionFragment;
import com.bramerel.collage.musically.grid.squareartlibrary.EffectFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerItem;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;
import crop.editor.CropEditorFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The editor's start: the photo with what is placed on it, a row of buttons, and a container into
 * which each button opens its screen over the photo.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Request code for the picture picker; onActivityResult ignores any other.
     */
    static final int REQUEST_PHOTO = 1;

    /**
     * Null until a picture has been opened; onButton lets only Open and Collection run without it.
     */
    Bitmap photo;
    /**
     * The sticker last touched; it may have been taken out of the photo area since, which onButton
     * checks through its parent.
     */
    StickerView selectedSticker;
    /**
     * The fragment now in the container, or null; openScreen replaces it and closeScreen clears
     * it.
     */
    Fragment screen;
    FrameLayout photoFrame;
    FrameLayout photoArea;
    ImageView photoView;
    ImageView frameOverlay;
    RecyclerView frameStrip;
    /**
     * Resource ids of the frames, read the first time the strip is shown and indexed like the
     * adapter's items.
     */
    int[] frameIds;

    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onButton(view.getId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.photoFrame = (FrameLayout) findViewById(R.id.photo_frame);
        this.photoArea = (FrameLayout) findViewById(R.id.photo_area);
        this.photoView = (ImageView) findViewById(R.id.photo);
        this.frameOverlay = (ImageView) findViewById(R.id.frame_overlay);
        this.frameStrip = (RecyclerView) findViewById(R.id.frame_strip);
        // All ten buttons share one listener, which passes the view id to onButton.
        int[] buttons = {R.id.main_open, R.id.main_effects, R.id.main_crop, R.id.main_blur, R.id.main_text,
                R.id.main_stickers, R.id.main_frames, R.id.main_erase, R.id.main_save, R.id.main_collection};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this.buttonListener);
        }
    }

    void onButton(int id) {
        if (id == R.id.main_open) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PHOTO);
        } else if (id == R.id.main_collection) {
            openCollection();
        } else if (this.photo == null) {
            toast(getString(R.string.open_photo_first));
        } else if (id == R.id.main_effects) {
            openEffects();
        } else if (id == R.id.main_crop) {
            openCrop();
        } else if (id == R.id.main_blur) {
            openBrush(BlurEraserFragment.newInstance("blur"), null);
        } else if (id == R.id.main_text) {
            openText(null);
        } else if (id == R.id.main_stickers) {
            openStickers();
        } else if (id == R.id.main_frames) {
            toggleFrames();
        } else if (id == R.id.main_erase) {
            // The eraser needs a selected sticker that is still attached to the photo area.
            if (this.selectedSticker == null || this.selectedSticker.getParent() == null) {
                toast(getString(R.string.select_sticker_first));
            } else {
                openBrush(BlurEraserFragment.newInstance("eraser_sticker"), this.selectedSticker);
            }
        } else if (id == R.id.main_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result without a content URI leaves the photo
        // unchanged.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        // The stream is closed by try-with-resources whether decoding succeeds or not.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            // Reported below like an unreadable picture.
        }
        if (bitmap == null) {
            // An unreadable picture is reported with the same message as a missing photo.
            toast(getString(R.string.open_photo_first));
        } else {
            showPhoto(bitmap);
        }
    }

    /**
     * Keeps a mutable copy, since the screens may recycle the bitmap they hand back, and sizes the
     * photo area to the photo fitted into the space above the buttons.
     */
    void showPhoto(Bitmap bitmap) {
        this.photo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.photoView.setImageBitmap(this.photo);
        // Fits the photo into the frame: a 4000×3000 photo in a 1080×1500 frame gives scale
        // min(0.27, 0.5) = 0.27, so the area becomes 1080×810, centred.
        float scale = Math.min(this.photoFrame.getWidth() / (float) this.photo.getWidth(),
                this.photoFrame.getHeight() / (float) this.photo.getHeight());
        this.photoArea.setLayoutParams(new FrameLayout.LayoutParams(Math.round(this.photo.getWidth() * scale),
                Math.round(this.photo.getHeight() * scale), Gravity.CENTER));
    }

    void openScreen(Fragment fragment) {
        this.screen = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing, rather than adding, keeps a single screen in the container.
        transaction.replace(R.id.screen_container, fragment, "screen");
        transaction.commit();
    }

    void closeScreen() {
        if (this.screen != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(this.screen);
            // Allowing state loss lets a screen be closed from its callbacks even after the
            // activity's state has been saved; with no screen open nothing happens.
            transaction.commitAllowingStateLoss();
            this.screen = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The effects screen gets the first chance at back; when its onBackPressed returns false,
        // the screen is closed here.
        if (this.screen instanceof EffectFragment) {
            if (!((EffectFragment) this.screen).onBackPressed()) {
                closeScreen();
            }
        } else if (this.screen instanceof CollectionFragment) {
            ((CollectionFragment) this.screen).onBackPressed();
        } else if (this.screen != null) {
            // Any other open screen closes on back, while the collection screen is left to handle
            // back itself.
            closeScreen();
        } else {
            // With no screen open, back does the activity's default.
            super.onBackPressed();
        }
    }

    void openCollection() {
        CollectionFragment collection = new CollectionFragment();
        collection.setOnBackListener(new CollectionFragment.OnBackListener() {
            @Override
            public void onBack() {
                closeScreen();
            }
        });
        openScreen(collection);
    }

    void openEffects() {
        EffectFragment effects = new EffectFragment();
        // The effects screen works on the current photo; its result goes through showPhoto, which
        // copies it, and this callback leaves the screen open.
        effects.setSourceBitmap(this.photo);
        effects.setCallback(new EffectFragment.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                showPhoto(bitmap);
            }
        });
        openScreen(effects);
    }

    void openCrop() {
        CropEditorFragment crop = new CropEditorFragment();
        crop.setBitmap(this.photo);
        crop.setListener(new CropEditorFragment.CropListener() {
            @Override
            public void onCancel() {
                closeScreen();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                // The listener gives edges, so width and height are their differences: left 100,
                // top 50, right 900, bottom 650 cut an 800×600 part. The new photo is shown before
                // the screen closes.
                showPhoto(Bitmap.createBitmap(photo, left, top, right - left, bottom - top));
                closeScreen();
            }
        });
        openScreen(crop);
    }

    /**
     * The blur brush edits the photo; with a sticker given, the eraser edits that sticker.
     */
    void openBrush(BlurEraserFragment brush, final StickerView sticker) {
        if (sticker == null) {
            brush.setBitmap(this.photo);
        } else {
            brush.setStickerView(sticker);
        }
        brush.setCallback(new BlurEraserFragment.EditCallback() {
            @Override
            public void onCancel() {
                closeScreen();
            }

            @Override
            public void onSave(Bitmap bitmap) {
                // The same sticker argument that chose the input decides whether the result
                // replaces the photo or only that sticker's bitmap.
                if (sticker == null) {
                    showPhoto(bitmap);
                } else {
                    sticker.setSavedStickerBitmap(bitmap);
                }
                closeScreen();
            }
        });
        openScreen(brush);
    }

    /**
     * A new text when existing is null, otherwise the editor opens on that text's data.
     */
    void openText(final CanvasTextView existing) {
        TextEditorFragment editor = new TextEditorFragment();
        Bundle arguments = new Bundle();
        if (existing != null) {
            // An existing text's data goes to the editor under "text_data"; a new text gets an
            // empty bundle.
            arguments.putSerializable("text_data", existing.getData());
        }
        editor.setArguments(arguments);
        editor.setTextEditListener(new TextEditorFragment.TextEditListener() {
            @Override
            public void onDone(TextData textData) {
                if (existing != null) {
                    // An edited text keeps its view and only takes the new data.
                    existing.setTextData(textData);
                } else {
                    // A new text is placed in screen coordinates; the photo area starts elsewhere.
                    // Where the text would start outside the photo area, it is moved in.
                    int[] location = new int[2];
                    photoArea.getLocationOnScreen(location);
                    // Example: a text at screen x 300 over an area that starts at x 100 and is 800
                    // wide lands at 200; one at x 50 gives -50 and is clamped to 0.
                    textData.x = Math.max(0, Math.min(textData.x - location[0], photoArea.getWidth() - 1));
                    textData.y = Math.max(0, Math.min(textData.y - location[1], photoArea.getHeight() - 1));
                    addDecoration(new CanvasTextView(MainActivity.this, textData));
                }
                closeScreen();
            }
        });
        openScreen(editor);
    }

    void openStickers() {
        StickerGalleryFragment gallery = new StickerGalleryFragment();
        // The gallery is told how many stickers the photo area already holds.
        gallery.setBaseCount(stickers().size());
        gallery.setSelectionListener(new StickerGalleryFragment.StickerSelectionListener() {
            @Override
            public void onStickersSelected(StickerItem[] stickers) {
                // Each chosen item becomes its own sticker view, decoded from its resource id.
                for (StickerItem item : stickers) {
                    addDecoration(new StickerView(MainActivity.this,
                            BitmapFactory.decodeResource(getResources(), item.resourceId)));
                }
                closeScreen();
            }

            @Override
            public void onSelectionCancelled() {
                closeScreen();
            }
        });
        openScreen(gallery);
    }

    /**
     * A touched sticker becomes the selected one; a touched text opens the editor on it.
     */
    void addDecoration(final DecorateView view) {
        view.setOnDecorateViewTouchUp(new DecorateView.OnDecorateTouchUpListener() {
            @Override
            public void onTouchUp(DecorateData decorateData) {
                // Only stickers and texts are added through here, so any view that is not a
                // sticker is cast to a text view.
                if (view instanceof StickerView) {
                    selectSticker((StickerView) view);
                } else {
                    openText((CanvasTextView) view);
                }
            }
        });
        // Each decoration fills the whole photo area, so its coordinates are those of the area.
        this.photoArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void selectSticker(StickerView sticker) {
        // Every other sticker is deselected, so at most one shows as selected.
        for (StickerView each : stickers()) {
            each.setDecorateViewSelected(each == sticker);
        }
        this.selectedSticker = sticker;
    }

    ArrayList<StickerView> stickers() {
        ArrayList<StickerView> stickers = new ArrayList<>();
        // Built anew from the area's children on each call, so stickers taken out of the area drop
        // out.
        for (int i = 0; i < this.photoArea.getChildCount(); i++) {
            if (this.photoArea.getChildAt(i) instanceof StickerView) {
                stickers.add((StickerView) this.photoArea.getChildAt(i));
            }
        }
        return stickers;
    }

    void toggleFrames() {
        if (this.frameStrip.getVisibility() == View.VISIBLE) {
            // Hidden, the strip keeps its space, so the photo area above it keeps its size.
            this.frameStrip.setVisibility(View.INVISIBLE);
            return;
        }
        if (this.frameIds == null) {
            // The frame list is read once; the typed array is recycled after its ids are copied.
            TypedArray frames = getResources().obtainTypedArray(R.array.frames);
            this.frameIds = new int[frames.length()];
            ArrayList<FrameItem> items = new ArrayList<>();
            for (int i = 0; i < this.frameIds.length; i++) {
                this.frameIds[i] = frames.getResourceId(i, 0);
                // Items are added in the same order as the ids, so an adapter position indexes
                // frameIds.
                items.add(new FrameItem(this.frameIds[i]));
            }
            frames.recycle();
            FrameAdapter adapter = new FrameAdapter(items);
            adapter.setOnFrameSelectedListener(new FrameAdapter.OnFrameSelectedListener() {
                @Override
                public void onFrameSelected(int position, boolean z) {
                    // Entry 0 is "no frame".
                    frameOverlay.setImageResource(position == 0 ? 0 : frameIds[position]);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.frameStrip.setLayoutManager(layoutManager);
            this.frameStrip.setAdapter(adapter);
        }
        this.frameStrip.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the photo area, with all that is placed on it, at the photo's own size into a JPEG
     * under the pictures directory and adds it to the media store.
     */
    void save() {
        Bitmap output = Bitmap.createBitmap(this.photo.getWidth(), this.photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Scales the on-screen area up to the photo's pixel size: a 1080×810 area for a 4000×3000
        // photo scales by about 3.7 both ways.
        canvas.scale(this.photo.getWidth() / (float) this.photoArea.getWidth(),
                this.photo.getHeight() / (float) this.photoArea.getHeight());
        if (this.selectedSticker != null) {
            // The selection is turned off while drawing, so its mark is not saved, and turned back
            // on afterwards.
            this.selectedSticker.setDecorateViewSelected(false);
        }
        this.photoArea.draw(canvas);
        if (this.selectedSticker != null) {
            this.selectedSticker.setDecorateViewSelected(true);
        }
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.directory));
        // The current time in milliseconds names the file.
        File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            toast(getString(R.string.save_failed));
            // A failed write returns before anything is added to the media store.
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media store takes these dates in seconds, so the file's modification time in
        // milliseconds is divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        // Adds the saved file's entry to the external images table.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        toast(getString(R.string.saved_to, file.getAbsolutePath()));
    }

    void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
