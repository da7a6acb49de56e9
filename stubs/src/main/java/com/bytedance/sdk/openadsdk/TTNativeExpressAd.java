// Stand-in for the Bytedance CSJ ad SDK's express (SDK-rendered) ad: render reports success, the interstitial show puts the plain view in a dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    /** Not an app-download ad, so no download listener is asked for. */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final View expressView;
    private final float width;
    private final float height;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private Dialog dialog;

    TTNativeExpressAd(View expressView, float width, float height) {
        this.expressView = expressView;
        this.width = width;
        this.height = height;
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void render() {
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(expressView, width, height);
                }
            }
        });
    }

    /** Shows the ad view in a dialog; closing the dialog (or tapping the ad) reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(expressView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onAdShow(expressView, getInteractionType());
        }
    }

    /** Drops the listeners first, so closing a shown dialog here reports nothing. */
    public void destroy() {
        listener = null;
        downloadListener = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
