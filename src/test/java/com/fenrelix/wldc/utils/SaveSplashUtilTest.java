/*
 * Checks that SaveSplashUtil keeps the default splash and the supplier splash under separate
 * settings keys, and replaces either only when the new update time is strictly later than the
 * saved one.
 */
package com.fenrelix.wldc.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrelix.wldc.models.DefaultSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveSplashUtilTest {
    // Urls the stand-in server does not have, so the download threads store nothing over them.
    private static final String URL = "http://app.example:8080/files/none-";

    /**
     * Read to check which splash and banner were stored.
     */
    private final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);

    /**
     * Builds a splash whose splashUrl is URL plus name, whose bannerUrl is "b-" plus name and
     * whose update time is time.
     */
    private static DefaultSplash splash(String name, long time) {
        return GSONUtils.getObjectFromJson("{\"splashUrl\":\"" + URL + name
                + "\",\"bannerUrl\":\"b-" + name + "\",\"splashUpdateTime\":" + time + "}", DefaultSplash.class);
    }

    @Test
    public void onlyANewerSplashReplacesTheSavedOne() {
        SaveSplashUtil.saveDefaultSplash(splash("a", 100));
        // Time 50 is older and 100 equals the saved time, so neither replaces "a".
        SaveSplashUtil.saveDefaultSplash(splash("old", 50));
        SaveSplashUtil.saveDefaultSplash(splash("same", 100));
        assertEquals(URL + "a", settings.getString("DefaultSplash", ""));
        assertEquals("b-a", settings.getString("DefaultBanner", ""));
        // Time 200 is later, so both the URL and the update time are replaced.
        SaveSplashUtil.saveDefaultSplash(splash("b", 200));
        assertEquals(URL + "b", settings.getString("DefaultSplash", ""));
        assertEquals(200, settings.getLong("DefaultUpdateTime", 0));
    }

    @Test
    public void supplierSplashIsKeptApartByTheSameRule() {
        // The default splash's time 300 does not block a supplier splash with time 100, since each
        // has its own time.
        SaveSplashUtil.saveDefaultSplash(splash("a", 300));
        SaveSplashUtil.saveDefaultSupplierSplash(URL + "s", "b-s", 100);
        // 99 is older than the saved 100, so "s" is kept.
        SaveSplashUtil.saveDefaultSupplierSplash(URL + "old", "b-old", 99);
        assertEquals(URL + "s", settings.getString("DefaultSupplierSplash", ""));
        assertEquals("b-s", settings.getString("DefaultSupplierBanner", ""));
        // Saving supplier splashes leaves the default splash untouched.
        assertEquals(URL + "a", settings.getString("DefaultSplash", ""));
    }
}
