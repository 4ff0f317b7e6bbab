// Stand-in for the support library's FragmentManager: hands on to a framework FragmentManager.
package android.support.v4.app;

/**
 * Unlike the support library, a tagged fragment that is not a Fragment.Host gives null here.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof Fragment.Host ? ((Fragment.Host) fragment).fragment : null;
    }
}
