// Stand-in for Android-PickerView's BasePickerView: a dialog with cancel / title / submit over a row of wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    protected final LinearLayout mWheels;
    private final Dialog mDialog;
    private final Paint mDividerPaint = new Paint();
    /** The view given to show(View), handed back to the select listener. */
    protected View mAnchor;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        mDialog = new Dialog(context);
        mDividerPaint.setColor(options.dividerColor);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(barText(options.textCancel, v -> {
            mDialog.dismiss();
            if (options.cancelListener != null) {
                options.cancelListener.onClick(v);
            }
        }));
        bar.addView(barText(options.textTitle, null), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(barText(options.textSubmit, v -> {
            mDialog.dismiss();
            onSubmit();
        }));
        mWheels = new LinearLayout(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(mWheels);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
        // The picker always opens in a Dialog in this stub, which is only docked to the bottom at
        // full width when isDialog is false; the library instead attaches a non-dialog picker to
        // the activity's decor view.
        if (!options.isDialog) {
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barText(String text, View.OnClickListener listener) {
        TextView view = new TextView(mOptions.context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = (int) (12 * mOptions.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(listener);
        return view;
    }

    /** Adds a wheel in the options' colours and text size, with a label beside it when label is not null. */
    protected NumberPicker addWheel(String label) {
        // Wheels in this stub are Android NumberPickers, not the library's own WheelView, so the
        // built-in divider is hidden and two dividerColor lines are drawn at one and two thirds of
        // the height.
        NumberPicker wheel = new NumberPicker(mOptions.context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int h = getHeight();
                canvas.drawLine(0, h / 3f, getWidth(), h / 3f, mDividerPaint);
                canvas.drawLine(0, h * 2 / 3f, getWidth(), h * 2 / 3f, mDividerPaint);
            }
        };
        wheel.setSelectionDividerHeight(0);
        wheel.setTextColor(mOptions.textColorCenter);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mOptions.textSize,
                mOptions.context.getResources().getDisplayMetrics()));
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        if (label != null) {
            TextView text = new TextView(mOptions.context);
            text.setText(label);
            text.setTextColor(mOptions.textColorCenter);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.textSize);
            mWheels.addView(text, new LinearLayout.LayoutParams(-2, -2, 0));
            ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        }
        return wheel;
    }

    protected abstract void onSubmit();

    public void show() {
        mDialog.show();
    }

    public void show(View v) {
        mAnchor = v;
        show();
    }
}
