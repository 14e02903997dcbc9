// Stand-in for the ad library's Mob: no ad network here. Loading makes an interstitial ready and
// showing uses it up; prepareResume arms the resume ad that the next showResume shows; there is
// never an exit ad, so showExitAd just finishes the activity.
package ad;

import android.app.Activity;

public final class Mob {
    public static boolean interstitialReady;
    public static boolean resumeArmed;
    public static int interstitialsShown;
    public static int resumesShown;

    public static void loadInterstitialAd(Activity activity) {
        interstitialReady = true;
    }

    public static void showInterstitialAd() {
        if (interstitialReady) {
            interstitialReady = false;
            interstitialsShown++;
        }
    }

    public static void prepareResume(Activity activity) {
        resumeArmed = true;
    }

    public static void showResume() {
        if (resumeArmed) {
            resumeArmed = false;
            resumesShown++;
        }
    }

    public static void showExitAd(Activity activity) {
        activity.finish();
    }
}
