/*
 * Runs a configured stored procedure through a callable statement and returns its output
 * parameters as table data. execute checks the procedure name, works out the output and input
 * parameter types, and opens a connection. It then uses one of two nested handlers, chosen by the
 * prepared flag. The per-row handler binds each input row, calls the procedure once per row and
 * adds one output row per call. The output-only handler calls the procedure once with no input
 * data. The handler and the connection are closed in nested finally blocks, and the result map
 * carries a call count, the built table and an error code, which is taken from a SQLException when
 * one occurs.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

/**
 * プロシージャーを実行するDBアダプタのオペレーション基底クラスです.<br>
 *
 */
public class ExecuteProcedureOperation extends DBOperation {

	/**
	 * 入力制約クラスを生成します.<br>
	 * @param conf 対象のオペレーション設定
	 * @return 入力制約
	 * @throws Exception
	 */
	static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		// Builds a single XML input constraint whose schema comes from the operation
		// configuration.
		XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(ExecuteProcedureOperationFactory.createInputXMLSchema(conf));
		return new InputValueConstraint[] { input };
	}

	/**
	 * 出力制約クラスを生成します.<br>
	 * @param conf 対象のオペレーション設定
	 * @return 出力制約
	 * @throws Exception
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(ExecuteProcedureOperationFactory.createOutputXMLSchema(conf));
		// The three output constraints are returned in a fixed order: count first, then the XML
		// data, then the error code.
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint(), output,
                IOConstraint.createErrorCodeConstraint() };
	}

	/** 巨大データの設定 */
	private final boolean largeData;

	/** プロシージャー名 */
	private String procedureName;

	/** プロシージャーのパラメータ情報 */
	private DBProcedureParameter[] parameters;

	/** プリペアドフラグ(初期値true) */
	private boolean preparedFlag = true;
	
	/** Query Timeout */
	private OptionalInt queryTimeoutSec =  OptionalInt.empty();

	/**
	 * コンストラクタです.<br>
	 * @param resource 利用DBリソース
	 * @param context オペレーションコンテキスト
	 * @param largeData 巨大データの設定
	 * @throws Exception 例外
	 */
	protected ExecuteProcedureOperation(DBResource resource, OperationContext context, boolean largeData) throws Exception {
		super(resource, context);
		this.largeData = largeData;
	}

	/**
	 * プリペアドフラグを返します.<br>
	 * @return プリペアドフラグ
	 */
	public boolean isPreparedFlag() {
		return preparedFlag;
	}

	/**
	 * プリペアドフラグを設定します.<br>
	 * @param preparedFlag プリペアドフラグ
	 */
	public void setPreparedFlag(boolean preparedFlag) {
		this.preparedFlag = preparedFlag;
	}

	/**
	 * プロシージャー名を返します.
	 * @return プロシージャー名
	 */
	public String getProcedureName() {
		return procedureName;
	}

	/**
	 * プロシージャー名を設定します.
	 * @param procedureName プロシージャー名
	 */
	public void setProcedure(String procedureName) {
		this.procedureName = procedureName;
	}

	/**
	 * プロシージャーのパラメータ情報を返します.<br>
	 * @return プロシージャーのパラメータ情報
	 */
	public DBProcedureParameter[] getParameters() {
		return parameters;
	}

	/**
	 * プロシージャーのパラメータ情報を設定します.<br>
	 * @param parameters プロシージャーのパラメータ情報
	 */
	public void setParameters(DBProcedureParameter[] parameters) {
		this.parameters = parameters;
	}

    /**
     * @return the queryTimeoutSec
     */
    public OptionalInt getQueryTimeoutSec() {
		return queryTimeoutSec;
	}

	/**
	 * @param queryTimeoutSec the queryTimeoutSec to set
	 */
	public void setQueryTimeoutSec(OptionalInt queryTimeoutSec) {
		this.queryTimeoutSec = queryTimeoutSec;
	}

	/**
	 * プロシージャーを実行します.
	 */
    @Override
    public Map execute(Map inputData) throws Exception {
        // The procedure name must be set before execute runs, because it is put straight into the
        // call text by createQuery.
        Assert.notNullNorBlank(procedureName, "procedureName");
        log().finfo(Messages.getString("execute.procedure.start", procedureName));
        DBConnection conn = null;
        DataHandler dataHandler = null;
        int count = 0;
        Map<String, Object> ret = new HashMap<>();
        try{ 
            // The three output arrays are all built from retrieveOutputParameters over the same
            // parameters, so index k in each describes the same output parameter.
            int[] dsTypes = retrieveOutputDsTypes(parameters);
            int[] jdbcTypes = retrieveOutputJdbcTypes(parameters);
            String[] jdbcTypeNames =  retrieveOutputJdbcTypeNames(parameters);
            // Each input row must have exactly this many columns, or the per-row loop stops with
            // an IllegalStateException.
            int inputParamNum = ExecuteProcedureOperationFactory.retrieveInputParameters(parameters).length;
            // The builder's column types are the output DS types, so each row built by the
            // generator holds output parameter values, not input values.
            TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(dsTypes, largeData);
            DBProcedureOutXMLGenerator generator = new DBProcedureOutXMLGenerator(builder);
            try{
                conn = getConnection();
                try{
                    Object data = inputData.get("main_data");
                    // Construction is started before any handler runs, and endConstruction runs
                    // only after endTable succeeds, so builder.getResult is read only after a
                    // complete run.
                    generator.startConstruction();
                    // True means one call per input row from main_data; false means a single call
                    // that uses output parameters only and ignores the input data.
                    if (preparedFlag) {
                        dataHandler = new CallableDataHandler(conn);
                        dataHandler.startTable();
                        int recordCount = 0;
                        TableRowIterator i = null;
                        try {
                            i = DataParserFactory.newTableRowIterator(data);
                            while (i.hasNext()) {
                                Row record = i.next();
                                Object[] columnValues = new Object[record.getColumnCount()];
                                // The row number in the message is 1-based, so a mismatch on the
                                // first row reports 1 while recordCount is still 0.
                                if (inputParamNum != columnValues.length) {
                                    String msg = Messages.getString("execute.procedure.column.count.mismatch", 
                                            String.valueOf(recordCount + 1), 
                                            String.valueOf(columnValues.length), 
                                            String.valueOf(inputParamNum));
                                    throw new IllegalStateException(msg);
                                }
                                int[] dsTypesForConvert = retrieveInputDsTypes(parameters);
                                int length = columnValues.length;
                                for (int j = 0; j < length; j++) {
                                    // Each column is converted with the DS type of the input
                                    // parameter at the same position, so column j feeds the j-th
                                    // input parameter.
                                    Object columnData = convertColumnValue(dsTypesForConvert[j], record.getColumn(j));
                                    if (columnData != null) {
                                        columnValues[j] = columnData;
                                    }
                                }
                                // recordCount is passed before it is incremented, so the first row
                                // is executed with rowIndex 0.
                                dataHandler.row(recordCount++, columnValues, generator, jdbcTypes, jdbcTypeNames);
                            }
                        } finally {
                            // The iterator is closed even when a row fails its column check or a
                            // call throws.
                            if (i != null) {
                                i.close();
                            }
                        }
                        dataHandler.endTable();
                    } else {
                        dataHandler = new CallableOutputDataHandler(conn);
                        dataHandler.startTable();
                        // Exactly one call is made with an empty data array, so the count ends at
                        // 1 when the call succeeds.
                        dataHandler.row(0, new Object[0], generator, jdbcTypes, jdbcTypeNames);
                        dataHandler.endTable();
                    }
                    generator.endConstruction();
                } finally {
                    if (dataHandler != null) {
                        // The count is read before close, and also after a failure, so it reflects
                        // every call that finished before the error.
                        count = dataHandler.getCount();
                        dataHandler.close();
                    }
                }
            } finally {
                if (conn != null) {
                    // The connection is closed only after the inner finally has already closed the
                    // handler and its statement.
                    conn.close();
                    conn = null;
                }
            }
            log().info(Messages.getString("execute.procedure.updated", String.valueOf(count)));
            ret.put("error_code", 0);
            ret.put("count", String.valueOf(count));
            ret.put("main_data", builder.getResult());
            return ret;
        } catch (SQLException e) {
            ret.put("error_code", e.getErrorCode());
            throw new OperationException(e, ret);
        }
    }

	/**
	 * コールable文を生成します.<br>
	 * @param conn DB利用クライアント
	 * @return コールable文
	 * @throws Exception 例外
	 */
	private DBCallableStatement createCallableStatement(DBConnection conn) throws Exception {
		// The call text, the type list and the timeout are all taken from the current field
		// values, so the setters must run before a handler is built.
		String query = createQuery(procedureName, parameters);
		if (log().isDebugEnabled()) {
			log().debug(query);
		}
		DBCallableStatement statement = conn.prepareCall(query);
		// The types array has one entry per parameter in declaration order, including any return
		// parameter, so position k matches JDBC index k+1.
		int[] types = new int[parameters.length];
		int roopCounter = 0;
		for (DBProcedureParameter parameter : parameters) {
			types[roopCounter++] = parameter.getDataType();
		}
		statement.setParamTypes(types);
        if (queryTimeoutSec.isPresent()) {
            statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
        }
		return statement;
	}

	/**
	 * DSの入力タイプを取得します.
	 * @param parameters DBのパラメータ
	 * @return DSの入力タイプ
	 */
	private int[] retrieveInputDsTypes(DBProcedureParameter[] parameters) {
		// Only input parameters are kept, in the order retrieveInputParameters returns them, which
		// must match the column order of the input rows.
		DBProcedureParameter[] inputParams = ExecuteProcedureOperationFactory.retrieveInputParameters(parameters);
		int[] dsTypes = new int[inputParams.length];
		for (int i = 0; i < dsTypes.length; i++) {
			dsTypes[i] = TypeConverter.toDSType(inputParams[i].getDataType());
		}
		return dsTypes;
	}

	/**
	 * Out用のDsTypesの取得
	 * 
	 * @param parameters DBのパラメータ
	 * @return Out用のDsTypes
	 */
	private int[] retrieveOutputDsTypes(DBProcedureParameter[] parameters) {
		DBProcedureParameter[] outputParams = ExecuteProcedureOperationFactory.retrieveOutputParameters(parameters);
		// The output DS types are resolved through the connection rather than through
		// TypeConverter, the one used for the input types.
		return getConnection().toCallableOutputDSTypes(outputParams);
	}

	/**
	 * Out用のjdbcTypesを取得
	 * 
	 * @param parameters DBのパラメータ
	 * @return Out用のjdbcTypes
	 */
	private int[] retrieveOutputJdbcTypes(DBProcedureParameter[] parameters) {
		DBProcedureParameter[] outputParams = ExecuteProcedureOperationFactory.retrieveOutputParameters(parameters);
		int[] jdbcTypes = new int[outputParams.length];
		for (int i = 0, length = outputParams.length; i < length; i++) {
			jdbcTypes[i] = outputParams[i].getDataType();
		}
		return jdbcTypes;
	}

	/**
	 * Out用のjdbcTypeNamesを取得
	 * 
	 * @param parameters DBのパラメータ
	 * @return Out用のjdbcTypeNames
	 */
	private String[] retrieveOutputJdbcTypeNames(DBProcedureParameter[] parameters) {
		DBProcedureParameter[] outputParams = ExecuteProcedureOperationFactory.retrieveOutputParameters(parameters);
		String[] jdbcTypeNames = new String[outputParams.length];
		for (int i = 0, length = outputParams.length; i < length; i++) {
			jdbcTypeNames[i] = outputParams[i].getTypeName();
		}
		return jdbcTypeNames;
	}

	/**
	 * プロシージャーのクエリを作成します.
	 * @param procedure プロシージャー名
	 * @param parameters プロシージャーのパラメータ情報
	 * @return プロシージャークエリ
	 */
	protected String createQuery(String procedure, DBProcedureParameter[] parameters) {
		boolean returnFlag = false;
		StringBuilder builder = new StringBuilder();
		for (DBProcedureParameter param : parameters) {
			// A single parameter of the procedure-return kind is enough to switch to the
			// return-value call form.
			if (param.getParameterType() == DatabaseMetaData.procedureColumnReturn) {
				returnFlag = true;
				break;
			}
		}
		// Example: three parameters, one of them a return, gives "{? = call P (?, ?) }"; two
		// ordinary parameters give "{ call P (?, ?) }".
		if (returnFlag) {
			builder.append("{? = call ");
			builder.append(procedure);
			// The return value takes the leading placeholder, so one fewer placeholder goes inside
			// the parentheses.
			builder.append(createQueryParameters(parameters.length - 1));
		} else {
			builder.append("{ call ");
			builder.append(procedure);
			builder.append(createQueryParameters(parameters.length));
		}
		return builder.toString();
	}

	/**
	 * プロシージャークエリの中のパラメータごとのクエリを作成します.
	 * @param paramCount パラメータ数
	 * @return クエリ文字列
	 */
	private String createQueryParameters(int paramCount) {
		// With a count of zero the result is " () }", so a procedure with no parameters is still
		// called with empty parentheses.
		StringBuilder builder = new StringBuilder();
		builder.append(" (");
		for (int i = 0; i < paramCount; i++) {
			if (i == 0) {
				builder.append("?");
			} else {
				builder.append(", ?");
			}
		}
		builder.append(") }");
		return builder.toString();
	}

	/**
	 * 型に合わせて値を変換します.<br>
	 * @param dsType 型
	 * @param columnValue 値
	 * @return 変換後の値
	 * @throws Exception 例外
	 */
	private Object convertColumnValue(int dsType, Column columnValue) throws Exception {
		// Each case picks the Column getter that matches the DS type. Any type not listed here, -1
		// included, falls back to the raw column data.
		switch (dsType) {
		case 7: // boolean
			return columnValue.getBooleanValue();
		case 0: // byte
			return columnValue.getByteValue();
		case 1: // short
			return columnValue.getShortValue();
		case 2: // int
			return columnValue.getIntegerValue();
		case 3: // long
			return columnValue.getLongValue();
		case 4: // float
			return columnValue.getFloatValue();
		case 5: // double
			return columnValue.getDoubleValue();
		case 6: // BigDecimal
			return columnValue.getBigDecimalValue();
		case 9: // string
			return columnValue.getStringValue();
		case 10: // datetime
			return columnValue.getDateValue();
		case 11: // byte array
			return columnValue.getByteArrayValue();
		case -1:
			return columnValue.getData();
		default:
			return columnValue.getData();
		}
	}

	/**
	 * データ処理クラスです.<br>
	 */
	class DataHandler {

		/** 件数 */
		private int count = 0;

		/**
		 * カウント
		 * 
		 * @param count
		 */
		public void addCount(int count) {
			// Subclasses add 1 after each successful procedure call, so the total equals the
			// number of calls that completed.
			this.count += count;
		}

		/**
		 * カウントを取得
		 * 
		 * @return 件数
		 */
		public int getCount() {
			return count;
		}

		public void startTable() throws Exception {
		}

		/**
		 * 処理を実行します.<br>
		 * @param rowIndex 行インデックス
		 * @param data パラメーター配列
		 * @param generator XML生成クラス
		 * @param outTypes 出力パラメータのJDBCタイプ
		 * @param outTypeNames 出力パラメータのJDBCタイプ名
		 * @throws Exception 例外
		 */
		public void row(int rowIndex, Object[] data, DBProcedureOutXMLGenerator generator, int[] outTypes,
				String[] outTypeNames) throws Exception {
			execute(rowIndex, data, generator, outTypes, outTypeNames);
		}

		/**
		 * 処理を実行します.<br>
		 * @param rowIndex 行インデックス
		 * @param data パラメーター配列
		 * @param generator XML生成クラス
		 * @param outTypes 出力パラメータのJDBCタイプ
		 * @param outTypeNames 出力パラメータのJDBCタイプ名
		 * @throws Exception 例外
		 */
		public void execute(int rowIndex, Object[] data, DBProcedureOutXMLGenerator generator, int[] outTypes,
				String[] outTypeNames) throws Exception {
		}

		public void endTable() throws Exception {
		}

		public void close() throws Exception {
		}
	}

	/**
	 * データ処理クラスです.<br>
	 * 入力データを使う場合に使用されます.<br>
	 */
	class CallableDataHandler extends DataHandler {

		/** コールable文 */
		private DBCallableStatement statement;

		/**
		 * コンストラクタです.<br>
		 * @param conn DB利用クライアント
		 * @throws Exception 例外
		 */
		protected CallableDataHandler(DBConnection conn) throws Exception {
			// The statement is prepared once here and is reused for every row.
			statement = createCallableStatement(conn);
		}

		@Override
		public void execute(int rowIndex, Object[] data, DBProcedureOutXMLGenerator generator, int[] outTypes, String[] outTypeNames)
				throws Exception {
			int[] outIndexes = new int[outTypes.length];
			StringBuilder inputParamDebugMsg = null;
			int inputParamCount = 0;
			int dataCount = 0, outIndexCount = 0;
			// Walks every declared parameter by its 1-based JDBC index; a parameter can hit both
			// branches, taking the next input value and also being registered as an output.
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i].isInput()) {
					// Input values are consumed in sequence, so data must hold exactly one value
					// per input parameter, in declaration order.
					Object inputParam = data[dataCount++];
					statement.setParam(rowIndex, i + 1, inputParam);
					if (log().isDebugEnabled()) {
						// The debug text is created only while debug logging is enabled, and a "]"
						// is added to it after the loop.
						if (inputParamCount == 0) {
							inputParamDebugMsg = new StringBuilder(
									Messages.getString("ExecuteProcedureOperation.LOG_INPUT_PARAMETER"));
						} else {
							inputParamDebugMsg.append(",");
						}
						inputParamDebugMsg.append(inputParam);
					}
					inputParamCount++;
				}
				if (parameters[i].isOutput()) {
					statement.setOutParam(rowIndex, i + 1, parameters[i].getDataType());
					// Records the JDBC index of each output parameter so the values can be read
					// back in the same order as outTypes.
					outIndexes[outIndexCount++] = i + 1;
				}
			}
			if (inputParamDebugMsg != null) {
				inputParamDebugMsg.append("]");
				log().debug(inputParamDebugMsg.toString());
			}
			executeProcedure(statement);

			StringBuilder outputParamDebugMsg = null;
			List<Object> values = new ArrayList<Object>();
			for (int i = 0, length = outTypes.length; i < length; i++) {
				// Reading output k from outIndexes[k] with outTypes[k] relies on outTypes listing
				// the output parameters in declaration order.
				Object outputParam = statement.getValue(rowIndex, outIndexes[i], outTypes[i], outTypeNames[i]);
				values.add(outputParam);
				if (log().isDebugEnabled()) {
					if (i == 0) {
						outputParamDebugMsg = new StringBuilder(
								Messages.getString("ExecuteProcedureOperation.LOG_OUTPUT_PARAMETER"));
					} else {
						outputParamDebugMsg.append(",");
					}
					outputParamDebugMsg.append(outputParam);
				}
			}
			if (outputParamDebugMsg != null) {
				outputParamDebugMsg.append("]");
				log().debug(outputParamDebugMsg.toString());
			}
			// Bindings are cleared only after every output value has been read.
			statement.clearParameters();

			// Each call adds one generated row holding its output values, so one input row gives
			// one output row.
			generator.buildRow(values.toArray(new Object[0]));
			addCount(1);
		}

		@Override
		public void close() throws Exception {
			if (statement != null) {
				try {
					statement.close();
				} finally {
					// The statement field is set to null even if close throws, so a second close
					// call does nothing.
					statement = null;
				}
			}
		}
	}

	/**
	 * データ処理クラスです.<br>
	 * 入力データを使わず、出力パラメータのみ扱う場合に使用されます.<br>
	 */
	class CallableOutputDataHandler extends DataHandler {

		/** コールable文 */
		private DBCallableStatement statement;

		/**
		 * コンストラクタです.<br>
		 * @param conn DB利用クライアント
		 * @throws Exception 例外
		 */
		protected CallableOutputDataHandler(DBConnection conn) throws Exception {
			statement = createCallableStatement(conn);
		}

		@Override
		public void execute(int rowIndex, Object[] data, DBProcedureOutXMLGenerator generator, int[] outTypes,
				String[] outTypeNames) throws Exception {
			int[] outIndexes = new int[outTypes.length];
			// Only output parameters are registered; any input parameter is left unbound.
			for (int i = 0, outIndexCount = 0; i < parameters.length; i++) {
				if (parameters[i].isOutput()) {
					statement.setOutParam(rowIndex, i + 1, parameters[i].getDataType());
					outIndexes[outIndexCount++] = i + 1;
				}
			}
			executeProcedure(statement);
			List values = new ArrayList();
			for (int i = 0, length = outTypes.length; i < length; i++) {
				// The output values are collected in outIndexes order, which gives one result row
				// for the single call.
				values.add(statement.getValue(rowIndex, outIndexes[i], outTypes[i], outTypeNames[i]));
			}
			statement.clearParameters();

			generator.buildRow(values.toArray(new Object[0]));
			addCount(1);
		}
		@Override
		public void close() throws Exception {
			if (statement != null) {
				try {
					statement.close();
				} finally {
					statement = null;
				}
			}
		}
	}
	
	/**
	 * プロシージャーを実行します.<br>
	 * @param statement コールable文
	 * @throws Exception 例外
	 */
	protected void executeProcedure(DBCallableStatement statement) throws Exception {
		// Protected hook for the call itself, used by both handlers, so a subclass can change how
		// the statement is run.
		statement.execute();
	}
}
