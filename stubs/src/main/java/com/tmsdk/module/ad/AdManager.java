// Stand-in for the Tencent TMSDK (com.tmsdk): hands out ads for the asked positions (each with a
// fresh unique key and the app it advertises) and records the events reported for them.
package com.tmsdk.module.ad;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager {
    private final List<AdAppReportResult> reports = new ArrayList<>();
    private long nextKey = System.currentTimeMillis();
    private boolean initialized;

    public void init() {
        initialized = true;
    }

    /**
     * Unlike TMSDK, no request is made and timeoutMillis is ignored: each position gets AD_NUM
     * (default 1) made-up ads, or none before init.
     */
    public HashMap<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, long timeoutMillis) {
        HashMap<AdConfig, List<StyleAdEntity>> result = new HashMap<>();
        if (!initialized) {
            return result;
        }
        for (AdConfig config : configs) {
            if (config == null || config.getBusiness() == null) {
                continue;
            }
            int num = config.getBundle() == null ? 1 : config.getBundle().getInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
            List<StyleAdEntity> ads = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                StyleAdEntity ad = new StyleAdEntity();
                ad.mUniqueKey = config.getBusiness().name() + "_" + (nextKey++);
                ad.mPkgName = "com.tmsdk.ad.app" + (i + 1);
                ad.mDownloadUrl = "http://127.0.0.1/apk/" + ad.mPkgName + ".apk";
                ads.add(ad);
            }
            result.put(config, ads);
        }
        return result;
    }

    public AdAppReportResult onAdDisplay(StyleAdEntity ad) {
        return report("onAdDisplay", ad);
    }

    public AdAppReportResult onAdClick(StyleAdEntity ad) {
        return report("onAdClick", ad);
    }

    public AdAppReportResult onAdAppDownloadStart(StyleAdEntity ad) {
        return report("onAdAppDownloadStart", ad);
    }

    public AdAppReportResult onAdAppDownloadSucceed(StyleAdEntity ad, String path) {
        return report("onAdAppDownloadSucceed", ad);
    }

    public AdAppReportResult onAdAppInstall(StyleAdEntity ad) {
        return report("onAdAppInstall", ad);
    }

    public AdAppReportResult onAdAppActive(StyleAdEntity ad) {
        return report("onAdAppActive", ad);
    }

    /**
     * Events are only kept in memory and logged, not sent; a null ad gives errorCode -1.
     */
    private synchronized AdAppReportResult report(String event, StyleAdEntity ad) {
        AdAppReportResult result = new AdAppReportResult();
        result.event = event;
        result.uniqueKey = ad == null ? null : ad.mUniqueKey;
        result.time = System.currentTimeMillis();
        result.errorCode = ad == null ? -1 : 0;
        reports.add(result);
        Log.d("TMSDK", event + " " + result.uniqueKey);
        return result;
    }
}
