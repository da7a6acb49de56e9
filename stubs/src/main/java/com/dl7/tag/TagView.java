// Stand-in for com.dl7.tag (TagView).
package com.dl7.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** One rounded tag of a TagLayout; a checked tag is filled. */
public class TagView extends TextView {
    private static final int TAG_COLOR = 0xFFF54636;
    private boolean mChecked;

    /** Told when a tag of a TagLayout is checked or unchecked by a click. */
    public interface OnTagCheckListener {
        void onTagCheck(int position, String text, boolean isChecked);
    }

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        int h = dp(10);
        int v = dp(4);
        setPadding(h, v, h, v);
        setChecked(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setStroke(dp(1), TAG_COLOR);
        background.setColor(checked ? TAG_COLOR : 0x00000000);
        setBackground(background);
        setTextColor(checked ? 0xFFFFFFFF : TAG_COLOR);
    }
}
