package com.drabevia.sdk.mdsdk;

import android.app.Activity;

/**
 * One list request as given to AdListLoader.loadAdList, kept so it can be sent again.
 */
class AdRequest {
    final AdListLoader adLoader;
    final Activity activity;
    final GetAdListListener listener;
    final int requestType;
    final String requestParams;
    final String requestExtra;

    AdRequest(AdListLoader adLoader, Activity activity, GetAdListListener listener, int requestType,
              String requestParams, String requestExtra) {
        this.adLoader = adLoader;
        this.activity = activity;
        this.listener = listener;
        this.requestType = requestType;
        this.requestParams = requestParams;
        this.requestExtra = requestExtra;
    }
}
