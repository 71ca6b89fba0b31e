/*
 * Reads the column layout of one named table and returns it as a seven-column table under the key
 * main_data. execute picks a path by the resource's runtime type. A DBResource goes through a
 * connection, statement and result, while a DrsumConnectionResource reads the schema from its
 * connection wrapper. Both paths emit one row per table column in the same order, all as strings:
 * unique flag, column name, native type, nullable flag, precision, scale and JDBC type code. The
 * table name comes from the TABLE_NAME setting declared by GetTableStructureOperationFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumTypeConverter;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public class GetTableStructureOperation implements Operation {
  private final Resource resource;
  private final OperationConfiguration conf;
  /**
   * Supplies the statement fetch size and the optional query timeout, both applied on the database
   * path before the structure is retrieved.
   */
  private final DBUtilAdapterProperties adapterProps;

  public GetTableStructureOperation(
      Resource resource, OperationConfiguration conf, DBUtilAdapterProperties adapterProps) {
    this.resource = resource;
    this.conf = conf;
    this.adapterProps = adapterProps;
  }

  @Override
  public Map execute(Map inputData) throws Exception {
    if (resource instanceof DBResource) {
      return executeByDBResource();
    } else if (resource instanceof DrsumConnectionResource) {
      return executeByDrSumResource();
    }
    // Any other resource type fails here; the resource's toString is appended directly after the
    // message, with no separator.
    throw new IllegalStateException(
        "Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
  }
  
  /**
   * Connection, statement and result are each opened inside their own try, so each finally closes
   * its object even when a later step throws. They close in reverse order: result, then statement,
   * then connection.
   */
  private Map executeByDBResource() throws Exception {
    DBConnection conn = null;
    try {
      conn = ((DBResource) resource).getConnection();
      DBStatement statement = null;
      try {
        statement = conn.createStatement();
        statement.setFetchSize(adapterProps.getStatementFetchSize());
        OptionalInt queryTimeoutSec = adapterProps.getQueryTimeoutSec();
        // The timeout is set only when one is configured; otherwise the statement keeps its own
        // default.
        if (queryTimeoutSec.isPresent()) {
          statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
        }
        DBResult result = null;
        try {
          String tableName = conf.getValue(GetTableStructureOperationFactory.KEY_TABLE_NAME).toString();
          // Unique keys are read before the structure query and may be null, which isUniqueKey
          // treats as no unique columns.
          String[] uniqueKeys = conn.getUniqueKeys(tableName);
          result = statement.retrieveTableStructure(tableName);
          int columnCount = result.getColumnCount();
          // Seven type codes, one for each builder.column call that getResult makes per row; this
          // count and the number of calls must stay equal.
          int[] tableDataTypes = new int[7];
          // 文字列として作成
          Arrays.fill(tableDataTypes, 9);

          TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(tableDataTypes, false);

          Map ret = new HashMap();
          // getResult runs inside the try, so the result is fully read before the finally blocks
          // close it.
          ret.put("main_data", getResult(builder, result, columnCount, uniqueKeys));

          return ret;
        } finally {
          if (result != null) {
            result.close();
            result = null;
          }
        }
      } finally {
        if (statement != null) {
          statement.close();
          statement = null;
        }
      }
    } finally {
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  /**
   * Builds one row per result column. Result positions are 1-based, so loop index i reads position
   * i + 1; for example, columnCount 3 yields rows for positions 1, 2 and 3.
   */
  private Object getResult(TableDataBuilder builder, DBResult result, int columnCount, String[] uniqueKeys) throws Exception {
    builder.startConstruction();
    for (int i = 0; i < columnCount; i++) {
      builder.startRow();
      String name = result.getName(i + 1);
      builder.column(String.valueOf(isUniqueKey(uniqueKeys, name, i)));
      builder.column(name);
      builder.column(result.getNativeType(i + 1)); // カラムタイプ
      String nullableString = result.getNullableString(i + 1);
      // 取得カラム=NOT NULLチェック
      if (!nullableString.equals("1")) {
        builder.column("false");
      } else {
        builder.column("true");
      }
      builder.column(result.getPrecisionString(i + 1));
      builder.column(result.getScaleString(i + 1));
      builder.column(String.valueOf(result.getJDBCType(i + 1)));
      builder.endRow();
    }
    builder.endConstruction();
    return builder.getResult();
  }

  /**
   * A column matches only by exact, case-sensitive equality with one of the unique key names; a
   * null array gives false.
   */
  private boolean isUniqueKey(String[] uniqueKeys, String columnName, int index) {
    if (uniqueKeys == null) {
      return false;
    }
    for (String uniqueKey : uniqueKeys) {
      if (uniqueKey.equals(columnName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The connection wrapper and the column type objects both come from the resource. The column
   * objects let DrSumTypeConverter map each column's type code.
   */
  private Map executeByDrSumResource() throws Exception {
    DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
    DbiConnectionExWrapper conn = drsumResource.getDbiConnectionEx();
    DrSumColumnObject[] columnObjects = drsumResource.getColumnObjects();

    String tableName = conf.getValue(GetTableStructureOperationFactory.KEY_TABLE_NAME).toString();
    DWColumnInfoWrapper[] columns = conn.getSchema(tableName);
    int[] columnTypes = new int[7];
    Arrays.fill(columnTypes, 9);
    TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
    Map ret = new HashMap();
    ret.put("main_data", getResult(builder, columns, columnObjects));
    return ret;
  }

  /**
   * Writes the same seven columns in the same order as the database overload, so consumers see one
   * layout whatever the resource type. The native type and the JDBC type are both derived from the
   * column's type code through DrSumTypeConverter.
   */
  private Object getResult(TableDataBuilder builder, DWColumnInfoWrapper[] columns, DrSumColumnObject[] columnObjects) throws Exception {
    builder.startConstruction();
    for (DWColumnInfoWrapper column : columns) {
      builder.startRow();
      String nativeType =
          DrSumTypeConverter.drsumTypeToNativeTypeString(columnObjects, column.get_m_iType());
      int jdbcType =
          DrSumTypeConverter.drsumTypeToJdbcType(columnObjects, column.get_m_iType());
      builder.column(String.valueOf(column.isUnique()));
      builder.column(column.get_m_sDisplay());
      builder.column(nativeType);
      builder.column(String.valueOf(column.nullable()));
      builder.column(String.valueOf(column.get_m_iPrecision()));
      builder.column(String.valueOf(column.get_m_iScale()));
      builder.column(String.valueOf(jdbcType));
      builder.endRow();
    }
    builder.endConstruction();
    return builder.getResult();
  }

  @Override
  public void destroy() throws Exception {}
}
