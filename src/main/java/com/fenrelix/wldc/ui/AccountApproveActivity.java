/*
 * Shows a read-only summary of an account application passed in through the starting intent:
 * mobile, WeChat nickname, shop, supplier and location, plus a return button that closes the
 * screen. setContentView inflates the layout and binds the views, getData copies the five extras
 * into fields, and showContent writes them into the views. onClick finishes the activity when the
 * return button is pressed. initEvent runs after super.onCreate and uses mBtnReturn, so binding
 * must have happened by then.
 */
package com.fenrelix.wldc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrelix.wldc.R;

/**
 * 申请信息
 */
public class AccountApproveActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.layout_mobile)
    RelativeLayout mLayoutMobile;
    @InjectView(R.id.tv_mobile)
    TextView mTvMobile;
    @InjectView(R.id.layout_wx)
    RelativeLayout mLayoutWx;
    @InjectView(R.id.tv_wx)
    TextView mTvWx;
    @InjectView(R.id.tv_location)
    TextView mTvLocation;
    @InjectView(R.id.tv_company)
    TextView mTvCompany;
    @InjectView(R.id.tv_supplier)
    TextView mTvSupplier;
    @InjectView(R.id.btn_return)
    Button mBtnReturn;
    @InjectView(R.id.tv_msg)
    TextView mTvMsg;

    /**
     * Each of these is null when the intent lacks its extra, and showContent uses that null to
     * hide the mobile and WeChat rows.
     */
    private String mMobile;
    private String mWxNickName;
    private String mShopName;
    private String mSupplierName;
    private String mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate because mBtnReturn is only non-null once the views are
        // bound.
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base teardown so the destroyed activity keeps no
        // references to its views.
        ButterKnife.reset(this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_approve);
        // Binding must follow setContentView, since the finder looks the ids up in the inflated
        // layout; any missing id throws here.
        ButterKnife.inject(this);
    }

    @Override
    public void getData() {
        // An absent key yields null; for example, an intent without "wxNickName" leaves
        // mWxNickName null and later hides the WeChat row.
        Intent intent = getIntent();
        mMobile = intent.getStringExtra("mobile");
        mWxNickName = intent.getStringExtra("wxNickName");
        mShopName = intent.getStringExtra("shopName");
        mSupplierName = intent.getStringExtra("supplierName");
        mLocation = intent.getStringExtra("location");
    }

    @Override
    public void showContent() {
        mToolbarTitle.setText(R.string.title_account_approve);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // The custom mToolbarTitle view carries the title, so the action bar's own title is turned
        // off to keep it from showing twice.
        actionBar.setDisplayShowTitleEnabled(false);

        // A missing mobile hides the mobile row and a missing nickname the WeChat row; each one
        // given is shown.
        if (mMobile == null) {
            mLayoutMobile.setVisibility(View.GONE);
        }
        // The text is set even when null, which a TextView shows as empty; the row is hidden in
        // that case anyway.
        mTvWx.setText(mWxNickName);
        if (mWxNickName == null) {
            mLayoutWx.setVisibility(View.GONE);
        }
        mTvMobile.setText(mMobile);
        // Shop, supplier and location have no null check, so a missing extra leaves its row empty
        // but visible.
        mTvCompany.setText(mShopName);
        mTvSupplier.setText(mSupplierName);
        mTvLocation.setText(mLocation);
    }

    @Override
    public void onClick(View v) {
        // Only the return button is registered as a listener (see initEvent), so any other id
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mBtnReturn.setOnClickListener(this);
    }
}
