// Stand-in for the support library's FragmentActivity: a framework Activity whose d() wraps its fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public k d() {
        return new k(getFragmentManager());
    }
}
