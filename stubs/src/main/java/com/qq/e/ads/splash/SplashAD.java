// Stand-in for the Tencent GDT ad SDK's splash ad: puts a box reading the ad's title in the container, counts down each second, then dismisses; the skip view dismisses at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
    /** How long the stand-in splash stays on screen. */
    private static final long SHOW_MILLIS = 3000;
    private static final long TICK_MILLIS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private long remaining;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dismissed) {
                return;
            }
            if (remaining <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remaining);
            remaining -= TICK_MILLIS;
            main.postDelayed(this, TICK_MILLIS);
        }
    };

    /**
     * The appId and fetchDelay are ignored here, and onNoAD is never called; the SDK uses
     * fetchDelay as the longest time it waits for an ad to load.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        this.activity = activity;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        main.post(new Runnable() {
            @Override
            public void run() {
                TextView view = new TextView(activity);
                view.setText("GDT splash ad" + (posId.isEmpty() ? "" : " " + posId));
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor("#BF5F3F"));
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                skipContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                listener.onADPresent();
                listener.onADExposure();
                remaining = SHOW_MILLIS;
                tick.run();
            }
        });
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        main.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
