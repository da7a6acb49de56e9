/*
 * Drives JsWebActivity's task steps as pages load. Each page start resets the step to S1, moves to
 * S2 on the target page, and moves to the timed S3 on any page after it. It then updates the guide
 * text and posts task-monitor reports. Step state lives in the activity's flags and in the static
 * taskData shared with JsWebActivity.
 */
package com.drabevia.sdk.mdsdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevia.sdk.mdsdk.util.DebugLogger;

class WebPageStateClient extends WebViewClient {
    final JsWebActivity activity;

    WebPageStateClient(JsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DebugLogger.log("hyw", "onPageStarted:" + url);
        // Clears every pending callback and message on the activity's handler before the step is
        // worked out again.
        activity.handler.removeCallbacksAndMessages(null);
        JsWebActivity.taskData.setStep("S1");
        activity.currentStep = JsWebActivity.taskData.getS1();
        if(JsWebActivity.isTargetPage(url)) {
            activity.reachedTarget = true;
            JsWebActivity.taskData.setStep("S2");
            activity.currentStep = JsWebActivity.taskData.getS2();
        } else if(activity.reachedTarget) {
            // any page opened after the target page starts the timed step
            JsWebActivity.taskData.setStep("S3");
            activity.inDurationStep = true;
            activity.currentStep = JsWebActivity.taskData.getS3();
            activity.duration = activity.currentStep.getDuration();
            DebugLogger.log("hyw", "duration:" + activity.duration);
        }

        activity.guideText.setText(activity.currentStep.getTaskGuide());
        if(!activity.inDurationStep) {
            // Example: the first ordinary page posts once and later ordinary pages return here;
            // the target page posts again and sets targetMonitorStarted, and nothing more posts
            // until S3.
            if(activity.monitorStarted && !activity.reachedTarget) {
                return;
            }

            if (activity.targetMonitorStarted) {
                return;
            }
            activity.monitorStarted = true;
            activity.monitorClient.postTaskMonitor(JsWebActivity.taskData, new AdPageMonitorCallback(this));
            if(activity.reachedTarget && !activity.targetMonitorStarted) {
                activity.targetMonitorStarted = true;
            }
        } else if(!activity.durationMonitorStarted) {
            activity.durationMonitorStarted = true;
            // The S3 report is posted once and passes no callback.
            activity.monitorClient.postTaskMonitor(JsWebActivity.taskData, null);
        }

    }
}
