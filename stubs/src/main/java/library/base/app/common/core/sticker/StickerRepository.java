package library.base.app.common.core.sticker;

import android.content.Context;

import com.bramerel.collage.musically.grid.stickerlibrary.NavItem;

/**
 * Stand-in for the store of downloaded sticker packs. This app downloads none, so there are
 * none: both calls answer null and the gallery shows only its built-in stickers.
 */
public class StickerRepository {
	public static int[][] getStickerIds() {
		return null;
	}
	
	public static NavItem[] getNavItems(Context context) {
		return null;
	}
}
