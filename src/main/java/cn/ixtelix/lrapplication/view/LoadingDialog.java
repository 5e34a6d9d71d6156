/*
 * Builds a second, styled Dialog in init from the dialog_gif layout, and show, dissmiss and
 * onDestroy all act on that inner mDialog rather than on this dialog's own window. The optional
 * title fills loading_text only when non-empty; otherwise that view keeps the visibility set in
 * its layout. After onDestroy nulls the inner dialog, dissmiss does nothing, and show must not be
 * called, since it has no null check.
 */
package cn.ixtelix.lrapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private String mTitle;

    private Dialog mDialog;

    public LoadingDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        this.mTitle = "";
        init();
    }

    public LoadingDialog(Context mContext, String mTitle) {
        super(mContext);
        this.mContext = mContext;
        this.mTitle = mTitle;
        init();
    }

    private void init() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_gif, null);

        TextView textView = v.findViewById(R.id.loading_text);
        if (!TextUtils.isEmpty(mTitle)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(mTitle);
        }
        //初始化自定义样式dialog
        mDialog = new Dialog(mContext, R.style.dialog_xuanzhuan);
        //设置布局
        mDialog.setContentView(v);
        Window window = mDialog.getWindow();
        //设置居中
        window.setGravity(Gravity.CENTER);
        //点击屏幕旁边部分区域是否消失
        mDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void show() {
        mDialog.show();
    }

    public void dissmiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void onDestroy() {
        if (mDialog != null) {
            // cancel also fires any cancel listener; nulling the field makes later dissmiss calls
            // skip.
            mDialog.cancel();
            mDialog = null;
        }
    }
}
