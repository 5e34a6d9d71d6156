/*
 * Displays one image whose address arrives as the url extra of the launching intent. onCreate
 * looks up the views first, then setImage has Glide load the address into the ImageView and
 * attaches a PicTouchListener built around that same view to handle its touches.
 */
package cn.ixtelix.lrapplication.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import byc.imagewatcher.ImageWatcher;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.PicTouchListener;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.utils.PermisionUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class PhotoActivity extends BaseActivity {
    private ImageView mImageview;
    public Point size = new Point();
    private ImageWatcher mVImageWatcher;
    private RelativeLayout mLlContainer;
    String mUrl;

    List<Uri> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_picshow);
        // getExtras must be non-null here; a missing url extra gives null, which is passed to
        // Glide unchanged.
        mUrl = (String) getIntent().getExtras().get("url");
        // initView must run first because setImage uses mImageview.
        initView();
        setImage();
    }

    private void setImage() {
        Glide.with(this).load(mUrl).into(mImageview);
        mImageview.setOnTouchListener(new PicTouchListener(mImageview));
    }

    private void initView() {
        mLlContainer = (RelativeLayout) findViewById(R.id.ll_container);
        mImageview = (ImageView) findViewById(R.id.imageview);
    }


    private File saveBitmap(Bitmap bitmap) {
        File file = null;
        //检测读写内存卡的权限
        PermisionUtils.verifyStoragePermissions(this);
        File sdDir = Environment.getExternalStorageDirectory();//获取SD卡的路径
        File appDir = new File(sdDir + "/com.hdketang");
        //创建目录
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        file = new File(appDir.getAbsolutePath() + "/" + UUID.randomUUID() + ".png");//保存后的图片文件名。最好用uuid,否则会重复保存
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
