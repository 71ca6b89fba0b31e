/*
 * Builds a lookup table from a database table and converts evaluated key values through it, using
 * the matching and duplicate rules of ConvertMultipleKeysBaseExpression. The constructor reads
 * positional arguments: reference name, table name, key column(s) and value column, plus four
 * arguments passed to init. initPairs runs once, lazily, from the base class. It opens a data
 * processing connection, configures and executes the get_spec_table_data operation of
 * db_util_adapter through setProperty, and walks the returned rows to fill pairs and
 * lastRecordMap. In every case where a connection was obtained, the transaction is committed and
 * the resource closed in a finally block.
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
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.IOException;
import java.util.Map;

public final class ConvertByDBExpression extends ConvertMultipleKeysBaseExpression {

	private static final String OPERATION_NAME = "get_spec_table_data";
	private static final String MODULE_NAME = "db_util_adapter";
	private static final String DEFAULT_KEY = "main_data";
	private final String referenceName;
	private final String tableName;
	private final String[] tableKeyColumns;
	private final String tableValueColumn;

	public ConvertByDBExpression(Context context, String[] arguments) {
		super(context);
		init(
			context, arguments[5], arguments[6], arguments[7], arguments[8]);
		this.referenceName = arguments[1];
		this.tableName = arguments[2];
		this.tableValueColumn = arguments[4];
		// Short form with one key expression from arguments[0] and one key column from
		// arguments[3]. A missing record returns the first key, and duplicate keys resolve to the
		// last record.
		if (arguments.length < 10) {
			this.keyExpressions = new IExpression[1];
			this.keyExpressions[0] = Parser.parseExpression(context, arguments[0]);
			this.tableKeyColumns = new String[1];
			this.tableKeyColumns[0] = arguments[3];
			this.noSuchRecordMode = NO_SUCH_RECORD_FIRST_KEY;
			this.multipleSuchRecordsMode = MULTIPLE_SUCH_RECORDS_LAST_RECORD;
		} else {
			this.noSuchRecordMode = Parser.parseInt(arguments[9], NO_SUCH_RECORD_MODE);
			this.noSuchRecordSubstitute = arguments[10];
			this.multipleSuchRecordsMode = Parser.parseInt(arguments[11], MULTIPLE_SUCH_RECORDS_MODE);
			// Arguments after index 11 split into two equal halves: first the key expressions,
			// then the key column names in the same order. For example, 16 arguments give count 2,
			// with expressions at 12 and 13 and columns at 14 and 15; an odd trailing argument is
			// dropped by the integer division.
			final int count = (arguments.length - 12) / 2;
			this.keyExpressions = new IExpression[count];
			for (int i = 0; i < count; i++) {
				this.keyExpressions[i] = Parser.parseExpression(context, arguments[12 + i]);
			}
			this.tableKeyColumns = new String[count];
			for (int i = 0; i < count; i++) {
				this.tableKeyColumns[i] = arguments[12 + count + i];
			}
		}
	}

	@Override
	protected void initPairs() {
		DataProcessingConnectionManager dpcManager =
			getContext().getDataProcessingConnectionManager();
		// Fails before any connection is opened.
		if (dpcManager == null) {
			throw new IllegalStateException("can't get data processing connection manager");
		}
		DataProcessingConnection con = null;
		try {
			con = getDataProcessingConnection(dpcManager);
			// The matching commit happens in the outer finally, so it runs even when reading rows
			// fails.
			con.beginTransaction();
			// The resource is registered under referenceName only when it is not already
			// initialized.
			if (! con.isResourceInitialized(null, referenceName)) {
				con.initResource(null, referenceName, referenceName);
			}
			DataProcessingOperationConfigElementContainer configurator =
				con.createOperationConfigurator(MODULE_NAME, OPERATION_NAME);
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "TABLE_NAME", tableName);
			// KEY_COLUMNS is filled through a table element, so each column name becomes a
			// one-cell row.
			setProperty(configurator, "KEY_COLUMNS", convertToTwoDimensions(tableKeyColumns));
			setProperty(configurator, "VALUE_COLUMN", tableValueColumn);
			DataProcessingOperation operation =
				con.createOperation(null, MODULE_NAME, OPERATION_NAME, configurator.getProperties());
			Map result = operation.execute(null);
			// Rows are read only from the "main_data" entry of the result map.
			Object data = result.get(DEFAULT_KEY);
			TableRowIterator i = null;
			try {
				i = DataParserFactory.newTableRowIterator(data);
				// The label lets a null key column skip the whole row, not just the inner loop
				// step.
				l1: while (i.hasNext()) {
					Row record = i.next();
					String[] keyStrings = new String[tableKeyColumns.length];
					for (int j = 0; j < tableKeyColumns.length; j++) {
						// Columns are read by position: columns 0..N-1 are the keys, in
						// tableKeyColumns order, and column N is the value.
						Column key = record.getColumn(j);
						String keyString = key.getStringValue();
						if (keyString == null) {
							continue l1;
						}
						keyStrings[j] = keyString;
					}
					Column value = record.getColumn(tableKeyColumns.length);
					String valueString = value.getStringValue();
					if (valueString == null) {
						continue;
					}
					Keys keys = new Keys(keyStrings);
					QueryRecord queryRecord = new QueryRecord(keys, valueString);
					// On a duplicate key, the first record stays in pairs and is marked not
					// identifiable, and lastRecordMap points it at the newest duplicate. For rows
					// (A,x), (A,y), (A,z), pairs holds A→x and lastRecordMap maps x→z.
					if (pairs.containsKey(keys)) {
						QueryRecord existingRecord = pairs.get(keys);
						existingRecord.setIdentifiable(false);
						lastRecordMap.put(existingRecord, queryRecord);
					} else {
						pairs.put(keys, queryRecord);
					}
				}
			} finally {
				// The iterator is closed before the connection's finally block commits.
				if (i != null) {
					i.close();
				}
			}
		} catch (Exception e) {
			// Any failure is wrapped here, including a missing config element or a context that is
			// not a MapperContext.
			throw new IllegalStateException("can't initialize logic", e);
		} finally {
			if (con != null) {
				try {
					// If commit or close throws, this exception replaces any exception already
					// propagating from the catch above.
					con.commit();
					con.closeResource(null, referenceName);
				} catch (Exception e) {
					throw new IllegalStateException("can't close connection", e);
				}
			}
		}
	}

	private DataProcessingConnection getDataProcessingConnection(
		DataProcessingConnectionManager dpcManager) throws IOException,
		PlugInException {
		// The cast requires the context to be a MapperContext; the connection is tied to the
		// processor context's log.
		return dpcManager.getConnection(((MapperContext) getContext())
				.getProcessorContext().log());
	}

	/**
	 * Turns {"ID","CODE"} into {{"ID"},{"CODE"}}, the row shape a TableConfigElement takes.
	 */
	private String[][] convertToTwoDimensions(String[] tableKeyColumns) {
		String[][] results = new String[tableKeyColumns.length][1];
		for (int i = 0; i < tableKeyColumns.length; i++) {
			results[i][0] = tableKeyColumns[i];
		}
		return results;
	}

	private void setProperty(DataProcessingOperationConfigElementContainer configurator,
		String key, Object value) throws Exception {
		// A key absent from every group is reported here, and initPairs wraps it.
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException(
				"ConfigElement for specified key not found.: key=" + key);
		}
		setValue(configElement, value);
	}

	private ConfigElement getConfigElement(DataProcessingConfigElementContainer configurator,
		String key) throws Exception {
		// Linear search over all groups; the first element whose key matches wins.
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement configElement : configurator.getElements(group.getKey())) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}
		return null;
	}

	private void setValue(ConfigElement configElement, Object value) throws Exception {
		// Null is replaced by an empty string before the type-specific cast.
		if (value == null) {
			value = "";
		}
		// The value's runtime type must fit the element kind: String for property and resource
		// elements, String[][] for table elements. Otherwise the cast throws ClassCastException.
		if (configElement instanceof PropertyConfigElement) {
			PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
			propertyConfigElement.setValue((String) value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement resourceConfigElement = (ResourceConfigElement) configElement;
			resourceConfigElement.setReferenceName((String) value);
		} else if (configElement instanceof TableConfigElement) {
			TableConfigElement tableConfigElement = (TableConfigElement) configElement;
			tableConfigElement.setValues((String[][]) value);
		} else {
			// Element kinds other than these three are rejected with the same message used for a
			// missing key.
			throw new IllegalArgumentException(
				"ConfigElement for specified key not found.: key=" + configElement.getKey());
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ConvertByDBExpression.DisplayName");
	}
}
