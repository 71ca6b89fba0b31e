/*
 * Writes an HttpTrigger's settings as child elements of a new trigger element under the task node.
 * The password goes through Crypto.encrypt, and the argument and output maps go through append as
 * one element per entry. HttpTriggerLoadForFileSystemAction reads the same element names back, so
 * a renamed or added element needs the matching change there. Optional strings pass through text,
 * so a null setting is written as "".
 */
package com.zenlatix.ds.kernel.modules.cm.http;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Writes an HTTP trigger as the "trigger" element of its task file (the password encrypted);
 * HttpTriggerLoadForFileSystemAction reads it back.
 */
public class HttpTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		// The cast throws ClassCastException for a trigger of any other type, and nothing is
		// appended.
		HttpTrigger trigger = (HttpTrigger) targetTrigger;
		Node node = XMLUtil.appendNewElement(taskNode, "trigger"); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerId", trigger.getTriggerId()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerName", trigger.getTriggerName()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "accessUrl", trigger.getAccessUrl()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "forwardNormalUrl", text(trigger.getForwardNormalUrl())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "forwardErrorUrl", text(trigger.getForwardErrorUrl())); //$NON-NLS-1$
		// Unlike the forward URLs, the encodings are passed without text, so a null encoding
		// reaches appendNewElement as null.
		XMLUtil.appendNewElement(node, "requestCharactorEncoding", trigger.getRequestCharactorEncoding()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "responseCharactorEncoding", trigger.getResponseCharactorEncoding()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "responseContentType", text(trigger.getResponseContentType())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "responseFileOutputEnabled", String.valueOf(trigger.isResponseFileOutputEnabled())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "responseFileNameSpecifiedByTriggerVariable", //$NON-NLS-1$
				String.valueOf(trigger.isResponseFileNameSpecifiedByTriggerVariable()));
		XMLUtil.appendNewElement(node, "responseFileName", text(trigger.getResponseFileName())); //$NON-NLS-1$
		// The boolean and the int timeout are written with String.valueOf, for example "true" or
		// "30". These are the forms the load action parses with Boolean.valueOf and
		// Integer.parseInt.
		XMLUtil.appendNewElement(node, "useSession", String.valueOf(trigger.useSession())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "sessionTimeout", String.valueOf(trigger.getSessionTimeout())); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "user", trigger.getUser()); //$NON-NLS-1$
		// The password is encrypted here and decrypted by the load action.
		XMLUtil.appendNewElement(node, "password", Crypto.encrypt(trigger.getPassword())); //$NON-NLS-1$
		append(XMLUtil.appendNewElement(node, "arguments"), "argument", trigger.getArgs()); //$NON-NLS-1$ //$NON-NLS-2$
		append(XMLUtil.appendNewElement(node, "outputs"), "output", trigger.getOutput()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Turns a null optional setting into "".
	 */
	private static String text(String value) {
		return value != null ? value : ""; //$NON-NLS-1$
	}

	/** One element per entry, the key as attribute "key", a null value as "". */
	private static void append(Node parent, String name, Map map) {
		// Entries are written in the order the map's key set iterates.
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			Object value = map.get(key);
			// For example, key "in" with value 5 becomes an element with key="in" and text "5".
			XMLUtil.appendNewElement(parent, name, "key", key, value != null ? value.toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
