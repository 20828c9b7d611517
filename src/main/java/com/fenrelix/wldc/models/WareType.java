/*
 * ORMLite entity for ware_type: generated row id, type id and type name, stored by ORMLite through
 * the private fields.
 */
package com.fenrelix.wldc.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品分类
 */
@DatabaseTable(tableName = "ware_type")
public class WareType {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String wareTypeId;
    @DatabaseField
    private String wareTypeName;
}
