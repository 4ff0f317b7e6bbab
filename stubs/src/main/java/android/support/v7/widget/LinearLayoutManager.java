// Stand-in for the support library's LinearLayoutManager: tells a RecyclerView to lay items out in one row (0) or column (1).
package android.support.v7.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

public class LinearLayoutManager {
    int orientation = 1;
    int spans = 1;
    int pending = -1;
    RecyclerView rv;

    public LinearLayoutManager(Context context) {
    }

    public void k(int orientation) {
        this.orientation = orientation;
        if (rv != null) {
            rv.requestLayout();
        }
    }

    /** The adapter position of the first item shown, or -1. */
    public int H() {
        return rv == null ? -1 : rv.firstVisible();
    }

    /** The scroll state, for a(Parcelable). */
    public Parcelable y() {
        Bundle state = new Bundle();
        state.putInt("offset", rv == null ? 0 : orientation == 1 ? rv.getScrollY() : rv.getScrollX());
        return state;
    }

    public void a(Parcelable state) {
        pending = ((Bundle) state).getInt("offset");
        if (rv != null) {
            rv.requestLayout();
        }
    }
}
