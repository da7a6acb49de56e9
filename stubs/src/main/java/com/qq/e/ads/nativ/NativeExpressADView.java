// Stand-in for the Tencent GDT ad SDK's express ad view: a box reading the ad's title; render reports success and exposure, a tap reports a click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    /** A picture-and-text ad; video ads (2) would ask for a media listener. */
    private static final int AD_PATTERN_TYPE_IMAGE = 1;

    private final BoundData boundData;
    private NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, ADSize adSize, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.boundData = new BoundData(title, AD_PATTERN_TYPE_IMAGE);
        this.listener = listener;
        // A fixed width or height is applied as pixels here, while the SDK reads ADSize values as
        // dp.
        setLayoutParams(new ViewGroup.LayoutParams(
                adSize.getWidth() == ADSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : adSize.getWidth(),
                adSize.getHeight() == ADSize.AUTO_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : adSize.getHeight()));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#BF5F3F"));
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(200);
        text.setPadding(24, 24, 24, 24);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
    }

    public BoundData getBoundData() {
        return boundData;
    }

    /**
     * The media listener is only stored and never called, since every ad here has the
     * picture-and-text type; the SDK sends these video events for video ads.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        NativeExpressAD.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(NativeExpressADView.this);
                    listener.onADExposure(NativeExpressADView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        removeAllViews();
    }

    /** What the ad shows: its title and pattern type. */
    public static class BoundData {
        private final String title;
        private final int adPatternType;

        BoundData(String title, int adPatternType) {
            this.title = title;
            this.adPatternType = adPatternType;
        }

        public String getTitle() {
            return title;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }
}
