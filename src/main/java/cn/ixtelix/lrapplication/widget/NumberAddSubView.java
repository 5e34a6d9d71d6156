/*
 * Builds three bordered text cells side by side (minus, value, plus), with click handlers that
 * change the value through setValue and then report the new value to the listener. setValue writes
 * whatever value it is given and does not call the listener. The floor at 1 comes only from the
 * minus handler.
 */
package cn.ixtelix.lrapplication.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper "- n +"; the value never drops below 1.
 */
public class NumberAddSubView extends LinearLayout {
    private final TextView mValue;
    /**
     * Mirrors the number shown in mValue; starts at 1 to match the "1" cell built in the
     * constructor.
     */
    private int value = 1;
    private OnButtonClickListener mListener;

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView sub = addCell("-");
        mValue = addCell("1");
        TextView add = addCell("+");
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the tap does nothing, and the listener is not called either.
                if (value > 1) {
                    setValue(value - 1);
                    // The listener receives the value after the change, read from the field that
                    // setValue just updated.
                    if (mListener != null) mListener.onButtonSubClick(v, value);
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(value + 1);
                if (mListener != null) mListener.onButtonAddClick(v, value);
            }
        });
    }

    /**
     * Sizes are given in dp and scaled by density; e.g. at density 2 this gives a 64px minimum
     * width, 8px top and bottom padding and a 2px grey stroke. Cells are appended in call order,
     * so the constructor's call order is the left-to-right order.
     */
    private TextView addCell(String text) {
        float density = getResources().getDisplayMetrics().density;
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setMinWidth((int) (32 * density));
        cell.setPadding(0, (int) (4 * density), 0, (int) (4 * density));
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) density, 0xFFCCCCCC);
        cell.setBackground(border);
        addView(cell);
        return cell;
    }

    public void setValue(int value) {
        this.value = value;
        mValue.setText(String.valueOf(value));
    }

    /**
     * Passing null stops notifications, because both handlers check for null before calling.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }
}
