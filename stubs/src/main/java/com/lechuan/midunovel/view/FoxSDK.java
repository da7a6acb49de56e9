// Stand-in for the Fox/TuiA ad SDK entry point.
package com.lechuan.midunovel.view;

import android.app.Application;

public final class FoxSDK {
    private static Application sApp;

    private FoxSDK() {
    }

    public static void init(Application app) {
        sApp = app;
    }
}
