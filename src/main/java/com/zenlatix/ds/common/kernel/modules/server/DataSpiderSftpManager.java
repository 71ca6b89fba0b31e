/*
 * SFTP counterpart of DataSpiderFtpManager that reuses the same listener type and the same
 * path-keyed add and remove pair.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.modules.SftpManager;

public interface DataSpiderSftpManager extends SftpManager {
	void addFileUploadCompleteListener(String path, DataSpiderFtpFileUploadCompleteListener listener);
	void removeFileUploadCompleteListener(String path);
}
