// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One to three linked columns: level 2 shows options2Items[index1], level 3 shows
 * options3Items[index1][index2]. OK calls the OnOptionsSelectListener with the three indices.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<? extends T> mOptions1Items;
    private List<? extends List<? extends T>> mOptions2Items;
    private List<? extends List<? extends List<? extends T>>> mOptions3Items;
    /**
     * Columns are platform NumberPickers in this stub, whereas the library draws its own wheel
     * views.
     */
    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private NumberPicker mPicker3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    public void setPicker(List<? extends T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    private static <E> E at(List<? extends E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    protected void addColumns(LinearLayout columns) {
        mPicker1 = addColumn(columns);
        setValues(mPicker1, texts(mOptions1Items), 0);
        mPicker2 = mOptions2Items != null ? addColumn(columns) : null;
        mPicker3 = mOptions3Items != null ? addColumn(columns) : null;
        refreshLevel2();
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshLevel2();
            }
        });
        if (mPicker2 != null) {
            mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshLevel3();
                }
            });
        }
    }

    private void refreshLevel2() {
        if (mPicker2 != null) {
            setValues(mPicker2, texts(at(mOptions2Items, mPicker1.getValue())), mPicker2.getValue());
        }
        refreshLevel3();
    }

    private void refreshLevel3() {
        if (mPicker3 != null) {
            int index2 = mPicker2 != null ? mPicker2.getValue() : 0;
            setValues(mPicker3, texts(at(at(mOptions3Items, mPicker1.getValue()), index2)), mPicker3.getValue());
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mPicker1.getValue(),
                    mPicker2 != null ? mPicker2.getValue() : 0,
                    mPicker3 != null ? mPicker3.getValue() : 0, v);
        }
    }
}
