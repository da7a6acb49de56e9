// Stand-in for the ADMobGen ad SDK's reward video: loadAd reports receive and cached on the main looper; showing it reports exposure, reward, video complete and close, in that order.
package cn.admob.admobgensdk.ad.rewardvod;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.admob.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;

public class ADMobGenRewardVod implements IADMobGenRewardVod {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SimpleADMobGenRewardVodAdListener listener;

    public ADMobGenRewardVod(Activity activity, int index) {
    }

    public SimpleADMobGenRewardVodAdListener getListener() {
        return listener;
    }

    public void setListener(SimpleADMobGenRewardVodAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceiv(ADMobGenRewardVod.this);
                    listener.onVideoCached(ADMobGenRewardVod.this);
                }
            }
        });
    }

    @Override
    public void showRewardVideo(Activity activity) {
        final SimpleADMobGenRewardVodAdListener l = listener;
        if (l == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onADExposure(ADMobGenRewardVod.this);
                l.onReward(ADMobGenRewardVod.this);
                l.onVideoComplete(ADMobGenRewardVod.this);
                l.onADClose(ADMobGenRewardVod.this);
            }
        });
    }
}
