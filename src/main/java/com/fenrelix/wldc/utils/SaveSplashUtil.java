/*
 * Keeps the latest default splash and banner URLs in the private "settings" preferences, with one
 * key set for the shop default and one for the supplier default. A save is accepted only when no
 * splash URL is stored or the new update time is later: stored 100 with new 120 overwrites, while
 * new 100 is ignored. Accepted saves commit synchronously and then start a DownloadSplashThread
 * with the splash URL and its key name.
 */
package com.fenrelix.wldc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrelix.wldc.App;
import com.fenrelix.wldc.models.DefaultSplash;

public class SaveSplashUtil {
    public static void saveDefaultSplash(DefaultSplash splash) {
        SharedPreferences settings = App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String defaultSplash = settings.getString("DefaultSplash", "");
        long defaultUpdateTime = settings.getLong("DefaultUpdateTime", 0);
        SharedPreferences.Editor editor = settings.edit();
        if (defaultSplash.isEmpty() || defaultUpdateTime < splash.getSplashUpdateTime()) {
            editor.putString("DefaultSplash", splash.getSplashUrl());
            editor.putString("DefaultBanner", splash.getBannerUrl());
            editor.putLong("DefaultUpdateTime", splash.getSplashUpdateTime());
            editor.commit();
            DownloadSplashThread task = new DownloadSplashThread(splash.getSplashUrl(), "DefaultSplash");
            task.start();
        }
    }

    /**
     * Same rule as saveDefaultSplash under the Supplier keys, taking plain values instead of a
     * DefaultSplash.
     */
    public static void saveDefaultSupplierSplash(String splashUrl, String bannerUrl, long updateTime) {
        SharedPreferences settings = App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        String defaultSplash = settings.getString("DefaultSupplierSplash", "");
        long defaultUpdateTime = settings.getLong("DefaultSupplierUpdateTime", 0);
        SharedPreferences.Editor editor = settings.edit();
        if (defaultSplash.isEmpty() || defaultUpdateTime < updateTime) {
            editor.putString("DefaultSupplierSplash", splashUrl);
            editor.putString("DefaultSupplierBanner", bannerUrl);
            editor.putLong("DefaultSupplierUpdateTime", updateTime);
            editor.commit();
            DownloadSplashThread task = new DownloadSplashThread(splashUrl, "DefaultSupplierSplash");
            task.start();
        }
    }
}
