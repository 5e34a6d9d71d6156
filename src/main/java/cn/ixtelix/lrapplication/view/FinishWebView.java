/*
 * WebView with the two usual constructors plus one package-private callback field that each
 * setPlayFinish call replaces.
 */
package cn.ixtelix.lrapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that stores a PlayFinish callback set through setPlayFinish.
 */
public class FinishWebView extends WebView {

    public FinishWebView(Context context) {
        super(context);
    }

    public FinishWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until setPlayFinish is called; package-private, so classes in this package can read it
     * directly.
     */
    PlayFinish playFinish;

    public void setPlayFinish(PlayFinish playFinish) {
        this.playFinish = playFinish;
    }

    public interface PlayFinish{
        void After();
    }
}
