/*
 * Runs a SELECT query through the execute_select_query operation of the db_util_adapter module and
 * yields the first column of the first returned row as a string. The constructor reads a fixed
 * argument layout: resource name, query, no-record mode, substitute value, a placeholder count,
 * then expression/type pairs. getExpressionIO gets a connection from the context's manager and
 * begins a transaction. It configures the operation through setProperty, getConfigElement and
 * setValue, sends a two-column table of placeholder values and types, and reads back the result
 * table. When no row comes back, the mode decides between throwing NoSuchRecordException and
 * returning the substitute. Once a connection has been obtained, the finally block commits it and
 * closes the resource.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * db_util_adapter の execute_select_query 操作で SELECT クエリーを実行し、
 * 結果の先頭行の先頭列を文字列として返す式です。
 */
public final class ExecuteSelectQueryExpression extends StringResultExpression {
	/**
	 * Used both to create the configurator and to create the operation, so the two calls address
	 * the same module operation.
	 */
	private static final String OPERATION_NAME = "execute_select_query";

	private static final String MODULE_NAME = "db_util_adapter";

	/**
	 * Accepted values of noSuchRecordMode, compared with equals. Any other value raises
	 * IllegalStateException, which the generic catch rewraps as "can't initialize logic".
	 */
	private static final String NO_SUCH_RECORD_EXCEPTION = "exception";

	private static final String NO_SUCH_RECORD_SUBSTITUTE = "substitute";

	private final Context context;

	private final String referenceName;

	private final String query;

	private final String noSuchRecordMode;

	private final String noSuchRecordSubstitute;

	/**
	 * Parallel to types: index i pairs a placeholder expression with its type string, and both
	 * arrays have length inputCount.
	 */
	private final IExpression[] inputExpressions;

	private final String[] types;

	/**
	 * コンストラクタです。
	 * <p>
	 * MapperDefinition ファイルに指定された引数でインスタンスを構築します。
	 * </p>
	 * 
	 * @param context
	 *            コンテキスト
	 * @param arguments
	 *            タグに指定された引数リスト。
	 *            <ol>
	 *            <li>resource名</li>
	 *            <li>クエリー</li>
	 *            <li>「該当レコードなし」発生時のモード</li>
	 *            <li>「該当レコードなし」発生時に返す代替値</li>
	 *            <li>プレースホルダーリストの個数</li>
	 *            <li>プレースホルダーリスト(式と型の組)</li>
	 *            </ol>
	 */
	public ExecuteSelectQueryExpression(final Context context,
			final String[] arguments) {
		super(context);
		this.context = context;

		this.referenceName = arguments[0];
		this.query = arguments[1];
		this.noSuchRecordMode = arguments[2];
		this.noSuchRecordSubstitute = arguments[3];

		// A non-numeric count throws NumberFormatException. The arguments array needs at least 5 +
		// 2 × count entries, or the loop below throws ArrayIndexOutOfBoundsException.
		final int inputCount = Integer.parseInt(arguments[4]);

		this.inputExpressions = new IExpression[inputCount];
		this.types = new String[inputCount];
		for (int i = 0; i < inputCount; i++) {
			// Pairs start at index 5. For i = 1 the expression is at 7 and its type at 8.
			this.inputExpressions[i] = Parser.parseExpression(context,
					arguments[i * 2 + 5]);
			this.types[i] = arguments[i * 2 + 1 + 5];
		}
	}

	/**
	 * @see AbstractExpression#isNull()
	 */
	public boolean isNull() {
		// Never reports null, because an empty result is handled by noSuchRecordMode instead.
		return false;
	}

