/*
 * Deletes remote files and directories named in the PATH_CONFIG table and returns an FTPSchema
 * with one row for each entry it tried to remove. execute reads the directory and date options
 * once. For each table row it then builds a RemotePathname and passes it to deleteFile with a
 * recursive flag. deleteFile lists the matching entries, removes them from last to first, and
 * appends a DELETED or NG row to the shared schema for each one. A socket failure ends the whole
 * run; any other failure on one entry is logged and recorded, and the remaining entries continue.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class DeleteExecutor extends PutFTPDataExecutor {

	public DeleteExecutor(FTPClient client, OperationContext context,
			OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	public FTPSchema execute(LoggingContext log) throws Exception {
		
		// Both options are read once, before the loop, and apply to every path row.
		String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		final String dateOptionValue = conf.getValue("DATE_OPTION").toString();

		int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
		boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
		
		FTPSchema schema = new FTPSchema(
											getClient().getRemoteHost()
											,Integer.toString(getClient().getPortNumber())
											,getClient().getUserName()
											,getSchemaConfiguration()
										);

		// This is the PATH_CONFIG row count; with zero rows the loop does nothing and an empty
		// schema is returned.
		int length = getRowIndex();

		for (int i = 0; i < length; i++) {

			final String path = conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString();
			
			RemotePathname remotePath = new RemotePathname(getClient(), path, log);

			// A negative code is treated as IGNORE, so only a non-negative code other than IGNORE
			// or RECURSIVE reaches the exception below.
			if (directoryOption < 0) {directoryOption = DirectoryOption.IGNORE;}

			switch (directoryOption) {
			case DirectoryOption.IGNORE:
	            deleteFile(schema, remotePath, false, needDateInfo, log);
	            break;
			case DirectoryOption.RECURSIVE:
	            deleteFile(schema, remotePath, true, needDateInfo, log);
	            break;				
			default:
	            throw new IllegalStateException("not support directory operation value : " + directoryOption);
			}

		}
		
		return schema;
	}

	/** Delete remote files or directory
	  * @param schema result schema recording the status of each deleted path
	  * @param remotePath source
	  * @param isIncludeSubdirs true: include subdirectories
	  */
	private void deleteFile(FTPSchema schema, final RemotePathname remotePath
			, boolean isIncludeSubdirs, boolean needDateInfo, LoggingContext log) 
	throws Exception {
		
		Assert.notNull(remotePath , "remotePath");
		
		boolean recursive;
		// Subdirectories are followed only when the path names a directory or contains a wildcard;
		// a plain file path is always listed non-recursively.
		if (remotePath.isDirectory() || remotePath.hasWildcard()) {
			recursive = isIncludeSubdirs;
		} else recursive = false;				

		final FileInfo[] list = remotePath.getFileInfoList(recursive, needDateInfo);

		// Walks the listing from the last entry to the first: with 3 entries, j runs 3, 2, 1 and
		// reads list[2], list[1], list[0].
		for (int j = list.length; j > 0 ; j--) {

			FileInfo info = list[j - 1];
			// Skips the . and .. entries and any entry whose file type is not supported; skipped
			// entries get no schema row.
			if (info.isCurrentDirectory() || info.isParentDirectory() || !info.isSupportFileType()) {
				continue;
			}
			
			// Directories are removed and recorded only in recursive mode; otherwise they are
			// skipped without any schema row.
			if (info.isDirectory()) {
				if (recursive) {
					try {
						// delete directory
						rmdir(info.getAbsolutePath(), log);
						schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(),
								null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1, info.getDate());						
					} catch (SocketException se) {
						throw se;
					} catch (SocketTimeoutException ste) {
						throw ste;
					} catch (Exception e) {
						// Any other failure is logged against the top-level remote path and
						// recorded as NG, so the remaining entries are still processed.
						printWarningLog(remotePath, e);
						schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(),
								null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1, info.getDate());						
					}
				}
				
			} else {
				try {
					// delete remote file
					dele(info.getAbsolutePath(), log);
					schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(),
							null, FTPSchema.SchemaConstants.FILE.toString(), info.getSize(), info.getDate());
				} catch (SocketException se) {
					throw se;
				} catch (SocketTimeoutException ste) {
					throw ste;
				} catch (Exception e) {
					// A failed file deletion is recorded with size -1 instead of the listed size.
					printWarningLog(remotePath, e);
					schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(),
							null, FTPSchema.SchemaConstants.FILE.toString(), -1, info.getDate());						
				}
			}					
		}
	}
	
	
	/**
	 * Logs through the inherited log field, not through the LoggingContext passed to deleteFile.
	 */
	private void printWarningLog(Pathname remote, Throwable t){

		final String[] msgs = {remote.getPathname()};
		log.warn(Messages.getString("DeleteExecutor.warn.delete.failed",
				msgs), t);

    }

}
