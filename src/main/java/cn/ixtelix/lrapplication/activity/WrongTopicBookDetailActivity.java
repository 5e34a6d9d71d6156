/*
 * Shows a student's wrong-answer questions one at a time and sends a corrected answer for each.
 * The question list arrives through an EventBus event in setModel, which renders the question at
 * index count with initDate and prepares the cloud upload client with initCosService. A photo
 * answer is taken with the camera or picked from the gallery and handled in onActivityResult. It
 * is then uploaded by upload, and the resulting access URL is kept both in accessUrl and on the
 * current item through setTit_url. postAnswer sends the item id, that URL, the typed or chosen
 * answer and the stored student number. On success it either moves count forward and re-renders,
 * or starts the commit animation that closes the screen. The fields list, count, accessUrl,
 * absolutePath, stemHtml, srcWidth and srcHeight are shared by the UI thread, the image-probing
 * thread and the upload callbacks.
 */
package cn.ixtelix.lrapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.WrongTopicBookModel;
import cn.ixtelix.lrapplication.event.WrongTopicBookDetailEvent;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ActionSheetDialog;
import cn.ixtelix.lrapplication.utils.PermisionUtils;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;
import cn.ixtelix.lrapplication.utils.UritoPathUtils;
import cn.ixtelix.lrapplication.view.AnimationButton;
import cn.ixtelix.lrapplication.view.LoadingDialog;

import com.bumptech.glide.Glide;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;
import com.tencent.qcloud.core.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every listener is attached in initDate, so no tap handler exists until setModel has delivered
 * the list.
 */
public class WrongTopicBookDetailActivity extends BaseActivity {

    /**
     * Null until setModel runs; every handler reads the current question as list.get(count).
     */
    List<WrongTopicBookModel.DataBean.ItemErrrorBean> list;
    private RelativeLayout mTop;
    private TextView mText;
    private LinearLayout mRecycleview;
    private TextView mTvCount;
    private TextView mTvAllcount;
    private WebView mWeb;
    private RadioGroup mRadiogroup;
    private RadioButton mRbA;
    private RadioButton mRbB;
    private RadioButton mRbC;
    private RadioButton mRbD;
    private EditText mEtAnswer;
    private LinearLayout mLlPhoto;
    private ImageView mTvTakephoto;
    private LinearLayout mLlAllrealize;
    private TextView mResult;
    private LinearLayout mLlAnswer;
    private WebView mTvRightanswer;
    private WebView mTvMyanswer;
    private ImageView mImMyanswer;
    private LinearLayout mLlRealize;
    private WebView mRealize;
    private Button mNext;
    /**
     * A button whose click posts the answer and whose finished animation closes the activity.
     */
    private AnimationButton mBtnCommit;
    private ImageView mIvDelete;
    private LinearLayout mLlOperation;
    /**
     * 删除图片
     */
    private Button mBtnDelete;
    /**
     * 重新拍照
     */
    private Button mBtnRetakephoto;
    /**
     * URL of the photo uploaded for the current question. When it is empty or null, tapping the
     * photo area opens the camera/gallery choice instead of the full-size viewer. initDate resets
     * it to "" for each question, and the delete dialog sets it to null.
     */
    String accessUrl = "";


    /**
     * Set to 1 for each question's image, so the width-to-height ratio is defined (1/1 = 1)
     * before it has been probed.
     */
    int srcWidth = 1;
    /**
     * Filled by the probing thread from the image header and read back on the UI thread to decide
     * whether the stem image is stretched to full width.
     */
    int srcHeight = 1;
    /**
     * The first image URL matched in the stem; it keeps its previous value when the pattern finds
     * nothing.
     */
    String imageUrl = "";

    /**
     * Shown in onCreate and dismissed near the end of initDate, so it stays up until the first
     * question list has been rendered.
     */
    LoadingDialog mDialog;

    /**
     * Stem HTML for the current question; the wide-image rule can rewrite it before it is loaded.
     */
    String stemHtml = "";
    String mAnswer = "";

    String url = "";
    /**
     * Zero-based index into list. It is shown as count + 1 and only changes in postAnswer after a
     * successful submit.
     */
    int count = 0;

