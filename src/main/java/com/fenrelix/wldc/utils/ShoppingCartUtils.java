/*
 * Static wrappers around ShoppingCartItemDao that open a new DAO on each call and turn a
 * SQLException into a printed trace plus null or false. Cart items are keyed by ware ID. addSCItem
 * fills a missing description from the common-ware table, and refreshSCCount pushes the current
 * item count to MainActivity.
 */
package com.fenrelix.wldc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenrelix.wldc.dao.CommonWareDao;
import com.fenrelix.wldc.dao.ShoppingCartItemDao;
import com.fenrelix.wldc.models.CommonWare;
import com.fenrelix.wldc.models.ShoppingCartItem;
import com.fenrelix.wldc.ui.MainActivity;

import java.sql.SQLException;
import java.util.List;

public class ShoppingCartUtils {
    public static ShoppingCartItem getSCItemByWareID(Context context, String wareID) {
        ShoppingCartItem scItem = null;
        try {
            ShoppingCartItemDao mShoppingCartItemDao = new ShoppingCartItemDao(context);
            scItem = mShoppingCartItemDao.searchByWareID(wareID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scItem;

    }

    /**
     * Returns true both when the item is stored and when an item with the same ware ID already
     * exists, in which case nothing is written. It returns false only on SQLException.
     */
    public static boolean addSCItem(Context context, ShoppingCartItem scItem) {
        boolean success = false;
        try {
            ShoppingCartItemDao mShoppingCartItemDao = new ShoppingCartItemDao(context);
            // An empty description is replaced by the matching common ware's text, or by "" if
            // none is found.
            if (TextUtils.isEmpty(scItem.getDescription())) {
                String description = getDescriptionByWareIdInCommonWares(context, scItem.getWareID());
                scItem.setDescription(description);
            }
            ShoppingCartItem item = mShoppingCartItemDao.searchByWareID(scItem.getWareID());
            if (item == null) {
                mShoppingCartItemDao.create(scItem);
            }
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns true whenever update does not throw; whether a row matched is not checked.
     */
    public static boolean updateSCItem(Context context, ShoppingCartItem scItem) {
        boolean success = false;
        try {
            ShoppingCartItemDao mShoppingCartItemDao = new ShoppingCartItemDao(context);
            mShoppingCartItemDao.update(scItem);
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean deleteSCItemByWareId(Context context, String wareId) {
        boolean success = false;
        try {
            ShoppingCartItemDao mShoppingCartItemDao = new ShoppingCartItemDao(context);
            mShoppingCartItemDao.deleteByWareID(wareId);
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Gives null rather than an empty list when the query fails.
     */
    public static List<ShoppingCartItem> getAllSCItems(Context context) {
        List<ShoppingCartItem> scItems = null;
        try {
            ShoppingCartItemDao mShoppingCartItemDao = new ShoppingCartItemDao(context);
            scItems = mShoppingCartItemDao.searchAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return scItems;
    }

    public static boolean clearSC(Context context) {
        boolean success = false;
        try {
            ShoppingCartItemDao mShoppingCartItemDao = new ShoppingCartItemDao(context);
            mShoppingCartItemDao.clearShoppingCartItem();
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * A failed query counts as 0. MainActivity.instance is used directly, so it must be set before
     * this runs.
     */
    public static void refreshSCCount(Context context) {
        List<ShoppingCartItem> scItems = getAllSCItems(context);
        int count = 0;
        if(scItems != null){
            count = scItems.size();
        }
        MainActivity.instance.updateCartCount(count);
    }

    /**
     * Returns "" when the ware is missing, its description is empty or the literal text "null", or
     * the query fails; otherwise it returns the stored text.
     */
    public static String getDescriptionByWareIdInCommonWares(Context context, String wareId) {
        String description = "";
        try {
            CommonWareDao commonWareDao = new CommonWareDao(context);
            CommonWare commonWare = commonWareDao.searchByWareId(wareId);
            if (commonWare != null) {
                String desc = commonWare.getDescription();
                if (TextUtils.isEmpty(desc) || desc.equals("null")){
                    description = "";
                }else{
                    description = commonWare.getDescription();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return description;
    }
}
