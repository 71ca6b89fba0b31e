/*
 * Converts a Mapping's TestDataConfiguration to and from a testData XML document. Reading parses
 * the text, then for each category interface the mapping implements picks the matching overload
 * through a cast and fills the configuration: input documents are matched to data icons by element
 * position, while variables and component properties are loaded as name/value pairs and then
 * matched to icons by name. Writing walks the same categories, emitting each input document as a
 * CDATA element and each table as a container of name/value items whose names come from the icons.
 * Reading swallows exceptions after the mapping check, whereas writing rethrows them as
 * IllegalStateException.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stateless; an instance exists only to call the private read overloads.
 */
public class TestDataHandler {

	private static final String ELEMENT_TEST_DATA = "testData";

	private static final String ELEMENT_INPUT_VARIABLES = "inputVariables";

	private static final String ELEMENT_INPUT_DOCUMENT_START = "inputDocumentStart";

	private static final String ELEMENT_INPUT_DOCUMENT = "inputDocument";

	private static final String ELEMENT_OUTPUT_VARIABLES = "outputVariables";

	private static final String ELEMENT_COMPONENT_PROPERTIES = "inputComponentProperties";

	private static final String ELEMENT_PROPERTY = "property";

	private static final String ELEMENT_VARIABLE = "variable";

	private static final String ELEMENT_PROPERTY_VALUE = "value";

	private static final String ELEMENT_PROPERTY_NAME = "name";

	/**
	 * The zero-based icon index is appended, e.g. /testData/inputDocumentStart0 for the first icon
	 * under the start icon.
	 */
	private static final String PATH_INPUT_DOCUMENT_START = "/" + ELEMENT_TEST_DATA + "/"
	+ ELEMENT_INPUT_DOCUMENT_START;
	
	/**
	 * Used as is when the input category has exactly one data icon, and with an index suffix
	 * (inputDocument0, inputDocument1, ...) otherwise; the writer follows the same scheme so saved
	 * data reads back.
	 */
	private static final String PATH_INPUT_DOCUMENT = "/" + ELEMENT_TEST_DATA + "/"
			+ ELEMENT_INPUT_DOCUMENT;

	private static final String PATH_INPUT_VARIABLE = "/" + ELEMENT_TEST_DATA + "/" + ELEMENT_INPUT_VARIABLES + "/"
			+ ELEMENT_VARIABLE;

	private static final String PATH_OUTPUT_VARIABLE = "/" + ELEMENT_TEST_DATA + "/" + ELEMENT_OUTPUT_VARIABLES + "/"
			+ ELEMENT_VARIABLE;

	/**
	 * Every item under these paths has name and value child elements; component property names
	 * take the form component.property.
	 */
	private static final String PATH_PROPERTY = "/" + ELEMENT_TEST_DATA + "/" + ELEMENT_COMPONENT_PROPERTIES + "/"
			+ ELEMENT_PROPERTY;

	/**
	 * set test data configuration from testData node which was parsed from XML
	 */
	public static void setTestDataConfiguration(Mapping mapping, String testData) {
		Assert.notNull(mapping, "mapping");
		// Null or empty text leaves the configuration unchanged.
		if (testData == null || "".equals(testData)) {
			return;
		}

		// Any exception below, including an XML parse error, is swallowed; categories applied
		// before the failure stay applied.
		try {
			Document document = XMLUtil.parse(new InputSource(new StringReader(testData)));

			TestDataHandler handler = new TestDataHandler();

			// testData/inputDocument
			if (mapping instanceof IInputDataCategory) {
				// The cast chooses the overload at compile time; a mapping implementing several
				// interfaces is filled for each, in this order.
				handler.setTestDataConfigurationImpl((IInputDataCategory) mapping, mapping.getTestDataConfiguration(),
						document);
			}

			// testData/inputVariables/variable
			if (mapping instanceof IInputVariableCategory) {
				handler.setTestDataConfigurationImpl((IInputVariableCategory) mapping, mapping
						.getTestDataConfiguration(), document);
			}

			// testData/inputComponentProperties/property
			if (mapping instanceof IInputComponentCategory) {
				handler.setTestDataConfigurationImpl((IInputComponentCategory) mapping, mapping
						.getTestDataConfiguration(), document);
			}

			// testData/outputVariables/variable
			if (mapping instanceof IOutputVariableCategory) {
				handler.setTestDataConfigurationImpl((IOutputVariableCategory) mapping, mapping
						.getTestDataConfiguration(), document);
			}

		} catch (Exception e) {
			// ignore exception
		}
	}

