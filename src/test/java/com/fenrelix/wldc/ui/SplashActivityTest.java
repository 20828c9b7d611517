/*
 * Covers SplashActivity's routing at launch from a saved login: a usable account opens
 * MainActivity and fills App's supplier and shop, or its user for a WeChat login; an account
 * without an approved supplier goes back to LoginActivity; one with several gets a choice dialog
 * that back cannot close and whose cancel button leads to LoginActivity. One test checks that
 * wares are fetched again when the saved SupplierId is not the supplier now in use, even with this
 * month's download already recorded.
 */
package com.fenrelix.wldc.ui;

import static com.fenrelix.wldc.TestEnv.nextStarted;
import static com.fenrelix.wldc.TestEnv.saveLogin;
import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import apiserver.ApiServer;

import com.fenrelix.wldc.App;
import com.fenrelix.wldc.dao.WareDao;
import com.fenrelix.wldc.models.Ware;
import com.fenrelix.wldc.utils.GSONUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Kept so tests can read the queries the launch sent.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void savedLoginOpensMain() {
        saveLogin("13800000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("s1", App.getSupplier().getSupplierId());
        assertEquals("p1", App.getShop().getShopId());
        // The saved-login path does not call /api/user/login2.
        assertNull(server.queries.get("/api/user/login2"));
    }

    /** Wares are downloaded again when the supplier is not the one they were downloaded for. */
    @Test
    public void anotherSupplierThanLastTimeGetsItsWares() throws Exception {
        // One ware w4 is stored beforehand, and LastDownloadMonth is set to the current month in
        // yyyy-MM form, so only the SupplierId s2 differing from s1 can cause a new download.
        new WareDao(RuntimeEnvironment.getApplication()).create(GSONUtils.getObjectFromJson("{\"wareId\":\"w4\"}", Ware.class));
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("LastDownloadMonth", new SimpleDateFormat("yyyy-MM").format(new Date()))
                .putString("SupplierId", "s2").commit();
        saveLogin("13800000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The started intent is taken but not checked, since only the ware count matters here.
        nextStarted();
        // The store ends with three wares instead of the single one stored before launch.
        assertEquals(3, new WareDao(RuntimeEnvironment.getApplication()).searchAll().size());
    }

    @Test
    public void savedWeChatLoginOpensMain() {
        // A WeChat login carries only the flag and a union id, no mobile, yet the launch still
        // resolves a user, u1.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("Login_IsLogin", true).putString("Login_WxUnionId", "wx-u1").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("u1", App.getCurrentUser().getId());
    }

    @Test
    public void noApprovedSupplierOpensLogin() {
        saveLogin("13800000004");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void supplierChoiceStaysUntilCancelledThenOpensLogin() {
        saveLogin("13800000003");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back leaves the supplier choice open, and only its negative button ends it by opening
        // LoginActivity.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
