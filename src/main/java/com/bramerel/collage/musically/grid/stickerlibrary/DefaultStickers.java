/*
 * Holds the drawable ids of the built-in stickers as a fixed table of eleven rows, each with three
 * ids, read by row and then by position within the row.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import collage.garden.photo.editor.R;

/**
 * The built-in stickers, one row per built-in category in the drawer's order (accessory first,
 * others last).
 */
public class DefaultStickers {
	/**
	 * A row's index stands for its category's place in the drawer, so inserting or reordering rows
	 * changes which category shows which stickers.
	 */
	public static final int[][] STICKER_IDS = {
		{R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2, R.drawable.sticker_accessory_3},
		{R.drawable.sticker_cat_face_1, R.drawable.sticker_cat_face_2, R.drawable.sticker_cat_face_3},
		{R.drawable.sticker_dog_face_1, R.drawable.sticker_dog_face_2, R.drawable.sticker_dog_face_3},
		{R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2, R.drawable.sticker_emoji_3},
		{R.drawable.sticker_monster_1, R.drawable.sticker_monster_2, R.drawable.sticker_monster_3},
		{R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2, R.drawable.sticker_glasses_3},
		{R.drawable.sticker_hat_1, R.drawable.sticker_hat_2, R.drawable.sticker_hat_3},
		{R.drawable.sticker_flower_crown_1, R.drawable.sticker_flower_crown_2, R.drawable.sticker_flower_crown_3},
		{R.drawable.sticker_rainbow_1, R.drawable.sticker_rainbow_2, R.drawable.sticker_rainbow_3},
		{R.drawable.sticker_text_1, R.drawable.sticker_text_2, R.drawable.sticker_text_3},
		{R.drawable.sticker_other_1, R.drawable.sticker_other_2, R.drawable.sticker_other_3}
	};
}
