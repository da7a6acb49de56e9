/*
 * A horizontal LinearLayout that builds its two TextViews in code rather than from XML. One is a
 * fixed back word that forwards clicks to an optional OnBackClickListener; the other is a title
 * that fills the remaining width. Callers set the title with setTitleText and the listener with
 * setOnBackClickListener, in either order.
 */
package com.drabevia.sdk.mdsdk.market;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the SDK's pages: a back word on the left and the title.
 */
public class MdTitleBar extends LinearLayout {
    private TextView backView;
    private TextView titleView;
    private OnBackClickListener onBackClickListener;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public MdTitleBar(Context context) {
        this(context, null);
    }

    public MdTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Padding is 12 dp converted to pixels and cut down to an int; at density 2.0 that is 24
        // px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.BLACK);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, tapping the back word does nothing.
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClick();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        // setTextSize with a plain number uses sp, so the title follows the user's font scale.
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the title all the width left after the back word, so it is
        // centred in that space rather than in the whole bar.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }
}
