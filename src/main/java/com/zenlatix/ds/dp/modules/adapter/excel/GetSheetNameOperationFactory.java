/*
 * Defines the get_sheet_name operation, which reads the sheet names of an Excel file. It declares
 * three outputs (XML data, count, file path) plus the shared error outputs. Its form has only the
 * verified file path. When the operation is created, a GetSheetNameOperationHandler chosen from
 * the path builds it over a connection opened for that path.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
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

public class GetSheetNameOperationFactory extends GetDataOperationFactory
{

	/**
	 * Public so other code can refer to this operation by name. It is returned from
	 * getOperationName.
	 */
	public static final String OPERATION_NAME = "get_sheet_name";

	/**
	 * Must match the key of the file path parameter added in createOperationConfigurator, since
	 * createOperation reads the saved value under this key.
	 */
	private static final String KEY_FILE_PATH = "FILE_PATH";

	public String getOperationName() {

		return OPERATION_NAME;

	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception
	{

		OperationIO io = new OperationIO();

		io.addOutput(getOutput(conf, context));

		IOConstraint.addErrorConstraint(io);

		return io;

	}

	/**
	 * The three constraints correspond to the map keys that GetSheetNameOperation fills:
	 * main_data, count and filePath.
	 */
	private static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception
	{

		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		StringOutput filePath = IOConstraint.createFilePathOutputConstraint();

		return new OutputValueConstraint[] { output, count, filePath };

	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the base metadata and overrides only the label and base name.
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("operation.excel_sheetname"));
		metaData.setBaseName("excel_sheetname");
		return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter(
				OperationConfiguratorUtil.createFilePathParameterWithVerifier(context));

		return configurator;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {

		// Reads the saved path; the same string picks the handler and opens the connection.
		String filePath = conf.getValue(KEY_FILE_PATH).toString();
		FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);

		// The handler's class is chosen from the path, so the operation's type depends on the file
		// named in the configuration.
		GetSheetNameOperationHandler handler = GetSheetNameOperationHandler.newInstance(filePath);
		return handler.createOperation(con, context);
	}

}
