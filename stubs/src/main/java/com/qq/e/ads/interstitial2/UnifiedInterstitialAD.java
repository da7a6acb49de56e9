// Stand-in for the Tencent GDT ad SDK's interstitial ad: loadAD answers on the main looper; show puts a box reading the ad's title in a dialog.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class UnifiedInterstitialAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        show(activity);
    }

    /** A tap on the ad reports a click and closes it; closing reports onADClosed. */
    public void show(Activity host) {
        if (listener == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        TextView view = new TextView(host);
        view.setText("GDT interstitial ad" + (posId.isEmpty() ? "" : " " + posId));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#BF5F3F"));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(400);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
                close();
            }
        });
        dialog = new Dialog(host);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** Drops the listener first, so a close after this reports nothing. */
    public void destroy() {
        listener = null;
        close();
    }
}
