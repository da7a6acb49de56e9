// Stand-in for the Tencent TMSDK (com.tmsdk): which ad position to fill and its options (AD_NUM).
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {
    public enum BUSINESS {
        COIN_DOWNLOAD_APP_AD,
        COIN_VIDEO_EXIT
    }

    public enum AD_KEY {
        AD_NUM
    }

    private final BUSINESS business;
    private final Bundle bundle;

    public AdConfig(BUSINESS business, Bundle bundle) {
        this.business = business;
        this.bundle = bundle;
    }

    public BUSINESS getBusiness() {
        return business;
    }

    Bundle getBundle() {
        return bundle;
    }
}
