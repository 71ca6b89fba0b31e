/*
 * Downloads or checks remote files for each row of the PATH_CONFIG table, and records one outcome
 * per handled entry in an FTPSchema that is returned. The count of that schema becomes the result
 * count. execute reads the directory, date and force options once, then builds remote and local
 * pathnames for each row and calls getFile, which is recursive only for the RECURSIVE option.
 * getFile lists the remote path, creates matching local directories, and sends each file through
 * downloadFile or noNeedToDownload depending on the force settings. When isGet is false, files
 * that need a transfer are only logged, and directories are neither created nor recorded.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Executes FTPGet operation.
 * 
 */
public class RetrieveListWithDataExecutorCompat232 extends GetFTPDataExecutor {

	public RetrieveListWithDataExecutorCompat232(FTPClient client,
			OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * Executes FTPGet operation with the specified logging context.
	 */
	public FTPSchema execute(boolean isGet, LoggingContext log)
			throws Exception {
		// DIR_OPTION and DATE_OPTION are read once and apply to every row of the path table.
		String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		String dateOptionValue = conf.getValue("DATE_OPTION").toString();
		int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
		boolean isForce = !ForceProperty.getValue(conf);
		// The force condition stays UNKNOWN when isForce is true, because getFile then downloads
		// without consulting it; UNKNOWN is otherwise handled exactly like MODIFIED.
		int forceCondition = ForceCondition.UNKNOWN;
		if (!isForce) {
			String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
			forceCondition = ForceCondition.getForceCondition(forceConditionValue);
		}
		// needDateInfo is handed to the remote listing, so it decides whether date information is
		// collected for every listed entry.
		boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
		// for creating schema's result.
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(),
				getUserName(), getSchemaConfiguration());

		// getRowIndex bounds the loop over PATH_CONFIG rows; with zero rows no listing happens and
		// the schema stays empty.
		int length = getRowIndex();
		for (int n = 0; n < length; n++) {
			RemotePathname remotePath = new RemotePathname(getClient(),conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			LocalPathname localPath = new LocalPathname(getContext(),conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());
			
			// A negative directory option falls back to IGNORE, which means non-recursive listing;
			// an unsupported non-negative value instead reaches the default branch and aborts.
			if (directoryOption < 0) {
				directoryOption = DirectoryOption.IGNORE;
			}
			
			// The local side must be a concrete path because every remote entry is mapped onto it.
			// A wildcard here aborts the whole run, including rows not yet processed.
			if (localPath.hasWildcard()) {
				throw new IllegalArgumentException(
						PropertyConstants.LOCAL_PATHNAME.toString()
								+ " has wildcard characters. : "
								+ localPath.getPathname());
			}
			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());
			switch (directoryOption) {
			case DirectoryOption.IGNORE:
				getFile(schema, remotePath, localPath, dt,
						isForce, forceCondition, isGet, false, needDateInfo, log);
				break; 
			case DirectoryOption.RECURSIVE:
				getFile(schema, remotePath, localPath, dt,
						isForce, forceCondition, isGet, true, needDateInfo, log);
				break;
			default:
				throw new AssertionException(
						"not support directory operation value : "
								+ directoryOption);
			}
		}

		setResultCount(schema.getResultCount());
		return schema;
	}

