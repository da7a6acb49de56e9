// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.TimePickerView).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Year, month, day, hour, minute and second columns (only those switched on by the type), from
 * the given date or now, kept within the range dates. OK calls the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private Calendar mCalendar;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
    }

    private void clamp(Calendar calendar) {
        if (mPickerOptions.startDate != null && calendar.before(mPickerOptions.startDate)) {
            calendar.setTimeInMillis(mPickerOptions.startDate.getTimeInMillis());
        }
        if (mPickerOptions.endDate != null && calendar.after(mPickerOptions.endDate)) {
            calendar.setTimeInMillis(mPickerOptions.endDate.getTimeInMillis());
        }
    }

    @Override
    protected void addColumns(LinearLayout columns) {
        mCalendar = Calendar.getInstance();
        if (mPickerOptions.date != null) {
            mCalendar.setTimeInMillis(mPickerOptions.date.getTimeInMillis());
        }
        clamp(mCalendar);
        // Without range dates, the years here run 100 either side of the starting date, whereas
        // the library's default years run from 1900 to 2100.
        int minYear = mPickerOptions.startDate != null ? mPickerOptions.startDate.get(Calendar.YEAR) : mCalendar.get(Calendar.YEAR) - 100;
        int maxYear = mPickerOptions.endDate != null ? mPickerOptions.endDate.get(Calendar.YEAR) : mCalendar.get(Calendar.YEAR) + 100;
        int[] mins = {minYear, 1, 1, 0, 0, 0};
        // The month, day and time columns keep their full ranges even in the first or last year of
        // the range, and only the submitted date is pulled back into range. The library narrows
        // those columns at the range edges instead.
        int[] maxs = {maxYear, 12, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (!mPickerOptions.type[i]) {
                continue;
            }
            final String label = mPickerOptions.labels[i] == null ? "" : mPickerOptions.labels[i];
            NumberPicker picker = addColumn(columns);
            picker.setTranslationX(mPickerOptions.xOffsets[i]);
            picker.setMinValue(mins[i]);
            picker.setMaxValue(maxs[i]);
            picker.setValue(mCalendar.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            if (mPickerOptions.isCenterLabel) {
                TextView labelView = new TextView(mPickerOptions.context);
                labelView.setText(label);
                columns.addView(labelView);
            } else {
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            if (i < 2) {
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        updateDayColumn();
                    }
                });
            }
            mPickers[i] = picker;
        }
    }

    /** Reads the columns into a calendar; fields without a column keep the starting date's value. */
    private Calendar selectedDate(boolean withDay) {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mPickers[i] != null && (i != 2 || withDay)) {
                calendar.set(FIELDS[i], mPickers[i].getValue() - (i == 1 ? 1 : 0));
            } else if (i == 2 && withDay) {
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        return calendar;
    }

    private void updateDayColumn() {
        if (mPickers[2] != null) {
            mPickers[2].setMaxValue(selectedDate(false).getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar calendar = selectedDate(true);
        clamp(calendar);
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), v);
        }
    }
}
