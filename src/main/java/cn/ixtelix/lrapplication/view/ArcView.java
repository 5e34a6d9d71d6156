/*
 * Ring chart drawn on the left half of the view, with a legend on the right. Data comes through an
 * ArcViewAdapter, which must be created from an ArcView instance and fills the value and text
 * lists. The total is set separately, so each share is its value over that total, not over the sum
 * of the values.
 */
package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring chart: each entry is an arc of value/total of the circle, with a legend of its text and
 * share beside the ring. At most maxNum entries are drawn.
 */
public class ArcView extends View {
    private static final int[] COLORS = {0xFFE53935, 0xFF2BA245, 0xFFFF8C00, 0xFF45A7FF};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Double> mValues = new ArrayList<>();
    private final List<String> mTexts = new ArrayList<>();
    private int mMaxNum;
    private double mTotal;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    public void setTotal(double total) {
        mTotal = total;
    }

    public void reDraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w / 2, h) * 0.35f;
        float cx = w / 4, cy = h / 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        // With maxNum left at 0, nothing is drawn. The legend divides the height into one line per
        // drawn entry.
        int n = Math.min(mMaxNum, mValues.size());
        float start = -90, line = h / Math.max(n, 1);
        mPaint.setTextSize(Math.min(line * 0.5f, 16 * getResources().getDisplayMetrics().density));
        for (int i = 0; i < n; i++) {
            // For example, a value of 50 with a total of 200 gives 0.25: a 90 degree arc and a
            // legend of 25%. A total of 0 or less draws no arc.
            double share = mTotal > 0 ? mValues.get(i) / mTotal : 0;
            float sweep = (float) (share * 360);
            mPaint.setColor(COLORS[i % COLORS.length]);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(r * 0.4f);
            canvas.drawArc(oval, start, sweep, false, mPaint);
            // Arcs run clockwise from the top, each one starting where the last ended.
            start += sweep;
            mPaint.setStyle(Paint.Style.FILL);
            float y = line * (i + 0.5f);
            float box = mPaint.getTextSize() / 2;
            // The legend square's side equals the text size, and the text starts one square's
            // width after the square.
            canvas.drawRect(w / 2, y - box, w / 2 + 2 * box, y + box, mPaint);
            canvas.drawText(mTexts.get(i) + " " + Math.round(share * 100) + "%", w / 2 + 3 * box, y + box, mPaint);
        }
    }

    public abstract class ArcViewAdapter<T> {
        public void setData(List<T> data) {
            mValues.clear();
            mTexts.clear();
            for (T item : data) {
                mValues.add(getValue(item));
                mTexts.add(getText(item));
            }
            invalidate();
        }

        public abstract double getValue(T t);

        public abstract String getText(T t);
    }
}
