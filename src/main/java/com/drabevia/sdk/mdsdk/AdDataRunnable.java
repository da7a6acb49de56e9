/*
 * Runnable that, when run, asks the RequestHolder to handle the task whose id comes from the
 * captured ad data.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.common.AdData;

class AdDataRunnable implements Runnable {
    final RequestHolder requestHolder;
    final AdData data;

    AdDataRunnable(RequestHolder requestHolder, AdData data) {
        this.requestHolder = requestHolder;
        this.data = data;
    }

    @Override
    public void run() {
        requestHolder.handleTask(data.getId());
    }
}
