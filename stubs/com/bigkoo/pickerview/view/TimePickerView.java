// Stand-in for Android-PickerView's TimePickerView: wheels for the chosen date fields, kept within the range.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mDate = Calendar.getInstance();

    public TimePickerView(final PickerOptions options) {
        super(options);
        if (options.date != null) {
            mDate.setTimeInMillis(options.date.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            final String suffix = options.centerLabel ? "" : LABELS[i];
            mPickers[i] = addWheel(options.centerLabel ? LABELS[i] : null);
            mPickers[i].setFormatter(value -> (field == Calendar.MONTH ? value + 1 : value) + suffix);
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                set(field, newVal);
                update();
                if (options.timeSelectChangeListener != null) {
                    options.timeSelectChangeListener.onTimeSelectChanged(mDate.getTime());
                }
            });
        }
        update();
    }

    /** Sets one field, keeping the day within the new month. */
    private void set(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : mDate.get(Calendar.DAY_OF_MONTH);
        mDate.set(Calendar.DAY_OF_MONTH, 1);
        mDate.set(field, value);
        mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** Clamps the date into the range and gives each wheel the values the range allows. */
    private void update() {
        Calendar start = mOptions.startDate;
        Calendar end = mOptions.endDate;
        if (start != null && mDate.before(start)) {
            mDate.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && mDate.after(end)) {
            mDate.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int value = mDate.get(f);
            if (mPickers[i] != null) {
                mPickers[i].setMinValue(atStart ? start.get(f) : i == 0 ? 1900 : mDate.getActualMinimum(f));
                mPickers[i].setMaxValue(atEnd ? end.get(f) : i == 0 ? 2100 : mDate.getActualMaximum(f));
                mPickers[i].setValue(value);
            }
            atStart = atStart && value == start.get(f);
            atEnd = atEnd && value == end.get(f);
        }
    }

    @Override
    protected void onSubmit() {
        // A null timeSelectListener throws a NullPointerException here, while the library's
        // TimePickerView checks for null and skips the callback.
        mOptions.timeSelectListener.onTimeSelect(mDate.getTime(), mAnchor);
    }
}
