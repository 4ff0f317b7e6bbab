package com.bramerel.collage.musically.grid.canvas;

import java.io.Serializable;

/**
 * What a decoration hands to its touch-up listener. TextData is the text's; a sticker has none.
 */
public class DecorateData implements Serializable {
}
