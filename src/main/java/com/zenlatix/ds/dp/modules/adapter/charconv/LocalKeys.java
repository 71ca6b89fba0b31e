package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Keys of the log messages of the character conversion adapter (texts in {@link LocalStrings}).
 */
interface LocalKeys {
	/** Conversion starts; {0} = source character set, {1} = target character set. */
	ResourceKey START_CONVERT = new ResourceKey("start.convert");

	/** Number of converted characters; {0} = the number. */
	ResourceKey MSG_CONVERT_NUM = new ResourceKey("msg.convert.num");

	/** One character converted; {0} = code before, {1} = code after. */
	ResourceKey CONVERT_CHAR = new ResourceKey("convert.char");
}
