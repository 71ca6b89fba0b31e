/*
 * Registers the delete_file operation and declares its settings: a file path, plus an option tab
 * holding the non-empty-folder guard and the missing-path-is-error switch. The outputs are the
 * success flag and deletion count from DeleteFileOperation, plus the shared error outputs.
 * createOperation reads these settings back, opens a connection for the path, and builds a
 * DeleteFileOperation. Regex deletion is always on, so DeleteFileOperation always takes its
 * rmRegex branch.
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

public class DeleteFileOperationFactory implements OperationFactory {

	private final static String KEY_OPTION_GROUP = "OPTION_GROUP";

	public final static String OPERATION_NAME = "delete_file";

	public static final String IS_EXIST_ON_ERROR = "IS_EXIST_ON_ERROR";

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Res.getString(Res.FILE_OPERATION_DELETE_LABEL));
		meta.setBaseName("delete");
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		// The path parameter is added before the group and without a group key, so it stays
		// outside the option tab.
		configurator.addSimpleParameter("FILE_PATH",
				FileOperationComponentUtil.createFilePathConstraint());
		configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Res
				.getString(Res.FILE_OPERATION_DELETE_OPTIONTAB)));
		// FILE_REMOVE_OPTION is read back by isCheckingExistFile and becomes isCheckExistFile in
		// DeleteFileOperation.
		configurator.addSimpleParameter(KEY_OPTION_GROUP,
				"FILE_REMOVE_OPTION",
				FileOperationComponentUtil.createFileRemoveOptionConstraint());
		// EXIST_ON_ERROR is read back by isExistOnError and becomes notExistOnError in
		// DeleteFileOperation.
		configurator.addSimpleParameter(KEY_OPTION_GROUP,
				"EXIST_ON_ERROR",
				FileOperationComponentUtil.createNotExistDirectoryFileOnErrorConstraint());
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(DeleteFileOperation.getOutput());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		String filePath = conf.getValue("FILE_PATH").toString();
		// Fixed to true, so every path, wildcard or not, is removed through rmRegex and counted by
		// the size of its result.
		boolean isRegex = true;
		FileConnection con = FileAdapterUtil.getConnection(
				filePath, context, conf);
		return new DeleteFileOperation(con, context, isRegex,
				isCheckingExistFile(conf), isExistOnError(conf));
	}

	private boolean isExistOnError(OperationConfiguration conf) {
		// Uses toBoolean(true), unlike FILE_REMOVE_OPTION, which uses the no-argument form; true
		// here makes a missing path or zero matches fail the operation.
		return conf.getValue("EXIST_ON_ERROR").toBoolean(true);
	}

	/**
	 * option 중 'Prohibit deleting from non-empty folder if it includes
	 * folders/files' 가 false 이면 , 하위 폴더/파일 상관없이 무조건 삭제한다. true 이면,
	 * 하위 폴더/파일이 있을 경우 삭제하지 않는다.
	 */
	private boolean isCheckingExistFile(final OperationConfiguration conf) {
		// When true, DeleteFileOperation runs checkIsPathEmpty on non-wildcard paths and throws if
		// a directory has entries.
		return conf.getValue("FILE_REMOVE_OPTION").toBoolean();
	}

}
