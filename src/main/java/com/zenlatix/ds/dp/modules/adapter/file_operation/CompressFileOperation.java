/*
 * Builds a zip archive from the configured source pattern and moves it to the operation's file
 * path. Each execute call works in its own scratch area named by a fresh GID. Matching sources are
 * copied through FileManager into a "zipping" subdirectory, that directory is compressed through
 * its local-disk path, and the archive is moved to the destination. The scratch area is removed in
 * a finally block whatever the outcome. The private helpers build each scratch location in two
 * forms: "/tmp" plus SEPARATOR for FileManager, and LocalSystem's temp directory plus '/' for
 * ZipUtil. execute relies on both forms naming the same place.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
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

public class CompressFileOperation extends FileOperationComponentOperation {
	private final FileManager fm;
	private final FileOperationContext foContext;
	private final LoggingContext log;

	public CompressFileOperation(FileConnection co, OperationContext context, FileOperationContext foContext) throws Exception {
		super(co, context);
		this.fm = context.getProxy(FileManager.class);
		this.foContext = foContext;
		this.log = foContext.getLog();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map execute(Map inputData) throws Exception {
		Map<String, Object> ret = new HashMap<String, Object>();
		try {
			// A new GID per call gives every run its own scratch directory names.
			final String currentGID = GID.nextID();
			final String tmpDir = this.getTmpDir(currentGID);
			final String tmpZippingDir = this.getTmpDir(currentGID, "zipping");
			final File localTmpZippingDir = this.getLocalTmpDir(currentGID, "zipping");
			final String path = this.getFilePath();
			final String filename;
			{
				// If the destination is an existing directory, the archive takes that directory's
				// name plus ".zip" (for example "/out/reports" gives "reports.zip"). Otherwise the
				// last path element is used unchanged.
				if (fm.exists(path) && fm.isDirectory(path)) {
					filename = new FilePath(path).getName() + ".zip";
				} else {
					filename = new FilePath(path).getName();
				}
			}
			final String tmpZipPath = getTmpZipPath(currentGID, filename);
			final File localTmpZipPath = getLocalTmpZipPath(currentGID, filename);
			try {
				boolean isProhibitedOverwrite = foContext.isProhibitedOverwriteZipFile();
				fm.mkdir(tmpZippingDir, true);
				CopyOption cpOpt = new CopyOption();
				// Both the copy here and the final move use the inverse of the prohibit-overwrite
				// option.
				cpOpt.setOverwrite(!isProhibitedOverwrite);
				cpOpt.setRecursive(true);
				fm.cpRegex(foContext.getZipSourcePath(), tmpZippingDir, cpOpt);
				// The archive is written to the run's root, beside the zipping directory, so it is
				// not inside the directory being compressed.
				ZipUtil.compress(localTmpZippingDir, localTmpZipPath, false);
				MoveOption mvOpt = new MoveOption();
				mvOpt.setOverwrite(!isProhibitedOverwrite);
				// tmpZipPath is the FileManager form of localTmpZipPath, so this moves the archive
				// that was just written.
				fm.mv(tmpZipPath, path, mvOpt);
			} finally {
				try {
					// Cleanup errors are swallowed so that a failed removal neither replaces an
					// exception from the main block nor turns a successful run into a failure.
					if (fm.exists(tmpDir)) {
						RemoveOption rmOpt = new RemoveOption();
						rmOpt.setForce(true);
						rmOpt.setRecursive(true);
						fm.rm(tmpDir, rmOpt);
					}
				} catch (Exception ignore) {
				}
			}

			// This log line is only reached after the copy, compress, and move have all completed.
			log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_COMPRESSED, path));

			ret.put("success", Boolean.TRUE);
			return ret;

		} catch (Throwable t) {
			ret.put("success", Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}

	private String getTmpDir(String currentGID) {
		return getTmpDir(currentGID, null);
	}

	/**
	 * Appends the optional subdirectory to "/tmp", SEPARATOR, and the GID. With GID "g1" and
	 * subDir "zipping", the result is "/tmp", SEPARATOR, "g1", SEPARATOR, "zipping". A null subDir
	 * yields the run's root.
	 */
	private String getTmpDir(String currentGID, String subDir) {
		StringBuilder sb = new StringBuilder();
		sb.append("/tmp");
		sb.append(DataSpiderSystem.SEPARATOR);
		sb.append(currentGID);
		if (subDir == null) {
			return sb.toString();
		}
		sb.append(DataSpiderSystem.SEPARATOR);
		sb.append(subDir);
		return sb.toString();
	}

	private File getLocalTmpDir(String currentGID) {
		return getLocalTmpDir(currentGID, null);
	}

	/**
	 * Builds the local-disk counterpart of getTmpDir under LocalSystem's temp directory, joining
	 * parts with '/' instead of SEPARATOR.
	 */
	private File getLocalTmpDir(String currentGID, String subDir) {
		StringBuilder sb = new StringBuilder();
		sb.append(LocalSystem.getTmpDir());
		sb.append('/');
		sb.append(currentGID);
		if (subDir == null) {
			return new File(sb.toString());
		}
		sb.append('/');
		sb.append(subDir);
		return new File(sb.toString());
	}

	/**
	 * Puts the archive directly in the run root. rm removes it along with the rest of the scratch
	 * area.
	 */
	private String getTmpZipPath(String currentGID, String filename) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getTmpDir(currentGID));
		sb.append(DataSpiderSystem.SEPARATOR);
		sb.append(filename);
		return sb.toString();
	}

	private File getLocalTmpZipPath(String currentGID, String filename) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getLocalTmpDir(currentGID));
		sb.append('/');
		sb.append(filename);
		return new File(sb.toString());
	}
}
