/*
 * Parses an XML stream once, in the constructor, into a map from control-panel tool names to the
 * item names listed under them. The map is then exposed read-only.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebStudioConfig {

	/**
	 * Tool name mapped to its item names. The map is filled only during construction.
	 */
	private final Map<String, Set<String>> cpToolsMap = new HashMap<>();

	public WebStudioConfig(InputStream in) throws XMLException {
		load(in);
	}

	/**
	 * The result is a read-only view backed by the map, not a copy.
	 */
	public Set<String> getAvailableControlPanelTools() {
		return Collections.unmodifiableSet(cpToolsMap.keySet());
	}

	/**
	 * An unknown tool name gives an empty set rather than null.
	 */
	public Set<String> getAvailableItems(String controlPanelTool) {
		return Collections.unmodifiableSet(cpToolsMap.getOrDefault(controlPanelTool, Collections.emptySet()));
	}

	private void load(InputStream in) throws XMLException {
		Assert.notNull(in, "InputStream");

		Document doc = XMLUtil.parseStream(in);
		Element root = doc.getDocumentElement();

		// ControlPanelTools
		loadControlPanelTools(XMLUtil.getChildElementByTagName(root, "ControlPanelTools"));

	}

	private void loadControlPanelTools(Element cpToolsElement) {
		if (cpToolsElement == null) {
			return;
		}

		for (Element element : XMLUtil.getChildElementsByTagName(cpToolsElement, "ControlPanelTool")) {
			String name = element.getAttribute("name");
			// Tools with a missing or blank name are skipped. The name is checked trimmed but
			// stored untrimmed, so " a " and "a" are different keys.
			if (name == null || name.trim().isEmpty()) {
				continue;
			}

			Set<String> items = new HashSet<>();
			for (Element itemElement : XMLUtil.getChildElementsByTagName(element, "Item")) {
				String itemName = itemElement.getAttribute("name");
				if (itemName == null || itemName.trim().isEmpty()) {
					continue;
				}
				items.add(itemName);
			}

			// When two tools share a name, the later element's items replace the earlier ones.
			cpToolsMap.put(name, items);

		}
	}
}
