/*
 * Read-only holder of a splash image URL, a banner URL and the splash update time; the class
 * itself never assigns the fields.
 */
package com.fenrelix.wldc.models;

/**
 * 默认闪屏
 */
public class DefaultSplash {
    private String splashUrl;
    private String bannerUrl;
    private long splashUpdateTime;

    public String getSplashUrl() {
        return splashUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public long getSplashUpdateTime() {
        return splashUpdateTime;
    }
}
