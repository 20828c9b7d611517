/*
 * Splash screen that decides whether the user goes on to the main screen or the login screen, and
 * prepares session data on the way. onCreate shows a stored splash image and starts an upgrade
 * check. Login begins only when mHandler receives UPGRADE_CANCEL_OR_ERROR, which runs initData.
 * Saved credentials are posted to the server, beforeLogin picks one supplier from the reply, and
 * setMsg stores the session in App and starts ware syncs counted by mDownloadCount and
 * mDownloadOverCount. Every path ends with MSG_LOGIN or MSG_UN_LOGIN, which start the three-second
 * timer, and goToNextActivity then picks the next screen from isLogin.
 */
package com.fenrelix.wldc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrelix.wldc.App;
import com.fenrelix.wldc.R;
import com.fenrelix.wldc.dao.WareDao;
import com.fenrelix.wldc.models.DefaultSplash;
import com.fenrelix.wldc.models.Shop;
import com.fenrelix.wldc.models.Supplier;
import com.fenrelix.wldc.models.User;
import com.fenrelix.wldc.models.Ware;
import com.fenrelix.wldc.ui.adapters.SupplierListAdapter;
import com.fenrelix.wldc.upgrade.UpgradeManager;
import com.fenrelix.wldc.utils.GSONUtils;
import com.fenrelix.wldc.utils.NetworkCheckUtils;
import com.fenrelix.wldc.utils.SaveSplashUtil;
import com.fenrelix.wldc.utils.SyncWareDataUtil;
import com.fenrelix.wldc.utils.ToastUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 */
public class SplashNewActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes for mHandler: MSG_LOGIN after a successful login and finished syncs,
     * MSG_UN_LOGIN for every path that ends without a session; both start the countdown.
     */
    public static final int MSG_LOGIN = 0;
    public static final int MSG_UN_LOGIN = 1;
    public static final int UPGRADE_CANCEL_OR_ERROR = 3;
    /**
     * Points at the live splash screen from showContent until onDestroy. Because it is public and
     * static, it and the public mHandler let other classes post messages such as
     * UPGRADE_CANCEL_OR_ERROR.
     */
    public static SplashNewActivity instance = null;
    @InjectView(R.id.iv_bg)
    ImageView mIvBg;

    @InjectView(R.id.tv_cancel)
    TextView mTvCancel;
    @InjectView(R.id.tv_detail)
    TextView mTvDetail;
    private SharedPreferences settings;
    /**
     * Read from saved settings in initData and forced to false by MSG_UN_LOGIN; goToNextActivity
     * uses it to choose MainActivity or LoginActivity.
     */
    private boolean isLogin;

    private String TAG = SplashNewActivity.class.getSimpleName();

    /**
     * Number of sync jobs started and number of sync callbacks received; when the two become
     * equal, checkDownloadOver posts MSG_LOGIN.
     */
    private int mDownloadCount = 0;
    private int mDownloadOverCount = 0;

    /**
     * Year-month string set in initData before any login request, and compared in setMsg with the
     * month of the last successful ware download.
     */
    private String currentMonth = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题和全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_new);
        ButterKnife.inject(this);
        showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that onFinish cannot open another screen after this one is
        // gone.
        timer.cancel();
        instance = null;
    }

    /**
     * Splash image priority is a saved supplier splash file, then a saved default splash file,
     * then the bundled drawable. A stored path whose file no longer exists falls through to the
     * next choice.
     */
    public void showContent() {
        instance = this;
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String defaultSupplierSplash = settings.getString("DefaultSupplierSplash", "");
        if (!defaultSupplierSplash.isEmpty() && new File(defaultSupplierSplash).exists()) {
            Bitmap bm = BitmapFactory.decodeFile(defaultSupplierSplash);
            mIvBg.setImageBitmap(bm);
            // The banner link follows the chosen image. With the bundled drawable, bannerUrl stays
            // null and is passed that way to BannerActivity.
            bannerUrl = settings.getString("DefaultSupplierBanner", "");
        } else {
            String defaultSplash = settings.getString("DefaultSplash", "");
            if (!defaultSplash.isEmpty() && new File(defaultSplash).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(defaultSplash);
                mIvBg.setImageBitmap(bitmap);
                bannerUrl = settings.getString("DefaultBanner", "");
            } else {
                mIvBg.setImageResource(R.drawable.splash);
            }
        }

        mTvCancel.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);

        // Nothing in this class starts login directly; the flow waits for UPGRADE_CANCEL_OR_ERROR
        // on mHandler.
        new UpgradeManager(this).checkUpdate(true);

    }

    private String bannerUrl;

    /**
     * Chooses the login route from saved settings. With no network connection, no saved login
     * flag, or neither a saved mobile nor a WeChat union id, it posts MSG_UN_LOGIN at once.
     */
    private void initData() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        currentMonth = simpleDateFormat.format(new Date());
        isLogin = settings.getBoolean("Login_IsLogin", false);
        if (NetworkCheckUtils.isNetworkConnected()) {
            if (isLogin) {
                String mobile = settings.getString("Login_Mobile", "");
                String password = settings.getString("Login_Password", "");
                String unionId = settings.getString("Login_WxUnionId", "");
                // A saved mobile number takes precedence, so a user with both a mobile and a union
                // id logs in by mobile and password.
                if (!mobile.equals("")) {//手机登录的用户
                    login(mobile, password);
                } else if (!unionId.equals("")) {//微信登录的用户
                    wxLogin(unionId);
                } else {
                    mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);
            }
        } else {
            mHandler.sendEmptyMessage(MSG_UN_LOGIN);
        }
    }

    /**
     * Logs in by WeChat union id. Any HTTP failure, nonzero errcode or malformed JSON ends in
     * MSG_UN_LOGIN; errcode 0 hands the user, shop and supplierList strings to beforeLogin.
     */
    private void wxLogin(String unionId) {
        String url = "http://app.example:8080/api/user/wxlogin2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("WxUnionId", unionId);
        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(R.string.msg_api_error_unknown);
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    Integer errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        // defaultSplash is optional in the reply. When present, it is saved before
                        // supplier selection so that a later launch can show it.
                        if (!jsonObject.isNull("defaultSplash")) {
                            String defaultSplashJson = jsonObject.getString("defaultSplash");
                            DefaultSplash defaultSplash = GSONUtils.getObjectFromJson(
                                    defaultSplashJson, DefaultSplash.class);
                            SaveSplashUtil.saveDefaultSplash(defaultSplash);
                        }
                        // getString throws JSONException if any of the three keys is missing, and
                        // the catch below turns that into MSG_UN_LOGIN.
                        beforeLogin(jsonObject.getString("user"),
                                jsonObject.getString("shop"),
                                jsonObject.getString("supplierList"));

                    } else {
                        ToastUtils.showShort(errmsg);
                        mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.msg_error_json);
                    mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                }
            }
        });
    }

    /**
     * Uses the same reply handling as wxLogin, but posts the saved mobile and password with
     * IsEncrypt set to true.
     */
    private void login(String mobile, String password) {
        String url = "http://app.example:8080/api/user/login2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Mobile", mobile);
        params.put("Password", password);
        params.put("IsEncrypt", true);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(getString(R.string.msg_api_error_unknown));
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Integer errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        if (!jsonObject.isNull("defaultSplash")) {
                            String defaultSplashJson = jsonObject.getString("defaultSplash");
                            DefaultSplash defaultSplash = GSONUtils.getObjectFromJson(
                                    defaultSplashJson, DefaultSplash.class);
                            SaveSplashUtil.saveDefaultSplash(defaultSplash);
                        }
                        beforeLogin(jsonObject.getString("user"),
                                jsonObject.getString("shop"),
                                jsonObject.getString("supplierList"));
                    } else {
                        ToastUtils.showShort(errmsg);
                        mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.msg_error_json);
                    mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                }
            }
        });
    }

    /**
     * 解析登录返回的数据并选择配送商
     *
     * @param userJson
     * @param shopJson
     * @param supplierJson
     */
    public void beforeLogin(String userJson, String shopJson, String supplierJson) {
        // Only suppliers with corpStatus 1 and audit status 已审核 count as available. A default
        // among them wins, a single available one is used directly, several open a chooser, and
        // none ends in MSG_UN_LOGIN.
        final User user = GSONUtils.getObjectFromJson(userJson, User.class);
        final Shop shop = GSONUtils.getObjectFromJson(shopJson, Shop.class);
        final List<Supplier> suppliers = GSONUtils.getListFromJson(supplierJson, Supplier[].class);

        final List<Supplier> availableSuppliers = new ArrayList<>();
        Supplier supplierDefault = null;
        // The loop stops at the first available supplier flagged as default, so suppliers after it
        // are never added to availableSuppliers; those before it are added, but the default branch
        // ignores them.
        for (Supplier supplier : suppliers) {
            if (supplier.getCorpStatus() == 1
                    && "已审核".equals(supplier.getAuditStatus())) {
                if (1 == supplier.getDefaultFlag()) {//默认配送商
                    supplierDefault = supplier;
                    break;
                }
                availableSuppliers.add(supplier);
            }
        }
        //有默认供应商
        if (null != supplierDefault) {
            // The full suppliers list, not only the available ones, is stored as the session's
            // supplier list.
            setMsg(user, shop, suppliers, supplierDefault);
        } else {
            int availableSize = availableSuppliers.size();

            if (0 == availableSize)// 没有默认和已审核的供应商
            {
                // With exactly one supplier, its status explains the refusal: corpStatus 1 with
                // 未审核 or 已拒绝, or corpStatus 2 or 3; any other combination shows no toast. Its
                // splash is saved either way, so the next launch shows it.
                if (suppliers.size() == 1)// 只有一个供应商，保存其闪屏
                {
                    Supplier tmp = suppliers.get(0);
                    if (tmp.getCorpStatus() == 1) {
                        if ("未审核".equals(tmp.getAuditStatus()))// 待审核
                        {
                            ToastUtils.showShort("帐号审核中，请稍后再试或联系客服");
                        } else if ("已拒绝".equals(tmp.getAuditStatus()))// 已拒绝
                        {
                            ToastUtils.showShort("申请被配送商拒绝，如有疑问请联系配送商");
                        }
                    } else if (tmp.getCorpStatus() == 2 || tmp.getCorpStatus() == 3) {
                        ToastUtils.showShort("配送商暂停或中止合作");
                    }
                    SaveSplashUtil.saveDefaultSupplierSplash(tmp.getSplashUrl(),tmp.getBannerUrl(),  tmp.getSplashUpdateTime());

                } else// 没有默认值，供应商数量不是一个
                {
                    ToastUtils.showShort("没有审核通过的配送商，请稍后再试或联系客服");
                }
                // Both branches of the empty case end without a session, so the countdown leads to
                // LoginActivity.
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);


            } else if (1 == availableSize)// 只有一个已审核供应商
            {
                setMsg(user, shop, suppliers, availableSuppliers.get(0));
            } else if (availableSize > 1)// 有多于一个已审核的供应商
            {
                // Back and outside touches cannot dismiss the dialog, so the user either picks a
                // supplier or leaves through the negative button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择配送商");
                builder.setCancelable(false);
                SupplierListAdapter adapter = new SupplierListAdapter(this, availableSuppliers);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped row and indexes availableSuppliers, because the
                        // adapter is built from that same list.
                        setMsg(user, shop, suppliers, availableSuppliers.get(which));
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton("取消并退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Closing the activity here sends no handler message, so neither the
                        // countdown nor the next screen starts.
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 登录后一些其他设置
     *
     * @param user
     * @param shop
     * @param suppliers
     * @param supplier
     */
    private void setMsg(User user, Shop shop, List<Supplier> suppliers, Supplier supplier) {
        // The session is stored in App first, because the supplier check below reads the supplier
        // back through App.getSupplier().
        App.setUser(user);
        App.setShop(shop);
        App.setSupplier(supplier);
        App.setSupplierList(suppliers);

        // A supplier without a splash URL leaves the previously saved supplier splash in place.
        if (!TextUtils.isEmpty(supplier.getSplashUrl())) {
            SaveSplashUtil.saveDefaultSupplierSplash(
                    supplier.getSplashUrl(),
                    supplier.getBannerUrl(),
                    supplier.getSplashUpdateTime());
        }

        // Supplier wares are downloaded again in three cases: the supplier differs from the last
        // successful download, no month was saved or the saved month differs from currentMonth, or
        // the local ware table is empty or unreadable. For example, the same supplier in the same
        // month with zero wares in the database still triggers syncWares.
        if (!settings.getString("SupplierId", "").equals(App.getSupplier().getSupplierId())) {//不是上次登录的供应商
            syncWares();
        } else {
            String lastDownloadMonth = settings.getString("LastDownloadMonth", null);
            if (lastDownloadMonth == null || !lastDownloadMonth.equals(currentMonth)) {//第一次或跨月下载数据
                syncWares();
            } else {
                //检查数据库里是否有商品
                if (lastDownloadMonth.equals(currentMonth)) {
                    List<Ware> wareList = null;
                    try {
                        wareList = new WareDao(this).searchAll();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // A SQLException leaves wareList null, which is treated like an empty table.
                    if (wareList == null || wareList.size() == 0) {
                        syncWares();
                    }
                }
            }
        }
        //同步公共商品数据
        mDownloadCount ++;
        // Common wares are synced on every login, and mDownloadCount is raised just before so this
        // job is counted. When a supplier sync was also started, the count is 2 and MSG_LOGIN
        // waits for both callbacks.
        SyncWareDataUtil.syncCommonWares(this, new SyncWareDataUtil.SyncHandler() {
            @Override
            public void onSuccess() {
                checkDownloadOver();
            }

            @Override
            public void onFailed(String errorMessage) {
                checkDownloadOver();
            }
        });

    }

    /**
     * mDownloadCount is raised before the job starts so checkDownloadOver does not see equal
     * counters while the job is pending. A failure also counts as finished, so login goes ahead
     * even without fresh data.
     */
    private void syncWares() {
        mDownloadCount ++;
        SyncWareDataUtil.syncWares(this, new SyncWareDataUtil.SyncHandler() {
            @Override
            public void onSuccess() {
                SharedPreferences.Editor editor = settings.edit();
                // The month and supplier are saved only on success, so a failed download is tried
                // again on the next launch.
                editor.putString("LastDownloadMonth", currentMonth);
                editor.putString("SupplierId", App.getSupplier().getSupplierId());
                editor.commit();
                checkDownloadOver();
            }

            @Override
            public void onFailed(String errorMessage) {
                checkDownloadOver();
            }
        });
    }

    /**
     * Called once per finished job, whether it succeeded or failed. For example, with two jobs
     * started, the first callback makes 1 of 2 and does nothing, and the second makes 2 of 2 and
     * posts MSG_LOGIN.
     */
    private void checkDownloadOver() {
        mDownloadOverCount++;
        if (mDownloadOverCount == mDownloadCount){
            mHandler.sendEmptyMessage(MSG_LOGIN);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons cancel the timer first, so onFinish cannot open a second screen after this
        // click.
        switch (view.getId()) {
            case R.id.tv_cancel:
                Log.e(TAG, "CountDown  cancel");
                timer.cancel();
                goToNextActivity();
                break;
            case R.id.tv_detail:
                timer.cancel();
                // The detail button opens BannerActivity instead of the main or login screen,
                // passing the banner URL chosen in showContent.
                Intent intent = new Intent(this, BannerActivity.class);
                intent.putExtra("BannerUrl",bannerUrl);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and its
     * cases may touch views.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN: //登录
                    //显示取消按钮
                    mTvCancel.setVisibility(View.VISIBLE);
                    // The skip and detail buttons are made visible only after a successful login;
                    // on MSG_UN_LOGIN they keep their layout visibility.
                    mTvDetail.setVisibility(View.VISIBLE);

                    //3-0秒 的计时
                    timer.start();
                    Log.e(TAG, "MSG_LOGIN CountDown  start");
                    break;
                case MSG_UN_LOGIN://未登录
                    // Clearing isLogin makes goToNextActivity open LoginActivity even if the saved
                    // settings said the user was logged in.
                    isLogin = false;
                    //3-0秒 的计时
                    timer.start();
                    Log.e(TAG, "MSG_UN_LOGIN CountDown  start");
                    break;
                //取消升级或升级失败
                case UPGRADE_CANCEL_OR_ERROR:
                    // Starts the login flow in initData.
                    initData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Three-second countdown with one-second ticks, started by MSG_LOGIN or MSG_UN_LOGIN.
     */
    CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 2400 ms remaining shows 2.
            mTvCancel.setText(millisUntilFinished / 1000 + " 跳过");
            Log.e(TAG, "CountDown  " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "CountDown  onFinish");
            mTvCancel.setText("0 跳过");
            // When the countdown ends without a click, the next screen opens on its own.
            goToNextActivity();
        }
    };

    /**
     * Finishing afterwards removes the splash from the back stack, so pressing back does not
     * return to it.
     */
    private void goToNextActivity() {
        if (isLogin) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
