// Stand-in for Android-PickerView's OptionsPickerView: one or two linked wheels of items.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /** The second wheel shows options2Items.get(i) for the item i chosen on the first. */
    public void setPicker(List<T> options1Items, final List<List<T>> options2Items) {
        mWheels.removeAllViews();
        mWheel1 = addWheel(null);
        fill(mWheel1, options1Items);
        mWheel2 = null;
        if (options2Items != null) {
            mWheel2 = addWheel(null);
            fill(mWheel2, options2Items.isEmpty() ? null : options2Items.get(0));
            mWheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                    fill(mWheel2, newVal < options2Items.size() ? options2Items.get(newVal) : null));
        }
    }

    /** An empty or missing list leaves one blank row at index 0. */
    private static void fill(NumberPicker wheel, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
    }

    @Override
    protected void onSubmit() {
        // In this stub options3 is always 0, because at most two wheels are built; the library can
        // report the index chosen on a third wheel.
        mOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), mWheel2 == null ? 0 : mWheel2.getValue(), 0, mAnchor);
    }
}
