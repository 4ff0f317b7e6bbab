/*
 * Lets the user erase, restore or blur parts of a bitmap with an adjustable brush, then returns
 * the result through EditCallback. The host supplies the bitmap through setBitmap or
 * setStickerView and the mode through newInstance before the view is created. onCreateView then
 * finds the views, builds the listener objects and sets up two tabs whose pages feed brush size,
 * hardness and blur values into a BlurPaintView. It then scales the bitmap to the screen width.
 * Brush size and hardness persist in the "setting" preferences, and a one-shot layout listener
 * fits the paint view once the surrounding views have heights.
 */
package blur.editor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tabs.TabIconHelper;
import collage.garden.photo.editor.R;
import com.bramerel.collage.musically.grid.cut.CutEvent;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;

public class BlurEraserFragment extends Fragment {
    private View rootView;
    private EditCallback callback;
    private LinearLayout toggleButton;
    FrameLayout contentFrame;
    private FragmentActivity hostContext;

    /**
     * Each tab's icon when selected and when not, indexed by tab position.
     */
    int[]
            selectedTabIcons = TabIconHelper.selectedIcons,
            unselectedTabIcons = TabIconHelper.unselectedIcons;

    /**
     * Scale from the bitmap as supplied to its screen-width copy, set in scaleBitmaps; on save its
     * inverse maps the drawn mask back to the sticker's own size.
     */
    private Matrix canvasMatrix;

    /* Render & output */
    private BlurPaintView paintView;
    /* Preview image */
    private ImageView previewImage;

    /**
     * Comes from newInstance. "blur" builds a blurring paint view and "eraser_sticker" makes save
     * cut the sticker with the mask; any other value takes the overlay constructor and saves the
     * paint view's original bitmap.
     */
    String mode;

    /* Scrollable tabs */
    TabLayout tabLayout;

    /* Tab Content */
    private CutOptionsFragment.CutOptionsListener cutCallback;
    private CutOptionsFragment drawFragment;

    private Context context;
    private BlurSeekFragment blurFragment;
    private RelativeLayout drawingLayout;
    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap;
    private ImageButton backButton, saveButton;

    BlurSeekFragment.ValueListener blurListener;

    // Set on tab switch so the next size / hardness callback is skipped
    boolean ignoreStrokeEvent = false, ignoreBlurEvent = false;

    StickerView stickerView;


