/*
 * Account record that LoginActivity parses from the login response: user id, shop id, real name,
 * mobile, password and wxUnionId, all read through getters.
 */
package com.fenrelix.wldc.models;

/**
 * 用户；password 为服务器返回的加密密码
 */
public class User {
    private String id;
    private String shopId;
    private String realName;
    private String mobile;
    private String password;
    private String wxUnionId;

    public String getId() {
        return id;
    }

    public String getShopId() {
        return shopId;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }
}
