/*
 * Turns a stored "trigger" element back into a schedule trigger by serializing the node to an XML
 * string and handing that string to the trigger's own deserializer.
 */
package com.zenlatix.ds.kernel.modules.cm.schedule;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;

import org.w3c.dom.Node;

/**
 * Reads a schedule trigger from the "trigger" element ScheduleTriggerSaveForFileSystemAction
 * writes.
 */
public class ScheduleTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

	public Trigger run(Node triggerNode) throws Exception {
		return ScheduleTrigger.deserialize(XMLUtil.toString(triggerNode));
	}
}
