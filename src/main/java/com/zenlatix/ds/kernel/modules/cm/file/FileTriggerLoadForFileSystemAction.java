/*
 * Rebuilds a FileTriggerImpl from a stored trigger element: run looks up each setting's child
 * element through value, converts the numeric and boolean texts, decrypts the password, and
 * gathers the argument and output lists through read before handing everything to the constructor.
 * The element names are the ones FileTriggerSaveForFileSystemAction writes, so a name changed
 * there must change here too.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.filetrigger.FileTriggerImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a file trigger from the "trigger" element FileTriggerSaveForFileSystemAction writes.
 */
public class FileTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

	public Trigger run(Node triggerNode) throws Exception {
		String triggerId = value(triggerNode, "triggerId"); //$NON-NLS-1$
		String triggerName = value(triggerNode, "triggerName"); //$NON-NLS-1$
		// Integer.parseInt throws NumberFormatException when the element's text is not a decimal
		// integer; the exception leaves run, and no trigger is made.
		int watchType = Integer.parseInt(value(triggerNode, "watchType")); //$NON-NLS-1$
		int newOption = Integer.parseInt(value(triggerNode, "newOption")); //$NON-NLS-1$
		String watchFile = value(triggerNode, "watchFile"); //$NON-NLS-1$
		int fileSystem = Integer.parseInt(value(triggerNode, "fileSystemType")); //$NON-NLS-1$
		int endOption = Integer.parseInt(value(triggerNode, "endOption")); //$NON-NLS-1$
		int interval = Integer.parseInt(value(triggerNode, "interval")); //$NON-NLS-1$
		// Boolean.valueOf gives true only for the text "true" in any letter case; anything else,
		// null included, gives false.
		boolean checkForDir = Boolean.valueOf(value(triggerNode, "checkForDir")).booleanValue(); //$NON-NLS-1$
		String user = value(triggerNode, "user"); //$NON-NLS-1$
		// The password was stored through Crypto.encrypt by the save action, so it is decrypted
		// before it reaches the trigger.
		String password = Crypto.decrypt(value(triggerNode, "password")); //$NON-NLS-1$
		// Arguments go into a HashMap, which keeps no order; outputs go into a LinkedHashMap,
		// which keeps the order the output elements appear in.
		Map args = read(triggerNode, "arguments", "argument", new HashMap()); //$NON-NLS-1$ //$NON-NLS-2$
		Map output = read(triggerNode, "outputs", "output", new LinkedHashMap()); //$NON-NLS-1$ //$NON-NLS-2$
		return new FileTriggerImpl(triggerId, triggerName, watchFile, watchType, interval, args, output, newOption, endOption,
				fileSystem, checkForDir, user, password);
	}

	private static String value(Node triggerNode, String name) {
		return TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, name));
	}

	/**
	 * Puts one entry into map for each descendant element called name below the listName element,
	 * keyed by its "key" attribute; a repeated key keeps the later value. Without a listName
	 * element, map is returned as it was passed in.
	 */
	private static Map read(Node triggerNode, String listName, String name, Map map) {
		Node list = TriggerUtil.searchNode(triggerNode, listName);
		if (list != null) {
			NodeList nodes = ((Element) list).getElementsByTagName(name);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				map.put(element.getAttribute("key"), TriggerUtil.getNodeValue(element)); //$NON-NLS-1$
			}
		}
		return map;
	}
}
