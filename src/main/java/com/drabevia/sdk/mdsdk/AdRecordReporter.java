/*
 * Sends one ad-task report to the server as a form-encoded POST, on whichever thread runs it
 * (usually through TaskRunner). Each constructor picks an endpoint and stores the task fields; a
 * test host is used when AdManager.testMode is set. run() builds a signed string from cid, task
 * id, status, time, package, from, an optional msg and check-in flag, plus a JSON blob of device
 * details. It then posts only the sign and the stored token. The reply goes to the optional
 * callback as text when the status is 200; otherwise onFailure is called.
 */
package com.drabevia.sdk.mdsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.util.ConfigUtils;
import com.drabevia.sdk.mdsdk.util.SignUtils;
import com.drabevia.sdk.mdsdk.util.SpUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecordReporter implements Runnable {
    private String from;
    private CommonCallBack callback;
    private Context context;
    private String appLinkId;
    private String status;
    private String url;
    /**
     * Filled in run() with exactly two fields, sign and token; the constructors only create the
     * empty map.
     */
    private Map<String, String> params;
    /**
     * Only the value 1 adds is_qiandao to the signed string; 0 or any other value leaves it out.
     */
    private int isQiandao = 0;
    private String packageName;
    private String message;


    /**
     * The only constructor that takes a callback, so only add-record reports notify a caller;
     * reports built through the other constructors run with no result delivered.
     */
    public AdRecordReporter(Context context, String appLinkId, String status, CommonCallBack callback, int isQiandao, String from, String packageName) {
        //添加记录
        url = AdManager.testMode ? "http://test.sdkserver.example/api/ads/addrecord" : ApiUrls.getAddRecordUrl();

        params = new HashMap<>();
        this.context = context;
        this.appLinkId = appLinkId;
        this.status = status;
        this.callback = callback;
        this.isQiandao = isQiandao;
        this.from = from;
        this.packageName = packageName;
    }

    /**
     * Market monitor report: from and message stay null, so the signed string carries from as the
     * literal text null and has no msg part.
     */
    public AdRecordReporter(Context context, String appLinkId, String status, String packageName) {
        //市场上报
        url = AdManager.testMode ? "http://test.sdkserver.example/api/aso/monitor" : "http://api.sdkserver.example/api/aso/monitor";

        params = new HashMap<>();
        this.context = context;
        this.appLinkId = appLinkId;
        this.status = status;
        this.packageName = packageName;
    }

    public AdRecordReporter(Context context, String appLinkId, String status, String from, String packageName) {
        //任务状态上报
        url = AdManager.testMode ? "http://test.sdkserver.example/api/ads/monitor" : ApiUrls.getMonitorUrl();

        params = new HashMap<>();
        this.context = context;
        this.appLinkId = appLinkId;
        this.status = status;
        this.from = from;
        this.packageName = packageName;
    }

    public AdRecordReporter(Context context, String appLinkId, String status, String from, String packageName, int isQiandao) {
        //任务状态上报
        url = AdManager.testMode ? "http://test.sdkserver.example/api/ads/monitor" : ApiUrls.getMonitorUrl();

        params = new HashMap<>();
        this.context = context;
        this.appLinkId = appLinkId;
        this.status = status;
        this.from = from;
        this.packageName = packageName;
        this.isQiandao = isQiandao;
    }

    /**
     * Same endpoint as the other monitor constructors, but a non-empty message here adds &msg= to
     * the signed string.
     */
    public AdRecordReporter(Context context, String appLinkId, String status, String message, String from, String packageName) {
        //任务状态上报
        url = AdManager.testMode ? "http://test.sdkserver.example/api/ads/monitor" : ApiUrls.getMonitorUrl();

        params = new HashMap<>();
        this.context = context;
        this.appLinkId = appLinkId;
        this.status = status;
        this.message = message;
        this.from = from;
        this.packageName = packageName;
    }


    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        // Read from shared preferences with an empty default, and sent as its own form field
        // outside the signed string.
        String token = SpUtils.getString(context, ApiUrls.SP_NAME, "token", "");
        AdManager adTaskManager = AdManager.getInstance(context);
        String cid = adTaskManager.getValue(ApiUrls.KEY_CID);
        StringBuilder signParams = new StringBuilder();
        // The field order here is the order SignUtils sees: cid, applinkid, status, time, package,
        // from, then optional msg and is_qiandao, then extra. The millisecond time makes the
        // signed text differ between calls.
        signParams.append("cid=" + cid + "&applinkid=" + appLinkId + "&status=" + status + "&time=" + System.currentTimeMillis());
        signParams.append("&package=" + packageName);
        signParams.append("&from=" + from);

        JSONObject jsonObjectExtra = new JSONObject();
        // If a put throws, the blob keeps only the keys added before it, and the report is still
        // sent.
        try {
            jsonObjectExtra.put("bright", ConfigUtils.getScreenBrightness(context) + "");
            jsonObjectExtra.put("connectionType", ConfigUtils.getConnectionType(context));
            jsonObjectExtra.put("operatorType", ConfigUtils.getOperatorType(context));
            jsonObjectExtra.put("userAgent", ConfigUtils.getUserAgent(context));
            jsonObjectExtra.put("vendor", ConfigUtils.getVendor());
            jsonObjectExtra.put("model", Build.MODEL);
            jsonObjectExtra.put("osVersion", Build.VERSION.RELEASE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(message)) {
            signParams.append("&msg=" + message);
        }
        if (isQiandao == 1) {
            signParams.append("&is_qiandao=" + isQiandao);
        }
        signParams.append("&extra=").append(jsonObjectExtra.toString());
        String sign = SignUtils.sign(signParams.toString());
        // The sign is URL-encoded with the platform default charset; the token is appended as
        // stored, with no encoding.
        params.put("sign", URLEncoder.encode(sign));
        params.put("token", token);
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Keys and values are joined in HashMap iteration order, so the body is either
            // sign=...&token=... or token=...&sign=...
            sb.append(entry.getKey() + "=" + entry.getValue());
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }

        HttpURLConnection urlConnection = null;
        DataOutputStream dos = null;
        BufferedReader bf = null;
        try {
            // Uses ? or & depending on whether the URL already has a query. Because the url field
            // is reassigned, each run adds another sdkversion parameter to it.
            url = url + (url.contains("?") ? "&" : "?") + "sdkversion=" + AdManager.sdkVersion;
            // The request address is whatever ApiUrls.serverUrl returns for the assembled URL.
            URL requestUrl = new URL(ApiUrls.serverUrl(url));
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            /**
             * 用于Output操作，也就是用于POST请求
             */
            urlConnection.setDoOutput(true);
            // 设置是否从httpUrlConnection读入，默认是true;
            urlConnection.setDoInput(true);
            // POST请求不能使用缓存
            urlConnection.setUseCaches(false);
            /**
             * 设置请求方式
             */
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.connect();

            /**
             * 写入请求参数
             */
            dos = new DataOutputStream(urlConnection
                    .getOutputStream());
            // writeBytes writes only the low byte of each char, so the body must be plain ASCII
            // text.
            dos.writeBytes(sb.toString());
            dos.flush();
            dos.close();

            // Only 200 counts as success, and other codes call onFailure. An IOException is
            // logged and calls onFailure.
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                InputStream is = urlConnection.getInputStream();
                InputStreamReader in = new InputStreamReader(is, "UTF-8");
                StringBuffer buffer = new StringBuffer();
                bf = new BufferedReader(in);
                String inputLine = new String();
                // Lines are concatenated without separators, so a multi-line reply reaches the
                // callback as one string.
                while ((inputLine = bf.readLine()) != null) {
                    buffer.append(inputLine);
                }

                in.close();

                // Callbacks fire on the worker thread, which is why UI callbacks such as
                // ApplyCallback post their work to the main thread.
                if (callback != null) {
                    callback.onSuccess(buffer.toString());
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            // Cleanup runs on every path, including when an exception occurs before the streams or
            // connection were created.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
