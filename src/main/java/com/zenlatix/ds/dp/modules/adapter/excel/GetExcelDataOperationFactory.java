/*
 * Builds the settings form for operations that read table data from an Excel file, and leaves the
 * operation itself, its inputs and outputs, and the per-format details to subclasses.
 * createOperationConfigurator runs in a fixed order: two parameter groups, the verified file path,
 * the subclass hook setupConfigurator, the COLUMNS format table, the REFRESH_SCHEMA button, two
 * read-option checkboxes, and the shared table-data parameter. The refresh button is tied to
 * RefreshSchemaActionHandler by its key. When pressed, the handler asks the subclass's
 * getFormatData for the column layout of the current file and writes the result into COLUMNS.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

abstract class GetExcelDataOperationFactory extends GetDataOperationFactory implements GetExcelDataOperationConstants {

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		
		// Both groups are registered before any parameter is added, because later parameters refer
		// to READ_OPTION_GROUP by key.
		configurator.addGroup(new ParameterGroup("START_END_GROUP", Messages.getString("group.start.end.label")));
		configurator.addGroup(new ParameterGroup("READ_OPTION_GROUP", Messages.getString("group.get.label")));
		
		configurator.addSimpleParameter(OperationConfiguratorUtil.createFilePathParameterWithVerifier(context));
		// Subclass hook. It runs after the file path parameter exists and before the format table,
		// so anything it adds lands between them.
		setupConfigurator(configurator, context);
		
		// Table Parameter
		configurator.addTableParameter(createFormatTableParameter());

		// Table Action
		configurator.addActionParameter(createRefreshSchemaActionParameter(conf));

		configurator.addSimpleParameter("READ_OPTION_GROUP", createSkipFirstLineParameter());

		// Uses the saved FILE_PATH value, not what the user is typing, so the metadata checkbox
		// reflects the file last stored in the configuration.
		String filepath = conf.getValue("FILE_PATH").toString();
		SimpleParameter readMetaDataParam = createReadMetaDataParameter();
		setReadMetaDataEnable(readMetaDataParam, filepath);
		configurator.addSimpleParameter("READ_OPTION_GROUP", readMetaDataParam);
		
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// The key must match the one given to the action parameter in
		// createRefreshSchemaActionParameter, or pressing the button reaches no handler.
		configurator.setActionHandler("REFRESH_SCHEMA", new RefreshSchemaActionHandler());

		return configurator;
	}

	/**
	 * The button is enabled only when TARGET_NAME holds a non-empty string. A missing value is
	 * read as "" through toString(""), so it also leaves the button disabled.
	 */
	ActionParameter createRefreshSchemaActionParameter(OperationConfiguration conf) {

    	ActionConstraint constraint = new ActionConstraint();
    	constraint.setLabel(Messages.getString("prop.update.column.list.label"));
    	constraint.setShortcut("C");
    	constraint.setEnabled(!"".equals(conf.getValue("TARGET_NAME").toString("")));
    	constraint.setRequired(false);

    	return new ActionParameter("REFRESH_SCHEMA", constraint);
	}

	/**
	 * Builds the COLUMNS table: one row per column to read, with a required free-text name and a
	 * required type chosen from four DSExcelType values. RefreshSchemaActionHandler fills its rows
	 * from getFormatData, so each returned row is expected to hold a name and then a type value.
	 */
	TableParameter createFormatTableParameter() {

		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("prop.format.table.label"));
		constraint.setDescription(Messages.getString("prop.format.table.desc"));
		constraint.setRowLabelEnabled(true);
		TableParameter parameter = new TableParameter("COLUMNS", constraint);

		TableColumn nameColumn = new TableColumn("COLUMN_NAME", new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("prop.format.column.name.label"));
		nameColumn.getConstraint().setRequired(true);
		parameter.addColumn(nameColumn);

		Multi types = new Multi();
		types.setItems(new Item[] {
			    new Item(DSExcelType.GENERAL.getValue(), DSExcelType.GENERAL.getDispType()),
			    new Item(DSExcelType.STRING.getValue(), DSExcelType.STRING.getDispType()),
			    new Item(DSExcelType.NUMERIC.getValue(), DSExcelType.NUMERIC.getDispType()),
			    new Item(DSExcelType.DATE.getValue(), DSExcelType.DATE.getDispType())
			    });

		// New rows default to GENERAL, so a column whose type was never chosen still carries a
		// valid item value.
		types.setInitialValue(DSExcelType.GENERAL.getValue());

		TableColumn typeColumn = new TableColumn("COLUMN_TYPE", types);
		typeColumn.getConstraint().setLabel(Messages.getString("prop.format.column.type.label"));
		typeColumn.getConstraint().setRequired(true);
		parameter.addColumn(typeColumn);

		return parameter;
	}

	/**
	 * Checkbox stored as SKIP_FIRST_LINE, initially "false"; placed in READ_OPTION_GROUP by the
	 * caller.
	 */
	private SimpleParameter createSkipFirstLineParameter(){
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.skip.firstline.label"));
		constraint.setShortcut("S");
		constraint.setInitialValue("false");
		constraint.setDescription(Messages.getString("prop.skip.firstline.desc"));

		SimpleParameter parameter = new SimpleParameter("SKIP_FIRST_LINE", constraint);

		return parameter;
	}

	/**
	 * Checkbox stored as READ_METADATA, initially "false". Whether it can be changed depends on
	 * the file format, set in setReadMetaDataEnable.
	 */
	private SimpleParameter createReadMetaDataParameter(){
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("prop.read.metadata.label"));
		constraint.setShortcut("M");
		constraint.setInitialValue("false");
		constraint.setDescription(Messages.getString("prop.read.metadata.desc"));

		SimpleParameter parameter = new SimpleParameter("READ_METADATA", constraint);

		return parameter;
	}
	
	/**
	 * Disables the metadata option for paths that ExcelAdapterUtil treats as OOXML and enables it
	 * for every other path. It is protected so subclasses can apply a different rule.
	 */
	protected void setReadMetaDataEnable(SimpleParameter readMetaDataParam, String filepath) {
		if( ExcelAdapterUtil.isOOXMLFormat(filepath) ) {
			readMetaDataParam.getConstraint().setEnabled(false);
		} else {
			readMetaDataParam.getConstraint().setEnabled(true);
		}
	}

	@Override
	public abstract OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception;


	@Override
	public abstract Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception;

	abstract void setupConfigurator(OperationConfigurator configurator, OperationContext context) throws Exception;
	/**
	 * Returns the rows for COLUMNS read from the given file. A null return means nothing was found
	 * and the table is left as it is.
	 */
	abstract String[][] getFormatData(OperationConfigurator configurator, String filepath) throws Exception;

	/**
	 * A non-static inner class, so actionPerformed can call the enclosing factory's abstract
	 * getFormatData and reach the subclass implementation.
	 */
	private class RefreshSchemaActionHandler implements ParameterActionHandler {

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
				Configurator configurator) throws Exception {

			OperationConfigurator oc = (OperationConfigurator) configurator;
			SimpleParameter filePathParam = (SimpleParameter) configurator.getParameter("FILE_PATH");
			// Reads the path currently entered in the form, so a refresh sees edits that have not
			// been saved yet.
			String[][] format = getFormatData(oc, filePathParam.getCurrentValue());
			ParameterActionResponse res = new ParameterActionResponse();
			// On null, the response names no updated keys, and the form keeps the existing COLUMNS
			// rows instead of being cleared.
			if ( format != null ) {
				TableParameter formatParam = (TableParameter) oc.getParameter("COLUMNS");
				formatParam.setNewValues(format);

				res.setUpdatedParameterKeys(new String[] { "COLUMNS" });
			} else {
				res.setUpdatedParameterKeys(new String[] {});
			}
			return res;
		}

	}

}
