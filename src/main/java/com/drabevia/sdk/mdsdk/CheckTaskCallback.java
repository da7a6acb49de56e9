package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ConfigUtils;

/**
 * 任务检测回调。
 */
class CheckTaskCallback implements com.drabevia.sdk.mdsdk.market.TaskCheckView.TaskCheckListener {

    final MarketDetailActivity activity;

    CheckTaskCallback(MarketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheck() {
        // 支持使用情况访问但尚未授权时，先走检测前置流程，完成后再重新加载
        if (AppInstallChecker.isUsageAccessSupported(activity) && !AppInstallChecker.hasUsagePermission(activity)) {
            AdManager.getInstance(activity).beforeCheckTask(activity, new DetailReloadCallback(this),
                    ConfigUtils.getStoredFrom(activity));
            // Returning keeps the reload below from running now. In this branch the reload is done
            // by DetailReloadCallback.
            return;
        }

        // 否则直接执行与 DetailReloadCallback 相同的重新加载流程
        new DetailReloadCallback(this).onAction();
    }
}
