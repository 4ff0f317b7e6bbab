// Stand-in for the support library's DefaultItemAnimator: the RecyclerView stand-in does not animate.
package android.support.v7.widget;

public class DefaultItemAnimator {
}
