/*
 * Acts as both the save and the load action for web-services triggers, so the element names
 * written by the first run method are exactly the ones the second looks up. Saving appends one
 * child per field plus four key/value lists. Loading reads the scalar fields through value, builds
 * the trigger, then sets the remaining settings on it. Both run methods keep no state, so one
 * instance can serve either role.
 */
package com.zenlatix.ds.kernel.modules.cm.webservices;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTriggerImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a web-services trigger as the "trigger" element of its task file (the password
 * encrypted) and reads it back. The maps keep their order, which is the order of the WSDL parts.
 */
public class WebServicesTriggerFileSystemAction implements SaveTriggerForNodeAction, LoadTriggerForFileSystem {

	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		WebServicesTrigger trigger = (WebServicesTrigger) targetTrigger;
		Node node = XMLUtil.appendNewElement(taskNode, "trigger"); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerId", trigger.getTriggerId()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerName", trigger.getTriggerName()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "path", trigger.getPath()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "operationName", trigger.getOperationName()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "nameSpace", trigger.getNameSpace()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "useScriptVariableName", String.valueOf(trigger.isUseScriptVariableName())); //$NON-NLS-1$
		// Enums are stored by name() and read back with valueOf, so an unknown or renamed constant
		// makes loading throw IllegalArgumentException.
		XMLUtil.appendNewElement(node, "ioType", trigger.getIoType().name()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "wsdlStyle", trigger.getWsdlStyle().name()); //$NON-NLS-1$
		// A missing hand-written WSDL is stored as an empty element.
		XMLUtil.appendNewElement(node, "wsdlByHand", trigger.getWsdlByHand() != null ? trigger.getWsdlByHand() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		XMLUtil.appendNewElement(node, "user", trigger.getUser()); //$NON-NLS-1$
		// Only the encrypted form of the password is written; the load path decrypts it before
		// constructing the trigger.
		XMLUtil.appendNewElement(node, "password", Crypto.encrypt(trigger.getPassword())); //$NON-NLS-1$
		append(XMLUtil.appendNewElement(node, "arguments"), "argument", trigger.getArgs()); //$NON-NLS-1$ //$NON-NLS-2$
		append(XMLUtil.appendNewElement(node, "outputs"), "output", trigger.getOutput()); //$NON-NLS-1$ //$NON-NLS-2$
		append(XMLUtil.appendNewElement(node, "inTypes"), "inType", trigger.getInType()); //$NON-NLS-1$ //$NON-NLS-2$
		append(XMLUtil.appendNewElement(node, "outTypes"), "outType", trigger.getOutType()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds the trigger from the constructor fields first, then applies the settings the
	 * constructor does not take; useScriptVariableName reads as false for any text other than
	 * "true" in any case.
	 */
	public Trigger run(Node triggerNode) throws Exception {
		WebServicesTriggerImpl trigger = new WebServicesTriggerImpl(value(triggerNode, "triggerId"), //$NON-NLS-1$
				value(triggerNode, "triggerName"), value(triggerNode, "path"), //$NON-NLS-1$ //$NON-NLS-2$
				value(triggerNode, "operationName"), value(triggerNode, "nameSpace"), //$NON-NLS-1$ //$NON-NLS-2$
				Boolean.valueOf(value(triggerNode, "useScriptVariableName")).booleanValue(), //$NON-NLS-1$
				read(triggerNode, "outputs", "output"), read(triggerNode, "arguments", "argument"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				value(triggerNode, "user"), Crypto.decrypt(value(triggerNode, "password"))); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.setIoType(WebServicesTrigger.IoType.valueOf(value(triggerNode, "ioType"))); //$NON-NLS-1$
		trigger.setWsdlStyle(WebServicesTrigger.WsdlStyle.valueOf(value(triggerNode, "wsdlStyle"))); //$NON-NLS-1$
		trigger.setWsdlByHand(value(triggerNode, "wsdlByHand")); //$NON-NLS-1$
		// The type maps are replaced wholesale with what the file holds.
		trigger.setInType(read(triggerNode, "inTypes", "inType")); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.setOutType(read(triggerNode, "outTypes", "outType")); //$NON-NLS-1$ //$NON-NLS-2$
		return trigger;
	}

	private static String value(Node triggerNode, String name) {
		return TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, name));
	}

	/** One element per entry, the key as attribute "key", a null value as "". */
	private static void append(Node parent, String name, Map map) {
		// A null map writes no entries, leaving the container element empty.
		if (map == null) {
			return;
		}
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			Object value = map.get(key);
			XMLUtil.appendNewElement(parent, name, "key", key, value != null ? value.toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static Map read(Node triggerNode, String listName, String name) {
		Map map = new LinkedHashMap();
		// When searchNode finds no list element, the result is an empty map rather than null.
		Node list = TriggerUtil.searchNode(triggerNode, listName);
		if (list != null) {
			// getElementsByTagName matches descendants in document order, so the entries keep the
			// order they were written in.
			NodeList nodes = ((Element) list).getElementsByTagName(name);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				// A repeated key overwrites the earlier value but keeps its first position: keys
				// a, b, a give two entries, with a holding the last text.
				map.put(element.getAttribute("key"), TriggerUtil.getNodeValue(element)); //$NON-NLS-1$
			}
		}
		return map;
	}
}
