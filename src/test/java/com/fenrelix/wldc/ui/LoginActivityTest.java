/*
 * Exercises the login screen: the field checks behind both buttons, a wrong password, a correct
 * login that saves credentials and starts SplashActivity, which is then built from that intent to
 * reach MainActivity, and registration that hands the typed account to AccountCreateActivity.
 */
package com.fenrelix.wldc.ui;

import static com.fenrelix.wldc.TestEnv.nextStarted;
import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.user;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenrelix.wldc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        server();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * An empty string is still set, so a field typed into earlier is cleared rather than kept.
     */
    private void type(String mobile, String password) {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void emptyFieldsToast() {
        // With both fields empty the mobile is reported first.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type("13800000001", "");
        // The register button runs the same checks, and with the mobile filled the password check
        // is the one that fires.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordToastsErrmsg() {
        type("13800000001", "654321");
        activity.findViewById(R.id.btn_login).performClick();
        // The server's error message arrives as a toast only after the request answers, and the
        // login screen stays open.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void rightPasswordIsSavedAndTheSplashReachesMain() {
        type("13800000001", "123456");
        activity.findViewById(R.id.btn_login).performClick();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertTrue(settings.getBoolean("Login_IsLogin", false));
        // The saved password equals the one on the user record, not necessarily the typed
        // "123456".
        assertEquals(user("13800000001").get("password").getAsString(), settings.getString("Login_Password", ""));
        // No query to /api/user/login2 is recorded during this login.
        assertNull(server().queries.get("/api/user/login2"));

        // The splash is built from the very intent the login started, carrying whatever extras it
        // set.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerOpensAccountCreateWithTheAccount() {
        type("13900000001", "secret");
        activity.findViewById(R.id.btn_register).performClick();
        Intent create = nextStarted();
        assertEquals(AccountCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("13900000001", create.getStringExtra("mobile"));
        assertEquals("secret", create.getStringExtra("password"));
    }
}