	/**
	 * Lists remotePath and adds one schema entry per created, downloaded, skipped or failed item.
	 * A remote directory or wildcard can match many entries, so the local side must then be a
	 * directory. A plain remote file switches recursion off and must appear in the listing.
	 */
	private void getFile(FTPSchema schema,
						RemotePathname remotePath,
						LocalPathname localPath, 
						DataType dt, boolean force,
						int forceCondition, 
						boolean isGet,
                        boolean recursive,
                        boolean needDateInfo,
						LoggingContext log) throws Exception {
		Assert.notNull(remotePath, "remotePath");
		Assert.notNull(localPath, "localPath");
		Assert.notNull(dt, "dt");

		if ((remotePath.isDirectory(log) || remotePath.hasWildcard()) && localPath.isDirectory(log) == false) {
			throw new FTPException(Constants
				.getString(LocalKeys.CANT_GET_MULTIPLE_FILES_INTO_FILE
						.toString()));
		}

		boolean isFile = false;
        // isFile marks a single-file request: an empty listing then means the file is absent,
        // whereas an empty directory or unmatched wildcard simply records nothing.
        if (!remotePath.isDirectory(log) && !remotePath.hasWildcard()) {
            recursive = false;
            isFile = true;
        }
		CompatFileInfo[] list = remotePath.getFileInfoList(recursive, needDateInfo, log);
		if (isFile && list.length == 0) {
			throw new FTPException(Constants.getString(
					LocalKeys.NO_SUCH_FILE_OR_DIRECTORY.toString(),
					new String[] { remotePath.getPathname() }));
		}
		
		int max = list.length;
		for (int i = 0; i < max; i++) {
			// The . and .. entries and unsupported file types are skipped without any schema
			// entry. In Unix listings, unsupported types are those whose permission starts with D,
			// l, b, c, p or s.
			if (list[i].isCurrentDirectory() || list[i].isParentDirectory()) {
				continue;
			}
			if (!list[i].isSupportFileType()) {
				continue;
			}

			// Directories are only handled when recursive. Their entries carry size -1 and no data
			// type, and they are recorded only when isGet is true.
			if (list[i].isDirectory()) {
				if (!recursive) {
					continue;
				}
				Pathname local = createTargetPathname(remotePath, list[i],
						localPath, log);
				
				if (isGet) {
					// An existing local directory is reported with the exists status for the
					// current force condition; otherwise the mkdir result chooses between UPDATED
					// and NG.
					if (local.exists(log)) {
						schema.addPathname(list[i].getAbsolutePath(),
								local.getPathname(), FTPAdapterUtil
										.getExistsStatusValue(forceCondition),
								null, FTPSchema.SchemaConstants.DIRECTORY
										.toString(), -1L, list[i].getDate());
					} else {
						if (local.mkdir(false, log)) {
							schema.addPathname(list[i].getAbsolutePath(),
									local.getPathname(), FTPSchema.SchemaConstants.UPDATED
											.toString(), null,
									FTPSchema.SchemaConstants.DIRECTORY
											.toString(), -1L,
									list[i].getDate());
						} else {
							schema.addPathname(list[i].getAbsolutePath(),
									local.getPathname(), FTPSchema.SchemaConstants.NG
											.toString(), null,
									FTPSchema.SchemaConstants.DIRECTORY
											.toString(), -1L,
									list[i].getDate());
						}
					}
				}
			} else {
				RemotePathname remote = (RemotePathname) remotePath.convertToPathname(list[i]);
				Pathname local = createTargetPathname(remotePath, list[i], localPath, log);
				// The local parent is created before the transfer, so that files nested in a
				// recursive listing have a target directory.
				Pathname localParent = local.getParentPathname(log);
				if (localParent.exists(log) == false) {
					localParent.mkdir(false, log);
				}

				log.finfo(Constants.getString(LocalKeys.GETTING_FILE_FROM_SERVER.toString(), 
						new Object[] { list[i].getAbsolutePath(), local.getPathname() }));

				// Files are handled in this order. With force on, the file is always downloaded.
				// With MODIFIED or UNKNOWN, it is downloaded only when remote.after reports the
				// remote copy newer than the local one. With EXISTANCE, it is downloaded only when
				// the local file is missing. Any other force condition value records nothing for
				// the file.
				if (force) {
					downloadFile(schema, remote, list[i], local, dt, isGet, log);
				} else if (ForceCondition.MODIFIED == forceCondition || ForceCondition.UNKNOWN == forceCondition) {
					if (remote.after(local, log)) {
						downloadFile(schema, remote, list[i], local, dt, isGet, log);
					} else {
						noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
					}
				} else if (ForceCondition.EXISTANCE == forceCondition) {
					if (!local.exists(log)) {
						downloadFile(schema, remote, list[i], local, dt, isGet, log);
					} else {
						noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
					}
				}
			}
		}
	}


	/**
	 * Logs the exists message for the force condition. It then records the file with the matching
	 * exists status, its data type and the listed remote size and date, all without contacting the
	 * server.
	 */
	private void noNeedToDownload(FTPSchema schema, 
			CompatFileInfo remoteFileInfo, 
			Pathname local, DataType dt,
			int forceCondition, 
			boolean needDateInfo, 
			LoggingContext log)
			throws Exception {
		log.fwarn(Constants.getString(FTPAdapterUtil.getExistsMessage(forceCondition),
						new Object[] { local.getPathname() }));

		schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(),
				FTPAdapterUtil.getExistsStatusValue(forceCondition), dt.toString(),
				FTPSchema.SchemaConstants.FILE.toString(), remoteFileInfo.getSize(), remoteFileInfo.getDate());
	}
	
	private void downloadFile(FTPSchema schema, 
			RemotePathname remote, CompatFileInfo remoteFileInfo, 
			Pathname local, DataType dt, 
			boolean isGet, 
			LoggingContext log) 
	throws Exception {
		// In check mode (isGet false) nothing is fetched and nothing is added to the schema; only
		// a NEED_UPDATE message is logged.
		if (!isGet) {
			log.finfo(Constants.getString(LocalKeys.NEED_UPDATE.toString(),
							new Object[] {local.getPathname()}));
		} else {
			// Socket errors and timeouts are rethrown, so a broken connection aborts the whole
			// execute. Any other failure is logged and recorded as NG with size -1, and the
			// remaining files are still processed.
			try {
				remote.get(local, dt, log);
				
				schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(),
						FTPSchema.SchemaConstants.UPDATED.toString(),
						dt.toString(), FTPSchema.SchemaConstants.FILE.toString(), remoteFileInfo.getSize(), remoteFileInfo.getDate());
	        } catch (SocketException se) {
	            throw se;
	        } catch (SocketTimeoutException ste) {
	            throw ste;
	        } catch (Exception e) {
				log.warn(e.toString());

				schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(),
						FTPSchema.SchemaConstants.NG.toString(),
						dt.toString(),
						FTPSchema.SchemaConstants.FILE.toString(), -1L, remoteFileInfo.getDate());
			}
		}
	}
}
