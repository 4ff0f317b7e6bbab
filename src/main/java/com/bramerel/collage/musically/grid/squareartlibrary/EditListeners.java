package com.bramerel.collage.musically.grid.squareartlibrary;

/**
 * Listeners that the host of EffectFragment may set.
 */
public class EditListeners {

	public interface ModeListener {
		/** The panel shown changed (the index given to showPanel). */
		void onModeChanged(int mode);
	}

	public interface EditStateListener {
		/** Tilt shift changed the picture. */
		void onEditStateChanged(boolean edited);
	}
}
