/*
 * Shows one learning item's questions one at a time and collects the student's answers, then
 * submits them all as JSON. The flow is in a fixed order: onCreate calls initView, which loads a
 * local MathJax page into mWeb. That page's onPageFinished runs initDate once; initDate fetches
 * the questions, shows question 0 and then fetches the preview or homework result that fills the
 * answer-and-analysis panel. next, clickBack and clicItem move the shared index count, save the
 * leaving question's text into both previewquestionmodel and mAnswerMap, and restore the target's
 * answer. Photo answers go through the camera or gallery, a local downscale, and a Tencent COS
 * upload whose URL is written back onto the question.
 */
package cn.ixtelix.lrapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.Constant;
import cn.ixtelix.lrapplication.EventMsg;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.BlankModel;
import cn.ixtelix.lrapplication.bean.DatikaModel;
import cn.ixtelix.lrapplication.bean.DatikaitemModel;
import cn.ixtelix.lrapplication.bean.HomeworkResultModel;
import cn.ixtelix.lrapplication.bean.PreviewCommitModel;
import cn.ixtelix.lrapplication.bean.PreviewResultModel;
import cn.ixtelix.lrapplication.event.DatikadismissEvent;
import cn.ixtelix.lrapplication.fragment.DatikaFragment;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ActionSheetDialog;
import cn.ixtelix.lrapplication.utils.PermisionUtils;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;
import cn.ixtelix.lrapplication.utils.UritoPathUtils;
import cn.ixtelix.lrapplication.view.AnimationButton;
import cn.ixtelix.lrapplication.view.FinishWebView;
import cn.ixtelix.lrapplication.view.LoadingDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.heytap.mcssdk.utils.LogUtil;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预习/作业详情
 */
public class WisdomWorkDetailActivity extends BaseActivity {
    private LinearLayout mRecycleview;
    private TextView mTvCount;
    private TextView mTvAllcount;
    private FinishWebView mWeb;
    private Button mBack;
    private Button mNext;
    private Button mCommit;
    private EditText mEtAnswer;
    private LinearLayout mLlAllrealize;
    private TextView mResult;
    private LinearLayout mLlAnswer;
    private WebView mTvRightanswer;
    private WebView mTvMyanswer;
    private ImageView mImMyanswer;
    private LinearLayout mLlRealize;
    private WebView mRealize;
    /**
     * Rebuilt on every answer-sheet click with one status entry per question, then handed to
     * DatikaFragment; it is not kept in sync between clicks.
     */
    private List<DatikaitemModel> mDatikaItemList;
    /**
     * Set from the "flag" extra inside initDate. A value of 1 selects the preview result fetch and
     * the preview submit URL; any other value selects the homework ones.
     */
    int flag;
    String mLearning_id;
    /**
     * Question list from the server and the single record that commit serializes; each entry's
     * answer and url are written back as the user moves between questions or uploads photos.
     */
    PreviewCommitModel previewquestionmodel;
    HomeworkResultModel homeworkresultmodel;
    PreviewResultModel previewresultmodel;
    /**
     * Zero-based index of the question on screen. The navigation methods, the answer sheet, commit
     * and the upload callback all read it, so it must always be a valid index into
     * previewquestionmodel's data list.
     */
    int count = 0;
    List<DatikaModel> mDatikaList;
    private RadioGroup mRadiogroup;
    private RadioButton mRbA;
    private RadioButton mRbB;
    private RadioButton mRbC;
    private RadioButton mRbD;
    LoadingDialog mDialog;
    private AnimationButton mBtnCommit;

    private TextView mDatika;
    private ImageView mTvTakephoto;
    private LinearLayout mLlPhoto;
    private ImageView mDelete;
    private TextView mText;
    /**
     * From the "cando" extra; when false, the photo row, answer-sheet link and commit button are
     * hidden and typing is disabled, so the screen is read-only.
     */
    private boolean mCando;
    InputMethodManager manager;
    String optionAnswer;

    /**
     * Raw map from String.valueOf(question id) to the typed answer text. A lookup for a question
     * never visited returns null, which String.valueOf turns into "null"; the callers then strip
     * that word out to get an empty answer.
     */
    Map mAnswerMap = new HashMap();
    int position = 0;
    /**
     * From the "status" extra; when it is 1, objective questions get no A–D buttons and the result
     * panel is shown for every question without checking its check status.
     */
    int mStatus = 0;
    private Button mBtnDelete;
    private Button mBtnReTakePhoto;
    private LinearLayout mOperation;
    private DatikaFragment mDatikaFragment;

