/*
 * Activates an account with a code that is typed in or filled by scanning a QR code. The scan
 * button checks camera permission first; if it is missing, the request uses code 100 and
 * onRequestPermissionsResult starts the same scan. A scan returns under request code 1000 and its
 * text is put into the code field. Pressing activate sends the token and code; on success
 * getUserInfo reloads the user record, stores isVip and combo, then closes the screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitionActivity extends BaseActivity {
     EditText mNumber;
     ImageView mSaomiao;
     Button mActivition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activition);
        mNumber =  findViewById(R.id.number);
        mSaomiao =  findViewById(R.id.saomiao);
        mActivition = findViewById(R.id.activition);
        initView();
    }

    public void back(View v) {
        finish();
    }
    private void initView() {
        // Both this branch and the permission callback set the rotation animation first on API 18
        // and above, then open CaptureActivity under request code 1000.
        mSaomiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(ActivitionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        xuanzhuan();
                    }
                    //调用摄像头进行扫码
                    startActivityForResult(new Intent(ActivitionActivity.this, CaptureActivity.class), 1000);
                } else {
                    // The scan starts from onRequestPermissionsResult once the user grants this
                    // code-100 request.
                    ActivityCompat.requestPermissions(ActivitionActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                }

            }
        });

        // Sends whatever text is in the field, empty included. A server failure shows its message,
        // and success chains straight into getUserInfo.
        mActivition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                String token =  SharedHelper.getString(ActivitionActivity.this,"token","");
                params.put("token",token);
                params.put("code",mNumber.getText().toString());
                params.put("type","android");
                HttpRequest.activition(params, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        getUserInfo();
                    }

                    @Override
                    public void onFailure(OkHttpException failuer) {
                        ToastUtils.showSafeToast(ActivitionActivity.this,failuer.getEmsg());
                    }
                });
            }
        });

    }

    /**
     * The response's "data" value is read as text and parsed again into its own object. A missing
     * isvip or combo key throws JSONException, which is only printed, so no toast appears and the
     * screen stays open.
     */
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        String token =  SharedHelper.getString(ActivitionActivity.this,"token","");
        params.put("token",token);
        params.put("key","userInfo");
        HttpRequest.getUserInfo(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jo = new JSONObject(responseObj.toString());
                    String useInfo = jo.getString("data");
                    JSONObject data = new JSONObject(useInfo);
                    int isVip = data.getInt("isvip");
                    int combo = data.getInt("combo");
                    // Stored under the application context so other screens reading "isVip" and
                    // "combo" see the new values.
                    SharedHelper.putInt(getApplicationContext(),"isVip",isVip);
                    SharedHelper.putInt(getApplicationContext(),"combo",combo);
                    ToastUtils.show(ActivitionActivity.this,"激活成功",Toast.LENGTH_SHORT);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(ActivitionActivity.this,failuer.getEmsg());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request 100 with non-empty arrays and looks only at the first entry. A
        // denial does nothing, so the user must tap scan again.
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        xuanzhuan();
                    }
                    //调用摄像头进行扫码
                    startActivityForResult(new Intent(ActivitionActivity.this, CaptureActivity.class), 1000);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫码后返回
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Any exception while reading the result, such as missing data or extras, is swallowed and
        // the field keeps its old text.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            try {
                xuanzhuan();
                String number = String.valueOf(data.getExtras().get("qrcode_result"));//获取扫码的结果
                mNumber.setText(number);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Sets the seamless rotation animation on the window's layout parameters.
     */
    public void xuanzhuan() {
        //设置旋转动画
        View decorView = this.getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS;
    }
}
