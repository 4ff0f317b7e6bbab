package com.bramerel.collage.musically.grid.squareartlibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A row of thumbnails. The selected one sits on the selected colour, the others on the background colour.
 * A click on a free item selects it and reports it to the value listener, then to the click listener. The
 * last two items belong to the paid version: a click on one only reaches the click listener,
 * which asks for pro, so a paid item is never selected or recorded (unless EffectConfig.lowMemory is set).
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ThumbHolder> {

	public interface ItemClickListener {
		void onItemClick(int id);
	}

	public interface ItemValueListener {
		void onValueChanged(int id);
	}

	/** Items up to this index are free. */
	public int freeCount;

	int[] thumbResIds;
	ItemClickListener clickListener;
	ItemValueListener valueListener;
	int bgColorRes;
	int selectedColorRes;
	boolean largeScreen;
	int selected = 0;

	/** maxProgress is not used by the list. */
	public EffectAdapter(int[] thumbResIds, ItemClickListener listener, int bgColorRes, int selectedColorRes,
			int maxProgress, boolean largeScreen) {
		this.thumbResIds = thumbResIds;
		this.clickListener = listener;
		this.bgColorRes = bgColorRes;
		this.selectedColorRes = selectedColorRes;
		this.largeScreen = largeScreen;
		this.freeCount = thumbResIds.length - 3;
	}

	public void setValueListener(ItemValueListener listener) {
		this.valueListener = listener;
	}

	public void select(int id) {
		int old = selected;
		selected = id;
		notifyItemChanged(old);
		notifyItemChanged(id);
	}

	public int current() {
		return selected;
	}

	@Override
	public int getItemCount() {
		return thumbResIds.length;
	}

	@Override
	public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int size = (int) ((largeScreen ? 96 : 64) * parent.getResources().getDisplayMetrics().density);
		ImageView image = new ImageView(parent.getContext());
		image.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
		image.setPadding(size / 10, size / 10, size / 10, size / 10);
		return new ThumbHolder(image);
	}

	@Override
	public void onBindViewHolder(ThumbHolder holder, int position) {
		ImageView image = (ImageView) holder.itemView;
		image.setImageResource(thumbResIds[position]);
		image.setBackgroundColor(image.getContext().getColor(position == selected ? selectedColorRes : bgColorRes));
		// paid items are dimmed
		image.setAlpha(position > freeCount ? 0.5f : 1f);
	}

	class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ThumbHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int id = getAdapterPosition();
			if (id <= freeCount || EffectConfig.lowMemory) {
				select(id);
				if (valueListener != null) {
					valueListener.onValueChanged(id);
				}
			}
			clickListener.onItemClick(id);
		}
	}
}
