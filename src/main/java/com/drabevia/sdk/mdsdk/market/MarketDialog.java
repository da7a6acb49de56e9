/*
 * Builds one AlertDialog in the constructor and keeps it for show(). The two buttons are the only
 * way the choice gets back to the caller: the positive one calls onConfirm and the negative one
 * calls onCancel on the ConfirmListener.
 */
package com.drabevia.sdk.mdsdk.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks to go on with a market task whose app store is not installed yet.
 */
public class MarketDialog {
    private final AlertDialog dialog;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Both buttons call the listener without a check, so it must be non-null. The dialog keeps the
     * default cancelable setting, so closing it with back calls neither method.
     */
    public MarketDialog(Context context, String message, final ConfirmListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
