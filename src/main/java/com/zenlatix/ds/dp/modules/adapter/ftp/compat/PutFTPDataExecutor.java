/*
 * Uploads local files to an FTP server for put operations. putFileCompat150 expands a local path,
 * which may hold wildcards, into relative file names and maps each one onto the remote path. It
 * changes into the remote parent directory, creating it when the server answers 550, then uploads
 * when forced or when after() says the local copy is newer. Each file's outcome, UPDATED, NG or
 * UPTODATED, is added to the schema. The protected rmdir, dele, cwd and mkdir wrappers pass
 * straight to the shared client; cwd and mkdir are what the upload loop calls.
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
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class PutFTPDataExecutor extends FTPAdapterExecutor {
	
	public PutFTPDataExecutor(FTPClient client, OperationContext context, OperationConfiguration conf, 
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * When to is a directory, the name of info relative to from is appended to it. Example: from
	 * directory "/home/data", info "/home/data/sub/a.txt" and to "/pub" give "/pub/sub/a.txt".
	 * When to is not a directory, it is returned unchanged as the single target.
	 */
	protected Pathname createTargetPathname(Pathname from, CompatFileInfo info, Pathname to, LoggingContext log) throws Exception {
		if(to.isDirectory(log)) {
			String targetPath = getTargetPath(from, info, log);
			String toPath = to.getPathname();
			// The check avoids "//" when to is the root "/", which then gives "/sub/a.txt".
			String targetToPath = toPath.endsWith("/")
										 ? toPath + targetPath
										 : toPath + '/'  + targetPath;
			return to.getPathname(targetToPath, log);
		} else {
			return to;
		}
	}

	/**
	 * Strips the base directory from the absolute path of info, along with a leading '/'. A file
	 * base such as "/home/data/a.txt" uses "/home/data/" as its directory, so "/home/data/b.txt"
	 * gives "b.txt". A path outside that prefix throws IllegalStateException.
	 */
	private String getTargetPath(Pathname base, CompatFileInfo info, LoggingContext log) throws Exception {
		String abs = info.getAbsolutePath();
		String dir = base.isDirectory(log) 
						 ? base.getPathname()
						 : base.getBaseDirectory();
		if(abs.startsWith(dir)) {
			String path = abs.substring(dir.length());
			if(path.startsWith("/")) {
				return path.substring(1);
			} else {
				return path;
			}
		} else {
			throw new IllegalStateException("couldn't get target path : \n\tbase dir : "
												+ dir + "\tpath : " + abs);
		}
		
	}
	
	protected void rmdir(String absolutePath, LoggingContext log) throws Exception {
		getClient().rmdir(absolutePath);
	}
	
	protected void dele(String absolutePath, LoggingContext log) throws Exception {
		getClient().dele(absolutePath);
	}
	
	protected void cwd(String baseDir, LoggingContext log) throws Exception {
		getClient().cwd(baseDir);
	}
	
	protected void mkdir(String baseDir, LoggingContext log) throws Exception {
		getClient().mkdir(baseDir);
	}
	
    protected void putFileCompat150(FTPSchema schema, LocalPathname localPath, 
    		RemotePathname remotePath, DataType dt, boolean force,
    		LoggingContext log) throws Exception {
        Assert.notNull(remotePath, "remotePath");
        Assert.notNull(localPath, "localPath");
        Assert.notNull(dt, "dt");
        
        // Only a path without '*' or '?' is checked for existence. A missing file is reported by
        // its base name alone.
        if (!localPath.hasWildcard() && !localPath.exists(log)) {
			throw new FileNotFoundException(localPath.getBaseName());
		}
        
	    /***
	     * If remote pathname has wildcard, throw exception.
	     */
		if (remotePath.hasWildcard()) {
			throw new IllegalArgumentException(PropertyConstants.REMOTE_PATHNAME.toString() 
						+ " has wildcard characters.");
		} 
		// localBaseDir is empty or ends with '/', so adding a listed name gives the full path. For
		// "/home/root/data/README.txt", the base is "/home/root/data/" and the entry "README.txt"
		// rebuilds the whole path.
		String localBaseDir = localPath.getBaseDirectory();		
        String[] localRelatePathList = localPath.getRelatePathFileList(localPath.getBaseName(), log);        
        for (int i = 0; i<localRelatePathList.length; ++i) {
        	LocalPathname localFile = new LocalPathname(getContext(), localBaseDir + localRelatePathList[i]);
        	// Directories are never sent; they only appear on the remote side as parents created
        	// in the cwd step.
        	if (localFile.isDirectory(log)) {
        		continue;
        	} else {
        		String remoteFileName = null;
        		// A remote directory keeps each file's relative layout. Otherwise every local file
        		// is sent to the one remote pathname.
        		if(remotePath.isDirectory(log)) {
        			remoteFileName = remotePath.getPathname() + '/' + localRelatePathList[i];
        		} else {
        			remoteFileName = remotePath.getPathname();
        		}
        		RemotePathname remoteFile = new RemotePathname(getClient(), remoteFileName);
        		log.finfo(Constants.getString(LocalKeys.PUTTING_FILE_INTO_SERVER.toString(),
		            					  new Object[] {remoteFile.getPathname(), localFile.getPathname()}));
        		try {
        			// If cwd fails with reply code 550, taken from the exception message, the
        			// directory is created and cwd is retried; a failure on the retry propagates.
        			// Any other FTPException from the first cwd is ignored, and the upload still
        			// goes ahead.
        			cwd(remoteFile.getBaseDirectory(), log);
        		} catch (FTPException e) {
        			if(ControlConnection.getReplyCode(e.getMessage()).equals("550")) {
        				mkdir(remoteFile.getBaseDirectory(), log);
        				cwd(remoteFile.getBaseDirectory(), log);
        			}
        		}
        		// force skips the time check. Otherwise the file is sent when the remote copy is
        		// missing or strictly older.
        		if(force || (localFile.after(remoteFile, log))) {
        			try {
			        	FileManager manager = getContext().getProxy(FileManager.class);
			        	InputStream localInputStream = manager.getInputStream(localFile.getPathname());
			        	remoteFile.put(localInputStream, dt, log);
					    localInputStream.close(); 
					    schema.addPathname(remoteFile.getPathname(),
					    							 localFile.getPathname(),
					    							 dt.toString(),
					    							 FTPSchema.SchemaConstants.UPDATED.toString());
        			} catch (FTPException e) {
        				log.warn(e.toString());
        				schema.addPathname(remoteFile.getPathname(),
        						localFile.getPathname(),
        						dt.toString(),
        						FTPSchema.SchemaConstants.NG.toString());
        			}
        		} else {
        			// A file that is not sent is still recorded, as UPTODATED, so the schema lists
        			// every local file that was visited.
        			log.fwarn(Constants.getString(LocalKeys.WARN_FILE_NOT_UPDATED.toString(),
    						new Object[] { remoteFile.getPathname() }));
					schema.addPathname(remoteFile.getPathname(),
							localFile.getPathname(),
							dt.toString(),
							FTPSchema.SchemaConstants.UPTODATED.toString());
        		}
        	}
        }
        
    }

}
