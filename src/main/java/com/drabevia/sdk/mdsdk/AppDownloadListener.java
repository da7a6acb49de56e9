/*
 * Receives download events keyed by the task's ad id.
 */
package com.drabevia.sdk.mdsdk;

public interface AppDownloadListener {
    void onDownloadStart(String adId);

    void onDownloadSuccess(String adId);

    void onDownloadFail(String adId);

    void onProgressUpdate(String adId, int progress);
}
