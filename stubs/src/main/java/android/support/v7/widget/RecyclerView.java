// Stand-in for the support library's RecyclerView: one holder per item, laid out in a row, column or grid, scrolled by drag.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Unlike the support library's RecyclerView, nothing is recycled or animated: every item keeps its
 * own created and bound view whether or not it is on screen, nothing is laid out without a layout
 * manager, and scrolling follows a drag only, with no fling.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LinearLayoutManager layout;
    private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private int contentEnd;
    private float last;
    private boolean dragging;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.rv = null;
        }
        for (ViewHolder holder : holders) {
            holder.position = -1;
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.rv = this;
            adapter.onAttachedToRecyclerView(this);
            refresh();
        }
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        this.layout = layout;
        layout.rv = this;
        requestLayout();
    }

    /** Items appear without animation in this stand-in. */
    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /** The adapter position of a child item view, or -1. */
    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    void refresh() {
        int count = adapter.getItemCount();
        while (holders.size() > count) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            holder.position = -1;
            removeView(holder.itemView);
        }
        while (holders.size() < count) {
            // Unlike the real library, which asks getItemViewType, every holder here is created
            // with view type 0.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            addView(holder.itemView);
        }
        // Unlike the real library, which rebinds on the next layout pass, notifyDataSetChanged
        // binds every item here at once.
        for (int i = 0; i < count; i++) {
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
        requestLayout();
    }

    /** Like the real library, a changed item is rebound at the next layout pass, not at once. */
    void markChanged(int position) {
        if (position >= 0 && position < holders.size()) {
            holders.get(position).changed = true;
            requestLayout();
        }
    }

    private boolean vertical() {
        return layout == null || layout.orientation == LinearLayoutManager.VERTICAL;
    }

    int firstVisible() {
        boolean v = vertical();
        int start = v ? getScrollY() : getScrollX();
        int end = start + (v ? getHeight() : getWidth());
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            if ((v ? child.getBottom() : child.getRight()) > start && (v ? child.getTop() : child.getLeft()) < end) {
                return holder.position;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int spans = layout == null ? 1 : layout.spans;
        int crossSpec = v ? widthSpec : heightSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans,
                MeasureSpec.getMode(crossSpec));
        for (ViewHolder holder : holders) {
            if (holder.changed) {
                holder.changed = false;
                adapter.onBindViewHolder(holder, holder.position);
            }
        }
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        Rect offset = new Rect();
        int maxCross = 0;
        int total = 0;
        int row = 0;
        for (int i = 0; layout != null && i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            View child = holder.itemView;
            Rect in = holder.insets;
            in.setEmpty();
            for (ItemDecoration decoration : decorations) {
                offset.setEmpty();
                decoration.getItemOffsets(offset, child, this);
                in.left += offset.left;
                in.top += offset.top;
                in.right += offset.right;
                in.bottom += offset.bottom;
            }
            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) lp;
                in.left += m.leftMargin;
                in.top += m.topMargin;
                in.right += m.rightMargin;
                in.bottom += m.bottomMargin;
            }
            int w = getChildMeasureSpec(v ? cellSpec : free, in.left + in.right, lp.width);
            int h = getChildMeasureSpec(v ? free : cellSpec, in.top + in.bottom, lp.height);
            child.measure(w, h);
            int childW = child.getMeasuredWidth() + in.left + in.right;
            int childH = child.getMeasuredHeight() + in.top + in.bottom;
            maxCross = Math.max(maxCross, v ? childW : childH);
            row = Math.max(row, v ? childH : childW);
            if (i % spans == spans - 1 || i == holders.size() - 1) {
                total += row;
                row = 0;
            }
        }
        int cross = resolveSize(maxCross * spans + crossPad, crossSpec);
        int main = resolveSize(total + mainPad, v ? heightSpec : widthSpec);
        setMeasuredDimension(v ? cross : main, v ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        boolean v = vertical();
        int spans = layout.spans;
        int cell = (v ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom()) / spans;
        int pos = v ? getPaddingTop() : getPaddingLeft();
        int row = 0;
        for (int i = 0; i < holders.size(); i++) {
            View child = holders.get(i).itemView;
            Rect in = holders.get(i).insets;
            int cross = (v ? getPaddingLeft() : getPaddingTop()) + (i % spans) * cell;
            int x = (v ? cross : pos) + in.left;
            int y = (v ? pos : cross) + in.top;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            row = Math.max(row, v ? child.getMeasuredHeight() + in.top + in.bottom
                    : child.getMeasuredWidth() + in.left + in.right);
            if (i % spans == spans - 1 || i == holders.size() - 1) {
                pos += row;
                row = 0;
            }
        }
        contentEnd = pos + (v ? getPaddingBottom() : getPaddingRight());
        if (layout.pending >= 0) {
            // Unlike the real manager, which restores an anchor item, the saved state here is a
            // raw pixel offset, applied on the first layout after the restore.
            scrollTo(layout.pending, layout.pending);
            layout.pending = -1;
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
    }

    // The real RecyclerView ignores scrollTo and only logs a warning; here it moves the main axis
    // alone, clamped to between 0 and the content end less the view size, so with a content end of
    // 1000 and a height of 400 a request for 900 stops at 600.
    @Override
    public void scrollTo(int x, int y) {
        boolean v = vertical();
        int max = Math.max(0, contentEnd - (v ? getHeight() : getWidth()));
        int to = Math.max(0, Math.min(v ? y : x, max));
        super.scrollTo(v ? 0 : to, v ? to : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float pos = vertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            last = pos;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && Math.abs(pos - last) > touchSlop) {
            dragging = true;
            last = pos;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = vertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int delta = (int) (last - pos);
            scrollBy(delta, delta);
            last -= delta;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            last = pos;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp) : new MarginLayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        return lp instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView rv;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            if (rv != null) {
                rv.refresh();
            }
        }

        public final void notifyItemChanged(int position) {
            if (rv != null) {
                rv.markChanged(position);
            }
        }
    }

    /** getAdapterPosition() is -1 once the holder is dropped. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        boolean changed;
        final Rect insets = new Rect();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /** Item decoration: space set in outRect is kept around the item. */
    public abstract static class ItemDecoration {

        /**
         * Unlike the real ItemDecoration, this one has no onDraw or onDrawOver, so decorations
         * only add space.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }
}
