/*
 * Provides the base for download-style executors: each listed remote entry is mapped to a
 * destination path that keeps its position relative to the source base.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class GetFTPDataExecutor extends FTPAdapterExecutor {

	public GetFTPDataExecutor(FTPClient client, OperationContext context,
			OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}
	
	protected Pathname createTargetPathname(Pathname from, FileInfo info, Pathname to, LoggingContext log) throws Exception {

		// For a directory destination, the source-relative path is appended with exactly one
		// slash. With base /data and entry /data/sub/a.txt, a destination of /out or /out/ both
		// give /out/sub/a.txt. A non-directory destination is returned unchanged.
		if (to.isDirectory()) {
			final String targetPath = getTargetPath(from, info, log);
			
			final String toPath = to.getPathname();
			
			final String targetToPath = toPath.endsWith("/") ? toPath + targetPath : toPath + '/' + targetPath; 
			
			return to.getPathname(targetToPath);
		}
		
		return to;
	}
	
	protected String getTargetPath(Pathname base, FileInfo info, LoggingContext log) throws Exception {
		String abs = info.getAbsolutePath();
		// The base is the path itself when it is a directory, otherwise its base directory. An
		// entry that does not start with that prefix throws IllegalStateException.
		String dir = base.isDirectory() ? base.getPathname() : base.getBaseDirectory();
		if (abs.startsWith(dir)) {
			final String path = abs.substring(dir.length());;
			return path.startsWith("/") ? path.substring(1) : path ;
		}
		
		throw new IllegalStateException("couldn't get target path : \n\t" +
				"base dir : " + dir + 
				"\tpath : " + abs
				);	
	}

}
