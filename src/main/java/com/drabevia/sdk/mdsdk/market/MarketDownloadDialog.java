/*
 * Builds one AlertDialog in the constructor and keeps it for show(). Its positive button calls
 * onDownload and its negative button calls onCancel on the DownloadListener, which is how the
 * user's choice reaches the caller.
 */
package com.drabevia.sdk.mdsdk.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers to download the app store a market task needs.
 */
public class MarketDownloadDialog {
    private final AlertDialog dialog;

    public interface DownloadListener {
        void onDownload();

        void onCancel();
    }

    /**
     * The listener must be non-null, since both buttons call it directly. The dialog stays
     * cancelable, so dismissing it with back reaches neither callback.
     */
    public MarketDownloadDialog(Context context, String message, final DownloadListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDownload();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
