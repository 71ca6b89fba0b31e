/*
 * Copies the file or files selected by the operation's path to copyPath and reports how many were
 * copied. In regex mode, the count is the size of the map returned by FileManager.cpRegex; a plain
 * cp counts as one. A count of zero becomes a FileNotFoundException, so a pattern matching nothing
 * fails rather than reporting success. Copies are recursive, and overwriting is allowed unless
 * isProhibitOverwrite is set. On failure, success is false, the error fields are added, and an
 * OperationException carries the map.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class CopyFileOperation extends FileOperationComponentOperation {
	/**
	 * This key is public and shared by getOutput and the result map.
	 */
	public static final String KEY_COPY_COUNT = "copyCount";

	private final FileManager fm;

	private final boolean isRegex;

	private final String copyPath;

	private final boolean isProhibitOverwrite;

	private final LoggingContext log;

	public CopyFileOperation(FileConnection copyFrom,
			OperationContext context,
			boolean isRegex,
			String copyPath,
			boolean isProhibitOverwrite) throws Exception {

		super(copyFrom, context);
		this.fm = context.getProxy(FileManager.class);
		this.isRegex = isRegex;
		this.copyPath = copyPath;
		this.isProhibitOverwrite = isProhibitOverwrite;
		// The log comes from the operation context that the superclass stored.
		this.log = getContext().log();
	}

	public static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[]{
			new BooleanOutput("success"),
			new IntegerOutput(KEY_COPY_COUNT),
		};
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();
		int count = 0;
		try {
			CopyOption option = new CopyOption();
			option.setOverwrite(!this.isProhibitOverwrite);
			option.setRecursive(true);
			String path = this.getFilePath();
			if (this.isRegex) {
				Map result = fm.cpRegex(path, this.copyPath, option);
				// The number of entries in the map cpRegex returns is taken as the copy count.
				count = result.size();
			} else {
				fm.cp(path, this.copyPath, option);
				count = 1;
			}

			// In practice zero can only come from the regex branch, because the plain branch
			// always sets the count to 1.
			if (count == 0) {
				throw new FileNotFoundException(path);
			}
			log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_COPIED, path));
			log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_COPIED_COUNT, Integer.toString(count)));

			ret.put("success", Boolean.TRUE);
			ret.put(KEY_COPY_COUNT, count);
			return ret;

		} catch (Throwable t) {
			ret.put("success", Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}
}
