/*
 * Runs rewarded video ads on top of the coin SDK. The constructor initializes the TM ad and coin
 * managers and reads the saved duration and reward events. loadAd hands the work to TaskFetcher on
 * a pool thread, and uploadTaskList combines the coin tasks and the fetched ads into a signed
 * server request. show() opens VideoWebview and hears the page's SUBMIT_TASK, DOWNLOAD_H5,
 * jumpNewPage and VIDEO_CLOSE broadcasts through a receiver on the application context. A download
 * click leads to openOrDownload, which either launches the installed app and counts its time
 * through activeHandler or fetches the app with DownloadManager. Display, click, download-start
 * and submission are mirrored to the server through signed posts, and the callback classes share
 * this object's fields.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.ApiUrls;
import com.drabevia.sdk.mdsdk.TaskRunner;
import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGuanAdBean;
import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGunaTasks;
import com.drabevia.sdk.mdsdk.shouguan.bean.TaskBean;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ConfigUtils;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.drabevia.sdk.mdsdk.util.HttpUtils;
import com.drabevia.sdk.mdsdk.util.SignUtils;
import com.drabevia.sdk.mdsdk.util.SpUtils;
import com.google.gson.Gson;
import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdAppReportResult;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rewarded video from the coin (104) tasks: loadAd gets a task and its ad, show() plays it in
 * VideoWebview; the reward (onAdComplete) comes once the page reports the video watched.
 */
@SuppressWarnings("rawtypes")
public class MdVideoAdManager {
    final Activity context;
    /**
     * Reset to 0 each time an installed app is launched, before activeHandler gets its message.
     */
    int openTime;
    /** Seconds the downloaded app must be in front. */
    int duration;
    com.tmsdk.module.ad.AdManager tmAdManager;
    CoinManager coinManager;
    /**
     * The coin tasks that uploadTaskOver searches for the watched ad's order id; while this is
     * null, nothing is submitted.
     */
    ArrayList<CoinTaskType> coinTasks;
    /** Ad events (e.g. "onAdAppInstall") that also earn the reward. */
    String rechargeEvents;
    List adBeans;
    /**
     * The server's chosen ad. Its order id goes into feed reports, and show() needs it set.
     */
    ShouGuanAdBean currentAd;
    /**
     * The TM ad entity paired with currentAd, which the display, click and download reports use.
     */
    StyleAdEntity matchedAd;
    MdAdListener adListener;
    /**
     * The receivers for the pending download and install, registered on the activity by
     * openOrDownload; each download makes a new pair and stores it here.
     */
    BroadcastReceiver downloadReceiver;
    BroadcastReceiver installReceiver;
    String apkPath;
    final Handler activeHandler;
    /**
     * The ads from the latest uploadTaskList call, which getSameAd searches; the list is cleared
     * at each call.
     */
    private final List<StyleAdEntity> styleAds = new ArrayList<>();
    /**
     * Non-null while the video receiver is registered. registerVideoReceiver and the VIDEO_CLOSE
     * branch keep this field in step with the registration.
     */
    private BroadcastReceiver videoReceiver;

    public interface MdAdListener {
        void onAdPrepare();

        void onAdComplete();

        void onVideoShow();

        void onNoAd();

        void onAdClick();

        void onAdClose();
    }

    public MdVideoAdManager(Activity activity) {
        this.context = activity;
        TMSDKContext.setTMSDKLogEnable(AdManager.logEnabled);
        // Construction initializes the TM SDK and both managers on the calling thread.
        TMSDKContext.init(activity.getApplicationContext(), new MazuConfig(this));
        tmAdManager = ManagerCreator.getManager(com.tmsdk.module.ad.AdManager.class);
        tmAdManager.init();
        coinManager = ManagerCreator.getManager(CoinManager.class);
        // duration and rechargeEvents are read once here, so later preference changes are not seen
        // by this instance. Missing values give 0 and an empty string.
        duration = SpUtils.getInt(activity, ApiUrls.SP_NAME, ApiUrls.KEY_SUBMIT_COUNT, 0);
        rechargeEvents = SpUtils.getString(activity, ApiUrls.SP_NAME, "recharge_events", "");
        activeHandler = new AdAppActiveHandler(this);
    }

    /**
     * Answers on a pool thread with onAdPrepare or onNoAd.
     */
    public void loadAd(MdAdListener listener) {
        this.adListener = listener;
        TaskRunner.run(new TaskFetcher(this));
    }