	// testData/inputDocument
	private void setTestDataConfigurationImpl(IInputDataCategory mapping, TestDataConfiguration configuration,
			Document document) throws Exception {

		DataCategoryIcon inputRoot = mapping.getInputDataCategory();

		// input data with start
		StartIcon start = inputRoot.getStart();
		// Elements are read by position: inputDocumentStartN goes to the Nth data icon of the
		// start icon; a missing element or null icon slot is skipped.
		if (start != null) {
			DataIcon[] datas = start.getDatas();
			for (int i = 0; i < datas.length; i++) {
				Node node = XPathUtil.selectFirstNode(document, PATH_INPUT_DOCUMENT_START + i);
				if (node != null && datas[i] != null) {
					String value = XMLUtil.getConcatenatedValue((Element) node);
					// addInputDocument ignores the value when the icon already has an entry, so
					// loaded text only reaches icons without one.
					configuration.addInputDocument(datas[i], value);
				}
			}
		}

		DataIcon[] datas = inputRoot.getDatas();

		// input data without start
		if (datas.length == 1) {
			// With a single data icon the element carries no index, e.g. /testData/inputDocument
			// rather than inputDocument0.
			Node node = XPathUtil.selectFirstNode(document, PATH_INPUT_DOCUMENT);
			if (node != null && datas[0] != null) {
				String value = XMLUtil.getConcatenatedValue((Element) node);
				configuration.addInputDocument(datas[0], value);
			}
		} else {
			for (int i = 0; i < datas.length; i++) {
				Node node = XPathUtil.selectFirstNode(document, PATH_INPUT_DOCUMENT + i);
				if (node != null && datas[i] != null) {
					String value = XMLUtil.getConcatenatedValue((Element) node);
					configuration.addInputDocument(datas[i], value);
				}
			}
		}
	}

	// testData/inputVariables/variable
	private void setTestDataConfigurationImpl(IInputVariableCategory mapping, TestDataConfiguration configuration,
			Document document) throws Exception {

		// Replaces the whole input variable table; saved names matching no icon are dropped.
		Properties loadProperties = loadProperties(XPathUtil.selectNodeList(document, PATH_INPUT_VARIABLE));

		Properties properties = convertToInputVariableProperties(mapping, loadProperties);

		configuration.setInputVariableProperties(properties);
	}

	/**
	 * Re-keys the loaded pairs by VariableIcon. With variables a and b and loaded {a=1, c=2}, the
	 * result is {icon a=1}; if two icons share a name, both receive the value.
	 */
	private Properties convertToInputVariableProperties(IInputVariableCategory mapping, Properties loadProperties) {
		Properties properties = new Properties();

		for (Enumeration enumeration = loadProperties.keys(); enumeration.hasMoreElements();) {
			String name = (String) enumeration.nextElement();
			for (VariableIcon icon : mapping.getInputVariableCategory().getVariables()) {
				if (name.equals(icon.getName())) {
					properties.put(icon, loadProperties.get(name));
				}
			}
		}

		return properties;
	}

	// testData/inputComponentProperties/property
	private void setTestDataConfigurationImpl(IInputComponentCategory mapping, TestDataConfiguration configuration,
			Document document) throws Exception {
		Properties loadProperties = loadProperties(XPathUtil.selectNodeList(document, PATH_PROPERTY));

		Properties properties = convertToComponentPropertyProperties(mapping, loadProperties);

		configuration.setInputComponentProperties(properties);
	}

	/**
	 * Matches each loaded key against componentName.propertyName for every property of every input
	 * component; key "order.id" is stored under the property icon id of the component named order.
	 * Keys with no match are dropped.
	 */
	private Properties convertToComponentPropertyProperties(IInputComponentCategory mapping, Properties loadProperties) {

		Properties properties = new Properties();

		for (Enumeration enumeration = loadProperties.keys(); enumeration.hasMoreElements();) {
			String concatedName = (String) enumeration.nextElement();
			for (ComponentInputIcon ci : mapping.getInputComponentCategory().getComponents()) {
				for (ComponentPropertyIcon cpi : ci.getComponentProperties()) {
					if (concatedName.equals(ci.getName() + "." + cpi.getName())) {
						properties.put(cpi, loadProperties.get(concatedName));
					}
				}
			}
		}

		return properties;
	}

