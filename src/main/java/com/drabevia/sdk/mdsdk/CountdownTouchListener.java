/*
 * Starts JsWebActivity's timed countdown on the first finger move during the duration step, and
 * shows a progress bar sized to the step's duration in seconds.
 */
package com.drabevia.sdk.mdsdk;

import android.view.MotionEvent;
import android.view.View;

import com.drabevia.sdk.mdsdk.util.DebugLogger;

class CountdownTouchListener implements View.OnTouchListener {
    final JsWebActivity activity;

    CountdownTouchListener(JsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // the countdown starts on the first move gesture in the timed step
        if(event.getAction() == 2 && activity.inDurationStep && !activity.countdownStarted) {
            activity.countdownStarted = true;
            if(activity.timeCount == null) {
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setMax(activity.duration);
                activity.progress = 0;
                // Example: a duration of 30 gives a 30000 ms timer that ticks every 1000 ms,
                // against a bar whose max is 30.
                activity.timeCount = activity.new TimeCount((long)(activity.duration * 1000), 1000L);
                activity.timeCount.start();
                DebugLogger.log("hyw", "mTimeCount start");
            }
        }

        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