    public void show() {
        // Without both the server's ad and its matching entity, show() reports onNoAd and opens
        // nothing.
        if (currentAd == null || matchedAd == null) {
            if (adListener != null) {
                adListener.onNoAd();
            }
            return;
        }
        // Keeps only the part of cpah5_url before any '?', then appends "video?params=" and the
        // URL-encoded JSON of currentAd. For example, a stored ".../page/?a=1" becomes
        // ".../page/video?params=%7B...". An empty preference gives a URL that starts with
        // "video?params=".
        String videoUrl = SpUtils.getString(context, ApiUrls.SP_NAME, "cpah5_url", "").split("\\?")[0] + "video?params="
                + URLEncoder.encode(new Gson().toJson(currentAd));
        Intent intent = new Intent(context, VideoWebview.class);
        intent.putExtra("video_url", ApiUrls.serverUrl(videoUrl));
        // The page receives the H5 duration from preferences, which is 0 when unset.
        intent.putExtra("DURATION_H5", SpUtils.getInt(context, ApiUrls.SP_NAME, ApiUrls.KEY_SUBMIT_COUNT_H5, 0));
        // The receiver is registered before the page starts, so no early broadcast is missed.
        registerVideoReceiver();
        context.startActivity(intent);
        // Display is reported to the ad SDK and the server as soon as the activity is started, not
        // when the video actually appears.
        AdAppReportResult result = tmAdManager.onAdDisplay(matchedAd);
        reportFeedDetailTask("onAdDisplay", matchedAd, 104, new Gson().toJson(result));
        if (adListener != null) {
            adListener.onVideoShow();
        }
    }

    private void registerVideoReceiver() {
        // A second show() while the receiver is still registered reuses it instead of registering
        // it twice.
        if (videoReceiver != null) {
            return;
        }
        videoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onVideoEvent(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SUBMIT_TASK");
        filter.addAction("DOWNLOAD_H5");
        filter.addAction("jumpNewPage");
        filter.addAction("VIDEO_CLOSE");
        // The application context keeps the receiver alive after the activity goes away, until
        // VIDEO_CLOSE removes it. On Android 13 and up, NOT_EXPORTED lets only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(videoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(videoReceiver, filter);
        }
    }

    void onVideoEvent(Intent intent) {
        String action = intent.getAction();
        if ("SUBMIT_TASK".equals(action)) {
            // The submission runs on a pool thread, and onAdComplete fires at once without waiting
            // for it to finish.
            TaskRunner.run(new SubmitTaskRunnable(this));
            if (adListener != null) {
                adListener.onAdComplete();
            }
        } else if ("DOWNLOAD_H5".equals(action) || "jumpNewPage".equals(action)) {
            AdAppReportResult result = tmAdManager.onAdClick(matchedAd);
            reportFeedDetailTask("onAdClick", matchedAd, 104, new Gson().toJson(result));
            if (adListener != null) {
                adListener.onAdClick();
            }
            if ("DOWNLOAD_H5".equals(action)) {
                openOrDownload(matchedAd, 104);
            }
        } else if ("VIDEO_CLOSE".equals(action)) {
            try {
                // Unregistering throws if the receiver is already gone, and that error is only
                // printed.
                context.getApplicationContext().unregisterReceiver(videoReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field lets the next show() register a fresh receiver.
            videoReceiver = null;
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    }

    /**
     * An installed app is opened and its time in front counted; otherwise it is downloaded and
     * installed first (VideoAdDownloadReceiver, InstallCompleteReceiver).
     */
    private void openOrDownload(StyleAdEntity adEntity, int position) {
        // mPkgName decides the path: an installed app is launched now, and any other app is
        // downloaded.
        if (AppInstallChecker.isAppInstalled(context, adEntity.mPkgName)) {
            AppInstallChecker.launchApp(context, adEntity.mPkgName);
            openTime = 0;
            // The message with what 1 carries the entity in obj and the task type in arg2 for
            // AdAppActiveHandler.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = adEntity;
            msg.arg2 = position;
            activeHandler.sendMessage(msg);
            return;
        }
        try {
            // The file name is the current time in milliseconds, an underscore and the MD5 of the
            // download URL, such as <millis>_<md5>.apk, so repeated downloads of one URL get
            // different files.
            String fileName = System.currentTimeMillis() + "_" + Md5Util.md5(adEntity.mDownloadUrl) + ".apk";
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adEntity.mDownloadUrl));
            request.setTitle("广告应用");
            request.setDescription("下载应用");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "external_files/" + fileName);
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download id goes to VideoAdDownloadReceiver together with the file name.
            long downloadId = dm.enqueue(request);
            AdAppReportResult result = tmAdManager.onAdAppDownloadStart(adEntity);
            reportFeedDetailTask("onAdAppDownloadStart", adEntity, position, new Gson().toJson(result));
            downloadReceiver = new VideoAdDownloadReceiver(this, downloadId, fileName, adEntity, position);
            installReceiver = new InstallCompleteReceiver(this, adEntity, position);
            IntentFilter installFilter = new IntentFilter();
            installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            installFilter.addDataScheme("package");
            IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // These broadcasts come from the system, not this app, so they are registered as
            // exported on Android 13 and up; both receivers go on the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_EXPORTED);
                context.registerReceiver(installReceiver, installFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(downloadReceiver, downloadFilter);
                context.registerReceiver(installReceiver, installFilter);
            }
        } catch (Exception e) {
            // Exceptions from enqueueing or registration are only logged at debug level, and the
            // listener is not told.
            DebugLogger.debug("MdVideoAdManager", "download failed:" + e);
        }
    }

