/*
 * Cancel button handler that reports record type "3" in the background and then asks AdManager to
 * cancel the current ad task, with TaskCancelCallBack handling the reply.
 */
package com.drabevia.sdk.mdsdk;

import android.view.View;

class TaskCancelClickListener implements View.OnClickListener {
    final MarketDetailActivity activity;

    TaskCancelClickListener(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TaskRunner.run(new AdRecordReporter(activity, activity.adData.getId(), "3", activity.adData.getPackage_name()));
        AdManager.getInstance(activity).cancelTask(activity, new TaskCancelCallBack(this), activity.adData);
    }
}
