/*
 * Callback that receives an FTP id and an absolute file path and may throw any Exception.
 */
package com.zenlatix.ds.common.kernel.modules.server;

public interface DataSpiderFtpFileUploadCompleteListener {
	void onUploadCompleted(final String ftpId, final String absoluteFilePath) throws Exception;
}
