/*
 * Wraps the ORMLite DAO for the common_ware table: insert one row, look up a row by its wareId
 * column, or delete every row.
 */
package com.fenrelix.wldc.dao;

import android.content.Context;

import com.fenrelix.wldc.models.CommonWare;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

public class CommonWareDao {
    private Dao<CommonWare, Integer> dao;

    public CommonWareDao(Context context) throws SQLException {
        dao = DatabaseHelper.getHelper(context).getDao(CommonWare.class);
    }

    public void create(CommonWare commonWare) throws SQLException {
        dao.create(commonWare);
    }

    public CommonWare searchByWareId(String wareId) throws SQLException {
        // SelectArg binds the id as a query parameter instead of placing it in the SQL text; the
        // first match is returned, or null when none match.
        return dao.queryBuilder().where().eq("wareId", new SelectArg(wareId)).queryForFirst();
    }

    public void clearCommonWare() throws SQLException {
        dao.deleteBuilder().delete();
    }
}
