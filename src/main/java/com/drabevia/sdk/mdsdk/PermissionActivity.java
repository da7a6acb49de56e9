/*
 * Shows a tip dialog that asks the user to grant usage-access permission to the host app, using
 * the app name and icon URL stored in AdManager.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.os.Bundle;

public class PermissionActivity extends Activity {

    Activity activity;
    TipDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        activity = this;

        String appName = AdManager.getInstance(activity).getValue("app_name");
        String iconUrl = AdManager.getInstance(activity).getValue("iconUrl");
        // The message asks the user to enable the named app's permission to view usage, and
        // PermissionCheckCallback receives the same app name.
        dialog = new TipDialog(activity, null, "请开启" + appName + "有权查看使用情况权限", new PermissionCheckCallback(this, appName));
        dialog.showTip(appName, iconUrl);
        dialog.getDialog().setOnDismissListener(new DismissFinishListener(this));
    }
}
