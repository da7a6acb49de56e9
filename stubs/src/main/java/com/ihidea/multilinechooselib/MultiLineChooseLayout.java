// Stand-in for MultiLineChooseLayout (com.ihidea.multilinechooselib.MultiLineChooseLayout).
package com.ihidea.multilinechooselib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text items laid out in rows that wrap; a click selects or deselects an item (several may be
 * selected) and then tells the listener.
 */
public class MultiLineChooseLayout extends ViewGroup {
    private static final int SELECTED_COLOR = 0xFFF54636;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final int mSpacing;
    private final List<TextView> mItems = new ArrayList<>();
    private final List<Boolean> mSelected = new ArrayList<>();
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    public MultiLineChooseLayout(Context context) {
        this(context, null);
    }

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes reach only the superclass here, and colors, corner radius, text size
        // and the 8dp spacing are fixed; the library reads these styles from its own layout
        // attributes.
        mSpacing = dp(8);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setList(List<String> list) {
        removeAllViews();
        mItems.clear();
        mSelected.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(list.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(14);
            item.setPadding(dp(12), dp(5), dp(12), dp(5));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndexItemSelected(position, !mSelected.get(position));
                    if (mListener != null) {
                        mListener.onItemClick(position, mItems.get(position).getText().toString());
                    }
                }
            });
            mItems.add(item);
            mSelected.add(false);
            addView(item);
            updateItem(i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The texts of the selected items, in list order. */
    public ArrayList<String> getAllItemSelectedTextWithListArray() {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mSelected.get(i)) {
                texts.add(mItems.get(i).getText().toString());
            }
        }
        return texts;
    }

    public void setIndexItemSelected(int index, boolean selected) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        mSelected.set(index, selected);
        updateItem(index);
    }

    private void updateItem(int index) {
        boolean selected = mSelected.get(index);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setStroke(dp(1), selected ? SELECTED_COLOR : NORMAL_COLOR);
        background.setColor(selected ? SELECTED_COLOR : 0x00000000);
        TextView item = mItems.get(index);
        item.setBackground(background);
        item.setTextColor(selected ? 0xFFFFFFFF : NORMAL_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            usedWidth = Math.max(usedWidth, x);
            x += mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
