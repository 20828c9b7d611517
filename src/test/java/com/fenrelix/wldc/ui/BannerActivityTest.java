/*
 * Checks that the banner screen loads the URL from its BannerUrl extra into its WebView, and that
 * leaving by the back key or by the up button finishes it and starts MainActivity.
 */
package com.fenrelix.wldc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {
    private static final String URL = "http://app.example:8080/files/banner.html";

    private BannerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class).putExtra("BannerUrl", URL);
        return Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
    }

    /**
     * Reads the next started activity from the application's shadow, so each call takes that
     * intent and cannot see it twice.
     */
    private void assertMainOpened(BannerActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsTheBannerAndBackOpensMain() {
        BannerActivity activity = open();
        assertEquals(URL, shadowOf(activity.mWvBanner).getLastLoadedUrl());
        // onKeyDown is called directly, so only the activity's own key handling runs, not any
        // dispatch through the window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertMainOpened(activity);
    }

    @Test
    public void upOpensMain() {
        BannerActivity activity = open();
        // android.R.id.home is the item id the up arrow sends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertMainOpened(activity);
    }
}
