/*
 * Shows the profile of the user whose token is kept in SharedHelper and lets each field be
 * changed, posting every change with that token, a "key" naming the field and the new value.
 * onCreate wires the views, then initData fetches the profile and the stage/grade tree;
 * pull-to-refresh and the return from the nickname screen run initData again. A new avatar comes
 * from the camera or gallery, arrives in onActivityResult by request code, and is uploaded as
 * Base64 JPEG. Sex, grade and birthday are picked in dialogs whose callbacks update the view at
 * once, post the value and cache the server's answer in SharedHelper.
 */
package cn.ixtelix.lrapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.School;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.ActionSheetDialog;
import cn.ixtelix.lrapplication.utils.PermisionUtils;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is its own refresh listener (onRefresh) and its own editor-action listener for the
 * name view.
 */
public class InfoActivity extends BaseActivity implements OnRefreshListener, TextView.OnEditorActionListener {

    /**
     * Application context used for SharedHelper reads, toasts and Intents; it is assigned in
     * onCreate, so nothing may use it before that.
     */
    public Context mContext;
    /**
     * Request codes matched in onActivityResult; the address, password and nickname screens use
     * the literals 4 and 10, so a new code must avoid 1 to 4 and 10.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;
    /**
     * Holds the crop Intent last started by startImageZoom.
     */
    Intent ZoomIntent;
    protected ImageView tvUserFace;
    protected TextView tvUserName;
    protected TextView tvUserSex;
    protected TextView tvUserBirthday;
    protected TextView tvUserGrade;
    protected TextView tvUserAddress;
    protected TextView tvUserMobile;
    /**
     * Row that opens TeacherInfoActivity; made visible only when the launching Intent says
     * is_teacher.
     */
    protected LinearLayout llTeacherTag;

    RefreshLayout mRefreshLayout;

