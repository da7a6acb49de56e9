// Stand-in for the Fox/TuiA ad SDK's ad events.
package com.lechuan.midunovel.view;

public interface FoxListener {
    void onReceiveAd();

    void onLoadFailed();

    void onFailedToReceiveAd();

    void onAdClick();

    void onAdExposure();

    void onCloseClick();
}