    /**
     * Builds both tab pages, seeds the draw page with the stored size and hardness, and shows the
     * draw page first. cutCallback and blurListener must already exist because they are handed
     * over here, and the tab listener reaches paintView, which scaleBitmaps creates later in
     * onCreateView.
     */
    private void setupTabs(TabLayout tabLayout) {
        this.drawFragment = CutOptionsFragment.newInstance(this.loadSetting(0), this.loadSetting(1));
        this.drawFragment.setCutOptionsListener(this.cutCallback);
        this.blurFragment = new BlurSeekFragment();
        this.blurFragment.setProgress(100);
        this.blurFragment.setListener(this.blurListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                tab.setIcon(unselectedTabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(selectedTabIcons[tab.getPosition()]);
                // Tab 0 is the draw options page, and selecting it always returns the brush to
                // erasing; tab 1 shows the blur slider.
                if (tab.getPosition() == 0) {
                    BlurEraserFragment.this.paintView.setRestore(false);
                    BlurEraserFragment.this.showFragment(BlurEraserFragment.this.drawFragment);

                } else {
                    BlurEraserFragment.this.showFragment(BlurEraserFragment.this.blurFragment);
                    // Only a switch to tab 1 arms both skip flags.
                    BlurEraserFragment.this.ignoreStrokeEvent = true;
                    BlurEraserFragment.this.ignoreBlurEvent = true;
                }
                // Every switch clears any brush preview left from the previous page.
                removePreview();
            }
        });
        this.showFragment(this.drawFragment);
        TabIconHelper.setupTabIcons(unselectedTabIcons, selectedTabIcons, tabLayout);
        // These initial icons follow the listener's convention: the tab that is shown gets
        // its selected icon and the other its unselected icon.
        tabLayout.getTabAt(0).setIcon(selectedTabIcons[0]);
        tabLayout.getTabAt(1).setIcon(unselectedTabIcons[1]);

    }

    /**
     * Stores the mode in the arguments, where onCreate reads it back; without arguments mode stays
     * null, and createPaintView and the save button both call equals on it.
     */
    public static BlurEraserFragment newInstance(String mode) {
        BlurEraserFragment fragment = new BlurEraserFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * paintView is released here, so nothing may use it afterwards.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
        this.rootView = null;
        this.paintView.release();
    }

    /**
     * The preview is removed before being added back because a view can have only one parent, and
     * re-adding it puts it on top of the paint view. Action 0 draws a solid circle of the brush
     * size; any other action draws the feathered hardness brush. Both builders also save their
     * value.
     */
    private void updatePreview(final int action, final int value) {
        this.removeFromLayout(this.previewImage);
        final Bitmap tempImage = action == 0 ? this.createSolidBrush(value) : this.createBlurBrush(value);
        this.previewImage.setImageBitmap(tempImage);
        this.addToLayout(this.previewImage);

    }
    private void removePreview() {
        for (int i = 0; i < this.drawingLayout.getChildCount(); ++i) {
            if (this.drawingLayout.getChildAt(i) == this.previewImage) {
                this.removeFromLayout(this.previewImage);
            }
        }
    }

    /**
     * Type 0 writes "size" and any other type writes "hardness". apply() writes in the background,
     * but a loadSetting straight after still reads the new value from memory.
     */
    private void saveSetting(final int type, final int value) {
        final SharedPreferences.Editor editor = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putInt((type == 0) ? "size" : "hardness", value);
        editor.apply();
    }

    private void removeFromLayout(final View v) {
        this.drawingLayout.removeView(v);
    }

    private void addToLayout(final View v) {
        this.drawingLayout.addView(v);
    }

    /**
     * Vertical offset that centres the bitmap in the screen height left after the tabs, the
     * options frame and the header. The int sum is halved before it becomes a float, so an odd
     * remainder drops: height 1920, tabs 150, frame 300, header 120 and bitmap 1000 give 350 / 2 =
     * 175.
     */
    private float computeTopOffset() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        return (height - this.tabLayout.getHeight() - this.contentFrame.getHeight() - this.rootView.findViewById(R.id.pip_header_cut).getHeight() - this.sourceBitmap.getHeight()) / 2;

    }

    /**
     * In "blur" mode the paint view is built from the source bitmap alone; otherwise it also takes
     * the overlay. Brush size and hardness start from the stored settings, and undo is wired both
     * ways with the draw page, so drawFragment must already exist.
     */
    private void createPaintView() {
        this.paintView = mode.equals("blur") ? new BlurPaintView(this.getContext(), this.sourceBitmap, true) : new BlurPaintView(this.getContext(), this.sourceBitmap, this.overlayBitmap);
        this.paintView.setOnUndoStateListener(this.drawFragment);
        this.paintView.setStrokeWidth(this.loadSetting(0));
        this.paintView.setBlurRadius(this.loadSetting(1));
        this.drawFragment.setOnUndoClick(this.paintView.getOnUndoClick());
        this.addToLayout(this.paintView);
    }

    /**
     * Scales the source to the display width, keeps its aspect ratio and records that scale in
     * canvasMatrix. For example, a 1000 x 500 bitmap on a 1080-wide display gives a ratio of 2.0,
     * a 1080 x 540 copy and a scale of 1.08 on both axes. The paint view is created only
     * afterwards, so it receives the screen-sized copy.
     */
    private void scaleBitmaps() {
        final int width = this.sourceBitmap.getWidth();
        final int height = this.sourceBitmap.getHeight();
        final double ratio = width / (double) height;
        final int dstWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, dstWidth, (int) (dstWidth / ratio), false);
        this.canvasMatrix = new Matrix();
        this.canvasMatrix.setScale(dstWidth / (float) width, this.sourceBitmap.getHeight() / (float) height);
        // An overlay, when present, is scaled to the same width with its own aspect ratio.
        if (this.overlayBitmap != null) {
            final int overlayWidth = this.overlayBitmap.getWidth();
            final int overlayHeight = this.overlayBitmap.getHeight();
            final double overlayRatio = overlayWidth / (double) overlayHeight;
            final int overlayDestWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            this.overlayBitmap = Bitmap.createScaledBitmap(this.overlayBitmap, overlayDestWidth, (int) (overlayDestWidth / overlayRatio), false);
        }
        this.createPaintView();
    }

    /**
     * Uses the same key choice as saveSetting and returns 50 until a value has been stored.
     */
    private int loadSetting(final int type) {
        final SharedPreferences sharedPreferences = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sharedPreferences.getInt((type == 0) ? "size" : "hardness", 50);
    }

    /**
     * Save and back both call callback, so setCallback must have run before either is tapped.
     */
    private void bindListeners() {
        saveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap finalBmp;

                // The paint view's mask is at screen scale, so it is drawn through the inverse of
                // canvasMatrix into a bitmap of the sticker's size; with a scale of 1.08, a
                // 1080-wide mask shrinks to 1000. SRC_IN then keeps the sticker's pixels only
                // where that mask has alpha.
                if (mode.equals("eraser_sticker")) {
                    Bitmap userEdit = paintView.getMaskBitmap();
                    Bitmap stickerBitmap = stickerView.getSavedStickerBitmap();
                    Matrix invert = new Matrix();
                    canvasMatrix.invert(invert);

                    Bitmap rescaledEdit = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());
                    Canvas canvasTmp = new Canvas(rescaledEdit);
                    canvasTmp.setMatrix(invert);
                    canvasTmp.drawBitmap(userEdit, 0, 0, null);
                    finalBmp = Bitmap.createBitmap(rescaledEdit.getWidth(), rescaledEdit.getHeight(), rescaledEdit.getConfig());
                    Canvas mCanvas = new Canvas(finalBmp);
                    mCanvas.drawBitmap(rescaledEdit, 0, 0, null);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    paint.setAntiAlias(true);
                    mCanvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0, 0, paint);
                    rescaledEdit.recycle();
                } else {
                    finalBmp = paintView.getOriginalBitmap();
                }

                callback.onSave(finalBmp);
            }
        });
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel();
            }
        });

        // Flips the paint view between modes 1 and 2, and any mode other than 1 becomes 1. A local
        // broadcast tells receivers whether mode 2 is now on; it is sent only once hostContext has
        // been captured.
        toggleButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("toggle-broadcastintent");
                intent.setAction("toggle-broadcastintent");
                if (paintView.getMode() == 1){
                    paintView.setMode(2);
                    intent.putExtra("isToggle", true);
                }else{
                    paintView.setMode(1);
                    intent.putExtra("isToggle", false);
                }
                if (hostContext != null)
                    android.support.v4.content.LocalBroadcastManager.getInstance(hostContext).sendBroadcast(intent);
            }
        });

    }

    /**
     * Builds the listeners handed to the two tab pages, so this must run before setupTabs.
     */
    private void createCallbacks() {
        this.cutCallback = new CutOptionsFragment.CutOptionsListener() {
            @Override
            public void clearPreview() {
                BlurEraserFragment.this.removeFromLayout(BlurEraserFragment.this.previewImage);
            }

            // A hardness change sets the paint view's blur radius, persists the value and shows
            // its brush preview. The single event to skip after a tab switch only clears the flag.
            @Override
            public void onHardnessChanged(final int value) {
                if (!BlurEraserFragment.this.ignoreBlurEvent) {
                    BlurEraserFragment.this.paintView.setBlurRadius(value);
                    BlurEraserFragment.this.saveSetting(1, value);
                    BlurEraserFragment.this.updatePreview(1, value);
                } else {
                    BlurEraserFragment.this.ignoreBlurEvent = false;
                }
            }

            @Override
            public void onCutEvent(final CutEvent event) {

            }

            @Override
            public void onZoomStateChanged(boolean value) {
                paintView.setStateZoom(value);
            }

            @Override
            public void onRestoreSelected() {
                BlurEraserFragment.this.paintView.setRestore(true);
            }

            // Uses the same skip-once pattern as hardness, applied to brush size.
            @Override
            public void onSizeChanged(final int value) {
                if (!BlurEraserFragment.this.ignoreStrokeEvent) {
                    BlurEraserFragment.this.paintView.setStrokeWidth(value);
                    BlurEraserFragment.this.saveSetting(0, value);
                    BlurEraserFragment.this.updatePreview(0, value);
                } else {
                    BlurEraserFragment.this.ignoreStrokeEvent = false;
                }
            }

            @Override
            public void hidePreview() {
                BlurEraserFragment.this.removeFromLayout(BlurEraserFragment.this.previewImage);
            }

            @Override
            public void onEraseSelected() {
                BlurEraserFragment.this.paintView.setRestore(false);
            }
        };
        // Blur slider values go straight to the paint view and are not saved.
        this.blurListener = new BlurSeekFragment.ValueListener() {
            @Override
            public void onValueChanged(final int value) {
                BlurEraserFragment.this.paintView.setBlurBitmap(value);
            }
        };
    }

    // Find all views and bind initial data to views
    private void initViews() {
        final TextView header = (TextView) this.rootView.findViewById(R.id.textView_header);
        this.contentFrame = (FrameLayout) this.rootView.findViewById(R.id.content);
        this.backButton = (ImageButton) this.rootView.findViewById(R.id.btnBack);
        this.saveButton = (ImageButton) this.rootView.findViewById(R.id.btnSave);
        this.drawingLayout = (RelativeLayout) this.rootView.findViewById(R.id.linear);
        this.previewImage = (ImageView) this.rootView.findViewById(R.id.copedImage);
        this.tabLayout = (TabLayout) this.rootView.findViewById(R.id.tablayout_cut);
        this.toggleButton = (LinearLayout) this.rootView.findViewById(R.id.btn_toggle);
        this.createCallbacks();
        this.setupTabs(this.tabLayout);
        // Runs only on the first layout pass, once the tabs, options frame and header have
        // heights, and then removes itself through whichever API the platform level offers.
        this.contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                // Screen height minus the options frame, tabs and header. A taller bitmap is
                // scaled to fit and centred horizontally: with 1200 available and a 1080 x 1500
                // bitmap, the scale is 0.8, the width 864 and the left shift (1080 - 864) / 2 =
                // 108. A bitmap that fits is only moved down by computeTopOffset.
                final int availableContainerHeight = getActivity().getWindowManager()
                        .getDefaultDisplay().getHeight()- contentFrame.getHeight()
                        - tabLayout.getHeight()
                        - header.getHeight();

                int bitmapHeight = sourceBitmap.getHeight();
                if (bitmapHeight > availableContainerHeight) {

                    final float scale = availableContainerHeight / (float) bitmapHeight;

                    paintView.setScale(scale);
                    paintView.setTranslate((displayWidth - (scale * sourceBitmap.getWidth())) / 2f);

                } else {
                    paintView.setCavasMatrix(BlurEraserFragment.this.computeTopOffset());
                }
            }
        });
    }

    /**
     * The container must be non-null because its context is taken. Views and listeners are set up
     * before scaleBitmaps because the paint view it creates is wired to drawFragment.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater,  ViewGroup container,  Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_blur_eraser, container, false);
        this.context = container.getContext();
        this.initViews();
        this.bindListeners();
        this.scaleBitmaps();

        return this.rootView;
    }

    /**
     * hostContext is captured once, here or in onCreate, and is used only for the toggle
     * broadcast.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (hostContext == null) {
            hostContext = this.getActivity();
        }
    }

    public void setBitmap(final Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Takes the sticker's saved bitmap as the source; "eraser_sticker" mode needs this because its
     * save reads the sticker bitmap again.
     */
    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
        this.setBitmap(stickerView.getSavedStickerBitmap());
    }

    public void setCallback(final EditCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            mode = this.getArguments().getString("mode", "null");
        }
        if (hostContext == null) {
            hostContext = this.getActivity();
        }
    }


    /**
     * Swaps a page into the content frame through the activity's fragment manager; commit
     * schedules the change rather than applying it at once.
     */
    public void showFragment(final Fragment fragment) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment, "fragmentBlur");
        ft.commit();
    }


    public void cancelEdit() {
        this.callback.onCancel();
    }

    /**
     * Builds the hardness preview. value / 2 uses integer division with a floor of 4, and 50 is
     * added: value 50 gives 75, so blurRatio is (100 - 75) x 0.001 = 0.025. With a stored size of
     * 50 the bitmap is 100 px wide with radius 50, and the circle's radius is 50 - 50 x 0.025 =
     * 48.75.
     */
    public Bitmap createBlurBrush(final int value) {
        final float blurRadius = ((value / 2 < 1) ? 4 : (value / 2)) + 50.0f;
        final float blurRatio = (100.0f - blurRadius)*0.001f;
        final float strokeSize = this.loadSetting(0)*2;
        final float strokeRadius = strokeSize / 2.0f;
        final float finalRadius = strokeRadius - strokeRadius*blurRatio;
        final Bitmap output = Bitmap.createBitmap((int)strokeSize, (int)strokeSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        // A filled circle is drawn and copied, then stroked with the zero-alpha DST_IN paint,
        // which clears the circle's edge and softens it into a rim.
        canvas.drawCircle(strokeRadius, strokeRadius, finalRadius, paint);
        final Bitmap finalBmp = Bitmap.createBitmap(output.getWidth(), output.getHeight(), output.getConfig());
        final Canvas mCanvas = new Canvas(finalBmp);
        final Path mPath = new Path();
        mPath.addCircle(strokeRadius, strokeRadius, finalRadius, Path.Direction.CW);
        mCanvas.drawBitmap(output, 0.0f, 0.0f, null);
        mCanvas.drawPath(mPath, this.createBrushPaint((int)blurRadius));
        // The hardness is stored as given.
        this.saveSetting(1, value);
        return finalBmp;
    }

    /**
     * Sizes below 5 become 5, and the bitmap is 10 px wider than the circle's diameter: 30 gives a
     * 40 x 40 bitmap with radius 15. The clamped size is saved and replaces the raw value that
     * onSizeChanged stored just before.
     */
    public Bitmap createSolidBrush(int value) {
        if (value < 5) {
            value = 5;
        }
        final int size = value + 10;
        final Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(output.getWidth() / 2.0f, output.getHeight() / 2.0f, value / 2.0f, paint);
        this.saveSetting(0, value);
        return output;
    }

    /**
     * A stroke paint at the stored brush size whose zero alpha with DST_IN clears whatever it
     * covers. Values strictly between 0 and 100 add a blur of size x (100 - value) x 1.8 / 200, so
     * size 50 with value 75 gives 11.25; other values leave the edge hard.
     */
    private Paint createBrushPaint(final int value) {
        final int strokeWidth = this.loadSetting(0);
        final Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        float blurRadius;
        if (value < 100 && value > 0) {
            if (value > 0) {
                blurRadius = strokeWidth*(100 - value)*1.8f / 200.0f;
            }
            else {
                blurRadius = strokeWidth * 1.8f / 2.0f;
            }
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        else {
            paint.setMaskFilter(null);
        }
        return paint;
    }

    /**
     * onSave receives the finished bitmap from the save button; onCancel comes from the back
     * button or from cancelEdit.
     */
    public interface EditCallback
    {
        void onCancel();

        void onSave(Bitmap bitmap);
    }
}