    //时间选择器
    private TimePickerView pvTime;
    //选择年级
    private List<School> options1Items = new ArrayList<School>();
    /**
     * One list of grade names per stage, appended in the order the stages were parsed; changeGrade
     * reads it by the stage index chosen in the picker.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * Last date picked in changeBirthday, as formatted by getTime.
     */
    private String birthday;
    /**
     * Choices shown by changeSex; index 0 and 1 are also the dialog's preselect positions.
     */
    private String[] sexArry = new String[]{"男", "女"};
    /**
     * Read from the "is_teacher" extra in onCreate; initView reads it, so it has to be set first.
     */
    private boolean isTeacher = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        mContext = getApplicationContext();
        // getExtras() is dereferenced directly, so the launching Intent must carry extras; a
        // missing "is_teacher" key yields false.
        isTeacher = getIntent().getExtras().getBoolean("is_teacher");
        initPermission();
        // initView must run before initData and viewsAddListener, because the network callbacks
        // write into the views and the listener goes onto mRefreshLayout, all assigned there.
        initView();
        initData();
        viewsAddListener();
        // Attached here because tvUserName is only non-null after initView.
        tvUserName.setOnEditorActionListener(this);
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Log.e("tvName",String.valueOf(textView));
        // Only logs the text for done, unspecified and send; returning true for every action marks
        // it handled, so the TextView's own default handling of the action is skipped.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                System.out.println("action done for number_content: "
                        + textView.getText());
                break;
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                System.out.println("null for default_content: "
                        + textView.getText());
                break;

            case EditorInfo.IME_ACTION_SEND:
                System.out.println("action send for email_content: "
                        + textView.getText());
                break;
        }
        return true;
    }

    private void viewsAddListener() {
        // Needs mRefreshLayout from initView; a pull-down then runs onRefresh.
        mRefreshLayout.setOnRefreshListener(this);
    }

    public void initView() {
        tvUserFace = findViewById(R.id.user_face);
        tvUserName = findViewById(R.id.user_name);
        tvUserSex = findViewById(R.id.user_sex);
        tvUserBirthday = findViewById(R.id.user_birthday);
        tvUserGrade = findViewById(R.id.user_grade);
        tvUserMobile = findViewById(R.id.user_mobile);
        tvUserAddress = findViewById(R.id.user_address);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        llTeacherTag = findViewById(R.id.llTeacherTag);
        // Non-teachers keep the row's layout visibility; only the teacher case changes it.
        if (isTeacher) {
            llTeacherTag.setVisibility(View.VISIBLE);
        }
        llTeacherTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TeacherInfoActivity.class);
                startActivity(intent);
            }
        });


    }

    public void changName(View v) {
        // Makes the name view focusable, also by touch, so it can take input and send IME actions
        // to onEditorAction.
        tvUserName.setFocusable(true);
        tvUserName.setFocusableInTouchMode(true);
    }

    /**
     * Builds School objects one array element at a time with Gson; any exception, such as bad JSON
     * or a non-object element making optJSONObject return null, stops the loop and returns the
     * Schools parsed before it, and an unparseable string gives an empty list.
     */
    public ArrayList<School> parseData(String result) {//Gson 解析
        ArrayList<School> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                School entity = gson.fromJson(data.optJSONObject(i).toString(), School.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


    public void initData() {
        // Empty string when no token is stored; the request is still sent with it.
        final String token = SharedHelper.getString(mContext, "token", "");
        final RequestParams params = new RequestParams();

        params.put("token", token);
        params.put("key", "change");
        // Both requests are asynchronous, so initData returns before any view is filled and the
        // two callbacks may arrive in either order.
        HttpRequest.getUserInfo(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The reply's "data" field is itself a JSON string parsed a second time. Each
                    // getString throws on a missing key and skips every later setText: a reply
                    // without "birthday" fills avatar, name and sex but leaves birthday, mobile,
                    // address and grade as they were.
                    JSONObject obj = new JSONObject(response.toString());

                    JSONObject userInfo = new JSONObject(obj.getString("data"));
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.user_face);
                    // RoundedCorners takes a radius in pixels, here 100, applied when Glide loads
                    // the avatar URL into the face view.
                    RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(100));
                    Glide.with(getApplicationContext()).load(userInfo.getString("avatar")).apply(myOptions).into(tvUserFace);

                    tvUserName.setText(userInfo.getString("nickname"));
                    tvUserSex.setText(userInfo.getString("sex"));
                    tvUserBirthday.setText(userInfo.getString("birthday"));
                    tvUserMobile.setText(userInfo.getString("mobile"));
                    tvUserAddress.setText(userInfo.getString("address"));
                    tvUserGrade.setText(userInfo.getString("level"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                // Shows the failure's message as a long toast centered on screen.
                Toast toast = Toast.makeText(mContext, failuer.getEmsg(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });


        // Sent without parameters; the reply's "data" string is a JSON array of stages, each
        // holding its grades under getSon().
        HttpRequest.getChoosingGrade(null, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject obj = new JSONObject((String) response);
                    ArrayList<School> jsonBean = parseData(obj.getString("data"));
                    // Replaced wholesale on success, while options2Items below is only appended
                    // to.
                    options1Items = jsonBean;//总 list

                    for (int i = 0; i < jsonBean.size(); i++) {// 一级数据 学段下的所有年级list
                        ArrayList<String> CityList = new ArrayList<>();
                        ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
                        // 二级数据 组装对应的年级list
                        for (int j = 0; j < jsonBean.get(i).getSon().size(); j++) {
                            String neCityName = jsonBean.get(i).getSon().get(j).getName();//年级名称

                            // 组装第二级
                            CityList.add(neCityName);
                        }

                        // A stage without grades gets the single entry "无", so the picker's second
                        // column is never empty and changeGrade posts "无" as value2 for it.
                        if (CityList.size() == 0){
                            CityList.add("无");
                        }
                        Log.e("cityList",String.valueOf(CityList));

                        options2Items.add(CityList);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {

            }
        });
    }

    public void back(View v) {
        finish();
    }

    public void uploadFace(View uploadFace) {
        // Checked in the order read storage, write storage, camera, and each call requests only
        // the first missing one; with all three missing and each granted in turn, the sheet opens
        // on the fourth call.
        boolean isPermissionCamera = isPermission(Manifest.permission.CAMERA);
        boolean isPermission = isPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean isPermission2 = isPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!isPermission) {
            initPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

        } else if (!isPermission2) {
            initPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (!isPermissionCamera) {
            initPermission(new String[]{Manifest.permission.CAMERA});
        } else {
            // Camera results come back with CAMERA_REQUEST_CODE and picked files with
            // GALLERY_REQUEST_CODE, both handled in onActivityResult.
            new ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // With no EXTRA_OUTPUT the camera returns only a small
                                    // thumbnail bitmap in the "data" extra, which is what
                                    // onActivityResult reads.
                                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                }
                            })
                    .addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT); // 打开系统相册
                                    intentFromGallery.setType("image/*"); // 设置文件类型
                                    startActivityForResult(intentFromGallery, GALLERY_REQUEST_CODE);
                                }
                            })
                    .show();

        }
    }

    /**
     * Opens the system crop screen for the file, asking for a 1:1 crop scaled to 150 by 150; with
     * return-data set, the cropped bitmap comes back in the "data" extra read by the
     * CROP_REQUEST_CODE branch. When getImageContentUri returns null the Intent carries no data
     * URI.
     */
    private void startImageZoom(File avatar) {

        Uri uri = getImageContentUri(mContext, avatar);
        // 调用系统裁剪界面
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");             //可裁剪
        intent.putExtra("aspectX", 1);               //裁剪框宽高比
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);             //裁剪输出宽高
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);              //保持宽高比例
        intent.putExtra("return-data", true);
        intent.putExtra("output", uri);              //裁剪输出路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);

        ZoomIntent = intent;
        startActivityForResult(intent, CROP_REQUEST_CODE); //跳至裁剪界面
    }

    /**
     * 转换 content:// uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {                 //判断指针pos
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent1) {
        // Dispatches on request code without checking resultCode, so a cancelled screen is
        // recognised only by a null Intent or missing extras; code 10 (nickname screen) simply
        // re-runs initData.
        Bitmap bitmap = null;
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (intent1 == null) {
                return;
            }
            Bundle bundle = intent1.getExtras();
            if (bundle != null) {
                //bundle中取出缩略图
                bitmap = bundle.getParcelable("data");
                saveBitmap(bitmap);
                tvUserFace.setImageBitmap(bitmap);   //将图片显示在 UserFaceImageView 上

                uploadImage(bitmap);                //上传
            }

        } else if (requestCode == GALLERY_REQUEST_CODE) {
            if (intent1 == null) {
                return;
            }
            Uri uri = intent1.getData();  //获取图片uri
            // convertUri stores a decoded copy as avatar.png; the File it returns is not used
            // here.
            convertUri(uri);
            tvUserFace.setImageURI(uri);
            // Only an image that setImageURI decoded into a BitmapDrawable is uploaded; a file that
            // is no image leaves no drawable.
            if (tvUserFace.getDrawable() instanceof BitmapDrawable) {
                uploadImage(((BitmapDrawable) tvUserFace.getDrawable()).getBitmap());
            }
        } else if (requestCode == CROP_REQUEST_CODE) {

            if (intent1 == null) {
                return;
            }
            Bundle extras = intent1.getExtras();         //取出裁剪结果
            if (extras == null) {return;}
            // Posted as a full-quality Base64 JPEG without the scaling uploadImage applies and
            // without a toast; the reply's "data" is cached under "avatar".
            Bitmap photo = extras.getParcelable("data");    //裁剪后的bitmap 用于显示/上传
            if (photo != null) {
                try {

                    tvUserFace.setImageBitmap(photo);  //将裁剪的图片显示在 UserFaceImageView 上
                    final RequestParams params = new RequestParams();
                    String token = SharedHelper.getString(mContext, "token", "");
                    params.put("token", token);
                    params.put("value", Bitmap2StrByBase64(photo));
                    //上传类型
                    params.put("key", "avatar");

                    HttpRequest.postUserInfo(params, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {

                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                SharedHelper.putString(mContext, "avatar", obj.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException failuer) {
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 4) {//修改
            if (intent1 == null) {
                return;
            }
            Bundle bundle = intent1.getExtras();
            if (bundle != null) {
                // getInt yields 0 when "aid" is absent, and that 0 is then sent as the id.
                int defAddressId = bundle.getInt("aid");//获取传递的数据地址id
                final RequestParams params = new RequestParams();
                params.put("token",  SharedHelper.getString(mContext, "token", ""));
                params.put("id", defAddressId + "");
                params.put("ishow", "1");
                HttpRequest.getDefAddress(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            JSONObject data = new JSONObject(obj.getString("data"));
                            // Looked up again by id; it is the same view as tvUserAddress.
                            TextView address = (TextView) findViewById(R.id.user_address);
                            address.setText(data.getString("address"));
                        } catch (JSONException e) {
                            ToastUtils.showSafeToast(mContext, e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        ToastUtils.showSafeToast(mContext, failuer.getEmsg());
                    }
                });
            }
        }
        else if (requestCode == 10) {
            //修改昵称回来 刷新页面
            initData();
        }
    }

    /**
     * Shows a scaled copy through Glide but posts the unscaled bitmap as Base64 JPEG under key
     * "avatar"; on success it toasts and caches the reply's "data" under "avatar". Exceptions,
     * such as a null bitmap reaching Bitmap2StrByBase64, are caught and only printed.
     */
    public void uploadImage(Bitmap bitmap) {
        try {
            Bitmap scaledBitmap = scaleBitmap(bitmap);     //压缩bitmap
            Glide.with(tvUserFace)            //glide加载更新bitmap
                    .load(scaledBitmap)
                    .placeholder(R.mipmap.default_class_cover)
                    .error(R.mipmap.default_class_cover)
                    .into(tvUserFace);

            final RequestParams params = new RequestParams();
            String token = SharedHelper.getString(mContext, "token", "");

            params.put("token", token);
            params.put("value", Bitmap2StrByBase64(bitmap));
            //上传类型
            params.put("key", "avatar");

            HttpRequest.postUserInfo(params, new ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        Toast.makeText(InfoActivity.this, "头像更新成功", Toast.LENGTH_SHORT).show();

                        SharedHelper.putString(mContext, "avatar", obj.getString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(OkHttpException failuer) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Halves both sides while the pixel count exceeds 500 * 60 = 30000: 400x300 (120000) becomes
     * 200x150 (30000) and stops because 30000 is not greater. Each halving makes a new bitmap and
     * leaves the input untouched; a null input returns null.
     */
    private Bitmap scaleBitmap(Bitmap origin) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scaleWidth = 0.5f;
        Matrix matrix = new Matrix();
        if ((width * height) > (500 * 60)) {//像素数超过30000时缩小一半
            matrix.preScale(scaleWidth, scaleWidth);
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
            origin = newBM;
        }
        // Each pass quarters the pixel count, so the recursion ends after roughly log4(pixels /
        // 30000) steps.
        if ((origin.getWidth() * origin.getHeight()) > (500 * 60)) {
            origin = scaleBitmap(origin);
        }

        return origin;
    }


    /*
     * 更新 头像Bitmap
     * */

    public String Bitmap2StrByBase64(Bitmap bit) {
        // Quality 100 is JPEG's highest setting; Base64.DEFAULT breaks the output into lines of 76
        // characters, and that text is what the server receives as "value".
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();

        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Writes the bitmap to avatar.png in an app-named folder at the external storage root,
     * overwriting any earlier copy, and returns the file or null when opening or writing fails.
     * PNG is lossless, so the 85 quality argument has no effect.
     */
    private File saveBitmap(Bitmap bitmap) {
        PermisionUtils.verifyStoragePermissions(InfoActivity.this);
        String path = Environment.getExternalStorageDirectory() + "/cn.ixtelix.lrapplication";
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only this last folder level and its result is not checked; if it
            // fails, the FileOutputStream below throws FileNotFoundException and the method
            // returns null.
            file.mkdir();
        }
        File file1 = new File(file.getAbsolutePath() + "/avatar.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    private File convertUri(Uri uri) {
        InputStream inputStream = null;
        try {
            // Decodes the picked image and saves a copy with saveBitmap; returns null when the
            // stream cannot be opened, read or decoded.
            inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            // decodeStream gives null for data that is no image, which ends here without writing a
            // file.
            if (bitmap == null) {
                return null;
            }
            return saveBitmap(bitmap);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Center-crops to a square of the shorter side and paints it into a circle: 300x200 gives
     * shortside 200, crop offset (50, 0), and a 200x200 result with a circle of radius 100 whose
     * outside pixels keep their initial value (transparent for ARGB_8888). The input is recycled
     * whenever cropping made a new bitmap and the crop is recycled after drawing, so callers must
     * not reuse the input.
     */
    public Bitmap transform(Bitmap sbmp) {
        int shortside = Math.min(sbmp.getWidth(), sbmp.getHeight());
        Bitmap bmpSubed = Bitmap.createBitmap(sbmp, (sbmp.getWidth() - shortside) / 2, (sbmp.getHeight() - shortside) / 2, shortside, shortside);
        if (bmpSubed != sbmp) {
            sbmp.recycle();
        }
        Bitmap squared = Bitmap.createBitmap(shortside, shortside, sbmp.getConfig() != null ? sbmp.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squared);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bmpSubed, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);//创建canvas里面的图片的信息
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = shortside / 2f;
        canvas.drawCircle(r, r, r, paint);
        bmpSubed.recycle();
        return squared;
    }

    public void changeAddress(View view) {
        final Intent intent = new Intent(mContext, AddressListActivity.class);
        // The result comes back with code 4 and an "aid" extra, handled in onActivityResult.
        startActivityForResult(intent, 4);
    }

    public void changPassword(View view) {
        final Intent intent = new Intent(mContext, FindPassWordActivity.class);
        // Opens the password screen with flag 2 and the same request code 4, so a result carrying
        // extras also runs the address branch in onActivityResult.
        intent.putExtra("flag", 2);
        startActivityForResult(intent, 4);
    }

    public void changeName(View view) {
        Intent intent = new Intent(mContext, ChangeNameActivity.class);
        // Code 10 makes onActivityResult re-run initData so the new nickname is shown.
        startActivityForResult(intent, 10);
    }

    public void changeSex(View view) {
        // Preselects index 1 when the view shows "女", otherwise 0.
        int sex = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (tvUserSex.getText().equals("女")) {
            sex = 1;
        }
        builder.setSingleChoiceItems(sexArry, sex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The posted value is 0 for "女" and 1 otherwise, so choosing "男" posts "1"; the
                // view text changes and the dialog closes before the server answers, and the
                // reply's "data" int is cached under "gender".
                int sex = 1;
                if (sexArry[which].equals("女")) {
                    sex = 0;
                }
                final RequestParams params = new RequestParams();
                String token = SharedHelper.getString(mContext, "token", "");
                params.put("token", token);
                params.put("value", sex + "");
                params.put("key", "gender");

                HttpRequest.postUserInfo(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            SharedHelper.putInt(mContext, "gender", obj.getInt("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(OkHttpException failuer) {
                    }
                });
                tvUserSex.setText(sexArry[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // initData only starts its requests, so the refresh indicator finishes at once rather than
        // when the data arrives.
        initData();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Two-column picker of stages from options1Items and grade names from options2Items at the
     * same stage index. The view shows only the stage name, while value1 (stage) and value2
     * (grade) are both posted under key "level" and the reply cached under "level".
     */
    public void changeGrade(View view) {
//        调用项目中的选项选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(InfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置


                String select1 = "";
                // With empty lists, as before getChoosingGrade has answered, both values stay
                // empty strings and are posted that way.
                if (options1Items.size() > 0) {
                    //选择学段
                    select1 = options1Items.get(options1).getPickerViewText();
                }

                //选择年级
                String select2 = "";
                // Expects a grade list at the chosen stage index in options2Items, filled in stage
                // order by initData.
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    select2 = options2Items.get(options1).get(option2);
                }

                tvUserGrade.setText(select1);//设置年级结果

                final RequestParams params = new RequestParams();
                String token = SharedHelper.getString(mContext, "token", "");
                params.put("token", token);
                params.put("value1", select1);
                params.put("value2", select2);
                params.put("key", "level");

                HttpRequest.postUserInfo(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            SharedHelper.putString(mContext, "level", obj.getString("data"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(OkHttpException failuer) {
                    }
                });
            }
        }).setCancelText("取消").setSubmitText("选择").setTitleText("选择年级").setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        //二级选择器
        pvOptions.setPicker(options1Items);
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * Formats as year-month-day with dashes (yyyy-MM-dd) in the default locale; the same string is
     * shown and posted.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Log.e("format",sdf.format(date));
        return sdf.format(date);
    }


    /**
     * Day-precision picker (year, month and day columns only) limited to startDate through now and
     * opening on now. startDate uses month index 1, which is the second month because months count
     * from 0; only year, month and day are set, so its time of day comes from the current time.
     */
    public void changeBirthday(View view) {
        //控制时间范围
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1990,1,1);

        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 1, 1);
        Calendar endDate = Calendar.getInstance();

        pvTime = new TimePickerBuilder(InfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // On confirm the date is formatted, posted under key "birthday" and shown at once;
                // the reply's "data" is cached under "birthday" when it arrives.
                birthday = getTime(date);
                final RequestParams params = new RequestParams();
                String token = SharedHelper.getString(mContext, "token", "");
                params.put("token", token);
                params.put("value", birthday);
                params.put("key", "birthday");
                HttpRequest.postUserInfo(params, new ResponseCallback() {
                    public void onSuccess(Object response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
//                            收到值时对返回点更新显示
                            SharedHelper.putString(mContext, "birthday", obj.getString("data"));
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                    }
                });

                tvUserBirthday.setText(birthday);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("选择")//确认按钮文字
                .setTitleText("选择生日")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .setDate(endDate)
                .setRangDate(startDate,endDate)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();
        pvTime.show(view);
    }
}
