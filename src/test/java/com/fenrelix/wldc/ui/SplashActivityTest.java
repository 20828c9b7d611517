package com.fenrelix.wldc.ui;

import static com.fenrelix.wldc.TestEnv.nextStarted;
import static com.fenrelix.wldc.TestEnv.saveLogin;
import static com.fenrelix.wldc.TestEnv.server;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenrelix.wldc.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void savedLoginOpensMain() {
        saveLogin("13800000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("s1", App.getSupplier().getSupplierId());
        assertEquals("p1", App.getShop().getShopId());
    }

    @Test
    public void savedWeChatLoginOpensMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("Login_IsLogin", true).putString("Login_WxUnionId", "wx-u1").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("u1", App.getUser_2().getId());
    }

    @Test
    public void noApprovedSupplierOpensLogin() {
        saveLogin("13800000004");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
