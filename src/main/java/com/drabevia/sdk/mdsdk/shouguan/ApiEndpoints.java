/*
 * Package-private constants for the coin-task server calls. MdVideoAdManager posts to
 * GET_TASKS_URL, REPORT_URL and SUBMIT_TASK_URL, each through HttpUtils.post.
 */
package com.drabevia.sdk.mdsdk.shouguan;

/**
 * Coin-task endpoints (HttpUtils applies the "tyz.server" override).
 */
class ApiEndpoints {
    static final String GET_TASKS_URL = "http://api.sdkserver.example/api/sgtask/gettasks";
    static final String SUBMIT_TASK_URL = "http://api.sdkserver.example/api/sgtask/submit";
    static final String REPORT_URL = "http://api.sdkserver.example/api/sgtask/report";
    static final String ORDER_OK_URL = "http://api.sdkserver.example/api/sgtask/orderok";
}
