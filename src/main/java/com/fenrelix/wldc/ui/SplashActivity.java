/*
 * Decides at launch whether to open the main screen or the login screen. showContent records the
 * start time and starts an update check, and the login flow in initData runs when mHandler
 * receives UPGRADE_CANCEL_OR_ERROR. initData reads the saved credentials and, if the device is
 * online, logs in by mobile and password or by WeChat union id. A successful reply goes through
 * beforeLogin, which picks a supplier. afterSetSupplier then stores the session in App and starts
 * ware syncs, which are tracked by mDownloadCount and mDownloadOverCount. The login paths end in
 * MSG_LOGIN or MSG_UN_LOGIN on mHandler, which keeps the splash up for at least three seconds from
 * the start before switching screens.
 */
package com.fenrelix.wldc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenrelix.wldc.App;
import com.fenrelix.wldc.R;
import com.fenrelix.wldc.dao.WareDao;
import com.fenrelix.wldc.models.Shop;
import com.fenrelix.wldc.models.Supplier;
import com.fenrelix.wldc.models.User;
import com.fenrelix.wldc.models.Ware;
import com.fenrelix.wldc.ui.adapters.SupplierListAdapter;
import com.fenrelix.wldc.upgrade.UpgradeManager;
import com.fenrelix.wldc.utils.GSONUtils;
import com.fenrelix.wldc.utils.NetworkCheckUtils;
import com.fenrelix.wldc.utils.SyncWareDataUtil;
import com.fenrelix.wldc.utils.ToastUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set in showContent and cleared in onDestroy, so it is null before the splash is shown and
     * after it is destroyed. Being public and static, it lets other code reach this activity and
     * its public mHandler.
     */
    public static SplashActivity instance = null;
    public static final int MSG_LOGIN = 0;//显示主界面
    public static final int MSG_UN_LOGIN = 1;//显示登录界面
    public static final int UPGRADE_CANCEL_OR_ERROR = 3;//更新取消或出错


    private static final int HAS_NEW_VERSION_MUST_UPGRADE = 2;//判断有新版本，版本升级必须
    private static final int HAS_NEW_VERSION_UN_MUST_UPGRADE = 3;//判断有新版本，版本升级可不用
    private static final int HAS_NO_NEW_VERSION = 4;//判断没有新版本
    private static final int UPGRADE_ERROR=5;//判断是否有新版本失败

    /**
     * Minimum time in milliseconds that the splash stays visible, measured from mStartTime.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;  //延迟时间三秒


    /**
     * Loaded in initData. afterSetSupplier and the ware sync callback read and write it, so they
     * must only run after initData.
     */
    private SharedPreferences settings;

    private boolean isLogin;

    /**
     * Set when showContent runs. mHandler subtracts it from the current time to work out how much
     * longer to wait.
     */
    private long mStartTime;
    /**
     * Number of sync jobs started. checkDownloadOver compares the count of finished jobs against
     * it, so it must be incremented before each job starts.
     */
    private int mDownloadCount = 0;
    private int mDownloadOverCount = 0;

    private int newVersionCode = 0;
    private boolean isMustUpgrade = false;
    /**
     * Current month as year-month text. It is computed in initData and stored as LastDownloadMonth
     * after a successful full ware sync.
     */
    private String currentMonth = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed navigation runnables and messages, so neither target screen is
        // started after the splash is gone.
        mHandler.removeCallbacksAndMessages(null);
        instance = null;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_splash);
    }


    @Override
    public void getData() {

    }

    @Override
    public void showContent() {

        instance = this;

        mStartTime = System.currentTimeMillis();
        // 版本更新
        UpgradeManager upgradeManager = new UpgradeManager(this);
        // The login flow does not start here. initData runs only when mHandler receives
        // UPGRADE_CANCEL_OR_ERROR, and this class never sends that message itself.
        upgradeManager.checkUpdate(true);

    }

    private void regToWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initData() {
        currentMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

        isLogin = settings.getBoolean("Login_IsLogin", false);
        if (NetworkCheckUtils.isNetworkConnected()) {
            // Mobile login takes priority, and the WeChat union id is tried only when no mobile is
            // stored. An empty string counts as absent for both.
            if (isLogin) {
                String mobile = settings.getString("Login_Mobile", "");
                String password = settings.getString("Login_Password", "");
                String wxUnionId = settings.getString("Login_WxUnionId", "");
                if (!"".equals(mobile)) {
                    login(mobile, password);
                } else if (!"".equals(wxUnionId)) {
                    wxLogin(wxUnionId);
                } else {
                    //缺少登录信息
                    mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                }
            } else {
                //上次注销后未再登录
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);
            }
        } else {
            //无网络
            mHandler.sendEmptyMessage(MSG_UN_LOGIN);
        }
    }

    /**
     * 微信登录
     *
     * @param wxUnionId
     */
    private void wxLogin(String wxUnionId) {
        String url = "http://app.example:8080/api/user/wxlogin2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("WxUnionId", wxUnionId);
        // On errcode 0, the user, shop and supplierList JSON strings are passed to beforeLogin. A
        // request failure, a nonzero errcode (whose errmsg is toasted) or a missing or malformed
        // field all send MSG_UN_LOGIN.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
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
                        String userJson = jsonObject.getString("user");
                        String shopJson = jsonObject.getString("shop");
                        String supplierListJson = jsonObject.getString("supplierList");
                        beforeLogin(userJson, shopJson, supplierListJson);
                    } else {
                        ToastUtils.showShort(errmsg);
                        mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.msg_error_unknown);
                    mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param mobile
     * @param password
     */
    private void login(String mobile, String password) {
        String url = "http://app.example:8080/api/user/login2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Mobile", mobile);
        params.put("Password", password);
        // The stored password is sent as read from settings, with IsEncrypt set to true.
        params.put("IsEncrypt", true);
        // The reply is handled the same way as in wxLogin; only the request fields differ.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                ToastUtils.showShort(getString(R.string.msg_api_error_unknown));
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getInt and getString throw JSONException for a missing key, so a reply
                    // without errcode, errmsg, user, shop or supplierList lands in the catch
                    // block.
                    Integer errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        String userJson = jsonObject.getString("user");
                        String shopJson = jsonObject.getString("shop");
                        String supplierListJson = jsonObject.getString("supplierList");
                        beforeLogin(userJson, shopJson, supplierListJson);
                    } else {
                        ToastUtils.showShort(errmsg);
                        mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.msg_error_unknown);
                    mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                }
            }
        });
    }

    /**
     * 检查配送商
     *
     * @param userJson
     * @param shopJson
     * @param supplierListJson
     */
    private void beforeLogin(String userJson, String shopJson, String supplierListJson) {
        final User user = GSONUtils.getObjectFromJson(userJson, User.class);
        final Shop shop = GSONUtils.getObjectFromJson(shopJson, Shop.class);
        final List<Supplier> suppliers = GSONUtils.getListFromJson(supplierListJson, Supplier[].class);
        //已审核列表
        final List<Supplier> availableSuppliers = new ArrayList<>();
        Supplier supplierDefault = null;
        // Only suppliers with corpStatus 1 and audit status 已审核 qualify. The first qualifying one
        // with defaultFlag 1 is chosen at once and the loop stops, so qualifying suppliers after
        // it are never added to availableSuppliers.
        for (Supplier supplier : suppliers) {
            if (supplier.getCorpStatus() == 1 && "已审核".equals(supplier.getAuditStatus())) {
                //默认配送商优先，或者已审核列表
                if (supplier.getDefaultFlag() == 1) {
                    supplierDefault = supplier;
                    break;
                } else {
                    availableSuppliers.add(supplier);
                }
            }
        }

        if (supplierDefault != null) {
            afterSetSupplier(user, shop, suppliers, supplierDefault);
        } else {
            int availableSize = availableSuppliers.size();
            // No supplier qualifies. With exactly one supplier, its status picks a specific toast
            // (a pending or rejected audit, or corpStatus 2 or 3), and other single-supplier
            // states show none. An empty list or several suppliers get the generic toast. The
            // login screen follows in every case.
            if (availableSize == 0) {
                if (suppliers.size() == 1) {
                    //列表中仅存在一个，状态检查
                    Supplier tmp = suppliers.get(0);
                    if (tmp.getCorpStatus() == 1) {
                        if ("未审核".equals(tmp.getAuditStatus())) {
                            ToastUtils.showShort("帐号审核中，请稍后再试或联系客服");
                        } else if ("已拒绝".equals(tmp.getAuditStatus())) {
                            ToastUtils.showShort("申请被配送商拒绝，如有疑问请联系配送商");
                        }
                    } else if (tmp.getCorpStatus() == 2 || tmp.getCorpStatus() == 3) {
                        ToastUtils.showShort("配送商暂停或中止合作");
                    }
                } else {
                    ToastUtils.showShort("没有审核通过的配送商，请稍后再试或联系客服");
                }
                mHandler.sendEmptyMessage(MSG_UN_LOGIN);
            } else if (availableSize == 1) {
                afterSetSupplier(user, shop, suppliers, availableSuppliers.get(0));
            } else if (availableSize > 1) {
                // Several suppliers qualify and none is the default, so the user picks one from a
                // dialog that back and outside touches cannot dismiss. which is the position in
                // availableSuppliers, and Cancel goes to the login screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("请选择配送商");
                builder.setCancelable(false);
                SupplierListAdapter adapter = new SupplierListAdapter(SplashActivity.this, availableSuppliers);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        afterSetSupplier(user, shop, suppliers, availableSuppliers.get(which));
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(MSG_UN_LOGIN);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 下载
     *
     * @param user
     * @param shop
     * @param suppliers
     * @param supplier
     */
    private void afterSetSupplier(User user, Shop shop, List<Supplier> suppliers, Supplier supplier) {
        // The session objects are stored in App before any sync starts, because the sync success
        // callback reads the supplier id back from App. The full suppliers list is stored, not
        // only the qualifying ones.
        App.setUser(user);
        App.setShop(shop);
        App.setSupplier(supplier);
        App.setSupplierList(suppliers);
        //商品每月下载一次，本月已下载但本地为空或配送商有变化时重新下载
        String lastDownloadMonth = settings.getString("LastDownloadMonth", null);
        // For example, if the stored month equals currentMonth and the stored SupplierId matches,
        // wares are downloaded only when the local table is empty or unreadable. A different
        // stored month, or a missing or different supplier id, always downloads.
        if (lastDownloadMonth == null || !settings.getString("SupplierId", "").equals(supplier.getSupplierId())) {
            syncWares();
        } else if (lastDownloadMonth.equals(currentMonth)) {
            List<Ware> wareList = null;
            try {
                // A SQLException leaves wareList null, which is treated like an empty table and
                // triggers a download.
                wareList = new WareDao(this).searchAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (wareList == null || wareList.size() == 0) {
                syncWares();
            }
        } else {
            syncWares();
        }

        //常用商品
        mDownloadCount++;
        // Common wares are synced on every login, after any full ware sync has been started.
        // Success and failure both only count toward completion.
        SyncWareDataUtil.syncCommonWares(this, new SyncWareDataUtil.SyncHandler() {
            @Override
            public void onSuccess() {
                checkDownloadOver();
            }

            @Override
            public void onFailed(String error) {
                checkDownloadOver();
            }
        });
    }

    private void syncWares() {
        mDownloadCount++;
        SyncWareDataUtil.syncWares(this, new SyncWareDataUtil.SyncHandler() {
            @Override
            public void onSuccess() {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("LastDownloadMonth", currentMonth);
                editor.putString("SupplierId", App.getSupplier().getSupplierId());
                // The month and supplier id are saved only on success, so a failed download is
                // retried on the next launch. commit writes synchronously.
                editor.commit();
                checkDownloadOver();
            }

            @Override
            public void onFailed(String error) {
                // A failure still counts as finished, so the app still goes on to the main screen.
                checkDownloadOver();
            }
        });
    }

    private void checkDownloadOver() {
        mDownloadOverCount++;
        // MSG_LOGIN is sent when the finished count equals the started count. For example, with
        // both a full and a common sync started the count is 2, and the second completion, in
        // either order, triggers navigation.
        if (mDownloadOverCount == mDownloadCount) {
            mHandler.sendEmptyMessage(MSG_LOGIN);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, the main thread, where the dialog and activity calls it triggers are allowed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, a result arriving 1200 ms after mStartTime waits 1800 ms more, while
            // one arriving at 3500 ms navigates at once via post.
            long loadingTime = System.currentTimeMillis() - mStartTime;
            switch (msg.what) {
                case MSG_LOGIN:
                    // 延迟SPLASH_DISPLAY_LENGTH时间然后跳转
                    if (loadingTime < SPLASH_DISPLAY_LENGTH) {
                        mHandler.postDelayed(goToMainActivity, SPLASH_DISPLAY_LENGTH - loadingTime);
                    } else {
                        mHandler.post(goToMainActivity);
                    }
                    break;
                case MSG_UN_LOGIN:
                    // 延迟SPLASH_DISPLAY_LENGTH时间然后跳转
                    if (loadingTime < SPLASH_DISPLAY_LENGTH) {
                        mHandler.postDelayed(goToLoginActivity, SPLASH_DISPLAY_LENGTH - loadingTime);
                    } else {
                        mHandler.post(goToLoginActivity);
                    }
                    break;
                case UPGRADE_CANCEL_OR_ERROR:
                    // Starts the saved-credential login. Every branch of that flow eventually
                    // sends MSG_LOGIN or MSG_UN_LOGIN back to this handler.
                    initData();
                    break;
            }
        }
    };

    // 跳转至主界面
    Runnable goToMainActivity = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // finish removes the splash from the back stack, so Back from the main screen does not
            // return here.
            finish();
        }
    };

    // 跳转至登录界面
    Runnable goToLoginActivity = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            // As with the main screen, finishing keeps Back from the login screen off the splash.
            finish();
        }
    };
}
