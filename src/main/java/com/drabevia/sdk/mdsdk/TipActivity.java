/*
 * Puts a translucent banner at the bottom of the screen naming the entry given in extra "name",
 * with null shown as empty. TipTouchFinishListener on the root layout gets every touch.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown over the usage-access settings: tells which entry to switch on. Any touch closes it.
 */
public class TipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        LinearLayout root = new LinearLayout(this);
        // Bottom gravity pins the banner under whatever it covers.
        root.setGravity(Gravity.BOTTOM);
        TextView tip = new TextView(this);
        // Black at about 80 percent opacity, since CC is 204 of 255.
        tip.setBackgroundColor(Color.parseColor("#CC000000"));
        tip.setTextColor(Color.WHITE);
        tip.setPadding(40, 40, 40, 40);
        tip.setText("在列表中找到[" + (name == null ? "" : name) + "]，打开\"允许访问使用记录\"开关");
        root.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.setOnTouchListener(new TipTouchFinishListener(this));
        setContentView(root);
    }
}
