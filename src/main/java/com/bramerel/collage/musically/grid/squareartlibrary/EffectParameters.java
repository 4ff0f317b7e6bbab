package com.bramerel.collage.musically.grid.squareartlibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import base.editor.common.lib.core.tilt.TiltSettings;

/**
 * What the effects screen has chosen: the four list indexes, the nine adjustment sliders (0..100), the
 * adjustment shown (menuIndex) and the tilt shift settings. The setters also turn a slider value into what
 * the render reads. At the neutral values, 50 and 0 for sharpen and blur, the render leaves the photo as
 * it is.
 */
public class EffectParameters implements Parcelable {

	public int filterIndex;
	public int borderIndex;
	public int textureIndex;
	public int overlayIndex;
	public int menuIndex;
	/** The saturation slider. */
	public int saturation;
	/** One object for the life of the parameters, which the tilt view shares. */
	public TiltSettings tiltSettings = new TiltSettings();

	/** Temperature, -50 (cool) .. 50 (warm). */
	public int hue;
	/** Saturation, -50 (grey) .. 50. */
	public int shift;
	/** Shadows, -50 (darker) .. 50 (lighter). */
	public float angle;
	/** Tint, -50 (green) .. 50 (magenta). */
	public float radius;
	/** Sharpen, 0 .. 1. */
	public float blurStrength;
	/** Blur radius on the 0.4 preview, 0 .. 25. */
	public int blurIndex;

	private int brightness;
	private int contrast;
	private int temperature;
	private int tint;
	private int sharpen;
	private int blur;
	private int highlights;
	private int shadows;

	public EffectParameters() {
		reset();
	}

	/** All indexes to 0, every slider to neutral and tilt shift to none; menuIndex stays. */
	public void reset() {
		set(new int[]{0, 0, 0, 0, 50, 50, 50, 50, 50, 0, 0, 50, 50});
		tiltSettings.set(new TiltSettings());
	}

	public void copyFrom(EffectParameters other) {
		set(other.values());
		menuIndex = other.menuIndex;
		tiltSettings.set(other.tiltSettings);
	}

	/** Compares everything but menuIndex. */
	public boolean differsFrom(EffectParameters other) {
		TiltSettings a = tiltSettings;
		TiltSettings b = other.tiltSettings;
		return !Arrays.equals(values(), other.values()) || a.type != b.type || a.x != b.x || a.y != b.y
				|| a.size != b.size || a.angle != b.angle;
	}

	private int[] values() {
		return new int[]{filterIndex, borderIndex, textureIndex, overlayIndex, brightness, contrast, temperature,
				saturation, tint, sharpen, blur, highlights, shadows};
	}

	private void set(int[] v) {
		filterIndex = v[0];
		borderIndex = v[1];
		textureIndex = v[2];
		overlayIndex = v[3];
		setBrightness(v[4]);
		setContrast(v[5]);
		setTemperature(v[6]);
		setSaturation(v[7]);
		setTint(v[8]);
		setSharpen(v[9]);
		setBlur(v[10]);
		setHighlights(v[11]);
		setShadows(v[12]);
	}

	public void setBrightness(int value) {
		brightness = value;
	}

	public void setContrast(int value) {
		contrast = value;
	}

	public void setTemperature(int value) {
		temperature = value;
		hue = value - 50;
	}

	public void setSaturation(int value) {
		saturation = value;
		shift = value - 50;
	}

	public void setTint(int value) {
		tint = value;
		radius = value - 50;
	}

	public void setSharpen(int value) {
		sharpen = value;
		blurStrength = value / 100f;
	}

	public void setBlur(int value) {
		blur = value;
		blurIndex = (value + 3) / 4;
	}

	public void setHighlights(int value) {
		highlights = value;
	}

	public void setShadows(int value) {
		shadows = value;
		angle = value - 50;
	}

	public int brightness() {
		return brightness;
	}

	public int contrast() {
		return contrast;
	}

	public int temperature() {
		return temperature;
	}

	public int tint() {
		return tint;
	}

	public int sharpen() {
		return sharpen;
	}

	public int blur() {
		return blur;
	}

	public int highlights() {
		return highlights;
	}

	public int shadows() {
		return shadows;
	}

	/** Brightness, -50 .. 50. */
	public int vignette() {
		return brightness - 50;
	}

	/** Contrast factor, 0.5 .. 1.5. */
	public float scale() {
		return 0.5f + contrast / 100f;
	}

	/** Highlights, -50 (darker) .. 50 (lighter). */
	public int sharpness() {
		return highlights - 50;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeIntArray(values());
		dest.writeInt(menuIndex);
		dest.writeInt(tiltSettings.type.ordinal());
		dest.writeFloatArray(new float[]{tiltSettings.x, tiltSettings.y, tiltSettings.size, tiltSettings.angle});
	}

	public static final Creator<EffectParameters> CREATOR = new Creator<EffectParameters>() {
		@Override
		public EffectParameters createFromParcel(Parcel in) {
			EffectParameters params = new EffectParameters();
			params.set(in.createIntArray());
			params.menuIndex = in.readInt();
			TiltSettings tilt = params.tiltSettings;
			tilt.type = TiltSettings.Type.values()[in.readInt()];
			float[] area = in.createFloatArray();
			tilt.x = area[0];
			tilt.y = area[1];
			tilt.size = area[2];
			tilt.angle = area[3];
			return params;
		}

		@Override
		public EffectParameters[] newArray(int size) {
			return new EffectParameters[size];
		}
	};
}
