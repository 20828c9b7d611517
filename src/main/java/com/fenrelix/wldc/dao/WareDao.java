/*
 * Gives access to the ware table: insert rows one at a time, read every row, or empty the table.
 */
package com.fenrelix.wldc.dao;

import android.content.Context;

import com.fenrelix.wldc.models.Ware;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class WareDao {
    private Dao<Ware, Integer> dao;

    public WareDao(Context context) throws SQLException {
        dao = DatabaseHelper.getHelper(context).getDao(Ware.class);
    }

    public void create(Ware ware) throws SQLException {
        dao.create(ware);
    }

    public List<Ware> searchAll() throws SQLException {
        return dao.queryForAll();
    }

    public void clearWare() throws SQLException {
        // No where clause, so every ware row is deleted.
        dao.deleteBuilder().delete();
    }
}
