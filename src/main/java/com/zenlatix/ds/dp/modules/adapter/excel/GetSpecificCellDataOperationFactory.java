/*
 * Defines the read-only operation that fetches the values of individually listed cells from an
 * Excel workbook. createOperationConfigurator builds the settings a user edits: a verified file
 * path, a cell table in read mode, a hidden parameter that validates that table, and an observer
 * that reloads sheet-name choices when the path changes. createOperationIO derives the XML output
 * schema from the same cell table, alongside a file-path output and the shared error constraint.
 * At run time createOperation checks the file, turns the table rows into properties and hands them
 * to a handler chosen by file format.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.io.FileNotFoundException;

public class GetSpecificCellDataOperationFactory extends GetDataOperationFactory {
    public static final String OPERATION_NAME = "get_specific_cell_data";

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addSimpleParameter(
                OperationConfiguratorUtil.createFilePathParameterWithVerifier(context));

        configurator.addTableParameter(
                OperationConfiguratorUtil.createCellConfigParameter(conf, context, false));

        configurator.addSimpleParameter(
                OperationConfiguratorUtil.createSpecificCellsTableParamCheckParameter(false));

        // Registered on the file-path key so that choosing another workbook refreshes the
        // sheet-name choices in the cell table's sheet-name column.
        configurator.setObserver(
                OperationConfiguratorUtil.KEY_FILE_PATH,
                new OperationConfiguratorUtil.FilePathObserverForSpecificCells());

        return configurator;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {

        OperationIO io = new OperationIO();

        // The first output carries the cell values under the XML schema built in getOutput; the
        // second carries the file path.
        io.addOutput(getOutput(conf));
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setBaseName("excel_specific_cell");
        metaData.setLabel(Messages.getString("GetSpecificCellDataOperationFactory.operation.label"));
        metaData.setEditSchemaSupported(false);

        return metaData;
    }

    private static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {

        XMLOutput mainData = IOConstraint.createXmlOutputConstraint();

        StringOutput outputFilePath = IOConstraint.createFilePathOutputConstraint();

        Configuration.Table format  = conf.getTable(OperationConfiguratorUtil.KEY_CELL_CONFIG);

        // Every output column is declared as STRING, whatever type the row's CELL_TYPE selects; a
        // table with rows named total and date yields a schema of two string columns, total then
        // date.
        String[] columnTypes = new String[format.getRowCount()];
        String[] columnNames = new String[format.getRowCount()];

        int count = format.getRowCount();
        for (int i = 0; i < count; i++) {
            columnTypes[i] = DSExcelType.STRING.getValue();
            columnNames[i] = format.getValue(i, OperationConfiguratorUtil.KEY_CELL_NAME).toString();
        }

        mainData.setSchema(ExcelAdapterUtil.createInXMLSchema(columnTypes, columnNames));

        return new OutputValueConstraint[]{mainData, outputFilePath};
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context)
            throws Exception {

        String filePath = conf.getValue(OperationConfiguratorUtil.KEY_FILE_PATH).toString();
        FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);

        FileManager fm = context.getProxy(FileManager.class);
        // Existence is tested before the directory check, so a missing path reports not-found
        // rather than a directory error.
        if (!fm.exists(filePath)) {
            throw new FileNotFoundException(Messages.getString("msg.file.not.found"));
        }
        if (fm.isDirectory(filePath)) {
            throw new FileIsDirectoryException(filePath);
        }

        // false selects read mode: sheet names are not validated and no write-only properties are
        // set, while a table with no rows throws here.
        ExcelAdapterProperties[] props = OperationConfiguratorUtil.getPropertiesForSpecificCells(conf, false);

        GetSpecificCellDataOperationHandler handler = GetSpecificCellDataOperationHandler.newInstance(filePath);

        return handler.createOperation(con, context, props);
    }
}
