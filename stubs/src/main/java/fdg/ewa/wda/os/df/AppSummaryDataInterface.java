// Stand-in for the YM offer-wall SDK's list load callback.
package fdg.ewa.wda.os.df;

import android.content.Context;

public interface AppSummaryDataInterface {
    void onLoadAppSumDataSuccess(Context context, AppSummaryObjectList data);

    void onLoadAppSumDataFailed();

    void onLoadAppSumDataFailedWithErrorCode(int errCode);
}
