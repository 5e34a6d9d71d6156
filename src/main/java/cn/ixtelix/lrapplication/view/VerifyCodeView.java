/*
 * Stacks a row of four equal-width boxes under an EditText of the same height, so touches and
 * typing go to the EditText while only the boxes show. Each text change copies the typed digits
 * into the boxes and reports to the listener whether the code is complete. getEditContent returns
 * whatever has been typed, which may be shorter than four digits.
 */
package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS code input: four digit boxes over a transparent EditText that takes the typing.
 */
public class VerifyCodeView extends FrameLayout {
    private static final int COUNT = 4;
    private final TextView[] mBoxes = new TextView[COUNT];
    private final EditText mEdit;
    private InputCompleteListener mListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        LinearLayout boxes = new LinearLayout(context);
        for (int i = 0; i < COUNT; i++) {
            TextView box = mBoxes[i] = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(24);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, 0xFF999999);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Zero width with weight 1 shares the row equally among the boxes after their 8 dp
            // side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.leftMargin = params.rightMargin = (int) (8 * density);
            boxes.addView(box, params);
        }
        addView(boxes);
        mEdit = new EditText(context);
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at four characters, matching the box count.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        mEdit.setCursorVisible(false);
        // Without these settings, the typed digits, cursor and field underline would show over the
        // boxes.
        mEdit.setTextColor(Color.TRANSPARENT);
        mEdit.setBackground(null);
        addView(mEdit, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < COUNT; i++) {
                    // Boxes past the typed length are cleared, so deleting a digit empties its
                    // box.
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (mListener != null) {
                    // invalidContent fires on every change that leaves fewer than four digits,
                    // including deletions down to empty. Reaching four digits fires inputComplete.
                    if (s.length() == COUNT) {
                        mListener.inputComplete();
                    } else {
                        mListener.invalidContent();
                    }
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public String getEditContent() {
        return mEdit.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
