/*
 * Runs two kinds of reward task, app download (task type 103) and video watching (104), on top of
 * the TMSDK coin and ad managers. loadAds starts a background runnable, and fetchAdsForTasks turns
 * the coin task types it is given into ad requests; sendTaskRequest then posts a signed task list
 * whose reply goes to TaskListCallback. displayAd finds a bean and an ad entity by unique key and
 * reports display and click. It then launches or downloads the app, or opens a video web page
 * whose broadcasts return through VideoReceiver. Tasks are submitted through submitTask at the
 * events named in the stored submitPos and submitPosH5 strings. The handler, the broadcast
 * receivers and the download bookkeeping are shared state that destroy() tears down.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.ApiUrls;
import com.drabevia.sdk.mdsdk.GetAdListListener;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ConfigUtils;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.drabevia.sdk.mdsdk.util.HttpUtils;
import com.drabevia.sdk.mdsdk.util.SignUtils;
import com.drabevia.sdk.mdsdk.util.SpUtils;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGuanAdBean;
import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGunaTasks;
import com.drabevia.sdk.mdsdk.shouguan.bean.TaskBean;
import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdAppReportResult;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShouGuanAdPresenter implements AdPresenterContract {
    /**
     * Set by refreshDataToH5 and handed on to TaskResultNotifier.
     */
    boolean refreshFlag;
    /**
     * Rebuilt from scratch on every sendTaskRequest call.
     */
    ShouGunaTasks shouGuanTasks;

    /**
     * Read once from preferences in the constructor and passed to the video page as the
     * DURATION_H5 extra.
     */
    private int submitCountH5;//h5学习时长
    /**
     * Filled from the DIASPLAY_TIME extra by VideoReceiver and forced to 0 for download
     * submissions; it is sent in the submit signature and in submit and orderok error reports.
     */
    private int displayTime;//广告展示时长
    private VideoReceiver videoReceiver;
    Activity activity;
    GetAdListListener adListListener;
    AdLoadListener listener;
    ShouGuanAdBean currentAd;
    DownloadManager downloadManager;
    /**
     * cacheCount is re-read from preferences in sendTaskRequest, and fetchAdsForTasks reuses
     * cached ads unless it is negative. taskCache is read in startDownload, and loadAds skips
     * reloading only when it is above zero.
     */
    int cacheCount, taskCache;
    List<ShouGuanAdBean> adBeans = new ArrayList<>();
    private ApkInstaller apkInstaller;
    /**
     * True when displayAd receives the same key twice in a row; openOrInstallApp then launches the
     * app and starts open-time ticking instead of calling apkInstaller.open.
     */
    private boolean isRepeatOrder;
    String orderId;
    BroadcastReceiver downloadReceiver;
    BroadcastReceiver installReceiver;//安装广播接受者
    int submitResult;//提交结果
    private String pkgName;
    String uniqueKey;
    Handler handler;
    private int currentTaskType;
    /**
     * Sent to the order-ok endpoint by reportOpenTime and in orderok error reports.
     */
    int openTime = 0;
    /**
     * Compared with each new key in displayAd to detect a repeated order.
     */
    String lastUniqueKey = "";

    /**
     * Fixed when the presenter is built and used as the APK file name prefix, so the existing-file
     * check in startDownload matches only files this instance downloaded from the same URL.
     */
    private String downloadTag = "" + System.currentTimeMillis();
    AdManager adManager;
    CoinManager coinManager;
    private List<StyleAdEntity> styleAds;
    List<AdData> adDataList;
    ArrayList<CoinTaskType> coinTaskTypes;
    /**
     * Maps a DownloadManager id to the id of the ad bean that started it, so progress and success
     * callbacks can name the ad.
     */
    private Map<Long, String> downloadIdMap = new HashMap<>();
    /**
     * Set when a download task starts and cleared by a new key in displayAd, by refreshDataToH5
     * and by destroy; while true, loadAds may keep the current list.
     */
    boolean isDoingTask;//是否正在做任务

    /**
     * Holds event names such as "onAdDisplay"; a download task is submitted at each event whose
     * name this string contains, so one string can enable several points.
     */
    String submitPos;
    int submitCount;
    String submitPosH5;
    String apkPath;

    /**
     * Ads per AdConfig from the last fetch; it is replaced only when cacheCount is negative or no
     * map exists yet.
     */
    private HashMap<AdConfig, List<StyleAdEntity>> adConfigMap;
    private TaskLoader taskLoader;
    boolean isLoading;


    public ShouGuanAdPresenter(Activity activity) {
        // TMSDK is initialised here only while the SDK's own AdManager reports that it is not
        // initialised, and its ServerConfig is bound to this presenter.
        if (!com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).isInitialized()) {
            TMSDKContext.setTMSDKLogEnable(com.drabevia.sdk.mdsdk.AdManager.logEnabled);
            TMSDKContext.init(activity.getApplicationContext(), new ServerConfig(this));
        }
        this.activity = activity;
        // If getManager or init throws, the exception is only printed and construction goes on.
        try {
            coinManager = ManagerCreator.getManager(CoinManager.class);
            adManager = ManagerCreator.getManager(AdManager.class);
            adManager.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        styleAds = new ArrayList<>();
        adDataList = new ArrayList<>();
        // Submission points and the H5 duration come from shared preferences once, so later
        // changes there are not seen by this instance.
        submitPos = SpUtils.getString(this.activity, ApiUrls.SP_NAME, ApiUrls.KEY_SUBMIT_POS, "");
        DebugLogger.debug("SgCpaPresenter", "nitData mSubmitPos:" + submitPos);
        submitCount = SpUtils.getInt(this.activity, ApiUrls.SP_NAME, ApiUrls.KEY_SUBMIT_COUNT, 0);
        submitPosH5 = SpUtils.getString(this.activity, ApiUrls.SP_NAME, ApiUrls.KEY_SUBMIT_POS_H5, "");
        DebugLogger.debug("SgCpaPresenter", "nitData mSubmitPosH5:" + submitPosH5);
        submitCountH5 = SpUtils.getInt(this.activity, ApiUrls.SP_NAME, ApiUrls.KEY_SUBMIT_COUNT_H5, 0);
        apkInstaller = new ApkInstaller(this.activity);
        handler = new OpenTimeHandler(this);
        // Schedules the first DualTicker one second after construction on the OpenTimeHandler.
        handler.postDelayed(new DualTicker(this), 1000);
        // Results from this loader come back through TaskLoaderCallback, which holds this
        // presenter.
        taskLoader = new TaskLoader(this.activity, new TaskLoaderCallback(this));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /***
     * 设置任务列表获取对象
     */
    public void setListener(AdLoadListener listener) {
        this.listener = listener;

        // Registering a listener triggers a load at once, so the caller next gets onLoadAdSuccess
        // or onAdEmpty.
        loadAds();
    }


    /**
     * 展示广告
     */
    public void displayAd(String uniqueKey) {
        this.uniqueKey = uniqueKey;
        // Calling twice with the same key marks a repeat order; a different key also clears
        // isDoingTask, so loadAds will reload.
        if (this.uniqueKey.equals(lastUniqueKey)) {
            isRepeatOrder = true;
        } else {
            isRepeatOrder = false;
            isDoingTask = false;
        }
        lastUniqueKey = this.uniqueKey;
        currentAd = findAdBean(this.uniqueKey);
        // An unknown key shows a toast with the key and stops before any reporting.
        if (currentAd == null) {
            showToast("订单id异常：" + this.uniqueKey);
            return;
        }

        DebugLogger.debug("SgCpaPresenter", "mUniqueKey:" + this.uniqueKey + "  orderId:" + currentAd.getOrder_id());
        StyleAdEntity adEntity = findAdEntity(this.uniqueKey);
        orderId = currentAd.getOrder_id();

        // Without a matching ad entity nothing is reported or started, although currentAd and
        // orderId have already been updated above.
        if (adEntity != null) {
            adManager.onAdDisplay(adEntity);
            reportAdEventBasic("onAdDisplay", adEntity, currentAd.getTask_type(), "");
            if (currentAd.getTask_type() == 103) {//应用下载类任务
                DebugLogger.debug("SgCpaPresenter", "下载任务展示mAdManager.onAdDisplay");
                currentTaskType = 103;
                // A download task may be submitted at display, at click, or both; submitTask
                // ignores a 103 call once submit_status is 1, so after a successful first call the
                // second does nothing.
                if (submitPos.contains("onAdDisplay")) {//接口配置在这个位置提交唯一
                    submitTask(103);
                }
                // For downloads the click is reported right after the display, and then the app is
                // opened or downloaded.
                adManager.onAdClick(adEntity);
                reportAdEventBasic("onAdClick", adEntity, currentAd.getTask_type(), "");
                DebugLogger.debug("SgCpaPresenter", "下载任务点击mAdManager.onAdClick:");
                if (AppInstallChecker.isAppInstalled(activity, currentAd.getMPkgName())) {//已安装
                    openOrInstallApp(adEntity, 103);
                } else {
                    startDownload(adEntity, "下载应用", "广告应用", 103);
                }

                if (submitPos.contains("onAdClick")) {//接口配置在这个位置提交唯一
                    submitTask(103);
                }

            } else if (currentAd.getTask_type() == 104) {
                DebugLogger.debug("SgCpaPresenter", "视频任务展示mAdManager.onAdDisplay");
                currentTaskType = 104;
                // Keeps the part of the stored cpah5_url before the first '?', then appends
                // "video?params=" and the URL-encoded JSON of the bean; for example
                // "base/page?k=v" becomes "base/video?params=" plus the encoded bean.
                String videoUrl = SpUtils.getString(activity, ApiUrls.SP_NAME, "cpah5_url", "").split("\\?")[0] + "video?params=";


                String json = new Gson().toJson(currentAd);
                // The single-argument URLEncoder.encode uses the platform default charset.
                videoUrl = videoUrl + URLEncoder.encode(json);
                DebugLogger.debug("SgCpaPresenter", "urlViewo:" + videoUrl);
                Intent intent2 = new Intent(activity, VideoWebview.class);
                intent2.putExtra("video_url", videoUrl);
                intent2.putExtra("DURATION_H5",submitCountH5);
                activity.startActivity(intent2);


                // The video receiver is registered once and stays until destroy, so later video
                // tasks reuse it.
                if (videoReceiver == null) {
                    registerVideoReceiver();
                }
            }
        }


    }

    /**
     * Linear search that returns the first bean with an equal key, or null when none matches.
     */
    private ShouGuanAdBean findAdBean(String uniqueKey) {
        for (ShouGuanAdBean ad : adBeans) {
            if (ad.getmUniqueKey().equals(uniqueKey)) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Searches styleAds, which sendTaskRequest clears and refills on every task request, so only
     * ads from the latest batch are found.
     */
    final StyleAdEntity findAdEntity(String uniqueKey) {
        for (StyleAdEntity ad : styleAds
        ) {
            if (ad.mUniqueKey.equals(uniqueKey)) {
                return ad;
            }
        }
        return null;
    }

    final void showToast(final String msg) {
        // Posts to the UI thread so it can be called from network, download and broadcast paths
        // alike.
        activity.runOnUiThread(new ToastRunnable(this, msg));
    }


    final void loadAds() {
        DebugLogger.debug("SgCpaPresenter", "isDoingTask:" + isDoingTask + "  taskCache:" + taskCache);
        // While a task is in progress and taskCache is positive, the current adDataList is
        // re-delivered on the calling thread; otherwise a fresh load runs on a new thread.
        if (isDoingTask && taskCache > 0) {
            DebugLogger.debug("SgCpaPresenter", "正在进行任务，不获取新的数据");
            if (listener != null) {
                listener.onLoadAdSuccess(adDataList);
            }
            return;
        } else {

            new Thread(new CacheLoadRunnable(this)).start();

        }
    }

    final CoinRequestInfo buildCoinRequestInfo() {
        CoinRequestInfo coinRequestInfo = new CoinRequestInfo();
        // The stored account id defaults to 0, which yields the string "0".
        coinRequestInfo.accountId = "" + SpUtils.getInt(activity, ApiUrls.SP_NAME, ApiUrls.KEY_ACCOUNT_ID, 0);

        coinRequestInfo.loginKey = " YOUR_LOGIN_KEY";
        // The login key depends on the SDK's testMode flag; versionCode and productId are fixed.
        // Each call builds a new object, and submitTask builds two with equal content.
        if (com.drabevia.sdk.mdsdk.AdManager.testMode) {
            coinRequestInfo.loginKey = " YOUR_TEST_LOGIN_KEY";
        }

        coinRequestInfo.versionCode = 1;
        coinRequestInfo.productId = 8002;
        return coinRequestInfo;
    }

    /**
     * 拉取聚合接口的广告
     */
    void fetchAdsForTasks(ArrayList<CoinTaskType> coinTaskTypes) {
        // One AdConfig is built per coin task type, chosen by the first coin task's task_type and
        // sized by the number of coin tasks; for example, type 103 with three coin tasks asks for
        // three download ads. Each type must hold at least one coin task, and coinTaskTypes must
        // be non-null because it is iterated before the later null check.
        List<AdConfig> adConfigs = new ArrayList<>();
        for (CoinTaskType taskType : coinTaskTypes
        ) {
            int taskTypeValue = taskType.coinTasks.get(0).task_type;
            AdConfig.BUSINESS business = null;
            Bundle bundle = new Bundle();
            switch (taskTypeValue) {
                case 103://应用下载类型
                    business = AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD;
                    bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), taskType.coinTasks.size());
                    break;
                case 104://视频播放
                    business = AdConfig.BUSINESS.COIN_VIDEO_EXIT;
                    bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), taskType.coinTasks.size());
                    break;
            }
            adConfigs.add(new AdConfig(business, bundle));
        }

        // Ads are fetched with a 5000 ms timeout only when cacheCount is negative or no map exists
        // yet. sendTaskRequest resets cacheCount from preferences with a default of 0, so with
        // nothing stored the first map is reused and the configs built above are unused.
        if (cacheCount<0||adConfigMap==null) {
            adConfigMap = adManager.getMultPositionAdByList(adConfigs, 5000);
        }

        DebugLogger.info("SgCpaPresenter", "cache:" + cacheCount);
        // An empty ad map or an empty type list sends onAdEmpty to both listeners, and no request
        // is posted.
        if (adConfigMap != null && adConfigMap.size() > 0) {
            if (coinTaskTypes != null && coinTaskTypes.size() > 0) {

                sendTaskRequest(coinTaskTypes, adConfigMap);
            } else {
                if (adListListener != null) adListListener.onAdEmpty();
                if (listener != null) listener.onAdEmpty();
            }
        } else {
            if (adListListener != null) adListListener.onAdEmpty();
            if (listener != null) listener.onAdEmpty();
        }
    }


    /**
     * 发送任务请求
     */
    private void sendTaskRequest(ArrayList<CoinTaskType> coinTaskTypes, HashMap<AdConfig, List<StyleAdEntity>> adConfigMap) {
        // Builds one TaskBean per coin task type. Ads and coin tasks come from the map entry whose
        // business matches type 103 or 104, and a type with no match keeps only its task_type.
        String cid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CID);
        String mImei = ConfigUtils.getImei(activity);
        String cuid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CUID);
        shouGuanTasks = new ShouGunaTasks();
        List<TaskBean> taskBeans = new ArrayList<>();
        // Cleared before refilling so findAdEntity sees only ads from this request.
        styleAds.clear();
        for (CoinTaskType taskType : coinTaskTypes) {
            TaskBean taskBean = new TaskBean();
            taskBean.setTask_type(taskType.task_type);
            for (AdConfig adConfig : adConfigMap.keySet()
            ) {
                if (adConfig.getBusiness() == AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD && taskType.task_type == 103) {
                    taskBean.setAdEntitys(adConfigMap.get(adConfig));
                    taskBean.setCoinTasks(taskType.coinTasks);
                } else if (adConfig.getBusiness() == AdConfig.BUSINESS.COIN_VIDEO_EXIT && taskType.task_type == 104) {
                    taskBean.setAdEntitys(adConfigMap.get(adConfig));
                    taskBean.setCoinTasks(taskType.coinTasks);
                }
            }
            if (taskBean.getAdEntitys() != null)
                styleAds.addAll(taskBean.getAdEntitys());
            taskBeans.add(taskBean);
        }
        shouGuanTasks.setTasks(taskBeans);

        // Refreshed here so the next fetchAdsForTasks knows whether to refetch or reuse the ad
        // map.
        cacheCount = SpUtils.getInt(activity, ApiUrls.SP_NAME, ApiUrls.KEY_CACHE, 0);

        String gson = new Gson().toJson(shouGuanTasks.getTasks());
        DebugLogger.debug("SgCpaPresenter", "jsonString:" + gson);
        // Only the URL-encoded signature of this body and the SDK version are posted; cid, imei,
        // cuid and the tasks JSON are not sent as separate fields.
        String signBody = "cid=" + cid + "&imei=" + mImei + "&cuid=" + cuid + "&tasks=" + gson;
        String sign = SignUtils.sign(signBody);
        sign = "sign=" + URLEncoder.encode(sign);
        String params = sign + "&sdkversion=" + com.drabevia.sdk.mdsdk.AdManager.sdkVersion;
        DebugLogger.debug("SgCpaPresenter", "params:" + params);
        HttpUtils.post(ApiEndpoints.GET_TASKS_URL, params, new TaskListCallback(this));
    }

    /**
     * 聚合SDK错误日志上报
     */
    final void reportTaskError(int error, String type, String taskType) {
        // Every report has type, cid, imei, cuid, a fixed activity name, the account id and
        // ErrorCode. The extra fields depend on the type string, and any other type, such as the
        // empty one from destroy, gets only the common set.
        String cid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CID);
        String imei = ConfigUtils.getImei(activity);
        String cuid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CUID);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("cid", cid);
        params.put("imei", imei);
        params.put("cuid", cuid);
        params.put("url_activity", "com.drabevia.sdk.mduisdk.shouguan.CpaWebNewActivity");
        params.put("accountId", "" + SpUtils.getInt(activity, ApiUrls.SP_NAME, ApiUrls.KEY_ACCOUNT_ID, 0));

        if ("sgtask.submitbatchtask".equals(type)) {//提交任务接口失败
            params.put("order_id", orderId);
            params.put("displayTime", displayTime);
            params.put("mUniqueKey", uniqueKey);
            params.put("task_type", taskType);
        } else if ("sgtask.gettasks".equals(type)) {//请求任务接口失败
            // This value is overwritten by the branch below, which picks the login key from
            // testMode as buildCoinRequestInfo does.
            params.put("loginKey", "YOUR_LOGIN_KEY");
            if (com.drabevia.sdk.mdsdk.AdManager.testMode) {
                params.put("loginKey", "YOUR_TEST_LOGIN_KEY");
            } else {
                params.put("loginKey", "YOUR_LOGIN_KEY");
            }
            params.put("versionCode", 1);
            params.put("productId", 8002);
        } else if ("sgtask.orderok".equals(type)) {//提交访问订单接口错误
            params.put("order_id", orderId);
            params.put("displayTime", displayTime);
            params.put("mUniqueKey", uniqueKey);
            params.put("openTime", openTime);
        }

        params.put("ErrorCode", error);
        DebugLogger.warn("SgCpaPresenter", "map:" + params);
        HttpUtils.reportError(params, activity, new SubmitCallback(this));
    }

    /**
     * Signs the same body as reportAdEventBasic plus fromClose and toNewPage, and sends the reply
     * to ReportCallback. VideoReceiver passes toNewPage "1" for a page jump and "0" for a download
     * click.
     */
    private void reportAdEvent(String reportType, StyleAdEntity adEntity, int taskType, String ad_AppReportResult, String fromClose, String toNewPage) {
        DebugLogger.info("SgCpaPresenter", "reportType:" + reportType + "   fromClose:" + fromClose + "   toNewPage:" + toNewPage);
        String cid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CID);
        String imei = ConfigUtils.getImei(activity);
        String cuid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CUID);
        String gsonAdEntity = new Gson().toJson(adEntity);
        // String concatenation turns a null orderId into "null" inside the signed body.
        String gsonOrderId = "" + orderId;
        String signBody = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid + "&reportType=" + reportType + "&AdEntity=" + gsonAdEntity + "&taskType=" + taskType + "&AdAppReportResult=" + ad_AppReportResult + "&order_id=" + gsonOrderId + "&fromClose=" + fromClose + "&toNewPage=" + toNewPage;
        String sign = SignUtils.sign(signBody);
        sign = "sign=" + URLEncoder.encode(sign);
        String params = sign + "&sdkversion=" + com.drabevia.sdk.mdsdk.AdManager.sdkVersion;
        HttpUtils.post(ApiEndpoints.REPORT_URL, params, new ReportCallback(this));
    }

    //聚合的上报接口
    void reportAdEventBasic(String reportType, StyleAdEntity adEntity, int taskType, String ad_AppReportResult) {
        String cid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CID);
        String imei = ConfigUtils.getImei(activity);
        String cuid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CUID);
        String gsonAdEntity = new Gson().toJson(adEntity);
        String gsonOrderId = "" + orderId;
        String signBody = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid + "&reportType=" + reportType + "&AdEntity=" + gsonAdEntity + "&taskType=" + taskType + "&AdAppReportResult=" + ad_AppReportResult + "&order_id=" + gsonOrderId;
        String sign = SignUtils.sign(signBody);
        sign = "sign=" + URLEncoder.encode(sign);
        String params = sign + "&sdkversion=" + com.drabevia.sdk.mdsdk.AdManager.sdkVersion;
        HttpUtils.post(ApiEndpoints.REPORT_URL, params, new CpaMonitorCallback(this));
    }


    /**
     * Posts the measured openTime for the current order and key to the order-ok endpoint; the
     * account id is part of the signed body.
     */
    final void reportOpenTime() {


        String cid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CID);
        String imei = ConfigUtils.getImei(activity);
        String cuid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CUID);
        DebugLogger.debug("SgCpaPresenter", "openTime:" + openTime);
        String accountId = "" + SpUtils.getInt(activity, ApiUrls.SP_NAME, ApiUrls.KEY_ACCOUNT_ID, 0);
        String signBody = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid + "&accountId=" + accountId + "&order_id=" + orderId + "&mUniqueKey=" + uniqueKey + "&openTime=" + openTime;
        String sign = SignUtils.sign(signBody);
        sign = "sign=" + URLEncoder.encode(sign);
        String params = sign + "&sdkversion=" + com.drabevia.sdk.mdsdk.AdManager.sdkVersion;
        HttpUtils.post(ApiEndpoints.ORDER_OK_URL, params, new OrderCallback(this));
    }

    /**
     * 提交任务
     */
    void submitTask(int taskType) {
        DebugLogger.debug("SgCpaPresenter", "shouGuanAdBean:" + currentAd);
        // A download task that has already been submitted successfully is skipped, while video
        // tasks may be submitted again. currentAd must be set before this call.
        if (currentAd.getSubmit_status() == 1 && taskType == 103) {
            DebugLogger.debug("SgCpaPresenter", "submitTask:已经提交过任务，返回");
            return;
        }
        if (taskType == 103) {
            // Download submissions always report a display time of 0; video submissions keep the
            // time taken from the broadcast.
            displayTime = 0;
        }
        String cid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CID);
        String imei = ConfigUtils.getImei(activity);
        String cuid = com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getValue(ApiUrls.KEY_CUID);

        ArrayList<CoinTask> coinTaskList = new ArrayList<>();
        // With no coin task types nothing is submitted or posted. Otherwise only the first type
        // matching taskType is searched, and only its first coin task whose order_id equals
        // orderId is taken, so the list holds at most one task.
        if (coinTaskTypes != null && coinTaskTypes.size() > 0) {
            for (CoinTaskType coinTaskType : coinTaskTypes) {
                if (coinTaskType.task_type == taskType && coinTaskType.coinTasks != null && coinTaskType.coinTasks.size() > 0) {
                    for (CoinTask coinTask : coinTaskType.coinTasks) {
                        if (orderId.equals(coinTask.order_id)) {
                            coinTaskList.add(coinTask);
                            break;
                        }
                    }
                    break;
                }
            }
            ArrayList<SubmitResultItem> submitResultItems = new ArrayList<>();
            Gson gson = new Gson();
            SubmitResultItem submitResultItem = null;
//            批量提交任务
            submitResult = coinManager.SubmitBatchTask(buildCoinRequestInfo(), coinTaskList, submitResultItems);
            DebugLogger.debug("SgCpaPresenter", "orderId:" + orderId);
            DebugLogger.debug("SgCpaPresenter", "111submitResultItems:" + gson.toJson(submitResultItems) + "   ret:" + submitResult);

            // Status is reset before checking. Success needs a return code of 0 and a first item
            // with errorCode 0: code 0 with no items, or a first item with errorCode 5, both give
            // -1. A non-zero code is kept and reported as a submit error.
            currentAd.setSubmit_status(0);
            if (submitResult == 0) {
                if (submitResultItems.size() > 0) {
                    submitResultItem = submitResultItems.get(0);
                } else {
                    submitResult = -1;
                }
                if (submitResultItem != null && submitResultItem.errorCode == 0) {//成功
                    currentAd.setSubmit_status(1);
                } else {//失败
                    submitResult = -1;
                }
            } else {
                reportTaskError(submitResult, "sgtask.submitbatchtask", "" + taskType);
            }
            // The signed summary is posted whatever the outcome, and TaskCallback receives the
            // task type. Here the signature is encoded first and prefixed with "sign=" afterwards.
            String signBody = "cid=" + cid + "&imei=" + imei + "&cuid=" + cuid + "&taskType=" + taskType + "&coinRequestInfo=" + gson.toJson(buildCoinRequestInfo()) + "&submitTasks=" + gson.toJson(coinTaskList) + "&submitResultItems=" + gson.toJson(submitResultItems) + "&displayTime=" + displayTime + "&mUniqueKey=" + uniqueKey;
            String sign = SignUtils.sign(signBody);
            sign = URLEncoder.encode(sign);
            DebugLogger.debug("SgCpaPresenter", "submitTask :111111 mDispalyTime:" + displayTime);

            String params = "sign=" + sign + "&sdkversion=" + com.drabevia.sdk.mdsdk.AdManager.sdkVersion;
            HttpUtils.post(ApiEndpoints.SUBMIT_TASK_URL, params, new TaskCallback(this, taskType));
        }

    }


    void refreshDataToH5(final boolean refreshFlag) {
        // Clearing the flag lets the next loadAds fetch new data instead of re-delivering the
        // current list.
        this.isDoingTask = false;
        this.refreshFlag = refreshFlag;
        DebugLogger.info("SgCpaPresenter", "refreshDataToH5:" + refreshFlag);
        activity.runOnUiThread(new TaskResultNotifier(this, refreshFlag));
    }

    /**
     * @param adEntity     广告资源
     * @param description  通知栏内容
     * @param title        通知栏标题
     * @param downloadType 任务类型
     */
    public void startDownload(StyleAdEntity adEntity, String description, String title, int downloadType) {
        // Any Throwable from building or enqueuing the request is caught and reported as
        // onDownloadFail, after the listener callbacks, task submission and reports below have
        // already run.
        taskCache = SpUtils.getInt(activity, ApiUrls.SP_NAME, ApiUrls.KEY_TASK_CACHE, 0);
        if (listener != null) {
            listener.onDownloadStart(currentAd.getmUniqueKey());
        }

        // A download task marks a task as in progress and reports the start to the ad manager,
        // whose result JSON goes into the report. A video task only submits when submitPosH5 names
        // the download start, and then reports with an empty result.
        if (downloadType == 103) {
            isDoingTask = true;
            AdAppReportResult adAppReportResult = adManager.onAdAppDownloadStart(adEntity);
            String ad_AppReportResult = new Gson().toJson(adAppReportResult);
            reportAdEventBasic("onAdAppDownloadStart", adEntity, downloadType, ad_AppReportResult);
            DebugLogger.debug("SgCpaPresenter", "开始下载mAdManager.onAdAppDownloadStart");
            if (submitPos.contains("onAdAppDownloadStart")) {
                submitTask(downloadType);
            }
        } else if (downloadType == 104) {//视频任务
            if (submitPosH5.contains("onAdAppDownloadStart")) {
                submitTask(downloadType);//视频的是在下载视频的时候提交任务的
            }
            reportAdEventBasic("onAdAppDownloadStart", adEntity, downloadType, "");
        }

        this.activity.runOnUiThread(new DownloadStartNotifier(this));
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adEntity.mDownloadUrl));
            request.setTitle(title);
            request.setDescription(description);
            // allowScanningByMediaScanner and the notification visibility call exist only from
            // Honeycomb on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // The file is named from the presenter's tag and the MD5 of the URL, under
            // Downloads/external_files. If the file is already there, nothing is enqueued: the
            // install receiver is registered, the download listener gets the order id, and
            // installation starts.
            String urlMd5 = Md5Util.md5(adEntity.mDownloadUrl);
            String apkName = downloadTag + "_" + urlMd5 + ".apk";
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "external_files/" + apkName;
            File file = new File(path);
            if (file.exists()) {
                registerInstallReceiver(adEntity, downloadType);
                //回调下载成功
                if (com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getDownloadListener() != null) {
                    com.drabevia.sdk.mdsdk.AdManager.getInstance(activity).getDownloadListener().onDownloadSuccess(currentAd.getOrder_id());
                }
                AppInstallChecker.installApk(activity, path);
                return;
            }
            DebugLogger.debug("SgCpaPresenter", apkName + " apkName");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "external_files/" + apkName);
            DownloadManager dm = (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = dm.enqueue(request);
            // The id recorded here is the key that queryDownloadProgress uses to name the ad in
            // its callbacks.
            downloadIdMap.put(downloadId, currentAd.getId());
            registerDownloadReceiver(downloadId, adEntity, apkName, downloadType);
        } catch (Throwable e) {
            DebugLogger.debug("SgCpaPresenter", "DownloadManager.Request (Throwable)" + e.getMessage());
            if (listener != null) {
                listener.onDownloadFail(currentAd.getmUniqueKey());
            }
        }
    }

    void queryDownloadProgress(long downloadId) {
        // The DownloadManager is fetched lazily and kept for later polls; an id of 0 makes the
        // method return without querying.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        DownloadManager.Query query = new DownloadManager.Query();

        if (downloadId != 0) {
            query.setFilterById(downloadId); // 设置查询条件为特定下载任务ID
        } else {
            return;
        }

        Cursor cursor = downloadManager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            int totalSizeBytesIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesSoFarIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

            int totalSizeBytes = cursor.getInt(totalSizeBytesIndex);
            int bytesSoFar = cursor.getInt(bytesSoFarIndex);

            // Progress is a whole percent; for example 2,500,000 of 10,000,000 bytes gives 25.
            // When the total is unknown (0 or less), the previous percent is kept.
            if (totalSizeBytes > 0) {
                downloadProgress = (int) ((float) bytesSoFar / totalSizeBytes * 100);
            }

            // Completion needs at least 100 total bytes and all of them received, and it is
            // reported again on every poll after that. A progress update follows each successful
            // query.
            if (bytesSoFar >= totalSizeBytes && totalSizeBytes >= 100) {
                DebugLogger.debug("SgCpaPresenter", "totalSizeBytes100");
                if (listener != null) {
                    listener.onDownloadSuccess(downloadIdMap.get(downloadId));
                }
            }

            if (listener != null) {
                listener.onProgressUpdate(downloadIdMap.get(downloadId), downloadProgress);
            }

        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Last computed download percent, reset to 0 each time a download receiver is registered.
     */
    int downloadProgress;//下载进度

    private void registerDownloadReceiver(final long downloadId, final StyleAdEntity adDataNew
            , final String apkName, final int downloadType) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Resets progress, schedules the first ProgressUpdater poll one second later, then listens
        // for DownloadManager completion. The field holds only the newest receiver, and it is the
        // one destroy unregisters.
        downloadProgress = 0;
        handler.postDelayed(new ProgressUpdater(this, downloadId), 1000);
        // 注册广播接收器
        downloadReceiver = new CpaDownloadReceiver(this, downloadId, apkName, downloadType, adDataNew);
        this.activity.registerReceiver(downloadReceiver, intentFilter);
    }


    /**
     * 注册安装广播接受者
     */
    private void registerInstallReceiver(final StyleAdEntity adEntity, final int downloadType) {
        // Package added and replaced broadcasts carry a package: URI, so the filter needs the
        // "package" data scheme to match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        //创建监听广播
        installReceiver = new InstallReceiver(this, adEntity, downloadType);
        this.activity.registerReceiver(installReceiver, filter);
    }

    /**
     * 打开或者安装APP
     * 分为重复订单和新订单两种情况
     */
    void openOrInstallApp(StyleAdEntity adEntity, int taskType) {
        // For a repeat order the app is launched and all pending handler work is cleared. A
        // message with what 1, the entity and the current task type is sent, and a SecondTicker is
        // scheduled one second later. A new order goes to apkInstaller.open. Any Throwable is
        // swallowed.
        try {
            pkgName = adEntity.mPkgName;
            if (isRepeatOrder) {
                if (taskType == 104) {
                    AppInstallChecker.launchApp(activity, pkgName);
                } else {
                    AppInstallChecker.launchApp(activity, pkgName);
                }
                handler.removeCallbacksAndMessages(null);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = adEntity;
                // arg2 comes from the currentTaskType field, not from the taskType parameter.
                message.arg2 = currentTaskType;
                handler.sendMessage(message);
                handler.postDelayed(new SecondTicker(this), 1000);
            } else {//新订单
                apkInstaller.open(pkgName);
            }
        } catch (Throwable e) {

        }
    }


    private void registerVideoReceiver() {
        // Listens for the three actions the video page sends: a finished video, a click that opens
        // a page, and a download click.
        IntentFilter videoFilter = new IntentFilter();
        // 添加需要监听的操作
        videoFilter.addAction("SUBMIT_TASK");
        videoFilter.addAction("DOWNLOAD_H5");
        videoFilter.addAction("jumpNewPage");
        videoReceiver = new VideoReceiver();
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(videoReceiver, videoFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(videoReceiver, videoFilter);
        }
    }

    public void destroy() {

        // Removing every handler callback stops the tickers and download progress polling. A task
        // still in progress is reported as error code 1 with an empty type.
        handler.removeCallbacksAndMessages(null);
        if (isDoingTask) {
            reportTaskError(1, "", "");
        }
        isDoingTask = false;
        Log.e("SgCpaPresenter", "mVideoBroadcastListener");
        if (videoReceiver != null) {
            try {
                // Each unregister is wrapped in its own try so one failure does not skip the
                // others; only videoReceiver is cleared afterwards.
                activity.unregisterReceiver(videoReceiver);
                videoReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
                videoReceiver = null;
            }
        }

        Log.e("SgCpaPresenter", "downloadBroadcastReceiver");
        if (downloadReceiver != null) {
            try {
                activity.unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Log.e("SgCpaPresenter", "installBroadcastReceiver");
        if (installReceiver != null) {
            try {
                activity.unregisterReceiver(installReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Callbacks for list loading, download progress and task results; the download callbacks carry
     * the identifier chosen by the calling method.
     */
    public interface AdLoadListener {
        void onLoadAdSuccess(List<AdData> adDataList);

        void onAdEmpty();

        void onDownloadStart(String mUniqueKey);

        void onProgressUpdate(String mUniqueKey, int mDownloadProgress);

        void onDownloadSuccess(String mUniqueKey);

        void onDownloadFail(String mUniqueKey);

        void doTaskSuccess(String mUniqueKey);

        void doTaskFail(String mUniqueKey);
    }


    /**
     * Handles the broadcasts from the video page and works on the presenter's shared currentAd,
     * uniqueKey and displayTime.
     */
    class VideoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("SUBMIT_TASK".equals(action)) {//视频观看完成（任务完成）
                DebugLogger.debug("SgCpaPresenter", "SUBMIT_TASK");
                // The watched time arrives in the DIASPLAY_TIME extra, and the video task is
                // submitted only when submitPosH5 names the display point.
                displayTime = intent.getIntExtra("DIASPLAY_TIME", 0);
                if (submitPosH5.contains("onAdDisplay")) {
                    submitTask(104);
                }
            } else if ("jumpNewPage".equals(action)) {
                DebugLogger.debug("SgCpaPresenter", "jumpNewPage");
                // The entity is looked up by the current key, then reported as a click with
                // toNewPage "1"; a missing fromClose becomes "0".
                StyleAdEntity adEntity = findAdEntity(uniqueKey);
                adManager.onAdClick(adEntity);
                String fromClose = intent.getStringExtra("fromClose");
                if (TextUtils.isEmpty(fromClose)) fromClose = "0";
                Log.e("VideoReceiver", "fromClose:" + fromClose);
                reportAdEvent("onAdClick", adEntity, 104, "", fromClose, "1");
                DebugLogger.debug("SgCpaPresenter", currentAd.getTask_type() + "视频点击跳转mAdManager.onAdClick");

            } else if ("DOWNLOAD_H5".equals(action)) {//视频内点击下载
                displayTime = intent.getIntExtra("DIASPLAY_TIME", 0);//视频观看时长
                // Clearing the repeat flag means an installed app goes through apkInstaller.open
                // rather than the launch-and-time path.
                isRepeatOrder = false;
                currentAd = findAdBean(uniqueKey);
                StyleAdEntity adEntity = findAdEntity(uniqueKey);
                if (adEntity != null) {
                    adManager.onAdClick(adEntity);
                    String fromClose = intent.getStringExtra("fromClose");
                    if (TextUtils.isEmpty(fromClose)) fromClose = "0";
                    Log.e("VideoReceiver", "fromClose:" + fromClose);
                    reportAdEvent("onAdClick", adEntity, 104, "", fromClose, "0");
                    DebugLogger.debug("SgCpaPresenter", currentAd.getTask_type() + "视频点击mAdManager.onAdClick");
                    // The click is reported with toNewPage "0", and the video task is submitted
                    // here only when submitPosH5 names the click point. The installed app is then
                    // opened, or a download starts as a video-type task.
                    if (submitPosH5.contains("onAdClick")) {
                        submitTask(104);
                    }
                    if (AppInstallChecker.isAppInstalled(activity, currentAd.getMPkgName())) {//已安装
                        openOrInstallApp(adEntity, 104);
                    } else {
                        showToast("开始下载");
                        startDownload(adEntity, "下载应用", "广告应用", 104);
                    }




                }


            }
        }
    }
}
