/*
 * Builds and runs a CREATE TABLE statement from the rows of the configuration's TYPE_TABLE and the
 * matching column objects. run pairs row i with columnObjs[i] and copies nullable, precision and
 * scale from table columns 3, 4 and 5 onto that object, after passing precision and scale through
 * type-based converters. getCreateSQL then joins each column's name, native type, optional
 * precision clause and null constraint into one statement. run logs that statement at debug level
 * and executes it through the connection wrapper.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定された条件に従って自動的にテーブルを作成します。
 *
 */
public class DrSumCreateTableIfNotExists {
    /**
     * 指定された接続を使って自動的にテーブルを作成します。
     *
     * @param conn
     *            Connectionオブジェクト
     * @param conf
     *            OperationConfigurationオブジェクト
     * @param context
     *            OperationContext
     * @param columnObjs
     *            ColumnObjectsの配列
     * @param tablename
     *            テーブル名称
     * @param resource
     *            DrsumConnectionResourceオブジェクト
     * @throws Exception
     *             検出された例外
     */
    public void run(DbiConnectionExWrapper conn, OperationConfiguration conf, OperationContext context,
            ColumnObject[] columnObjs, String tablename, DrsumConnectionResource resource) throws Exception {
        // The TYPE_TABLE row count drives the loop, so columnObjs needs at least that many
        // entries, each a DrSumColumnObject; otherwise indexing or the cast fails.
        Configuration.Table schemaTable = conf.getTable("TYPE_TABLE");
        int rowCount = schemaTable.getRowCount();

        List<DrSumColumnObject> drSumColList = new ArrayList<DrSumColumnObject>();
        for (int i = 0; i < rowCount; i++) {
            DrSumColumnObject drSumCols = (DrSumColumnObject) columnObjs[i];
            String nullable = schemaTable.getValue(i, 3).toString();
            if (nullable == null || "".equals(nullable)) {
                nullable = "false";
            }
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE" sets
            // nullable and "yes" or "1" leave it false.
            drSumCols.setNullable(Boolean.parseBoolean(nullable));

            // Precisionの取得
            String precision = schemaTable.getValue(i, 4).toString();
            // The resource's converter is chosen by the column's JDBC type passed as a string, and
            // it may rewrite the raw precision text before it is parsed.
            precision = resource.getConvertPrecisionForCreateAction().run(String.valueOf(drSumCols.getJdbcType()),
                    precision);

            // An empty converted precision means 0; any other non-numeric text makes
            // Integer.parseInt throw NumberFormatException and stops the whole run.
            if ("".equals(precision)) {
                drSumCols.setPrecision(0);
            } else {
                drSumCols.setPrecision(Integer.parseInt(precision));
            }

            // Scaleの取得
            String scale = schemaTable.getValue(i, 5).toString();
            scale = DrsumUtil.convertEnableScale(String.valueOf(drSumCols.getJdbcType()), scale);
            // An empty converted scale skips setScale, so the object keeps its earlier scale,
            // which is 0 on a fresh object.
            if (!"".equals(scale)) {
                drSumCols.setScale(Integer.parseInt(scale));
            }

            drSumColList.add(drSumCols);
        }

        // 生成SQLを取得する
        String createSQL = this.getCreateSQL(tablename, drSumColList.toArray(new DrSumColumnObject[0]), resource);

        try {
            // テーブル生成
            context.log().debug("Create Table :[" + createSQL + "]");
            conn.executeLicenseUse(createSQL);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * テーブル作成用SQLを取得します。
     * @param tablename テーブル名称
     * @param drSumCols ColumnObjectオブジェクト
     * @param resource  DrsumConnectionResourceオブジェクト
     * @return SQL文
     */
    private String getCreateSQL(String tablename, DrSumColumnObject[] drSumCols, DrsumConnectionResource resource) {
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("CREATE TABLE ").append(tablename).append(" (");
        int columnCount = 0;
        int length = drSumCols.length;
        for (DrSumColumnObject col : drSumCols) {
            // Precision support is checked against drsumType here, while run chose its converters
            // from getJdbcType.
            int drsumType = col.getDrsumType();
            String name = col.getColumnName();
            String type = col.getNativeType();
            boolean primary = col.isKey();
            boolean nullable = col.isNullable();
            int precision = col.getPrecision();
            int scale = col.getScale();

            queryBuilder.append(name);
            queryBuilder.append(" ").append(type);

            // 精度のあるデータ型の場合
            if (resource.getIsPrecisionEnabledType().run(drsumType)) {
                resource.getAddEnablePrecision().run(queryBuilder, drsumType, precision, scale);
            }

            queryBuilder.append(" ");
            // A key column becomes NOT NULL UNIQUE even when its nullable flag is true, because
            // the key test comes first.
            if (primary) {
                queryBuilder.append("NOT NULL UNIQUE");
            } else if (nullable) {
                queryBuilder.append("NULL");
            } else {
                queryBuilder.append("NOT NULL");
            }

            // The counter picks the separator: with 2 columns the first gets "," and the last gets
            // ")", giving e.g. "CREATE TABLE T (ID INTEGER NOT NULL UNIQUE,NAME VARCHAR NULL)".
            if (++columnCount < length) {
                queryBuilder.append(",");
            } else {
                queryBuilder.append(")");
            }
        }
        return queryBuilder.toString();
    }

}
