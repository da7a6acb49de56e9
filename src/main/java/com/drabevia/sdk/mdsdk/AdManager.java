/*
 * Holds the one SDK state object and sends the SDK's requests. init keeps the caller's ids and
 * fetches config into shared preferences. The list methods hand off to AdListLoader, and the task
 * methods post forms whose replies pass through wrapping callbacks. Every POST body here comes
 * from buildParams over baseParams, so cid, cuid, imei, time and the stored token travel with each
 * call. startMonitor runs AppMonitorTask every three seconds until stopMonitor, commonTaskExit or
 * onAppExit cancels it.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.common.JsParamsBean;
import com.drabevia.sdk.mdsdk.common.TaskManager;
import com.drabevia.sdk.mdsdk.model.ScreenShotBean;
import com.drabevia.sdk.mdsdk.model.ScreenShotResult;
import com.drabevia.sdk.mdsdk.shouguan.Md5Util;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;
import com.drabevia.sdk.mdsdk.util.ConfigUtils;
import com.drabevia.sdk.mdsdk.util.HttpUtils;
import com.drabevia.sdk.mdsdk.util.SignUtils;
import com.drabevia.sdk.mdsdk.util.SpUtils;
import com.drabevia.sdk.mdsdk.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Entry point of the offer-wall SDK: start-up, task lists, starting and monitoring tasks.
 * Requests are signed form POSTs (see buildParams); their callbacks run on a pool thread.
 */
public class AdManager {
    /**
     * ApiUrls.base reads this on each URL build, so changing it redirects only URLs built
     * afterwards.
     */
    public static boolean testMode = false;
    public static boolean logEnabled = false;
    /**
     * Sent as sdkversion in the body of every request built by buildParams.
     */
    public static String sdkVersion = "1.0.0";
    /** from and package of the task started last. */
    public static String currentFrom = "";
    public static String currentPackage = "";

    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards.
     */
    private static AdManager instance;

    /**
     * Holds the application context where one exists, so the long-lived singleton does not keep a
     * passed-in Activity alive.
     */
    final Context context;
    /**
     * The latest dialog; openOrDownLoadApps, beforeCheckTask and checkUsagePermission each replace
     * it.
     */
    TipDialog tipDialog;
    /** id to AdData and package name to id, for every task a list has delivered. */
    final Map<String, AdData> adDataMap = Collections.synchronizedMap(new HashMap<String, AdData>());
    final Map<String, String> packageIdMap = Collections.synchronizedMap(new HashMap<String, String>());
    final TaskLauncher taskLauncher = new TaskLauncher(this);
    final MarketTaskHandler marketTaskHandler = new MarketTaskHandler(this);
    final RequestHolder requestHolder;
    final AdListLoader adLoader = new AdListLoader(this);
    String configJson;
    boolean configLoaded;

    /**
     * Values given to init; getValue checks them before the preferences, so they override a config
     * key of the same name.
     */
    final Map<String, String> values = new HashMap<>();
    /**
     * Set by init before the config reply arrives, so true does not mean config has been stored;
     * onAppExit clears it.
     */
    boolean initialized;
    RewardListener rewardListener;
    AppDownloadListener downloadListener;
    /**
     * Non-null only while monitoring; read and written only inside the synchronized startMonitor
     * and stopMonitor.
     */
    Timer monitorTimer;

    private AdManager(Context context) {
        this.context = context;
        this.requestHolder = new RequestHolder(context);
    }

