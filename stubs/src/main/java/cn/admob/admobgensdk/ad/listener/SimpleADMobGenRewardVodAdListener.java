// Stand-in for the ADMobGen ad SDK's reward video listener with empty defaults.
package cn.admob.admobgensdk.ad.listener;

import cn.admob.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public abstract class SimpleADMobGenRewardVodAdListener {
    public void onADReceiv(IADMobGenRewardVod rewardVod) {
    }

    public void onVideoCached(IADMobGenRewardVod rewardVod) {
    }

    public void onADExposure(IADMobGenRewardVod rewardVod) {
    }

    public void onADClick(IADMobGenRewardVod rewardVod) {
    }

    public void onReward(IADMobGenRewardVod rewardVod) {
    }

    public void onVideoComplete(IADMobGenRewardVod rewardVod) {
    }

    public void onADClose(IADMobGenRewardVod rewardVod) {
    }

    public void onADFailed(String message) {
    }
}
