package com.drabevia.sdk.mdsdk;

/**
 * The market detail page's task loader: submits the task and shows the outcome on the page.
 */
class ActivityHolder {
    final MarketDetailActivity activity;

    ActivityHolder(MarketDetailActivity activity) {
        this.activity = activity;
    }

    void load() {
        AdManager.getInstance(activity).requestHolder.submitTask(activity, new TaskSubmitCallback(this), activity.adData);
    }
}
