// Stand-in for the ad library's Util: only the dp to pixel conversion the app calls.
package ad;

import android.content.Context;

public final class Util {

    public static int dpiToPixels(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
