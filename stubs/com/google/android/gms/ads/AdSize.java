// Stand-in for the ad SDK's banner sizes: only the one the app uses, as wide as the screen.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Always 50 dp; the SDK's smart banner height depends on screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
