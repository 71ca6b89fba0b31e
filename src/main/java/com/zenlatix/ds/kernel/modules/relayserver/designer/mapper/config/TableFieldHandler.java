/*
 * Builds a TableParameter for a key. It uses a TableConstraint with the stored label, row labels
 * on, and edit buttons shown unless turned off. The configured columns are added in array order,
 * and the shell argument is not used.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

/**
 * FieldHandler for {@link TableConstraint} instance
 */
public class TableFieldHandler implements FieldHandler {

	private final String label;
	private final TableColumn[] columns;
	private final boolean displayEditButtons;

	public TableFieldHandler(String displayName, TableColumn[] columns) {
		// Edit buttons are shown by default.
		this(displayName, columns, true);
	}

	public TableFieldHandler(String displayName, TableColumn[] columns, boolean displayEditButtons) {
		this.label = displayName;
		// The array is stored as given, so later changes to it show up in parameters created
		// afterwards.
		this.columns = columns;
		this.displayEditButtons = displayEditButtons;
	}

	@Override
	public ParameterObject createParameterObject(String key, DataSpiderShell shell) {
		TableConstraint table = new TableConstraint();
		table.setLabel(label);
		table.setRowLabelEnabled(true);
		table.setDisplayEditButtons(displayEditButtons);
		TableParameter param = new TableParameter(key, table);
		for (TableColumn column : columns) {
			param.addColumn(column);
		}
		return param;
	}
}
