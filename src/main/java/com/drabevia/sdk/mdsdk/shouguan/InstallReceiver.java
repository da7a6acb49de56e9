/*
 * Broadcast receiver that reacts to an ad app's install. It unregisters the presenter's install
 * receiver and reports the install to the ad manager and to the presenter's event report. It
 * submits the task when the install step is listed for the ad's type. It then clears every pending
 * callback and message on the presenter's handler, starts a one-second countdown, zeroes openTime
 * and sends a what=1 message with the entity and type. OpenTimeHandler carries that message on to
 * count foreground time.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.tmsdk.module.ad.AdAppReportResult;
import com.tmsdk.module.ad.StyleAdEntity;

class InstallReceiver extends BroadcastReceiver {

    InstallReceiver(ShouGuanAdPresenter shouGuanAdPresenter, StyleAdEntity styleAdEntity, int i) {
        this.presenter = shouGuanAdPresenter;
        this.entity = styleAdEntity;
        this.type = i;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // An unregister failure is only printed, so the install is still reported after it.
            presenter.activity.unregisterReceiver(presenter.installReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 上报安装成功
        AdAppReportResult install = presenter.adManager.onAdAppInstall(entity);
        presenter.reportAdEventBasic("onAdAppInstall", entity, type, new Gson().toJson(install));
        DebugLogger.log("SgCpaPresenter", "安装成功mAdManager.onAdAppInstall");
        // Type 103 is checked against submitPos and 104 against submitPosH5; any other type never
        // submits here.
        if(type == 103) {
            if (presenter.submitPos.contains("onAdAppInstall"))
                presenter.submitTask(type);
        }else if(type == 104){
            if(presenter.submitPosH5.contains("onAdAppInstall"))presenter.submitTask(type);
        }
        // 清空 Handler 中的回调与消息，再开始每秒计数
        presenter.handler.removeCallbacksAndMessages(null);
        presenter.handler.postDelayed(new ElapsedTicker(this), 1000L);
        // 开始统计打开时长
        presenter.openTime = 0;
        Message message = Message.obtain();
        message.what = 1;
        message.obj = entity;
        message.arg2 = type;
        presenter.handler.sendMessage(message);
        presenter.lastUniqueKey = entity.mUniqueKey;
    }

    final ShouGuanAdPresenter presenter;
    private final StyleAdEntity entity;
    private final int type;
}
