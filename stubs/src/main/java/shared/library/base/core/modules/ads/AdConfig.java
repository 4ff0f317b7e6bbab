// A stand-in for the ad service's settings, which can't be had here: it holds nothing, since no ad is shown.
package shared.library.base.core.modules.ads;

import android.content.Context;

public class AdConfig {
    public static AdConfig load(Context context) {
        return new AdConfig();
    }
}
