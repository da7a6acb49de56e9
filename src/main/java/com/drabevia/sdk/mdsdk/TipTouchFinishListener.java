/*
 * Closes TipActivity on the first touch event of any kind, ACTION_DOWN included; returning false
 * leaves the event unconsumed.
 */
package com.drabevia.sdk.mdsdk;

import android.view.MotionEvent;
import android.view.View;

class TipTouchFinishListener implements View.OnTouchListener {
    final TipActivity activity;

    TipTouchFinishListener(TipActivity tipActivity) {
        this.activity = tipActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.finish();
        return false;
    }
}
