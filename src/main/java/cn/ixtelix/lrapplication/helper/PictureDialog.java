/*
 * Adds a picture to the shared dialog. The constructor finds the ImageView in the given layout and
 * sends taps on it to the listener's onBackgroundClick. setUri loads a picture into it with Glide.
 * The overridden setters only narrow their return type, so a chain of calls can go on to setUri.
 */
package cn.ixtelix.lrapplication.helper;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.ixtelix.lrapplication.R;

/**
 * A CommonDialog whose layout also holds an ImageView with id image; a tap on the picture calls
 * onBackgroundClick.
 */
public class PictureDialog extends CommonDialog {
    private ImageView mImage;

    public PictureDialog(Context context, int layoutId) {
        super(context, layoutId);
        // The layout passed in must contain R.id.image; otherwise mImage is null and the next line
        // throws.
        mImage = findViewById(R.id.image);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set, and the cast requires the stored
                // listener to implement this class's OnClickBottomListener.
                if (mListener != null) ((OnClickBottomListener) mListener).onBackgroundClick();
            }
        });
    }

    @Override
    public PictureDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public PictureDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public PictureDialog setNegtive(String negtive) {
        super.setNegtive(negtive);
        return this;
    }

    public PictureDialog setUri(Uri uri) {
        // Glide loads asynchronously, so the picture appears after this method returns.
        Glide.with(getContext()).load(uri).into(mImage);
        return this;
    }

    public PictureDialog setOnClickBottomListener(OnClickBottomListener listener) {
        super.setOnClickBottomListener(listener);
        return this;
    }

    public ImageView getImageView() {
        return mImage;
    }

    public interface OnClickBottomListener extends CommonDialog.OnClickBottomListener {
        void onBackgroundClick();
    }
}
