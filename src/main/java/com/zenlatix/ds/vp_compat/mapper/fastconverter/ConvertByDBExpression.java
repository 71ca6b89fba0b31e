/*
 * Implements a lookup conversion whose key-to-value table is loaded from a database table through
 * a data processing connection. The constructor reads the shared base settings and then either one
 * key expression and key column (short form) or a list of key expressions followed by the same
 * number of key column names (long form). initPairs configures and runs the get_spec_table_data
 * operation of db_util_adapter with the connection, table, key and value column names, then scans
 * the returned rows into QueryRecord entries and marks keys that occur more than once.
 * setProperty, getConfigElement and setValue find each named config element and write the value in
 * the form its element type takes.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Map;

/**
 * CONVERT_BY_DB関数です。
 */
public final class ConvertByDBExpression extends ConvertMultipleKeysBaseExpression {
    
    private static final String OPERATION_NAME = "get_spec_table_data";
    private static final String MODULE_NAME = "db_util_adapter";
    private static final String DEFAULT_KEY = "main_data";
    private final String referenceName;
    private final String tableName;
    private final String[] tableKeyColumns;
    private final String tableValueColumn;
    
    /**
     * インスタンスを生成します。
     * @param context コンテキスト
     * @param arguments 自身の式に属する引数配列
     */
    public ConvertByDBExpression(Context context, String[] arguments) {
        // Arguments 5 to 8 go to the base init as check type, replace type, prefix and suffix;
        // argument 1 is the reference name, 2 the table and 4 the value column.
        init(context, arguments[5], arguments[6], arguments[7], arguments[8]);
        this.referenceName = arguments[1];
        this.tableName = arguments[2];
        this.tableValueColumn = arguments[4];
        // Short form: argument 0 is the only key expression and argument 3 its column, and both
        // record modes are fixed at 2.
        if(arguments.length < 10) {
            this.keyExpressions = new IExpression[1];
            this.keyExpressions[0] = Parser.parseExpression(context, arguments[0]);
            this.tableKeyColumns = new String[1];
            this.tableKeyColumns[0] = arguments[3];
            this.noSuchRecordMode = 2;
            this.multipleSuchRecordsMode = 2;
        } else {
            this.noSuchRecordMode = Parser.parseInt(arguments[9], NO_SUCH_RECORD_MODE);
            this.noSuchRecordSubstitute = arguments[10];
            this.multipleSuchRecordsMode = Parser.parseInt(arguments[11], MULTIPLE_SUCH_RECORDS_MODE);
            // Long form: from index 12, count key expressions are followed by count column names,
            // so 16 arguments give count 2, with expressions at 12 and 13 and columns at 14 and
            // 15. Integer division leaves any odd final argument unread.
            int count = (arguments.length - 12) / 2;
            this.keyExpressions = new IExpression[count];
            for(int i=0; i<count; i++) {
                this.keyExpressions[i] = Parser.parseExpression(context, arguments[12 + i]);
            }
            this.tableKeyColumns = new String[count];
            for(int i=0; i<count; i++) {
                this.tableKeyColumns[i] = arguments[12 + count + i];
            }
        }
    }

