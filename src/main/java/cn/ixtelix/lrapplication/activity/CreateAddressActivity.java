/*
 * Form for adding a delivery address or editing an existing one, chosen by the int "id" extra. The
 * default of 0 means a new address, and a positive value loads that address from the server to
 * fill the fields. The region text comes from a bottom dialog opened by chooseDialog, whose
 * listener writes the chosen levels into the shared address field and label. createAddress reads
 * the form, checks recipient, phone and region in that order, then posts everything including the
 * id. It closes the screen when the server accepts the request.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.OnClickFinishListener;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.bean.AddressBean;
import cn.ixtelix.lrapplication.bean.Trace;
import cn.ixtelix.lrapplication.helper.AddressPresenter;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;

import java.util.List;

public class CreateAddressActivity extends BaseActivity {

    public static final int REQUEST_CODE_PAYMENT = 1;
    public static final int REQUEST_CHOOSE_ADDRESS = 2;

    private Context mContext;

    private EditText ivUser, ivMobile, ivDetail;
    private TextView ivAddress;
    private Switch ivDefault;
    /**
     * 0 marks a new address; it is sent unchanged as the id in createAddress, so a create sends
     * "0".
     */
    private int addressId = 0;

    private AddressBean addressBean;

    private OnClickFinishListener mListener;

    /**
     * Region text sent to the server. It is null until a region is picked or an existing address
     * loads, and is set either by the dialog listener or from the loaded record.
     */
    private String address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_address);
        mContext = getApplicationContext();

        Intent intent1 = getIntent();
        try {
            addressId = intent1.getIntExtra("id", 0);
        } catch (Exception e) {
        }

        ivAddress  = (TextView) findViewById(R.id.ivAddress);

        // Joins the chosen region levels, one per line
        mListener = new OnClickFinishListener(){
            @Override
            public void returnData(List<Trace> listdata){
                // Reset first so that a second pick replaces the text rather than extending it.
                // For example, levels A, B, C give "A\nB\nC", and an empty list gives "", which
                // createAddress then rejects.
                address = "";
                for (int i = 0; i < listdata.size(); i++) {
                    address += listdata.get(i).getName();
                    if((i+1)<listdata.size()){
                        address += "\n";
                    }
                }
                ivAddress.setText(address);
            }
        };

        ivUser = (EditText) findViewById(R.id.ivUser);
        ivMobile = (EditText) findViewById(R.id.ivMobile);
        ivDetail = (EditText) findViewById(R.id.ivDetail);
        ivDefault = (Switch) findViewById(R.id.ivDefault);

        initData();
    }

    private void initData() {
        // Nothing is fetched for a new address, so the fields stay empty.
        if (addressId > 0) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", SharedHelper.getString(mContext, "token",""));
            requestParams.put("id", "" + addressId);

            HttpRequest.getIdAddress(requestParams, new ResponseCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    Gson gson = new Gson();

                    addressBean = gson.fromJson(responseObj.toString(), AddressBean.class);

                    ivUser.setText(addressBean.getData().getName());
                    ivMobile.setText(addressBean.getData().getMobile());
                    ivAddress.setText(addressBean.getData().getAddress());
                    ivDetail.setText(addressBean.getData().getDetail());
                    address = addressBean.getData().getAddress();
                    // Only an isdefault of exactly 1 turns the switch on; any other value leaves
                    // it off.
                    if (addressBean.getData().getIsdefault() == 1) {
                        ivDefault.setChecked(true);
                    } else {
                        ivDefault.setChecked(false);
                    }

                }

                @Override
                public void onFailure(OkHttpException failuerObj) {
                    // On failure the form is left as it was and the reason is only logged.
                    Log.e("failuer=", failuerObj.getEmsg());
                }
            });
        }
    }


    public void back(View view) {
        finish();
    }

    public void chooseDialog(View view){

        // The dialog reports the picked region levels through mListener, which fills address and
        // ivAddress.
        AddressPresenter.getInstance().showAddressDialogOnBottom(this, mListener);

    }

    public void createAddress(View view) {
        RequestParams requestParams = new RequestParams();

        String user = ivUser.getText().toString();
        String mobile = ivMobile.getText().toString();
        String detail = ivDetail.getText().toString();
        String isdefault = "0";

        if (ivDefault.isChecked()) {
            isdefault = "1";
        }

        // All fields go into the request before validation; detail is never checked and may be
        // empty.
        requestParams.put("user", user);
        requestParams.put("mobile", mobile);
        requestParams.put("address", address);
        requestParams.put("detail", detail);
        requestParams.put("default", isdefault);
        requestParams.put("token", SharedHelper.getString(mContext, "token",""));
        requestParams.put("id", "" + addressId);


        // Checks run in the order recipient, phone, region. The first failure shows its message
        // and returns before any request is sent, and an address that was never set is null, which
        // TextUtils.isEmpty also treats as empty.
        if (TextUtils.isEmpty(user)) {
            ToastUtils.showSafeToast(mContext, "收件人为空,请检查");
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showSafeToast(mContext, "联系电话为空,请检查");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtils.showSafeToast(mContext, "请选择地区");
            return;
        }

        HttpRequest.postAddress(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // The same success message and close follow for both a new and an edited address.
                ToastUtils.showSafeToast(mContext, "添加成功!");
                finish();
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                ToastUtils.showSafeToast(mContext, failuerObj.getEmsg());
                return;
            }
        });
    }

}
