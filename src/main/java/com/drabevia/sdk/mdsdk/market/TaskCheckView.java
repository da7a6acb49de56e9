/*
 * A horizontal row built in code, with a status TextView that takes the spare width and a check
 * button at the right end whose click goes to an optional TaskCheckListener. The status stays
 * empty until setStatusText is called, and the view itself runs no check.
 */
package com.drabevia.sdk.mdsdk.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The market task's state line with a button that checks the task.
 */
public class TaskCheckView extends LinearLayout {
    private final TextView statusView;
    private TaskCheckListener listener;

    public interface TaskCheckListener {
        void onCheck();
    }

    public TaskCheckView(Context context) {
        this(context, null);
    }

    public TaskCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        statusView = new TextView(context);
        // Width 0 and weight 1 let the status text take whatever width the wrapped button leaves.
        addView(statusView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button checkButton = new Button(context);
        checkButton.setText("检测任务");
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setTaskCheckListener, or after it is given null, are ignored.
                if (listener != null) {
                    listener.onCheck();
                }
            }
        });
        addView(checkButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    public void setTaskCheckListener(TaskCheckListener listener) {
        this.listener = listener;
    }
}
