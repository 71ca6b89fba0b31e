/*
 * Operation factory for deleting sheets from a workbook. The configurator declares three
 * parameters: a file path limited to xlsx and xlsm and checked by a verifier, a one-column table
 * of sheet names, and the transaction parameter. An observer on the file path refreshes the
 * sheet-name choices whenever the path changes. At run time createOperation resolves a
 * FileConnection, calls checkOOXMLFileForOperation, and picks the handler for the path. It then
 * passes the handler the DeleteSheetEntry array parsed from the configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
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

/**
 * Excel Adapter - Delete Sheet
 */
public class DeleteSheetOperationFactory implements OperationFactory, DeleteSheetOperationConstants {

    /**
     * Used both as the metadata base name and as the value getOperationName returns.
     */
    static final String OPERATION_NAME = "delete_sheet";

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        String filePath = conf.getValue(KEY_FILE_PATH).toString();
        FileConnection conn = FileAdapterUtil.getConnection(filePath, context, conf);
        FileManager fm = context.getProxy(FileManager.class);
        ExcelAdapterUtil.checkOOXMLFileForOperation(fm, filePath);
        DeleteSheetOperationHandler handler = DeleteSheetOperationHandler.newInstance(filePath);
        // Entries are parsed here, so sheet-name validation errors surface when the operation is
        // created.
        return handler.createOperation(conn, DeleteSheetEntry.createDeleteSheetEntries(conf, context), context);
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addSimpleParameter(createFilePathParameter());
        configurator.addTableParameter(createSheetTableParameter());
        // Parameters are added before the observer and setSheetNames run, because setSheetNames
        // looks up KEY_SHEET_TABLE through getParameter.
        SupportsTXConstraint.addSupportsTXParameter(configurator);

        configurator.setObserver(KEY_FILE_PATH, new FilePathObserver());
        String filePath = conf.getValue(KEY_FILE_PATH).toString();

        DeleteSheetOperationHandler handler = DeleteSheetOperationHandler.newInstance(filePath);
        // For a path that is not in OOXML format there is no handler, so the sheet-name choices
        // are left unfilled.
        if (handler != null) {
            setSheetNames(configurator, handler, filePath);
        }
        return configurator;
    }

    private TableParameter createSheetTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("DeleteSheetOperationFactory.sheet.label"));
        constraint.setDescription(Messages.getString("DeleteSheetOperationFactory.sheet.desc"));
        TableParameter parameter = new TableParameter(KEY_SHEET_TABLE, constraint);

        TableColumn sourceSheetColumn = new TableColumn(KEY_SHEET_NAME, new FillinMulti());
        sourceSheetColumn.getConstraint().setLabel(Messages.getString("prop.delete.sheetname.label"));
        sourceSheetColumn.getConstraint().setDescription(Messages.getString("prop.delete.sheetname.desc"));
        // Every row of the table must name a sheet.
        sourceSheetColumn.getConstraint().setRequired(true);
        parameter.addColumn(sourceSheetColumn);

        return parameter;
    }

    private SimpleParameter createFilePathParameter() {

        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("prop.file.label"));
        constraint.setShortcut("P");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("prop.file.desc"));
        // Limits file selection to the xlsx and xlsm extensions.
        constraint.setFileExtensions(new String[]{"xlsx", "xlsm"});
        constraint.setFileDescription("Excel File (*.xlsx; *.xlsm)");

        SimpleParameter parameter = new SimpleParameter(KEY_FILE_PATH, constraint);
        // The verifier receives the generic configurator; it is cast to reach the context and its
        // FileManager.
        parameter.setVerifier((value, configurator) -> {
            FileManager fm = ((OperationConfigurator) configurator).getContext()
                    .getProxy(FileManager.class);
            ExcelAdapterUtil.checkOOXMLFileForConfigurator(fm, value);
        });
        return parameter;
    }

    /**
     * Returns the names of the parameters to refresh: none when the new path has no handler,
     * otherwise the sheet table so that its new choices are picked up.
     */
    private class FilePathObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter filePathParam = (SimpleParameter) parameter;
            String filePath = filePathParam.getCurrentValue();
            DeleteSheetOperationHandler handler = DeleteSheetOperationHandler.newInstance(filePath);
            if (handler == null) {
                return new String[0];
            }
            setSheetNames((OperationConfigurator) configurator, handler, filePath);
            return new String[]{KEY_SHEET_TABLE};
        }
    }

    /**
     * The sheet-name column's constraint is what the handler fills with choices, passed as the
     * single varargs element.
     */
    private void setSheetNames(OperationConfigurator configurator, DeleteSheetOperationHandler handler, String filePath)
            throws Exception {
        TableParameter sheetTableParam = (TableParameter) configurator.getParameter(KEY_SHEET_TABLE);
        handler.setSheetNames(configurator.getContext(), filePath, sheetTableParam.getColumn(KEY_SHEET_NAME)
                .getConstraint());
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The IO declares only the standard error constraint.
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("DeleteSheetOperationFactory.operation.label"));
        return meta;
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }
}
