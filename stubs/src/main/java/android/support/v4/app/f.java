// Stand-in for the support library's fragment subclass `f`: a plain support Fragment.
package android.support.v4.app;

public class f extends Fragment {
}