    /**
     * The first call fixes the context; later calls ignore their argument. If
     * getApplicationContext returns null, the given context is kept.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AdManager(app != null ? app : context);
        }
        return instance;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * Keeps the ids, then fetches the SDK config; its "data" fields are stored in the SDK's
     * preferences (token, cpah5_url, submit_pos ...), where getValue and the tasks read them.
     */
    public void init(Activity activity, String cid, String cuid, String key) {
        // Stored before the config POST is built, because baseParams reads cid and cuid through
        // getValue.
        values.put(ApiUrls.KEY_CID, cid);
        values.put(ApiUrls.KEY_CUID, cuid);
        values.put("key", key);
        ApplicationInfo info = context.getApplicationInfo();
        values.put("app_name", String.valueOf(context.getPackageManager().getApplicationLabel(info)));
        initialized = true;
        // Both failure callbacks do nothing, so preferences stored by an earlier run stay, and
        // getValue falls back to them or to "".
        HttpUtils.post(ApiUrls.getConfigUrl(), buildParams(baseParams()), new ConfigDelegateCallBack(this, new CommonCallBack() {
            @Override
            public void onSuccess(String json) {
                storeConfig(json);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFailure() {
            }
        }));
    }

    /**
     * Integer values are stored as ints; all others, such as strings, booleans, longs or nested
     * objects, are stored as their string form. For example {"data":{"submit_pos":3,"token":"t"}}
     * stores int submit_pos 3 and string token "t". A missing "data" stores nothing. A parse error
     * is printed and swallowed, and keys written before it stay.
     */
    void storeConfig(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return;
            }
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = data.get(key);
                if (value instanceof Integer) {
                    SpUtils.putInt(context, ApiUrls.SP_NAME, key, (Integer) value);
                } else {
                    SpUtils.putString(context, ApiUrls.SP_NAME, key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The value given to init (cid, cuid, key, app_name), else the config value of that name, else "".
     */
    public String getValue(String key) {
        // For example, getValue("cid") returns init's cid even when the config also sent a cid.
        String value = values.get(key);
        if (value != null) {
            return value;
        }
        return SpUtils.getString(context, ApiUrls.SP_NAME, key, "");
    }

    /**
     * The values map is kept, but isInitialized reports false until init runs again.
     */
    public void onAppExit() {
        commonTaskExit();
        initialized = false;
    }

    /**
     * Stops following the current task.
     */
    public void commonTaskExit() {
        stopMonitor();
        TaskManager.setTask(null);
    }

    synchronized void startMonitor() {
        // A second call while a timer runs does nothing. The daemon thread does not hold the
        // process open, and the first run comes 3000 ms after start, then every 3000 ms.
        if (monitorTimer == null) {
            monitorTimer = new Timer("mdsdk-monitor", true);
            monitorTimer.schedule(new AppMonitorTask(context), 3000, 3000);
        }
    }

    synchronized void stopMonitor() {
        if (monitorTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // startMonitor builds a new one.
            monitorTimer.cancel();
            monitorTimer = null;
        }
    }

    /**
     * Values are joined unencoded; the millisecond time makes each signed body differ from the
     * last.
     */
    String baseParams() {
        return "cid=" + getValue(ApiUrls.KEY_CID) + "&cuid=" + getValue(ApiUrls.KEY_CUID)
                + "&imei=" + ConfigUtils.getImei(context) + "&time=" + System.currentTimeMillis();
    }

    /**
     * The form body of every request: the signed parameter string, the token and the SDK version.
     */
    String buildParams(String signBody) {
        // The token comes from the stored config and is "" before any config has been stored.
        String token = SpUtils.getString(context, ApiUrls.SP_NAME, "token", "");
        // The plain parameters travel only inside the signed value; the form itself carries just
        // sign, token and sdkversion.
        return "sign=" + URLEncoder.encode(SignUtils.sign(signBody)) + "&token=" + URLEncoder.encode(token)
                + "&sdkversion=" + sdkVersion;
    }

    /**
     * Adds the task's id as applinkid, with its package and from, to the base fields.
     */
    String taskParams(String id, String packageName, String from) {
        return baseParams() + "&applinkid=" + id + "&package=" + packageName + "&from=" + from;
    }

    public void getAdListAsync(Activity activity, GetAdListListener listener, int page, int pageSize) {
        adLoader.loadAdList(activity, listener, 1,
                buildParams(baseParams() + "&page=" + page + "&pagesize=" + pageSize), ApiUrls.getAdListUrl());
    }

    public void getSignListAsync(Activity activity, GetAdListListener listener, int page, int pageSize) {
        adLoader.loadAdList(activity, listener, 2,
                buildParams(baseParams() + "&page=" + page + "&pagesize=" + pageSize), ApiUrls.getSignListUrl());
    }

    /**
     * type 1: the mini-program task list, 0: its sign-in list.
     */
    public void getWeChatTaskList(Activity activity, GetAdListListener listener, int type) {
        adLoader.loadAdList(activity, listener, AdListLoader.MODE_JSON,
                buildParams(baseParams() + "&type=" + type), ApiUrls.getWeChatListUrl());
    }

    public void getMarketTaskList(Activity activity, GetAdListListener listener) {
        adLoader.loadAdList(activity, listener, AdListLoader.MODE_JSON, buildParams(baseParams()), ApiUrls.getMarketListUrl());
    }

    /**
     * Returns the live synchronized map, not a copy; callers iterating it must synchronize on it.
     */
    public Map getAdDataMap() {
        return adDataMap;
    }

    public Map getPackageIdMap() {
        return packageIdMap;
    }

    public void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    public RewardListener getRewardListener() {
        return rewardListener;
    }

    public void setDownloadListener(AppDownloadListener listener) {
        downloadListener = listener;
    }

    public AppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Starts a "try the app" task: asks for usage access first where it is missing, then
     * StoragePermissionCheck records the task and opens or downloads the app; where the device has
     * no usage-access setting the task is applied for and started by TaskDataCallback. isSign 1 is a
     * sign-in task.
     */
    public void openOrDownLoadApps(Activity activity, AdData adData, int isSign) {
        // A null task is ignored with no callback.
        if (adData == null) {
            return;
        }
        // Registers a task that no list has delivered, so later lookups by id find it; an existing
        // entry is kept. A null id skips registration, and the flow goes on.
        if (adData.getId() != null && !adDataMap.containsKey(adData.getId())) {
            adDataMap.put(adData.getId(), adData);
        }
        // The dialog and the direct StoragePermissionCheck path share this one request. The dialog
        // is built on every call but shown only when usage access is missing.
        UsageAccessRequest request = new UsageAccessRequest(this, activity, adData.getName(), adData, isSign);
        String describe = "体验[" + adData.getName() + "]需要开启有权查看使用情况权限";
        tipDialog = new TipDialog(activity, null, describe, request);
        if (!AppInstallChecker.isUsageAccessSupported(activity)) {
            // no usage-access screen to send the user to: apply, then TaskDataCallback starts the task
            applyTask(activity, new TaskDataCallback(this, adData.getId(), new TaskInfo(), isSign, adData, activity), adData);
        } else if (!AppInstallChecker.hasUsagePermission(activity)) {
            tipDialog.showTip(describe, adData.getLogo());
        } else {
            new StoragePermissionCheck(request).onAction();
        }
    }

    public void openJsTask(Activity activity, JsParamsBean jsParamsBean) {
        // A missing bean or empty url posts a toast to the main looper, so it is shown on the UI
        // thread whatever thread called.
        if (jsParamsBean == null || TextUtils.isEmpty(jsParamsBean.getUrl())) {
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(this));
            return;
        }
        // Handed over through a static field, not the Intent; a second call before the page opens
        // replaces it.
        JsWebActivity.taskData = jsParamsBean;
        activity.startActivity(new Intent(activity, JsWebActivity.class));
    }

    /**
     * Mini-program tasks are done inside WeChat: reports the click and opens WeChat.
     */
    public void openMiniProgram(Activity activity, AdData adData) {
        // The click is reported through TaskRunner whether or not WeChat then launches.
        TaskRunner.run(new AdRecordReporter(activity, adData.getId(), "2", adData.getFrom(), adData.getPackage_name()));
        if (!AppInstallChecker.launchApp(activity, "com.tencent.mm")) {
            ToastUtils.show(activity, "请先安装微信");
        }
    }

    public void goMarketDetailActivity(Activity activity, AdData adData) {
        if (activity == null || adData == null) {
            return;
        }
        Intent intent = new Intent(activity, MarketDetailActivity.class);
        // putExtra stores the AdData object itself in the Intent as the "adData" extra.
        intent.putExtra("adData", adData);
        activity.startActivity(intent);
    }

    public void openScreenShotActivity(Activity activity, ScreenShotBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        Intent intent = new Intent(activity, ScreenShotWebViewActivity.class);
        // id, cid and cuid are appended without URL encoding; serverUrl may then swap the host.
        intent.putExtra("webview_url", ApiUrls.serverUrl(ApiUrls.getScreenShotPageUrl() + "?id=" + bean.getId()
                + "&cid=" + getValue(ApiUrls.KEY_CID) + "&cuid=" + getValue(ApiUrls.KEY_CUID)));
        intent.putExtra("TITLE", bean.getName());
        activity.startActivity(intent);
    }

    /**
     * The CPL page, signed like the app's own CPL links: keycode is the MD5 of the parameters
     * followed by the key.
     */
    public void openCplActivity(Activity activity) {
        // The time is in milliseconds and the device id comes from ConfigUtils.getImei.
        String params = "t=2&cid=" + getValue(ApiUrls.KEY_CID) + "&cuid=" + getValue(ApiUrls.KEY_CUID)
                + "&deviceid=" + ConfigUtils.getImei(activity) + "&unixt=" + System.currentTimeMillis();
        // keycode is the MD5 of this query string followed by the key, computed before serverUrl.
        // A host swap by serverUrl leaves keycode unchanged, since only the query is hashed.
        String url = ApiUrls.getCplPageUrl() + "?" + params + "&keycode=" + Md5Util.md5(params + getValue("key"));
        Intent intent = new Intent(activity, CplWebViewActivity.class);
        intent.putExtra("url", ApiUrls.serverUrl(url));
        activity.startActivity(intent);
    }

    /**
     * Reply: {"code":1,"data":[ScreenShotBean...]}.
     */
    public void getShotScreenTask(Activity activity, final GetScreenShotAdListListener listener) {
        HttpUtils.post(ApiUrls.getScreenShotListUrl(), buildParams(baseParams()), new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                List<ScreenShotBean> list;
                try {
                    JSONObject root = new JSONObject(result);
                    // A missing code counts as -1 and fails. A missing "data" with code 1 succeeds
                    // with an empty list; the list loader reports that case as onAdEmpty instead.
                    if (root.optInt("code", -1) != 1) {
                        listener.onLoadAdFailure();
                        return;
                    }
                    JSONArray data = root.optJSONArray("data");
                    list = data == null ? new ArrayList<ScreenShotBean>()
                            : new Gson().<List<ScreenShotBean>>fromJson(data.toString(), new TypeToken<List<ScreenShotBean>>() {
                    }.getType());
                } catch (Exception e) {
                    listener.onLoadAdFailure();
                    return;
                }
                listener.onLoadAdSuccess(list);
            }

            @Override
            public void onFailure(String msg) {
                listener.onLoadAdFailure();
            }

            @Override
            public void onFailure() {
                listener.onLoadAdFailure();
            }
        });
    }