    /**
     * Start at 1, and are reset to 1 for each stem, so the width/height ratio test always has a
     * nonzero divisor before the real image bounds arrive from the background thread.
     */
    int srcWidth = 1;
    int srcHeight = 1;
    String imageUrl = "";
    /**
     * Stem HTML of the current question. The image-size thread and its UI callbacks rewrite it in
     * place before loading it into mWeb.
     */
    String stemHtml = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basehomework);
        // The casts unbox the extras, so "status" and "cando" must be present in the launching
        // intent or the screen fails here.
        mLearning_id = (String) getIntent().getExtras().get("learning_id");
        mStatus = (int) getIntent().getExtras().get("status");
        mCando = (boolean) getIntent().getExtras().get("cando");
        // Registered before any view work so datikaCommit can receive the answer sheet's submit
        // event; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // initView ends by loading the MathJax asset page, and that page's finish is what starts
        // data loading through initDate.
        initView();
        initListerner();
        // The COS service is built up front so it is ready by the time a photo comes back from the
        // camera or gallery.
        initCosService();
    }

    /**
     * Runs from mWeb's first onPageFinished. It wires the option buttons and the photo button,
     * applies the cando visibility, then loads the question list and, after that, the student's
     * result.
     */
    private void initDate() {
        // Each option button only writes its letter into mEtAnswer when it becomes checked;
        // unchecking does nothing. That makes the edit text the one place that next, clickBack,
        // commit and the answer sheet read an answer from.
        mRbA.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEtAnswer.setText("A");
                }
            }
        });
        mRbB.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEtAnswer.setText("B");
                }
            }
        });
        mRbC.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEtAnswer.setText("C");
                }
            }
        });
        mRbD.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEtAnswer.setText("D");
                }
            }
        });
        mTvTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A question that already has an uploaded photo opens it full-screen in
                // PhotoActivity. Otherwise the camera permission is checked first, and only a
                // granted permission shows the camera/album picker.
                if (previewquestionmodel.getData().get(count).getUrl() != null) {
                    Intent intent = new Intent(WisdomWorkDetailActivity.this, PhotoActivity.class);
                    intent.putExtra("url", previewquestionmodel.getData().get(count).getUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    if (ContextCompat.checkSelfPermission(WisdomWorkDetailActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        popupindow();
                    } else {
                        ActivityCompat.requestPermissions(WisdomWorkDetailActivity.this,
                                new String[]{Manifest.permission.CAMERA}, 100);
                    }

                }

            }
        });
        if (!mCando) {
            mLlPhoto.setVisibility(View.GONE);
            mDatika.setVisibility(View.GONE);
            mEtAnswer.setEnabled(false);
        } else {
            mLlPhoto.setVisibility(View.VISIBLE);
            mDatika.setVisibility(View.VISIBLE);
            mEtAnswer.setEnabled(true);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(this, "token", ""));
        requestParams.put("learning_id", mLearning_id);
        // flag and the title are read here rather than in onCreate, so flag is 0 until the first
        // page load finishes.
        flag = (int) getIntent().getExtras().get("flag");
        String mPreviewname = (String) getIntent().getExtras().get("name");
        mText.setText(mPreviewname);
        HttpRequest.getWisdomWorkDetail(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new Gson();
                previewquestionmodel = gson.fromJson(String.valueOf(responseObj), PreviewCommitModel.class);
                // Set before showDetail because showDetail reloads mWeb, which fires
                // onPageFinished again; with bInit true that callback no longer re-runs initDate
                // and re-fetches everything.
                bInit = true;
                showDetail(previewquestionmodel, 0);
                mTvCount.setText(String.valueOf(count + 1));
                // With a single question there is nowhere to go, so next is hidden and commit
                // shows at once, but only when the user may answer.
                if (previewquestionmodel.getData().size() == 1) {
                    mBtnCommit.setVisibility(mCando ? View.VISIBLE : View.GONE);
                    mNext.setVisibility(View.GONE);
                }
                mTvAllcount.setText(String.valueOf(previewquestionmodel.getData().size()));

                // An objective question that can be answered (status not 1 and cando) shows the
                // A–D group and locks the text box, so its answer can only come from a letter
                // button.
                if (isObjective(previewquestionmodel.getData().get(count).getType().getName()) && (mStatus != 1) && (mCando)) {
                    mRadiogroup.setVisibility(View.VISIBLE);
                    mEtAnswer.setEnabled(false);
                } else {
                    if (!mCando) {
                        mRadiogroup.setVisibility(View.GONE);
                        mEtAnswer.setEnabled(false);
                    } else {
                        mRadiogroup.setVisibility(View.GONE);
                    }
                }
                // Objective questions never take a photo; other questions show the photo row only
                // when cando is true.
                if (isObjective(previewquestionmodel.getData().get(count).getType().getName())) {
                    mLlPhoto.setVisibility(View.GONE);
                } else {
                    if (!mCando) {
                        mLlPhoto.setVisibility(View.GONE);
                    } else {
                        mLlPhoto.setVisibility(View.VISIBLE);
                    }
                }

                // The result request is only sent after the questions have loaded, so showPreview
                // and showHomework always have previewquestionmodel in place; both requests use
                // the stored student number.
                if (flag == 1) {
                    getPreviewResult(mLearning_id, SharedHelper.getString(WisdomWorkDetailActivity.this, "student_number", ""));
                } else {
                    getHomeworkResult(mLearning_id, SharedHelper.getString(WisdomWorkDetailActivity.this, "student_number", ""));
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches this student's homework result and renders the panel for whatever count is when the
     * reply arrives. If the user has moved on by then, the panel shows the newer question.
     */
    public void getHomeworkResult(String mLearning_id, String number) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(this, "token", ""));
        requestParams.put("learning_id", mLearning_id);
        requestParams.put("student_number", number);
        HttpRequest.getHomeworkResult(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new Gson();
                homeworkresultmodel = gson.fromJson(String.valueOf(responseObj), HomeworkResultModel.class);
                showHomework(homeworkresultmodel, count);
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });

    }


    /**
     * Preview counterpart of getHomeworkResult. Unlike the homework fetch, a failure shows the
     * server's error message in a toast.
     */
    public void getPreviewResult(String mLearning_id, String number) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", SharedHelper.getString(this, "token", ""));
        requestParams.put("learning_id", mLearning_id);
        requestParams.put("student_number", number);
        HttpRequest.getPreviewResult(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                Gson gson = new Gson();
                previewresultmodel = gson.fromJson(String.valueOf(responseObj), PreviewResultModel.class);
                showPreview(previewresultmodel, count);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                Toast.makeText(WisdomWorkDetailActivity.this, failuer.getEmsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Renders question position into mWeb. An objective question that can be answered hides the
     * text box, because the option buttons fill it. Otherwise the box shows only when cando is
     * true.
     */
    public void showDetail(PreviewCommitModel previewquestionmodel, int position) {
        //初始化题目
        if (isObjective(previewquestionmodel.getData().get(position).getType().getName()) && (mCando)) {
            mEtAnswer.setVisibility(View.GONE);
        } else {
            if (mCando) {
                mEtAnswer.setVisibility(View.VISIBLE);
            } else {
                mEtAnswer.setVisibility(View.GONE);
            }
        }
        // Before KitKat the stem is loaded as-is, with no image-width handling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWeb.loadDataWithBaseURL("", toMathJaxHtml(previewquestionmodel.getData().get(position).getStem_name()), "text/html", "utf-8", "");
            // mWeb is revealed after a one-second pause on a worker thread. The navigation methods
            // hide mWeb before calling here, so the old stem is not seen while the new one
            // renders.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mWeb.setVisibility(View.VISIBLE);

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            stemHtml = previewquestionmodel.getData().get(position).getStem_name();
            String stem = stemHtml.trim();
            // Counts image sources by length difference, and "src=" is four characters. Example: a
            // 200-character stem with two images is 192 characters once they are removed, and
            // (200-192)/4 = 2.
            int number = (stem.length() - stem.replace("src=", "").length()) / 4;
            //若题干中包含一张图片，则宽图按整行宽度显示
            if (number == 1) {
                // Matches an http or https URL ending in .png, .png!thumbnail, .jpg or .webp.
                // group(0) is the whole URL; with no match, imageUrl keeps its earlier value.
                String patternString = "(https?:[^:<>\"]*\\/)([^:<>\"]*)(\\.((png!thumbnail)|(png)|(jpg)|(webp)))";
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(stemHtml);
                if (matcher.find()) {

                    imageUrl = matcher.group(0);
                }
                srcWidth = 1;
                srcHeight = 1;
                // The image header is fetched on a worker thread because Android does not allow
                // network access on the main thread; all view updates go back through
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(imageUrl);
                            HttpURLConnection conn = (HttpURLConnection) url
                                    .openConnection();
                            InputStream is = conn.getInputStream();

                            BitmapFactory.Options opt = new BitmapFactory.Options();
                            opt.inJustDecodeBounds = true;// 只解析出outWidth,outHeight
                            BitmapFactory.decodeStream(is, null, opt);
                            // Only the header was read, so these hold the pixel size without a
                            // full bitmap ever being decoded.
                            srcWidth = opt.outWidth;
                            srcHeight = opt.outHeight;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Integer division decides whether an image is wide. At
                                    // 800x300, 800/300 = 2, so it is widened. At 300x200 the ratio
                                    // is 1 and the width is under 400, so it is left alone. At
                                    // 500x1000 the second test widens it.
                                    if ((srcWidth / srcHeight >= 2) || (srcWidth > 400)) {
                                        if (!stemHtml.contains("vertical-align:middle")) {
                                            // With no inline vertical-align style to rewrite, a
                                            // style attribute is inserted after each ".png", so
                                            // only PNG images get the full-row width.
                                            stemHtml = stemHtml.replace(".png", ".png\" style=\"width:100%;\"");
                                        }
                                        stemHtml = stemHtml.replace("vertical-align:middle", "width:100%");
                                    }

                                    mWeb.loadDataWithBaseURL("", toMathJaxHtml(stemHtml), "text/html", "utf-8", "");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mWeb.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();

                                }
                            });

                            is.close();
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if ((srcWidth / srcHeight >= 2) || (srcWidth > 400)) {
                                        if (!stemHtml.contains("vertical-align:middle")) {
                                            stemHtml = stemHtml.replace(".png", ".png\" style=\"width:100%;\"");
                                        }
                                        stemHtml = stemHtml.replace("vertical-align:middle", "width:100%");
                                    }
                                    mWeb.loadDataWithBaseURL("", toMathJaxHtml(stemHtml), "text/html", "utf-8", "");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mWeb.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                }
                            });
                            e.printStackTrace();
                        }


                    }
                }).start();

                if ((srcWidth / srcHeight >= 2) || (srcWidth > 400)) {
                    if (!stemHtml.contains("vertical-align:middle")) {
                        stemHtml = stemHtml.replace(".png", ".png\" style=\"width:100%;\"");
                    }
                    stemHtml = stemHtml.replace("vertical-align:middle", "width:100%");
                }
            } else {
                // With zero images, or two or more, the stem is loaded unchanged and revealed
                // after the same one-second delay.
                mWeb.loadDataWithBaseURL("", toMathJaxHtml(stemHtml), "text/html", "utf-8", "");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    mWeb.setVisibility(View.VISIBLE);

                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

        }
    }

    /**
     * Prepares server HTML for a WebView. Each MathML opening tag gets a MathJax loader script
     * placed in front of it, and every line-feed character is removed, so "a\nb" becomes "ab".
     * Carriage returns are kept.
     */
    private String toMathJaxHtml(String unicode) {
        // The match is on the MathML namespace prefix, and replace rewrites every occurrence, so a
        // stem with two formulas gets the script tag twice.
        if (unicode.contains("<math xmlns=\"http://www.w3.org/1998/Math/MathML")) {
            unicode = unicode.replace("<math xmlns=\"http://www.w3.org/1998/Math/MathML",
                    "<script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML\">" +
                            "</script> <math xmlns=\"http://www.w3.org/1998/Math/MathML");
        }
        String finalresult = "";
        //去掉换行；单引号和反斜杠原样保留，页面按HTML加载
        for (int i = 0; i < unicode.length(); i++) {
            if (unicode.charAt(i) == 10) {

            } else {
                finalresult += unicode.charAt(i);
            }

        }
        return finalresult;
    }

    /**
     * Moves to the next question. Every visibility choice below uses index count+1 before count is
     * incremented. The target's saved answer is read before the current text is stored, and the
     * text box is only refilled after the leaving question's answer has been saved.
     */
    public void next() {
        // On the last question a toast is shown and nothing else changes.
        if (count == (previewquestionmodel.getData().size() - 1)) {
            ToastUtils.show(this, "已经是最后一题了~", Toast.LENGTH_SHORT);
        } else {
            mWeb.setVisibility(View.GONE);
            // Clearing the group does not touch the text box, because the option listeners only
            // write on a check, so the text saved just below is still the leaving question's
            // answer.
            mRadiogroup.clearCheck();
            if (isObjective(previewquestionmodel.getData().get(count + 1).getType().getName()) && (mStatus != 1) && (mCando)) {
                mRadiogroup.setVisibility(View.VISIBLE);
                mEtAnswer.setEnabled(false);
            } else {
                if (mCando) {
                    mRadiogroup.setVisibility(View.GONE);
                    mEtAnswer.setEnabled(true);
                } else {
                    mRadiogroup.setVisibility(View.GONE);
                    mEtAnswer.setEnabled(false);
                }
            }
            if (isObjective(previewquestionmodel.getData().get(count + 1).getType().getName())) {
                mLlPhoto.setVisibility(View.GONE);
            } else {
                if (mCando) {
                    mLlPhoto.setVisibility(View.VISIBLE);
                } else {
                    mLlPhoto.setVisibility(View.GONE);
                }
            }
            // An unvisited question has no map entry, so String.valueOf gives "null", and the next
            // line turns that into an empty answer.
            String answer = String.valueOf(mAnswerMap.get(String.valueOf(previewquestionmodel.getData().get(count + 1).getId())));
            answer = answer.replace("null", "");
            String etanswer = mEtAnswer.getText().toString();
            String key = String.valueOf(previewquestionmodel.getData().get(count).getId());
            // The leaving answer is stored both on the model, which commit sends, and in the map,
            // which restores the text box on return.
            previewquestionmodel.getData().get(count).setAnswer(etanswer);
            mAnswerMap.put(key, etanswer);
            mEtAnswer.setText(answer);

            //检测是否上传过照片
            Glide.with(this).clear(mTvTakephoto);
            mTvTakephoto.setBackground(getResources().getDrawable(R.mipmap.takephoto));
            mOperation.setVisibility(View.GONE);
            if (previewquestionmodel.getData().get(count + 1).getUrl() != null) {
                mTvTakephoto.setBackground(getResources().getDrawable(R.drawable.bg_white));
                Glide.with(WisdomWorkDetailActivity.this).load(previewquestionmodel.getData().get(count + 1).getUrl()).into(mTvTakephoto);
                mOperation.setVisibility(View.VISIBLE);
            }
            // Restoring a saved letter checks its button, and that button's listener writes the
            // same letter back into the text box; non-objective answers are left as plain text.
            if (isObjective(previewquestionmodel.getData().get(count + 1).getType().getName())) {
                switch (answer) {
                    case "A":
                        mRbA.setChecked(true);
                        break;
                    case "B":
                        mRbB.setChecked(true);
                        break;
                    case "C":
                        mRbC.setChecked(true);
                        break;
                    case "D":
                        mRbD.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
            count++;
            showDetail(previewquestionmodel, count);

            // Chooses the result panel. In preview mode with status 1 the preview result is always
            // shown. Otherwise the preview result shows only for questions whose check status is
            // "1", then the homework result under the same rule, and if neither applies the panel
            // is hidden.
            if (flag == 1) {
                if (mStatus == 1) {
                    showPreview(previewresultmodel, count);
                } else {
                    if (previewresultmodel != null) {
                        if (previewresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                            showPreview(previewresultmodel, count);

                        } else {
                            if ((homeworkresultmodel != null) && homeworkresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                                showHomework(homeworkresultmodel, count);
                            } else {
                                mLlAllrealize.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        if (mStatus != 1) {

                            if (homeworkresultmodel != null) {
                                if (homeworkresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                                    showHomework(homeworkresultmodel, count);

                                } else {

                                    mLlAllrealize.setVisibility(View.GONE);

                                }
                            } else {
                                mLlAllrealize.setVisibility(View.GONE);
                            }
                        } else {
                            showHomework(homeworkresultmodel, count);
                        }
                    }

                }
            } else {
                // In homework mode, status 1 always shows the homework result; any other status
                // needs the question's check status to be "1", and otherwise hides the panel.
                if (mStatus != 1) {

                    if (homeworkresultmodel != null) {
                        if (homeworkresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                            showHomework(homeworkresultmodel, count);

                        } else {

                            mLlAllrealize.setVisibility(View.GONE);

                        }
                    } else {
                        mLlAllrealize.setVisibility(View.GONE);
                    }
                } else {
                    showHomework(homeworkresultmodel, count);
                }
            }


            // The counter is one-based, so index 0 shows as 1.
            mTvCount.setText(String.valueOf(count + 1));
            // On the last question next gives way to commit, which appears only when the user may
            // answer; on any other question next shows and commit is hidden.
            if (count == (previewquestionmodel.getData().size() - 1)) {
                //已经是最后一题
                if (mCando) {
                    mNext.setVisibility(View.GONE);
                    mBtnCommit.setVisibility(View.VISIBLE);
                } else {
                    mNext.setVisibility(View.GONE);
                    mBtnCommit.setVisibility(View.GONE);
                }

            } else {
                mNext.setVisibility(View.VISIBLE);
                mBtnCommit.setVisibility(View.GONE);
            }
            if (count == 0) {
                mBack.setVisibility(View.GONE);
            } else {
                mBack.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Exact match against three type names: choice question, single choice and multiple choice.
     * Because equals is called on the literals, a null type returns false instead of throwing.
     */
    public boolean isObjective(String Type) {
        if (("选择题".equals(Type)) || ("单选题".equals(Type)) || ("多选题".equals(Type))) {
            return true;
        }
        return false;
    }

    /**
     * False until the question list first arrives; it keeps mWeb's page-finished callback from
     * starting a second load.
     */
    private boolean bInit = false;

    /**
     * Mirror of next for the previous question. All four option buttons are unchecked first, and
     * this happens even on the first question; because the listeners only act on a check, the text
     * box keeps its content.
     */
    public void clickBack() {
        mRbA.setChecked(false);
        mRbB.setChecked(false);
        mRbC.setChecked(false);
        mRbD.setChecked(false);
        if (count == 0) {
            ToastUtils.show(this, "已经是第一题了~", Toast.LENGTH_SHORT);
        } else {
            mWeb.setVisibility(View.GONE);
            // Visibility, restored answer and photo are all taken from index count-1, while the
            // answer being saved is stored under the current index, before count is decremented.
            if (isObjective(previewquestionmodel.getData().get(count - 1).getType().getName())) {
                mLlPhoto.setVisibility(View.GONE);
            } else {
                if (mCando) {
                    mLlPhoto.setVisibility(View.VISIBLE);
                } else {
                    mLlPhoto.setVisibility(View.GONE);
                }
            }
            if (isObjective(previewquestionmodel.getData().get(count - 1).getType().getName()) && (mStatus != 1) && (mCando)) {
                mRadiogroup.setVisibility(View.VISIBLE);
                mEtAnswer.setEnabled(false);
            } else {
                if (mCando) {
                    mRadiogroup.setVisibility(View.GONE);
                    mEtAnswer.setEnabled(true);
                } else {
                    mRadiogroup.setVisibility(View.GONE);
                    mEtAnswer.setEnabled(false);
                }
            }
            String answer = String.valueOf(mAnswerMap.get(String.valueOf(previewquestionmodel.getData().get(count - 1).getId())));
            answer = answer.replace("null", "");
            String etanswer = mEtAnswer.getText().toString();
            String key = String.valueOf(previewquestionmodel.getData().get(count).getId());
            previewquestionmodel.getData().get(count).setAnswer(etanswer);
            mAnswerMap.put(key, etanswer);
            mEtAnswer.setText(answer);

            //检测是否上传过照片
            Glide.with(this).clear(mTvTakephoto);
            mTvTakephoto.setBackground(getResources().getDrawable(R.mipmap.takephoto));
            mOperation.setVisibility(View.GONE);
            if (previewquestionmodel.getData().get(count - 1).getUrl() != null) {
                mTvTakephoto.setBackground(getResources().getDrawable(R.drawable.bg_white));
                Glide.with(WisdomWorkDetailActivity.this).load(previewquestionmodel.getData().get(count - 1).getUrl()).into(mTvTakephoto);
                mOperation.setVisibility(View.VISIBLE);
            }

            // Unlike next, the letter is restored for every question type, and any answer that is
            // not A–D clears the group.
            switch (answer) {
                case "A":
                    mRbA.setChecked(true);
                    break;
                case "B":
                    mRbB.setChecked(true);
                    break;
                case "C":
                    mRbC.setChecked(true);
                    break;
                case "D":
                    mRbD.setChecked(true);
                    break;
                default:
                    mRadiogroup.clearCheck();
                    break;
            }
            count--;
            showDetail(previewquestionmodel, count);


            // Same result-panel choice as in next, made for the new count after the decrement.
            if (flag == 1) {
                if (mStatus == 1) {
                    showPreview(previewresultmodel, count);
                } else {
                    if (previewresultmodel != null) {
                        if (previewresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                            showPreview(previewresultmodel, count);

                        } else {
                            if ((homeworkresultmodel != null) && homeworkresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                                showHomework(homeworkresultmodel, count);
                            } else {
                                mLlAllrealize.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (mStatus != 1) {

                            if (homeworkresultmodel != null) {
                                if (homeworkresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                                    showHomework(homeworkresultmodel, count);

                                } else {
                                    mLlAllrealize.setVisibility(View.GONE);

                                }
                            } else {
                                mLlAllrealize.setVisibility(View.GONE);
                            }
                        } else {
                            showHomework(homeworkresultmodel, count);
                        }
                    }
                }
            } else {
                if (mStatus != 1) {

                    if (homeworkresultmodel != null) {
                        if (homeworkresultmodel.getData().getLearning_data().getData().get(count).getTitle_check_status().equals("1")) {
                            showHomework(homeworkresultmodel, count);

                        } else {
                            mLlAllrealize.setVisibility(View.GONE);
                        }
                    } else {
                        mLlAllrealize.setVisibility(View.GONE);
                    }
                } else {
                    showHomework(homeworkresultmodel, count);
                }

            }


            mTvCount.setText(String.valueOf(count + 1));
            // Back disappears on the first question; commit appears in place of next when the new
            // position is the last one and the user may answer.
            if (count == 0) {
                mBack.setVisibility(View.GONE);
            } else {
                mBack.setVisibility(View.VISIBLE);
            }
            if (count == (previewquestionmodel.getData().size() - 1)) {
                if (mCando) {
                    mNext.setVisibility(View.GONE);
                    mBtnCommit.setVisibility(View.VISIBLE);
                } else {
                    mNext.setVisibility(View.GONE);
                    mBtnCommit.setVisibility(View.GONE);
                }
            } else {
                mNext.setVisibility(View.VISIBLE);
                mBtnCommit.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the result panel from the preview result at position; a null model gives a toast and
     * leaves the panel as it was. position must be within the result list, and the check status
     * and answer must be non-null, because equals is called on them.
     */
    public void showPreview(PreviewResultModel previewresultmodel, int position) {
        if (previewresultmodel == null) {
            Toast.makeText(this, "获取预习信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A check status of "0" hides the whole panel; any other value shows it.
        if (previewresultmodel.getData().getLearning_data().getData().get(position).getTitle_check_status().equals("0")) {
            mLlAllrealize.setVisibility(View.GONE);

        } else {
            mLlAllrealize.setVisibility(View.VISIBLE);
        }
        // The answer text "图片已上传" ("image uploaded") marks a photo answer. For it the text view is
        // hidden and only the photo below is shown.
        if (previewresultmodel.getData().getLearning_data().getData().get(position).getAnswer().equals("图片已上传")) {
            mTvMyanswer.setVisibility(View.GONE);
        } else {
            mTvMyanswer.loadDataWithBaseURL("", toMathJaxHtml(previewresultmodel.getData().getLearning_data().getData().get(position).getAnswer()), "text/html", "utf-8", "");
            mTvMyanswer.setVisibility(View.VISIBLE);
        }
        if (previewresultmodel.getData().getLearning_data().getData().get(position).getUrl() == null) {
            mImMyanswer.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(previewresultmodel.getData().getLearning_data().getData().get(position).getUrl()).into(mImMyanswer);
            mImMyanswer.setVisibility(View.VISIBLE);
        }

        // The correct answer and the analysis both come from the jie_da object and go through
        // toMathJaxHtml, so formulas render.
        mTvRightanswer.loadDataWithBaseURL("", toMathJaxHtml(previewresultmodel.getData().getLearning_data().getData().get(position).getJie_da().getAnswer()), "text/html", "utf-8", "");
        mRealize.loadDataWithBaseURL("", toMathJaxHtml(previewresultmodel.getData().getLearning_data().getData().get(position).getJie_da().getAnalysis()), "text/html", "utf-8", "");

    }

    /**
     * Homework counterpart of showPreview, with the same null, check-status and photo-marker rules
     * applied to the homework result.
     */
    public void showHomework(HomeworkResultModel homeworkresultmodel, int position) {
        if (homeworkresultmodel == null) {
            Toast.makeText(this, "获取作业信息为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (homeworkresultmodel.getData().getLearning_data().getData().get(position).getTitle_check_status().equals("0")) {
            mLlAllrealize.setVisibility(View.GONE);
        } else {
            mLlAllrealize.setVisibility(View.VISIBLE);
        }
        if (homeworkresultmodel.getData().getLearning_data().getData().get(position).getAnswer().equals("图片已上传")) {
            mTvMyanswer.setVisibility(View.GONE);
        } else {
            mTvMyanswer.loadDataWithBaseURL("", toMathJaxHtml(homeworkresultmodel.getData().getLearning_data().getData().get(position).getAnswer()), "text/html", "utf-8", "");
            mTvMyanswer.setVisibility(View.VISIBLE);
        }
        if (homeworkresultmodel.getData().getLearning_data().getData().get(position).getUrl() == null) {
            mImMyanswer.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(homeworkresultmodel.getData().getLearning_data().getData().get(position).getUrl()).into(mImMyanswer);
            mImMyanswer.setVisibility(View.VISIBLE);
        }

        mTvRightanswer.loadDataWithBaseURL("", toMathJaxHtml(homeworkresultmodel.getData().getLearning_data().getData().get(position).getJie_da().getAnswer()), "text/html", "utf-8", "");
        mRealize.loadDataWithBaseURL("", toMathJaxHtml(homeworkresultmodel.getData().getLearning_data().getData().get(position).getJie_da().getAnalysis()), "text/html", "utf-8", "");
    }

    /**
     * Wires the navigation buttons, the animated commit button, the answer sheet and the
     * result-photo view.
     */
    private void initListerner() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // A click on the commit button submits with animation. When the animation ends, the report
        // screen opens with the same learning id, name, status, flag and position, and this screen
        // finishes. The "position" extra is unboxed, so it must be present.
        mBtnCommit.setAnimationButtonListener(new AnimationButton.AnimationButtonListener() {
            @Override
            public void onClickListener() {
                commit(true);
            }

            @Override
            public void animationFinish() {
                Intent intent = new Intent(WisdomWorkDetailActivity.this, ReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("learning_id", mLearning_id);
                intent.putExtra("name", (String) getIntent().getExtras().get("name"));
                intent.putExtra("status", (int) getIntent().getExtras().get("status"));
                intent.putExtra("flag", flag);
                intent.putExtra("position", (int) getIntent().getExtras().get("position"));
                intent.putExtra("requestcode", 2);
                startActivity(intent);
                finish();
            }
        });
        mDatika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is written onto the current question first, so the sheet
                // reflects it even before the user navigates away; the map is not updated here.
                mDatikaItemList = new ArrayList<>();
                previewquestionmodel.getData().get(count).setAnswer(mEtAnswer.getText().toString());
                int questionCount;
                // Each question gets status 1 when it has text, 2 when it has no text but has a
                // photo URL, and otherwise a default item in preview mode or an explicit 0 in
                // homework mode.
                if (flag == 1) {
                    //预习模式，未作答的题目标记为0
                    for (PreviewCommitModel.DataBean data : previewquestionmodel.getData()) {
                        if ((data.getAnswer() == null) || (data.getAnswer().length() == 0)) {
                            if (!((data.getUrl() == null) || (data.getUrl().length() == 0))) {
                                //上传图片了
                                DatikaitemModel item = new DatikaitemModel();
                                item.setStatus(2);
                                mDatikaItemList.add(item);
                            } else {
                                mDatikaItemList.add(new DatikaitemModel());
                            }
                        } else {
                            DatikaitemModel item = new DatikaitemModel();
                            item.setStatus(1);
                            mDatikaItemList.add(item);
                        }
                    }
                    questionCount = previewquestionmodel.getData().size();
                } else {
                    //作业模式，未作答的题目标记为0
                    for (PreviewCommitModel.DataBean data : previewquestionmodel.getData()) {
                        if ((data.getAnswer() == null) || (data.getAnswer().length() == 0)) {
                            if (!((data.getUrl() == null) || (data.getUrl().length() == 0))) {
                                //上传图片了
                                DatikaitemModel item = new DatikaitemModel();
                                item.setStatus(2);
                                mDatikaItemList.add(item);
                            } else {
                                DatikaitemModel item = new DatikaitemModel();
                                item.setStatus(0);
                                mDatikaItemList.add(item);
                            }
                        } else {
                            DatikaitemModel item = new DatikaitemModel();
                            item.setStatus(1);
                            mDatikaItemList.add(item);
                        }
                    }
                    questionCount = previewquestionmodel.getData().size();
                }

                // On the last question with non-empty text, one more item is appended after the
                // loop. Its status is 2 for the image marker and 1 otherwise, so the list then
                // holds one entry more than questionCount.
                if ((count == previewquestionmodel.getData().size() - 1) && (!String.valueOf(mEtAnswer.getText()).trim().equals(""))) {
                    DatikaitemModel item = new DatikaitemModel();
                    item.setStatus(String.valueOf(mEtAnswer.getText()).equals("图片已上传") ? 2 : 1);
                    mDatikaItemList.add(item);
                }

                // The fragment gets this activity, and the activity's clicItem dismisses it
                // through mDatikaFragment, so this field must be set before any item is tapped.
                mDatikaFragment = new DatikaFragment(questionCount, mDatikaItemList, WisdomWorkDetailActivity.this);
                mDatikaFragment.show(getSupportFragmentManager(), "datika");
            }
        });
        // Tapping the result photo uses the preview result when one has loaded and the homework
        // result otherwise. That means homeworkresultmodel must be set whenever previewresultmodel
        // is null; a photo opens full-screen, and a missing photo starts the camera flow.
        mImMyanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewresultmodel == null) {
                    if (homeworkresultmodel.getData().getLearning_data().getData().get(count).getUrl() != null) {
                        Intent intent = new Intent(WisdomWorkDetailActivity.this, PhotoActivity.class);
                        intent.putExtra("url", homeworkresultmodel.getData().getLearning_data().getData().get(count).getUrl());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        if (ContextCompat.checkSelfPermission(WisdomWorkDetailActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            popupindow();
                        } else {
                            ActivityCompat.requestPermissions(WisdomWorkDetailActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, 100);
                        }
                    }
                } else {
                    if (previewresultmodel.getData().getLearning_data().getData().get(count).getUrl() != null) {
                        Intent intent = new Intent(WisdomWorkDetailActivity.this, PhotoActivity.class);
                        intent.putExtra("url", previewresultmodel.getData().getLearning_data().getData().get(count).getUrl());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        if (ContextCompat.checkSelfPermission(WisdomWorkDetailActivity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            popupindow();
                        } else {
                            ActivityCompat.requestPermissions(WisdomWorkDetailActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, 100);
                        }

                    }
                }

            }
        });

    }

    private void initView() {
        myRequetPermission();
        mRecycleview = (LinearLayout) findViewById(R.id.recycleview);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvAllcount = (TextView) findViewById(R.id.tv_allcount);
        mWeb = (FinishWebView) findViewById(R.id.web);
        mEtAnswer = (EditText) findViewById(R.id.et_answer);
        mLlAllrealize = (LinearLayout) findViewById(R.id.ll_allrealize);
        mResult = (TextView) findViewById(R.id.result);
        mLlAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        mTvRightanswer = (WebView) findViewById(R.id.tv_rightanswer);
        mTvMyanswer = (WebView) findViewById(R.id.tv_myanswer);
        mImMyanswer = (ImageView) findViewById(R.id.im_myanswer);
        mLlRealize = (LinearLayout) findViewById(R.id.ll_realize);
        mRealize = (WebView) findViewById(R.id.realize);
        mBack = (Button) findViewById(R.id.back);
        mBtnCommit = (AnimationButton) findViewById(R.id.btn_commit);
        mNext = (Button) findViewById(R.id.next);
        mCommit = (Button) findViewById(R.id.commit);
        mDelete = (ImageView) findViewById(R.id.ivDelete);
        mText = (TextView) findViewById(R.id.text);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mBtnReTakePhoto = (Button) findViewById(R.id.btn_retakephoto);
        mOperation = (LinearLayout) findViewById(R.id.ll_operation);
        // This client is replaced by the one set further down, because a WebView keeps only its
        // last client.
        mWeb.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // JavaScript is enabled on every WebView because toMathJaxHtml depends on the MathJax
        // script to render formulas.
        mRealize.getSettings().setJavaScriptEnabled(true);
        mRealize.getSettings().setLoadWithOverviewMode(true);
        mTvMyanswer.getSettings().setJavaScriptEnabled(true);
        mTvMyanswer.getSettings().setLoadWithOverviewMode(true);
        mTvRightanswer.getSettings().setJavaScriptEnabled(true);
        mTvRightanswer.getSettings().setLoadWithOverviewMode(true);
        mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRbA = (RadioButton) findViewById(R.id.rb_a);
        mRbB = (RadioButton) findViewById(R.id.rb_b);
        mRbC = (RadioButton) findViewById(R.id.rb_c);
        mRbD = (RadioButton) findViewById(R.id.rb_d);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        mBtnReTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(WisdomWorkDetailActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    popupindow();
                } else {
                    ActivityCompat.requestPermissions(WisdomWorkDetailActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 100);
                }
            }
        });
        mDatika = (TextView) findViewById(R.id.datika);
        mTvTakephoto = (ImageView) findViewById(R.id.tv_takephoto);
        mLlPhoto = (LinearLayout) findViewById(R.id.ll_photo);
        // The first page-finished event, from the local MathJax page, starts initDate; later stem
        // loads fire this too, but bInit stops them.
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!bInit) {
                    initDate();
                }

            }
        });
        // Loading a local asset gives the first onPageFinished without waiting on the network.
        mWeb.loadUrl("file:///android_asset/MathJax.html");
    }

    /**
     * Asks for confirmation before removing the current question's photo; "否" (no) only closes the
     * dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除当前作业图片~");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvTakephoto.setBackground(getResources().getDrawable(R.mipmap.takephoto));
                Glide.with(WisdomWorkDetailActivity.this).clear(mTvTakephoto);
                // Clearing the URL on the model makes commit and the answer sheet treat the
                // question as unanswered again, unless it has typed text.
                previewquestionmodel.getData().get(count).setUrl(null);
                // Also removes the "image uploaded" marker text, so the marker cannot count as an
                // answer after the photo is gone.
                mEtAnswer.setText("");
                mOperation.setVisibility(View.GONE);
                absolutePath = null;
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();
    }

    /**
     * Saves the on-screen answer, then submits only if every question has non-blank text or a
     * non-blank photo URL. bShowAnimation chooses between playing the button animation, whose end
     * opens the report, and finishing straight away.
     */
    public void commit(boolean bShowAnimation) {
        String etanswer = mEtAnswer.getText().toString();
        String key = String.valueOf(previewquestionmodel.getData().get(count).getId());
        previewquestionmodel.getData().get(count).setAnswer(etanswer);
        mAnswerMap.put(key, etanswer);
        boolean empty = false;
        // A question counts as empty only when both answer and URL are null or whitespace; a
        // single empty question blocks the whole submit with a toast.
        for (PreviewCommitModel.DataBean data : previewquestionmodel.getData()) {
            if (((data.getAnswer() == null) || data.getAnswer().trim().equals(""))
                    && ((data.getUrl() == null) || (data.getUrl().trim().equals("")))) {
                empty = true;
            }
        }
        if (empty) {
            ToastUtils.show(WisdomWorkDetailActivity.this, "还有题目未完成,请完成后提交", Toast.LENGTH_SHORT);
        } else {
            // The learning id and student number are set on the model just before serializing, so
            // the JSON body carries them next to the answer list.
            previewquestionmodel.setLearning_id(mLearning_id);
            previewquestionmodel.setStudent_number(SharedHelper.getString(this, "student_number", ""));
            Gson gson = new Gson();
            String ques = gson.toJson(previewquestionmodel);
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ques);

            Request request = null;
            // Preview mode posts to the "Dx" endpoint; homework mode posts to the other one.
            if (flag == 1) {
                request = new Request.Builder().url(Constant.URL + "Zhindex/postGuidanceOnLearningItemDx").post(formBody).build();
            } else {
                request = new Request.Builder().url(Constant.URL + "Zhindex/postGuidanceOnLearningItem").post(formBody).build();
            }

            // OkHttp runs these callbacks off the main thread, so every toast and view change is
            // posted with runOnUiThread.
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.body() != null) {
                        String commitGuidances = response.body().string();
                        BlankModel blankmodel = gson.fromJson(String.valueOf(commitGuidances), BlankModel.class);
                        // Code 1 means success; code 0 shows the server's message. Any other code,
                        // an unparsable body or a null body produces no feedback.
                        if ((blankmodel != null) && (blankmodel.getCode() == 1)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(WisdomWorkDetailActivity.this, "提交成功~", Toast.LENGTH_SHORT);
                                    if (bShowAnimation) {
                                        mBtnCommit.start();
                                    } else {
                                        finish();
                                    }

                                }
                            });

                        } else {
                            if ((blankmodel != null) && (blankmodel.getCode() == 0)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(WisdomWorkDetailActivity.this, blankmodel.getMsg(), Toast.LENGTH_SHORT);
                                    }
                                });

                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println("连接失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(WisdomWorkDetailActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on the main thread. An OK message from the answer sheet submits without animation, so a
     * successful submit just finishes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void datikaCommit(DatikadismissEvent event) {
        // event.message must be non-null, because equals is called on it.
        if (event.message.equals(EventMsg.OK)) {
            commit(false);
        }
    }

    String accessUrl;
    /**
     * Created once in initCosService; every upload goes through transferManager, which wraps this
     * service.
     */
    private CosXmlService cosXmlService;
    private TransferManager transferManager;

    /**
     * Sets up the COS client over HTTPS with debug logging turned on. Credentials come from a
     * session provider that makes a GET request to the app server's QCloud/sign path; if that URL
     * were malformed, the provider would stay null.
     */
    private void initCosService() {
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion("ap-shenzhen-fsi")
                .setDebuggable(true)
                .isHttps(true)
                .builder();
        SessionCredentialProvider provider = null;
        try {
            provider = new SessionCredentialProvider(
                    new com.tencent.qcloud.core.http.HttpRequest.Builder<String>()
                            .url(new URL(Constant.URL + "QCloud/sign"))
                            .method("GET")
                            .build()
            );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        cosXmlService = new CosXmlService(this, serviceConfig, provider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);
    }

    /**
     * Requests external-storage write access under code 10001 only when it is not already granted.
     */
    private void requestPermissions() {
        // read and write permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * srcKey becomes the object key in the bucket and filePath is the local file that is read.
     */
    public void onUploadClick(String srcKey, String filePath) {
        final String bucketName = "hdketang-YOUR_APPID";
        upload(bucketName, srcKey, filePath);
    }

    /**
     * 上传文件
     * @param bucketName  存储桶Bucket命名方式：BucketName-APPID
     * @param cosPath 上传到Cos上的路径
     * @param srcPath 待上传的文件的路径
     */
    public void upload(final String bucketName, final String cosPath, String srcPath) {
        // 创建上传对象
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucketName, cosPath, srcPath, null);
        // 照片所属的题目（拍照时所在的题目）
        final int index = count;
        // 设置上传状态回调
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {

            }
        });
        // 设置上传进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(final long complete, final long target) {
            }
        });
        // 设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            // The returned access URL is stored on the question at the captured index. Because of
            // that, a photo taken on one question stays attached to it even after the user has
            // moved to another question.
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                accessUrl = result.accessUrl;
                previewquestionmodel.getData().get(index).setUrl(accessUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(WisdomWorkDetailActivity.this, "图片上传成功了哟~", Toast.LENGTH_SHORT);
                        if (index != count) {
                            // 已切到别的题目：照片留在拍照时的题目上，回到该题时显示
                            return;
                        }
                        // Setting the marker text makes the question count as answered in the
                        // answer sheet and in commit, alongside the URL stored on the model.
                        mEtAnswer.setText("图片已上传");
                        mCosPath = accessUrl;
                        // The camera placeholder background is swapped for a plain one so the
                        // loaded photo is not drawn over it, and the delete and retake row
                        // appears.
                        mTvTakephoto.setBackground(getResources().getDrawable(R.drawable.bg_white));
                        Glide.with(WisdomWorkDetailActivity.this).load(accessUrl).into(mTvTakephoto);
                        mOperation.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFail(final CosXmlRequest request, CosXmlClientException exception, final CosXmlServiceException serviceException) {
            }
        });
    }

    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 10001;
    /**
     * Request codes told apart in onActivityResult: 1 for the camera and 2 for the gallery.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    /**
     * Holds only the photo's file name between the camera launch and its result; setUploadData
     * then replaces it with the full path.
     */
    String absolutePath;

    /**
     * With camera permission, shows a sheet offering "拍照" (take photo) and "去相册选择" (choose from
     * album); without it, only the permission is requested, under code 0.
     */
    public void popupindow() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The camera writes into a folder named com.hdketang on external
                            // storage, which is created if missing; onActivityResult and
                            // setUploadData rebuild the same folder path.
                            File file = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // Timestamp plus student number keeps each shot's name distinct, for
                            // example 1700000000000_42.png.
                            String photoName = new Date().getTime() + "_" + SharedHelper.getString(WisdomWorkDetailActivity.this, "student_number", "") + ".png";
                            File outputImage = new File(file, photoName);
                            absolutePath = photoName;

                            // The camera app gets a content URI from FileProvider under the
                            // package's ".fileprovider" authority instead of a raw file path.
                            Uri imageUri = FileProvider.getUriForFile(EduActivity.getCurrentActivity(),
                                    EduActivity.getCurrentActivity().getPackageName() + ".fileprovider", outputImage);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        }
                    }).addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    getAlbum.setType("image/*");
                    startActivityForResult(getAlbum, GALLERY_REQUEST_CODE);
                }
            }).show();

        } else {
            ActivityCompat.requestPermissions(WisdomWorkDetailActivity.this,
                    new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    String mCosPath = "";

    /**
     * resultCode is not read. For the camera, the success test is whether the file now exists, so
     * a cancelled capture, which leaves no file, returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            //判断文件是否存在
            File photoFile = new File(Environment.getExternalStorageDirectory() + "/com.hdketang/" + absolutePath);
            if (!photoFile.exists()) {
                LogUtil.d("测试", "文件不存在");
                return;
            }
            LogUtil.d("测试", "文件存在");
            // From Android M on, the photo is uploaded only when write permission is already
            // granted; otherwise permission is requested under code 101 and nothing is uploaded in
            // this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                for (int i = 0; i < mPermissionList.length; i++) {
                    if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(mPermissionList, 101);

                    } else {
                        setUploadData();
                    }
                }
            } else {
                setUploadData();
            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // A cancelled pick returns null data. A picked image is uploaded directly from its
            // resolved path under a fresh timestamp key, without the downscaling applied to camera
            // shots.
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String path = UritoPathUtils.getFilePathByUri(this, uri);
            String photoName = new Date().getTime() + "_" + SharedHelper.getString(this, "student_number", "") + ".png";
            onUploadClick(photoName, path);
        }
    }

    /**
     * Turns the stored file name into the full path, overwrites the photo with a quarter-size JPEG
     * and uploads that file under a new timestamp key. It must run only once per shot, because it
     * prefixes the path every time.
     */
    private void setUploadData() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
        if (!dir.exists()) {
            dir.mkdir();
        }
        absolutePath = Environment.getExternalStorageDirectory() + "/com.hdketang/" + absolutePath;
        File file = new File(absolutePath);
        long timeStamp = new Date().getTime();
        String student_number = SharedHelper.getString(this, "student_number", "");
        // decodeFile must return a bitmap here, because sizeCompress reads its width straight
        // away.
        sizeCompress(BitmapFactory.decodeFile(absolutePath), file);
        onUploadClick(timeStamp + "_" + student_number + ".png", absolutePath);
    }

    public void correct() {
    }

    /**
     * 将图片宽高缩小为原来的1/4，并以JPEG格式写入文件
     *
     * @param bmp
     * @param file
     */
    public static void sizeCompress(Bitmap bmp, File file) {
        int oldWidth = bmp.getWidth();
        int oldHeight = bmp.getHeight();
        int times = 4;
        int newWidth = oldWidth / times;
        int newHeight = oldHeight / times;
        Bitmap bm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Rect rect = new Rect(0, 0, oldWidth / times, oldHeight / times);
        // A null source rect with the smaller destination rect makes the canvas scale the whole
        // bitmap down into the new size.
        canvas.drawBitmap(bmp, null, rect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 on JPEG keeps full quality, so the saving comes from the smaller dimensions
        // alone.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存方法
     */
    private File saveBitmap(Bitmap bitmap) {
        // PermisionUtils is asked to verify storage permission before the folder and file are
        // written.
        PermisionUtils.verifyStoragePermissions(this);
        File dir = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
        if (!dir.exists()) {

            dir.mkdir();
        }
        // A random UUID name avoids overwriting earlier saves; the method returns the file, or
        // null when opening or writing fails.
        File fe = new File(dir.getAbsolutePath() + "/" + UUID.randomUUID() + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(fe);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return fe;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void myRequetPermission() {
    }

    /**
     * Registers an image with MediaStore and writes the PNG only once the insert returns a URI.
     * Without a URI nothing is written and null is returned, and the stream is closed in every
     * case.
     */
    public static Uri saveBitmapToGallery(Context context, String filename, Bitmap bmap) {
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(filename);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(3686400);
            // This first compression only measures the encoded size for the SIZE column; the
            // buffer is then discarded.
            bmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            long size = baos.size();
            baos.close();
            File dir = new File(Environment.getExternalStorageDirectory() + "/com.hdketang");
            if (!dir.exists()) {

                dir.mkdir();
            }
            File file = new File(dir, filename);
            String autoPath = file.getAbsolutePath();
            ContentValues newValues = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            newValues.put(MediaStore.MediaColumns.DATA, autoPath);
            newValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            newValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // MediaStore date columns use seconds, hence the division of the millisecond clock by
            // 1000.
            long time = System.currentTimeMillis() / 1000;
            newValues.put(MediaStore.MediaColumns.DATE_ADDED, time);
            newValues.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
            newValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
            newValues.put(MediaStore.Images.Media.SIZE, size);
            newValues.put(MediaStore.MediaColumns.WIDTH, bmap.getWidth());
            newValues.put(MediaStore.MediaColumns.HEIGHT, bmap.getHeight());
            //文件插入到系统图库
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
            if (uri != null) {
                //保存图片
                bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void back(View view) {
        finish();
    }

    /**
     * Jumps to position from the answer sheet, which must lie between 0 and size-1. lastCount
     * keeps the departing index so the on-screen text is stored under that question's id, and not
     * under the target's.
     */
    public void clicItem(int position) {
        mDatikaFragment.dismiss();
        int lastCount = count;
        count = position;
        // Cleared before the target's answer is restored, so a letter from the departing question
        // does not stay checked.
        mRadiogroup.clearCheck();
        if (isObjective(previewquestionmodel.getData().get(count).getType().getName()) && (mStatus != 1) && (mCando)) {
            mRadiogroup.setVisibility(View.VISIBLE);
            mEtAnswer.setEnabled(false);
        } else {
            if (mCando) {
                mRadiogroup.setVisibility(View.GONE);
                mEtAnswer.setEnabled(true);
            } else {
                mRadiogroup.setVisibility(View.GONE);
                mEtAnswer.setEnabled(false);
            }
        }
        if (isObjective(previewquestionmodel.getData().get(count).getType().getName())) {
            mLlPhoto.setVisibility(View.GONE);
        } else {
            if (mCando) {
                mLlPhoto.setVisibility(View.VISIBLE);
            } else {
                mLlPhoto.setVisibility(View.GONE);
            }
        }
        // The target's saved answer is read before the departing answer is stored; when the two
        // indexes are equal, the text box gets the previously saved value instead of the text
        // currently on screen.
        String answer = String.valueOf(mAnswerMap.get(String.valueOf(previewquestionmodel.getData().get(count).getId())));
        answer = answer.replace("null", "");
        String etanswer = mEtAnswer.getText().toString();
        String key = String.valueOf(previewquestionmodel.getData().get(lastCount).getId());
        previewquestionmodel.getData().get(lastCount).setAnswer(etanswer);
        mAnswerMap.put(key, etanswer);
        mEtAnswer.setText(answer);

        //检测是否上传过照片
        Glide.with(this).clear(mTvTakephoto);
        mTvTakephoto.setBackground(getResources().getDrawable(R.mipmap.takephoto));
        mOperation.setVisibility(View.GONE);
        if (previewquestionmodel.getData().get(count).getUrl() != null) {
            mTvTakephoto.setBackground(getResources().getDrawable(R.drawable.bg_white));
            Glide.with(WisdomWorkDetailActivity.this).load(previewquestionmodel.getData().get(count).getUrl()).into(mTvTakephoto);
            mOperation.setVisibility(View.VISIBLE);
        }
        if (isObjective(previewquestionmodel.getData().get(count).getType().getName())) {
            switch (answer) {
                case "A":
                    mRbA.setChecked(true);
                    break;
                case "B":
                    mRbB.setChecked(true);
                    break;
                case "C":
                    mRbC.setChecked(true);
                    break;
                case "D":
                    mRbD.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        showDetail(previewquestionmodel, count);

        // Same result-panel choice as next and clickBack, made for the index that was jumped to.
        if (flag == 1) {
            if (mStatus == 1) {
                showPreview(previewresultmodel, count);
            } else {
                if (previewresultmodel != null) {
                    if (previewresultmodel.getData().getLearning_data().getData().get(this.count).getTitle_check_status().equals("1")) {
                        showPreview(previewresultmodel, count);
                    } else {
                        if ((homeworkresultmodel != null) && homeworkresultmodel.getData().getLearning_data().getData().get(this.count).getTitle_check_status().equals("1")) {
                            showHomework(homeworkresultmodel, count);
                        } else {
                            mLlAllrealize.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mStatus != 1) {

                        if (homeworkresultmodel != null) {
                            if (homeworkresultmodel.getData().getLearning_data().getData().get(this.count).getTitle_check_status().equals("1")) {
                                showHomework(homeworkresultmodel, count);
                            } else {
                                mLlAllrealize.setVisibility(View.GONE);
                            }
                        } else {
                            mLlAllrealize.setVisibility(View.GONE);
                        }
                    } else {
                        showHomework(homeworkresultmodel, count);
                    }
                }
            }
        } else {
            if (mStatus != 1) {
                if (homeworkresultmodel != null) {
                    if (homeworkresultmodel.getData().getLearning_data().getData().get(this.count).getTitle_check_status().equals("1")) {
                        showHomework(homeworkresultmodel, count);
                    } else {
                        mLlAllrealize.setVisibility(View.GONE);
                    }
                } else {
                    mLlAllrealize.setVisibility(View.GONE);
                }
            } else {
                showHomework(homeworkresultmodel, count);
            }
        }


        mTvCount.setText(String.valueOf(count + 1));
        // Commit replaces next on the last question when the user may answer, and back is hidden
        // only on the first.
        if (count == (previewquestionmodel.getData().size() - 1)) {
            if (mCando) {
                mNext.setVisibility(View.GONE);
                mBtnCommit.setVisibility(View.VISIBLE);
            } else {
                mNext.setVisibility(View.GONE);
                mBtnCommit.setVisibility(View.GONE);
            }
        } else {
            mNext.setVisibility(View.VISIBLE);
            mBtnCommit.setVisibility(View.GONE);
        }
        if (count == 0) {
            mBack.setVisibility(View.GONE);
        } else {
            mBack.setVisibility(View.VISIBLE);
        }
    }
}
