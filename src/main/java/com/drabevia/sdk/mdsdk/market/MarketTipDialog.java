/*
 * Builds one non-cancelable AlertDialog in the constructor and keeps it for show(). The positive
 * button calls onConfirm and the negative button calls onCancel on the DialogListener.
 */
package com.drabevia.sdk.mdsdk.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice about the market task with a confirm and a cancel button.
 */
public class MarketTipDialog {
    private final AlertDialog dialog;

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The listener must be non-null, since both buttons call it without a check.
     */
    public MarketTipDialog(Context context, String message, final DialogListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm();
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
