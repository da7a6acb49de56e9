/*
 * Makes the title bar's back button act like the system back key by calling the activity's
 * onBackPressed.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.market.MdTitleBar;

class TitleBarBackListener implements MdTitleBar.OnBackClickListener {
    final ScreenShotWebViewActivity activity;

    TitleBarBackListener(ScreenShotWebViewActivity screenShotWebViewActivity) {
        this.activity = screenShotWebViewActivity;
    }

    @Override
    public void onBackClick() {
        this.activity.onBackPressed();
    }
}
