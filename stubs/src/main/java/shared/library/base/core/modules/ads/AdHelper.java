// A stand-in for the ad service, which can't be had here: it lets the screens that host an ad run, and shows no ad.
package shared.library.base.core.modules.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdHelper {
    public void setup(Activity activity, LinearLayout container, int type, AdConfig config) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
