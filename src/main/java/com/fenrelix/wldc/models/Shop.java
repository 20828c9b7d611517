/*
 * Shop record with an id and a name; only the id has a getter.
 */
package com.fenrelix.wldc.models;

/**
 * 商户
 */
public class Shop {
    private String shopId;
    private String shopName;

    public String getShopId() {
        return shopId;
    }
}
