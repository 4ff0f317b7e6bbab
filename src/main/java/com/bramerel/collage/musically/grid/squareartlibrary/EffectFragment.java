/*
 * Runs a photo-effect editor in which menu buttons, four horizontal lists (filter, border, overlay
 * and texture) and one seek bar edit a shared EffectParameters object, and most edits end in
 * startRender. RenderTask draws the source into fullBitmap on a background thread, then applies
 * blur, tilt-shift, the chosen filter, the colour adjustments, sharpening, an overlay, a texture
 * and a border, in that order, and passes fullBitmap to bitmapCallback. Only one RenderTask runs
 * at a time, and a request made during a run sets renderPending so that one more render follows.
 * Each menu action copies params into savedParams, and cancel or back copies them back. The static
 * helpers implement each numbered filter as colour matrices, per-pixel operations, shaders or
 * blurs that change the bitmap in place.
 */
package com.bramerel.collage.musically.grid.squareartlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import base.editor.common.lib.core.task.BackgroundTask;
import base.editor.common.lib.core.tilt.TiltFragment;
import base.editor.common.lib.core.tilt.TiltRenderer;
import base.editor.common.lib.core.tilt.TiltSettings;

import collage.garden.photo.editor.R;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;

public class EffectFragment extends android.support.v4.app.Fragment {

	/**
	 * Receives fullBitmap after each render while the fragment is attached. Because renders redraw
	 * fullBitmap in place, it is the same object every time until setSourceBitmap clears it.
	 */
	public interface BitmapCallback {
		void onBitmapReady(Bitmap bitmap);
	}

	/**
	 * Read only in onCreateView, so setNavVisible takes effect only if it is called before the
	 * view is inflated.
	 */
	private boolean navVisible;

	/**
	 * The unedited input. Every render starts by drawing it into fullBitmap, and the 0.4 blur
	 * preview, the tilt-shift preview and the auto-set estimate are all taken from it. It is set
	 * only through setSourceBitmap, which must run before any render.
	 */
	private Bitmap sourceBitmap;
	/**
	 * A mutable ARGB_8888 bitmap that renders draw into. It is null after setSourceBitmap, so the
	 * next render copies the source at its new size instead of drawing into a bitmap of the old
	 * size.
	 */
	Bitmap fullBitmap;
	/**
	 * A blurred copy of the source that serves as the out-of-focus layer for tilt-shift.
	 * prepareBlurPreview builds it lazily when it is null or recycled.
	 */
	Bitmap previewBitmap;

	/**
	 * The source size, which loadOverlayBitmap compares with each overlay's orientation.
	 */
	int imageWidth;
	int imageHeight;

	BitmapCallback bitmapCallback;
	BitmapScaler bitmapScaler;
	public ProgressDialog progressDialog;
	/**
	 * Stays true until the end of onActivityCreated. While it is true, showPanel does not notify
	 * modeListener.
	 */
	private boolean firstLoad = true;
	Activity activity;
	Context context;
	/**
	 * Set in onPreExecute and cleared in onPostExecute. updateBitmap checks it before recycling
	 * the preview.
	 */
	boolean rendering;
	/**
	 * Set when startRender is called while a task is running. onPostExecute clears it and starts
	 * one more render.
	 */
	boolean renderPending;

	TextView currentLabel;

	TextView seekHint;
	SeekBar seekBar;
	LinearLayout.LayoutParams hintLayoutParams;
	Rect textBounds = new Rect();

	private ViewSwitcher viewSwitcher;
	ViewFlipper controlFlipper;

	private Animation slideInLeft;
	private Animation slideOutRight;
	private Animation slideInRight;
	private Animation slideOutLeft;

	/**
	 * Static and built by initPaints. applySepia and applyGrayscale draw through them, so filter
	 * ids 1 and 2 depend on initPaints having run.
	 */
	public static Paint sepiaPaint;
	public static Paint grayscalePaint;

	RenderTask renderTask;
	/**
	 * Holds the four estimates from estimateParams. autoSetParameters reuses them as long as every
	 * one stays above 0.
	 */
	float[] adjustmentValues;

	int valueCount = 4;

	/**
	 * When true, onCreate calls EffectConfig.release before anything else.
	 */
	static boolean resetStatic;

	LightFilterHelper lightFilterHelper;

	/**
	 * Passed to each EffectAdapter as its maximum value.
	 */
	private int maxProgress = 1000;

	Button[] menuButtons;

	EffectAdapter borderAdapter;
	EffectAdapter textureAdapter;
	EffectAdapter overlayAdapter;
	EffectAdapter filterAdapter;
	/**
	 * When set, it replaces the border click handler, stops renderFullAndBlur from drawing the
	 * border, and receives the restored border index in restoreParams.
	 */
	EffectAdapter.ItemClickListener adapterListener = null;

	EffectConfig.ProCallback proCallback;
	EffectConfig.LoadListener loadListener;
	EffectConfig.ReadyListener readyListener;

	EditListeners.ModeListener modeListener;

	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
	/**
	 * A snapshot of params taken at the start of each non-cancel menu action. restoreParams copies
	 * it back.
	 */
	EffectParameters savedParams = new EffectParameters();
	public EffectParameters params;
	/**
	 * The panel index shown by onActivityCreated. setSelectedPanel can store it before the view
	 * exists.
	 */
	int selectedIndex = 0;

	/**
	 * Records the new size and drops fullBitmap so that the next render allocates a bitmap
	 * matching the new source. The tilt preview is left untouched here; updateBitmap is the method
	 * that discards it as well.
	 */
	public void setSourceBitmap(Bitmap bm) {
		sourceBitmap = bm;

		this.imageWidth = sourceBitmap.getWidth();
		this.imageHeight = sourceBitmap.getHeight();
		this.fullBitmap = null;
	}

