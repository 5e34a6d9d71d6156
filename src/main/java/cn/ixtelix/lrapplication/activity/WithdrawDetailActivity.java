/*
 * Shows the signed-in user's withdrawal records. onCreate sets up a vertical RecyclerView, then
 * requests profit records of type withdraw with the stored token. On success it maps the whole
 * response body into a WithdrawDetail with Gson and binds its data list through a
 * WithdrawDetailAdapter. A failed request shows its error message as a toast, and back closes the
 * screen.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.WithdrawDetailAdapter;
import cn.ixtelix.lrapplication.bean.WithdrawDetail;
import cn.ixtelix.lrapplication.net.HttpRequest;
import cn.ixtelix.lrapplication.net.OkHttpException;
import cn.ixtelix.lrapplication.net.RequestParams;
import cn.ixtelix.lrapplication.net.ResponseCallback;
import cn.ixtelix.lrapplication.utils.SharedHelper;
import cn.ixtelix.lrapplication.utils.ToastUtils;

import com.google.gson.Gson;

/**
 * 提现明细: the user's withdrawal records.
 */
public class WithdrawDetailActivity extends BaseActivity {

    public Context mContext;
    private RecyclerView rvWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        mContext = getApplicationContext();
        rvWithdraw = (RecyclerView) findViewById(R.id.rvWithdraw);
        // The layout manager is set before the adapter arrives, since a RecyclerView lays out
        // nothing without one.
        rvWithdraw.setLayoutManager(new LinearLayoutManager(this));
        RequestParams requestParams = new RequestParams();
        // The token is read from shared preferences; when none is stored, an empty string is sent.
        requestParams.put("token", SharedHelper.getString(mContext, "token", ""));
        requestParams.put("type", "withdraw");
        HttpRequest.getProfit(requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // The whole body is mapped in one step, and no catch surrounds it, so a body Gson
                // cannot parse raises its exception from this callback.
                WithdrawDetail detail = new Gson().fromJson(responseObj.toString(), WithdrawDetail.class);
                rvWithdraw.setAdapter(new WithdrawDetailAdapter(mContext, detail.getData()));
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                ToastUtils.showSafeToast(mContext, failuer.getEmsg());
            }
        });
    }

    /**
     * Takes a View so that it matches the signature Android requires for a click handler named in
     * a layout; it only finishes the activity.
     */
    public void back(View view) {
        finish();
    }
}
