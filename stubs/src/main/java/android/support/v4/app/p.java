// Stand-in for the support library's transaction class `p`: the FragmentTransaction that k.a() begins.
package android.support.v4.app;

public class p extends FragmentTransaction {

    p(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
