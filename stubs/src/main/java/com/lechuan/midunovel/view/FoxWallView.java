// Stand-in for the Fox/TuiA ad SDK's frame ad view: loadAd shows a box reading the slot's ad and reports receive and exposure; a tap reports a click.
package com.lechuan.midunovel.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FoxWallView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView adText;
    private FoxListener listener;

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adText = new TextView(context);
        adText.setTextColor(Color.WHITE);
        adText.setBackgroundColor(Color.parseColor("#7F3FBF"));
        adText.setGravity(Gravity.CENTER);
        adText.setVisibility(GONE);
        addView(adText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    /**
     * No failure is ever reported here, so onLoadFailed and onFailedToReceiveAd are never called;
     * the SDK reports them when no ad comes back.
     */
    public void loadAd(final int slotId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                adText.setText("TuiA ad " + slotId);
                adText.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onReceiveAd();
                    listener.onAdExposure();
                }
            }
        });
    }
}
