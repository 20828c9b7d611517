/*
 * Reads and writes cart rows in the shopping_cart_item table; lookups and deletes go by the wareID
 * column, while update matches the generated row id.
 */
package com.fenrelix.wldc.dao;

import android.content.Context;

import com.fenrelix.wldc.models.ShoppingCartItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

public class ShoppingCartItemDao {
    private Dao<ShoppingCartItem, Integer> dao;

    public ShoppingCartItemDao(Context context) throws SQLException {
        dao = DatabaseHelper.getHelper(context).getDao(ShoppingCartItem.class);
    }

    public void create(ShoppingCartItem item) throws SQLException {
        dao.create(item);
    }

    public void update(ShoppingCartItem item) throws SQLException {
        // The row is matched by its generated id, so the item must come from a query or an earlier
        // create.
        dao.update(item);
    }

    /**
     * 按商品ID查找购物车商品
     */
    public ShoppingCartItem searchByWareID(String wareID) throws SQLException {
        // Returns the first matching row, or null when that ware is not in the cart.
        return dao.queryBuilder().where().eq("wareID", new SelectArg(wareID)).queryForFirst();
    }

    public List<ShoppingCartItem> searchAll() throws SQLException {
        return dao.queryForAll();
    }

    public void deleteByWareID(String wareID) throws SQLException {
        DeleteBuilder<ShoppingCartItem, Integer> builder = dao.deleteBuilder();
        // Removes every row with that ware id, not only the first.
        builder.where().eq("wareID", new SelectArg(wareID));
        builder.delete();
    }

    public void clearShoppingCartItem() throws SQLException {
        // A delete builder with no where clause empties the whole table.
        dao.deleteBuilder().delete();
    }
}
