// Stand-in for the YM offer-wall SDK's offers manager: keeps the app's user id (sent with the wall's list requests) and the server-callback switch.
package fdg.ewa.wda.os;

import android.content.Context;

public final class OffersManager {
    private static OffersManager sInstance;

    private String customUserId = "";
    private boolean usingServerCallBack;

    private OffersManager() {
    }

    public static synchronized OffersManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OffersManager();
        }
        return sInstance;
    }

    public void setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public void setUsingServerCallBack(boolean usingServerCallBack) {
        this.usingServerCallBack = usingServerCallBack;
    }
}
