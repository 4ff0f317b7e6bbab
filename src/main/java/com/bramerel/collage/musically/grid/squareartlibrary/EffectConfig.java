package com.bramerel.collage.musically.grid.squareartlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import collage.garden.photo.editor.R;

/**
 * The art of the effects screen and the settings shared by its instances. In each list, index 0 means
 * none; a thumbnail array and its full-size array line up index by index.
 */
public class EffectConfig {

	public interface ProCallback {
		/** A paid item was chosen. */
		void onProRequested();
	}

	public interface LoadListener {
		void onLoad();
	}

	public interface ReadyListener {
		void onReady();
	}

	public static final int BLEND_MULTIPLY = 1;
	public static final int BLEND_OVERLAY = 2;

	/** Set by EffectFragment.setLowMemory; while true the click listeners skip the pro check. */
	public static boolean lowMemory = false;

	public static int[] borderThumbResIds = {R.drawable.effect_none, R.drawable.effect_border_thumb_1,
			R.drawable.effect_border_thumb_2, R.drawable.effect_border_thumb_3, R.drawable.effect_border_thumb_4,
			R.drawable.effect_border_thumb_5};
	public static int[] borderResIds = {R.drawable.effect_none, R.drawable.effect_border_1,
			R.drawable.effect_border_2, R.drawable.effect_border_3, R.drawable.effect_border_4,
			R.drawable.effect_border_5};

	public static int[] textureThumbResIds = {R.drawable.effect_none, R.drawable.effect_texture_thumb_1,
			R.drawable.effect_texture_thumb_2, R.drawable.effect_texture_thumb_3, R.drawable.effect_texture_thumb_4,
			R.drawable.effect_texture_thumb_5};
	public static int[] textureResIds = {R.drawable.effect_none, R.drawable.effect_texture_1,
			R.drawable.effect_texture_2, R.drawable.effect_texture_3, R.drawable.effect_texture_4,
			R.drawable.effect_texture_5};
	/** How each texture is blended; any other value than the two constants blends with SCREEN. */
	public static int[] blendTypes = {0, BLEND_MULTIPLY, BLEND_OVERLAY, 0, BLEND_MULTIPLY, BLEND_OVERLAY};

	/** The light overlays, drawn through EffectFragment.blendWith. */
	public static int[] overlayThumbResIds = {R.drawable.effect_none, R.drawable.effect_light_thumb_1,
			R.drawable.effect_light_thumb_2, R.drawable.effect_light_thumb_3, R.drawable.effect_light_thumb_4,
			R.drawable.effect_light_thumb_5};
	public static int[] overlayResIds = {R.drawable.effect_none, R.drawable.effect_light_1,
			R.drawable.effect_light_2, R.drawable.effect_light_3, R.drawable.effect_light_4,
			R.drawable.effect_light_5};

	/** Ids 1..33 are EffectFragment.applyEffect's filters, ids from 34 on LightFilterHelper's. */
	public static int[] filterThumbResIds = {R.drawable.effect_none, R.drawable.effect_filter_thumb_1,
			R.drawable.effect_filter_thumb_2, R.drawable.effect_filter_thumb_3, R.drawable.effect_filter_thumb_4,
			R.drawable.effect_filter_thumb_5, R.drawable.effect_filter_thumb_6, R.drawable.effect_filter_thumb_7,
			R.drawable.effect_filter_thumb_8, R.drawable.effect_filter_thumb_9, R.drawable.effect_filter_thumb_10,
			R.drawable.effect_filter_thumb_11, R.drawable.effect_filter_thumb_12, R.drawable.effect_filter_thumb_13,
			R.drawable.effect_filter_thumb_14, R.drawable.effect_filter_thumb_15, R.drawable.effect_filter_thumb_16,
			R.drawable.effect_filter_thumb_17, R.drawable.effect_filter_thumb_18, R.drawable.effect_filter_thumb_19,
			R.drawable.effect_filter_thumb_20, R.drawable.effect_filter_thumb_21, R.drawable.effect_filter_thumb_22,
			R.drawable.effect_filter_thumb_23, R.drawable.effect_filter_thumb_24, R.drawable.effect_filter_thumb_25,
			R.drawable.effect_filter_thumb_26, R.drawable.effect_filter_thumb_27, R.drawable.effect_filter_thumb_28,
			R.drawable.effect_filter_thumb_29, R.drawable.effect_filter_thumb_30, R.drawable.effect_filter_thumb_31,
			R.drawable.effect_filter_thumb_32, R.drawable.effect_filter_thumb_33, R.drawable.effect_filter_thumb_34,
			R.drawable.effect_filter_thumb_35, R.drawable.effect_filter_thumb_36, R.drawable.effect_filter_thumb_37};

	public static boolean isLargeScreen(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Bytes the heap can still grow by. */
	public static long availableMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
	}

	/** Puts the shared settings back to their start values. */
	public static void release(Activity activity) {
		lowMemory = false;
	}
}
