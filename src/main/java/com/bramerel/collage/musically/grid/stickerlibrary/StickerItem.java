package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker of the grid. selectionCount is 1 while it is picked.
 */
public class StickerItem {
	public int resourceId;
	public boolean isRemote;
	public int selectionCount = 0;
	
	public StickerItem(int resourceId) {
		this.resourceId = resourceId;
	}
}
