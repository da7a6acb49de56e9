/*
 * Handler that counts, one message per second, how long the ad's app stays in the foreground and
 * drives the experience task from that count. Each what=1 message carries the entity and the ad
 * type in arg2. openTime rises while the foreground package matches the entity's package; when the
 * app leaves after being counted, a toast warns that the time is too short. On the first counted
 * second it reports activation and announces the required seconds. Once openTime exceeds
 * submitCount it submits or reports the result and resets openTime; otherwise it resends the
 * message after one second.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.tmsdk.module.ad.AdAppReportResult;
import com.tmsdk.module.ad.StyleAdEntity;

class OpenTimeHandler extends Handler {

    OpenTimeHandler(ShouGuanAdPresenter shouGuanAdPresenter) {
        this.presenter = shouGuanAdPresenter;
    }
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int type = message.arg2;
        StyleAdEntity entity = (StyleAdEntity) message.obj;
        if(entity == null)return;
        if (message.what == 1) {
            String pkgName = AppInstallChecker.getForegroundPackage(presenter.activity);
            if(pkgName.equals(entity.mPkgName)){
                presenter.openTime++;
                presenter.isLoading = true;
            }else{
                if(presenter.isLoading){
                    presenter.showToast("任务未完成，体验时长不够");
                }
                presenter.isLoading = false;
            }
            DebugLogger.log("SgCpaPresenter","openTime:"+presenter.openTime+"   duration:"+presenter.submitCount+" app:"+AppInstallChecker.getForegroundPackage(presenter.activity));

            // 上报打开任务
            if(presenter.openTime == 1){
                presenter.isDoingTask = true;
                AdAppReportResult active = presenter.adManager.onAdAppActive(entity);
                presenter.reportAdEventBasic("onAdAppActive", entity, type, new Gson().toJson(active));
                DebugLogger.log("SgCpaPresenter", "打开mAdManager.onAdAppActive");
                presenter.showToast("体验"+presenter.submitCount+"秒，即可获得奖励");
                presenter.openTime++;
                if(type == 103){
                    if(presenter.submitPos.contains("onAdAppActive"))
                        presenter.submitTask(type);
                }
            }

            // Example with submitCount 3: the first match gives openTime 2, the next gives 3 and
            // is resent because 3 > 3 is false, and the third gives 4, which ends the task;
            // seconds away from the app resend without counting.
            if(presenter.openTime > presenter.submitCount){
                presenter.isDoingTask = false;
                if(type == 103){
                    if(presenter.submitPos.contains("onAdAppActive")){
                        if(presenter.submitResult != 0)presenter.submitTask(type);
                        presenter.refreshDataToH5(presenter.submitResult == 0);
                        presenter.reportOpenTime();
                    }
                }else if(type == 104){
                    if(presenter.submitPosH5.contains("onAdAppActive"))presenter.submitTask(type);
                }
                presenter.openTime = 0;
            }else{
                Message msg2 = Message.obtain();
                msg2.what = 1;
                msg2.obj = entity;
                msg2.arg2 = type;
                sendMessageDelayed(msg2, 1000L);
                DebugLogger.log("SgCpaPresenter", "sendMessageDelayed");
            }
        }
    }

    private final ShouGuanAdPresenter presenter;
}
