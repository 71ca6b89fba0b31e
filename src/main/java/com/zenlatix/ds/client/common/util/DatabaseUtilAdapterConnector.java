package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Asks the database utility adapter (module "db_util_adapter") about database global resources:
 * which resources are databases (module names of the "get_rdb_module_name_prefixes" operation),
 * the tables and columns of one ("get_table_names", "get_column_names") and the native types its
 * database knows ("get_column_objects", the types a select query's parameters may have). The
 * caller gives an open data processing connection and closes it.
 */
public final class DatabaseUtilAdapterConnector {

	private static final String MODULE_NAME = "db_util_adapter"; //$NON-NLS-1$
	private static final String OP_GET_RDB_MODULE_NAME_PREFIXES = "get_rdb_module_name_prefixes"; //$NON-NLS-1$
	private static final String OP_GET_TABLE_NAMES = "get_table_names"; //$NON-NLS-1$
	private static final String OP_GET_COLUMN_NAMES = "get_column_names"; //$NON-NLS-1$
	private static final String OP_GET_COLUMN_OBJECTS = "get_column_objects"; //$NON-NLS-1$
	private static final String KEY_MAIN_DATA = "main_data"; //$NON-NLS-1$

	private DatabaseUtilAdapterConnector() {
	}

	/**
	 * Returns the names of the global resources that are databases: those whose module name
	 * starts with one of the adapter's RDB module names and whose resource is not excluded by it.
	 */
	public static String[] getDBResourceNames(DataProcessingConnection connection, GlobalResource[] resources)
			throws Exception {
		// The prefixes are fetched in one adapter run per call and then tested against every
		// resource.
		List<String[]> rows = getRDBModuleNamePrefixes(connection);
		List<String> names = new ArrayList<String>();
		for (GlobalResource resource : resources) {
			if (isDatabase(rows, resource.getModuleName(), resource.getResourceName())) {
				names.add(resource.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Returns the pool settings among the given ones that belong to database resources (the same
	 * test as {@link #getDBResourceNames}).
	 */
	public static PoolConf[] getDBResourcePoolConfs(DataProcessingConnection connection, PoolConf[] poolConfs)
			throws Exception {
		List<String[]> rows = getRDBModuleNamePrefixes(connection);
		List<PoolConf> result = new ArrayList<PoolConf>();
		for (PoolConf poolConf : poolConfs) {
			if (isDatabase(rows, poolConf.getModuleName(), poolConf.getResourceName())) {
				result.add(poolConf);
			}
		}
		return result.toArray(new PoolConf[result.size()]);
	}

	/**
	 * Returns the table names of the database global resource.
	 */
	public static String[] getTableNames(DataProcessingConnection connection, String referenceName)
			throws Exception {
		List<String[]> rows = execute(connection, referenceName, OP_GET_TABLE_NAMES, "CONNECTION", referenceName); //$NON-NLS-1$
		// Table names come back as the columns of a single row, so only row 0 is read. No rows
		// gives an empty array.
		return rows.isEmpty() ? new String[0] : rows.get(0);
	}

	/**
	 * Returns the table names of the database global resource; readOnly is the adapter's "READ_ONLY"
	 * setting (false: also the tables that may be written).
	 */
	public static String[] getTableNames(DataProcessingConnection connection, String referenceName, boolean readOnly)
			throws Exception {
		// readOnly is sent as the text "true" or "false".
		List<String[]> rows = execute(connection, referenceName, OP_GET_TABLE_NAMES, "CONNECTION", referenceName, //$NON-NLS-1$
				"READ_ONLY", String.valueOf(readOnly)); //$NON-NLS-1$
		return rows.isEmpty() ? new String[0] : rows.get(0);
	}

	/**
	 * Returns the column names of a table of the database global resource.
	 */
	public static String[] getColumnNames(DataProcessingConnection connection, String referenceName, String tableName)
			throws Exception {
		List<String[]> rows = execute(connection, referenceName, OP_GET_COLUMN_NAMES, "CONNECTION", referenceName, //$NON-NLS-1$
				"TABLE_NAME", tableName); //$NON-NLS-1$
		return rows.isEmpty() ? new String[0] : rows.get(0);
	}

	/**
	 * Returns the native type names of the database of the global resource (the first column of
	 * the "get_column_objects" rows), the types the parameters of an "execute_select_query" may
	 * be given.
	 */
	public static String[] getSupportTypes(DataProcessingConnection connection, String referenceName)
			throws Exception {
		List<String[]> rows = execute(connection, referenceName, OP_GET_COLUMN_OBJECTS, "CONNECTION", referenceName); //$NON-NLS-1$
		// Each row gives one type, taken from its first column. A row with no columns throws.
		String[] types = new String[rows.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = rows.get(i)[0];
		}
		return types;
	}

	/**
	 * Row 0: the RDB module names; row 1: the resource names to exclude.
	 */
	private static List<String[]> getRDBModuleNamePrefixes(DataProcessingConnection connection) throws Exception {
		// No reference name is given, so no global resource is initialized for this operation.
		return execute(connection, null, OP_GET_RDB_MODULE_NAME_PREFIXES, "EXT_MODULE_NAMES", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static boolean isDatabase(List<String[]> rows, String moduleName, String resourceName) {
		// A resource without a module name, or a result without rows, never counts as a database.
		if (moduleName == null || rows.isEmpty()) {
			return false;
		}
		// The exclusion list is checked before the prefixes, so an excluded resource is rejected
		// even when its module matches. The check only applies when a second row exists.
		if (rows.size() > 1 && resourceName != null && Arrays.asList(rows.get(1)).contains(resourceName)) {
			return false;
		}
		for (String prefix : rows.get(0)) {
			// This is a prefix test. For example, the prefix "abc" accepts the module "abc_x".
			if (moduleName.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs an operation of the adapter in a transaction of the connection, the global resource
	 * (when given) initialized under its own name, and returns the rows of its table result as
	 * strings.
	 *
	 * @param keyValues the operation settings, key then value
	 */
	private static List<String[]> execute(DataProcessingConnection connection, String referenceName,
			String operationName, String... keyValues) throws Exception {
		// Each call runs in its own transaction.
		connection.beginTransaction();
		try {
			// The resource is initialized under its own name, and only if the connection has not
			// initialized it yet.
			if (referenceName != null && !connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}
			ConfigElementContainer configurator = connection.createOperationConfigurator(MODULE_NAME, operationName);
			// Keys and values come in pairs. A trailing key without a value is ignored.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				setValue(configurator, keyValues[i], keyValues[i + 1]);
			}
			DataProcessingOperation operation = connection.createOperation(null, MODULE_NAME, operationName,
					configurator.getProperties());
			try {
				Map result = operation.execute(null);
				// The rows are read from the main_data entry of the result.
				return toRows(result.get(KEY_MAIN_DATA));
			} finally {
				// The operation is closed before the commit, whether or not it threw.
				operation.close();
			}
		} finally {
			// The commit also runs when the operation throws, so the transaction is never left
			// open.
			connection.commit();
		}
	}

	private static List<String[]> toRows(Object data) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		// The iterator is closed even when reading a row fails.
		TableRowIterator iterator = DataParserFactory.newTableRowIterator(data);
		try {
			while (iterator.hasNext()) {
				Row row = iterator.next();
				String[] columns = new String[row.getColumnCount()];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = row.getColumn(i).getStringValue();
				}
				rows.add(columns);
			}
		} finally {
			iterator.close();
		}
		return rows;
	}

	/**
	 * Sets a property value, or the reference name of a resource setting; a null value is set
	 * as empty.
	 */
	private static void setValue(ConfigElementContainer configurator, String key, String value) throws Exception {
		// The first element with an exactly matching key and a supported kind wins. A matching
		// element of any other kind is passed over, and the search continues.
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement element : configurator.getElements(group.getKey())) {
				if (element.getKey().equals(key)) {
					String v = value == null ? "" : value; //$NON-NLS-1$
					if (element instanceof PropertyConfigElement) {
						((PropertyConfigElement) element).setValue(v);
						return;
					} else if (element instanceof ResourceConfigElement) {
						((ResourceConfigElement) element).setReferenceName(v);
						return;
					}
				}
			}
		}
		// An unknown key throws before the operation is created, so a misspelled setting fails
		// early.
		throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + key); //$NON-NLS-1$
	}
}