    /**
     * 内部キーを初期化します。
     * @see com.zenlatix.ds.vp_compat.mapper.fastconverter.ConvertMultipleKeysBaseExpression#initPairs()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initPairs() {
        DataProcessingConnectionManager dpcManager = getContext().getDataProcessingConnectionManager();
        if(dpcManager == null) {
            throw new IllegalStateException("can't get data processing connection manager");
        }
        DataProcessingConnection con = null;
        try {
            // The context must be a MapperContext to supply the log, otherwise the cast fails and
            // the catch below wraps the error.
            con = dpcManager.getConnection(((MapperContext) getContext()).getProcessorContext().log());
            con.beginTransaction();
            // The resource is initialised only when the connection does not already report it as
            // initialised.
            if(!con.isResourceInitialized(null, referenceName)) {
                con.initResource(null, referenceName, referenceName);
            }
            DataProcessingOperationConfigElementContainer configurator = con.createOperationConfigurator(MODULE_NAME, OPERATION_NAME);
            setProperty(configurator, "CONNECTION", referenceName);
            setProperty(configurator, "TABLE_NAME", tableName);
            // KEY_COLUMNS is a table element, so each key column name becomes a one-cell row.
            setProperty(configurator, "KEY_COLUMNS", convertToTwoDimensions(tableKeyColumns));
            setProperty(configurator, "VALUE_COLUMN", tableValueColumn);
            DataProcessingOperation operation = con.createOperation(null, MODULE_NAME, OPERATION_NAME, configurator.getProperties());
            Map result = operation.execute(null);
            Object data = result.get(DEFAULT_KEY);
            TableRowIterator i = null;
            try {
                i = DataParserFactory.newTableRowIterator(data);
                // Columns are read by position: the first tableKeyColumns.length columns are keys
                // and the next one is the value.
                records: while(i.hasNext()) {
                    Row record = i.next();
                    ConvertMultipleKeysBaseExpression.QueryRecord queryRecord = new ConvertMultipleKeysBaseExpression.QueryRecord(tableKeyColumns.length);
                    for(int j=0; j<tableKeyColumns.length; j++) {
                        Column key = record.getColumn(j);
                        String keyString = key.getStringValue();
                        // The labelled continue drops the whole row, not just this key column.
                        if(keyString == null) {
                            // キーがnullのレコードは読み飛ばす
                            continue records;
                        }
                        queryRecord.setKey(j, keyString);
                    }
                    Column value = record.getColumn(tableKeyColumns.length);
                    String valueString = value.getStringValue();
                    // A null value also drops the row; a plain continue is enough because this is
                    // the outer loop.
                    if(valueString == null) {
                        continue;
                    }
                    queryRecord.setValue(valueString);
                    boolean isFirstKeys = true;
                    // A linear scan keeps the first record for each key set. Each later match
                    // marks that first record as not identifiable, and lastRecordMap maps it to
                    // the newest duplicate. For rows (A,x), (A,y), (A,z), pairs holds (A,x) marked
                    // not identifiable and lastRecordMap maps it to (A,z).
                    for(ConvertMultipleKeysBaseExpression.QueryRecord r : pairs) {
                        if(r.equalsKeys(queryRecord.getKeys())) {
                            r.setIdentifiable(false);
                            isFirstKeys = false;
                            lastRecordMap.put(r, queryRecord);
                            break;
                        }
                    }
                    if(isFirstKeys) {
                        pairs.add(queryRecord);
                    }
                }
            } finally {
                // The iterator is closed even when row scanning throws.
                if(i != null) {
                    i.close();
                }
            }
        } catch(Exception e) {
            // Any failure in connecting, configuring, executing or scanning surfaces as
            // IllegalStateException.
            throw new IllegalStateException("can't initialize logic", e);
        } finally {
            // Commit and resource close run whenever a connection was obtained, including after a
            // failure, and an exception here replaces the one thrown by the catch.
            if(con != null) {
                try {
                    con.commit();
                    con.closeResource(null, referenceName);
                } catch(Exception e) {
                    throw new IllegalStateException("can't close connection", e);
                }
            }
        }
    }

    /**
     * 指定された文字列の配列を、各要素が1個の要素を持つ2次元配列に変換します。
     * @param tableKeyColumns 変換元の配列
     * @return 2次元配列
     */
    private String[][] convertToTwoDimensions(String[] tableKeyColumns) {
        // For example {"id", "code"} becomes {{"id"}, {"code"}}.
        String[][] results = new String[tableKeyColumns.length][1];
        for(int i=0; i<tableKeyColumns.length; i++) {
            results[i][0] = tableKeyColumns[i];
        }
        return results;
    }
    
    /**
     * プロパティ情報を設定します
     * @param configurator コンフィグエレメントコンテナ
     * @param key キー
     * @param value 値
     * @throws Exception 例外
     */
    private void setProperty(DataProcessingOperationConfigElementContainer configurator, String key, Object value) throws Exception {
        ConfigElement configElement = getConfigElement(configurator, key);
        if(configElement == null) {
            throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + key);
        }
        setValue(configElement, value);
    }

    /**
     * プロパティ情報を取得します。
     * @param configurator コンフィグエレメントコンテナ
     * @param key キー
     * @return コンフィグエレメント
     * @throws Exception 例外
     */
    private ConfigElement getConfigElement(DataProcessingConfigElementContainer configurator, String key) throws Exception {
        // Groups and their elements are searched in order, the first element whose key matches is
        // returned, and null is returned when none matches.
        for(ParameterGroup group : configurator.getGroups()) {
            for(ConfigElement configElement : configurator.getElements(group.getKey())) {
                if(configElement.getKey().equals(key)) {
                    return configElement;
                }
            }
        }
        return null;
    }

    /**
     * 値を設定します。
     * @param configElement コンフィグエレメント
     * @param value 値
     * @throws Exception 例外
     */
    private void setValue(ConfigElement configElement, Object value) throws Exception {
        // A null value is replaced with an empty string before the type-specific cast below.
        if(value == null) {
            value = "";
        }
        // Property and resource elements take a String and table elements take a String[][]; a
        // value of the other kind fails the cast.
        if(configElement instanceof PropertyConfigElement) {
            PropertyConfigElement propertyConfigElement = (PropertyConfigElement)configElement;
            propertyConfigElement.setValue((String)value);
        } else if(configElement instanceof ResourceConfigElement) {
            ResourceConfigElement resourceConfigElement = (ResourceConfigElement)configElement;
            resourceConfigElement.setReferenceName((String)value);
        } else if(configElement instanceof TableConfigElement) {
            TableConfigElement tableConfigElement = (TableConfigElement)configElement;
            tableConfigElement.setValues((String[][])value);
        } else {
            throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + configElement.getKey());
        }
    }

}