	// testData/outputVariables/variable
	private void setTestDataConfigurationImpl(IOutputVariableCategory mapping, TestDataConfiguration configuration,
			Document document) throws Exception {

		// Replaces the whole output variable table, matching names as for input variables.
		Properties loadProperties = loadProperties(XPathUtil.selectNodeList(document, PATH_OUTPUT_VARIABLE));

		Properties properties = convertToOutputVariableProperties(mapping, loadProperties);

		configuration.setOutputVariableProperties(properties);
	}

	private Properties convertToOutputVariableProperties(IOutputVariableCategory mapping, Properties loadProperties) {
		Properties properties = new Properties();

		for (Enumeration enumeration = loadProperties.keys(); enumeration.hasMoreElements();) {
			String name = (String) enumeration.nextElement();
			for (VariableIcon icon : mapping.getOutputVariableCategory().getVariables()) {
				if (name.equals(icon.getName())) {
					properties.put(icon, loadProperties.get(name));
				}
			}
		}

		return properties;
	}

	/**
	 * create testData node which is used for XML creation
	 */
	public static Document convertToTestData(Mapping mapping) {
		// Any failure here, such as a missing input document entry or a table key of an unexpected
		// type, is rethrown as IllegalStateException.
		try {

			Document document = XMLUtil.createDocument();

			// Every category section is appended under this single testData root.
			Element rootElement = XMLUtil.appendNewElement(document, ELEMENT_TEST_DATA);

			// testData/inputDocument
			if (mapping instanceof IInputDataCategory) {
				createTestData((IInputDataCategory) mapping, mapping.getTestDataConfiguration(), rootElement);
			}

			// testData/inputVariables/variable
			if (mapping instanceof IInputVariableCategory) {

				createTestData((IInputVariableCategory) mapping, mapping.getTestDataConfiguration(), rootElement);
			}

			// testData/inputComponentProperties/property
			if (mapping instanceof IInputComponentCategory) {
				createTestData((IInputComponentCategory) mapping, mapping.getTestDataConfiguration(), rootElement);
			}

			// testData/outputVariables/variable
			if (mapping instanceof IOutputVariableCategory) {
				createTestData((IOutputVariableCategory) mapping, mapping.getTestDataConfiguration(), rootElement);
			}

			return document;
		} catch (Exception e) {
			throw new IllegalStateException("test data is invalid", e);
		}
	}

	/**
	 * Writes one CDATA element per non-null data icon, named as the reader expects, then also
	 * appends the input variables and input component properties sections. Each such icon must
	 * already have a StringField entry, as startToTest or addInputDocument create; otherwise the
	 * lookup yields null and getValue throws NullPointerException.
	 */
	private static void createTestData(IInputDataCategory mapping, TestDataConfiguration configuration,
			Element rootElement) {

		DataCategoryIcon inputRoot = mapping.getInputDataCategory();

		// input data with start
		StartIcon start = inputRoot.getStart();
		if (start != null) {
			DataIcon[] datas = start.getDatas();
			for (int i = 0; i < datas.length; i++) {
				if (datas[i] != null) {
					String value = ((StringField) configuration.getInputDocumentProperties().get(datas[i])).getValue();
					createInputDocumentStartElement(value, rootElement, "" + i);
				}
			}
		}

		DataIcon[] datas = inputRoot.getDatas();

		// input data without start
		if (datas.length == 1) {

			// A single data icon is written without an index so the reader's single-icon path
			// finds it.
			if (datas[0] != null) {
				StringField stringField = (StringField) configuration.getInputDocumentProperties().get(datas[0]);
				String value = stringField.getValue();

				createInputDocumentElement(value, rootElement);
			}

		} else {
			for (int i = 0; i < datas.length; i++) {
				if (datas[i] != null) {
					String value = ((StringField) configuration.getInputDocumentProperties().get(datas[i])).getValue();
					createInputDocumentElement(value, rootElement, "" + i);
				}
			}
		}

		createInputVariablesElement(configuration.getInputVariableProperties(), rootElement);
		createInputComponentPropertiesElement(configuration.getInputComponentProperties(), rootElement);
	}

	private static void createTestData(IInputVariableCategory mapping, TestDataConfiguration configuration,
			Element rootElement) {
		createInputVariablesElement(configuration.getInputVariableProperties(), rootElement);
	}

	private static void createTestData(IInputComponentCategory mapping, TestDataConfiguration configuration,
			Element rootElement) {
		createInputComponentPropertiesElement(configuration.getInputComponentProperties(), rootElement);
	}

	private static void createTestData(IOutputVariableCategory mapping, TestDataConfiguration configuration,
			Element rootElement) {
		createOutputVariablesElement(configuration.getOutputVariableProperties(), rootElement);
	}

