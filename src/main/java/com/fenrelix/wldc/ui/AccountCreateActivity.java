/*
 * Lets a user whose mobile, password or WeChat details arrive as intent extras either create a
 * shop with a supplier on the boss tab or join an existing shop with a secret code on the staff
 * tab, and then completes login. createShop posts the form and, on success, hands off to an
 * approval screen. joinShop posts the secret code and, on success, runs beforeLogin, which picks a
 * supplier and stores user, shop and supplier in App. setSupplierMsg then either downloads the
 * full ware data or skips it, based on saved preferences. afterLogin records login state in the
 * "settings" preferences, syncs common wares and opens MainActivity. A single ProgressDialog is
 * reused across all of these network steps.
 */
package com.fenrelix.wldc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrelix.wldc.App;
import com.fenrelix.wldc.R;
import com.fenrelix.wldc.models.DefaultSplash;
import com.fenrelix.wldc.models.Shop;
import com.fenrelix.wldc.models.Supplier;
import com.fenrelix.wldc.models.User;
import com.fenrelix.wldc.ui.adapters.SupplierListAdapter;
import com.fenrelix.wldc.utils.GSONUtils;
import com.fenrelix.wldc.utils.NetworkCheckUtils;
import com.fenrelix.wldc.utils.SaveSplashUtil;
import com.fenrelix.wldc.utils.SyncWareDataUtil;
import com.fenrelix.wldc.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCreateActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_boss)
    TextView mTvBoss;
    @InjectView(R.id.line_boss)
    View mLineBoss;
    @InjectView(R.id.tv_staff)
    TextView mTvStaff;
    @InjectView(R.id.line_staff)
    View mLineStaff;
    @InjectView(R.id.txt_company_name)
    EditText mTxtCompanyName;
    @InjectView(R.id.companyNameWrapper)
    TextInputLayout mCompanyNameWrapper;
    @InjectView(R.id.txt_supplier_name)
    EditText mTxtSupplierName;
    @InjectView(R.id.supplierNameWrapper)
    TextInputLayout mSupplierNameWrapper;
    @InjectView(R.id.layout_boss)
    LinearLayout mLayoutBoss;
    @InjectView(R.id.txt_secret_code)
    EditText mTxtSecretCode;
    @InjectView(R.id.secretCodeWrapper)
    TextInputLayout mSecretCodeWrapper;
    @InjectView(R.id.tv_description)
    TextView mTvDescription;
    @InjectView(R.id.layout_staff)
    LinearLayout mLayoutStaff;
    @InjectView(R.id.tv_province)
    TextView mTvProvince;
    @InjectView(R.id.tv_city)
    TextView mTvCity;
    @InjectView(R.id.tv_district)
    TextView mTvDistrict;
    @InjectView(R.id.txt_boss_name)
    EditText mTxtBossName;
    @InjectView(R.id.bossNameWrapper)
    TextInputLayout mBossNameWrapper;
    @InjectView(R.id.txt_staff_name)
    EditText mTxtStaffName;
    @InjectView(R.id.staffNameWrapper)
    TextInputLayout mStaffNameWrapper;
    @InjectView(R.id.btn_select)
    Button mBtnSelect;
    @InjectView(R.id.btn_create)
    Button mBtnCreate;
    @InjectView(R.id.btn_join)
    Button mBtnJoin;
    @InjectView(R.id.txt_invitation_code)
    EditText mTxtInvitationCode;
    @InjectView(R.id.invitationCodeWrapper)
    TextInputLayout mInvitationCodeWrapper;
    /**
     * Single progress dialog shared by createShop, joinShop, downloadWares and afterLogin. Each
     * step reconfigures it and shows it. On the join path it stays open after a successful reply
     * until the login flow closes or replaces it.
     */
    ProgressDialog mDialog;

    /**
     * Loaded in getData and read by setSupplierMsg and afterLogin, so getData must have run before
     * a join reply arrives.
     */
    private SharedPreferences settings;

    /**
     * Account details copied from the launching intent. getStringExtra gives null for any extra
     * that was not supplied, and these values are posted as-is in both the create and the join
     * request.
     */
    private String mWxUnionId;
    private String mWxNickName;
    private String mWxSex;
    private String mWxHeadimgurl;
    private String mMobile;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are attached after super.onCreate because initEvent dereferences injected
        // views. Those fields stay null until setContentView has run ButterKnife.inject.
        super.onCreate(savedInstanceState);

        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the injected view fields that setContentView filled in.
        ButterKnife.reset(this);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_create);
        // Injection must follow setContentView so the ids resolve in the inflated layout. The
        // dialog is created here so it exists before any click handler or request callback uses
        // it.
        ButterKnife.inject(this);
        mDialog = new ProgressDialog(this);
    }

    @Override
    public void getData() {
        //传入的账号参数
        Intent intent = getIntent();
        mMobile = intent.getStringExtra("mobile");
        mPassword = intent.getStringExtra("password");
        mWxUnionId = intent.getStringExtra("wxUnionId");
        mWxNickName = intent.getStringExtra("wxNickName");
        mWxSex = intent.getStringExtra("wxSex");
        mWxHeadimgurl = intent.getStringExtra("wxHeadimgurl");
        // Private preferences file holding the FirstLogin flag, the last supplier id and the saved
        // login fields.
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public void showContent() {
        mToolbarTitle.setText(R.string.title_create_shop);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the text is shown in the custom toolbar_title view.
        // getSupportActionBar only returns the toolbar after setSupportActionBar has been called.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Hints go on the TextInputLayout wrappers rather than the EditTexts. The boss and staff
        // name fields share the same real-name hint.
        mCompanyNameWrapper.setHint(getString(R.string.account_company_name));
        mSupplierNameWrapper.setHint(getString(R.string.account_supplier_name));
        mBossNameWrapper.setHint(getString(R.string.account_real_name));
        mStaffNameWrapper.setHint(getString(R.string.account_real_name));
        mSecretCodeWrapper.setHint(getString(R.string.account_security_code));
        mInvitationCodeWrapper.setHint(getString(R.string.account_invitation_code));

        // The tip string resource is parsed as HTML, so any markup inside it is rendered as
        // formatting.
        mTvDescription.setText(Html.fromHtml(getString(R.string.tip_security_code)));
    }

    @Override
    public void onClick(View v) {
        // Only the two tab labels work offline, because they just swap visible layouts. The
        // select, create and join buttons all stop here with a toast when there is no connection,
        // before any validation runs.
        if (v.getId() != R.id.tv_boss && v.getId() != R.id.tv_staff && !NetworkCheckUtils.isNetworkConnected()) {
            ToastUtils.showShort(R.string.message_network_disconnected);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_boss:   //我是老板
                // Highlights the boss label and underline, shows the creation form and hides the
                // join form. The staff case below is the exact mirror of this one.
                mTvBoss.setTextColor(getResources().getColor(R.color.primary));
                mTvStaff.setTextColor(getResources().getColor(R.color.primary_text));
                mLineBoss.setVisibility(View.VISIBLE);
                mLineStaff.setVisibility(View.GONE);
                mLayoutBoss.setVisibility(View.VISIBLE);
                mLayoutStaff.setVisibility(View.GONE);
                mToolbarTitle.setText(R.string.title_create_shop);
                break;

            case R.id.tv_staff:  //我是员工
                mTvBoss.setTextColor(getResources().getColor(R.color.primary_text));
                mTvStaff.setTextColor(getResources().getColor(R.color.primary));
                mLineBoss.setVisibility(View.GONE);
                mLineStaff.setVisibility(View.VISIBLE);
                mLayoutBoss.setVisibility(View.GONE);
                mLayoutStaff.setVisibility(View.VISIBLE);
                mToolbarTitle.setText(R.string.title_join_shop);
                break;

            case R.id.btn_select:  //选择省市区
                // The current selection is passed so the picker can start from it. Request code 1
                // is matched in onActivityResult.
                Intent intent = new Intent(this, CitySelectActivity.class);
                intent.putExtra("province", mTvProvince.getText().toString());
                intent.putExtra("city", mTvCity.getText().toString());
                intent.putExtra("district", mTvDistrict.getText().toString());
                startActivityForResult(intent, 1);
                break;

            case R.id.btn_create:  //我要创建
                if (checkCreateShopInput()) {
                    createShop();
                }
                break;

            case R.id.btn_join:    //我要加入
                if (checkJoinShopInput()) {
                    joinShop();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:     //选择区县的result
                // A cancelled pick leaves the previously chosen location untouched.
                if (resultCode == RESULT_OK) {
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");

                    // When province and city carry the same name, the province label is hidden so
                    // the name is not shown twice. For example, province X, city X and district D
                    // displays only X and D. The province text is still set, so createShop sends
                    // all three values.
                    if (province.equals(city)) {
                        mTvProvince.setVisibility(View.GONE);
                    } else {
                        mTvProvince.setVisibility(View.VISIBLE);
                    }
                    mTvProvince.setText(province);
                    mTvCity.setText(city);
                    mTvDistrict.setText(district);

                }
                break;
        }
        // The superclass is called for every request code, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initEvent() {
        mTvBoss.setOnClickListener(this);
        mTvStaff.setOnClickListener(this);
        mBtnSelect.setOnClickListener(this);
        mBtnCreate.setOnClickListener(this);
        mBtnJoin.setOnClickListener(this);
    }

    private boolean checkCreateShopInput() {
        // Rules are checked in order, and the first failure shows a toast and returns false: blank
        // shop name, then the invitation code rule, then location.
        if (mTxtCompanyName.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort(R.string.msg_input_shop_name);
            return false;
        }
        // With no invitation code, a supplier name is required. A non-empty code removes that
        // requirement but must be exactly six characters long; for example, "12345" is rejected,
        // while "123456" passes even with the supplier name blank.
        String code = mTxtInvitationCode.getText().toString().trim();
        if (code.isEmpty()) {
            if (mTxtSupplierName.getText().toString().trim().isEmpty()) {
                ToastUtils.showShort(R.string.msg_input_supplier_name);
                return false;
            }
        } else if (code.length() != 6) {
            ToastUtils.showShort("邀请码为6位数字，请重新输入！");
            return false;
        }
        // The district is filled only by the picker result, so an empty district means no location
        // has been chosen yet.
        if (mTvDistrict.getText().toString().isEmpty()) {
            ToastUtils.showShort(R.string.msg_input_location);
            return false;
        }
        return true;

    }

    private boolean checkJoinShopInput() {
        // Only the secret code is required to join; the staff name may be left blank.
        if (mTxtSecretCode.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort(R.string.msg_input_secret_code);
            return false;
        }
        return true;
    }

    //创建店铺和配送商
    private void createShop() {
        String url = "http://api.example:8080/api/user/create2";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Trimmed text from the boss form is sent. The location comes from the three labels' text,
        // including the province label when it is hidden.
        params.put("RealName", mTxtBossName.getText().toString().trim());
        params.put("ShopName", mTxtCompanyName.getText().toString().trim());
        params.put("SupplierName", mTxtSupplierName.getText().toString().trim());
        params.put("Province", mTvProvince.getText().toString());
        params.put("City", mTvCity.getText().toString());
        params.put("District", mTvDistrict.getText().toString());
        params.put("Mobile", mMobile);
        params.put("Password", mPassword);
        params.put("WxUnionId", mWxUnionId);
        params.put("WxNickName", mWxNickName);
        params.put("WxSex", mWxSex);
        params.put("WxHeadimgurl", mWxHeadimgurl);
        // Sent trimmed, and it may be empty when the user chose the supplier-name route instead.
        params.put("InvitationCode", mTxtInvitationCode.getText().toString().trim());

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // A non-cancelable spinner blocks the form while the request runs. Both the
                // failure and the success callbacks cancel it.
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage(getString(R.string.msg_data_transfer));
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mDialog.cancel();
                ToastUtils.showShort(getString(R.string.msg_api_error_unknown));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is closed before parsing, so every outcome of this handler leaves it
                // closed.
                mDialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // errmsg is read before errcode is tested, so a reply lacking either key falls
                    // into the JSONException branch even when errcode is 0.
                    Integer errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        Intent intent = new Intent(AccountCreateActivity.this, AccountApproveActivity.class);
                        intent.putExtra("mobile", mMobile);
                        intent.putExtra("wxNickName", mWxNickName);
                        intent.putExtra("shopName", mTxtCompanyName.getText().toString().trim());
                        intent.putExtra("supplierName", mTxtSupplierName.getText().toString().trim());
                        String location = "";
                        String province = mTvProvince.getText().toString();
                        String city = mTvCity.getText().toString();
                        String district = mTvDistrict.getText().toString();
                        // Mirrors the label hiding in onActivityResult, joining parts with two
                        // spaces. Province X, city X and district D give "X  D"; otherwise the
                        // result is "P  C  D".
                        if (province.equals(city)) {
                            location += city + "  " + district;
                        } else {
                            location += province + "  " + city + "  " + district;
                        }
                        intent.putExtra("location", location);
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so going back from the
                        // approval screen does not return here.
                        finish();
                    } else {
                        ToastUtils.showShort(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.msg_error_json);
                }
            }
        });
    }

    //加入已有商户
    private void joinShop() {
        String url = "http://api.example:8080/api/user/join2";

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("SecretCode", mTxtSecretCode.getText().toString());
        params.put("RealName", mTxtStaffName.getText().toString().trim());
        params.put("Mobile", mMobile);
        params.put("Password", mPassword);
        params.put("WxUnionId", mWxUnionId);
        params.put("WxNickName", mWxNickName);
        params.put("WxSex", mWxSex);
        params.put("WxHeadimgurl", mWxHeadimgurl);

        // Unlike createShop, the success branch below leaves the progress dialog showing, because
        // login continues through beforeLogin, which closes or replaces it.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage(getString(R.string.msg_data_transfer));
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(false);
                mDialog.show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mDialog.cancel();
                ToastUtils.showShort(getString(R.string.msg_api_error_unknown));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    Integer errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // When errcode is 0, the reply must also carry user, shop and supplierList,
                    // each passed on as raw JSON text. Any missing key raises JSONException and
                    // reaches the catch below, which closes the dialog.
                    if (errcode == 0) {
                        //保存闪屏信息 splashUrl, bannerUrl, splashUpdateTime
                        if (!jsonObject.isNull("defaultSplash")) {
                            String defaultSplashJson = jsonObject.getString("defaultSplash");
                            DefaultSplash defaultSplash = GSONUtils.getObjectFromJson(defaultSplashJson, DefaultSplash.class);
                            SaveSplashUtil.saveDefaultSplash(defaultSplash);
                        }

                        //登录之前处理
                        beforeLogin(jsonObject.getString("user"),
                                jsonObject.getString("shop"),
                                jsonObject.getString("supplierList"));
                    } else {
                        mDialog.cancel();
                        ToastUtils.showShort(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.cancel();
                    ToastUtils.showShort(R.string.msg_error_json);
                }
            }
        });
    }

    /**
     * 登录之前的判断和数据处理
     *
     * @param userJson
     * @param shopJson
     * @param supplierJson
     */
    public void beforeLogin(String userJson, String shopJson, String supplierJson) {
        //获取登陆信息
        User user = GSONUtils.getObjectFromJson(userJson, User.class);
        // The three JSON texts are parsed independently. suppliers stays the full, unfiltered list
        // and is what App receives, while only the filtered results decide which supplier is used.
        Shop shop = GSONUtils.getObjectFromJson(shopJson, Shop.class);
        List<Supplier> suppliers = GSONUtils.getListFromJson(supplierJson, Supplier[].class);

        Supplier supplierDefault = null;             //默认的配送商（在用户所有配送商中比较）

        //只保留合作状态为1且已审核的配送商，得到可用的配送商列表
        List<Supplier> availableSuppliers = new ArrayList<>();   //可用的配送商列表（打开客户端后需要显示的配送商）
        // The loop stops at the first eligible supplier whose default flag is 1, so eligible
        // suppliers after it are never added. For example, with eligible [A, B (default), C] the
        // default is B and availableSuppliers holds only A, which is then ignored because a
        // default wins.
        for (Supplier supplier : suppliers) {
            // Eligibility needs both corp status 1 and the approved audit literal. equals is
            // called on the literal, so a null audit status simply fails the test.
            if (supplier.getCorpStatus() != 1 || !"已审核".equals(supplier.getAuditStatus())) {
                continue;
            }

            //找到默认的配送商后跳出
            if (supplier.getDefaultFlag() == 1) {
                supplierDefault = supplier;
                break;
            }

            //可用的配送商
            availableSuppliers.add(supplier);
        }

        if (supplierDefault != null) {                   //如果有默认的配送商
            setSupplierMsg(user, shop, suppliers, supplierDefault);
        } else {
            int availableSize = availableSuppliers.size();
            if (availableSize == 0) {                    //没有可用的配送商
                // With no eligible supplier the flow ends here: the dialog is closed and the
                // activity stays open so the user can retry.
                mDialog.cancel();
                // A single-supplier list that reaches this branch means that supplier is not
                // eligible, so the toast explains why. It reports a pending or refused audit when
                // corp status is 1, and paused or ended cooperation when it is 2 or 3; any other
                // combination shows no toast.
                if (suppliers.size() == 1) {           //只有一个配送商
                    Supplier tmp = suppliers.get(0);
                    if (tmp.getCorpStatus() == 1) {
                        if ("未审核".equals(tmp.getAuditStatus())) { //未审核
                            ToastUtils.showShort("帐号审核中，请稍后再试或联系客服");
                        } else if ("已拒绝".equals(tmp.getAuditStatus())) {  //已拒绝
                            ToastUtils.showShort("申请被配送商拒绝，如有疑问请联系配送商");
                        }
                    } else if (tmp.getCorpStatus() == 2       //暂停合作
                            || tmp.getCorpStatus() == 3) {      //中止合作
                        ToastUtils.showShort("配送商暂停或中止合作");
                    }
                    //保存闪屏信息 splashUrl, bannerUrl, splashUpdateTime
                    SaveSplashUtil.saveDefaultSupplierSplash(tmp.getSplashUrl(), tmp.getBannerUrl(), tmp.getSplashUpdateTime());

                } else {    //没有审核通过的配送商
                    ToastUtils.showShort("没有审核通过的配送商，请稍后再试或联系客服");
                }

            } else if (availableSize == 1) {           //只有一个可用的配送商
                Supplier supplier = availableSuppliers.get(0);
                setSupplierMsg(user, shop, suppliers, supplier);

            } else if (availableSize > 1) {            //多个可用的配送商
                // With several eligible suppliers, a non-cancelable picker forces either a choice
                // or an exit. The adapter is built from availableSuppliers, so the clicked
                // position indexes that same list.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择配送商");
                builder.setCancelable(false);
                SupplierListAdapter adapter = new SupplierListAdapter(this, availableSuppliers);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // user, shop and suppliers are effectively final locals captured by the
                        // listener, so the chosen supplier is applied with the same parsed data.
                        setSupplierMsg(user, shop, suppliers, availableSuppliers.get(which));
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消并退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Leaving without a choice finishes the activity, so none of the App
                        // values are set.
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 设置配送商信息，包括全局变量的设置，数据的下载，配置文件的保存
     *
     * @param user
     * @param shop
     * @param suppliers
     * @param supplier
     */
    private void setSupplierMsg(User user, Shop shop, List<Supplier> suppliers, Supplier supplier) {
        //设置全局变量
        App.setUser(user);
        // These App values are set before the sync decision because the supplier comparison below
        // and afterLogin read them back from App.
        App.setShop(shop);
        App.setSupplier(supplier);
        App.setSupplierList(suppliers);
        //保存闪屏信息 splashUrl, bannerUrl, splashUpdateTime
        if (!TextUtils.isEmpty(supplier.getSplashUrl())) {
            SaveSplashUtil.saveDefaultSupplierSplash(supplier.getSplashUrl(), supplier.getBannerUrl(), supplier.getSplashUpdateTime());
        }

        //同步数据
        if (settings.getBoolean("FirstLogin", true)) {    //第一次登录，下载所有商品信息
            downloadWares();
        } else if (!settings.getString("SupplierId", "").equals(App.getSupplier().getSupplierId())) {//配送商有变化
            downloadWares();
        } else {    //非第一次登录，不下载商品
            afterLogin();
        }
    }

    /**
     * 下载商品数据
     */
    private void downloadWares() {
        // The same dialog is cancelled and shown again with a longer-wait message, replacing
        // whatever the join request left open.
        mDialog.cancel();
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("初次登陆，商品库加载中，请耐心等待");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        mDialog.show();

        // 下载所有商品
        SyncWareDataUtil.syncWares(this, new SyncWareDataUtil.SyncHandler() {
            @Override
            public void onSuccess() {
                afterLogin();
            }

            @Override
            public void onFailed(String error) {
                // On failure the preferences are not touched, so FirstLogin and SupplierId keep
                // their old values and the next attempt downloads again. The user stays on this
                // screen.
                ToastUtils.showShort(error);
                mDialog.cancel();
            }
        });
    }

    /**
     * 登录后的处理
     */
    private void afterLogin() {
        SharedPreferences.Editor editor = settings.edit();
        // Clearing FirstLogin and storing the supplier id here is what lets a later login with the
        // same supplier skip downloadWares.
        editor.putBoolean("FirstLogin", false);
        editor.putBoolean("Login_IsLogin",true);
        // Year-month text built from the device's current date with the default locale.
        String currentMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        editor.putString("LastDownloadMonth", currentMonth); // 记录最后下载月份
        editor.putString("SupplierId", App.getSupplier().getSupplierId()); // 记录登录时所用配送商

        //保存登陆信息
        User user = App.getCurrentUser();
        // The stored login fields come from the user object held by App, not from this screen's
        // intent extras.
        editor.putString("Login_ShopId", user.getShopId());
        editor.putString("Login_UserId", user.getId());
        editor.putString("Login_Mobile", user.getMobile());
        editor.putString("Login_Password", user.getPassword());
        editor.putString("Login_WxUnionId", user.getWxUnionId());
        // apply writes asynchronously, so the sync that follows does not wait for the disk write.
        editor.apply();

        //同步数据
        SyncWareDataUtil.syncCommonWares(this, new SyncWareDataUtil.SyncHandler() {
            @Override
            public void onSuccess() {
                startActivity(new Intent(AccountCreateActivity.this, MainActivity.class));
                mDialog.cancel();
                finish();
            }

            @Override
            public void onFailed(String error) {
                startActivity(new Intent(AccountCreateActivity.this, MainActivity.class));
                mDialog.cancel();
                finish();
            }
        });
    }
}
