/*
 * Extracts the zip archive named by the operation's path into the directory given as filePath.
 * execute creates a scratch directory named by a fresh GID and copies the archive into it through
 * FileManager. It then unpacks the archive through the matching local temp path into an
 * "unzipping" subdirectory and moves the extracted entries to filePath with a "*" pattern. The
 * scratch directory is removed in finally after success or failure. The code relies on "/tmp" plus
 * SEPARATOR plus the GID naming the same place as LocalSystem's temp directory plus '/' plus the
 * GID.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DecompressFileOperation extends FileOperationComponentOperation {

	private final FileManager fm;
	/**
	 * The destination directory for extracted entries, separate from getFilePath(), which names
	 * the archive itself.
	 */
	private final String filePath;
	private final boolean isProhibitOverwrite;

	public DecompressFileOperation(FileConnection co, OperationContext context, String filePath, boolean isProhibitOverwrite) throws Exception {
		super(co, context);
		this.fm = context.getProxy(FileManager.class);
		this.filePath = filePath;
		this.isProhibitOverwrite = isProhibitOverwrite;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();
		try {
			OperationContext context = this.getContext();
			final String path = this.getFilePath();

			final String currentGID = GID.nextID();
			final String tmpPath = "/tmp" + DataSpiderSystem.SEPARATOR + currentGID;

			// This is where cp into tmpPath leaves the archive. For example, "/in/data.zip"
			// becomes the local temp directory, then the GID, then "data.zip".
			final String localSourcePath = LocalSystem.getTmpDir() + '/' +
					currentGID + '/' + new FilePath(path).getName();
			final String localTargetPath = LocalSystem.getTmpDir() + '/' +
					currentGID + '/' + "unzipping";
			// The trailing "*" makes mvRegex select the contents of the unzipping directory, so
			// the extracted entries, not the directory itself, land in filePath.
			final String targetPath = "/tmp" + DataSpiderSystem.SEPARATOR + currentGID +
					DataSpiderSystem.SEPARATOR + "unzipping" +
					DataSpiderSystem.SEPARATOR + "*";
			try {
				// copy the archive into a temporary directory, unpack it there and move the contents to the target
				fm.mkdir(tmpPath, false);
				CopyOption cpOpt = new CopyOption();
				// The prohibit-overwrite option governs both the copy into scratch and the final
				// move into filePath.
				cpOpt.setOverwrite(!this.isProhibitOverwrite);
				fm.cp(path, tmpPath, cpOpt);

				ZipUtil.decompress(new File(localSourcePath), new File(localTargetPath));

				MoveOption mvOpt = new MoveOption();
				mvOpt.setOverwrite(!this.isProhibitOverwrite);
				fm.mvRegex(targetPath, this.filePath, mvOpt);
			} finally {
				// Unlike the compress operation, this cleanup is not wrapped in its own try. An
				// exception from rm therefore leaves through the outer catch and is reported as
				// the operation's failure.
				if (fm.exists(tmpPath)) {
					RemoveOption rmOpt = new RemoveOption();
					rmOpt.setForce(true);
					rmOpt.setRecursive(true);
					fm.rm(tmpPath, rmOpt);
				}
			}
			// This log line is only reached after the copy, extraction, move, and cleanup have all
			// completed.
			context.log().info(Res.getString(Res.FILE_OPERATE_LOG_DIR_DECOMPRESSED, path));

			ret.put("success", Boolean.TRUE);
			return ret;

		} catch (Throwable t) {
			ret.put("success", Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}
}
