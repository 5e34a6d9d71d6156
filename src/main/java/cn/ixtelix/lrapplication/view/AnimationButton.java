/*
 * Custom-drawn button whose look is driven by a single progress value from a ValueAnimator. Clicks
 * reach the listener until start is called. start then animates progress from 0 to 2 over one
 * second and invalidates on every update. onDraw narrows the rounded rectangle and fades the
 * label, then strokes a growing check mark, and animationFinish is called at the end.
 */
package cn.ixtelix.lrapplication.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Submit button: a click calls onClickListener; start() shrinks it to a circle, draws a check
 * mark and then calls animationFinish. It takes no clicks once started.
 */
public class AnimationButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 to 1 shrinks the button, 1 to 2 draws the check mark. */
    private float mProgress;
    /**
     * Set by start and never cleared here, so the click listener stays silent afterwards.
     */
    private boolean mStarted;
    private AnimationButtonListener mListener;

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mStarted && mListener != null) {
                    mListener.onClickListener();
                }
            }
        });
    }

    public void setAnimationButtonListener(AnimationButtonListener listener) {
        mListener = listener;
    }

    public void start() {
        mStarted = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.animationFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The inset grows to (w - h) / 2, leaving an h by h shape whose h / 2 corners make a
        // circle. For example, with w = 300 and h = 100, progress 0.5 spans 50 to 250 and progress
        // 1 spans 100 to 200. Math.max keeps the inset at 0 for a view taller than it is wide.
        float inset = Math.max(0, (w - h) / 2 * Math.min(mProgress, 1));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF00A0E9);
        canvas.drawRoundRect(new RectF(inset, 0, w - inset, h), h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        if (mProgress < 1) {
            mPaint.setTextSize(h * 0.4f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // setColor above resets alpha to opaque, so the fade must be set after it on every
            // frame.
            mPaint.setAlpha((int) (255 * (1 - mProgress)));
            // Shifting the baseline by half of ascent plus descent centres the text vertically.
            canvas.drawText("提交", w / 2, h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        } else {
            Path check = new Path();
            check.moveTo(w / 2 - h * 0.2f, h / 2);
            check.lineTo(w / 2 - h * 0.05f, h / 2 + h * 0.15f);
            check.lineTo(w / 2 + h * 0.22f, h / 2 - h * 0.15f);
            PathMeasure measure = new PathMeasure(check, false);
            Path part = new Path();
            // Progress 1.5 draws the first half of the check's length, and 2 draws all of it.
            measure.getSegment(0, measure.getLength() * (mProgress - 1), part, true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(h * 0.06f);
            canvas.drawPath(part, mPaint);
        }
    }

    public interface AnimationButtonListener {
        void onClickListener();

        void animationFinish();
    }
}
