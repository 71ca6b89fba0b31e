/*
 * Registers the "copy_file" operation with its label, base name "copy", source and destination
 * path parameters, and an overwrite option inside an option group. It also publishes
 * CopyFileOperation's outputs (success and copyCount) plus the error fields. createOperation reads
 * the three values directly from the configuration rather than through a FileOperationContext. It
 * opens a connection on the source path and builds the operation with regex matching fixed on. As
 * a result, the source is always treated as a pattern, and matching nothing fails with
 * FileNotFoundException.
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

public class CopyFileOperationFactory implements OperationFactory {

	private static final String KEY_OPTION_GROUP = "OPTION_GROUP";

	public static final String OPERATION_NAME = "copy_file";

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Res.getString(Res.FILE_OPERATION_COPY_LABEL));
		meta.setBaseName("copy");
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf,
			OperationContext context)
	throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// The option group key is reused when FILE_COPY_OPTION is added below, placing that
		// parameter under the group's tab.
		configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Res.getString(Res.FILE_OPERATION_COPY_OPTIONTAB)));
		configurator.addSimpleParameter("FILE_PATH",
				FileOperationComponentUtil.createFileCopySrcPathConstraint());

		configurator.addSimpleParameter("FILE_COPY_PATH",
				FileOperationComponentUtil.createFileCopyPathConstraint());

		configurator.addSimpleParameter(KEY_OPTION_GROUP, "FILE_COPY_OPTION",
				FileOperationComponentUtil.createFileCopyOptionConstraint());

		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
	throws Exception {

		OperationIO io = new OperationIO();

		io.addOutput(CopyFileOperation.getOutput());

		IOConstraint.addErrorConstraint(io);

		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context)
	throws Exception {

		String filePath = conf.getValue("FILE_PATH").toString();
		// Fixed to true, so CopyFileOperation always copies through cpRegex and counts matches.
		boolean isRegex = true;
		String copyPath = conf.getValue("FILE_COPY_PATH").toString();

		// When FILE_COPY_OPTION is true, overwriting is prohibited; CopyFileOperation inverts this
		// value into CopyOption.setOverwrite.
		boolean isProhibitOverwrite = conf.getValue("FILE_COPY_OPTION").toBoolean();

		// The connection is opened for the source path; the destination is passed as a plain
		// string.
		FileConnection co = FileAdapterUtil.getConnection(filePath, context, conf);
		return new CopyFileOperation(co, context, isRegex, copyPath, isProhibitOverwrite);

	}
}
