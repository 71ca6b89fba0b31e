/*
 * Extends ColumnObject with a column name, a DrSum type code, a nullable flag and a scale, all
 * held as plain mutable fields behind getters and setters. DrSumCreateTableIfNotExists sets
 * nullable and scale on these objects and then reads every field when it builds its CREATE TABLE
 * statement.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;

/**
 * データ型を追加した処理用のカラムオブジェクトです。
 *
 */
public class DrSumColumnObject extends ColumnObject {

    private String columnName;
    private int drsumType;
    private boolean nullable;
    /**
     * Stays 0 until setScale is called; the table builder skips setScale when the converted scale
     * is empty.
     */
    private int scale;

    public void setColumnName(String cn) {
        columnName = cn;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getDrsumType() {
        return drsumType;
    }

    public void setDrsumType(int jdbcType) {
        this.drsumType = jdbcType;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return this.scale;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only drsumType is added to the parent's text; columnName, nullable and scale are left
        // out.
        sb.append(super.toString());
        sb.append(" drsumType=").append(this.drsumType);
        return sb.toString();
    }
}