	// testData/inputDocument
	private static void createInputDocumentElement(String inputDocument, Element parent) {
		createInputDocumentElement(inputDocument, parent, "");
	}

	private static void createInputDocumentElement(String inputDocument, Element parent, String postfix) {
		Element element = XMLUtil.appendNewElement(parent, ELEMENT_INPUT_DOCUMENT + postfix);
		// The text becomes one CDATA section, so XML markup inside the input document is kept as
		// character data instead of being escaped.
		element.appendChild(element.getOwnerDocument().createCDATASection(inputDocument));
	}

	private static void createInputDocumentStartElement(String inputDocument, Element parent, String postfix) {
		Element element = XMLUtil.appendNewElement(parent, ELEMENT_INPUT_DOCUMENT_START + postfix);
		element.appendChild(element.getOwnerDocument().createCDATASection(inputDocument));
	}

	// testData/inputVariables/variable
	private static void createInputVariablesElement(Properties inputVariableProperties, Element parent) {
		createPropertiesElement(parent, inputVariableProperties, ELEMENT_INPUT_VARIABLES, ELEMENT_VARIABLE);
	}

	// testData/inputComponentProperties/property
	private static void createInputComponentPropertiesElement(Properties inputComponentProperties, Element parent) {
		createPropertiesElement(parent, inputComponentProperties, ELEMENT_COMPONENT_PROPERTIES, ELEMENT_PROPERTY);
	}

	// testData/outputVariables/variable
	private static void createOutputVariablesElement(Properties outputVariableProperties, Element parent) {
		createPropertiesElement(parent, outputVariableProperties, ELEMENT_OUTPUT_VARIABLES, ELEMENT_VARIABLE);
	}

	/*
	 * <propertiesTagName>
	 *   <propertyTagName><name><![CDATA[...]]></name><value><![CDATA[...]]></value></propertyTagName>
	 *   ...
	 * </propertiesTagName>
	 */
	private static void createPropertiesElement(Element parent, Properties properties, String propertiesTagName,
			String propertyTagName) {
		// if properties is null, return;
		if (properties == null) {
			// A null table writes nothing, while an empty table still writes an empty container
			// element.
			return;
		}

		Document document = parent.getOwnerDocument();

		Element element = XMLUtil.appendNewElement(parent, propertiesTagName);
		// Items follow the table's hash order, not the order in which icons were added.
		for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements();) {
			Element eachElement = XMLUtil.appendNewElement(element, propertyTagName);

			MapperIcon icon = (MapperIcon) enumeration.nextElement();

			String name;

			// Only variable and component property icons are accepted as keys.
			if (icon instanceof VariableIcon) {
				name = ((VariableIcon) icon).getName();
			} else if (icon instanceof ComponentPropertyIcon) {
				ComponentPropertyIcon propertyIcon = (ComponentPropertyIcon) icon;
				// The container's name and a dot prefix the property name, e.g. order.id, the form
				// convertToComponentPropertyProperties matches on reading.
				name = ((ComponentInputIcon) propertyIcon.getContainer()).getName() + "." + propertyIcon.getName();
			} else {
				throw new IllegalArgumentException("icon type is invalid : " + icon);
			}

			XMLUtil.appendNewElement(eachElement, ELEMENT_PROPERTY_NAME).appendChild(document.createCDATASection(name));

			// Values must be strings; a null value is written as an empty CDATA section.
			String value = (String) properties.get(icon);
			if (value == null) {
				value = "";
			}
			XMLUtil.appendNewElement(eachElement, ELEMENT_PROPERTY_VALUE).appendChild(
					document.createCDATASection(value));
		}
	}

	/*
	 * reads the name and value child elements of each element in the list;
	 * entries that cannot be read are skipped
	 */
	private static Properties loadProperties(NodeList list) {
		Properties properties = new Properties();
		// A null list yields an empty table.
		if (list == null) {
			return properties;
		}
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node node = list.item(i);
			// Nodes other than elements are skipped.
			if (node instanceof Element) {
				try {
					// Name and value are looked up as child elements of the item; if either is
					// missing, the resulting exception is caught and the item skipped. For example
					// <variable><name>x</name><value>1</value></variable> gives x=1, and a later
					// item with the same name overwrites it.
					String name = XPathAPI.selectSingleNode(node, ELEMENT_PROPERTY_NAME).getTextContent();
					String value = XPathAPI.selectSingleNode(node, ELEMENT_PROPERTY_VALUE).getTextContent();
					properties.setProperty(name, value);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return properties;
	}

}
