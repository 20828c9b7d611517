/*
 * Supplier record with its partnership state toward the shop and its splash and banner image
 * settings; every field has a getter and none a setter.
 */
package com.fenrelix.wldc.models;

/**
 * 配送商及其与商户的合作状态
 */
public class Supplier {
    private String supplierId;
    private String supplierName;
    private int corpStatus;         //1 合作，2 暂停，3 中止
    /**
     * Kept as text, so checks must compare against the exact status strings.
     */
    private String auditStatus;     //未审核、已审核、已拒绝
    private int defaultFlag;        //1 默认配送商
    /**
     * Same three image fields as DefaultSplash: splash URL, banner URL and update time.
     */
    private String splashUrl;
    private String bannerUrl;
    private long splashUpdateTime;

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public int getCorpStatus() {
        return corpStatus;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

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
