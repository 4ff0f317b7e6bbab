/*
 * Shows frame thumbnails in a RecyclerView and keeps track of one selected position. A tap on a
 * row finds its adapter position through the attached RecyclerView and goes through selectFrame.
 * selectFrame refreshes the old and new rows and reports the choice to the listener.
 * onBindViewHolder then marks as selected only the row whose position equals selectedPosition.
 */
package com.bramerel.collage.musically.grid.framelibrary;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import collage.garden.photo.editor.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    private ArrayList<FrameItem> frames;
    /**
     * Starts at 0, so the first frame is drawn as selected before any tap. It is never checked
     * against the list size.
     */
    private int selectedPosition = 0;
    /**
     * Package-private and set only through setOnFrameSelectedListener.
     */
    OnFrameSelectedListener listener;
    /**
     * The click handler needs this to turn a clicked view into its adapter position.
     */
    RecyclerView recyclerView;

    public FrameAdapter(ArrayList<FrameItem> frames) {
        this.frames = frames;
    }

    @Override
    public int getItemCount() {
        return this.frames.size();
    }

    /**
     * The old position is passed to notifyItemChanged before it is overwritten, then the new one.
     * The listener is called without a null check, so it must be set before the first selection.
     */
    public void selectFrame(int position, boolean z) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        this.listener.onFrameSelected(selectedPosition, z);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnFrameSelectedListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        holder.thumbnail.setImageResource((frames.get(position)).imageResId);
        // The selected state is set on every bind, not only on the chosen row. This clears it from
        // a recycled view that was selected at another position.
        holder.itemView.setSelected(selectedPosition == position);
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_recycler_view_item, parent, false));
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(int position, boolean z);
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public FrameViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.frame_recycle_image_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // recyclerView is set only through onAttachedToRecyclerView; clicks always pass
                    // false as the second listener argument.
                    selectFrame(recyclerView.getChildAdapterPosition(view), false);
                }
            });
        }
    }
}
