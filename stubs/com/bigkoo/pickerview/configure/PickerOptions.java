// Stand-in for Android-PickerView's PickerOptions: what the builders collect for the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public View.OnClickListener cancelListener;
    public String textCancel = "取消";
    public String textSubmit = "确定";
    public String textTitle = "";
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.DKGRAY;
    /** In sp. */
    public int textSize = 18;
    /** Wheels shown for year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public boolean outSideCancelable = true;
    /** True: one label beside each wheel; false: the label after every value. */
    public boolean centerLabel = true;
    public boolean isDialog;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
