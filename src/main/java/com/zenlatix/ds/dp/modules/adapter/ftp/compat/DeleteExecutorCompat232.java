/*
 * Deletes remote FTP paths listed in the PATH_CONFIG table and records each outcome in an
 * FTPSchema. execute reads DIR_OPTION and DATE_OPTION once, then hands every configured
 * REMOTE_PATH to deleteFile. deleteFile lists the matching entries through RemotePathname and
 * removes them deepest-first with the inherited dele and rmdir calls. Each entry is recorded as
 * DELETED or NG: socket errors stop the run, while other failures on one entry are only logged as
 * warnings. The schema's result count is stored on the base class before the schema is returned.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class DeleteExecutorCompat232 extends PutFTPDataExecutor {
	public DeleteExecutorCompat232(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * Throws AssertionException for any directory option other than IGNORE or RECURSIVE, and a
	 * negative value from getDirectoryOption falls back to IGNORE. Rows already processed stay
	 * deleted when a later row fails.
	 */
	public FTPSchema execute(LoggingContext log) throws Exception {
		int directoryOption;
		boolean needDateInfo;

		{
			String dirOptionValue = conf.getValue("DIR_OPTION").toString();
			String dateOptionValue = conf.getValue("DATE_OPTION").toString();

			directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
			needDateInfo = DateOption.needDateInfo(dateOptionValue);
		}

		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());

		int length = getRowIndex();
		for (int n = 0; n < length; n++) {
			RemotePathname remotePath = new RemotePathname(getClient(),
					conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());

			if (directoryOption < 0) {
				directoryOption = DirectoryOption.IGNORE;
			}

			switch (directoryOption) {
			case DirectoryOption.IGNORE:
				deleteFile(schema, remotePath, false, needDateInfo, log);
				break;
			case DirectoryOption.RECURSIVE:
				deleteFile(schema, remotePath, true, needDateInfo, log);
				break;
			default:
				throw new AssertionException("not support directory operation value : " + directoryOption);
			}
		}

		setResultCount(schema.getResultCount());

		return schema;
	}

	private void deleteFile(FTPSchema schema, RemotePathname remotePath, boolean recursive, boolean needDateInfo,
			LoggingContext log) throws Exception {
		Assert.notNull(remotePath, "remotePath");

		// A single plain file cannot hold children, so recursion is turned off; a directory or a
		// wildcard pattern keeps the caller's choice.
		if (remotePath.isDirectory(log) == false && remotePath.hasWildcard() == false) {
			recursive = false;
		}

		CompatFileInfo[] list = remotePath.getFileInfoList(recursive, needDateInfo, log);

		// walk the list backwards so entries inside a directory are removed before the directory itself
		for (int i = list.length; i > 0; i--) {
			// Index i - 1 maps the counter range length..1 onto the array's slots from last to
			// first; an empty list skips the loop.
			CompatFileInfo info = list[i - 1];
			if (info.isCurrentDirectory() || info.isParentDirectory()) {
				continue;
			}

			if (info.isSupportFileType() == false) {
				continue;
			}

			if (info.isDirectory()) {
				// Without recursion, directories are left untouched and are not recorded in the
				// schema.
				if (recursive == false) {
					continue;
				}

				try {
					rmdir(info.getAbsolutePath(), log);
					schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(),
							null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
				} catch (SocketException se) {
					throw se;
				} catch (SocketTimeoutException ste) {
					throw ste;
				} catch (Exception ftpe) {
					log.warn(ftpe.toString());
					schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(), null,
							FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
				}
			} else {
				try {
					dele(info.getAbsolutePath(), log);
					schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(), null,
							FTPSchema.SchemaConstants.FILE.toString(), info.getSize(), info.getDate());
				} catch (SocketException se) {
					throw se;
				} catch (SocketTimeoutException ste) {
					throw ste;
				} catch (Exception ftpe) {
					log.warn(ftpe.toString());
					// A failed file is recorded with size -1 rather than its listed size.
					schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(), null,
							FTPSchema.SchemaConstants.FILE.toString(), -1L, info.getDate());
				}
			}
		}
	}
}
