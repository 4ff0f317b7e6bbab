// Stand-in for the support library's GridLayoutManager: a vertical layout of rows of `spans` equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spans) {
        super(context);
        this.spans = spans;
    }
}
