/*
 * Lists the user's saved addresses and lets one be picked for the caller. setData fetches the list
 * with the stored token, builds a fresh adapter and switches between the list and the empty view.
 * Tapping an entry with a positive id returns it as "aid" with RESULT_OK and closes the screen.
 * The list reloads when the activity restarts and when CreateAddressActivity returns.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.OnItemClickListener;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.AddressAdapter;
import cn.ixtelix.lrapplication.bean.Address;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    public static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Request code for CreateAddressActivity. onActivityResult reloads for it whatever the result
     * code.
     */
    public static final int REQUEST_CHOOSE_ADDRESS = 4;
    List<Address> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mListener;
    AddressAdapter addressAdapter;
    private LinearLayout noAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // The application context is used for the request token, the adapter and toasts.
        mContext =  getApplicationContext();
        mRecyclerView = findViewById(R.id.ivRecyclerView);
        mListener = new OnItemClickListener() {
            @Override
            public void returnData(int id) {
                // Ids of 0 or below are ignored, so no result is set and the screen stays open.
                if(id>0){
                    Intent intent = new Intent();
                    intent.putExtra("aid",id);
                    setResult(RESULT_OK,intent);
                    Log.e("IIIIII====",""+id);
                    finish();
                }
            }
        };
        noAddress = findViewById(R.id.llNoAddress);
        setData();
    }

    /**
     * Each successful response replaces dataList and the adapter entirely, so repeated calls never
     * duplicate rows. A missing field in any entry throws, which turns into a toast with the
     * exception message and leaves the old list on screen.
     */
    public void setData(){
        RequestParams params = new RequestParams();
        String token =  SharedHelper.getString(mContext,"token","");
        params.put("token",token);
        HttpRequest.addressList(params, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject jo = new JSONObject(responseObj.toString());
                    JSONArray jsonArray = jo.getJSONArray("data");
                    dataList = new ArrayList<>();
                    for(int i = 0;i<jsonArray.length();i++){
                        Address address = new Address();
                        address.setAddress(jsonArray.getJSONObject(i).getString("address"));
                        address.setId(jsonArray.getJSONObject(i).getInt("id"));
                        address.setName(jsonArray.getJSONObject(i).getString("name"));
                        address.setMobile(jsonArray.getJSONObject(i).getString("mobile"));
                        address.setIsdefault(jsonArray.getJSONObject(i).getInt("isdefault"));
                        dataList.add(address);
                    }
                    addressAdapter = new AddressAdapter(mContext,dataList,mListener);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerView.setAdapter(addressAdapter);
                    // An empty "data" array shows the no-address layout instead of the list.
                    if(dataList.size()>0){
                        mRecyclerView.setVisibility(View.VISIBLE);
                        noAddress.setVisibility(View.GONE);
                    }else{
                        mRecyclerView.setVisibility(View.GONE);
                        noAddress.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    ToastUtils.showSafeToast(mContext,e.getMessage());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext,failuer.getEmsg());
            }
        });

    }

    public void back(View v){
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both onRestart and onActivityResult call setData, and each response replaces the list.
        dataList = new ArrayList<>();
        setData();
    }

    public void createAddress(View v){
        startActivityForResult(new Intent(mContext,CreateAddressActivity.class),REQUEST_CHOOSE_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resultCode=",""+resultCode);
        switch (requestCode){
            case REQUEST_CHOOSE_ADDRESS:
                setData();
                break;
        }
    }
}
