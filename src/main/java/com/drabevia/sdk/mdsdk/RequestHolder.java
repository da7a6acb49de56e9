package com.drabevia.sdk.mdsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.util.HttpUtils;

/**
 * Requests of the market (app-store search) task, and the main-thread handler its polling uses.
 */
class RequestHolder {
    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());

    RequestHolder(Context context) {
        this.context = context;
    }

    /**
     * Tells the server the market task with this id is under way; the reply is not needed.
     */
    void handleTask(String id) {
        AdManager manager = AdManager.getInstance(context);
        HttpUtils.post(ApiUrls.getMarketCheckUrl(),
                manager.buildParams(manager.baseParams() + "&applinkid=" + id), new EmptyCallBack(this));
    }

    /**
     * Submits a finished market task; callback gets "1" for code 1, else the server's msg.
     */
    void submitTask(Context context, CommonCallBack callback, AdData data) {
        AdManager manager = AdManager.getInstance(context);
        HttpUtils.post(ApiUrls.getMarketSubmitUrl(),
                manager.buildParams(manager.taskParams(data.getId(), data.getPackage_name(), data.getFrom())),
                new JsonCallBackWrapper(this, callback));
    }
}
