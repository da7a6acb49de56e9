/*
 * Finishes the PermissionActivity whenever the dialog it listens to is dismissed, however the
 * dismissal happens.
 */
package com.drabevia.sdk.mdsdk;

import android.content.DialogInterface;

/**
 * 对话框关闭时结束 PermissionActivity。
 */
class DismissFinishListener implements DialogInterface.OnDismissListener {

    private final PermissionActivity activity;

    DismissFinishListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
