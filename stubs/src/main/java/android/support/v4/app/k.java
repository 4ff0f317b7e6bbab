// Stand-in for the support library's fragment manager `k`: hands on to a framework FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class k {
    private final FragmentManager manager;

    k(FragmentManager manager) {
        this.manager = manager;
    }

    public p a() {
        return new p(manager.beginTransaction());
    }

    public Fragment a(String tag) {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }
}
