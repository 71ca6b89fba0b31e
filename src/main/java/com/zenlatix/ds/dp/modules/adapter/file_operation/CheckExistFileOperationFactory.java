/*
 * Registers the "check_exist_file" operation with its label, base name, and two parameters:
 * FILE_PATH and the DISTINGUISH_CASE flag. It also declares the output schema, which is
 * CheckExistFileOperation's success and exist booleans plus the shared error fields.
 * createOperation builds a FileOperationContext from the configuration and opens a FileConnection
 * for the path that context resolves. It then hands both to CheckExistFileOperation, which reads
 * the case flag from the context each time it executes.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class CheckExistFileOperationFactory implements OperationFactory {

	public static final String OPERATION_NAME = "check_exist_file";

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("CheckExistFileOperationFactory.1")); //$NON-NLS-1$
		meta.setBaseName("exist"); //$NON-NLS-1$
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addSimpleParameter("FILE_PATH",
				FileOperationComponentUtil.createFilePathConstraint());

		configurator.addSimpleParameter("DISTINGUISH_CASE",
				FileOperationComponentUtil.createDistinguishCaseConstraint());

		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		// These output keys must stay in step with the keys CheckExistFileOperation.execute
		// writes.
		io.addOutput(CheckExistFileOperation.getOutput());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The context must be built first, because the connection is opened for the file path it
		// resolves from the configuration.
		FileOperationContext foContext = FileOperationContext.newInstance(context, conf);

		String filePath = foContext.getFilePath();
		FileConnection co = FileAdapterUtil.getConnection(filePath, context, conf);

		return new CheckExistFileOperation(co, context, foContext);
	}
}
