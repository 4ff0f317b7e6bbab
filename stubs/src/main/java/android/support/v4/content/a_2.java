// Stand-in for the support library's content helper `a_2`: reads a colour resource as an int, as ContextCompat does.
package android.support.v4.content;

import android.content.Context;

public class a_2 {

    public static int a(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
