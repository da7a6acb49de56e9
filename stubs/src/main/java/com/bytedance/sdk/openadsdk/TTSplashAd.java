// Stand-in for the Bytedance CSJ ad SDK's splash ad: a plain view that reports show, click and time-over.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    /** How long the stand-in splash stays before it reports time-over. */
    private static final long SHOW_MILLIS = 3000;
    /** Not an app-download ad, so no download listener is asked for. */
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final View splashView;
    private AdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(View splashView) {
        this.splashView = splashView;
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /** Setting the listener starts the show: onAdShow now, onAdTimeOver when the show time is up. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        TTAdNative.MAIN.removeCallbacks(timeOver);
        if (listener == null) {
            return;
        }
        TTAdNative.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TTSplashAd.this.listener != null) {
                    TTSplashAd.this.listener.onAdShow(splashView, getInteractionType());
                }
            }
        });
        TTAdNative.MAIN.postDelayed(timeOver, SHOW_MILLIS);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
