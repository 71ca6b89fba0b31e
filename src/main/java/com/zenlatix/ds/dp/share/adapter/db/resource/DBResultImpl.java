/*
 * Wraps the JDBC ResultSet of a SELECT and reads every column's metadata once, at construction,
 * into Column objects addressed by 1-based column number. Each next call advances the cursor and
 * has each column fetch its current value through an action the factory chose for its JDBC type.
 * The value getters therefore return values cached for the current row instead of querying the
 * ResultSet, and the metadata getters read the same Column objects. close releases the ResultSet
 * and nulls the shared fields, after which next throws AlreadyClosedException.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * SELECT文の実行結果を保持するクラスです。
 */
class DBResultImpl extends DBObject implements DBResult {
    /**
     * Kept so close can ask whether the connection is doing parallel stream processing; nulled on
     * close.
     */
    private DBConnectionImpl con;
    private ResultSet result;
    private ResultSetMetaData meta;
    private Column[] columns;
    private final int columnCount;
    /**
     * Starts at 0 and is raised before any values are read, so the first row is 1; the value
     * actions and the failure warning both receive it.
     */
    private int rowID = 0;

    /**
     * All Column objects are built eagerly, so a failing metadata action makes the constructor
     * throw.
     */
    DBResultImpl(ResultSet result, DBConnectionImpl con) throws Exception {
        super(con);
        this.con = con;
        Assert.notNull(result, "ResultSet");
        this.result = result;
        // meta must be set before the loop below, because each Column constructor reads it from
        // the enclosing instance.
        this.meta = result.getMetaData();
        this.columnCount = this.meta.getColumnCount();

        // One Column per result column; slot i holds JDBC column i + 1.
        this.columns = new Column[this.columnCount];
        for (int i = 0; i < columnCount; i++) {
            columns[i] = new Column(i + 1);
        }
    }

    /**
     * カーソルを次の行に進め、各カラムの値を取得します。
     *
     * @return 次の行が存在する場合はtrue、そうではない場合はfalse
     */
    @Override
    public boolean next() throws Exception {
        // At the end of the data, rowID and the stored values keep what they held for the last
        // row.
        if (!getResultSet().next()) {
            return false;
        }
        rowID++;

        for (int i = 0; i < columnCount; i++) {
            Column col = columns[i];
            try {
                // When a column fails, the warning names the row, the column index and the name,
                // and the exception then propagates; earlier columns already hold the new row
                // while later ones keep the previous row's values.
                col.nextValue();
            } catch (Exception e) {
                log().warn(Messages.getString("result.get.value.failed", //$NON-NLS-1$
                        String.valueOf(rowID),
                        String.valueOf(col.getIndex()),
                        col.getName()));
                throw e;
            }
        }
        return true;
    }

    /**
     * Gives the same result as getJDBCType.
     */
    public int getColumnJDBCType(int column) throws Exception {
        return getColumn(column).getJDBCType();
    }

    /**
     * カラムの数を返します。
     *
     * @return カラム数
     * @throws Exception
     */
    @Override
    public int getColumnCount() throws Exception {
        return columnCount;
    }

    /**
     * 現在の行のIDを返します。
     *
     * @return ID
     * @throws Exception
     */
    @Override
    public int getRowID() throws Exception {
        return rowID;
    }

    /**
     * 指定したカラムの現在の行における値を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムの値
     */
    @Override
    public Object getValue(int column) throws Exception {
        return getColumn(column).getValue();
    }

    /**
     * カラムの名前を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムの名前
     */
    @Override
    public String getName(int column) throws Exception {
        return getColumn(column).getName();
    }

    /**
     * カラムのJDBC型を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのJDBC型
     */
    @Override
    public int getJDBCType(int column) throws Exception {
        return getColumn(column).getJDBCType();
    }

    /**
     * カラムのデータストリーム型を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのデータストリーム型
     */
    @Override
    public int getDSType(int column) throws Exception {
        return getColumn(column).getDSType();
    }

