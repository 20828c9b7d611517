/*
 * Pulls ware data from the server and replaces the local tables with it. Each sync sends a GET
 * with the shop and supplier ids held by App and expects JSON with errcode and errmsg. On errcode
 * 0 it decodes the lists with GSONUtils, then clears and refills the tables inside one ORMLite
 * transaction. Outcomes reach the caller only through SyncHandler: onSuccess after the inserts, or
 * onFailed with the server's errmsg, a fixed network message or a fixed parse/database message.
 */
package com.fenrelix.wldc.utils;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrelix.wldc.App;
import com.fenrelix.wldc.dao.CommonWareDao;
import com.fenrelix.wldc.dao.DatabaseHelper;
import com.fenrelix.wldc.dao.WareDao;
import com.fenrelix.wldc.dao.WareTypeDao;
import com.fenrelix.wldc.models.CommonWare;
import com.fenrelix.wldc.models.Ware;
import com.fenrelix.wldc.models.WareType;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncWareDataUtil {

    public interface SyncHandler {
        void onSuccess();

        void onFailed(String message);
    }

    /**
     * Replaces both the ware and ware-type tables from one response. The ids are read when the
     * request is built, so App must already hold a shop and a supplier.
     */
    public static void syncWares(final Context context, final SyncHandler handler) {
        String url = "http://api.example:8080/api/getwares2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("shopId", App.getShop().getShopId());
        params.put("supplierId", App.getSupplier().getSupplierId());
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onFailed("未知网络错误，获取菜品失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    final Integer errcode = jsonObject.getInt("errcode");
                    // errmsg is read before errcode is checked, so a response without errmsg
                    // throws JSONException and reaches onFailed with the generic message even when
                    // errcode is 0.
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        String wareStr = jsonObject.getString("wares");
                        final List<Ware> wareList = GSONUtils.getListFromJson(wareStr, Ware[].class);

                        String wareTypeStr = jsonObject.getString("waretypes");
                        final List<WareType> wareTypeList = GSONUtils.getListFromJson(wareTypeStr, WareType[].class);

                        final WareDao wareDao = new WareDao(context);
                        final WareTypeDao wareTypeDao = new WareTypeDao(context);
                        final DatabaseHelper helper = DatabaseHelper.getHelper(context);
                        // callInTransaction commits only if call returns normally. An exception
                        // from a create or from handler.onSuccess rolls back both tables and
                        // arrives here as SQLException, which goes to onFailed, so ware rows and
                        // type rows change together or not at all.
                        TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                // Old rows are removed first, so a response with an empty list
                                // leaves the table empty after commit.
                                wareDao.clearWare();
                                for (Ware ware : wareList) {
                                    wareDao.create(ware);
                                }
                                wareTypeDao.clearWareType();
                                for (WareType wareType : wareTypeList) {
                                    wareTypeDao.create(wareType);
                                }
                                // onSuccess runs while the transaction is still open, before the
                                // commit and before the synced flag is set.
                                handler.onSuccess();
                                App.setHasSyncedWares(true);
                                return null;
                            }
                        });


                    } else {
                        handler.onFailed(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailed("获取菜品出错");
                } catch (SQLException e) {
                    handler.onFailed("获取菜品出错");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow for the common-ware table alone; unlike syncWares, it does not set the synced
     * flag.
     */
    public static void syncCommonWares(final Context context, final SyncHandler handler) {
        String url = "http://api.example:8080/api/getcommonwares2";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("shopId", App.getShop().getShopId());
        params.put("supplierId", App.getSupplier().getSupplierId());
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onFailed("未知网络错误，获取常用菜品失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    final Integer errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode == 0) {
                        String commonWareStr = jsonObject.getString("commonwares");
                        final List<CommonWare> commonWareList = GSONUtils.getListFromJson(commonWareStr, CommonWare[].class);

                        final CommonWareDao commonWareDao = new CommonWareDao(context);
                        final DatabaseHelper helper = DatabaseHelper.getHelper(context);
                        TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                            public Void call() throws Exception {
                                commonWareDao.clearCommonWare();
                                for (CommonWare commonWare : commonWareList) {
                                    commonWareDao.create(commonWare);
                                }
                                handler.onSuccess();
                                return null;
                            }
                        });
                    } else {
                        handler.onFailed(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailed("获取常用菜单出错");
                } catch (SQLException e) {
                    handler.onFailed("获取常用菜单出错");
                    e.printStackTrace();
                }
            }
        });
    }
}