	/**
	 * @see AbstractExpression#getExpressionIO()
	 */
	protected ExpressionIO<?, String> getExpressionIO() {
		final DataProcessingConnectionManager dpcManager = context
				.getDataProcessingConnectionManager();
		// Checked before any connection is taken, so this failure skips the commit/close in the
		// finally block.
		if (dpcManager == null) {
			throw new IllegalStateException(
					"can't get data processing connection manager");
		}

		DataProcessingConnection con = null;
		try {
			con = this.getDataProcessingConnection(dpcManager);
			// Paired with the commit in the outer finally, which runs on success and on failure
			// alike.
			con.beginTransaction();

			// The resource is initialized only when the connection does not already have it.
			// referenceName serves as both names.
			if (!con.isResourceInitialized(null, referenceName)) {
				con.initResource(null, referenceName, referenceName);
			}

			final DataProcessingOperationConfigElementContainer configurator = con
					.createOperationConfigurator(MODULE_NAME, OPERATION_NAME);
			// setProperty throws IllegalArgumentException if the configurator has no element with
			// this key. The row and column limits of 1 match the fact that only the first cell is
			// read.
			this.setProperty(configurator, "CONNECTION", referenceName);
			this.setProperty(configurator, "KEY_QUERY", query);
			this.setProperty(configurator, "KEY_LIMIT_READ_ROW_LENGTH", "1");
			this.setProperty(configurator, "KEY_LIMIT_READ_COLUMN_LENGTH", "1");

			final DataProcessingOperation operation = con.createOperation(null,
					MODULE_NAME, OPERATION_NAME, configurator.getProperties());

			// Collects each evaluated placeholder value so the returned ExpressionIO records the
			// inputs alongside the output.
			final MultipleInputsIOBuilder<String, String> ioBuilder = MultipleInputsIOBuilder.everything(String.class, String.class);

			// 値と型の2列からなるプレースホルダー入力テーブル
			final TableDataBuilder builder = DataBuilderFactory
					.newMemoryTableDataBuilder(new int[] { 9, 9 });

			builder.startConstruction();

			// Each placeholder expression is evaluated here, once per call, producing one row of
			// value and type in declaration order.
			for (int i = 0; i < inputExpressions.length; i++) {
				final String inputValue = inputExpressions[i].getStringValue();
				builder.startRow();
				builder.column(inputValue);
				builder.column(types[i]);
				builder.endRow();
				ioBuilder.input(inputValue);
			}

			builder.endConstruction();

			// The operation takes its input table under "main_data", and its result is read from
			// the same key.
			final Map inputData = new HashMap();
			inputData.put("main_data", builder.getResult());
			final Map result = operation.execute(inputData);
			final Object data = result.get("main_data");

			// The iterator is closed in the inner finally even when the return below exits the
			// block.
			TableRowIterator i = null;
			try {
				i = DataParserFactory.newTableRowIterator(data);
				if (i.hasNext()) {
					final Row record = i.next();
					final String outputValue = record.getColumn(0)
							.getStringValue();

					// Returning here still runs the inner finally (closing the iterator) and the
					// outer finally (commit and close).
					return ioBuilder.output(outputValue).build();
				}
			} finally {
				if (i != null) {
					i.close();
				}
			}

			// Reached only when the result table has no rows.
			if (noSuchRecordMode
					.equals(ExecuteSelectQueryExpression.NO_SUCH_RECORD_EXCEPTION)) {
				throw new NoSuchRecordException(this, query);
			} else if (noSuchRecordMode
					.equals(ExecuteSelectQueryExpression.NO_SUCH_RECORD_SUBSTITUTE)) {
				return ioBuilder.output(noSuchRecordSubstitute).build();
			} else {
				throw new IllegalStateException(
						"noSuchRecordMode is illegal. noSuchRecordMode="
								+ noSuchRecordMode);
			}
		} catch (NoSuchRecordException e) {
			// Rethrown as is so the broader catch below does not wrap it.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("can't initialize logic", e);
		} finally {
			if (con != null) {
				try {
					// If commit or closeResource throws, this new exception replaces whatever the
					// try block was returning or throwing.
					con.commit();
					con.closeResource(null, referenceName);
				} catch (Exception e) {
					throw new IllegalStateException("can't close connection", e);
				}
			}
		}
	}

	private DataProcessingConnection getDataProcessingConnection(
			final DataProcessingConnectionManager dpcManager)
			throws IOException, PlugInException {
		// Casts the context to MapperContext. A ClassCastException here is thrown inside the
		// caller's try and is wrapped like any other failure.
		return dpcManager.getConnection(((MapperContext) context)
				.getProcessorContext().log());
	}

	private void setProperty(
			final DataProcessingOperationConfigElementContainer configurator,
			final String key, final Object value) throws Exception {
		final ConfigElement configElement = getConfigElement(configurator, key);

		if (configElement == null) {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key=" + key);
		}

		setValue(configElement, value);
	}

	private ConfigElement getConfigElement(
			final DataProcessingConfigElementContainer configurator,
			final String key) throws Exception {
		// Linear search over every group's elements; the first element whose key matches wins.
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement configElement : configurator.getElements(group
					.getKey())) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}

		return null;
	}

	private void setValue(final ConfigElement configElement, Object value)
			throws Exception {
		// A null value is stored as an empty string.
		if (value == null)
			value = "";

		// Property and resource elements need a String, and table elements need a String[][]; a
		// value of the wrong type fails with ClassCastException.
		if (configElement instanceof PropertyConfigElement) {
			final PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
			propertyConfigElement.setValue((String) value);
		} else if (configElement instanceof ResourceConfigElement) {
			final ResourceConfigElement resourceConfigElement = (ResourceConfigElement) configElement;
			resourceConfigElement.setReferenceName((String) value);
		} else if (configElement instanceof TableConfigElement) {
			final TableConfigElement tableConfigElement = (TableConfigElement) configElement;
			tableConfigElement.setValues((String[][]) value);
		} else {
			// Any other ConfigElement subtype is rejected.
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key="
							+ configElement.getKey());
		}
	}

	protected String getDisplayName() {
		return Messages.getString("ExecuteSelectQueryExpression.DisplayName");
	}
}
