/*
 * ORMLite entity for shopping_cart_item: the generated id is the key that update uses, and
 * description is the only field code can change.
 */
package com.fenrelix.wldc.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 购物车商品
 */
@DatabaseTable(tableName = "shopping_cart_item")
public class ShoppingCartItem {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Column name must stay wareID, because ShoppingCartItemDao queries it by that exact string.
     */
    @DatabaseField
    private String wareID;
    @DatabaseField
    private String description;

    public String getWareID() {
        return wareID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
