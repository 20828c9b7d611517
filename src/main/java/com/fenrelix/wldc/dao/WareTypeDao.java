/*
 * Inserts ware type rows one at a time and empties the ware_type table; it offers no query.
 */
package com.fenrelix.wldc.dao;

import android.content.Context;

import com.fenrelix.wldc.models.WareType;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class WareTypeDao {
    private Dao<WareType, Integer> dao;

    public WareTypeDao(Context context) throws SQLException {
        dao = DatabaseHelper.getHelper(context).getDao(WareType.class);
    }

    public void create(WareType wareType) throws SQLException {
        dao.create(wareType);
    }

    public void clearWareType() throws SQLException {
        // The builder has no condition, so all rows go.
        dao.deleteBuilder().delete();
    }
}
