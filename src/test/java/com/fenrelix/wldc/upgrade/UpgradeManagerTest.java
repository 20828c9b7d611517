/*
 * Tests the update offer shown while SplashNewActivity launches: setUp raises versionCode in the
 * server's version data to 2, which makes the launch show an offer dialog. An optional update can
 * be put off with the negative button, after which the launch goes on to LoginActivity, while a
 * mandatory one hides that button and its positive button downloads the package and starts an
 * install view intent.
 */
package com.fenrelix.wldc.upgrade;

import static com.fenrelix.wldc.TestEnv.nextStarted;
import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenrelix.wldc.ui.LoginActivity;
import com.fenrelix.wldc.ui.SplashNewActivity;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private JsonObject version;

    @Before
    public void setUp() {
        // The version entry is edited in place on the object returned by data(), and each test
        // builds on this change.
        version = server().data().getAsJsonObject("version");
        version.addProperty("versionCode", 2);
    }

    /**
     * With no saved login the first dialog after launch is the update offer.
     */
    private AlertDialog launchAndAwaitTheOffer() {
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void laterOnAnOptionalUpdateGoesOn() {
        AlertDialog dialog = launchAndAwaitTheOffer();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Putting the update off lets the launch carry on, and without a login it reaches
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMustUpdateOffersNoLaterAndInstallsTheDownload() {
        version.addProperty("mustUpgrade", true);
        AlertDialog dialog = launchAndAwaitTheOffer();
        // mustUpgrade hides the negative button, so there is no way to put the update off.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data points to the downloaded file, which must hold bytes.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