    /**
     * カラムのJDBC型の文字列表現を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのJDBC型の文字列表現
     */
    @Override
    public String getJDBCTypeString(int column) throws Exception {
        return getColumn(column).getJDBCTypeString();
    }

    /**
     * カラムのネイティブ型の文字列表現を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのネイティブ型
     */
    @Override
    public String getNativeType(int column) throws Exception {
        return getColumn(column).getNativeType();
    }

    /**
     * カラムのNullable
     * <p>ResultSetMetaData.columnNoNullsもしくはResultSetMetaData.columnNullable
     * もしくはResultSetMetaData.columnNullableUnknownを返します。
     *
     * @param column カラム番号
     * @return カラムのNullable
     */
    @Override
    public int getNullable(int column) throws Exception {
        return getColumn(column).getNullable();
    }

    /**
     * カラムのNullableの文字列表現を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのNullableの文字列表現
     */
    @Override
    public String getNullableString(int column) throws Exception {
        return getColumn(column).getNullableString();
    }

    /**
     * カラムのPrecisionを返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのPrecision
     */
    @Override
    public int getPrecision(int column) throws Exception {
        return getColumn(column).getPrecision();
    }

    /**
     * カラムのPrecisionを文字列で返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのPrecisionの文字列表現
     */
    @Override
    public String getPrecisionString(int column) throws Exception {
        return getColumn(column).getPrecisionString();
    }

    /**
     * カラムのスケールを返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのスケール
     */
    @Override
    public int getScale(int column) throws Exception {
        return getColumn(column).getScale();
    }

    /**
     * カラムのスケールを文字列で返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのスケールの文字列表現
     */
    @Override
    public String getScaleString(int column) throws Exception {
        return getColumn(column).getScaleString();
    }

    /**
     * カラムのデータ長を返します。
     * <p>列番号は1からはじまります。
     *
     * @param column カラム番号
     * @return カラムのデータ長
     */
    @Override
    public String getLength(int column) throws Exception {
        return getColumn(column).getLength();
    }

    @Override
    public void close() {
        // The null check makes repeated close calls do nothing.
        if (result != null) {
            try {
                result.close();
            } catch (Throwable t) {
                // Close failures are logged only when the connection is not doing parallel stream
                // processing, and they are never rethrown.
                if (!con.isParallelStreamProcessing()) {
                    log().warn(Messages.getString("result.close.fail"), t); //$NON-NLS-1$
                }
            } finally {
                // The fields are nulled in finally, so the result counts as closed even when
                // closing failed, and next then throws AlreadyClosedException.
                result = null;
                meta = null;
                con = null;
                columns = null;
            }
        }
    }

    private DBConnectionImpl getConnection() {
        if (con == null) {
            throw new AlreadyClosedException("ResultSet");
        }
        return con;
    }

    private ResultSet getResultSet() throws Exception {
        if (result == null) {
            throw new AlreadyClosedException("ResultSet");
        }
        return result;
    }

    private ResultSetMetaData getMetaData() throws Exception {
        if (meta == null) {
            throw new AlreadyClosedException("ResultSet");
        }
        return meta;
    }

    /**
     * Converts the 1-based JDBC column number to the array slot, so column 1 reads columns[0].
     */
    private Column getColumn(int index) throws Exception {
        // SQL index begin with 1
        return columns[index - 1];
    }

