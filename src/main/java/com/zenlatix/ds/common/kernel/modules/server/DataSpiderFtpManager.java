/*
 * Extends FtpManager with upload-complete listeners registered by path string. Removal takes only
 * the path, not the listener.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.modules.FtpManager;

public interface DataSpiderFtpManager extends FtpManager {
	void addFileUploadCompleteListener(String path, DataSpiderFtpFileUploadCompleteListener listener);
	void removeFileUploadCompleteListener(String path);
}
