package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Keys of the log messages of this package (bundle
 * com.zenlatix.ds.kernel.modules.mgr.dpcon.LocalStrings).
 */
interface LocalKeys {

	/** {0}: the DataSpider path of the global resource directory */
	ResourceKey DPC_DIRECTORY_NOT_FOUND = new ResourceKey("dpc.directory.not.found");
	/** {0}: the file name */
	ResourceKey DPC_FILE_LOAD_START = new ResourceKey("dpc.file.load.start");
	/** {0}: the global resource name */
	ResourceKey DPC_FILE_LOAD_SUCCEEDED = new ResourceKey("dpc.file.load.succeeded");
	/** {0}: the global resource name */
	ResourceKey DPC_FILE_LOAD_FAILED = new ResourceKey("dpc.file.load.failed");
}
