/*
 * Shows one image from a URL in a frameless dialog and attaches a PicTouchListener to it. The URL
 * is kept in the arguments bundle, so onCreate can restore it, together with the host activity,
 * when the system rebuilds the dialog. onCreateView inflates the layout and starts setMatrix. Its
 * worker thread opens the URL and reads only the image bounds, then returns to the UI thread to
 * reset the image matrix, load the same URL with Glide and add the touch listener. onResume sets
 * the dialog window to wrap its content each time it resumes.
 */
package cn.ixtelix.lrapplication.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixtelix.lrapplication.PicTouchListener;
import cn.ixtelix.lrapplication.R;

import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PicShowFragment extends DialogFragment {
    View view;
    String mUrl = "";
    ImageView mImageView;
    public Point size;
    RelativeLayout mContainer;

    Activity mContext;

    /**
     * The system makes the dialog again with this constructor; onCreate then takes mContext from
     * the activity and mUrl from the arguments.
     */
    public  PicShowFragment(){
        size = new Point();
    }

    /**
     * The activity stored here is replaced in onCreate by getActivity(); only the url argument
     * survives recreation.
     */
    public  PicShowFragment(String url,Activity context){
        mUrl = url;
        mContext = context;
        size = new Point();
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built in onCreateDialog, so it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_NoActionBar);
        mContext = getActivity();
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
        // This sizes the host activity's window, not the dialog's; the dialog window is sized in
        // onResume.
        mContext.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_picshow, container, false);

        initView();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    private void initView() {
        mImageView = view.findViewById(R.id.imageview);
        mContainer = view.findViewById(R.id.ll_container);
        setMatrix();
    }

    public void setMatrix() {

        int screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = mContext.getWindowManager().getDefaultDisplay().getHeight();

        // The connection is opened off the main thread because network access on it throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(mUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream is = urlConnection.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills
                    // outWidth and outHeight. For a 1920×1080 picture that gives 1920 and 1080;
                    // when the stream cannot be decoded, both are -1.
                    options.inJustDecodeBounds = true;
                    //得到图片的宽和高
                    BitmapFactory.decodeStream(is, null, options);
                    final int srcWidth = options.outWidth;
                    final int srcHeight = options.outHeight;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A dialog closed or made again while the picture was read loads nothing.
                            if (!isAdded()) {
                                return;
                            }
                            // A new Matrix is the identity, so any earlier transform on the view
                            // is cleared before the image appears.
                            Matrix matrix = new Matrix();

                            mImageView.setImageMatrix(matrix);
                            // Glide requests the URL again on its own; the stream read above
                            // supplied only the bounds.
                            Glide.with(mContext).load(mUrl).into(mImageView);
                            //添加触摸时间部分
                            mImageView.setOnTouchListener(new PicTouchListener(mImageView));
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }
}
