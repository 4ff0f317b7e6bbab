/*
 * Lets the user place a tilt-shift sharp area over a photo and reports the result. The fragment
 * keeps one TiltSettings object that the shape buttons and the TiltView both change in place. The
 * view draws the full bitmap fitted into itself, asks TiltRenderer to lay the blurred copy over
 * it, and turns touches into changes of position, size and angle. Finished changes go out through
 * saveSettings, which passes that same object, not a copy, to the callback.
 */
package base.editor.common.lib.core.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import collage.garden.photo.editor.R;

/**
 * Shows the photo with its blurred copy as the settings place it. None, Round and Band choose the shape;
 * one finger moves the sharp area, two fingers size it (and turn a band). A change that ends (a shape
 * chosen, the fingers lifted after a move) is handed to the callback; Done calls onDone().
 */
public class TiltFragment extends Fragment {

	public interface TiltCallback {
		void onSettingsChanged(TiltSettings settings);

		void onDone();
	}

	public Bitmap fullBitmap;
	public Bitmap previewBitmap;
	/**
	 * Shared by the buttons, the drawing and the touch handling; setSettings keeps the caller's
	 * object, so every later edit changes that object.
	 */
	TiltSettings settings = new TiltSettings();
	TiltCallback callback;

	public void setImages(Bitmap full, Bitmap blurred) {
		fullBitmap = full;
		previewBitmap = blurred;
	}

	public void setSettings(TiltSettings tiltSettings) {
		settings = tiltSettings == null ? new TiltSettings() : tiltSettings;
	}

	public void setCallback(TiltCallback tiltCallback) {
		callback = tiltCallback;
	}

	/** Hands the settings it was given, as they now stand, to the callback. */
	public void saveSettings() {
		if (callback != null) {
			callback.onSettingsChanged(settings);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lib_fragment_tilt, container, false);
		final TiltView tiltView = new TiltView(getActivity());
		((ViewGroup) view.findViewById(R.id.tilt_view_container)).addView(tiltView);
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				int id = button.getId();
				if (id == R.id.tilt_done) {
					if (callback != null) {
						callback.onDone();
					}
					return;
				}
				// Any id but round or band gives NONE; only the None button reaches this, since
				// Done has already returned.
				settings.type = id == R.id.tilt_round ? TiltSettings.Type.ROUND
						: id == R.id.tilt_band ? TiltSettings.Type.BAND : TiltSettings.Type.NONE;
				tiltView.invalidate();
				saveSettings();
			}
		};
		for (int id : new int[]{R.id.tilt_none, R.id.tilt_round, R.id.tilt_band, R.id.tilt_done}) {
			view.findViewById(id).setOnClickListener(buttonListener);
		}
		return view;
	}

	class TiltView extends View {
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		final RectF image = new RectF();
		float lastX;
		float lastY;
		float startSpan;
		float startSize;
		float startAngle;
		boolean moved;

		TiltView(Context context) {
			super(context);
		}

		/** Fits the photo into the view, centred; image is where it lies. */
		void placeImage() {
			// Example: a 1000×800 view and a 2000×1000 photo give scale min(0.5, 0.8) = 0.5, so
			// the photo is drawn 1000×500 from (0, 150) to (1000, 650).
			float scale = Math.min(getWidth() / (float) fullBitmap.getWidth(),
					getHeight() / (float) fullBitmap.getHeight());
			float w = fullBitmap.getWidth() * scale;
			float h = fullBitmap.getHeight() * scale;
			image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (fullBitmap == null) {
				return;
			}
			placeImage();
			canvas.drawBitmap(fullBitmap, null, image, paint);
			if (previewBitmap != null) {
				// The renderer draws from (0, 0) at the fitted size, so the origin is first moved
				// to the photo's top left corner.
				canvas.translate(image.left, image.top);
				TiltRenderer.render(canvas, previewBitmap, (int) image.width(), (int) image.height(), settings);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (settings.type == TiltSettings.Type.NONE || fullBitmap == null) {
				return false;
			}
			placeImage();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpan = span(event);
				startSize = settings.size;
				// Stores the offset between the fingers' line and the current angle, so the first
				// move keeps the angle and later turns add to it.
				startAngle = angle(event) - settings.angle;
				break;
			case MotionEvent.ACTION_MOVE:
				moved = true;
				if (event.getPointerCount() > 1) {
					// Size follows the finger spread and is kept within 0.02 to 1; the divisor is
					// at least 1, so a zero start spread cannot divide by zero. Example: 0.15 with
					// the spread going from 200 to 400 pixels gives 0.3.
					settings.size = Math.max(0.02f, Math.min(1f, startSize * span(event) / Math.max(1f, startSpan)));
					settings.angle = angle(event) - startAngle;
				} else {
					// The drag is taken as a fraction of the fitted photo and clamped to it: 100
					// pixels across a 1000-pixel-wide photo adds 0.1 to x.
					settings.x = Math.max(0f, Math.min(1f, settings.x + (event.getX() - lastX) / image.width()));
					settings.y = Math.max(0f, Math.min(1f, settings.y + (event.getY() - lastY) / image.height()));
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger that stays goes on moving the area
				int stays = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stays);
				lastY = event.getY(stays);
				break;
			case MotionEvent.ACTION_UP:
				// A tap without movement hands nothing to the callback; a pinch counts as
				// movement.
				if (moved) {
					saveSettings();
				}
				break;
			}
			return true;
		}

		float span(MotionEvent event) {
			return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
		}

		float angle(MotionEvent event) {
			return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
		}
	}
}
