package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Writes a file trigger as the "trigger" element of its task file, with the elements of
 * FileTriggerImpl#serialize (the password encrypted).
 */
public class FileTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	/**
	 * The element names below are the stored format of the task file, so renaming one changes what
	 * every task file written from then on contains.
	 */
	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		FileTrigger trigger = (FileTrigger) targetTrigger;
		Node node = XMLUtil.appendNewElement(taskNode, "trigger"); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerId", trigger.getTriggerId()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerName", trigger.getTriggerName()); //$NON-NLS-1$
		// Numbers and flags are stored as their String.valueOf text; for example, an interval of
		// 30 becomes "30" and checkForDir becomes "true" or "false".
		XMLUtil.appendNewElement(node, "watchType", String.valueOf(trigger.getWatchType())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "newOption", String.valueOf(trigger.getNewOption())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "watchFile", trigger.getWatchFile()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "fileSystemType", String.valueOf(trigger.getFileSystem())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "endOption", String.valueOf(trigger.getEndOption())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "interval", String.valueOf(trigger.getInterval())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "checkForDir", String.valueOf(trigger.isCheckForDir())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "user", trigger.getUser()); //$NON-NLS-1$
		// The password is never written in clear text, so whoever reads this element has to pass
		// it through Crypto.decrypt.
		XMLUtil.appendNewElement(node, "password", Crypto.encrypt(trigger.getPassword())); //$NON-NLS-1$
		append(XMLUtil.appendNewElement(node, "arguments"), "argument", trigger.getArgs()); //$NON-NLS-1$ //$NON-NLS-2$
		append(XMLUtil.appendNewElement(node, "outputs"), "output", trigger.getOutput()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** One element per entry, the key as attribute "key", a null value as "". */
	private static void append(Node parent, String name, Map map) {
		// Entries are written in the map's own iteration order, one element each.
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			Object value = map.get(key);
			XMLUtil.appendNewElement(parent, name, "key", key, value != null ? value.toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
