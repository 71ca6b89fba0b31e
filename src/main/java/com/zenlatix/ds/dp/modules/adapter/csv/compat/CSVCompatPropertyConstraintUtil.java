package com.zenlatix.ds.dp.modules.adapter.csv.compat;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * Adds the compatibility (1.5 data format) settings to the CSV operations' configurators.
 */
public class CSVCompatPropertyConstraintUtil implements CSVCompatConstants {

	/**
	 * Every parameter below is added under this group id, in both read and write operations.
	 */
	private static final String GROUP = "GROUP_COMPATIBILITY";

	/**
	 * Only static helpers; no instances.
	 */
	private CSVCompatPropertyConstraintUtil() {
	}

	/**
	 * Adds the settings of the read operation: the compatibility flag, the schema type, where the
	 * column names come from, the column names given by hand and whether invalid XML characters
	 * are ignored.
	 */
	public static void addGetCompatConstraints(OperationConfigurator configurator) {
		configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
		configurator.addSimpleParameter(GROUP, CompatibilityUtil.createCompatibilityParameter());

		// The first choice is the initial value. The schema type decides whether the column-name
		// settings below are used at all.
		Multi schemaType = new Multi(new String[] { VALUE_SCHEMA_TYPE_DEFAULT, VALUE_SCHEMA_TYPE_COLUMN_NAME });
		schemaType.setLabel(Messages.getString("compat.schema.type.label"));
		schemaType.setDescription(Messages.getString("compat.schema.type.desc"));
		schemaType.setInitialValue(VALUE_SCHEMA_TYPE_DEFAULT);
		configurator.addSimpleParameter(GROUP, new SimpleParameter(KEY_SCHEMA_TYPE, schemaType));

		// Applies only when the schema type is COLUMN_NAME. AUTO reads the names from the first
		// line, and MANUAL takes them from the table below.
		Multi columnNameType = new Multi(new String[] { VALUE_COLUMN_NAME_AUTO, VALUE_COLUMN_NAME_MANUAL });
		columnNameType.setLabel(Messages.getString("compat.column.name.type.label"));
		columnNameType.setDescription(Messages.getString("compat.column.name.type.desc"));
		columnNameType.setInitialValue(VALUE_COLUMN_NAME_AUTO);
		configurator.addSimpleParameter(GROUP, new SimpleParameter(KEY_COLUMN_NAME_TYPE, columnNameType));

		TableConstraint table = new TableConstraint();
		table.setLabel(Messages.getString("compat.manual.column.names.label"));
		table.setDescription(Messages.getString("compat.manual.column.names.desc"));
		// The table has a single free-text column, KEY_MANUAL_COLUMN_NAME. Each row holds one
		// column name.
		TableParameter names = new TableParameter(KEY_MANUAL_COLUMN_NAMES, table);
		TableColumn nameColumn = new TableColumn(KEY_MANUAL_COLUMN_NAME, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("compat.manual.column.name.label"));
		names.addColumn(nameColumn);
		configurator.addTableParameter(GROUP, names);

		// Only the read operation offers this setting. The write operation adds just the
		// compatibility flag.
		configurator.addSimpleParameter(GROUP, XmlFrameworkConstraints.createIgnoreInvalidCharParameter());
	}

	/**
	 * Adds the settings of the write operation: the compatibility flag (the XML itself tells the
	 * schema type).
	 */
	public static void addPutCompatConstraints(OperationConfigurator configurator) {
		configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
		configurator.addSimpleParameter(GROUP, CompatibilityUtil.createCompatibilityParameter());
	}
}
