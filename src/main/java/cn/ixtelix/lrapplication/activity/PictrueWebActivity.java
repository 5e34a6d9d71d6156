/*
 * Reuses the protocol layout, loads the given url in its WebView with JavaScript on, and puts each
 * title the page reports into the text view.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;

/**
 * Shows the web page of the extra "url", titled with the page's title.
 */
public class PictrueWebActivity extends BaseActivity {

    WebView mWeb;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        mWeb = (WebView) findViewById(R.id.web);
        textView = (TextView) findViewById(R.id.text);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        mWeb.setWebViewClient(new WebViewClient());
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Can fire more than once as pages navigate; the latest title wins.
                textView.setText(title);
            }
        });
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.loadUrl(getIntent().getStringExtra("url"));
    }

    public void back(View view) {
        finish();
    }
}