    /**
     * Snapshot of one column: its metadata is fixed at construction, while value is replaced on
     * every next call.
     */
    private class Column {
        /**
         * Reads the fields directly, so the lazily built strings show as null until first
         * requested.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(" index=").append(index);
            builder.append(" name=").append(name);
            builder.append(" jdbcType=").append(jdbcType);
            builder.append(" precision=").append(precision);
            builder.append(" scale=").append(scale);
            builder.append(" nullable=").append(nullable);
            builder.append(" dsType=").append(dsType);
            builder.append(" length=").append(length);
            builder.append(" jdbcTypeString=").append(jdbcTypeString);
            builder.append(" precisionString=").append(precisionString);
            builder.append(" scaleString=").append(scaleString);
            builder.append(" nullableString=").append(nullableString);
            builder.append(" value=").append(value);
            return builder.toString();
        }

        /**
         * Text that getPrecisionString reports when the precision is Integer.MIN_VALUE.
         */
        private static final String FOUR_G = "4294967295";
        private final int index;
        private final String name;
        private final int jdbcType;
        private final String nativeType;
        private final int precision;
        private final int scale;
        private final int nullable;
        /**
         * Chosen once from the JDBC type, so every row of this column is read by the same action.
         */
        private final Actions.GetResultValue getResultValueAction;
        // 追加するフィールドはtoStringに出力するようにすることと、コンストラクタで値を入れること
        private final int dsType;
        private final String length;
        /**
         * The string forms are built on first request and then reused.
         */
        private String jdbcTypeString;
        private String precisionString;
        private String scaleString;
        private String nullableString;
        private Object value;

        /**
         * Each metadata item comes from its own factory action, given meta, the 1-based index and
         * the resource, so an adapter can replace them one at a time.
         */
        Column(int index) throws Exception {
            this.index = index;
            DBResourceFactoryImpl factory = getFactory();
            DBResourceImpl resource = getResource();
            this.name = factory.getGetResultColumnNameAction().run(meta, index, resource);
            this.jdbcType = factory.getGetResultColumnJDBCTypeAction().run(meta, index, resource);
            // dsType is derived from the JDBC type that the action reported, not read directly
            // from meta.
            this.dsType = TypeConverter.toDSType(jdbcType);
            this.nativeType = factory.getGetResultColumnNativeTypeAction().run(meta, index, resource);
            this.precision = factory.getGetResultColumnPrecisionAction().run(meta, index, resource);
            this.scale = factory.getGetResultColumnScaleAction().run(meta, index, resource);
            this.nullable = factory.getGetResultColumnNullableAction().run(meta, index, resource);
            this.getResultValueAction = factory.getGetResultValueActionFor(jdbcType);
            this.length = factory.getGetResultColumnLengthAction().run(meta, index, resource);
        }

        int getIndex() {
            return index;
        }

        String getName() {
            return name;
        }

        int getJDBCType() {
            return jdbcType;
        }

        int getDSType() {
            return dsType;
        }

        int getPrecision() {
            return precision;
        }

        int getScale() {
            return scale;
        }

        int getNullable() {
            return nullable;
        }

        String getNativeType() throws Exception {
            return nativeType;
        }

        String getJDBCTypeString() throws Exception {
            // Nothing in this class assigns another value, so this returns an empty string.
            if (jdbcTypeString == null) {
                jdbcTypeString = "";
            }
            return jdbcTypeString;
        }

        String getPrecisionString() throws Exception {
            if (precisionString == null) {
                // A precision of 10 gives "10"; Integer.MIN_VALUE gives FOUR_G instead of a
                // negative number.
                if (precision == Integer.MIN_VALUE) {
                    precisionString = FOUR_G;
                } else {
                    precisionString = String.valueOf(precision);
                }
            }
            return precisionString;
        }

        String getScaleString() throws Exception {
            if (scaleString == null) {
                scaleString = String.valueOf(scale);
            }
            return scaleString;
        }

        String getNullableString() throws Exception {
            if (nullableString == null) {
                nullableString = String.valueOf(nullable);
            }
            return nullableString;
        }

        Object getValue() {
            return value;
        }

        String getLength() {
            return length;
        }

        void nextValue() throws Exception {
            // Reads through the enclosing instance's result and meta, together with the current
            // rowID.
            value = getResultValueAction.run(result, meta, rowID, index, jdbcType, nativeType, precision, scale, nullable, getResource());
        }
    }
}
