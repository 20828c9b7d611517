/*
 * Opens the local SQLite database through ORMLite and, when the database is first created, creates
 * tables for wares, ware types, common wares and cart items. Each DAO class gets its ORMLite DAO
 * from the one shared helper returned by getHelper.
 */
package com.fenrelix.wldc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrelix.wldc.models.CommonWare;
import com.fenrelix.wldc.models.ShoppingCartItem;
import com.fenrelix.wldc.models.Ware;
import com.fenrelix.wldc.models.WareType;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库：商品、商品分类、常用商品、购物车
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "wldc.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * One helper per process, so every DAO shares the same connection source.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot each build a helper; only the application context is
     * kept, so no activity is held by the singleton.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Ware.class);
            TableUtils.createTable(connectionSource, WareType.class);
            TableUtils.createTable(connectionSource, CommonWare.class);
            TableUtils.createTable(connectionSource, ShoppingCartItem.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked exception, so it is wrapped; the failure then
            // stops the database from being opened.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
