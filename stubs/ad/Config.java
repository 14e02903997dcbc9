// Stand-in for the ad library's Config: there is no ad account here, so every slot gets a
// placeholder unit id.
package ad;

import android.app.Activity;

public final class Config {

    public static final class PlatformAdInfo {
        public String platformAdId;
    }

    public static void init(Activity activity) {
    }

    public static PlatformAdInfo getPlatformAdInfo(String platform, String position) {
        PlatformAdInfo info = new PlatformAdInfo();
        info.platformAdId = platform + "/" + position + "/placeholder";
        return info;
    }
}
