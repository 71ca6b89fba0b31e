/*
 * Lets the user pick a database resource pool and then one of its tables, fetches that table's
 * column structure over a data-processing connection, and shows it in a read-only Swing table. The
 * constructor loads the database pool configurations once and fills the resource combo. Choosing a
 * resource tells the wizard page, reloads the table-name list and clears the table. Choosing a
 * table runs the get_table_structure operation and fills the table model. getTableStructures later
 * adds a JDBC type per row through the native_2_jdbc operation, and each server call opens its own
 * connection and closes it in a finally block.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableStructurePanel extends JPanel {
	
	/**
	 * Prompt entry placed first in the resource combo; the fetch methods compare the selection
	 * against it and return empty results when it is chosen.
	 */
	private static final String PLEASE_SELECT_RESOURCE_NAME = Messages.getString("TableStructurePanel.4"); //$NON-NLS-1$
	/**
	 * Result-map key under which both operations return their tabular data.
	 */
	private static final String DEFAULT_KEY = "main_data";
	/**
	 * Module name passed to both createOperationConfigurator and createOperation for the two
	 * operations below.
	 */
	private static final String MODULE_NAME = "db_util_adapter";

	private static final String OP_GET_TABLE_STRUCTURE = "get_table_structure";
	private static final String OP_NATIVE_2_JDBC = "native_2_jdbc";
	private static final String LISTFIELD_KEY_TABLENAME = "LISTFIELD_KEY_TABLENAME";

	private final JComboBox resourceNameField;
	private final ComboBoxFieldEditor tableNameFieldEditor;
	/**
	 * Backing list for the table-name editor; resourceNameChanged refills it on each resource
	 * change, with an empty string as the first item.
	 */
	private final ListField tableNameField;
	private final DataProcessingConnectionManager dpcMgr;
	private final TableStructureTable table;
	private final DatabaseStructureWizardPage dialogPage;

	/**
	 * Database pool configurations, filled once by initDBPoolConfs; resource names, module names
	 * and resource names for the wizard page all come from it.
	 */
	private PoolConf[] dbPoolConfs;

	/**
	 * Components are built before createMainPanel adds them to the layout, and the listeners are
	 * attached before the combo is filled; any failure to load pools from the connection manager
	 * propagates out of the constructor.
	 */
	public TableStructurePanel(final PropertyValueHolder valueHolder,
			final DataProcessingConnectionManager dpcMgr,
			final DatabaseStructureWizardPage dialogPage) throws Exception {
		this.dpcMgr = dpcMgr;
		this.dialogPage = dialogPage;

		this.resourceNameField = new JComboBox();
		ListField lf = new ListField(LISTFIELD_KEY_TABLENAME);
		this.tableNameField = lf;
		this.tableNameFieldEditor = new ComboBoxFieldEditor(tableNameField, true);
		this.table = new TableStructureTable();

		// The model is still empty here, so only the header labels set the initial column widths.
		table.adjustColumnPreferredWidths();

		setLayout(new GridLayout(1, 1));
		
		add(createMainPanel());

		// A new resource invalidates the current table: the table-name list is reloaded, the
		// structure table is emptied and Finish is disabled because no rows remain.
		resourceNameField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					resourceNameChanged();
					tableNameChanged(new String[][] {});
					setFinishEnabled(false);
				} catch (Exception e1) {
					new ErrorDialog((Frame) null, Messages.getString("TableStructurePanel.5"), e1.getMessage(), e1, true).setVisible(true); //$NON-NLS-1$
				}
			}
		});

		// Finish follows the row count, so a table with no columns or a failed fetch leaves it
		// disabled; on error the state is recomputed from whatever rows are still shown.
		tableNameFieldEditor.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					tableNameChanged(getTableStructure());
					setFinishEnabled(isFinishEnabled());
				} catch (Exception e1) {
					setFinishEnabled(isFinishEnabled());
					new ErrorDialog((Frame) null, Messages.getString("TableStructurePanel.6"), e1.getMessage(), e1, true).setVisible(true); //$NON-NLS-1$
				}
			}
		});

		initDBPoolConfs();
		setResourceNames();
	}

	/**
	 * Finish is allowed only when at least one column row is displayed.
	 */
	boolean isFinishEnabled() {
		int rowCount = table.getRowCount();
		return rowCount > 0;
	}

	private void setFinishEnabled(boolean enabled) {
		dialogPage.setFinishEnabled(enabled);
	}

	private String getSelectedTableName() {
		return (String) tableNameFieldEditor.getSelectedItem();
	}

	private String getSelectedResourceName() {
		return (String) resourceNameField.getSelectedItem();
	}

	@Override
	public void setEnabled(boolean b) {
		tableNameFieldEditor.setEnabled(b);
		table.setEnabled(b);
	}

	/**
	 * Each output row holds the six displayed cell values plus, in the extra last slot, the entry
	 * returned by native2JDBCType for that row. For example, 3 rows give a 3 by 7 array with index
	 * 6 taken from the converted types. Returns null when the table is empty.
	 */
	String[][] getTableStructures() throws Exception {
		int rowCount = table.getRowCount();
		int columnCount = table.getColumnCount();
		if (rowCount > 0) {
			String[] jdbcTypes = native2JDBCType();
			String[][] tableStructures = new String[rowCount][columnCount + 1];
			for (int row = 0; row < rowCount; row++) {
				for (int column = 0; column < columnCount; column++) {
					String value = (String) table.getValueAt(row, column);
					tableStructures[row][column] = value;
				}
				tableStructures[row][columnCount] = jdbcTypes[row];
			}
			return tableStructures;
		} else {
			return null;
		}
	}

	/**
	 * Concatenates the native-type cell of every row, appending a comma before each value, into
	 * the NATIVE_TYPE property string; null when there are no rows.
	 */
	private String getNativeTypeStrings() {
		int rowCount = table.getRowCount();
		if (rowCount > 0) {
			StringBuilder builder = new StringBuilder();
			for (int row = 0; row < rowCount; row++) {
				if (rowCount > 0) {
					builder.append(",");
				}
				builder.append(table.getValueAt(row, TableStructureTable.INDEX_NATIVE_TYPE));
			}
			return builder.toString();
		} else {
			return null;
		}
	}

	/**
	 * Same joining as getNativeTypeStrings, but over the JDBC type each model row carries without
	 * a visible column.
	 */
	private String getJDBCTypeStrings() {
		int rowCount = table.getRowCount();
		if (rowCount > 0) {
			StringBuilder builder = new StringBuilder();
			for (int row = 0; row < rowCount; row++) {
				if (rowCount > 0) {
					builder.append(",");
				}
				builder.append(table.getJDBCType(row));
			}
			return builder.toString();
		} else {
			return null;
		}
	}

	/**
	 * Hands every default pool configuration to the connector, which returns the database ones
	 * kept in dbPoolConfs; the connection is closed even if the lookup throws.
	 */
	private void initDBPoolConfs() throws Exception {
		DataProcessingConnection conn = null;
		try {
			conn = getConnection();
			dbPoolConfs = DatabaseUtilAdapterConnector.getDBResourcePoolConfs(conn, getPoolConfs());
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Names come out in the same order as dbPoolConfs; an empty array when there are no pools.
	 */
	private String[] getResourceNames() throws Exception {
		if (dbPoolConfs == null || dbPoolConfs.length < 1) {
			return new String[] {};
		}
		String[] resourceNames = new String[dbPoolConfs.length];
		int index = 0;
		for (PoolConf poolConf : dbPoolConfs) {
			resourceNames[index] = poolConf.getName();
			index++;
		}
		return resourceNames;
	}

	/**
	 * Asks the connector for the table names of the selected resource on a fresh connection; the
	 * prompt entry yields an empty array without contacting the server.
	 */
	private String[] getTableNames() throws Exception {
		String referenceName = getSelectedResourceName();
		if (PLEASE_SELECT_RESOURCE_NAME.equals(referenceName)) {
			return new String[] {};
		}

		DataProcessingConnection conn = null;
		String[] tableNames = null;
		try {
			conn = getConnection();
			tableNames = DatabaseUtilAdapterConnector.getTableNames(conn, referenceName);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
		return tableNames;
	}

	/**
	 * Returns an empty array when no resource or no table is chosen. Otherwise it begins a
	 * transaction, initializes the resource if needed, sets CONNECTION and TABLE_NAME, executes
	 * the operation and copies every result row's columns as strings.
	 */
	private String[][] getTableStructure() throws Exception {
		String referenceName = (String) resourceNameField.getSelectedItem();
		if (PLEASE_SELECT_RESOURCE_NAME.equals(referenceName)) {
			return new String[][] {};
		}
		String tableName = getSelectedTableName();
		if (tableName == null || tableName.length() == 0) {
			return new String[][] {};
		}

		DataProcessingConnection conn = null;
		try {
			conn = getConnection();
			conn.beginTransaction();

			// The resource is initialized on this connection only when it is not already, using
			// the reference name for both name arguments.
			if (!conn.isResourceInitialized(null, referenceName)) {
				conn.initResource(null, referenceName, referenceName);
			}

			ConfigElementContainer configurator = conn.createOperationConfigurator(
					MODULE_NAME, OP_GET_TABLE_STRUCTURE);
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "TABLE_NAME", tableName);

			DataProcessingOperation operation = null;
			try {
				operation = conn.createOperation(null, MODULE_NAME, OP_GET_TABLE_STRUCTURE,
						configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator iterator = null;
				try {
					List<String[]> rowList = new ArrayList<String[]>();
					iterator = DataParserFactory.newTableRowIterator(data);
					while (iterator.hasNext()) {
						Row record = iterator.next();
						String[] columns = new String[record.getColumnCount()];
						int length = record.getColumnCount();
						for (int j = 0; j < length; j++) {
							Column column = record.getColumn(j);
							columns[j] = column.getStringValue();
						}
						rowList.add(columns);
					}
					// Each element is one column of the inspected table; TableStructure reads
					// seven values from it by position.
					return rowList.toArray(new String[][] {});
				} finally {
					if (iterator != null) {
						iterator.close();
					}
				}
			} catch (Exception e) {
				// Any error from creating, executing or parsing the operation is swallowed, so the
				// table shows no rows and Finish stays disabled.
				return new String[][] {};
			} finally {
				if (operation != null) {
					operation.close();
				}
			}
		} finally {
			// Commit runs before close; the nested finally closes the connection even when commit
			// fails, and that failure surfaces as IllegalStateException.
			try {
				if (conn != null) {
					try {
						conn.commit();
					} catch (Exception e) {
						throw new IllegalStateException("can't close conn", e);
					}
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		}
	}

	/**
	 * Sends the joined native and JDBC type strings to native_2_jdbc, reads the first result row
	 * only, and turns each column's integer value into a string, one per table row as
	 * getTableStructures expects. Unlike getTableStructure, errors here propagate to the caller.
	 */
	private String[] native2JDBCType() throws Exception {
		String referenceName = (String) resourceNameField.getSelectedItem();
		if (PLEASE_SELECT_RESOURCE_NAME.equals(referenceName)) {
			return new String[] {};
		}
		String nativeTypeStrings = getNativeTypeStrings();
		String jdbcTypeStrings = getJDBCTypeStrings();
		if (nativeTypeStrings == null) {
			return new String[] {};
		}

		DataProcessingConnection conn = null;
		try {
			conn = getConnection();
			conn.beginTransaction();

			if (!conn.isResourceInitialized(null, referenceName)) {
				conn.initResource(null, referenceName, referenceName);
			}

			ConfigElementContainer configurator = conn.createOperationConfigurator(
					MODULE_NAME, OP_NATIVE_2_JDBC);
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "NATIVE_TYPE", nativeTypeStrings);
			setProperty(configurator, "JDBC_TYPE", jdbcTypeStrings);

			DataProcessingOperation operation = null;
			try {
				operation = conn.createOperation(null, MODULE_NAME, OP_NATIVE_2_JDBC,
						configurator.getProperties());
				Map result = operation.execute(null);
				Object data = result.get(DEFAULT_KEY);
				TableRowIterator iterator = null;
				try {
					String[] columns = null;
					iterator = DataParserFactory.newTableRowIterator(data);
					// next is called without hasNext, so the single result row is assumed to
					// exist.
					Row record = iterator.next();
					columns = new String[record.getColumnCount()];
					int length = record.getColumnCount();
					for (int j = 0; j < length; j++) {
						Column column = record.getColumn(j);
						columns[j] = String.valueOf(column.getIntegerValue());
					}
					return columns;
				} finally {
					if (iterator != null) {
						iterator.close();
					}
				}
			} finally {
				if (operation != null) {
					operation.close();
				}
			}
		} finally {
			try {
				if (conn != null) {
					try {
						conn.commit();
					} catch (Exception e) {
						throw new IllegalStateException("can't close conn", e);
					}
				}
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		}
	}

	/**
	 * Replaces the table contents, then reports the selected pool's module name and the table name
	 * to the wizard page; the module name is null when no pool matches the selected resource.
	 */
	private void tableNameChanged(final String[][] newValues) throws Exception {
		table.setTableStructure(newValues);
		String tableName = getSelectedTableName();
		PoolConf poolConf = getSelectResourcePoolConf();
		String moduleName = null;
		if (poolConf != null) {
			moduleName = poolConf.getModuleName();
		}
		dialogPage.tableNameChanged(moduleName, tableName);
	}

	/**
	 * The wizard page is told about the new module and resource before table names are fetched.
	 * The empty first entry gives the table list a no-table choice, which getTableStructure treats
	 * as nothing selected.
	 */
	private void resourceNameChanged() throws Exception {
		PoolConf poolConf = getSelectResourcePoolConf();
		String moduleName = null;
		String resourceName = null;
		if (poolConf != null) {
			moduleName = poolConf.getModuleName();
			resourceName = poolConf.getResourceName();
		}

		dialogPage.resourceChanged(moduleName, resourceName);
		String[] tableNames = getTableNames();
		
		String[] destArray = new String[tableNames.length + 1];
		destArray[0] = "";
		System.arraycopy(tableNames, 0, destArray, 1, tableNames.length);
		tableNameField.setItems(destArray);
	}

	/**
	 * Linear search of dbPoolConfs by name; null when no pool matches, for instance when the
	 * prompt entry is selected, and the search stops early at the first null entry.
	 */
	private PoolConf getSelectResourcePoolConf() {
		String selectedResourceName = getSelectedResourceName();
		if (dbPoolConfs == null || dbPoolConfs.length < 1) {
			return null;
		}
		for (PoolConf poolConf : dbPoolConfs) {
			if (poolConf == null) {
				return null;
			}
			if (poolConf.getName().equals(selectedResourceName)) {
				return poolConf;
			}
		}
		return null;
	}

	/**
	 * Puts the prompt before the pool names; for pools A and B the combo model becomes [prompt, A,
	 * B].
	 */
	private void setResourceNames() throws Exception {
		String[] resourceNames = getResourceNames();
		String[] destArray = new String[resourceNames.length + 1];
		destArray[0] = PLEASE_SELECT_RESOURCE_NAME;
		System.arraycopy(resourceNames, 0, destArray, 1, resourceNames.length);
		resourceNameField.setModel(new DefaultComboBoxModel(destArray));
	}

	/**
	 * Each call obtains a new connection from the manager, and the caller is responsible for
	 * closing it.
	 */
	private DataProcessingConnection getConnection() throws Exception {
		return dpcMgr.getConnection(null);
	}

	/**
	 * Collects the "default" pool configuration of every global resource, skipping resources that
	 * have none.
	 */
	private PoolConf[] getPoolConfs() throws Exception {
		List<PoolConf> poolConfList = new ArrayList<PoolConf>();
		for (GlobalResource globalResource : dpcMgr.getGlobalResources()) {
			PoolConf poolConf = globalResource.getPoolConf("default");
			if (poolConf != null) {
				poolConfList.add(poolConf);
			}
		}
		return poolConfList.toArray(new PoolConf[0]);
	}

	/**
	 * A vertical stack of resource box, table box and structure table, padded by 10-pixel struts
	 * on the left and right.
	 */
	private JPanel createMainPanel() throws Exception {
		JPanel panel = new JPanel();
		JPanel panelY = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panelY.setLayout(new BoxLayout(panelY, BoxLayout.Y_AXIS));

		panel.add(Box.createHorizontalStrut(10));
		panel.add(panelY);
		panel.add(Box.createHorizontalStrut(10));

		panelY.add(createResourceBoxPanel());
		panelY.add(createTableBoxPanel());
		panelY.add(createTableStructurePanel());

		return panel;
	}

	private JPanel createResourceBoxPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JLabel label = new JLabel(Messages.getString("TableStructurePanel.17")); //$NON-NLS-1$

		panel.add(Box.createHorizontalStrut(5));
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(resourceNameField);
		panel.add(Box.createHorizontalStrut(5));

		// A titled border outside a 5-pixel empty margin, wrapped around whatever border the panel
		// already had.
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Messages.getString("TableStructurePanel.18")), //$NON-NLS-1$
				BorderFactory.createEmptyBorder(5, 5, 5, 5)), panel.getBorder()));

		return panel;
	}

	private JPanel createTableBoxPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		JLabel label = new JLabel(Messages.getString("table.name.title")); //$NON-NLS-1$

		panel.add(Box.createHorizontalStrut(5));
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(tableNameFieldEditor);
		panel.add(Box.createHorizontalStrut(5));

		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Messages.getString("table.select.title")), //$NON-NLS-1$
				BorderFactory.createEmptyBorder(5, 5, 5, 5)), panel.getBorder()));

		return panel;
	}

	private JPanel createTableStructurePanel() throws Exception {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createHorizontalStrut(1));
		panel.add(new JScrollPane(table));

		// Fixes the preferred height at 250 pixels while keeping the width the layout computed.
		panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 250));
		return panel;
	}

	private class TableListener implements ListSelectionListener {
		@Override
		public void valueChanged(final ListSelectionEvent e) {
		}
	}

	/**
	 * Throws IllegalArgumentException when the configurator has no element with the given key.
	 */
	private static void setProperty(ConfigElementContainer configurator, String key, String value)
			throws Exception {
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key="
					+ key);
		}
		setValue(configElement, value);
	}

	/**
	 * Scans every parameter group in order and returns the first element whose key matches.
	 */
	private static ConfigElement getConfigElement(ConfigElementContainer configurator, String key)
			throws Exception {
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement configElement : configurator.getElements(group.getKey())) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}
		return null;
	}

	/**
	 * Null becomes an empty string; property elements receive it as their value, resource elements
	 * as their reference name, and any other element type is rejected.
	 */
	private static void setValue(ConfigElement configElement, String value) throws Exception {
		if (value == null) {
			value = "";
		}
		if (configElement instanceof PropertyConfigElement) {
			PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
			propertyConfigElement.setValue(value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement propertyConfigElement = (ResourceConfigElement) configElement;
			propertyConfigElement.setReferenceName(value);
		} else {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key="
					+ configElement.getKey());
		}
	}

	/**
	 * Shows six columns; each row's JDBC type is held in the model but has no visible column and
	 * is read through getJDBCType.
	 */
	private class TableStructureTable extends JTable {

		private static final int INDEX_UNIQUE_KEY = 0;
		private static final int INDEX_NAME = 1;
		private static final int INDEX_NATIVE_TYPE = 2;
		private static final int INDEX_NULLABLE = 3;
		private static final int INDEX_PRECISION = 4;
		private static final int INDEX_SCALE = 5;
		private static final int INDEX_JDBC_TYPE = 6;

		/**
		 * Header labels in the same order as the INDEX constants 0 to 5, and columnNames.length
		 * sets the model's column count.
		 */
		private final String[] columnNames = new String[] {
		Messages.getString("TableStructurePanel.19"),
				Messages.getString("col.name.title"),
				Messages.getString("col.type.title"),
				Messages.getString("col.null.title"),
				Messages.getString("col.length.title"),
				Messages.getString("col.scale.title") };

		public TableStructureTable() {
			setModel(new TableStructureTableModel());
			setColumnModel(createColumnModel());
			getTableHeader().setReorderingAllowed(false);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		void setTableStructure(String[][] newValues) {
			((TableStructureTableModel) getModel()).setTableStructure(newValues);
		}

		String getJDBCType(int rowIndex) {
			return ((TableStructureTableModel) getModel()).getJDBCType(rowIndex);
		}

		/**
		 * Each TableColumn's model index equals its position, so view and model column numbers
		 * coincide.
		 */
		private TableColumnModel createColumnModel() {
			TableColumn keyColumn = new TableColumn(INDEX_UNIQUE_KEY);
			keyColumn.setHeaderValue(columnNames[0]);

			TableColumn nameColumn = new TableColumn(INDEX_NAME);
			nameColumn.setHeaderValue(columnNames[1]);

			TableColumn typeColumn = new TableColumn(INDEX_NATIVE_TYPE);
			typeColumn.setHeaderValue(columnNames[2]);

			TableColumn nullableColumn = new TableColumn(INDEX_NULLABLE);
			nullableColumn.setHeaderValue(columnNames[3]);

			TableColumn precisionColumn = new TableColumn(INDEX_PRECISION);
			precisionColumn.setHeaderValue(columnNames[4]);

			TableColumn scaleColumn = new TableColumn(INDEX_SCALE);
			scaleColumn.setHeaderValue(columnNames[5]);

			TableColumnModel columnModel = new DefaultTableColumnModel();
			columnModel.addColumn(keyColumn);
			columnModel.addColumn(nameColumn);
			columnModel.addColumn(typeColumn);
			columnModel.addColumn(nullableColumn);
			columnModel.addColumn(precisionColumn);
			columnModel.addColumn(scaleColumn);

			return columnModel;
		}

		/**
		 * Each column's preferred width is the widest of its rendered cells and its rendered
		 * header; it runs at construction and after every data change.
		 */
		public void adjustColumnPreferredWidths() {
			TableColumnModel columnModel = getColumnModel();

			int colCount = columnNames.length;

			for (int col = 0; col < colCount; col++) {
				int maxWidth = 0;

				int rowCount = getRowCount();
				for (int row = 0; row < rowCount; row++) {
					TableCellRenderer renderer = getCellRenderer(row, col);
					Object value = getValueAt(row, col);
					Component comp = renderer.getTableCellRendererComponent(this, value, false,
							false, row, col);
					maxWidth = Math.max(comp.getPreferredSize().width, maxWidth);
				}

				TableColumn column = columnModel.getColumn(col);
				TableCellRenderer headerRenderer = column.getHeaderRenderer();
				if (headerRenderer == null) {
					headerRenderer = getTableHeader().getDefaultRenderer();
				}
				Object headerValue = column.getHeaderValue();
				Component headerComp = headerRenderer.getTableCellRendererComponent(this,
						headerValue, false, false, 0, col);
				maxWidth = Math.max(maxWidth, headerComp.getPreferredSize().width);

				column.setPreferredWidth(maxWidth);
			}
		}

		private class TableStructureTableModel extends AbstractTableModel {

			/**
			 * Null until the first setTableStructure call; getRowCount treats null as zero rows.
			 */
			private TableStructure[] tableStructures;

			public TableStructureTableModel() {
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public int getRowCount() {
				return tableStructures == null ? 0 : tableStructures.length;
			}

			/**
			 * Widths are recomputed from the new data before listeners are told the data changed.
			 */
			public void setTableStructure(String[][] newValues) {
				this.tableStructures = toTableStructures(newValues);
				adjustColumnPreferredWidths();
				fireTableDataChanged();
			}
			
			public String getJDBCType(int rowIndex) {
				return tableStructures[rowIndex].getJDBCType();
			}
			@Override
			public Object getValueAt(final int rowIndex, final int columnIndex) {
				TableStructure tableStructure = tableStructures[rowIndex];
				switch (columnIndex) {
				case INDEX_UNIQUE_KEY:
					return tableStructure.getKey();
				case INDEX_NAME:
					return tableStructure.getName();
				case INDEX_NATIVE_TYPE:
					return tableStructure.getNativeType();
				case INDEX_NULLABLE:
					return tableStructure.getNullable();
				case INDEX_PRECISION:
					return tableStructure.getPrecision();
				case INDEX_SCALE:
					return tableStructure.getScale();
				default:
					throw new IllegalArgumentException("unknown col index: " + columnIndex);
				}
			}

			/**
			 * One TableStructure per input row; an empty input gives an empty array, meaning zero
			 * rows.
			 */
			private TableStructure[] toTableStructures(String[][] newValues) {
				TableStructure[] tableStructures = new TableStructure[newValues.length];

				int rowIndex = 0;
				for (String[] columns : newValues) {
					tableStructures[rowIndex] = new TableStructure(columns);
					rowIndex++;
				}
				
				return tableStructures;
			}

			private class TableStructure {

				private final String key;
				private final String name;
				private final String nativeType;
				private final String nullable;
				private final String precision;
				private final String scale;
				private final String jdbcType;

				/**
				 * Reads positions 0 to 6, so every input row needs at least seven entries, with
				 * position 6 holding the JDBC type.
				 */
				public TableStructure(String[] columns) {
					this(columns[0], columns[1], columns[2], columns[3], columns[4], columns[5], columns[6]);
				}

				public TableStructure(String key, String name, String nativeType, String nullable,
						String precision, String scale, String jdbcType) {
					this.key = key;
					this.name = name;
					this.nativeType = nativeType;
					this.nullable = nullable;
					this.precision = precision;
					this.scale = scale;
					this.jdbcType = jdbcType;
				}

				public String getKey() {
					return key;
				}

				public String getName() {
					return name;
				}

				public String getNullable() {
					return nullable;
				}

				public String getPrecision() {
					return precision;
				}
				
				public String getScale() {
					return scale;
				}
				
				public String getNativeType() {
					return nativeType;
				}
				
				public String getJDBCType() {
					return jdbcType;
				}
			};

		};

	}

}
