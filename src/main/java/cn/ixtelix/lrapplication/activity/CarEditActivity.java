/*
 * Lets the user check cart rows and delete them. showData loads every cart row into
 * ShopECartAdapter with this activity as the check listener. itemChecked and checkAll keep
 * checkedList and the select-all box in step. The delete confirmation removes each row whose
 * checked flag is 1 and then reloads the list.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.ShopECartAdapter;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.CarGoods;
import cn.ixtelix.lrapplication.helper.CommonDialog;
import cn.ixtelix.lrapplication.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CarEditActivity extends BaseActivity implements ShopECartAdapter.CheckItemListener {
    private List<CarGoods> dataArray;
    CheckBox mCheckBox;
    private ShopECartAdapter mAdapter;

    private List<CarGoods> checkedList;
    private Context mContext;
    private RecyclerView mRvBottom;
    private LinearLayout mLlEmpty;
    private TextView mTextTotal;
    /**
     * Mirrors the select-all box, so each tap of checkAll toggles from the box's current state.
     */
    private boolean isSelectAll=false;
    Button mBtnOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_edit);
        mContext = getApplicationContext();
        initView();
        showData();
    }
    public void initView(){
        checkedList = new ArrayList<>();
        mLlEmpty = (LinearLayout) findViewById(R.id.mLlEmpty);
        mRvBottom = (RecyclerView) findViewById(R.id.mRvBottom);
        mTextTotal = (TextView) findViewById(R.id.mTextTotal);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_all);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
    }
    public void onClickBack(View view){
        startActivity(new Intent(mContext,CarActivity.class));
        finish();
    }
    private void showData() {
        dataArray = CarBean.getList();
        // With an empty cart no adapter is created, so mAdapter stays null and checkAll has to
        // test it.
        if (dataArray.size() == 0) {
            initEmptyView();
            return;
        }
        mAdapter = new ShopECartAdapter(mContext, dataArray, CarEditActivity.this);
        mRvBottom.setAdapter(mAdapter);
        mRvBottom.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        mRvBottom.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * 初始化购物车为空的View
     */
    private void initEmptyView() {
        mRvBottom.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    /*
     * 商品选择状态监听
     * */
    @Override
    public void itemChecked(CarGoods carGoods, boolean isCheck) {
        if (isCheck) {
            if (!checkedList.contains(carGoods))
                checkedList.add(carGoods);
        } else {
            if (checkedList.contains(carGoods))
                checkedList.remove(carGoods);
        }
        // The select-all box follows a count match. For example, with 3 rows, checking the third
        // sets it, and unchecking any row clears it.
        if (checkedList.size() == dataArray.size()) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }
        // This resyncs the flag after individual checks, so the next select-all tap does the
        // opposite of what the box now shows.
        isSelectAll = mCheckBox.isChecked();
    }

    /*
     * 全选事件的监听
     * */
    public void checkAll(View v){
        isSelectAll=!isSelectAll;
        checkedList.clear();
        if (isSelectAll) {
            mCheckBox.setChecked(true);
            checkedList.addAll(dataArray);
        } else {
            mCheckBox.setChecked(false);
        }

        for (CarGoods goods : dataArray) {
            // The 1/0 flag is written onto every row, because the adapter and the delete loop read
            // this flag rather than checkedList.
            goods.setChecked(isSelectAll?1:0);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void btnConfirm(View v){
        final CommonDialog dialog = new CommonDialog(getCurrentActivity(), R.layout.car_dialog_layout);
        dialog.setMessage("确认删除购物车内的商品么？删除后不可恢复").setTitle("温馨提示").setNegtive("否").setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // With no rows the method returns before dismiss(), so the dialog stays open.
                if (dataArray.size() == 0) {
                    return;
                }
                for(int i=0;i<dataArray.size();i++){
                    // Deletion follows each row's checked flag, not checkedList, so rows checked
                    // through either path are removed.
                    if(dataArray.get(i).getChecked()==1){
                        CarBean.delete(dataArray.get(i).get_id());
                    }
                }
                checkedList.clear();
                // The list is reloaded from CarBean, which switches to the empty view if every row
                // was deleted.
                showData();
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }
}
