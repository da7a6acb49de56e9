/*
 * Turns the coin-task list reply into presenter state. The JSON is parsed into ShouGuanAdBean
 * entries, stored as presenter.adBeans, and mirrored into presenter.adDataList as AdData for the
 * listener. An empty reply, an unparsable one, or one with empty data ends in
 * listener.onAdEmpty(), as does any transport failure.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.shouguan.bean.SgResponse;
import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGuanAdBean;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.google.gson.Gson;

import java.util.List;

/**
 * The server's coin tasks become the presenter's ad beans and, as AdData (id = unique key), its
 * list for the listener.
 */
@SuppressWarnings("unchecked")
class TaskListCallback implements CommonCallBack {
    final ShouGuanAdPresenter presenter;

    TaskListCallback(ShouGuanAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        DebugLogger.debug("SgCpaPresenter", "getTasks response:" + response);
        List<ShouGuanAdBean> beans = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                // A parse error leaves beans null, so the reply falls through to the empty path;
                // getData() returns a raw List, hence the unchecked suppression.
                beans = new Gson().fromJson(response, SgResponse.class).getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (beans == null || beans.isEmpty()) {
            onFailure();
            return;
        }
        presenter.adBeans = beans;
        // The list is cleared and refilled in place, so its entries match beans one to one, in the
        // order of the server's data array.
        presenter.adDataList.clear();
        for (ShouGuanAdBean bean : beans) {
            AdData adData = new AdData();
            adData.setId(bean.getmUniqueKey());
            adData.setName(bean.getMSubTitle());
            adData.setPackage_name(bean.getMPkgName());
            adData.setTask_type(bean.getTask_type());
            presenter.adDataList.add(adData);
        }
        if (presenter.listener != null) {
            presenter.listener.onLoadAdSuccess(presenter.adDataList);
        }
    }

    @Override
    public void onFailure(String msg) {
        // The message is ignored; both failure paths end the same way.
        onFailure();
    }

    @Override
    public void onFailure() {
        if (presenter.listener != null) {
            presenter.listener.onAdEmpty();
        }
    }
}
