/*
 * Covers SplashNewActivity's launch: a saved login syncs wares and common-ware descriptions,
 * records SupplierId and opens MainActivity; no login opens LoginActivity; several approved
 * suppliers give a choice dialog; none gives a toast and LoginActivity. It also checks the skip
 * label and the per-supplier splash image, where two launches run in a row so the first can store
 * the image file that the second shows together with a detail link to its banner.
 */
package com.fenrelix.wldc.ui;

import static com.fenrelix.wldc.TestEnv.nextStarted;
import static com.fenrelix.wldc.TestEnv.saveLogin;
import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import apiserver.ApiServer;

import com.fenrelix.wldc.dao.CommonWareDao;
import com.fenrelix.wldc.dao.WareDao;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashNewActivityTest {
    /**
     * Read by the tests to check what the launches stored.
     */
    private final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    private ApiServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void savedLoginSyncsWaresAndOpensMain() throws Exception {
        saveLogin("13800000001");
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Three wares are stored and common ware w1 carries the description 去根.
        assertEquals(3, new WareDao(RuntimeEnvironment.getApplication()).searchAll().size());
        assertEquals("去根", new CommonWareDao(RuntimeEnvironment.getApplication()).searchByWareId("w1").getDescription());
        assertEquals("s1", settings.getString("SupplierId", ""));
        assertNull(server.queries.get("/api/user/login2"));
    }

    @Test
    public void savedWeChatLoginOpensMain() {
        settings.edit().putBoolean("Login_IsLogin", true).putString("Login_WxUnionId", "wx-u1").commit();
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutLoginOpensLogin() {
        SplashNewActivity activity = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without a login the skip label is never shown.
        assertEquals(View.GONE, activity.mTvCancel.getVisibility());
    }

    @Test
    public void severalApprovedSuppliersAreOfferedAndThePickedOneIsUsed() {
        saveLogin("13800000003");
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog offers two suppliers, and since back does not close it, picking item 1 is
        // what selects s2.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("s2", settings.getString("SupplierId", ""));
    }

    @Test
    public void noApprovedSupplierToastsAndOpensLogin() {
        saveLogin("13800000004");
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The toast is shown on the way to LoginActivity.
        assertEquals("帐号审核中，请稍后再试或联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipGoesOnAtOnce() {
        saveLogin("13800000001");
        SplashNewActivity activity = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        // The skip label becomes visible only some time after launch, hence the wait, and its text
        // ends in " 跳过".
        waitFor(() -> activity.mTvCancel.isShown());
        assertTrue(activity.mTvCancel.getText().toString().endsWith(" 跳过"));
        activity.mTvCancel.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first launch saves the supplier's splash; the next one shows it and its banner. */
    @Test
    public void savedSplashIsShownAndDetailOpensItsBanner() {
        saveLogin("13800000001");
        SplashNewActivity first = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        // The first launch shows a 160-pixel-high image, while the second shows the 100-pixel one
        // saved from the first, so the heights tell the two images apart.
        assertEquals(160, ((BitmapDrawable) first.mIvBg.getDrawable()).getBitmap().getHeight());
        // Waiting for the saved path to be a file makes sure the first launch's download has
        // finished before the second launch reads it.
        waitFor(() -> new File(settings.getString("DefaultSupplierSplash", "")).isFile());
        // Takes the first launch's MainActivity intent so the next nextStarted sees what the
        // second launch starts.
        nextStarted();

        SplashNewActivity next = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
        assertEquals(100, ((BitmapDrawable) next.mIvBg.getDrawable()).getBitmap().getHeight());
        // The detail link appears only later and opens BannerActivity with the saved banner URL.
        waitFor(() -> next.mTvDetail.isShown());
        next.mTvDetail.performClick();
        Intent banner = nextStarted();
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://app.example:8080/files/banner.html", banner.getStringExtra("BannerUrl"));
    }
}
