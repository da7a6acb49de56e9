/*
 * Callbacks for loading screenshot tasks: the list of ScreenShotBean items, a failure, or a whole
 * ScreenShotResult.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.model.ScreenShotBean;
import com.drabevia.sdk.mdsdk.model.ScreenShotResult;

import java.util.List;

public interface GetScreenShotAdListListener {
    void onLoadAdSuccess(List<ScreenShotBean> list);

    void onLoadAdFailure();

    void onLoadAdResultSuccess(ScreenShotResult result);
}
