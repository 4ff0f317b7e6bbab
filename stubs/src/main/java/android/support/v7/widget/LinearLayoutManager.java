// Stand-in for the support library's LinearLayoutManager: tells a RecyclerView to lay items out in one row or column.
package android.support.v7.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation = VERTICAL;
    int spans = 1;
    int pending = -1;
    RecyclerView rv;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (rv != null) {
            rv.requestLayout();
        }
    }

    /** The adapter position of the first item shown, or -1. */
    public int findFirstVisibleItemPosition() {
        return rv == null ? -1 : rv.firstVisible();
    }

    /** The scroll state, for onRestoreInstanceState. */
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt("offset", rv == null ? 0 : orientation == VERTICAL ? rv.getScrollY() : rv.getScrollX());
        return state;
    }

    public void onRestoreInstanceState(Parcelable state) {
        pending = ((Bundle) state).getInt("offset");
        if (rv != null) {
            rv.requestLayout();
        }
    }
}
