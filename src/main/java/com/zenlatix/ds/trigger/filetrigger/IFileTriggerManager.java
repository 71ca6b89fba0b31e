/*
 * Combines trigger management and legacy-trigger loading in one interface and adds an isAccept
 * query.
 */
package com.zenlatix.ds.trigger.filetrigger;

import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.LegacyTriggerLoader;

public interface IFileTriggerManager extends ITriggerManager, LegacyTriggerLoader
{
    boolean isAccept();
}
