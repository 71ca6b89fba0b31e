/*
 * Registers the "compress_file" operation with label, base name "zip", and three parameters:
 * source path, zip file path, and an overwrite option placed in a separate option group. It also
 * supplies the output schema and error fields. createOperation builds a FileOperationContext and
 * opens the FileConnection on the zip file path, which is the destination. The source pattern and
 * overwrite flag are read from that context when the operation executes. The configurator, IO
 * schema, and operation are created separately from the same configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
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

public class CompressFileOperationFactory implements OperationFactory {
	private static final String KEY_OPTION_GROUP = "OPTION_GROUP";

	public static final String OPERATION_NAME = "compress_file";

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Res.getString(Res.FILE_OPERATION_ZIP_LABEL));
		meta.setBaseName("zip");
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// The same KEY_OPTION_GROUP key is passed when the overwrite parameter is added below,
		// which places that parameter under this group's tab.
		configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Res.getString(Res.FILE_OPERATION_ZIP_OPTIONTAB)));
		configurator.addSimpleParameter("ZIP_SOURCE_PATH",
				FileOperationComponentUtil.createZipSourcePathConstraint());

		configurator.addSimpleParameter("ZIP_FILE_PATH",
				FileOperationComponentUtil.createZipFilePathConstraint());

		configurator.addSimpleParameter(KEY_OPTION_GROUP, "ZIP_OVERWRITE_OPTION",
				FileOperationComponentUtil.createZipOverwriteOptionConstraint());
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(CompressFileOperation.getOutput());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		FileOperationContext foContext = FileOperationContext.newInstance(context, conf);
		// The connection is opened for the destination archive path, not the source pattern;
		// CompressFileOperation reads the source later via getZipSourcePath.
		String zipFilePath = foContext.getZipFilePath();
		FileConnection co = FileAdapterUtil.getConnection(zipFilePath, context, conf);
		return new CompressFileOperation(co, context, foContext);
	}
}
