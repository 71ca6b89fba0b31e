/*
 * Registers the decompress_file operation, labels it with the unzip base name, and declares the
 * settings it needs: the archive path, the target directory and an overwrite option placed in an
 * option tab. The outputs come from DecompressFileOperation plus the shared error outputs. When
 * the operation is created, the configured values are read back under the same keys, a file
 * connection is opened for the archive path, and everything is handed to a new
 * DecompressFileOperation.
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

public class DecompressFileOperationFactory implements OperationFactory
{

	/**
	 * The same key both names the option tab in addGroup and puts the overwrite parameter into
	 * that tab.
	 */
	private static final String KEY_OPTION_GROUP = "OPTION_GROUP";

	public static final String OPERATION_NAME = "decompress_file";

	public String getOperationName()
	{
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(final OperationContext context)
			throws Exception
	{
		final OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Res.getString(Res.FILE_OPERATION_UNZIP_LABEL));
		meta.setBaseName("unzip");
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(
			final OperationConfiguration conf, final OperationContext context)
			throws Exception
	{
		final OperationConfigurator configurator = new OperationConfigurator(
				conf, context);
		// The group is registered before the overwrite parameter that refers to it through
		// KEY_OPTION_GROUP.
		configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Res
				.getString(Res.FILE_OPERATION_UNZIP_OPTIONTAB)));
		// The archive path and target path are added without a group key, so they sit outside the
		// option tab.
		configurator.addSimpleParameter("UNZIP_FILE_PATH",
				FileOperationComponentUtil.createUnzipFilePathConstraint());
		configurator
				.addSimpleParameter(
						"UNZIP_TARGET_PATH",
						FileOperationComponentUtil
								.createUnzipTargetPathConstraint());
		configurator
				.addSimpleParameter(
						KEY_OPTION_GROUP,
						"UNZIP_OVERWRITE_OPTION",
						FileOperationComponentUtil
								.createUnzipOverwriteOptionConstraint());
		return configurator;
	}

	public OperationIO createOperationIO(final OperationConfiguration conf,
			final OperationContext context) throws Exception
	{
		final OperationIO io = new OperationIO();
		io.addOutput(DecompressFileOperation.getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(final OperationConfiguration conf,
			final OperationContext context) throws Exception
	{
		// These keys must match the parameter names registered in createOperationConfigurator
		// exactly, because values are looked up by those strings.
		final String filePath = conf.getValue("UNZIP_FILE_PATH").toString();
		final String targetPath = conf.getValue("UNZIP_TARGET_PATH").toString();
		final boolean isProhibitOverwrite = conf.getValue(
				"UNZIP_OVERWRITE_OPTION").toBoolean();

		// Only the archive path gets a connection; the target path is passed on as a plain string.
		final FileConnection con = FileAdapterUtil
				.getConnection(filePath, context, conf);

		return new DecompressFileOperation(con, context, targetPath,
				isProhibitOverwrite);
	}

}
