/*
 * Displays one agreement page in a WebView, choosing the title and the path under Constant.DOMAIN
 * from the integer "TYPE" extra of the launching intent.
 */
package cn.ixtelix.lrapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;

public class ProtocolActivity extends BaseActivity {

    WebView mWeb;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initData();
    }

    public  void initData(){
        mWeb = (WebView) findViewById(R.id.web);
        textView= (TextView) findViewById(R.id.text);
        Bundle extras = getIntent().getExtras();

        // The intent must carry TYPE as an Integer; without it, the cast or unboxing throws.
        // Values other than 1 to 4 leave the title and page unset.
        int type= (Integer) extras.get("TYPE");
        if(type==1){
            textView.setText("星河学苑用户协议");
            mWeb.loadUrl(Constant.DOMAIN+"index.php/home/index/protocol");
        }else if(type==2){
            textView.setText("用户隐私协议");
            mWeb.loadUrl(Constant.DOMAIN+"home/index/privateprotocol");
        }else if(type==4){
            textView.setText("星河学苑用户服务协议");
            mWeb.loadUrl(Constant.DOMAIN+"index.php/home/index/membershipServiceProtocol");
        }else if(type==3){
            textView.setText("星河学苑课程协议");
            mWeb.loadUrl(Constant.DOMAIN+"index.php/home/index/courseProtocol");
        }
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app, and JavaScript is enabled for the loaded pages.
        mWeb.setWebViewClient(new WebViewClient());
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

    public void back(View view){
        finish();
    }
}
