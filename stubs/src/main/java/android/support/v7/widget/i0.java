// Stand-in for the support library's default item animator `i0`: the RecyclerView stand-in does not animate.
package android.support.v7.widget;

public class i0 {
}
