// Stand-in for the Bytedance CSJ ad SDK's loader: every load answers on the main looper with plain stand-in ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The plain view every stand-in ad shows: a coloured box reading the ad's title. */
    static TextView adView(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#3F7FBF"));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(200);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    private static String title(String kind, AdSlot slot, int index) {
        String id = slot.getCodeId().isEmpty() ? "" : " " + slot.getCodeId();
        return "CSJ " + kind + id + (index > 0 ? " #" + index : "");
    }

    /**
     * The timeout is ignored here and a splash ad always arrives on the main looper. The SDK
     * requests one over the network and may call onError or onTimeout instead.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(adView(context, title("splash ad", slot, 0))));
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 1; i <= slot.getAdCount(); i++) {
                    String title = title("feed ad", slot, i);
                    ads.add(new TTFeedAd(title, adView(context, title)));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, "interstitial ad", listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, "draw video ad", listener);
    }

    private void loadExpressAds(final AdSlot slot, final String kind, final NativeExpressAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // Builds adCount plain views on the spot, never calling onError, whereas the SDK
                // fetches the ads over the network.
                for (int i = 1; i <= slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(adView(context, title(kind, slot, i)),
                            slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight()));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.getRewardAmount(), slot.getRewardName()));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