    /**
     * Reply: {"code":1,"data":{"doing":[...],"check":[...],"complete":[...],"not_pass":[...]}}.
     */
    public void getShotScreenResult(Activity activity, final GetScreenShotAdListListener listener) {
        HttpUtils.post(ApiUrls.getScreenShotResultUrl(), buildParams(baseParams()), new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                ScreenShotResult shotResult;
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject data = root.optJSONObject("data");
                    // Code 1 alone is not enough; "data" must be an object, or the request fails.
                    if (root.optInt("code", -1) != 1 || data == null) {
                        listener.onLoadAdFailure();
                        return;
                    }
                    shotResult = new Gson().fromJson(data.toString(), ScreenShotResult.class);
                } catch (Exception e) {
                    listener.onLoadAdFailure();
                    return;
                }
                listener.onLoadAdResultSuccess(shotResult);
            }

            @Override
            public void onFailure(String msg) {
                listener.onLoadAdFailure();
            }

            @Override
            public void onFailure() {
                listener.onLoadAdFailure();
            }
        });
    }

    /**
     * Shows the usage-access prompt before a market task is checked; callback runs once access is
     * confirmed.
     */
    public void beforeCheckTask(Activity activity, TipDialog.DialogCallback callback, String from) {
        // from is passed to the guard, and the icon shown is the iconUrl config value.
        tipDialog = new TipDialog(activity, null, "请开启有权查看使用情况权限",
                new UsageAccessGuard(this, activity, getValue("app_name"), callback, from));
        tipDialog.showTip(null, getValue("iconUrl"));
    }

    public void checkUsagePermission(Activity activity, TipDialog.DialogCallback callback, String packageName) {
        tipDialog = new TipDialog(activity, null, "请开启有权查看使用情况权限",
                new UsageAccessGuard(this, activity, getValue("app_name"), callback, packageName));
        // The dialog is also stored on a MarketDetailActivity as its usageDialog.
        if (activity instanceof MarketDetailActivity) {
            ((MarketDetailActivity) activity).usageDialog = tipDialog;
        }
        tipDialog.showTip(null, getValue("iconUrl"));
    }

    /**
     * Replies {"code":1} on success, {"code":0,"msg":"..."} otherwise; callback gets "1" or the msg.
     */
    public void applyTask(Activity activity, CommonCallBack callback, AdData adData) {
        // The id, package and from of the AdData go into the signed body through taskParams.
        HttpUtils.post(ApiUrls.getApplyUrl(),
                buildParams(taskParams(adData.getId(), adData.getPackage_name(), adData.getFrom())),
                new JsonCodeCallBack(this, callback));
    }

    /**
     * Built like applyTask, but posted to the cancel URL with JsonCodeCallBackAlt as the wrapper.
     */
    public void cancelTask(Activity activity, CommonCallBack callback, AdData adData) {
        HttpUtils.post(ApiUrls.getCancelUrl(),
                buildParams(taskParams(adData.getId(), adData.getPackage_name(), adData.getFrom())),
                new JsonCodeCallBackAlt(this, callback));
    }

    /**
     * Takes the three task fields directly rather than from an AdData.
     */
    public void loadTaskDetail(Activity activity, CommonCallBack callback, String id, String packageName, String from) {
        HttpUtils.post(ApiUrls.getDetailUrl(), buildParams(taskParams(id, packageName, from)),
                new JsonCodeCallBackCopy(this, callback));
    }

    /**
     * Reports the step a JS web task has reached; callback may be null.
     */
    void postTaskMonitor(JsParamsBean taskData, CommonCallBack callback) {
        // The task id goes as applinkid and its current step as step.
        HttpUtils.post(ApiUrls.getJsMonitorUrl(),
                buildParams(baseParams() + "&applinkid=" + taskData.getId() + "&step=" + taskData.getStep()),
                callback == null ? null : new JsonResponseCallback2(this, callback));
    }
}
