/*
 * Converts lists of column types given in configuration into JDBC type codes and returns them as a
 * single-row table under main_data. NATIVE_TYPE and JDBC_TYPE are comma-separated lists, and
 * execute chooses a path by resource type. For a DBResource, each native type is paired by
 * position with a JDBC type, turned into a display name, and looked up against the connection's
 * column objects. For a DrsumConnectionResource, the JDBC codes are parsed and written back
 * unchanged, and NATIVE_TYPE is not read.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Native2JDBCTypeOperation implements Operation {
  private final Resource resource;
  private final OperationConfiguration conf;

  public Native2JDBCTypeOperation(Resource resource, OperationConfiguration conf) {
    this.resource = resource;
    this.conf = conf;
  }

  /**
   * StringTokenizer drops empty tokens but keeps spaces around them. For example, "a,,b" gives [a,
   * b], " b" keeps its leading space, and an empty string gives an empty array.
   */
  private String[] createNativeTypeArray(String nativeTypeStrings) {
    StringTokenizer st = new StringTokenizer(nativeTypeStrings, ",");
    List<String> nativeTypeList = new ArrayList<String>();
    while (st.hasMoreTokens()) {
      nativeTypeList.add(st.nextToken());
    }
    return nativeTypeList.toArray(new String[0]);
  }

  /**
   * Same splitting rules as createNativeTypeArray. The tokens are later passed to
   * Integer.parseInt, so a token such as " 12" from "4, 12" fails to parse.
   */
  private String[] createJDBCTypeArray(String jdbcTypeStrings) {
    StringTokenizer st = new StringTokenizer(jdbcTypeStrings, ",");
    List<String> jdbcTypeList = new ArrayList<String>();
    while (st.hasMoreTokens()) {
      jdbcTypeList.add(st.nextToken());
    }
    return jdbcTypeList.toArray(new String[0]);
  }

  @Override
  public Map execute(Map inputData) throws Exception {
    if (resource instanceof DBResource) {
      return executeByDBResource();
    } else if (resource instanceof DrsumConnectionResource) {
      return executeByDrSumResource();
    }
    throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
  }
  
  private Map executeByDBResource() throws Exception {
    DBConnection conn = null;
    try {
      conn = ((DBResource)resource).getConnection();
      // TypeConverter needs the connection's column objects to map each display name, and they are
      // read before the finally closes the connection.
      ColumnObject columnObjects[] = conn.getColumnObjects();
      String nativeTypeStrings = conf.getValue(Native2JDBCTypeOperationFactory.KEY_NATIVE_TYPE).toString();
      String jdbcTypeStrings = conf.getValue(Native2JDBCTypeOperationFactory.KEY_JDBC_TYPE).toString();
      String[] nativeTypeArray = createNativeTypeArray(nativeTypeStrings);
      String[] jdbcTypeArray = createJDBCTypeArray(jdbcTypeStrings);
      // One output column per native type, all with the same type code; the row that getResult
      // builds must have this many entries.
      int[] columnTypes = nativeTypeArray == null ? new int[0] : new int[nativeTypeArray.length];
      Arrays.fill(columnTypes, 2);
      TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
      Map ret = new HashMap();
      ret.put("main_data", getResult(builder, columnObjects, nativeTypeArray, jdbcTypeArray));
      return ret;
    } finally {
      if (conn != null) {
        conn.close();
        conn = null;
      }
    }
  }

  private Map executeByDrSumResource() throws Exception {
    String jdbcTypeStrings = conf.getValue(Native2JDBCTypeOperationFactory.KEY_JDBC_TYPE).toString();
    String[] jdbcTypeArray = createJDBCTypeArray(jdbcTypeStrings);
    // On this path the output width follows the JDBC list instead, since that is the only list
    // written.
    int[] columnTypes = jdbcTypeArray == null ? new int[0] : new int[jdbcTypeArray.length];
    Arrays.fill(columnTypes, 2);
    TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
    Map ret = new HashMap();
    ret.put("main_data", getResult(builder, jdbcTypeArray));
    return ret;
  }

  /**
   * Pairs the native type at each position with the JDBC type at the same position. The JDBC list
   * therefore needs at least as many entries as the native list, and any extra JDBC entries are
   * ignored. For example, NATIVE_TYPE "VARCHAR,INT" with JDBC_TYPE "12,4" yields one row of two
   * converted values.
   */
  private Object getResult(TableDataBuilder builder, ColumnObject[] columns, String[] nativeTypeArray, String[] jdbcTypeArray) throws Exception {
    builder.startConstruction();
    builder.startRow();
    int index = 0;
    for (String nativeType : nativeTypeArray) {
      String dispType = DBAdapterUtility.createDisplayName(
          nativeType, Integer.parseInt(jdbcTypeArray[index]));
      builder.column(TypeConverter.toJDBCType(columns, dispType));
      index++;
    }
    builder.endRow();
    builder.endConstruction();
    return builder.getResult();
  }

  /**
   * Writes each JDBC code as parsed, one column per entry in a single row; a non-numeric token
   * throws NumberFormatException.
   */
  private Object getResult(TableDataBuilder builder, String[] jdbcTypeArray) throws Exception {
    builder.startConstruction();
    builder.startRow();
    int index = 0;
    for (String jdbcType : jdbcTypeArray) {
      builder.column(Integer.parseInt(jdbcType));
      index++;
    }
    builder.endRow();
    builder.endConstruction();
    return builder.getResult();
  }

  @Override
  public void destroy() throws Exception {}
}
