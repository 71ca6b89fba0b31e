/*
 * Downloads the files matched by a remote name mask into a local file or directory and records
 * each outcome in the schema. getFileCompat150 expands the mask to paths relative to the remote
 * base directory, maps each one to a local path and creates the local parent directory. It fetches
 * a file only when forced or when the remote copy is newer, marking the outcome UPDATED, NG or
 * UPTODATED. createTargetPathname and getTargetPath build a destination path that mirrors an
 * entry's position below a base directory.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.OutputStream;

public abstract class GetFTPDataExecutor extends FTPAdapterExecutor {

	public GetFTPDataExecutor (FTPClient client, OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}
	
	/**
	 * 出力先のログ用パス名を作成します。
	 * @param from
	 * @param to
	 */
	protected Pathname createTargetPathname (Pathname from, CompatFileInfo info, Pathname to, LoggingContext log)
	 throws Exception {
		//archive pathnameのtoがdirectoryでない場合はベースパスとする
		if (to.isDirectory(log)) {
			//toから相対パスを作成して、logファイルと同じようにする
			String targetPath = getTargetPath(from, info, log);
			String toPath = to.getPathname();
			// When `to` is a directory, the entry's path relative to `from` is appended: `to`
			// "/arc", `from` "/data" and entry "/data/sub/a.txt" give "/arc/sub/a.txt". A `to`
			// that is not a directory is returned unchanged.
			String targetToPath = (toPath.endsWith("/")) ?
				toPath + targetPath :
				toPath + '/' + targetPath;
			to = to.getPathname(targetToPath, log);
		}
		return to;
	}
	
	protected String getTargetPath (Pathname base, CompatFileInfo info, LoggingContext log) throws Exception {
		String abs = info.getAbsolutePath();
		// A directory base is used as it is; for a file base, its containing directory is used.
		String dir = base.isDirectory(log) ?
			base.getPathname() :
			base.getBaseDirectory();
		
		if (abs.startsWith(dir)) {
			String path = abs.substring(dir.length());
			// Strips one leading slash so the result is relative: dir "/data" and
			// "/data/sub/a.txt" give "sub/a.txt".
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			return path;
		} else {
			// An entry outside the base directory has no relative path, so this throws instead of
			// returning one.
			throw new IllegalStateException("couldn't get target path : " +
				"\n\tbase dir : " + dir +
				"\tpath : " + abs);
		}
	}
	
	/**
	 * コンパチ関数名
	 * @param schema
	 * @param remotePath リモートマスクの設定された名前
	 * @param localPath
	 * @param dt TXTまたはBIN
	 * @param force trueの場合は強制的にファイルを上書きします。
	 * @param isGet falseの場合は取得せず、更新が必要な旨のログ出力のみ行います。
	 * @throws Exception
	 */
	protected void getFileCompat150 (FTPSchema schema, RemotePathname remotePath, LocalPathname localPath, DataType dt,
	 boolean force, boolean isGet, LoggingContext log) 
	 throws Exception {
		Assert.notNull(remotePath, "remotePath");
		Assert.notNull(localPath, "localPath");
		Assert.notNull(dt, "dt");

		//マスクでディレクトリがある可能性があるので相対パスを調べる
		String[] remoteRelatePathList = remotePath.getRelatePathFileList(remotePath.getBaseName(),log);
		
		FileManager manager = this.getContext().getProxy(FileManager.class);

		//複数ファイルを取得する場合はlocalPathがディレクトリである必要がある
		if (remoteRelatePathList.length > 1 && !localPath.isDirectory(log)) {
			throw new FTPException(Constants.getString(LocalKeys.CANT_GET_MULTIPLE_FILES_INTO_FILE.toString()));
		}

		for (int i = 0; i < remoteRelatePathList.length; i++) {
			RemotePathname remoteFile = new RemotePathname(this.getClient(), remotePath.getBaseDirectory() + remoteRelatePathList[i]);
			// Directories matched by the mask are not downloaded.
			if (remoteFile.isDirectory(log)) {
				continue;
			}
			// Relative paths with a ".." segment are refused when they would be appended to the
			// local directory, which keeps targets below that directory.
			if (localPath.isDirectory(log) && hasParentSegment(remoteRelatePathList[i])) {
				throw new FTPException("invalid remote path : " + remoteRelatePathList[i]);
			}
			// A local directory receives the file under its relative path; otherwise the match is
			// written to localPath itself.
			LocalPathname localFile = new LocalPathname(
					this.getContext(),
					localPath.isDirectory(log) ? 
						localPath.getPathname() + '/' + remoteRelatePathList[i] :
						localPath.getPathname());
			// Creates the parent directory first so that nested relative paths can be written.
			if (!manager.exists(localFile.getBaseDirectory())) {
				manager.mkdir(localFile.getBaseDirectory(), false);
			}
			log.finfo(Constants.getString(LocalKeys.GETTING_FILE_FROM_SERVER.toString(),
					new Object[] { remoteFile.getPathname(), localFile.getPathname() }));
			//アップデートファイルかを調べる
			if (force || remoteFile.after(localFile, log)) {
				//ファイルが更新されている場合だけdownloadする
				if (!isGet) {
					// Check-only mode logs that the file needs an update and moves on, without
					// recording anything in the schema.
					log.finfo(Constants.getString(LocalKeys.NEED_UPDATE.toString(),
							new Object[] {localFile.getPathname()}));
					continue;
				}
				OutputStream localOutputStream = null;
				try {
					// Opens the local file and copies the remote content into it; the schema entry
					// is marked UPDATED only after get returns.
					localOutputStream = manager.getOutputStream(localFile.getPathname(), false, null);
					remoteFile.get(localOutputStream, dt,log);
					schema.addPathname(remoteFile.getPathname(), localFile.getPathname(), dt.toString(),
							FTPSchema.SchemaConstants.UPDATED.toString());
					localOutputStream.close();
				} catch (FTPException e) {
					// An FTPException for one file is logged and recorded as NG, so the remaining
					// files are still processed; any other exception ends the loop and propagates.
					log.warn(e.toString());
					schema.addPathname(remoteFile.getPathname(), localFile.getPathname(), dt.toString(),
							FTPSchema.SchemaConstants.NG.toString());
				} finally {
					// Closes the stream on every path, including after a failed get.
					if (localOutputStream != null) {
						localOutputStream.close();
					}
				}
			} else {
				// The remote copy is not newer and the download is not forced, so the file is
				// recorded as UPTODATED without downloading.
				log.fwarn(Constants.getString(LocalKeys.WARN_FILE_NOT_UPDATED.toString(),
						new Object[]{localFile.getPathname()}));
				schema.addPathname(remoteFile.getPathname(), localFile.getPathname(), dt
						.toString(), FTPSchema.SchemaConstants.UPTODATED.toString());
			}
		}
	}

	private static boolean hasParentSegment (String path) {
		// Splits on both '/' and '\' and trims each segment. "a/ ../b" and "a\..\b" therefore
		// count as parent references, while "a..b" does not.
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				return true;
			}
		}
		return false;
	}

}
