// Stand-in for the Bytedance CSJ ad SDK's feed ad: a video-mode native ad whose picture is a plain view.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTFeedAd extends TTNativeAd {
    /** Video mode: the app shows getAdView() for it. */
    private static final int IMAGE_MODE_VIDEO = 5;

    private VideoAdListener videoAdListener;

    TTFeedAd(String title, View adView) {
        super(title, adView);
    }

    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
