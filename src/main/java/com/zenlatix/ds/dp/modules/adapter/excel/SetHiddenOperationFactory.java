/*
 * Builds and configures the set_hidden operation, which changes the visibility of sheets, row
 * ranges and column ranges in an OOXML Excel workbook. createOperationConfigurator declares the
 * file path, three tables (sheets, rows, columns), a hidden check parameter and the transaction
 * flag, then fills each table's sheet name choices from the workbook. FilePathObserver refills
 * those choices whenever the path changes. At run time createOperation checks that the file
 * exists, is not a directory, is OOXML and is unlocked, then hands off to the handler that
 * SetHiddenOperationHandler.newInstance picks for the path. The hidden PARAM_CHECK verifier checks
 * the sheet names and literal indices in all three tables.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.RowColHiddens;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.SheetState;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.io.FileNotFoundException;

public class SetHiddenOperationFactory implements OperationFactory, SetHiddenOperationConstants {
    
    /**
     * Base name shared by getOperationMetaData and getOperationName.
     */
    static final String OPERATION_NAME = "set_hidden";

    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {

        // The configured path is used both to get the connection and for every file check below,
        // so a null FILE_PATH value fails here with an exception.
        String filePath = conf.getValue("FILE_PATH").toString();
        // The connection is obtained before the file checks, so connection errors surface before a
        // missing or locked file is reported.
        FileConnection conn = FileAdapterUtil.getConnection(filePath, context,
                conf);
        // validate target file
        FileManager fm = context.getProxy(FileManager.class);
        boolean exists = fm.exists(filePath);
        // A missing file is reported with the raw path as the message.
        if (exists == false) {
            throw new FileNotFoundException(filePath);
        }
        if (exists && fm.isDirectory(filePath)) {
            throw new FileIsDirectoryException(
                    Messages.getString("msg.file.is.directory"));
        }
        // Runs before the lock check, so a non-OOXML file is reported before its lock state is
        // looked at.
        ExcelAdapterUtil.checkOOXMLFormat(filePath);
        DSFile dsFile = fm.getFileFor(filePath);
        // A locked file is rejected, and the exception carries the current lock.
        if (dsFile.isLocked()) {
            throw new FileIsLockedException(filePath, dsFile.getLock());
        }
        
        // The handler is picked by the file's format, and it builds the actual Operation from the
        // connection and configuration.
        SetHiddenOperationHandler handler = SetHiddenOperationHandler.newInstance(filePath);
        return handler.createOperation(conn, conf, context);
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        OperationConfigurator configurator = new OperationConfigurator(conf,
                context);

        // parameter group
        configurator.addGroup(new ParameterGroup("SHEET_GROUP",
                Messages.getString("SetHiddenOperationFactory.group.sheet.label")));
        configurator.addGroup(new ParameterGroup("ROW_GROUP",
                Messages.getString("SetHiddenOperationFactory.group.row.label")));
        configurator.addGroup(new ParameterGroup("COLUMN_GROUP",
                Messages.getString("SetHiddenOperationFactory.group.column.label")));

        // parameter setting
        configurator.addSimpleParameter(createFilePathParameter());
        configurator.addTableParameter("SHEET_GROUP", createSheetTableParameter());
        configurator.addTableParameter("ROW_GROUP", createRowTableParameter());
        configurator.addTableParameter("COLUMN_GROUP", createColumnTableParameter());
        // Added after the tables so that its verifier can read all three of them from the
        // configuration.
        configurator.addSimpleParameter(createTableParamCheckParameter());
        SupportsTXConstraint.addSupportsTXParameter(configurator);

        // add observer to listen file path change
        configurator.setObserver("FILE_PATH", new FilePathObserver());

        // populate sheet names table value
        String filePath = conf.getValue("FILE_PATH").toString();
        // Populating the sheet names is best effort: any exception, such as an unreadable file, is
        // only logged as a warning, and the configurator is still returned with empty choices.
        try {
            SetHiddenOperationHandler handler = SetHiddenOperationHandler.newInstance(filePath);
            // newInstance returns null when the path is not OOXML, and then no sheet names are
            // set.
            if (handler != null) {
                setSheetNames(configurator,handler,filePath);
            }
        } catch (Exception e) {
            context.log().fwarn(
                    Messages.getString("log.message.get.sheet.failure")
                            + e.getMessage());
        }

        return configurator;
    }

    /**
     * Builds the required file path parameter, whose picker offers .xlsx and .xlsm files, plus a
     * verifier that runs the same existence, directory and format checks as createOperation.
     */
    private SimpleParameter createFilePathParameter() {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.file.label"));
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.file.desc"));
        constraint.setFileExtensions(new String[] { "xlsx", "xlsm" });
        constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)");

        SimpleParameter parameter = new SimpleParameter("FILE_PATH", constraint);
        parameter.setVerifier(new Verifier() {
            @Override
            public void verify(String value, Configurator configurator)
                    throws Exception {
                // A value containing a variable reference skips every check here; createOperation
                // still runs its own file checks when the operation is built.
                if (VariableUtil.isVariableIncluded(value)) {
                    return;
                }
                // The cast assumes the verifier is only invoked by an OperationConfigurator, as
                // this factory creates.
                FileManager fm = ((OperationConfigurator) configurator)
                        .getContext().getProxy(FileManager.class);
                if (fm.exists(value) == false) {
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("msg.file.not.found"));
                }
                if (fm.isDirectory(value)) {
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("msg.file.is.directory"));
                }
                ExcelAdapterUtil.checkOOXMLFormat(value);
            }
        });
        return parameter;
    }

    /**
     * Builds SHEET_TABLE: each row names a sheet (required) and the state to give it.
     * setSheetNames fills the name column's choices from the workbook.
     */
    private TableParameter createSheetTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("SetHiddenOperationFactory.sheet.label"));
        constraint.setDescription(Messages.getString("SetHiddenOperationFactory.sheet.desc"));
        TableParameter parameter = new TableParameter("SHEET_TABLE", constraint);

        // sheet name column
        TableColumn sheetNameColumn = new TableColumn("SHEET_NAME", new FillinMulti());
        sheetNameColumn.getConstraint().setLabel(Messages.getString("SetHiddenOperationFactory.sheet.name.label"));
        sheetNameColumn.getConstraint().setRequired(true);
        parameter.addColumn(sheetNameColumn);

        // visible state column
        TableColumn sheetStateColumn = new TableColumn("SHEET_STATE", new Multi());
        sheetStateColumn.getConstraint().setLabel(Messages.getString("SetHiddenOperationFactory.sheet.hidden.label"));
        // Offers the three sheet states, with each stored value taken from SheetState.State and
        // each shown label from its display name.
        sheetStateColumn.getConstraint().setItems(new Item[] { new Item(SheetState.State.VISIBLE.getValue(), SheetState.State.VISIBLE.getDisplayName()),
                                                               new Item(SheetState.State.HIDDEN.getValue(), SheetState.State.HIDDEN.getDisplayName()),
                                                               new Item(SheetState.State.VERY_HIDDEN.getValue(), SheetState.State.VERY_HIDDEN.getDisplayName()) });
        parameter.addColumn(sheetStateColumn);

        return parameter;
    }

    /**
     * Builds ROW_TABLE: each row names a sheet, a start and end row index, and whether that row
     * range becomes visible or hidden.
     */
    private TableParameter createRowTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("SetHiddenOperationFactory.row.label"));
        constraint.setDescription(Messages.getString("SetHiddenOperationFactory.row.desc"));
        TableParameter parameter = new TableParameter("ROW_TABLE", constraint);

        // sheet name column
        TableColumn sheetNameColumn = new TableColumn("SHEET_NAME", new FillinMulti());
        sheetNameColumn.getConstraint().setLabel(Messages.getString("SetHiddenOperationFactory.row.sheetname.label"));
        sheetNameColumn.getConstraint().setRequired(true);
        parameter.addColumn(sheetNameColumn);

        // start row column
        TableColumn rowStartColumn = new TableColumn("ROW_START", new RowIndexFillin(Messages.getString("SetHiddenOperationFactory.row.startrow.label")));
        parameter.addColumn(rowStartColumn);

        // end row column
        TableColumn rowEndColumn = new TableColumn("ROW_END", new RowIndexFillin(Messages.getString("SetHiddenOperationFactory.row.endrow.label")));
        parameter.addColumn(rowEndColumn);

        // hidden column
        TableColumn rowHiddenColumn = new TableColumn("ROW_HIDDEN", new Multi());
        rowHiddenColumn.getConstraint().setLabel(Messages.getString("SetHiddenOperationFactory.row.hidden.label"));
        // Row and column tables store the string form of the RowColHiddens value, unlike the sheet
        // table, which uses SheetState's getValue.
        rowHiddenColumn.getConstraint().setItems(new Item[] { new Item(RowColHiddens.Hidden.VISIBLE.getValueAsString(), RowColHiddens.Hidden.VISIBLE.getDisplayName()),
                                                              new Item(RowColHiddens.Hidden.HIDDEN.getValueAsString(),RowColHiddens.Hidden.HIDDEN.getDisplayName()) });
        parameter.addColumn(rowHiddenColumn);

        return parameter;
    }

    /**
     * Builds COLUMN_TABLE, laid out like the row table but with column labels for the start and
     * end of each range.
     */
    private TableParameter createColumnTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("SetHiddenOperationFactory.column.label"));
        constraint.setDescription(Messages.getString("SetHiddenOperationFactory.column.desc"));
        TableParameter parameter = new TableParameter("COLUMN_TABLE", constraint);

        // sheet name column
        TableColumn sheetNameColumn = new TableColumn("SHEET_NAME", new FillinMulti());
        sheetNameColumn.getConstraint().setLabel(Messages.getString("SetHiddenOperationFactory.column.sheetname.label"));
        sheetNameColumn.getConstraint().setRequired(true);
        parameter.addColumn(sheetNameColumn);

        // start column column
        TableColumn colStartColumn = new TableColumn("COLUMN_START", new ColumnIndexFillin(Messages.getString("SetHiddenOperationFactory.column.startcolumn.label")));
        parameter.addColumn(colStartColumn);

        // end column column
        TableColumn colEndColumn = new TableColumn("COLUMN_END", new ColumnIndexFillin(Messages.getString("SetHiddenOperationFactory.column.endcolumn.label")));
        parameter.addColumn(colEndColumn);

        // hidden column
        TableColumn colHiddenColumn = new TableColumn("COLUMN_HIDDEN", new Multi());
        colHiddenColumn.getConstraint().setLabel(Messages.getString("SetHiddenOperationFactory.column.hidden.label"));
        colHiddenColumn.getConstraint().setItems(new Item[] { new Item(RowColHiddens.Hidden.VISIBLE.getValueAsString(), RowColHiddens.Hidden.VISIBLE.getDisplayName()),
                                                              new Item(RowColHiddens.Hidden.HIDDEN.getValueAsString(), RowColHiddens.Hidden.HIDDEN.getDisplayName()) });
        parameter.addColumn(colHiddenColumn);

        return parameter;
    }

    /**
     * Reacts to FILE_PATH edits by reloading sheet names, and returns the names of the parameters
     * whose choices have changed.
     */
    private class FilePathObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
                throws Exception {

            SimpleParameter filePathParam = (SimpleParameter) parameter;
            String filePath = filePathParam.getCurrentValue();
            SetHiddenOperationHandler handler = SetHiddenOperationHandler.newInstance(filePath);
            // A path that is not OOXML yields an empty array, so no table is refreshed and the old
            // choices stay.
            if (handler == null) {
                return new String[0];
            }
            setSheetNames((OperationConfigurator)configurator,handler,filePath);
            // All three tables share the reloaded sheet list, so all three are reported as
            // changed.
            return new String[] {"SHEET_TABLE","ROW_TABLE","COLUMN_TABLE"};
        }
    }

    /**
     * Builds an invisible parameter whose only job is to hold a verifier over all three tables;
     * the value it is given is ignored.
     */
    private SimpleParameter createTableParamCheckParameter() {
        Fillin constraint = new Fillin();
        constraint.setVisible(false);

        SimpleParameter parameter = new SimpleParameter("PARAM_CHECK", constraint);
        parameter.setVerifier(new Verifier() {

            @Override
            public void verify(String value, Configurator configurator)
                    throws Exception {
               // The tables are checked in order, sheet then row then column, and the first
               // exception stops the rest.
               checkSheetTable((OperationConfigurator)configurator);
               checkRowTable((OperationConfigurator)configurator);
               checkColumnTable((OperationConfigurator)configurator);
            }
        });
        return parameter;
    }

    /**
     * Each row's sheet name goes through ExcelAdapterUtil.checkSheetName; an empty table checks
     * nothing.
     */
    private void checkSheetTable(OperationConfigurator configurator) throws InvalidPropertyConfigurationException{
        Configuration.Table sheetTable = configurator.getConfiguration().getTable("SHEET_TABLE");
        int rowCount = sheetTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ExcelAdapterUtil.checkSheetName(sheetTable.getValue(i, "SHEET_NAME").toString());
        }
    }

    /**
     * For each row, the sheet name is checked, then each literal start and end index must parse as
     * an integer from 1 to 1048576. For example, "0" and "abc" are rejected and "1048576" passes.
     * Each index is checked on its own, and values with variables are skipped.
     */
    private void checkRowTable(OperationConfigurator configurator) throws InvalidPropertyConfigurationException{
        Configuration.Table rowTable = configurator.getConfiguration().getTable("ROW_TABLE");
        int rowCount = rowTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ExcelAdapterUtil.checkSheetName(rowTable.getValue(i, "SHEET_NAME").toString());
            String start = rowTable.getValue(i,"ROW_START").toString();
            if (VariableUtil.isVariableIncluded(start) == false) {
                SetHiddenOperationUtil.checkRowIndex(start,Messages.getString("SetHiddenOperationFactory.row.startrow.label"));
            }
            String end = rowTable.getValue(i,"ROW_END").toString();
            if (VariableUtil.isVariableIncluded(end) == false) {
                SetHiddenOperationUtil.checkRowIndex(end,Messages.getString("SetHiddenOperationFactory.row.endrow.label"));
            }
        }
    }

    /**
     * For each row, the sheet name is checked, then each literal start and end label must convert
     * to a column index from 1 to 16384. Empty labels are rejected, and the error message gives
     * the bounds as A and XFD. Labels containing variables are skipped.
     */
    private void checkColumnTable(OperationConfigurator configurator) throws InvalidPropertyConfigurationException {
        Configuration.Table columnTable = configurator.getConfiguration().getTable("COLUMN_TABLE");
        int rowCount = columnTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ExcelAdapterUtil.checkSheetName(columnTable.getValue(i, "SHEET_NAME").toString());
            String colStart = columnTable.getValue(i,"COLUMN_START").toString();
            if (VariableUtil.isVariableIncluded(colStart) == false) {
                SetHiddenOperationUtil.checkColumnIndex(colStart,Messages.getString("SetHiddenOperationFactory.column.startcolumn.label"));
            }
            String colEnd = columnTable.getValue(i,"COLUMN_END").toString();
            if (VariableUtil.isVariableIncluded(colEnd) == false) {
                SetHiddenOperationUtil.checkColumnIndex(colEnd,Messages.getString("SetHiddenOperationFactory.column.endcolumn.label"));
            }
        }
    }

    /**
     * Takes the SHEET_NAME column constraint from each of the three tables and passes them to the
     * handler together, so all three get the same sheet list. The tables must already be
     * registered on the configurator, so this must run after the addTableParameter calls.
     */
    private void setSheetNames(OperationConfigurator configurator,
                               SetHiddenOperationHandler handler, String filePath) throws Exception {
        TableParameter sheetTableParam = (TableParameter) configurator.getParameter("SHEET_TABLE");
        TableParameter rowTableParam = (TableParameter) configurator.getParameter("ROW_TABLE");
        TableParameter columnTableParam = (TableParameter) configurator.getParameter("COLUMN_TABLE");

        handler.setSheetNames(configurator.getContext(), filePath,
                              sheetTableParam.getColumn("SHEET_NAME").getConstraint(),
                              rowTableParam.getColumn("SHEET_NAME").getConstraint(),
                              columnTableParam.getColumn("SHEET_NAME").getConstraint());
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {

        // The operation declares only the shared error constraint and no other input or output.
        OperationIO io = new OperationIO();
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        // The label shown to users comes from the message bundle, while the base name is the fixed
        // operation name.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("SetHiddenOperationFactory.operation.label"));
        return meta;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }
}
