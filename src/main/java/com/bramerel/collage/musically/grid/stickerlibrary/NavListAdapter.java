/*
 * Supplies the rows of the sticker category drawer from a fixed array of NavItem entries, each row
 * showing the entry's title, its icon and, when isNew is set, a badge. A row is inflated only when
 * the list offers no view to reuse, and its child views are cached in a holder stored as the
 * view's tag.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import collage.garden.photo.editor.R;

public class NavListAdapter extends BaseAdapter {
	Context context;
	NavItem[] items;
	
	public NavListAdapter(Context context, NavItem[] items) {
		this.context = context;
		this.items = items;
	}
	

	/**
	 * Caches the three child views of one row, so a recycled row skips the findViewById lookups.
	 */
	static class NavViewHolder {
		ImageView newBadge;
		ImageView image;
		TextView text;
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavViewHolder holder = null;
		
		if (convertView == null) {
			// The context is cast to Activity to reach its inflater, so the adapter must be built
			// with an Activity context.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_sticker_nav_list, parent,false);
			holder = new NavViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.nav_list_text);
			holder.image = (ImageView) convertView.findViewById(R.id.nav_list_image);
			holder.newBadge = (ImageView) convertView.findViewById(R.id.nav_list_new_badge);
			convertView.setTag(holder);
		} else {
			holder = (NavViewHolder) convertView.getTag();
		}
		
		holder.text.setText(items[position].title);
		holder.image.setImageResource(items[position].iconResId);
		
		if (items[position].isNew) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

}
