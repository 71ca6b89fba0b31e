package com.zenlatix.ds.trigger.filetrigger;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Keys of the messages of this package (bundle com.zenlatix.ds.trigger.filetrigger.LocalStrings).
 */
interface LocalKeys {

	/** {0}: the watched file */
	ResourceKey FILE_TRIGGER_DESCRIPTION = new ResourceKey("FileTrigger.description");
}