	public void refreshPreview() {
		this.startRender();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		getResources().getDimension(R.dimen.lib_thumb_save_size);

		View v = inflater.inflate(R.layout.horizontal_fragment_effect, container, false);

		LinearLayout navigationBarLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_effect_navigation);
		// The navigation bar is shown only if setNavVisible(true) was called before inflation.
		// Otherwise it is GONE and takes no space.
		navigationBarLayout.setVisibility(navVisible ? View.VISIBLE : View.GONE);

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both fields take the hosting activity. onActivityCreated sets them again before using
		// them.
		context = getActivity();
		this.activity = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no saved state, params come from the bundle returned by getArguments(), under the same key.
		// With neither bundle, defaults are used.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				savedInstanceState = getArguments();
				params = (EffectParameters) savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
			}
		} else {
			params = (EffectParameters) savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
		}
		// A missing or null bundle entry falls back to a fresh EffectParameters, so params is
		// never null after this point.
		if (params == null) {
			params = new EffectParameters();
		}
		context = getActivity();
		activity = getActivity();
		// initPaints must run before any render that uses filter 1 or 2. initAdapters needs params
		// to be resolved above, because it selects the stored indices.
		initPaints();
		initAdapters();
		viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
		controlFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);
		slideInLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
		slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
		slideInRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
		slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
		currentLabel = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);
		// showPanel runs while firstLoad is still true, so modeListener is not told. It switches
		// viewSwitcher to child 0, and the next line puts child 1 back, so the fragment opens on
		// child 1.
		showPanel(selectedIndex);
		viewSwitcher.setDisplayedChild(1);
		// The first call fills menuButtons, which the click-listener loop below iterates over, so
		// this call must come before that loop.
		updateMenuLabel(selectedIndex);
		View.OnClickListener menuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				onMenuClick(button.getId());
			}
		};
		for (View button : menuButtons) {
			button.setOnClickListener(menuClickListener);
		}
		// The four action buttons share the same listener, and onMenuClick tells them apart by
		// view id.
		for (int id : new int[]{R.id.button_filter_reset, R.id.button_auto_set_parameters, R.id.button_lib_cancel,
				R.id.button_lib_ok}) {
			getView().findViewById(id).setOnClickListener(menuClickListener);
		}
		if (loadListener != null) {
			loadListener.onLoad();
		}
		if (readyListener != null) {
			readyListener.onReady();
		}
		// seekBar is assigned only here. updateSeekBar, refreshAll and the adjustment branches of
		// onMenuClick therefore need onActivityCreated to have run first.
		seekBar = (SeekBar) getView().findViewById(R.id.seek_bar_adjustment);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		lightFilterHelper = new LightFilterHelper(context);
		// From now on, showPanel reports each panel change to modeListener.
		firstLoad = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Releases EffectConfig's shared state before this fragment creates anything.
		if (resetStatic) {
			EffectConfig.release(getActivity());
		}
		// Forces the next render to build a new progress dialog for the current activity.
		progressDialog = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same key that onActivityCreated reads.
		outState.putParcelable(getString(R.string.effect_parameter_bundle_name), params);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the four adapters. Each one's value listener only writes an index into params, while
	 * its click listener checks the item against freeCount and then renders through
	 * applyAdapterSelection. An external adapterListener, if present, replaces the border click
	 * listener.
	 */
	private void initAdapters() {
		BorderClickListener borderClickListener = new BorderClickListener();
		EffectAdapter.ItemClickListener borderListener = adapterListener != null ? adapterListener : borderClickListener;
		borderAdapter = new EffectAdapter(EffectConfig.borderThumbResIds, borderListener,
				R.color.item_view_flipper_background_no_alpha, R.color.red_main, maxProgress,
				EffectConfig.isLargeScreen(activity));
		borderAdapter.setValueListener(new BorderValueListener());
		textureAdapter = new EffectAdapter(EffectConfig.textureThumbResIds, new TextureClickListener(),
				R.color.item_view_flipper_background_no_alpha, R.color.red_main, maxProgress,
				EffectConfig.isLargeScreen(activity));
		textureAdapter.setValueListener(new TextureValueListener());
		overlayAdapter = new EffectAdapter(EffectConfig.overlayThumbResIds, new OverlayClickListener(),
				R.color.item_view_flipper_background_no_alpha, R.color.red_main, maxProgress,
				EffectConfig.isLargeScreen(activity));
		overlayAdapter.setValueListener(new OverlayValueListener());
		filterAdapter = new EffectAdapter(EffectConfig.filterThumbResIds, new FilterClickListener(),
				R.color.item_view_flipper_background_no_alpha, R.color.red_main, maxProgress,
				EffectConfig.isLargeScreen(activity));
		filterAdapter.setValueListener(new FilterValueListener());

		// The four lists are wired identically: a horizontal LinearLayoutManager, the matching
		// adapter and a default item animator.
		RecyclerView borderList = (RecyclerView) getView().findViewById(R.id.border_RecyclerView);
		LinearLayoutManager borderManager = new LinearLayoutManager(context);
		borderManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		borderList.setLayoutManager(borderManager);
		borderList.setAdapter(borderAdapter);
		borderList.setItemAnimator(new DefaultItemAnimator());

		RecyclerView textureList = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
		LinearLayoutManager textureManager = new LinearLayoutManager(context);
		textureManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		textureList.setLayoutManager(textureManager);
		textureList.setAdapter(textureAdapter);
		textureList.setItemAnimator(new DefaultItemAnimator());

		RecyclerView overlayList = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
		LinearLayoutManager overlayManager = new LinearLayoutManager(context);
		overlayManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		overlayList.setLayoutManager(overlayManager);
		overlayList.setAdapter(overlayAdapter);
		overlayList.setItemAnimator(new DefaultItemAnimator());

		RecyclerView filterList = (RecyclerView) getView().findViewById(R.id.filter_RecyclerView);
		LinearLayoutManager filterManager = new LinearLayoutManager(context);
		filterManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		filterList.setLayoutManager(filterManager);
		filterList.setAdapter(filterAdapter);
		filterList.setItemAnimator(new DefaultItemAnimator());

		// The list selections are restored from params, which may have come from saved state or
		// from the arguments.
		textureAdapter.select(params.textureIndex);
		borderAdapter.select(params.borderIndex);
		overlayAdapter.select(params.overlayIndex);
		// A saved filterIndex at or past filterAdapter.getItemCount() is reset to 0 before selection.
		if (params.filterIndex >= filterAdapter.getItemCount()) {
			params.filterIndex = 0;
		}
		filterAdapter.select(params.filterIndex);
	}

	/**
	 * The new source replaces the old one, and fullBitmap is dropped through setSourceBitmap.
	 */
	public void updateBitmap(Bitmap bm) {
		this.setSourceBitmap(bm);
		// The blurred preview belongs to the old source, and dropping it makes prepareBlurPreview
		// rebuild it. A running render may still draw it, so it is then left to the collector.
		if (this.previewBitmap != null && !this.previewBitmap.isRecycled() && !rendering) {
			previewBitmap.recycle();
		}
		previewBitmap = null;
	}

	/**
	 * Does nothing while a usable preview exists. Otherwise it blurs the source with a radius that
	 * grows in proportion to the source width.
	 */
	public void prepareBlurPreview(Context context) {
		if (previewBitmap == null || previewBitmap.isRecycled()) {
			if (bitmapScaler == null) {
				bitmapScaler = new BitmapScaler();
			}
			// The radius is 15 times width / 2048, with a floor of 1.5 before truncation. A width
			// of 2048 gives 15, 1024 gives 7.5, which truncates to 7, and 200 gives about 1.46,
			// which is raised to 1.5 and truncates to 1.
			float blurRadius = 15 * (float) Math.sqrt((sourceBitmap.getWidth() * sourceBitmap.getWidth()) / (float) (2048 * 2048));
			if (blurRadius < 1.5) {
				blurRadius = 1.5f;
			}
			previewBitmap = bitmapScaler.blur(context, sourceBitmap, (int) blurRadius);
		}
	}

	/**
	 * Builds the sepia and grayscale paints.
	 */
	public static void initPaints() {
		sepiaPaint = new Paint();
		ColorMatrix sepiaFilter = new ColorMatrix();
		sepiaFilter.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0,
				0, 0, 0, 0, 1});

		sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepiaFilter));
		grayscalePaint = new Paint();
		ColorMatrix grayscaleFilter = new ColorMatrix();
		// Saturation 0 maps every pixel to a grey of the same lightness.
		grayscaleFilter.setSaturation(0);
		grayscalePaint.setColorFilter(new ColorMatrixColorFilter(grayscaleFilter));
	}

	/**
	 * Returns 2 for id 2 and 1 for every other id. blendWith draws type 2 with no transfer mode
	 * and type 1 in SCREEN mode.
	 */
	static int blendModeFor(int id) {
		if (id == 2) {
			return 2;
		}
		return 1;
	}

	/**
	 * Returns 0 for every id. applyTexture switches to MULTIPLY only for type 1, so borders are
	 * drawn with the paint's default source-over mode.
	 */
	static int getFilterType(int id) {
		return 0;
	}

	public void setCallback(BitmapCallback callback) {
		this.bitmapCallback = callback;
	}

	/**
	 * A negative index gives "Effect". Any other index reads the button text, so menuButtons must
	 * already be filled by updateMenuLabel and the index must be in 0..13.
	 */
	public String getMenuTitle(int index) {

		String name = "Effect";

		if (index >= 0)
			name = menuButtons[index].getText().toString();

		return name;
	}

	public void setEditStateListener(EditListeners.EditStateListener listener) {
		this.editStateListener = listener;
	}

	public void setModeListener(EditListeners.ModeListener listener) {
		this.modeListener = listener;
	}

	/**
	 * Copies the given values into the existing params object, so onActivityCreated must have run.
	 * It then refreshes the seek bar and the lists and starts a render.
	 */
	public void setEffectParameters(EffectParameters parameters) {
		params.copyFrom(parameters);
		refreshAll();
	}

	/**
	 * Fills params with what auto-set reads: how far the photo is from full saturation (1 − mean
	 * saturation), how flat it is (1 − the spread of its lightness / 128), its mean lightness (0..1) and
	 * how warm it is (mean red / mean blue).
	 */
	public static void estimateParams(Bitmap bm, float[] params) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] hsv = new float[3];
		// The red and blue sums start at 1 rather than 0, so the red/blue ratio has a nonzero
		// divisor even for an image with no blue at all.
		double saturation = 0, light = 0, lightSquares = 0, red = 1, blue = 1;
		for (int c : pixels) {
			Color.colorToHSV(c, hsv);
			saturation += hsv[1];
			float l = luminance(c);
			light += l;
			lightSquares += l * l;
			red += Color.red(c);
			blue += Color.blue(c);
		}
		int n = pixels.length;
		double mean = light / n;
		params[0] = (float) (1 - saturation / n);
		// The spread is the standard deviation of lightness, sqrt(E[l²] − mean²); max(0, …)
		// absorbs a tiny negative value from rounding. A flat grey image gives 1. An image that is
		// half black and half white has mean 127.5 and deviation 127.5, which gives 1 − 127.5/128
		// ≈ 0.004.
		params[1] = (float) (1 - Math.sqrt(Math.max(0, lightSquares / n - mean * mean)) / 128);
		params[2] = (float) (mean / 255);
		params[3] = (float) (red / blue);
	}

	/** Blurs bm in place with the given radius; the render uses it on the 0.4 preview for the blur slider. */
	public static void applyTint(Bitmap bm, int radius) {
		// With alpha 255 and no transfer mode, the blurred copy fully covers the original.
		drawBlurred(bm, radius, 255, null);
	}

	/**
	 * Hues in spectral order, spread evenly along the rainbow gradients.
	 */
	static final int[] RAINBOW = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

	/**
	 * A colour-to-colour function that applyPixels runs on every pixel.
	 */
	interface PixelOp {
		int apply(int color);
	}

	/** Runs every pixel of bm through op. */
	static void applyPixels(Bitmap bm, PixelOp op) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = op.apply(pixels[i]);
		}
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** Draws bm onto itself through a colour matrix. */
	static void applyMatrix(Bitmap bm, ColorMatrix matrix) {
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		// The bitmap is drawn onto its own canvas, so the result replaces the pixels in place.
		// This needs a mutable bitmap.
		new Canvas(bm).drawBitmap(bm, 0, 0, paint);
	}

	static ColorMatrix saturation(float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		return matrix;
	}

	/** Scales each channel by contrast around mid-grey, then adds an offset to each. */
	static ColorMatrix contrast(float contrast, float red, float green, float blue) {
		// t = 128(1 − contrast) keeps mid-grey fixed: 128c + 128 − 128c = 128. With contrast 1.8,
		// t is −102.4, so 100 becomes 77.6 and 200 becomes 257.6, which the colour filter clamps
		// to 255.
		float t = 128 * (1 - contrast);
		return new ColorMatrix(new float[]{contrast, 0, 0, 0, t + red, 0, contrast, 0, 0, t + green,
				0, 0, contrast, 0, t + blue, 0, 0, 0, 1, 0});
	}

	/** Draws a shader over bm through a transfer mode. */
	static void applyShader(Bitmap bm, Shader shader, PorterDuff.Mode mode) {
		Paint paint = new Paint();
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(mode));
		// drawPaint fills the whole bitmap with the shader, which is then combined with the
		// existing pixels through the given mode.
		new Canvas(bm).drawPaint(paint);
	}

	/** Shades the edges with color, clear in the middle and strongest in the corners. */
	static void applyEdges(Bitmap bm, int color) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		// The radius is half the diagonal, so the corners reach the last stop and get the full
		// colour. For 1000×800 the radius is about 640, and everything within about 256 px of the
		// centre stays clear.
		applyShader(bm, new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2, new int[]{Color.TRANSPARENT, Color.TRANSPARENT, color},
				new float[]{0, 0.4f, 1}, Shader.TileMode.CLAMP), PorterDuff.Mode.SRC_OVER);
	}

	/** Draws a blurred copy of bm over it with the given alpha and transfer mode (null: plain). */
	static void drawBlurred(Bitmap bm, int radius, int alpha, PorterDuff.Mode mode) {
		Bitmap blurred = new BitmapScaler().blur(null, bm, radius);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		if (mode != null) {
			paint.setXfermode(new PorterDuffXfermode(mode));
		}
		new Canvas(bm).drawBitmap(blurred, 0, 0, paint);
		// The temporary blurred bitmap is recycled once it has been drawn, so only bm keeps the
		// result.
		blurred.recycle();
	}

	/** Maps each pixel's lightness onto the colours from dark to light. */
	static void applyGradientMap(Bitmap bm, final int dark, final int light) {
		applyPixels(bm, new PixelOp() {
			@Override
			public int apply(int c) {
				// t is the lightness scaled to 0..1, and alpha is kept. For Cyberpunk, mid-grey
				// 128 gives t ≈ 0.502, so red = 42 + (0 − 42)·0.502 ≈ 20.9, which truncates to 20.
				float t = luminance(c) / 255f;
				return c & 0xFF000000 | mix(dark >> 16, light >> 16, t) << 16 | mix(dark >> 8, light >> 8, t) << 8
						| mix(dark, light, t);
			}
		});
	}

	/** Mixes the low bytes of a and b. */
	static int mix(int a, int b, float t) {
		// Only the low 8 bits of a and b are used, so callers can pass a colour shifted right
		// without masking it first. The result is truncated toward zero.
		return (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
	}

	static float luminance(int c) {
		// A weighted sum of the channels in 0..255, with green counting most.
		return 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
	}

	static int clamp(int v) {
		// Keeps a channel value in 0..255 before it is shifted into place, so an overflow cannot
		// spill into the next channel.
		return Math.max(0, Math.min(255, v));
	}

	/**
	 * Returns null when the fragment is detached or when id is outside 1..overlayResIds.length −
	 * 1. Otherwise it decodes the overlay as ARGB_8888 at full size, or at half size when
	 * availableMemory is 1024 × 10000 or less. The caller owns the result and must recycle it.
	 */
	Bitmap loadOverlayBitmap(int id) {
		Bitmap foregroundSampledBitmap = null;
		if (isAdded()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			if (EffectConfig.availableMemory() > 1024 * 10000) {
				options.inSampleSize = 1;
			} else {
				options.inSampleSize = 2;
			}

			if (id > 0 && id < EffectConfig.overlayResIds.length) {
				foregroundSampledBitmap = BitmapFactory.decodeResource(this.getResources(),
						EffectConfig.overlayResIds[id], options);
				// A decode in another config is copied to ARGB_8888, and the original is recycled
				// only when the copy is a separate object.
				if (foregroundSampledBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
					Bitmap convertedBitmap = foregroundSampledBitmap.copy(Bitmap.Config.ARGB_8888, false);
					if (convertedBitmap != foregroundSampledBitmap) {
						foregroundSampledBitmap.recycle();
					}
					foregroundSampledBitmap = convertedBitmap;
				}
				int overlayWidth = foregroundSampledBitmap.getWidth();
				int overlayHeight = foregroundSampledBitmap.getHeight();
				// rotate the overlay when its orientation differs from the image's
				if ((this.imageHeight > this.imageWidth && overlayHeight < overlayWidth) ||
						(this.imageHeight < this.imageWidth && overlayHeight > overlayWidth)) {
					Matrix rotateMatrix = new Matrix();
					rotateMatrix.postRotate(90);
					Bitmap rotatedBitmap = Bitmap.createBitmap(foregroundSampledBitmap, 0, 0, foregroundSampledBitmap.getWidth(), foregroundSampledBitmap.getHeight(), rotateMatrix, true);
					// createBitmap can return its input unchanged, so the source is recycled only
					// when the rotated bitmap is a different object.
					if (rotatedBitmap != foregroundSampledBitmap) {
						foregroundSampledBitmap.recycle();
					}
					foregroundSampledBitmap = rotatedBitmap;
				}
			}
		}
		return foregroundSampledBitmap;
	}

	// ids from 34 on are light filters and map to no effect here
	public static void applyEffect(int id, Bitmap bm) {
		// Id 0, and every id from 34 up, gives idx −1, which runs no filter. Ids 1 to 33 map to
		// idx 0 to 32, so id 1 is grayscale, id 2 is sepia and id 33 is Orma. Negative ids match
		// no branch.
		int type = (id >= 34) ? 0 : id;
		int idx = type - 1;

		// On the ECLAIR_MR1 API level, no filter is applied at all.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ECLAIR_MR1 && idx != -1) {
			if (idx == 0) {
				applyGrayscale(bm);
			} else if (idx == 1) {
				applySepia(bm);
			} else if (idx == 2) {
				applyBlask(bm);
			} else if (idx == 3) {
				applyVanGogh(bm);
			} else if (idx == 4) {
				applySaturateJpeg(bm);
			} else if (idx == 5) {
				applyVignette(bm);
			} else if (idx == 6) {
				applyAntiqueFade(bm);
			} else if (idx == 7) {
				applyBlurry(bm);
			} else if (idx == 8) {
				applyJadeGreen(bm);
			} else if (idx == 9) {
				applyBurntChrome(bm);
			} else if (idx == 10) {
				applyMorris(bm);
			} else if (idx == 11) {
				applyCoolBlue(bm);
			} else if (idx == 12) {
				applyRetroBrown(bm);
			} else if (idx == 13) {
				applyRainbow(bm);
			} else if (idx == 14) {
				applyOxidize(bm);
			} else if (idx == 15) {
				applyPolaroid(bm);
			} else if (idx == 16) {
				applyCyberpunk(bm);
			} else if (idx == 17) {
				applySkinsize(bm);
			} else if (idx == 18) {
				applyHainbow(bm);
			} else if (idx == 19) {
				applySinCity(bm);
			} else if (idx == 20) {
				applyDuotone(bm);
			} else if (idx == 21) {
				applySunshine(bm);
			} else if (idx == 22) {
				applySmooth(bm);
			} else if (idx == 23) {
				applyGingham(bm);
			} else if (idx == 24) {
				applyOsakaElectric(bm);
			} else if (idx == 25) {
				applyFrozenGlow(bm);
			} else if (idx == 26) {
				applyVintage(bm);
			} else if (idx == 27) {
				applyCool(bm);
			} else if (idx == 28) {
				applyLomoRed(bm);
			} else if (idx == 29) {
				applyLomoBlue(bm);
			} else if (idx == 30) {
				applyYyShine(bm);
			} else if (idx == 31) {
				applyImagine(bm);
			} else if (idx == 32) {
				applyOrma(bm);
			}
		}
	}

	private static void applyBlurry(Bitmap bm) {
		// a strong blur
		drawBlurred(bm, Math.max(2, Math.min(bm.getWidth(), bm.getHeight()) / 40), 255, null);
	}

	private static void applyBlask(Bitmap bm) {
		// black and white with hard contrast
		applyMatrix(bm, saturation(0));
		// The saturation pass removes colour first, so the 1.8 contrast then acts on grey.
		applyMatrix(bm, contrast(1.8f, 0, 0, 0));
	}

	private static void applyRetroBrown(Bitmap bm) {
		// grey, then dyed brown
		applyMatrix(bm, saturation(0));
		// MULTIPLY scales each channel by the dye: white becomes the dye itself, and mid-grey 128
		// becomes about (96, 64, 40).
		new Canvas(bm).drawColor(0xFFC08050, PorterDuff.Mode.MULTIPLY);
	}

	private static void applyRainbow(Bitmap bm) {
		// the colours of the rainbow across the photo
		int w = bm.getWidth();
		// The gradient runs only horizontally, so every column gets one hue, which OVERLAY blends
		// into the photo.
		applyShader(bm, new LinearGradient(0, 0, w, 0, RAINBOW, null, Shader.TileMode.CLAMP), PorterDuff.Mode.OVERLAY);
	}

	private static void applyOxidize(Bitmap bm) {
		// red takes green's place, green blue's and blue red's
		applyMatrix(bm, new ColorMatrix(new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0}));
	}

	private static void applyPolaroid(Bitmap bm) {
		// the bright, slightly cold colours of an instant print
		applyMatrix(bm, new ColorMatrix(new float[]{1.438f, -0.062f, -0.062f, 0, -8, -0.122f, 1.378f, -0.122f, 0, 13,
				-0.016f, -0.016f, 1.483f, 0, -5, 0, 0, 0, 1, 0}));
	}

	private static void applyCool(Bitmap bm) {
		// a little colder and paler
		applyMatrix(bm, saturation(0.85f));
		applyMatrix(bm, contrast(1, -20, 0, 30));
	}

	private static void applyVignette(Bitmap bm) {
		// The edge colour is black with alpha 0xE0, so the corners go nearly black.
		applyEdges(bm, 0xE0000000);
	}

	private static void applyCoolBlue(Bitmap bm) {
		// dyed blue
		new Canvas(bm).drawColor(0xFF7090FF, PorterDuff.Mode.MULTIPLY);
	}

	private static void applyAntiqueFade(Bitmap bm) {
		// pale, flat and yellowed
		applyMatrix(bm, saturation(0.35f));
		// A contrast of 0.7 pulls values toward mid-grey, and the offsets of +30, +15 and −10 add
		// the yellow cast.
		applyMatrix(bm, contrast(0.7f, 30, 15, -10));
	}

	private static void applySepia(Bitmap bm) {
		// Draws the bitmap onto itself through the static sepia paint, so it needs initPaints to
		// have run.
		new Canvas(bm).drawBitmap(bm, 0, 0, sepiaPaint);
	}

	private static void applyGrayscale(Bitmap bm) {
		new Canvas(bm).drawBitmap(bm, 0, 0, grayscalePaint);
	}

	private static void applyCyberpunk(Bitmap bm) {
		// dark purple to bright cyan by lightness
		applyGradientMap(bm, 0xFF2A0A4A, 0xFF00FFE0);
	}

	private static void applySkinsize(Bitmap bm) {
		// softened and warmed, as for skin
		drawBlurred(bm, Math.max(1, Math.min(bm.getWidth(), bm.getHeight()) / 100), 160, null);
		applyMatrix(bm, contrast(1, 15, 8, 0));
	}

	private static void applyHainbow(Bitmap bm) {
		// the colours of the rainbow dyed in from corner to corner
		applyShader(bm, new LinearGradient(0, 0, bm.getWidth(), bm.getHeight(), RAINBOW, null, Shader.TileMode.CLAMP),
				PorterDuff.Mode.MULTIPLY);
	}

	private static void applyVanGogh(Bitmap bm) {
		// strong colours in few flat steps, as paint
		applyMatrix(bm, saturation(1.8f));
		applyPixels(bm, new PixelOp() {
			@Override
			public int apply(int c) {
				// The mask keeps the top two bits of each channel, giving 0, 64, 128 or 192, and
				// adding a quarter turns these into 0, 80, 160 and 240. Since 0xC0 + 0x30 = 0xF0,
				// no channel carries into the next.
				return c & 0xFF000000 | (c & 0xC0C0C0) + ((c & 0xC0C0C0) >> 2);
			}
		});
	}

	private static void applySaturateJpeg(Bitmap bm) {
		// A saturation of 2.2 more than doubles each pixel's distance from its grey.
		applyMatrix(bm, saturation(2.2f));
	}

	private static void applyJadeGreen(Bitmap bm) {
		// Each row gives one output channel: red is damped, while green and blue are fed from
		// their neighbours and lifted by 30 and 10.
		applyMatrix(bm, new ColorMatrix(new float[]{0.6f, 0.2f, 0, 0, 0, 0.1f, 1, 0.2f, 0, 30, 0, 0.3f, 0.7f, 0, 10,
				0, 0, 0, 1, 0}));
	}

	private static void applyBurntChrome(Bitmap bm) {
		// hard, orange, burnt at the edges
		applyMatrix(bm, contrast(1.5f, 25, 0, -35));
		// After the orange contrast pass, the corners are darkened in brown.
		applyEdges(bm, 0xB0401000);
	}

	private static void applyMorris(Bitmap bm) {
		// pink and violet, as cross-processed film
		applyMatrix(bm, new ColorMatrix(new float[]{1, 0, 0.2f, 0, 20, 0, 0.8f, 0, 0, 0, 0.2f, 0, 1.1f, 0, 30,
				0, 0, 0, 1, 0}));
	}

	private static void applySinCity(Bitmap bm) {
		// black and white with hard contrast, except where red is strong
		applyPixels(bm, new PixelOp() {
			@Override
			public int apply(int c) {
				int r = Color.red(c);
				// Pixels whose red is above 80 and more than 1.4 times both green and blue keep
				// their colour. For example, (200, 100, 90) is kept because 200 > 140.
				if (r > 80 && r > 1.4f * Math.max(Color.green(c), Color.blue(c))) {
					return c;
				}
				// Other pixels become a grey stretched by 1.6 around 128: lightness 200 becomes
				// 243, and 50 becomes 3.
				int l = clamp((int) (1.6f * (luminance(c) - 128) + 128));
				return c & 0xFF000000 | l << 16 | l << 8 | l;
			}
		});
	}

	private static void applyDuotone(Bitmap bm) {
		// navy to yellow by lightness
		applyGradientMap(bm, 0xFF1A237E, 0xFFFFD54F);
	}

	private static void applySunshine(Bitmap bm) {
		// brighter, with warm light screened in
		applyMatrix(bm, contrast(1.1f, 20, 10, 0));
		// SCREEN only brightens, so the yellow at alpha 0x60 lifts dark areas more than light
		// ones.
		new Canvas(bm).drawColor(0x60FFD040, PorterDuff.Mode.SCREEN);
	}

	private static void applySmooth(Bitmap bm) {
		// half blurred
		drawBlurred(bm, Math.max(1, Math.min(bm.getWidth(), bm.getHeight()) / 80), 128, null);
	}

	private static void applyGingham(Bitmap bm) {
		// soft and a little faded
		applyMatrix(bm, saturation(0.8f));
		applyMatrix(bm, contrast(0.8f, 30, 28, 10));
	}

	private static void applyOsakaElectric(Bitmap bm) {
		// neon: strong colours, the channels turned and hard contrast
		applyMatrix(bm, saturation(1.6f));
		// After the saturation boost, the channels rotate: red takes blue × 1.3, green takes red ×
		// 1.3 and blue takes green × 1.3, each reduced by 20.
		applyMatrix(bm, new ColorMatrix(new float[]{0, 0, 1.3f, 0, -20, 1.3f, 0, 0, 0, -20, 0, 1.3f, 0, 0, -20,
				0, 0, 0, 1, 0}));
	}

	private static void applyFrozenGlow(Bitmap bm) {
		// icy blue with a glow
		applyMatrix(bm, contrast(1, -10, 20, 50));
		// The blurred copy is screened over the image, so bright areas spread a glow; the radius
		// is a thirtieth of the shorter side.
		drawBlurred(bm, Math.max(1, Math.min(bm.getWidth(), bm.getHeight()) / 30), 255, PorterDuff.Mode.SCREEN);
	}

	private static void applyVintage(Bitmap bm) {
		// faded greenish yellow with darker edges
		applyMatrix(bm, saturation(0.5f));
		applyMatrix(bm, contrast(0.85f, 10, 25, -5));
		// The brown edges are drawn last, over the faded colours.
		applyEdges(bm, 0x90301000);
	}

	private static void applyLomoRed(Bitmap bm) {
		applyMatrix(bm, contrast(1.4f, 30, -10, -10));
		// A warm, hard contrast with almost black corners. applyLomoBlue differs only in the
		// offsets, which push the image toward blue.
		applyEdges(bm, 0xF0000000);
	}

	private static void applyLomoBlue(Bitmap bm) {
		applyMatrix(bm, contrast(1.4f, -10, 0, 30));
		applyEdges(bm, 0xF0000000);
	}

	private static void applyYyShine(Bitmap bm) {
		// yellow light with a glow
		applyMatrix(bm, contrast(1.2f, 20, 20, -20));
		// The glow uses a radius of a twentieth of the shorter side at alpha 200.
		drawBlurred(bm, Math.max(1, Math.min(bm.getWidth(), bm.getHeight()) / 20), 200, PorterDuff.Mode.SCREEN);
	}

	private static void applyImagine(Bitmap bm) {
		// a pale, pink dream
		applyMatrix(bm, saturation(1.3f));
		// A contrast of 0.6 flattens the image toward grey, and the large offsets lift everything,
		// most of all red and blue.
		applyMatrix(bm, contrast(0.6f, 70, 40, 80));
	}

	private static void applyOrma(Bitmap bm) {
		// solarized: the bright half of each channel turns back down
		applyPixels(bm, new PixelOp() {
			@Override
			public int apply(int c) {
				int r = Color.red(c);
				int g = Color.green(c);
				int b = Color.blue(c);
				// Each channel becomes twice its distance from the nearer end of the range: 100
				// becomes 200, 200 becomes 110, 128 becomes 254, and both 0 and 255 become 0. The
				// result is at most 254, so it fits in its byte.
				return c & 0xFF000000 | Math.min(r, 255 - r) * 2 << 16 | Math.min(g, 255 - g) * 2 << 8
						| Math.min(b, 255 - b) * 2;
			}
		});
	}

	private static Bitmap blendLegacy(Bitmap foreground, Bitmap background, int type) {
		return null;
	}

	/**
	 * Sharpens bm with an unsharp mask: each pixel moves away from the mean of its surroundings within
	 * radius, by amount × 2 of the difference.
	 */
	private static void applySharpen(Bitmap bm, int radius, float amount) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		int[] blurred = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		// The blurred copy is read into its own array and recycled at once, so only the two int
		// arrays remain during the loop.
		Bitmap blurredBitmap = new BitmapScaler().blur(null, bm, radius);
		blurredBitmap.getPixels(blurred, 0, w, 0, 0, w, h);
		blurredBitmap.recycle();
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int sharpened = c & 0xFF000000;
			// Shifts 0, 8 and 16 cover blue, green and red, while alpha is kept from the original.
			// With amount 0.1, v = 150 and a blurred value of 130, the result is 150 + 20 × 0.2 =
			// 154.
			for (int shift = 0; shift < 24; shift += 8) {
				int v = (c >> shift) & 0xFF;
				sharpened |= clamp(Math.round(v + (v - ((blurred[i] >> shift) & 0xFF)) * amount * 2)) << shift;
			}
			pixels[i] = sharpened;
		}
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * The adjustments: temperature (warmer above 0), saturation, brightness, contrastValue a factor
	 * around 1, highlights lifts (above 0) or lowers the highlights, shadows the
	 * shadows, and tint moves from green (below 0) to magenta. All at 0 (contrast at 1) change nothing.
	 */
	private static void applyColorAdjust(Bitmap bm, int temperature, int saturation, int brightness, float contrastValue,
			int highlights, float shadows, float tint) {
		// The saturation factor is 1 + s/50: −50 gives grey and +50 doubles the colour.
		ColorMatrix matrix = saturation(1 + saturation / 50f);
		// postConcat makes the offsets act after the saturation change. Brightness adds 2× its
		// value to every channel, temperature adds 1.2× to red and subtracts it from blue, and
		// tint subtracts 1.2× from green. A temperature of 10 gives red +12 and blue −12.
		matrix.postConcat(contrast(contrastValue, 2 * brightness + 1.2f * temperature, 2 * brightness - 1.2f * tint,
				2 * brightness - 1.2f * temperature));
		applyMatrix(bm, matrix);
		if (highlights != 0 || shadows != 0) {
			final int[] curve = new int[256];
			for (int v = 0; v < 256; v++) {
				float x = v / 255f;
				// The highlights term grows with x² and the shadows term with (1 − x)². With
				// highlights at 20, v = 128 gets about +10 and becomes 138, while v = 255 would
				// get +40 and is clamped to 255. With shadows at 20, v = 0 becomes 40.
				curve[v] = clamp(Math.round(v + 2 * highlights * x * x + 2 * shadows * (1 - x) * (1 - x)));
			}
			applyPixels(bm, new PixelOp() {
				@Override
				public int apply(int c) {
					// The same lookup curve is applied to red, green and blue, and alpha is kept.
					return c & 0xFF000000 | curve[(c >> 16) & 0xFF] << 16 | curve[(c >> 8) & 0xFF] << 8 | curve[c & 0xFF];
				}
			});
		}
	}

	private View autoSetButton;

	/**
	 * Hands the request to proCallback when one is set. Otherwise it shows a long toast in the
	 * centre of the screen.
	 */
	void showProDialog() {
		if (proCallback != null) {
			proCallback.onProRequested();
		} else {
			Toast toast = Toast.makeText(context, getString(R.string.buy_pro), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
			toast.show();
		}
	}

	/**
	 * The estimates are computed once and reused while hasAutoParams holds. An estimate of 0 or
	 * less, such as a fully saturated photo giving 0 for the first value, makes the next call
	 * estimate again.
	 */
	void autoSetParameters() {
		if (!hasAutoParams()) {
			adjustmentValues = new float[valueCount];
			int originalWidth = sourceBitmap.getWidth();
			int originalHeight = sourceBitmap.getHeight();

			int pixelCount = sourceBitmap.getWidth() * sourceBitmap.getHeight();
			int scaleDivisor;
			// Under 900² pixels the image is measured at full size, under 2000² at half size, and
			// otherwise at a quarter. A 3000×2000 source (6 M pixels) is measured at 750×500.
			if (pixelCount < 900 * 900) {
				scaleDivisor = 1;
			} else if (pixelCount < 2000 * 2000) {
				scaleDivisor = 2;
			} else {
				scaleDivisor = 4;
			}
			Bitmap workingBitmap;
			if (scaleDivisor > 1) {
				workingBitmap = Bitmap.createScaledBitmap(sourceBitmap,
						originalWidth / scaleDivisor, originalHeight / scaleDivisor, false);
				if (workingBitmap.getConfig().compareTo(Bitmap.Config.ARGB_8888) != 0) {
					Bitmap copy = workingBitmap.copy(Bitmap.Config.ARGB_8888, false);
					workingBitmap.recycle();
					workingBitmap = copy;
				}
			} else {
				// Even at full size the source is copied, so the recycle below releases the copy
				// and never sourceBitmap.
				workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			estimateParams(workingBitmap, adjustmentValues);
			workingBitmap.recycle();
		}

		if (adjustmentValues == null || adjustmentValues.length < valueCount) {
			return;
		}
		float saturation = adjustmentValues[0];
		float contrast = adjustmentValues[1];
		float gamma = adjustmentValues[2];
		float warmth = adjustmentValues[3];
		int brightnessValue = 50;
		// Mean lightness inside 0.46..0.54 keeps brightness at 50. Otherwise the value is 50 +
		// (0.5 − gamma) × 45, so 0.3 gives 59 and 0.8 gives 36.5, which truncates to 36.
		if (gamma < 0.46 || gamma > 0.54) {
			brightnessValue = (int) (50 + (0.5 - gamma) * 45);
		}
		int saturationValue;
		// The first estimate is 1 − mean saturation, so duller photos get more saturation. A value
		// of 0.6 gives 62, and 0.1 or less stays at 50.
		if (saturation > 0.1) {
			saturationValue = (int) (50 + 20 * saturation);
		} else {
			saturationValue = 50;
		}

		int contrastValue;
		// Only flatness above 0.17 raises contrast. Gamma is then used as a weight: values of 4 or
		// more, or NaN, become 1. Gamma 0.5 and flatness 0.8 give 0.5 × 0.8 × 25 + 50 = 60.
		if (contrast > 0.17) {
			if (!(gamma < 4)) {
				gamma = 1;
			}
			contrastValue = (int) (gamma * contrast * 25 + 50);
		} else {
			contrastValue = 50;
		}

		// The fourth estimate, warmth, drives temperature and is capped at 2. A
		// value of 2 gives 50 + 10 × (1 − 2) = 40, 0.5 gives 55, and anything in 0.9..1.1 stays at
		// 50.
		if (warmth > 2) {
			warmth = 2;
		}
		int temperatureValue;
		if (warmth < 0.9 || warmth > 1.1) {
			temperatureValue = (int) (50 + (10 * (1 - warmth)));
		} else {
			temperatureValue = 50;
		}
		applyAdjustments(brightnessValue, saturationValue, contrastValue, temperatureValue);
	}

	/**
	 * Writes the four values, sets tint back to 50, and then refreshes the seek bar, the lists and
	 * the render.
	 */
	public void applyAdjustments(int brightness, int saturation, int contrast, int temperature) {
		params.setBrightness(brightness);
		params.setContrast(contrast);
		params.setSaturation(saturation);
		params.setTemperature(temperature);
		params.setTint(50);
		refreshAll();
	}

	public void onMenuClick(int resId) {


		// Every button except cancel first snapshots params into savedParams. Cancel then
		// restores from that snapshot through restoreParams.
		if (resId != R.id.button_lib_cancel) {
			this.savedParams.copyFrom(this.params);
		}

		if (resId == R.id.button_fx) {
			this.showPanel(0);
		} else if (resId == R.id.button_frame) {
			this.showPanel(1);
		} else if (resId == R.id.button_light) {
			this.showPanel(2);
		} else if (resId == R.id.button_texture) {
			this.showPanel(3);
		} else if (resId == R.id.button_filter_reset) {
			this.resetParams();
		} else if (resId == R.id.button_brightness) {
			// The panel index selects the flipper page and the label, while menuIndex selects
			// which params value the seek bar edits. The two numberings differ, so temperature is
			// panel 5 but menuIndex 2, and saturation is panel 7 but menuIndex 3.
			this.showPanel(4);
			params.menuIndex = 0;
			updateSeekBar();
		} else if (resId == R.id.button_contrast) {
			this.showPanel(6);
			params.menuIndex = 1;
			updateSeekBar();
		} else if (resId == R.id.button_saturation) {
			this.showPanel(7);
			params.menuIndex = 3;
			updateSeekBar();
		} else if (resId == R.id.button_temperature) {
			this.showPanel(5);
			params.menuIndex = 2;
			updateSeekBar();
		} else if (resId == R.id.button_tint) {
			this.showPanel(8);
			params.menuIndex = 4;
			updateSeekBar();
		} else if (resId == R.id.button_sharpen) {
			this.showPanel(9);
			params.menuIndex = 5;
			updateSeekBar();
		} else if (resId == R.id.button_blur) {
			this.showPanel(10);
			params.menuIndex = 6;
			updateSeekBar();
		} else if (resId == R.id.button_highlights) {
			this.showPanel(11);
			params.menuIndex = 7;
			updateSeekBar();
		} else if (resId == R.id.button_shadows) {
			this.showPanel(12);
			params.menuIndex = 8;
			updateSeekBar();
		} else if (resId == R.id.button_auto_set_parameters) {
			this.autoSetParameters();
		} else if (resId == R.id.button_tilt_shift) {
			// Tilt-shift bypasses showPanel, so it keeps the current label, does not notify
			// modeListener, and jumps straight to flipper child 5.
			updateMenuLabel(-1);
			controlFlipper.setDisplayedChild(5);

			final android.support.v4.app.FragmentManager fMgr = getChildFragmentManager();
			// A tilt fragment left in the child manager under TAG is reused rather than added a
			// second time.
			tiltFragment = (TiltFragment) fMgr.findFragmentByTag(TAG);

			if (tiltFragment == null) {
				tiltFragment = new TiltFragment();

				// fullBitmap is refreshed from the source and sharpened, so the tilt fragment
				// starts from an unfiltered image.
				if (fullBitmap == null) {
					fullBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				} else {
					new Canvas(fullBitmap).drawBitmap(sourceBitmap, 0, 0, new Paint());
				}

				prepareBlurPreview(getActivity());

				applyDefaultFilter(fullBitmap);

				tiltFragment.setImages(fullBitmap, previewBitmap);
				tiltFragment.setSettings(params.tiltSettings);
				tiltFragment.setCallback(new TiltFragment.TiltCallback() {
					@Override
					public void onSettingsChanged(TiltSettings settings) {
						if (editStateListener != null) {
							editStateListener.onEditStateChanged(true);
						}
						params.tiltSettings = settings;
						FragmentTransaction ft = fMgr.beginTransaction();
						ft.hide(tiltFragment);
						ft.commit();
						startRender();
					}

					@Override
					public void onDone() {
						if (editStateListener != null) {
							editStateListener.onEditStateChanged(true);
						}
						removeTiltFragment();
						startRender();
					}
				});
				FragmentTransaction ft = fMgr.beginTransaction();
				ft.add(R.id.lyrebird_lib_tilt_fragment_container, tiltFragment, TAG);
				ft.commit();
			} else {

				// The reused fragment gets any bitmaps it is missing before it is shown again.
				if (previewBitmap == null) {
					prepareBlurPreview(getActivity());
				}
				if (tiltFragment.fullBitmap == null) {
					tiltFragment.fullBitmap = fullBitmap;
				}
				if (tiltFragment.previewBitmap == null) {
					tiltFragment.previewBitmap = previewBitmap;
				}
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				ft.show(tiltFragment);
				ft.commit();
			}

		} else if (resId == R.id.button_lib_cancel) {
			this.restoreParams();
			// Cancel rolls params back to the snapshot taken by the previous menu action and
			// returns to viewSwitcher child 1.
			viewSwitcher.setDisplayedChild(1);
		} else if (resId == R.id.button_lib_ok) {

			// Because savedParams was copied at the top of this call, the current params become
			// the new baseline.
			viewSwitcher.setDisplayedChild(1);
		}
	}

	/**
	 * Acts only while a panel (child 0) is visible. It then rolls params back, returns to child 1
	 * and returns true to mark the back press as handled.
	 */
	public boolean handleBack() {
		if (viewSwitcher.getDisplayedChild() == 0) {
			this.restoreParams();
			viewSwitcher.setDisplayedChild(1);
			return true;
		}
		return false;
	}

	private static final String TAG = "my_tilt_fragment";
	TiltFragment tiltFragment;
	EditListeners.EditStateListener editStateListener;

	public boolean onBackPressed() {
		// A visible tilt fragment consumes the back press: its settings are saved and it is
		// hidden, without leaving the panel.
		if (tiltFragment != null && tiltFragment.isVisible()) {
			tiltFragment.saveSettings();
			removeTiltFragment();
			return true;
		} else {
			return this.handleBack();
		}
	}

	private void removeTiltFragment() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.hide(tiltFragment);
		ft.commit();
	}


	void applyDefaultFilter(Bitmap bitmap) {
		// A radius of 18 and an amount of 0.1 push each channel 0.2 times its difference from the
		// local mean.
		applySharpen(bitmap, 18, 0.1f);
	}

	/**
	 * True only when all valueCount estimates exist and each one is above 0.
	 */
	boolean hasAutoParams() {
		if (adjustmentValues == null) {
			return false;
		}
		for (int i = 0; i < valueCount; i++) {
			if (adjustmentValues[i] <= 0) {
				return false;
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	public void applyBlendOverlay(Bitmap bitmap, int index, boolean preview) {
		// Index 0 means no texture, and a detached fragment cannot read resources.
		if (index == 0 || !this.isAdded()) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
		// BLEND_MULTIPLY uses MULTIPLY, and BLEND_OVERLAY uses OVERLAY above GINGERBREAD_MR1 and
		// MULTIPLY on older levels. Any other type uses SCREEN.
		if (EffectConfig.blendTypes[index] == EffectConfig.BLEND_MULTIPLY) {
			blendMode = PorterDuff.Mode.MULTIPLY;
		} else if (EffectConfig.blendTypes[index] == EffectConfig.BLEND_OVERLAY && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			blendMode = PorterDuff.Mode.OVERLAY;
		} else if (EffectConfig.blendTypes[index] == EffectConfig.BLEND_OVERLAY && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			blendMode = PorterDuff.Mode.MULTIPLY;
		}
		paint.setXfermode(new PorterDuffXfermode(blendMode));
		Bitmap tex;
		Matrix matrix = new Matrix();
		// A preview decodes the thumbnail at the default size. A full render decodes the large
		// texture at full size, or at half size when memory is low.
		if (preview) {
			tex = BitmapFactory.decodeResource(getResources(), EffectConfig.textureThumbResIds[index]);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (EffectConfig.availableMemory() > 1024 * 10000) ? 1 : 2;
			tex = BitmapFactory.decodeResource(getResources(), EffectConfig.textureResIds[index], options);
		}
		// The texture is stretched to cover the target exactly, whatever its aspect ratio: a
		// 500×500 texture on a 1000×800 image gets sx = 2 and sy = 1.6.
		float sx = (float) bitmap.getWidth() / tex.getWidth();
		float sy = (float) bitmap.getHeight() / tex.getHeight();
		matrix.reset();
		Canvas canvas = new Canvas(bitmap);

		matrix.postScale(sx, sy);

		canvas.drawBitmap(tex, matrix, paint);

		if (tex != null && bitmap != tex) {
			tex.recycle();
		}
	}

	/**
	 * Synchronized on the fragment. It returns early for index 0, for a detached fragment, or for
	 * an index at or past borderResIds.length, and otherwise stretches the border over the whole
	 * bitmap.
	 */
	public synchronized void applyTexture(Bitmap bitmap, int index, boolean preview) {
		if (!this.isAdded() || index == 0 || !(EffectConfig.borderResIds.length > index)) {
			return;
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int borderType = getFilterType(index);
		if (borderType == 1) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		}
		Bitmap tex;
		Matrix matrix = new Matrix();
		if (preview) {
			tex = BitmapFactory.decodeResource(getResources(), EffectConfig.borderThumbResIds[index]);
		} else {
			tex = BitmapFactory.decodeResource(getResources(), EffectConfig.borderResIds[index]);
		}
		float sx = (float) bitmap.getWidth() / tex.getWidth();
		float sy = (float) bitmap.getHeight() / tex.getHeight();
		matrix.reset();

		Canvas canvas = new Canvas(bitmap);
		matrix.postScale(sx, sy);
		canvas.drawBitmap(tex, matrix, paint);

		if (tex != null && bitmap != tex) {
			tex.recycle();
		}
	}

	/**
	 * Edits params and moves the hint while the thumb is dragged, but renders only when the touch
	 * ends. The cast below requires seekBar to be a CustomSeekBarHint.
	 */
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int seekProgress,
									  boolean fromUser) {
			if(seekHint== null)
				seekHint=(TextView)getView().findViewById(R.id.seekbar_hint);

			if(hintLayoutParams==null)
			hintLayoutParams=(LinearLayout.LayoutParams)seekHint.getLayoutParams();

			CustomSeekBarHint hintSeekBar=(CustomSeekBarHint)seekBar;
			Rect bounds = hintSeekBar.getSeekBarThumb().getBounds();

			// keep the hint centered over the thumb
			seekHint.setText(String.valueOf(seekProgress));
			seekHint.getPaint().getTextBounds(seekHint.getText().toString(),0,seekHint.getText().length(),textBounds);
			// The hint is moved so that its text is centred on the thumb: a thumb centre of 300
			// and a text width of 24 give a left margin of 288.
			hintLayoutParams.setMargins(bounds.centerX() - (textBounds.width() / 2), 0, 0, 0);
			seekHint.setLayoutParams(hintLayoutParams);

			// setProgress from updateSeekBar also arrives here, and it then writes back the value
			// that was just read.
			if (params.menuIndex == 0) {
				params.setBrightness(seekProgress);
			} else if (params.menuIndex == 1) {
				params.setContrast(seekProgress);
			} else if (params.menuIndex == 2) {
				params.setTemperature(seekProgress);
			} else if (params.menuIndex == 3) {
				params.setSaturation(seekProgress);
			} else if (params.menuIndex == 4) {
				params.setTint(seekProgress);
			} else if (params.menuIndex == 5) {
				params.setSharpen(seekProgress);
			} else if (params.menuIndex == 6) {
				params.setBlur(seekProgress);
			} else if (params.menuIndex == 7) {
				params.setHighlights(seekProgress);
			} else if (params.menuIndex == 8) {
				params.setShadows(seekProgress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			if(seekHint== null)
				seekHint=(TextView)getView().findViewById(R.id.seekbar_hint);

			seekHint.setVisibility(View.VISIBLE);

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			if(seekHint== null)
				seekHint=(TextView)getView().findViewById(R.id.seekbar_hint);

			seekHint.setVisibility(View.INVISIBLE);
			// Releasing the thumb starts the render for the new value.
			refreshPreview();
		}
	}


	/**
	 * Holds the 0.4 blur preview and the drawing objects used between onPreExecute, doInBackground
	 * and onPostExecute.
	 */
	class RenderTask extends BackgroundTask<Void, Void, Void> {

		Bitmap scaledBitmap;
		/**
		 * A value of −1 means that no radius has been cached yet.
		 */
		int cachedRadius = -1;
		Matrix scaleMatrix = new Matrix();
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		public Bitmap previewAt(int radius) {
			// Results are cached per radius, so asking for the same radius again returns the same
			// bitmap without tinting it again.
			if (cachedRadius == radius && scaledBitmap != null) {
				return scaledBitmap;
			}
			if (scaledBitmap == null) {
				// The preview is 0.4 of the source, rounded and then raised to an even number: a
				// width of 1001 gives 400, and 1003 gives 401.2, which rounds to 401 and becomes
				// 402.
				int scaledWidth = Math.round(sourceBitmap.getWidth() * 0.4f);
				int scaledHeight = Math.round(sourceBitmap.getHeight() * 0.4f);

				if (scaledWidth % 2 == 1) {
					scaledWidth++;
				}
				if (scaledHeight % 2 == 1) {
					scaledHeight++;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					scaledBitmap = Bitmap.createScaledBitmap(
							sourceBitmap, scaledWidth, scaledHeight, false);
				} else {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inDither = true;
					opts.inScaled = false;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opts.inPurgeable = true;
					scaledBitmap = BitmapScaler.scale(sourceBitmap, scaledWidth, scaledHeight, false);
				}
			} else {
				// Because applyTint blurs in place, a reused preview is first redrawn from the
				// source before the new radius is applied.
				Canvas canvas = new Canvas(scaledBitmap);
				scaleMatrix.reset();
				scaleMatrix.postScale(0.4f, 0.4f);
				canvas.drawBitmap(sourceBitmap, scaleMatrix, paint);
			}
			applyTint(scaledBitmap, radius);
			cachedRadius = radius;
			return scaledBitmap;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Errors from dismissing the dialog are ignored. The callback fires only while the
			// fragment is attached.
			rendering = false;
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			if (EffectFragment.this.isAdded()) {
				bitmapCallback.onBitmapReady(fullBitmap);
			}
			if (renderPending) {
				renderPending = false;
				// This task counts as running until onPostExecute returns, so startRender is
				// told it is gone.
				renderTask = null;
				startRender();
			}
		}

		@Override
		protected void onPreExecute() {
			// Marks the render as running, so updateBitmap will not recycle a preview that this
			// render may draw.
			rendering = true;
			try {
				// progressDialog is set to null in onCreate, so a new dialog is built on the next
				// render. A failure to show it does not stop the render.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
				}
				progressDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			if (EffectFragment.this.isAdded()) {
				// The first render copies the source into a new mutable bitmap, and later renders
				// redraw the source into the same bitmap.
				if (fullBitmap == null) {
					fullBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				} else {
					new Canvas(fullBitmap).drawBitmap(sourceBitmap, 0, 0, new Paint());
				}
				Canvas canvas = new Canvas(fullBitmap);
				canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());

				int blurIndex = params.blurIndex;
				// The 0.4 preview is drawn back at 2.5×, which is 1×, covering the full image with
				// its blurred version.
				if (blurIndex > 0) {
					Bitmap preview = previewAt(blurIndex);
					Canvas previewCanvas = new Canvas(fullBitmap);
					scaleMatrix.reset();
					scaleMatrix.postScale(2.5f, 2.5f);
					previewCanvas.drawBitmap(preview, scaleMatrix, paint);
				}
				TiltSettings settings = params.tiltSettings;
				// A tilt setting other than NONE needs the blurred preview, which is built here if
				// it is missing.
				if (settings != null && settings.type != TiltSettings.Type.NONE && previewBitmap == null) {
					prepareBlurPreview(EffectFragment.this.getActivity());
				}
				settings = params.tiltSettings;
				if (settings != null && previewBitmap != null && settings.type != TiltSettings.Type.NONE) {
					TiltRenderer.render(canvas, previewBitmap, fullBitmap.getWidth(), fullBitmap.getHeight(),
							params.tiltSettings);
					applyDefaultFilter(fullBitmap);
				}

				// The fragment is checked again before the filter stages, which read resources. If
				// it has been detached, the task cancels itself.
				if (EffectFragment.this.isAdded()) {
					renderFullAndBlur(fullBitmap);
					return null;
				}
				cancel(true);
			}
			rendering = false;
			return null;
		}

		/**
		 * Layers are drawn in a fixed order: filter, colour pass, sharpen, overlay, texture
		 * blend, then border. Each draws over the previous result, so the border is not altered by
		 * the filter or the overlays.
		 */
		void renderFullAndBlur(Bitmap bitmap) {
			int filterIndex = EffectFragment.this.params.filterIndex;
			// Ids up to 33 go to applyEffect, and higher ids go to LightFilterHelper, shifted down
			// by 34, so id 36 becomes light filter 2.
			if (filterIndex <= 33) {
				EffectFragment.applyEffect(filterIndex, bitmap);
			} else {
				if (lightFilterHelper == null) {
					lightFilterHelper = new LightFilterHelper(context);
				}
				lightFilterHelper.apply(bitmap, EffectFragment.this.params.filterIndex - 34);
			}

			// The colour pass runs only if some value differs from 0, or the scale from 1.
			if (params.hue != 0 || params.shift != 0 || params.vignette() != 0 || params.scale() != 1.0f
					|| params.sharpness() != 0 || params.angle != 0.0f || params.radius != 0.0f) {
				applyColorPass(bitmap);
			}
			if (params.blurStrength > 0.0f) {
				System.nanoTime();
				applySharpen(bitmap, 18, params.blurStrength);
			}
			// The overlay is decoded for every render and recycled once it has been drawn.
			Bitmap foreBitmap = EffectFragment.this.loadOverlayBitmap(params.overlayIndex);

			if (foreBitmap != null && !foreBitmap.isRecycled()) {
				// blendWith is used above GINGERBREAD_MR1, or whenever blendModeFor gives a
				// nonzero type.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 || blendModeFor(overlayAdapter.current()) != 0) {
					EffectFragment.this.blendWith(foreBitmap, bitmap,
							blendModeFor(EffectFragment.this.params.overlayIndex));
				} else {
					EffectFragment.blendLegacy(foreBitmap, bitmap,
							blendModeFor(EffectFragment.this.params.overlayIndex));
				}
				foreBitmap.recycle();
			}
			EffectFragment.this.applyBlendOverlay(bitmap, EffectFragment.this.params.textureIndex, false);

			// With an external adapterListener set, the border is not drawn into the render.
			if (adapterListener == null) {
				EffectFragment.this.applyTexture(bitmap, EffectFragment.this.params.borderIndex, false);
			}

			Canvas canvas = new Canvas(bitmap);
			if (EffectFragment.this.params.filterIndex < 2) {
				canvas.drawBitmap(bitmap, 0, 0, new Paint());
			}
		}


		/**
		 * Passes hue as temperature, shift as saturation, vignette() as brightness, scale() as
		 * contrast, sharpness() as highlights, angle as shadows and radius as tint.
		 */
		void applyColorPass(Bitmap bm) {

			int temperature = EffectFragment.this.params.hue;
			int saturation = EffectFragment.this.params.shift;
			int brightness = EffectFragment.this.params.vignette();
			float contrast = EffectFragment.this.params.scale();
			int highlights = EffectFragment.this.params.sharpness();

			float shadows = EffectFragment.this.params.angle;
			float tint = EffectFragment.this.params.radius;

			applyColorAdjust(bm, temperature, saturation, brightness,
					contrast, highlights, shadows, tint);
		}
	}


	public int getDisplayedPanel() {
		if (controlFlipper != null) {
			return controlFlipper.getDisplayedChild();
		} else {
			// Returns -1 until onActivityCreated has looked up the flipper.
			return -1;
		}
	}

	public void setSelectedPanel(int pos) {
		// Accepts 0..13, but 13 matches no branch in showPanel, so the flipper stays where it is.
		// When getView() returns null only selectedIndex is stored, and onActivityCreated shows it later.
		if (pos >= 0 && pos < 14) {
			this.selectedIndex = pos;
			if (this.getView() != null) {
				this.showPanel(pos);
			}
		}
	}

	/**
	 * A static flag shared through EffectConfig. While it is true, the click listeners skip the
	 * freeCount check.
	 */
	public void setLowMemory(boolean lowMemory) {
		EffectConfig.lowMemory = lowMemory;
	}

	public void setNavVisible(boolean visible) {
		navVisible = visible;
	}

	public void onApply() {
		// The current params become the snapshot, so a later restoreParams finds no difference and
		// keeps them.
		savedParams.copyFrom(this.params);
		viewSwitcher.setDisplayedChild(1);
	}


	public void onCancel() {
		// As the cancel button: the snapshot is restored.
		this.restoreParams();
		viewSwitcher.setDisplayedChild(1);
	}

	void resetParams() {
		// Clears params and then refreshes the seek bar, the lists and the render.
		params.reset();
		refreshAll();
	}

	/**
	 * Like resetParams, but it does not start a render.
	 */
	void resetAndRefresh() {
		params.reset();
		updateAdapters();
		updateSeekBar();
	}

	private void updateMenuLabel(int panelIndex) {

		if (menuButtons == null) {
			// The array is filled in panel-index order, so slot 5 is temperature and slot 6 is
			// contrast, matching the indices passed to showPanel. Slot 13 holds the tilt-shift
			// button.
			menuButtons = new Button[14];
			menuButtons[0] = (Button) getView().findViewById(R.id.button_fx);
			menuButtons[1] = (Button) getView().findViewById(R.id.button_frame);
			menuButtons[2] = (Button) getView().findViewById(R.id.button_light);
			menuButtons[3] = (Button) getView().findViewById(R.id.button_texture);
			menuButtons[4] = (Button) getView().findViewById(R.id.button_brightness);
			menuButtons[6] = (Button) getView().findViewById(R.id.button_contrast);
			menuButtons[5] = (Button) getView().findViewById(R.id.button_temperature);
			menuButtons[7] = (Button) getView().findViewById(R.id.button_saturation);
			menuButtons[8] = (Button) getView().findViewById(R.id.button_tint);
			menuButtons[9] = (Button) getView().findViewById(R.id.button_sharpen);
			menuButtons[10] = (Button) getView().findViewById(R.id.button_blur);
			menuButtons[11] = (Button) getView().findViewById(R.id.button_highlights);
			menuButtons[12] = (Button) getView().findViewById(R.id.button_shadows);
			menuButtons[13] = (Button) getView().findViewById(R.id.button_tilt_shift);
		}

		// A panel index of −1 only makes sure that the array is filled.
		if (panelIndex >= 0) {
			currentLabel.setText(menuButtons[panelIndex].getText());
		}
	}

	void applyAdapterSelection() {
		// Reads the current item of all four lists, so a click on one list also re-reads the other
		// three, and then renders.
		params.filterIndex = filterAdapter.current();
		params.borderIndex = borderAdapter.current();
		params.textureIndex = textureAdapter.current();
		params.overlayIndex = overlayAdapter.current();

		startRender();
	}

	void updateSeekBar() {

		// menuIndex 0–8 selects the stored value, with 3 reading the saturation field directly.
		// Any other menuIndex shows 50.
		int progress = params.menuIndex == 0 ? params.brightness() : params.menuIndex == 1 ? params.contrast() : params.menuIndex == 2 ? params.temperature() : params.menuIndex == 3 ? params.saturation :
				params.menuIndex == 4 ? params.tint() : params.menuIndex == 5 ? params.sharpen() : params.menuIndex == 6 ? params.blur() : params.menuIndex == 7 ? params.highlights() : params.menuIndex == 8 ? params.shadows() : 50;

		seekBar.setProgress(progress);

	}

	void refreshAll() {
		// The seek bar and the lists are updated from params first, then the render starts.
		updateSeekBar();
		updateAdapters();
		startRender();
	}

	public void startRender() {
		// only one render runs at a time
		if (renderTask == null || renderTask.getStatus() != BackgroundTask.Status.RUNNING) {

			// Failures from execute are ignored.
			renderTask = new RenderTask();
			try{
				renderTask.execute();
			}
			catch (Exception e){

			}
		} else {
			// A request made while a render is running is kept, and one more render follows it.
			renderPending = true;
		}
	}

	/**
	 * Selects each list's item from params without starting a render.
	 */
	void updateAdapters() {
		textureAdapter.select(params.textureIndex);
		borderAdapter.select(params.borderIndex);
		overlayAdapter.select(params.overlayIndex);
		filterAdapter.select(params.filterIndex);
	}

	private void restoreParams() {
		// This acts only when params differ from the savedParams snapshot. Params are then
		// overwritten with the snapshot, the adapters are reselected, any adapterListener is told
		// of the restored border, and a render starts. An out-of-range filterIndex is reset to 0,
		// as in initAdapters.
		if (this.params.differsFrom(savedParams)) {
			this.params.copyFrom(savedParams);

			this.textureAdapter.select(params.textureIndex);
			this.borderAdapter.select(params.borderIndex);
			if (adapterListener != null) {
				adapterListener.onItemClick(params.borderIndex);
			}

			this.overlayAdapter.select(params.overlayIndex);
			if (params.filterIndex >= this.filterAdapter.getItemCount()) {
				params.filterIndex = 0;
			}
			this.filterAdapter.select(params.filterIndex);
			this.startRender();
		}
	}

	/**
	 * Shows a panel by switching viewSwitcher to child 0 and flipping controlFlipper. The
	 * animation slides left or right according to the relative positions of the current and the
	 * new page.
	 */
	void showPanel(int panelIndex) {

		// During setup in onActivityCreated firstLoad is still true, so the initial showPanel does not
		// notify modeListener.
		if (this.firstLoad == false) {
			if (this.modeListener != null) {
				this.modeListener.onModeChanged(panelIndex);
			}
		}

		viewSwitcher.setDisplayedChild(0);

		if (autoSetButton == null) {
			autoSetButton = getView().findViewById(R.id.button_auto_set_parameters);
		}
		// The auto-set button is hidden unless the panel turns out to be an adjustment panel.
		autoSetButton.setVisibility(View.INVISIBLE);

		int current = controlFlipper.getDisplayedChild();
		if (panelIndex == 0) {
			updateMenuLabel(0);
			if (current != 0) {
				controlFlipper.setInAnimation(slideInLeft);
				controlFlipper.setOutAnimation(slideOutRight);
				controlFlipper.setDisplayedChild(0);
			}
		}

		if (panelIndex == 1) {
			updateMenuLabel(1);
			if (current != 1) {
				if (current == 0) {
					controlFlipper.setInAnimation(slideInRight);
					controlFlipper.setOutAnimation(slideOutLeft);
				} else {
					controlFlipper.setInAnimation(slideInLeft);
					controlFlipper.setOutAnimation(slideOutRight);
				}
				controlFlipper.setDisplayedChild(1);
			}
		}

		if (panelIndex == 2) {
			updateMenuLabel(2);
			if (current != 2) {
				// Going to panel 2 from page 3 or 4 slides backwards; from any other page it
				// slides forwards.
				if ((current == 3) || (current == 4)) {
					controlFlipper.setInAnimation(slideInLeft);
					controlFlipper.setOutAnimation(slideOutRight);
				} else {
					controlFlipper.setInAnimation(slideInRight);
					controlFlipper.setOutAnimation(slideOutLeft);
				}
				controlFlipper.setDisplayedChild(2);
			}
		}

		if (panelIndex == 3) {
			updateMenuLabel(3);
			if (current != 3) {
				if (current == 4) {
					controlFlipper.setInAnimation(slideInLeft);
					controlFlipper.setOutAnimation(slideOutRight);
				} else {
					controlFlipper.setInAnimation(slideInRight);
					controlFlipper.setOutAnimation(slideOutLeft);
				}
				controlFlipper.setDisplayedChild(3);
			}
		}

		// All nine adjustment panels share flipper page 4, so switching between them changes only
		// the label and the seek bar, with no animation.
		if ((panelIndex == 4) || (panelIndex == 6) || (panelIndex == 7) || (panelIndex == 5) ||
				(panelIndex == 8) || (panelIndex == 9) || (panelIndex == 10) || (panelIndex == 11)
				|| (panelIndex == 12)) {
			updateMenuLabel(panelIndex);
			autoSetButton.setVisibility(View.VISIBLE);
			if (current != 4) {
				controlFlipper.setInAnimation(slideInRight);
				controlFlipper.setOutAnimation(slideOutLeft);
				controlFlipper.setDisplayedChild(4);
			}
		}


	}

	/**
	 * Value listeners only record the index in params. Rendering comes from the click listeners.
	 */
	class FilterValueListener implements EffectAdapter.ItemValueListener {
		@Override
		public void onValueChanged(int id) {
			params.filterIndex = id;
		}
	}

	class FilterClickListener implements EffectAdapter.ItemClickListener {
		@Override
		public void onItemClick(int id) {
			// An id above freeCount is gated unless lowMemory is set. With a freeCount of 10, id
			// 10 is applied and id 11 shows the dialog.
			if (EffectConfig.lowMemory == false && id > filterAdapter.freeCount) {
				showProDialog();
				return;
			}
			applyAdapterSelection();
		}
	}

	class OverlayValueListener implements EffectAdapter.ItemValueListener {
		@Override
		public void onValueChanged(int id) {
			params.overlayIndex = id;
		}
	}

	class OverlayClickListener implements EffectAdapter.ItemClickListener {
		@Override
		public void onItemClick(int id) {
			if (EffectConfig.lowMemory == false && id > overlayAdapter.freeCount) {
				showProDialog();
				return;
			}
			applyAdapterSelection();
		}
	}

	class TextureValueListener implements EffectAdapter.ItemValueListener {
		@Override
		public void onValueChanged(int id) {
			params.textureIndex = id;
		}
	}

	class TextureClickListener implements EffectAdapter.ItemClickListener {
		@Override
		public void onItemClick(int id) {
			if (EffectConfig.lowMemory == false && id > textureAdapter.freeCount) {
				showProDialog();
				return;
			}
			applyAdapterSelection();
		}
	}

	class BorderValueListener implements EffectAdapter.ItemValueListener {
		@Override
		public void onValueChanged(int id) {
			params.borderIndex = id;
		}
	}

	class BorderClickListener implements EffectAdapter.ItemClickListener {
		@Override
		public void onItemClick(int id) {
			if (EffectConfig.lowMemory == false && id > borderAdapter.freeCount) {
				showProDialog();
				return;
			}
			applyAdapterSelection();
		}
	}

	/**
	 * Stretches foreBitmap over bm. Type 0 uses OVERLAY, type 2 uses no transfer mode (a plain
	 * draw), and any other type uses SCREEN.
	 */
	@SuppressLint("NewApi")
	public void blendWith(Bitmap foreBitmap, Bitmap bm, int blendType) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Filtering smooths the overlay when it is scaled up to the image size.
		paint.setFilterBitmap(true);

		PorterDuff.Mode blendMode;
		if (blendType == 0) {
			blendMode = PorterDuff.Mode.OVERLAY;
		} else {
			blendMode = PorterDuff.Mode.SCREEN;
		}
		PorterDuffXfermode xfermode = new PorterDuffXfermode(blendMode);
		paint.setXfermode(blendType == 2 ? null : xfermode);

		Matrix matrix = new Matrix();
		float sx = (float) bm.getWidth() / foreBitmap.getWidth();
		float sy = (float) bm.getHeight() / foreBitmap.getHeight();
		matrix.reset();

		Canvas canvas = new Canvas(bm);
		matrix.postScale(sx, sy);
		canvas.drawBitmap(foreBitmap, matrix, paint);
	}

}
