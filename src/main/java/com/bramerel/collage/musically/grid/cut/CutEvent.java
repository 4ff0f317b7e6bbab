package com.bramerel.collage.musically.grid.cut;

/**
 * An event of the brush options, passed to CutOptionsFragment.CutOptionsListener.onCutEvent. It
 * carries nothing.
 */
public class CutEvent {
}
