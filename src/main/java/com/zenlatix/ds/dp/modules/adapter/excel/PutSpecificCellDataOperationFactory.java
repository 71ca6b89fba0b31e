/*
 * Exposes the put_specific_cell_data operation: it declares the configuration parameters, derives
 * the input schema from the CELL_CONFIG table and the MAP_FORMAT flag, and builds the operation.
 * createOperation opens the file connection, rejects a path that is a directory and reads the cell
 * properties. It then hands everything to a handler picked by file format and MAP_FORMAT, closing
 * the connection if any step throws.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

/**
 * Factory class that creates the put specific cell data operation.
 */
public class PutSpecificCellDataOperationFactory extends PutDataOperationFactory {

	public static final String OPERATION_NAME = "put_specific_cell_data";
	
	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		// Parameters are the file path, the cell table, the map-format checkbox, a specific-cells
		// check and the transaction option. An observer is attached to FILE_PATH.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addSimpleParameter(OperationConfiguratorUtil.createFilePathParameter());
		configurator.addTableParameter(OperationConfiguratorUtil.createCellConfigParameter(conf, context, true));
		configurator.addSimpleParameter(OperationConfiguratorUtil.createMapFormatCheckBoxParameter());
		configurator.addSimpleParameter(OperationConfiguratorUtil.createSpecificCellsTableParamCheckParameter(true));
		SupportsTXConstraint.addSupportsTXParameter(configurator);
		configurator.setObserver("FILE_PATH", new OperationConfiguratorUtil.FilePathObserverForSpecificCells());
		return configurator;
	}

	/**
	 * One XML input whose schema follows the cell table, plus the shared error constraint.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addInput(getInput(conf));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setBaseName("excel_write_specific_cell");
		metaData.setLabel(Messages.getString("operation.excel_put_specific_cell"));
		metaData.setEditSchemaSupported(false);
		return metaData;
	}

	/**
	 * Chooses the schema builder by MAP_FORMAT; both name one input column per CELL_CONFIG row.
	 */
	private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		final Configuration.Table table = conf.getTable("CELL_CONFIG");
		final boolean mapFormat = conf.getValue("MAP_FORMAT").toBoolean();
		if (mapFormat) {
			return getInputWithFormat(table);
		} else {
			return getInput(table);
		}
	}

	/**
	 * In plain mode each column is typed as string and named by its row's CELL_NAME, so a
	 * three-row table yields three string columns in row order.
	 */
	private static InputValueConstraint[] getInput(final Configuration.Table table) {
		String[] columnTypes = new String[table.getRowCount()];
		String[] columnNames = new String[table.getRowCount()];
		int count = table.getRowCount();
		for (int i=0; i<count; ++i) {
			columnTypes[i] = DSExcelType.STRING.getValue();
			columnNames[i] = table.getValue(i, "CELL_NAME").toString();
		}

		XMLInput mainData = IOConstraint.createXmlInputConstraint();
		mainData.setSchema(ExcelAdapterUtil.createOutXMLSchema(columnTypes, columnNames));

		return new InputValueConstraint[] { mainData };
	}

	/**
	 * Format mode passes only the names; createOutXMLSchemaWithFormat decides the column layout.
	 */
	private static InputValueConstraint[] getInputWithFormat(final Configuration.Table table) throws Exception {
		String[] columnNames = new String[table.getRowCount()];
		int count = table.getRowCount();
		for (int i=0; i<count; ++i) {
			columnNames[i] = table.getValue(i, "CELL_NAME").toString();
		}

		XMLInput mainData = IOConstraint.createXmlInputConstraint();
		mainData.setSchema(ExcelAdapterUtil.createOutXMLSchemaWithFormat(columnNames));

		return new InputValueConstraint[] { mainData };
	}

	/**
	 * On success the connection passes to the handler's operation; on any exception it is closed
	 * here and the exception is rethrown. The directory check applies only when the path exists,
	 * so a missing file is accepted and gets created on write.
	 */
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		final String filePath = conf.getValue("FILE_PATH").toString();
		FileConnection con = null;
		try {
			con = FileAdapterUtil.getConnection(filePath, context, conf);
			final FileManager fm = context.getProxy(FileManager.class);
			if(fm.exists(filePath) && fm.isDirectory(filePath)){
				throw new FileIsDirectoryException(filePath);
			}
			final ExcelAdapterProperties[] props = 
				OperationConfiguratorUtil.getPropertiesForSpecificCells(conf, true);

			final boolean mapFormat = conf.getValue("MAP_FORMAT").toBoolean();
			PutSpecificCellDataOperationHandler handler =
					PutSpecificCellDataOperationHandler.newInstance(filePath, mapFormat);
			return handler.createOperation(con, conf, context, props);
		} catch (Exception e) {
			if (con != null) {
				con.close();
			}
			throw e;
		}
	}
}
