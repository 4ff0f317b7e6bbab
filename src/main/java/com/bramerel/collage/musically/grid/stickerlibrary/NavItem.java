/*
 * Plain mutable holder for one drawer row's title, icon, id and new flag.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One category row of the drawer.
 */
public class NavItem {
	public String title;
	public int iconResId;
	public int id;
	/**
	 * The constructor leaves it unset, so it starts false.
	 */
	public boolean isNew;
	
	public NavItem(String title, int iconResId, int id) {
		this.title = title;
		this.iconResId = iconResId;
		this.id = id;
	}
}
