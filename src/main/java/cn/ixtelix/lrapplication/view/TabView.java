/*
 * Builds a vertical tab with a square icon area above a text label. The icon area stacks the
 * normal and highlighted images so that setProgress can cross-fade them. Subclasses choose the
 * icon size through the protected constructor.
 */
package cn.ixtelix.lrapplication.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom menu tab: the normal icon fades into the highlighted one and the text turns blue as the
 * progress goes from 0 to 1.
 */
public class TabView extends LinearLayout {
    private final ImageView mIcon, mIconOn;
    private final TextView mText;

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 24);
    }

    protected TabView(Context context, AttributeSet attrs, int iconDp) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout icons = new FrameLayout(context);
        mIcon = new ImageView(context);
        mIconOn = new ImageView(context);
        icons.addView(mIcon);
        icons.addView(mIconOn);
        // The size is in dp; for example, 24 dp at density 3 gives 72 px.
        int size = (int) (iconDp * getResources().getDisplayMetrics().density);
        addView(icons, size, size);
        mText = new TextView(context);
        mText.setTextSize(12);
        addView(mText);
        // Starting at 0 shows only the normal icon and the starting text colour.
        setProgress(0);
    }

    public void setIconAndText(int icon, int iconOn, String text) {
        mIcon.setImageResource(icon);
        mIconOn.setImageResource(iconOn);
        mText.setText(text);
    }

    public void setProgress(float progress) {
        mIcon.setAlpha(1 - progress);
        mIconOn.setAlpha(progress);
        // Progress 0.5 shows each icon at half opacity and a text colour halfway between the two
        // ARGB values.
        mText.setTextColor((Integer) new ArgbEvaluator().evaluate(progress, 0xFF999999, 0xFF00A0E9));
    }
}
