// Stand-in for the YM offer-wall SDK's download and install events of an offer's app.
package fdg.ewa.wda.os.df;

public interface DiyAppNotify {
    void onDownloadStart(int id);

    void onDownloadProgressUpdate(int id, long contentLength, long completeLength, int percent, long speedBytesPerS);

    void onDownloadSuccess(int id);

    void onDownloadFailed(int id);

    void onInstallSuccess(int id);
}
