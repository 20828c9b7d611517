/*
 * ORMLite entity for the ware table: a generated row id plus the ware id, its type id and its
 * name. It has no getters or setters, so ORMLite reads and writes the fields directly.
 */
package com.fenrelix.wldc.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品
 */
@DatabaseTable(tableName = "ware")
public class Ware {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String wareId;
    @DatabaseField
    private String wareTypeId;
    @DatabaseField
    private String wareName;
}