    /**
     * Fetches the ads for the coin tasks and sends both to the server, which answers with the
     * matching ShouGuanAdBeans (AdLoadCallback).
     */
    void uploadTaskList(ArrayList<CoinTaskType> coinTasks) {
        // The ad count is the total number of coin tasks across all types, with a null task list
        // adding 0; for example, types with 3 and 2 tasks ask for 5 ads.
        int count = 0;
        for (CoinTaskType type : coinTasks) {
            count += type.coinTasks == null ? 0 : type.coinTasks.size();
        }
        Bundle bundle = new Bundle();
        bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), count);
        List<AdConfig> configs = new ArrayList<>();
        configs.add(new AdConfig(AdConfig.BUSINESS.COIN_VIDEO_EXIT, bundle));
        // Makes one request for the COIN_VIDEO_EXIT position. The map may be null, and all its
        // lists are merged into styleAds.
        HashMap<AdConfig, List<StyleAdEntity>> ads = tmAdManager.getMultPositionAdByList(configs, 5000);
        // styleAds is cleared first, so getSameAd only finds ads from this load.
        styleAds.clear();
        if (ads != null) {
            for (List<StyleAdEntity> list : ads.values()) {
                styleAds.addAll(list);
            }
        }
        // With no ads, the listener gets onNoAd and no server call is made.
        if (styleAds.isEmpty()) {
            if (adListener != null) {
                adListener.onNoAd();
            }
            return;
        }
        List<TaskBean> taskBeans = new ArrayList<>();
        for (CoinTaskType type : coinTasks) {
            TaskBean taskBean = new TaskBean();
            taskBean.setTask_type(type.task_type);
            // Each TaskBean gets its own copy of the full ad list, together with the type and
            // tasks of one CoinTaskType.
            taskBean.setAdEntitys(new ArrayList<>(styleAds));
            taskBean.setCoinTasks(type.coinTasks);
            taskBeans.add(taskBean);
        }
        ShouGunaTasks tasks = new ShouGunaTasks();
        tasks.setTasks(taskBeans);
        // The id parameters and the task JSON form the string that is signed; signedParams turns
        // it into the posted form.
        String signBody = idParams() + "&tasks=" + new Gson().toJson(tasks.getTasks());
        HttpUtils.post(ApiEndpoints.GET_TASKS_URL, signedParams(signBody), new AdLoadCallback(this));
    }

    /**
     * Returns the first ad whose mUniqueKey equals the key. Ads without a key are skipped, and
     * null means no match.
     */
    StyleAdEntity getSameAd(String uniqueKey) {
        for (StyleAdEntity ad : styleAds) {
            if (ad.mUniqueKey != null && ad.mUniqueKey.equals(uniqueKey)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * An ad event named in rechargeEvents earns the reward.
     */
    void showRecharge(int position) {
        // Calls onAdComplete when a listener is set.
        if (adListener != null) {
            adListener.onAdComplete();
        }
    }

    /**
     * Joins the ids, event name, entity JSON, task type and the SDK's report result into one
     * signed string; order_id is empty while currentAd is null.
     */
    void reportFeedDetailTask(String reportType, StyleAdEntity adEntity, int position, String reportResult) {
        String signBody = idParams() + "&reportType=" + reportType + "&AdEntity=" + new Gson().toJson(adEntity)
                + "&taskType=" + position + "&AdAppReportResult=" + reportResult
                + "&order_id=" + (currentAd == null ? "" : currentAd.getOrder_id());
        HttpUtils.post(ApiEndpoints.REPORT_URL, signedParams(signBody), new AdMonitorCallback(this));
    }

    /**
     * Reports the finished download of an ad's app.
     */
    void reportDownloadComplete(StyleAdEntity adEntity, int position) {
        // apkPath is read as it is at call time, so it must be set before this report is sent.
        String signBody = idParams() + "&reportType=downloadComplete&AdEntity=" + new Gson().toJson(adEntity)
                + "&taskType=" + position + "&apkPath=" + apkPath;
        HttpUtils.post(ApiEndpoints.REPORT_URL, signedParams(signBody), new ShowMonitorCallback(this));
    }

    void uploadErrorCode(int errorCode, String type, String taskType) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("cid", AdManager.getInstance(context).getValue(ApiUrls.KEY_CID));
        params.put("cuid", AdManager.getInstance(context).getValue(ApiUrls.KEY_CUID));
        params.put("imei", ConfigUtils.getImei(context));
        params.put("task_type", taskType);
        params.put("ErrorCode", errorCode);
        HttpUtils.reportError(params, context, new ErrorUploadCallback(this));
        // Only a failure to get tasks also ends loading with onNoAd; other error types are only
        // reported.
        if ("sgtask.gettasks".equals(type) && adListener != null) {
            adListener.onNoAd();
        }
    }

    /**
     * Submits the coin task of the watched video to the coin SDK, then to the server.
     */
    void uploadTaskOver(ShouGuanAdBean adBean) {
        // With no ad or no loaded coin tasks, nothing is submitted or posted.
        if (adBean == null || coinTasks == null) {
            return;
        }
        ArrayList<CoinTask> submit = new ArrayList<>();
        for (CoinTaskType type : coinTasks) {
            if (type.coinTasks == null) {
                continue;
            }
            for (CoinTask task : type.coinTasks) {
                // Collects every task across all types that has the ad's order id. With no match,
                // an empty list is still submitted.
                if (task.order_id != null && task.order_id.equals(adBean.getOrder_id())) {
                    submit.add(task);
                }
            }
        }
        ArrayList<SubmitResultItem> results = new ArrayList<>();
        int ret = coinManager.SubmitBatchTask(coinRequestInfo(), submit, results);
        // A nonzero return is reported, but the server post still goes out with whatever results
        // came back.
        if (ret != 0) {
            uploadErrorCode(ret, "sgtask.submitbatchtask", "104");
        }
        Gson gson = new Gson();
        String signBody = idParams() + "&taskType=104&submitTasks=" + gson.toJson(submit)
                + "&submitResultItems=" + gson.toJson(results) + "&mUniqueKey=" + adBean.getmUniqueKey();
        HttpUtils.post(ApiEndpoints.SUBMIT_TASK_URL, signedParams(signBody), new SubmitTaskCallback(this));
    }

    CoinRequestInfo coinRequestInfo() {
        CoinRequestInfo info = new CoinRequestInfo();
        // The saved account id is an int turned into a string, which is "0" when unset.
        info.accountId = "" + SpUtils.getInt(context, ApiUrls.SP_NAME, ApiUrls.KEY_ACCOUNT_ID, 0);
        info.loginKey = AdManager.testMode ? " YOUR_TEST_LOGIN_KEY" : " YOUR_LOGIN_KEY";
        info.versionCode = 1;
        info.productId = 8002;
        return info;
    }

    private String idParams() {
        AdManager manager = AdManager.getInstance(context);
        // The values are joined as they are, without URL encoding.
        return "cid=" + manager.getValue(ApiUrls.KEY_CID) + "&imei=" + ConfigUtils.getImei(context)
                + "&cuid=" + manager.getValue(ApiUrls.KEY_CUID);
    }

    private static String signedParams(String signBody) {
        // The returned string holds only the URL-encoded signature of signBody and the SDK
        // version.
        return "sign=" + URLEncoder.encode(SignUtils.sign(signBody)) + "&sdkversion=" + AdManager.sdkVersion;
    }
}
