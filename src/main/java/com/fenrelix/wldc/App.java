/*
 * Holds process-wide state in static fields: the application context captured when the process
 * starts, plus the logged-in user, shop, chosen supplier, supplier list and a ware-sync flag that
 * other code sets.
 */
package com.fenrelix.wldc;

import android.app.Application;
import android.content.Context;

import com.fenrelix.wldc.models.Shop;
import com.fenrelix.wldc.models.Supplier;
import com.fenrelix.wldc.models.User;

import java.util.List;

/**
 * 全局变量：当前登录的用户、商户和配送商
 */
public class App extends Application {
    /**
     * Assigned in onCreate, so getContext returns null before the Application is created;
     * ToastUtils, NetworkCheckUtils and DownloadSplashThread all read it.
     */
    private static Context context;
    private static User user;
    private static Shop shop;
    private static Supplier supplier;
    private static List<Supplier> supplierList;
    private static boolean hasSyncedWares;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a static field
        // keeps no activity alive.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User user) {
        App.user = user;
    }

    public static Shop getShop() {
        return shop;
    }

    public static void setShop(Shop shop) {
        App.shop = shop;
    }

    public static Supplier getSupplier() {
        return supplier;
    }

    public static void setSupplier(Supplier supplier) {
        App.supplier = supplier;
    }

    public static void setSupplierList(List<Supplier> supplierList) {
        App.supplierList = supplierList;
    }

    public static void setHasSyncedWares(boolean hasSyncedWares) {
        App.hasSyncedWares = hasSyncedWares;
    }
}
