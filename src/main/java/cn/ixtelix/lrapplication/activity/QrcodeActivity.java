/*
 * Builds the invite address from the domain constant and the saved user id (0 if none), encodes it
 * as a 480 by 480 QR matrix, and draws that matrix into an ARGB bitmap shown in ivQrcode.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.utils.SharedHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The user's invite link as a QR code.
 */
public class QrcodeActivity extends BaseActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mContext = getApplicationContext();
        String url = Constant.DOMAIN + "invite/" + SharedHelper.getInt(mContext, "id", 0);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 480, 480);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Fills row by row: with w = 480, the module at x = 5, y = 2 goes to index 2 *
                    // 480 + 5 = 965; set modules are black, the rest white.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ((ImageView) findViewById(R.id.ivQrcode)).setImageBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // If encoding fails, the image view keeps what the layout gave it and only a stack
            // trace is printed.
            e.printStackTrace();
        }
    }

    public void back(View view) {
        finish();
    }
}
