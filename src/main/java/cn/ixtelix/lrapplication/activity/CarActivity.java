/*
 * Shows the shopping-cart items held by CarBean, with a checkbox on each item, a select-all
 * checkbox and the total price of the checked items. The adapter reports each item toggle through
 * itemChecked, which keeps checkedList and sets the select-all box to match. checkAll flips every
 * item and writes each one back through CarBean.update before redrawing and updating the total.
 * onCreate must run initView, then showData, then showTotalPrice, because the later steps need the
 * views and dataArray set up first.
 */
package cn.ixtelix.lrapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtelix.lrapplication.BaseActivity;
import cn.ixtelix.lrapplication.R;
import cn.ixtelix.lrapplication.adapter.ShopCartAdapter;
import cn.ixtelix.lrapplication.car.CarBean;
import cn.ixtelix.lrapplication.car.CarGoods;
import cn.ixtelix.lrapplication.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CarActivity extends BaseActivity implements ShopCartAdapter.CheckItemListener {

    /**
     * The application context is used to build the adapter, the layout manager and the outgoing
     * intents.
     */
    private Context mContext;
    private List<CarGoods> dataArray;
    /**
     * Items currently reported as checked; contains and remove rely on how CarGoods defines
     * equals.
     */
    private List<CarGoods> checkedList;
    private LinearLayout mLlEmpty;
    private RecyclerView mRvBottom;
    private TextView mTextTotal;
    private ShopCartAdapter mAdapter;
    /**
     * Select-all state that checkAll flips; itemChecked keeps it equal to the checkbox.
     */
    private boolean isSelectAll;

    CheckBox mCheckBox;
    Button mBtnOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        mContext = getApplicationContext();
        initView();
        showData();
        showTotalPrice();
     }

    public void initView() {
        checkedList = new ArrayList<>();
        mRvBottom = (RecyclerView) findViewById(R.id.mRvBottom);
        mLlEmpty = (LinearLayout) findViewById(R.id.mLlEmpty);
        mTextTotal = (TextView) findViewById(R.id.mTextTotal);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_all);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
    }

    /** 显示金额统计 */
    public void showTotalPrice() {
        float total = getTotalPrice();
        // E.g. checked items of count 2 at 3.5 and count 1 at 1.0 give 8.0, shown as "￥8.0".
        mTextTotal.setText(Html.fromHtml("￥"+total), TextView.BufferType.SPANNABLE);
    }

    /** 对购物车是否为空判断 */
    public boolean hasItems(){
        // dataArray is null until showData runs, so this guard returns false then.
        return dataArray != null && dataArray.size() > 0;
    }

    /** 统计选中商品的价格 */
    private float getTotalPrice() {
        if (!hasItems()) {
            return 0;
        }
        float totalPrice = 0;
        for (CarGoods mData:dataArray) {
            // Only items whose checked flag is 1 count toward the total.
            if (mData.getChecked() == 1) {
                totalPrice += (mData.getCount() * mData.getPrice());
            }
        }
        return totalPrice;
    }
    /**
     * 返回
     **/
    public void onClickBack(View view) {
       finish();
    }

    private void showData(){
        dataArray = CarBean.getList();
        // An empty cart shows the empty view and never creates the adapter, which is why checkAll
        // checks mAdapter for null.
        if(dataArray.size() == 0){
            initEmptyView();
        }else{
            mAdapter=new ShopCartAdapter(mContext, dataArray, this);
            mRvBottom.setAdapter(mAdapter);
            mRvBottom.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRvBottom.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * 购物车为空的时候显示
     */
    private void initEmptyView() {
        mRvBottom.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void itemChecked(CarGoods mData, boolean isCheck) {
        if (isCheck) {
            // The contains checks keep checkedList free of duplicates and make repeated reports
            // harmless.
            if(!checkedList.contains(mData)){
                checkedList.add(mData);
            }
        } else {
            if (checkedList.contains(mData)) {
                checkedList.remove(mData);
            }
        }

        // Select-all is ticked only when every item is checked, e.g. 3 checked out of 3; 2 out of
        // 3 unticks it.
        if (checkedList.size() == dataArray.size()) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }
        // Keeps the flag in step, so the next checkAll toggles from what the checkbox actually
        // shows.
        isSelectAll = mCheckBox.isChecked();
    }

    /** 全选与反选 */
    public void checkAll(View view) {
        isSelectAll = !isSelectAll;
        // Cleared first and then refilled with all items or none, so it matches the new state
        // exactly.
        checkedList.clear();
        if (isSelectAll) {
            mCheckBox.setChecked(true);
            checkedList.addAll(dataArray);
        } else {
            mCheckBox.setChecked(false);
        }
        // Each item's checked flag is set to 1 or 0 and saved through CarBean.update.
        for (CarGoods mData:dataArray) {
            if (isSelectAll) {
                mData.setChecked(1);
            } else {
                mData.setChecked(0);
            }
            CarBean.update(mData);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        showTotalPrice();
    }

    /** 提交订单 */
    public void btnConfirm(View view) {
        // Opens the confirmation screen and leaves the cart open underneath it.
        Intent intent=new Intent(mContext, CarConfirmActivity.class);
        startActivity(intent);
    }
    /** 编辑商品 */
    public void editCar(View view) {
        // Opens the edit screen and closes this one, so the cart is rebuilt from CarBean the next
        // time it is opened.
        Intent intent2=new Intent(mContext, CarEditActivity.class);
        startActivity(intent2);
        finish();
    }
}
