/*
 * Rebuilds an HttpTriggerImpl from a stored trigger element. run first reads the argument and
 * output lists through read, then passes the text of each setting element, found through value, to
 * the constructor, and finally applies the session settings through setters. The element names
 * must match the ones HttpTriggerSaveForFileSystemAction writes.
 */
package com.zenlatix.ds.kernel.modules.cm.http;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an HTTP trigger from the "trigger" element HttpTriggerSaveForFileSystemAction writes.
 */
public class HttpTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

	public Trigger run(Node triggerNode) throws Exception {
		Map args = read(triggerNode, "arguments", "argument", new HashMap()); //$NON-NLS-1$ //$NON-NLS-2$
		Map output = read(triggerNode, "outputs", "output", new LinkedHashMap()); //$NON-NLS-1$ //$NON-NLS-2$
		// String settings go to the constructor as read, with no conversion; only the two booleans
		// are parsed, and the password is decrypted because the save action stores it encrypted.
		HttpTriggerImpl trigger = new HttpTriggerImpl(value(triggerNode, "triggerId"), //$NON-NLS-1$
				value(triggerNode, "triggerName"), //$NON-NLS-1$
				value(triggerNode, "accessUrl"), //$NON-NLS-1$
				value(triggerNode, "forwardNormalUrl"), //$NON-NLS-1$
				value(triggerNode, "forwardErrorUrl"), //$NON-NLS-1$
				value(triggerNode, "requestCharactorEncoding"), //$NON-NLS-1$
				value(triggerNode, "responseContentType"), //$NON-NLS-1$
				Boolean.valueOf(value(triggerNode, "responseFileOutputEnabled")).booleanValue(), //$NON-NLS-1$
				Boolean.valueOf(value(triggerNode, "responseFileNameSpecifiedByTriggerVariable")).booleanValue(), //$NON-NLS-1$
				value(triggerNode, "responseFileName"), //$NON-NLS-1$
				value(triggerNode, "responseCharactorEncoding"), //$NON-NLS-1$
				args, output,
				value(triggerNode, "user"), //$NON-NLS-1$
				Crypto.decrypt(value(triggerNode, "password"))); //$NON-NLS-1$
		// useSession is true only for the text "true" in any letter case; any other text gives
		// false.
		trigger.setUseSession(Boolean.valueOf(value(triggerNode, "useSession")).booleanValue()); //$NON-NLS-1$
		String timeout = value(triggerNode, "sessionTimeout"); //$NON-NLS-1$
		// With an empty or null timeout text, setSessionTimeout is not called. Otherwise
		// Integer.parseInt throws NumberFormatException on non-numeric text, and run fails.
		if (timeout != null && timeout.length() > 0) {
			trigger.setSessionTimeout(Integer.parseInt(timeout));
		}
		return trigger;
	}

	private static String value(Node triggerNode, String name) {
		return TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, name));
	}

	/**
	 * Adds one entry per descendant element called name below the listName element, keyed by its
	 * "key" attribute, so a repeated key keeps the later value. When the list element is absent,
	 * map is returned unchanged.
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
