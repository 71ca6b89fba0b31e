package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Helpers for the file adapters.
 */
public class FileAdapterUtil {

	private FileAdapterUtil() {
	}

	/**
	 * Returns the connection to the file of an operation.
	 *
	 * @param filePath the path of the file
	 * @param context the context of the operation
	 * @param conf the configuration of the operation
	 */
	public static FileConnection getConnection(String filePath, OperationContext context,
			Configuration conf) throws Exception {
		// Only the context is checked for null; the path is passed on unchecked and conf is not
		// read.
		Assert.notNull(context, "context");
		return new FileConnection(filePath, context);
	}
}
