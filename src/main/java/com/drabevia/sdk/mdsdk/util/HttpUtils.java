/*
 * Sends form-encoded POSTs. post hands the work to TaskRunner and routes the result of postSync to
 * the callback, and reportError builds a signed body before calling post. postSync resolves the
 * url through ApiUrls.serverUrl, writes the body as UTF-8 and returns the reply text only for HTTP
 * 200.
 */
package com.drabevia.sdk.mdsdk.util;

import android.content.Context;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.ApiUrls;
import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.TaskRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POSTs on the TaskRunner pool. The callback runs on that pool thread: the body on HTTP 200,
 * onFailure() on any other status or an I/O error.
 */
public class HttpUtils {

    public static void post(final String url, final String params, final CommonCallBack callBack) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // postSync returns null for a non-200 status; an exception means the
                    // connection, write or read failed.
                    body = postSync(url, params);
                } catch (Exception e) {
                    DebugLogger.warn("HttpUtils", url + " failed: " + e);
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                    return;
                }
                // A null callback still lets the request run; only the result is dropped.
                if (callBack == null) {
                    return;
                }
                if (body != null) {
                    callBack.onSuccess(body);
                } else {
                    callBack.onFailure();
                }
            }
        });
    }

    /**
     * Error reports: every entry of the map goes into the signed string, "k=v" joined by "&".
     */
    public static void reportError(Map<String, Object> params, Context context, CommonCallBack callBack) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values are appended through toString() and are not URL-encoded, and the map's
            // iteration order sets the order of pairs; e.g. an insertion-ordered map of cid 7 and
            // status 2 gives "cid=7&status=2".
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Only the Base64 sign field is URL-encoded, since Base64 output can hold "+", "/" and
        // "="; sdkversion is appended as is.
        String body = "sign=" + URLEncoder.encode(SignUtils.sign(sb.toString())) + "&sdkversion=" + AdManager.sdkVersion;
        post(ApiUrls.getErrorUrl(), body, callBack);
    }

    /**
     * Returns the body of a 200 reply, or null for any other status.
     */
    static String postSync(String url, String params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.serverUrl(url)).openConnection();
        // 15-second connect and read limits; a timeout throws, and post turns that into
        // onFailure().
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream os = connection.getOutputStream();
            try {
                // A null params sends an empty body.
                os.write((params == null ? "" : params).getBytes("UTF-8"));
            } finally {
                os.close();
            }
            // Any status other than 200, including other 2xx codes such as 204, yields null, which
            // post reports as onFailure().
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on every exit path, including the null return and exceptions.
            connection.disconnect();
        }
    }
}
