/*
 * Reports whether the configured file path exists, returning a map with boolean "success" and
 * "exist" entries. When case distinction is on, the file name must appear with exactly the same
 * case in the parent directory's listing, and FileManager.exists must also be true. Otherwise
 * exists alone decides. On any failure, success is set to false, IOConstraint adds the error
 * fields, and an OperationException carrying the same map is thrown.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckExistFileOperation extends FileOperationComponentOperation {
	private static final String KEY_EXIST = "exist";
	private FileManager fm;
	private final FileOperationContext foContext;

	public CheckExistFileOperation(FileConnection co, OperationContext context, FileOperationContext foContext) throws Exception {
		super(co, context);
		fm = context.getProxy(FileManager.class);
		this.foContext = foContext;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();
		try {
			String filePath = getFilePath();
			FilePath path = new FilePath(filePath);
			String fileName = path.getName();
			boolean exist = false;
			boolean isDistinguishCase = foContext.isDistinguishedCase();
			if (isDistinguishCase) {
				String[] names = fm.listNames(path.getParentAbsolutePath());
				List<String> list = Arrays.asList(names);
				// List.contains compares with String.equals, so case matters. For example,
				// "Data.csv" is not found when the listing holds "data.csv", even if exists alone
				// would report true for that path.
				exist = list.contains(fileName) && fm.exists(filePath);
			} else {
				exist = fm.exists(filePath);
			}
			
			ret.put("success", Boolean.TRUE);
			ret.put(KEY_EXIST, exist);
			
			return ret;
		} catch (Throwable t) {
			ret.put("success", Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}
	
	/**
	 * The keys declared here match the ones execute puts into its result map, and the factory's
	 * createOperationIO publishes them.
	 */
	public static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] {
			new BooleanOutput("success"),
			new BooleanOutput(KEY_EXIST),
		};
	}
}
