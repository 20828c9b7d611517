/*
 * Checks SyncWareDataUtil's two syncs, whose outcome arrives through SyncHandler callbacks, so
 * each call stores it in a one-slot array and polls with waitFor until it is set. The shop stays
 * p1 and only the supplier changes per call. One test expects a successful sync to replace, not
 * merge, the local ware and common-ware tables. The other expects a refused supplier to report the
 * refusal text and leave the tables as they were.
 */
package com.fenrelix.wldc.utils;

import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenrelix.wldc.App;
import com.fenrelix.wldc.dao.CommonWareDao;
import com.fenrelix.wldc.dao.WareDao;
import com.fenrelix.wldc.models.CommonWare;
import com.fenrelix.wldc.models.Shop;
import com.fenrelix.wldc.models.Supplier;
import com.fenrelix.wldc.models.Ware;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncWareDataUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null while a sync runs, then "ok" or the failure message written by the handler.
     */
    private final String[] result = new String[1];
    private final SyncWareDataUtil.SyncHandler handler = new SyncWareDataUtil.SyncHandler() {
        @Override
        public void onSuccess() {
            result[0] = "ok";
        }

        @Override
        public void onFailed(String message) {
            result[0] = message;
        }
    };

    @Before
    public void setUp() {
        server();
        App.setShop(GSONUtils.getObjectFromJson("{\"shopId\":\"p1\"}", Shop.class));
    }

    private String sync(boolean common, String supplierId) {
        App.setSupplier(GSONUtils.getObjectFromJson("{\"supplierId\":\"" + supplierId + "\"}", Supplier.class));
        // Cleared first, so an "ok" left from the previous call can't end the wait before this
        // sync answers.
        result[0] = null;
        if (common) {
            SyncWareDataUtil.syncCommonWares(context, handler);
        } else {
            SyncWareDataUtil.syncWares(context, handler);
        }
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void replacesTheLocalWaresAndCommonWares() throws Exception {
        new WareDao(context).create(GSONUtils.getObjectFromJson("{\"wareId\":\"gone\"}", Ware.class));
        new CommonWareDao(context).create(GSONUtils.getObjectFromJson("{\"wareId\":\"gone\"}", CommonWare.class));
        assertEquals("ok", sync(false, "s1"));
        assertEquals(3, new WareDao(context).searchAll().size());
        assertEquals("ok", sync(true, "s1"));
        // The common ware written before any sync is absent afterwards, so that table is replaced
        // too.
        assertEquals(null, new CommonWareDao(context).searchByWareId("gone"));
        assertEquals("切片", new CommonWareDao(context).searchByWareId("w3").getDescription());
        // With s2 the table holds one ware, not s1's three plus more, so a ware sync drops the
        // previous supplier's rows.
        assertEquals("ok", sync(false, "s2"));
        assertEquals(1, new WareDao(context).searchAll().size());
    }

    @Test
    public void aRefusalReportsErrmsgAndKeepsTheTables() throws Exception {
        assertEquals("ok", sync(false, "s1"));
        // s3 is refused for both kinds of sync, and the three wares from s1 are still there
        // afterwards.
        assertEquals("商户没有该配送商", sync(false, "s3"));
        assertEquals("商户没有该配送商", sync(true, "s3"));
        assertEquals(3, new WareDao(context).searchAll().size());
    }
}
