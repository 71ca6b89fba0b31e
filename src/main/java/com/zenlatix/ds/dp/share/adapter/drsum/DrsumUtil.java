/*
 * Static helpers shared by the Dr.Sum operations. One turns a definition file name into a URL-safe
 * variant of Base64 and rejects any result containing '|'. Others turn string tables from the
 * configuration into condition fields, summary item names or format column names. A further group
 * builds the configuration widgets: the refresh action, the create-table, drop-table and
 * delete-record checkboxes, the hidden table map and the update-count output. The hidden table map
 * built by createHiddenTableTypeParameter is the same table that isDistributor reads back later.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.net.MalformedURLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DrsumUtil {
  /**
   * These labels are resolved once, when the class loads, through Messages.
   */
  private static final String REFRESH_SCHEMA_LABEL = Messages.getString("RefreshSchemaAction.Label");
  private static final String REFRESH_CONNECTION_LABEL = Messages.getString("RefreshConnectionAction.Label");
  private static final String REFRESH_SCHEMA_DESCRIPTION = Messages.getString("DrsumUtil.2");
  private static final String REFRESH_CONNECTION_DESCRIPTION = Messages.getString("DrsumUtil.3");
  public static final String REFRESH_SCHEMA_ACTION_LABEL = Messages.getString("DrsumUtil.4");
  public static final String REFRESH_CONNECTION_ACTION_LABEL = Messages.getString("DrsumUtil.5");

  /**
   * Returns the label of the refresh-schema action.
   */
  public static String getRefreshSchemaActionLabel() {
    return REFRESH_SCHEMA_ACTION_LABEL;
  }
  /**
   * Both refresh variants use the same shortcut key.
   */
  private static final String REFRESH_SHORTCUT = "H";

  public static final String KEY_CONNECTION = "CONNECTION";

  public static final String KEY_REFRESH = "REFRESH";
  public static final String KEY_DELETE_RECORD = "DELETE_RECORD";
  public static final String KEY_SUPPORT_CREATE_TABLE = "IS_REFRESH";
  public static final String KEY_DROP_TABLE = "DROP_TABLE";
  public static final String KEY_SORT_ENCODE = "SORT_ENCODE";
  public static final String KEY_HIDDEN_TABLE_MAP = "HIDDEN_TABLE_MAP";
  public static final String KEY_HIDDEN_TABLE_NAME = "HIDDEN_TABLE_NAME";
  public static final String KEY_HIDDEN_TABLE_TYPE = "HIDDEN_TABLE_TYPE";

  public static final int VARCHAR_PRECISION_NONE = 0;
  public static final int VARCHAR_PRECISION_MIN = 1;
  public static final int VARCHAR_PRECISION_MAX = 255;
  public static final String VARCHAR_PRECISION_REALMAX = "65535";
  /**
   * Bounds for numeric precision and scale. convertEnableScale enforces the scale range 0 to 31.
   */
  public static final int NUMERIC_PRECISION_MIN = 0;
  public static final int NUMERIC_PRECISION_MAX = 33;
  public static final int NUMERIC_SCALE_MIN = 0;
  public static final int NUMERIC_SCALE_MAX = 31;

  public static final String OUTPUT_KEY_UPDATE_RECORD_COUNT = "update_record_count";

  /**
   * The only refresh types that createRefresh recognises. Any other value leaves the action
   * without a label or description.
   */
  protected static final int REFRESH_TYPE_SCHEMA = 0;
  protected static final int REFRESH_TYPE_CONNECTION = 1;

  /**
   * 定義ファイル名をBase64エンコードし、文字を置き換えて返す。<br>
   * <dl>
   * <dt>置き換えの種類
   * <dd>'=' -> '_'<br>
   * '+' -> '!'<br>
   * '/' -> '|'<br>
   * '|' -> チェックしてエラーとする。
   * </dl>
   *
   * @param defineName エンコードするString
   * @return エンコードした定義ファイル名
   * @throws Exception
   */
  static String chgDefineName(String defineName) throws Exception {
    // The name is handed to the encoder together with the MS932 charset name. Because the encoder
    // maps every '/' to '|', a name whose Base64 form contains '/' is rejected by checkUrlChar
    // with a MalformedURLException.
    EqualReplaceWriter encode64 = new EqualReplaceWriter(defineName, "MS932");
    String encodeDefineVal = encode64.encode();

    checkUrlChar(encodeDefineVal);

    return encodeDefineVal;
  }

  /**
   * テーブル名が分散可能かどうかを判定します。
   *
   * @param resource ドリサムコネクション
   * @param tableName テーブル名
   * @param conf オペレーション設定
   * @return
   */
  static boolean isDistributor(DrsumConnectionResource resource, String tableName,
      OperationConfiguration conf) {
    // A missing hidden table map returns false. Otherwise the rows are scanned in order and the
    // first row whose name matches decides the result. That row's type cell is parsed as an int,
    // so a non-numeric type throws NumberFormatException. A null tableName throws
    // NullPointerException when the first row is compared.
    Configuration.Table tableMap = conf.getTable(KEY_HIDDEN_TABLE_MAP);
    if (tableMap == null) {
      return false;
    }

    int rowCount = tableMap.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      String hiddenTableName = tableMap.getValue(i, KEY_HIDDEN_TABLE_NAME).toString();
      if (tableName.equals(hiddenTableName)) {
        String tableType = tableMap.getValue(i, KEY_HIDDEN_TABLE_TYPE).toString();
        return resource.isDistributor(Integer.parseInt(tableType));
      }
    }
    return false;
  }

  // ----------------------------------------------------------------------------------------------

  /**
   * ConditionField型の配列を返す。
   *
   * @param conditionTable 検索条件の2次元配列
   * @return
   */
  static ConditionField[] getCondition(String[][] conditionTable) throws Exception {
    // A null table gives an empty array. Every row must have at least four cells, in the order
    // name, value, type and isJapanese; a shorter row throws ArrayIndexOutOfBoundsException. For
    // example, the row {"AGE","20","1","0"} becomes ConditionField("AGE","20","1","0").
    int length = 0;
    if (conditionTable != null) {
      length = conditionTable.length;
    }
    ConditionField[] conditionFields = new ConditionField[length];
    for (int i = 0; i < conditionFields.length; i++) {

      String name = conditionTable[i][0];
      String value = conditionTable[i][1];
      String type = conditionTable[i][2];
      String isJapanese = conditionTable[i][3];
      conditionFields[i] = new ConditionField(name, value, type, isJapanese);
    }
    return conditionFields;
  }

  /**
   * 編集・集計アイテムの一時テーブルから項目名の配列を返す。
   *
   * @param editTable 編集集計アイテム
   * @return
   */
  static String[] getSummary(String[][] editTable) throws Exception {
    // Only the first cell of each row is kept. A null table gives an empty array.
    int editTableLength = 0;
    if (editTable != null) {
      editTableLength = editTable.length;
    }
    String[] summaryItems = new String[editTableLength];

    for (int i = 0; i < summaryItems.length; i++) {
      String name = editTable[i][0];
      summaryItems[i] = name;
    }
    return summaryItems;
  }

  // ----------------------------------------------------------------------------------------------

  /**
   * フォーマット情報からテーブルカラム名を取得する。
   *
   * @param conf
   * @return
   */
  static String[] getFormatColumnNames(OperationConfiguration conf) {
    // Reads column 0 of every row of the COLUMNS table. The table is looked up again on each pass
    // and must exist, or the first call fails with a NullPointerException.
    int columnCount = conf.getTable("COLUMNS").getRowCount();
    String[] columnNames = new String[columnCount];
    for (int i = 0, length = columnNames.length; i < length; i++) {
      columnNames[i] = conf.getTable("COLUMNS").getValue(i, 0).toString();
    }
    return columnNames;
  }

  // ----------------------------------------------------------------------------------------------

  /**
   * 不正文字のチェック
   *
   * @param url
   * @throws Exception 不正文字が存在する場合はMalformedURLExceptionとする。
   */
  private static void checkUrlChar(String url) throws Exception {
    // Any '|' anywhere in the string causes a MalformedURLException carrying the localized
    // invalid-character message.
    int index = url.indexOf("|");
    if (index != -1) { throw new MalformedURLException(
        Res.getString(LocalKeys.MSG_ERROR_INVALID_CHARACTER)); }
  }

  /**
   * ColumnObject型の配列をItem型配列に変換します。
   *
   * @param columns ColumnObject型配列
   * @return Item型配列 引数がnullの場合は長さ0のItem型配列を返却します。
   */
  static Item[] translateColumnObjects(ColumnObject[] columns) {
    // Only the column names are carried over, in the same order as the input.
    if (columns == null) {
      return new Item[0];
    }
    List<Item> items = new ArrayList<Item>();
    for (ColumnObject name : columns) {
      Item item = new Item(name.getName());
      items.add(item);
    }
    return items.toArray(new Item[0]);
  }

  /**
   * ActionParameterを生成します。
   *
   * @param refreshType リフレッシュのタイプを指定します。
   * @return ActionParameter ActionParameterのインスタンスを返却します。
   */
  public static ActionParameter createRefresh(int refreshType) {
    // The action starts disabled and optional. Callers have to enable it once a connection or
    // schema is available.
    ActionConstraint action = new ActionConstraint();
    action.setRequired(false);
    action.setShortcut(REFRESH_SHORTCUT);
    action.setEnabled(false);

    if (refreshType == REFRESH_TYPE_SCHEMA) {
      action.setLabel(REFRESH_SCHEMA_LABEL);
      action.setDescription(REFRESH_SCHEMA_DESCRIPTION);
    }
    else if (refreshType == REFRESH_TYPE_CONNECTION) {
      action.setLabel(REFRESH_CONNECTION_LABEL);
      action.setDescription(REFRESH_CONNECTION_DESCRIPTION);
    }

    return new ActionParameter(KEY_REFRESH, action);
  }

  /**
   * レコードを削除するかを指定するチェックボックス
   */
  public static SimpleParameter createDeleteRecordTable() {
    // The checkbox is unchecked by default. Its value is stored under DELETE_RECORD.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setLabel(Messages.getString("DrsumUtil.prop.delete.record.label"));
    constraint.setShortcut("e");
    constraint.setDescription(Messages.getString("DrsumUtil.prop.delete.record.desc"));
    constraint.setChecked(false);

    return new SimpleParameter(KEY_DELETE_RECORD, constraint);
  }

  /**
   * 新規にテーブル作成するかを判定するチェックボックス
   *
   * @return SimpleParameter チェックボックス
   */
  public static SimpleParameter createSupportCreateTable() {
    // Its value is stored under the key "IS_REFRESH", which createDropTableCheckBox reads back.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setLabel(Messages.getString("SupportCreateTableConstraint.Label"));
    constraint.setShortcut("c");
    constraint.setDescription(Messages.getString("SupportCreateTableConstraint.Desc"));
    constraint.setChecked(false);
    SimpleParameter parameter = new SimpleParameter(KEY_SUPPORT_CREATE_TABLE, constraint);

    return parameter;
  }

  /**
   * The drop-table checkbox is indented under the create-table option. It is enabled only when the
   * create-table value in conf converts to true, with false passed as the fallback to toBoolean.
   */
  public static SimpleParameter createDropTableCheckBox(OperationConfiguration conf) {
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setLabel(Messages.getString("DropTableCheckBoxConstraint.Label"));
    constraint.setDescription(Messages.getString("DropTableCheckBoxConstraint.Desc"));
    constraint.setShortcut("p");
    constraint.setIndentDepth(1);
    constraint.setChecked(false);
    constraint.setEnabled(conf.getValue(KEY_SUPPORT_CREATE_TABLE).toBoolean(false));

    SimpleParameter parameter = new SimpleParameter(KEY_DROP_TABLE, constraint);

    return parameter;
  }

  /**
   * ソートエンコードの値をディフォルト設定する
   *
   * @return
   */
  public static SimpleParameter createSortEncodeParamaeter() {
    return new SimpleParameter(KEY_SORT_ENCODE, new SortEncodeMulti());
  }

  /**
   * DrSumTableObjectの値を保持する隠しパラメータです。
   */
  public static TableParameter createHiddenTableTypeParameter() {
    // The table is hidden and holds one row per table: its name and its type, both as free text.
    // isDistributor looks rows up by name and parses the type.
    TableConstraint constraint = new TableConstraint();
    constraint.setVisible(false);/* 非表示 */

    TableParameter tableMapParam = new TableParameter(KEY_HIDDEN_TABLE_MAP, constraint);
    TableColumn nameColumn = new TableColumn(KEY_HIDDEN_TABLE_NAME, new Fillin());
    TableColumn typeColumn = new TableColumn(KEY_HIDDEN_TABLE_TYPE, new Fillin());
    tableMapParam.addColumn(nameColumn);
    tableMapParam.addColumn(typeColumn);

    return tableMapParam;
  }

  /**
   * updateオペレーションのupdate件数格納出力パラメータConstraintを生成します。
   */
  public static IntegerOutput createUpdateRecordCountConstraint() {
    return new IntegerOutput(OUTPUT_KEY_UPDATE_RECORD_COUNT);
  }

  /**
   * typeString must hold an int type code from java.sql.Types. For DECIMAL or NUMERIC, a blank
   * scale becomes "0", a scale from 0 to 31 is returned as given, and anything else becomes "0".
   * For example, NUMERIC with "40" gives "0", and NUMERIC with "5" gives "5". A non-integer scale
   * throws NumberFormatException. Other types return preScale unchanged, even when it is null.
   */
  public static String convertEnableScale(String typeString, String preScale) {
    int type = Integer.parseInt(typeString);
    switch (type) {
    case Types.DECIMAL:
    case Types.NUMERIC:
      if (preScale == null || preScale.trim().equals("")) { return String.valueOf(NUMERIC_SCALE_MIN); }

      int scale = Integer.parseInt(preScale);
      if (NUMERIC_SCALE_MIN <= scale && scale <= NUMERIC_SCALE_MAX) { return preScale; }

      return String.valueOf(NUMERIC_SCALE_MIN);
    }
    return preScale;
  }
}