    /**
     * 腾讯云
     */
    private CosXmlService cosXmlService;
    /**
     * Created in initCosService; upload calls it directly, so no upload can start before setModel
     * has run.
     */
    private TransferManager transferManager;
    /**
     * Holds only the photo file name while the camera is open. onActivityResult then turns it into
     * the full path used for compression and upload.
     */
    String absolutePath;
    /**
     * Request codes that let onActivityResult tell a camera result (1) from a gallery result (2).
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongtopicbookdetail);
        // Subscribes this activity so setModel can receive the question list; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        mDialog = new LoadingDialog(this);
        // The question list has not arrived yet, so a loading dialog covers the empty layout.
        mDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setModel(WrongTopicBookDetailEvent wrongTopicBookDetailEvent) {
        // Each event replaces the list and re-renders at the current count. It also builds a new
        // upload service and transfer manager.
        list = wrongTopicBookDetailEvent.list;
        initDate();
        initCosService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders list.get(count): the counter, the stem, the previous answer, the correct answer and
     * the analysis, each loaded as HTML into its WebView. It then clears the inputs and
     * re-attaches all listeners, so it is run again for every question shown.
     */
    private void initDate() {
        mTvCount.setText(String.valueOf(count + 1));
        mTvAllcount.setText(String.valueOf(list.size()));
        // Below KitKat the stem is loaded as is, without probing the image size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWeb.loadDataWithBaseURL("", toMathJaxHtml(list.get(count).getContent_text().getStem_name()), "text/html", "utf-8", "");
        } else {
            stemHtml = toMathJaxHtml(list.get(count).getContent_text().getStem_name());
            String trimmedStemHtml = stemHtml.trim();
            String imageStemHtml = trimmedStemHtml.replace("src=", "");
            // Removing every "src=" (4 characters) and dividing the length lost by 4 counts the
            // occurrences. For example, a stem with two images gets 8 characters shorter, so size
            // is 2 and it is loaded unchanged. Only a stem with exactly one image gets probed.
            int size = (trimmedStemHtml.length() - imageStemHtml.length()) / 4;
            if (size == 1) {
                // Matches an http or https URL whose path ends in .png!thumbnail, .png, .jpg or
                // .webp; group(0) is the whole URL including the extension.
                Pattern pattern = Pattern.compile("(https?:[^:<>\"]*\\/)([^:<>\"]*)(\\.((png!thumbnail)|(png)|(jpg)|(webp)))");
                Matcher matcher = pattern.matcher(stemHtml);
                if (matcher.find()) {
                    // 匹配字符串
                    imageUrl = matcher.group(0);
                }
                srcWidth = 1;
                srcHeight = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL aURL = new URL(imageUrl);
                            // Network access runs on a new thread because it cannot run on the
                            // main thread.
                            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                            InputStream is = conn.getInputStream();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, only the image header is read: outWidth
                            // and outHeight are filled in and no pixel data is allocated.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(is, null, options);
                            srcWidth = options.outWidth;
                            srcHeight = options.outHeight;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    {
                                        // An image counts as wide when the integer ratio width /
                                        // height is at least 2 or the width is above 400. For
                                        // example, 800x300 gives 800 / 300 = 2, so it is wide,
                                        // while 300x200 gives 1 with a width under 400, so it is
                                        // left alone.
                                        if ((srcWidth / srcHeight) >= 2 || srcWidth > 400) {
                                            if (!stemHtml.contains("vertical-align:middle")) {
                                                // When there is no inline vertical-align style, a
                                                // style attribute with width:100% is added right
                                                // after every ".png". Otherwise the existing inline
                                                // style is swapped for width:100%.
                                                stemHtml = stemHtml.replace(".png", ".png\" style=\"width:100%;\"");
                                            }
                                            stemHtml = stemHtml.replace("vertical-align:middle", "width:100%");
                                        }
                                        // Loaded from runOnUiThread because a WebView may only be
                                        // used on the UI thread.
                                        mWeb.loadDataWithBaseURL("", stemHtml, "text/html", "utf-8", "");
                                    }
                                }
                            });
                            // The stream is closed after the UI work has been posted; the header
                            // has already been read by then.
                            is.close();
                        } catch (Exception e) {
                            // If the download fails, the stem is still shown, with srcWidth and
                            // srcHeight left at 1, so the image is not stretched.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    {
                                        if (srcWidth / srcHeight >= 2 || srcWidth > 400) {
                                            if (!stemHtml.contains("vertical-align:middle")) {
                                                stemHtml = stemHtml.replace(".png", ".png\" style=\"width:100%;\"");
                                            }
                                            stemHtml = stemHtml.replace("vertical-align:middle", "width:100%");
                                        }
                                        mWeb.loadDataWithBaseURL("", stemHtml, "text/html", "utf-8", "");
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }

                }).start();
                // Runs at once, without waiting for the thread above, using the dimensions held at
                // this moment. Those are 1 and 1 until the thread has probed this image.
                if ((srcWidth / srcHeight) >= 2 || srcWidth > 400) {
                    if (!stemHtml.contains("vertical-align:middle")) {
                        stemHtml = stemHtml.replace(".png", ".png\" style=\"width:100%;\"");
                    }
                    stemHtml = stemHtml.replace("vertical-align:middle", "width:100%");
                }
            } else {
                // Stems with no image or with several images are loaded without any size
                // rewriting.
                mWeb.loadDataWithBaseURL("", stemHtml, "text/html", "utf-8", "");
            }
        }
        // Clears the previous question's choice, answer and photo.
        mRbA.setChecked(false);
        mRbB.setChecked(false);
        mRbC.setChecked(false);
        mRbD.setChecked(false);
        mEtAnswer.setText("");
        accessUrl = "";
        // Cancels any pending Glide load into the photo view, so a photo requested for the
        // previous question cannot appear on this one.
        Glide.with(this).clear(mTvTakephoto);
        mTvTakephoto.setBackground(getResources().getDrawable(R.mipmap.takephoto));
        mLlOperation.setVisibility(View.GONE);
        // An item with is_objective_item equal to 1 is answered with the A-D buttons. Any other
        // item is answered with free text plus an optional photo.
        if (list.get(count).getIs_objective_item() == 1) {
            mRadiogroup.setVisibility(View.VISIBLE);
            mLlPhoto.setVisibility(View.GONE);
            mEtAnswer.setVisibility(View.GONE);
        } else {
            mRadiogroup.setVisibility(View.GONE);
            mLlPhoto.setVisibility(View.VISIBLE);
            mEtAnswer.setVisibility(View.VISIBLE);
        }
        // The "my answer" panel shows the answer stored in content_text. Its image view is shown
        // only when content_text has a non-empty URL.
        mTvMyanswer.loadDataWithBaseURL("", toMathJaxHtml(list.get(count).getContent_text().getAnswer()), "text/html", "utf-8", "");
        if (list.get(count).getContent_text().getUrl() == null || list.get(count).getContent_text().getUrl().length() == 0) {
            mImMyanswer.setVisibility(View.GONE);
        } else {
            mImMyanswer.setVisibility(View.VISIBLE);
            Glide.with(this).load(list.get(count).getContent_text().getUrl()).into(mImMyanswer);
        }
        // The correct answer and the analysis both come from the item's jie_da object.
        mTvRightanswer.loadDataWithBaseURL("", toMathJaxHtml(list.get(count).getJie_da().getAnswer()), "text/html", "utf-8", "");
        mRealize.loadDataWithBaseURL("", toMathJaxHtml(list.get(count).getJie_da().getAnalysis()), "text/html", "utf-8", "");
        // setOnClickListener replaces the previous listener, so re-running initDate leaves one
        // handler per view.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits and asks to advance. The last-question toast is shown right away, before
                // the request returns, and postAnswer itself never moves past the last index.
                postAnswer(true);
                if (count == list.size() - 1) {
                    ToastUtils.show(WrongTopicBookDetailActivity.this, "已经是最后一题了", Toast.LENGTH_SHORT);
                } else {
                    mLlOperation.setVisibility(View.GONE);
                }
            }
        });
        // Commit submits without advancing. On success the button animates, and when the animation
        // ends the activity closes.
        mBtnCommit.setAnimationButtonListener(new AnimationButton.AnimationButtonListener() {
            @Override
            public void onClickListener() {
                postAnswer(false);
            }

            @Override
            public void animationFinish() {
                ToastUtils.show(WrongTopicBookDetailActivity.this, "订正完成", Toast.LENGTH_SHORT);
                finish();
            }
        });
        list.get(count).getJie_da().getAnswer();
        // Checking a button writes its letter into mEtAnswer, even though that field is hidden for
        // choice questions; postAnswer sends that text. Unchecking does not clear it.
        mRbA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAnswer.setText("A");
                }
            }
        });
        mRbB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAnswer.setText("B");
                }
            }
        });
        mRbC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAnswer.setText("C");
                }
            }
        });
        mRbD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAnswer.setText("D");
                }
            }
        });
        mTvTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an uploaded photo, the tap opens it in PhotoActivity. Otherwise the tap
                // opens the camera/gallery choice, or asks for the camera permission with request
                // code 100.
                if (accessUrl != null && accessUrl.length() != 0) {
                    Intent intent = new Intent(WrongTopicBookDetailActivity.this, PhotoActivity.class);
                    intent.putExtra("url", accessUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    if (ContextCompat.checkSelfPermission(WrongTopicBookDetailActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        //有权限，进行特殊功能；
                        popupindow();
                    } else {
                        ActivityCompat.requestPermissions(WrongTopicBookDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                    }
                }
            }
        });
        mImMyanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the previously saved answer image at full size. The view is only visible
                // when that URL is non-empty.
                if (list.get(count).getContent_text().getUrl() != null) {
                    Intent intent = new Intent(WrongTopicBookDetailActivity.this, PhotoActivity.class);
                    intent.putExtra("url", list.get(count).getContent_text().getUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    if (ContextCompat.checkSelfPermission(WrongTopicBookDetailActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        //有权限，进行特殊功能；
                        popupindow();
                    } else {
                        ActivityCompat.requestPermissions(WrongTopicBookDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                    }
                }
            }
        });
        // Dismissed on every render; only the first call follows the show() in onCreate.
        mDialog.dissmiss();
        //删除
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // Retaking goes through the same choice. A new upload then overwrites accessUrl and the
        // item's tit_url.
        mBtnRetakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 因为6.0系统需要动态权限
                if (ContextCompat.checkSelfPermission(WrongTopicBookDetailActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //有权限，进行特殊功能；
                    popupindow();
                } else {
                    ActivityCompat.requestPermissions(WrongTopicBookDetailActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                }
            }
        });
    }

    /**
     * 弹出是否删除照片的对话框
     */
    private void showDeleteDialog() {
        // Confirming clears every trace of the current photo: the view, accessUrl, the item's
        // tit_url (so the next postAnswer sends a null url), the operation bar and absolutePath.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除当前作业图片~");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //图片设置为空
                mTvTakephoto.setBackground(getResources().getDrawable(R.mipmap.takephoto));
                Glide.with(WrongTopicBookDetailActivity.this).clear(mTvTakephoto);
                //accessURL 置为空
                accessUrl = null;
                //list 也要制空
                list.get(count).setTit_url(null);
                //数据清空之后要做的事
                //1.操作框隐藏
                mLlOperation.setVisibility(View.GONE);
                //2.absolutePath 制空
                absolutePath = null;
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();
    }

    /**
     * Handles the camera and gallery results. Both end in onUploadClick with a key of the form
     * <milliseconds>_<student number>.png.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //拍照返回
        if (requestCode == CAMERA_REQUEST_CODE) {
            // The camera was told to write to this path through EXTRA_OUTPUT. When no file exists
            // there, nothing else happens.
            File photoFile = new File(Environment.getExternalStorageDirectory() + "/com.hdketang/" + absolutePath);
            if (photoFile.exists()) {
                //大于6.0要动态权限. Below 6.0 it is granted at install, and the check answers so.
                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The loop covers the single storage permission. If it is missing, the request
                // goes out with code 101 and this photo is not processed now.
                for (int i = 0; i < mPermissionList.length; i++) {
                    if (ContextCompat.checkSelfPermission(WrongTopicBookDetailActivity.this, mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WrongTopicBookDetailActivity.this, mPermissionList, 101);
                    } else {
                        // 之前已经授予了相关权限
                        File pathFile = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
                        if (!pathFile.exists()) {
                            pathFile.mkdir();
                        }
                        // absolutePath changes from a bare name to the full path, which is what
                        // decodeFile and the upload both read.
                        absolutePath = Environment.getExternalStorageDirectory() + "/com.hdketang/" + absolutePath;
                        File file = new File(absolutePath);
                        long timeStamp = new Date().getTime();
                        String studentNumber = SharedHelper.getString(WrongTopicBookDetailActivity.this, "student_number", "");
                        // The full-size capture is decoded, then sizeCompress overwrites the same
                        // file with a smaller copy before it is uploaded.
                        Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
                        sizeCompress(bitmap, file);//压缩
                        String key = timeStamp + "_" + studentNumber + ".png";
                        onUploadClick(key, absolutePath);
                    }
                }

            } else {
                return;
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            //上传
            if (data == null) {
                // A null data intent means no image was picked, so there is nothing to upload.
                return;
            }
            // The picked URI is resolved to a file path, and that file is uploaded as is, without
            // compression.
            Uri uri = data.getData();
            String mFilePath = UritoPathUtils.getFilePathByUri(WrongTopicBookDetailActivity.this, uri);
            long timeStamp = new Date().getTime();
            String studentNumber = SharedHelper.getString(this, "student_number", "");
            String key = timeStamp + "_" + studentNumber + ".png";
            onUploadClick(key, mFilePath);
        }
    }

    /**
     * @param bitMap 图片
     * @param file
     *               压缩并写入
     */
    public static void sizeCompress(Bitmap bitMap, File file) {
        // 将宽高缩小为四分之一后以 JPEG 写入文件
        double x = bitMap.getWidth();
        double y = bitMap.getHeight();
        // Both sides are cut to a quarter after casting to int. For example, 4000x3000 becomes
        // 1000x750, and drawBitmap scales the whole source into that rectangle.
        Bitmap cropBitmap = Bitmap.createBitmap((int) x / 4, (int) y / 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropBitmap);
        Rect rect = new Rect(0, 0, (int) x / 4, (int) y / 4);
        canvas.drawBitmap(bitMap, null, rect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG is built in memory at quality 100 and then written over the given file,
        // replacing its earlier contents.
        cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());// 写入图片到文件中
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传
     */
    public void onUploadClick(String key, String srcPath) {
        // The key becomes the object's path inside this fixed bucket.
        String bucket = "BUCKET-APPID";
        upload(bucket, key, srcPath);
    }

    /**
     * Builds an HTTPS upload client for one fixed region. It fetches and refreshes temporary
     * credentials by calling the app server's QCloud/sign endpoint with GET.
     */
    private void initCosService() {
        //创建CosXmlServiceConfig对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-shenzhen-fsi")//在控制台查看你创建的桶是地区
                .setDebuggable(true)
                .isHttps(true)
                .builder();

        // Stays null only if the endpoint URL cannot be parsed.
        SessionCredentialProvider credentialProvider = null;
        try {
            // 使用 SessionCredentialProvider 作为服务授权类，实现自动获取、刷新临时密钥。
            credentialProvider = new SessionCredentialProvider(new HttpRequest.Builder()
                    .url(new URL(Constant.URL + "QCloud/sign"))
                    .method("GET")
                    .build());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);

        // 初始化 TransferConfig，这里使用默认配置
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        /**
         * 初始化 TransferManager
         */
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * Writes the bitmap as a PNG in the app's external folder, named with a random UUID so names
     * do not clash. PNG is lossless, so the quality value 85 has no effect. Returns null when the
     * file cannot be written.
     */
    private File saveBitmap(Bitmap bitmap) {
        PermisionUtils.verifyStoragePermissions(WrongTopicBookDetailActivity.this);
        File pathFile = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
        if (!pathFile.exists()) {
            pathFile.mkdir();
        }
        File file = new File(pathFile.getAbsolutePath() + "/" + UUID.randomUUID() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    public void upload(String bucket, String cosPath, String srcPath) {
        // Starts the upload at once; the null argument means no earlier upload ID is resumed. The
        // callbacks below run off the main thread.
        final COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, null);

        // 设置上传进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }
        });
        // 设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Stored before the UI update so a postAnswer sent right after the upload already
                // includes the URL.
                accessUrl = result.accessUrl;
                list.get(count).setTit_url(accessUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(WrongTopicBookDetailActivity.this, "图片上传成功了哟~", Toast.LENGTH_SHORT);
                        //隐藏图片
                        mTvTakephoto.setBackground(getResources().getDrawable(R.drawable.bg_white));
                        Glide.with(WrongTopicBookDetailActivity.this).load(accessUrl).into(mTvTakephoto);
                        mLlOperation.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
            }
        });

        // 设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }

    /**
     * Shows a two-item sheet, camera or gallery, when the camera permission is held. Otherwise it
     * asks for that permission with request code 0.
     */
    public void popupindow() {
        //因为6.0系统需要动态权限
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            new ActionSheetDialog(WrongTopicBookDetailActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem
                    ("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // 调用系统的拍照功能
                                    File pathFile = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
                                    if (!pathFile.exists()) {
                                        pathFile.mkdir();
                                    }
                                    // Only the file name is kept in absolutePath, and
                                    // onActivityResult rebuilds the full path from it. The name
                                    // uses the same <milliseconds>_<student number>.png form as
                                    // the upload key.
                                    String photoName = new Date().getTime() + "_" + SharedHelper.getString(WrongTopicBookDetailActivity.this, "student_number", "") + ".png";
                                    File finalFile = new File(pathFile, photoName);
                                    absolutePath = photoName;
                                    // A FileProvider content URI with the package name plus
                                    // ".fileprovider" as authority lets the camera app write into
                                    // this app's file.
                                    Uri contentUri = FileProvider.getUriForFile(EduActivity.getCurrentActivity(),
                                            EduActivity.getCurrentActivity().getPackageName() + ".fileprovider", finalFile);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                }
                            }).addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 调用系统的相册功能
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent,
                                GALLERY_REQUEST_CODE);
                    }
                }).show();
        } else {
            ActivityCompat.requestPermissions(WrongTopicBookDetailActivity.this, new String[]{Manifest
                    .permission.CAMERA}, 0);
        }
    }

    /**
     * @param isSkip 是否跳下一题
     */
    private void postAnswer(final boolean isSkip) {
        // Sends the current item's id, its tit_url (null when no photo was uploaded or the photo
        // was deleted), the answer text and the student number (defaulting to ""). With isSkip
        // false, success starts the commit animation. With isSkip true, it advances one question
        // unless this is the last one: with 3 items, count 1 becomes 2 and re-renders, while count
        // 2 stays.
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(list.get(count).getId()));
        params.put("url", list.get(count).getTit_url());
        params.put("answer", String.valueOf(mEtAnswer.getText()));
        params.put("student_number", SharedHelper.getString(this, "student_number", ""));

        cn.ixtelix.lrapplication.net.HttpRequest.postRectifyError(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                if (!isSkip) {
                    mBtnCommit.start();
                } else if (count < list.size() - 1) {
                    // 最后一题时不再前进
                    count++;
                    initDate();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // The error message from the failed request is shown; count does not change.
                ToastUtils.show(WrongTopicBookDetailActivity.this, failuer.getEmsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private String toMathJaxHtml(String str) {
        String html = "";
        // String.replace swaps every occurrence, so each MathML element gets the MathJax script
        // tag placed in front of it.
        if (str.contains("<math xmlns=\"http://www.w3.org/1998/Math/MathML")) {
            str = str.replace("<math xmlns=\"http://www.w3.org/1998/Math/MathML", "<script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML\"></script> <math xmlns=\"http://www.w3.org/1998/Math/MathML");
        }
        // Per character: a newline is dropped; quotes and backslashes stay, as the page is loaded
        // as HTML. For example, a'b\c followed by a newline becomes a'b\c.
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '\n') {
                html += str.charAt(i);
            }
        }
        return html;
    }


    /**
     * Public with a single View parameter, the signature that android:onClick handlers use.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Binds every view field. It must run after setContentView and before initDate, which uses
     * these fields.
     */
    private void initView() {
        mTop = (RelativeLayout) findViewById(R.id.top);
        mText = (TextView) findViewById(R.id.text);
        mRecycleview = (LinearLayout) findViewById(R.id.recycleview);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvAllcount = (TextView) findViewById(R.id.tv_allcount);
        mWeb = (WebView) findViewById(R.id.web);
        mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRbA = (RadioButton) findViewById(R.id.rb_a);
        mRbB = (RadioButton) findViewById(R.id.rb_b);
        mRbC = (RadioButton) findViewById(R.id.rb_c);
        mRbD = (RadioButton) findViewById(R.id.rb_d);
        mEtAnswer = (EditText) findViewById(R.id.et_answer);
        mLlPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        mTvTakephoto = (ImageView) findViewById(R.id.tv_takephoto);
        mLlAllrealize = (LinearLayout) findViewById(R.id.ll_allrealize);
        mResult = (TextView) findViewById(R.id.result);
        mLlAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        mTvRightanswer = (WebView) findViewById(R.id.tv_rightanswer);
        mTvMyanswer = (WebView) findViewById(R.id.tv_myanswer);
        mImMyanswer = (ImageView) findViewById(R.id.im_myanswer);
        mLlRealize = (LinearLayout) findViewById(R.id.ll_realize);
        mRealize = (WebView) findViewById(R.id.realize);
        mNext = (Button) findViewById(R.id.next);
        mBtnCommit = (AnimationButton) findViewById(R.id.btn_commit);
        mIvDelete = (ImageView) findViewById(R.id.ivDelete);
        mLlOperation = (LinearLayout) findViewById(R.id.ll_operation);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnRetakephoto = (Button) findViewById(R.id.btn_retakephoto);
    }
}
