// Stand-in for the ADMobGen ad SDK's loaded reward video, as its callbacks hand it over.
package cn.admob.admobgensdk.ad.rewardvod;

import android.app.Activity;

public interface IADMobGenRewardVod {
    void showRewardVideo(Activity activity);
}
