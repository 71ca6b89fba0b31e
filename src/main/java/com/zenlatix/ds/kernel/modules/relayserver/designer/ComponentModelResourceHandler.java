/*
 * Serves a component model as XML for a GET request. The first path segment names the component
 * and any further segments are passed on as options. The handler fetches the model from the shared
 * ScriptComponentConnection. It then writes each AttributeDefinition into one of four attribute
 * groups by its AttributeType, followed by the configuration params. For script components, each
 * property mapping is added too, and its fields also appear in the attribute groups. POST is
 * accepted but does nothing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ComponentModel;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.PropertyMapping;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConnection;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentModel;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Provides scriptComponent type model data
 *
 */
public class ComponentModelResourceHandler implements ResourceCommandHandler {

	public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception {
		if (path.length == 0) {
			throw new IllegalArgumentException("ComponentName should not be null.");
		}
		String componentName = path[0];
		// Splits the path into name and options. For example, path ["X","a","b"] gives
		// componentName "X" and options ["a","b"]; a one-segment path gives an empty options
		// array.
		String[] options = new String[path.length - 1];
		System.arraycopy(path, 1, options, 0, path.length - 1);
		ScriptComponentConnection connection = ScriptComponentConnection.getInstance();
		ComponentModel model = connection.getComponentModel(componentName, options);
		// An unknown component is reported as IllegalArgumentException using a localized message
		// formatted with the component name.
		if (model == null) {
			throw new IllegalArgumentException(String.format(
				Messages.getString("ComponentModelResourceHandler.1"), componentName));
		}

		Document doc = XMLUtil.createDocument();
		Element componentModel = XMLUtil.appendNewElement(doc, "componentModel");
		componentModel.setAttribute("type", model.getComponentType());
		componentModel.setAttribute("componentName", componentName);
		componentModel.setAttribute("iconUri", model.getIconUri());
		// All four group elements are created up front, so the XML contains each group even when
		// it is empty.
		Element attributes = XMLUtil.appendNewElement(componentModel, "attributes");
		Element baseAttributes = XMLUtil.appendNewElement(componentModel, "baseAttributes");
		Element extensionAttributes = XMLUtil.appendNewElement(componentModel, "extensionAttributes");
		Element transientAttributes = XMLUtil.appendNewElement(componentModel, "transientAttributes");

		for (AttributeDefinition attrDef : model.getAttributeDefinitions()) {
			Element attribute = null;
			// The AttributeType decides the target group: Default goes to attributes, Base to
			// baseAttributes, Extension to extensionAttributes and Transient to
			// transientAttributes.
			switch (attrDef.getType()) {
			case Default:
				attribute = XMLUtil.appendNewElement(attributes, "attribute");
				break;
			case Base:
				attribute = XMLUtil.appendNewElement(baseAttributes, "attribute");
				break;
			case Extension:
				attribute = XMLUtil.appendNewElement(extensionAttributes, "attribute");
				break;
			case Transient:
				attribute = XMLUtil.appendNewElement(transientAttributes, "attribute");
				break;
			default:
				throw new IllegalStateException("Unsupported attribute type. type=" + attrDef.getType());
			}
			configureAttributeDefinitionElement(attribute, attrDef);
		}

		Element configurationParams = XMLUtil.appendNewElement(componentModel, "configurationParams");
		for (KeyValue<String> param : model.getConfigurationParams()) {
			Element paramElement = XMLUtil.appendNewElement(configurationParams, "param");
			paramElement.setAttribute("key", param.getKey());
			paramElement.setAttribute("value", param.getValue());
		}

		// ScriptComponentModelの場合のみ
		if (model.getComponentType().equals("ScriptComponent")) {
			Element propertyMappings = XMLUtil.appendNewElement(componentModel, "propertyMappings");
			for (PropertyMapping propertyMapping : ((ScriptComponentModel) model).getPropertyMappings()) {
				Element mapping = XMLUtil.appendNewElement(propertyMappings, "mapping");
				mapping.setAttribute("name", propertyMapping.getName());
				mapping.setAttribute("type", propertyMapping.getTypeString());
				if (propertyMapping.getConverter() != null) {
					mapping.setAttribute("converter", propertyMapping.getConverter());
				}
				// Each field is written twice: once as a "field" under its mapping and once as an
				// "attribute" in the group for its AttributeType.
				for (AttributeDefinition attrDef : propertyMapping.getFields()) {
					Element field = XMLUtil.appendNewElement(mapping, "field");
					configureAttributeDefinitionElement(field, attrDef);

					Element attribute = null;
					switch (attrDef.getType()) {
					case Default:
						attribute = XMLUtil.appendNewElement(attributes, "attribute");
						break;
					case Base:
						attribute = XMLUtil.appendNewElement(baseAttributes, "attribute");
						break;
					case Extension:
						attribute = XMLUtil.appendNewElement(extensionAttributes, "attribute");
						break;
					case Transient:
						attribute = XMLUtil.appendNewElement(transientAttributes, "attribute");
						break;
					default:
						throw new IllegalStateException("Unsupported attribute type. type=" + attrDef.getType());
					}
					// The initial value belongs to the mapping, so every field of a mapping gets
					// the same initialValue child, placed after its option elements.
					if (propertyMapping.getInitialValue() != null) {
						Element initialValueElement = XMLUtil.appendNewElement(field, "initialValue");
						initialValueElement.setTextContent(propertyMapping.getInitialValue());
					}
					configureAttributeDefinitionElement(attribute, attrDef);
				}
			}
		}

		// The response stream is closed even if printing fails.
		OutputStream out = null;
		try {
			out = context.getOutputStream();
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Intentionally empty: component models are read-only through this handler.
	 */
	public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {
	}

	/**
	 * Writes name and type as attributes and each option as a child element named by its key, for
	 * example option childTagName="Name" becomes <childTagName>Name</childTagName>. An option key
	 * that is not a valid XML name makes createElement throw a DOMException.
	 */
	private void configureAttributeDefinitionElement(Element element, AttributeDefinition attrDef) {
		element.setAttribute("name", attrDef.getName());
		element.setAttribute("type", attrDef.getFieldTypeName());
		if (attrDef.hasOptions()) {
			Document doc = element.getOwnerDocument();
			for (String optionKey : attrDef.getOptionKeys()) {
				Element option = doc.createElement(optionKey);
				Text value = doc.createTextNode(attrDef.getOption(optionKey));
				element.appendChild(option);
				option.appendChild(value);
			}
		}
	}
}
