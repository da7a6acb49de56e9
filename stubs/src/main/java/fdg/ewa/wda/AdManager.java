// Stand-in for the YM offer-wall SDK entry point: init keeps the app id and secret the wall's list requests carry.
package fdg.ewa.wda;

import android.content.Context;

public final class AdManager {
    private static AdManager sInstance;

    private String appId = "";
    private String appSecret = "";

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public void init(String appId, String appSecret, boolean debugMode) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }
}
