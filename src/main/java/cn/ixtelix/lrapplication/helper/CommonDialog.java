package cn.ixtelix.lrapplication.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixtelix.lrapplication.R;

/**
 * Confirm dialog on the layout passed in, which holds the ids title, message, positive and negtive.
 * An empty text hides its view.
 */
public class CommonDialog extends Dialog {
    private TextView mTitle, mMessage, mNegtive;
    protected OnClickBottomListener mListener;

    public CommonDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitle = findViewById(R.id.title);
        mMessage = findViewById(R.id.message);
        mNegtive = findViewById(R.id.negtive);
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPositiveClick();
            }
        });
        mNegtive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onNegtiveClick();
            }
        });
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CommonDialog setMessage(String message) {
        setText(mMessage, message);
        return this;
    }

    public CommonDialog setTitle(String title) {
        setText(mTitle, title);
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        setText(mNegtive, negtive);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
