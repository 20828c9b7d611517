/*
 * ORMLite entity for the common_ware table; the id is generated on insert, and wareId is the
 * column CommonWareDao searches by.
 */
package com.fenrelix.wldc.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 常用商品
 */
@DatabaseTable(tableName = "common_ware")
public class CommonWare {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String wareId;
    @DatabaseField
    private String description;

    public String getDescription() {
        return description;
    }
}
