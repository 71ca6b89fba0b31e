package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Keys of the messages of this package (bundle com.zenlatix.ds.trigger.scheduler.LocalStrings).
 */
interface LocalKeys {

	/** {0}: hour, {1}: minute */
	ResourceKey DAILY_DESC_MESSAGE = new ResourceKey("daily.desc.message");
	/** {0}: days of week, {1}: hour, {2}: minute */
	ResourceKey WEEKLY_DESC_MESSAGE = new ResourceKey("weekly.desc.message");
	/** {0}: day of month, {1}: hour, {2}: minute */
	ResourceKey MONTHLY_DESC_MESSAGE = new ResourceKey("monthly.desc.message");
	/** {0}: month, {1}: day, {2}: hour, {3}: minute */
	ResourceKey YEARLY_DESC_MESSAGE = new ResourceKey("yearly.desc.message");
	/** {0}: hours, {1}: minutes, {2}: seconds */
	ResourceKey INTERVAL_DESC_MESSAGE = new ResourceKey("interval.desc.message");
}
