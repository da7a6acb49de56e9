/*
 * Builds each endpoint by appending a fixed path to the test or production base, chosen by
 * AdManager.testMode at call time. It also names the preference file and keys under which config
 * is stored. serverUrl works apart from these and rewrites the host of a finished URL when the
 * "tyz.server" property is set.
 */
package com.drabevia.sdk.mdsdk;

/**
 * Offer-wall endpoints, shared-preference keys and report status codes.
 */
public class ApiUrls {
    /**
     * Neither base ends in a slash; every path appended to it begins with one.
     */
    private static final String PROD_SERVER = "http://api.sdkserver.example";
    private static final String TEST_SERVER = "http://test.sdkserver.example";

    /**
     * Every config value from AdManager.storeConfig goes to this one preference file.
     */
    public static final String SP_NAME = "mdsdk";
    public static final String KEY_CID = "cid";
    public static final String KEY_CUID = "cuid";
    public static final String KEY_ACCOUNT_ID = "account_id";
    public static final String KEY_SUBMIT_POS = "submit_pos";
    public static final String KEY_SUBMIT_POS_H5 = "submit_pos_h5";
    public static final String KEY_SUBMIT_COUNT = "submit_count";
    public static final String KEY_SUBMIT_COUNT_H5 = "submit_count_h5";
    public static final String KEY_CACHE = "cache";
    public static final String KEY_TASK_CACHE = "task_cache";

    /** Status values reported to the monitor: task started, reward granted, reward refused. */
    public static final String taskStartUrl = "5";
    public static final String taskDoneUrl = "6";
    public static final String taskFailUrl = "8";

    /**
     * The system property "tyz.server" (a base URL such as http://127.0.0.1:8080) replaces the
     * scheme and host of every outside URL; absent, the URL stands as given.
     */
    public static String serverUrl(String url) {
        // The property is read on every call, so a change applies to the next URL rewritten.
        String server = System.getProperty("tyz.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/?#]+", server);
    }

    static String base() {
        // URLs built before testMode changes keep their old host.
        return AdManager.testMode ? TEST_SERVER : PROD_SERVER;
    }

    public static String getAddRecordUrl() {
        return base() + "/api/ads/addrecord";
    }

    public static String getMonitorUrl() {
        return base() + "/api/ads/monitor";
    }

    static String getConfigUrl() {
        return base() + "/api/ads/config";
    }

    static String getAdListUrl() {
        return base() + "/api/ads/list";
    }

    static String getSignListUrl() {
        return base() + "/api/ads/signlist";
    }

    static String getWeChatListUrl() {
        return base() + "/api/ads/wechat";
    }

    static String getMarketListUrl() {
        return base() + "/api/aso/list";
    }

    static String getApplyUrl() {
        return base() + "/api/ads/apply";
    }

    static String getCancelUrl() {
        return base() + "/api/ads/cancel";
    }

    static String getDetailUrl() {
        return base() + "/api/ads/detail";
    }

    static String getMarketSubmitUrl() {
        return base() + "/api/aso/submit";
    }

    static String getMarketCheckUrl() {
        return base() + "/api/aso/check";
    }

    static String getJsMonitorUrl() {
        return base() + "/api/js/monitor";
    }

    static String getScreenShotListUrl() {
        return base() + "/api/screenshot/list";
    }

    static String getScreenShotResultUrl() {
        return base() + "/api/screenshot/result";
    }

    static String getScreenShotPageUrl() {
        return base() + "/screenshot/detail";
    }

    static String getCplPageUrl() {
        // The trailing slash lets openCplActivity append "?" and the query directly.
        return base() + "/cpl/";
    }

    public static String getErrorUrl() {
        return base() + "/api/sgtask/error";
    }
}
