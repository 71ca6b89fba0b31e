package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and changes the stored form of mappers without building their models: the properties a
 * mapper component keeps as its model text ("TYPE", "MAPPING_DOCUMENT_2" ...) and the custom logic
 * icons of a mapping document (the "logic" elements that {@link MappingFileWriter2} writes).
 */
public final class MappingDocumentUtil {

	private static final String TAG_LOGIC = "logic";
	private static final String TAG_FIELD = "field";
	private static final String TAG_LINKS = "links";
	private static final String TAG_NULL = "null";
	private static final String FIELD_DEFINITION_ID = "definitionId";
	private static final String PROPERTY_TYPE = "TYPE";
	private static final String PROPERTY_MAPPING_DOCUMENT_2 = "MAPPING_DOCUMENT_2";
	private static final String TYPE_DATA_MAPPER = "dataMapper";
	private static final String TYPE_VARIABLE_MAPPER = "variableMapper";

	private MappingDocumentUtil() {
	}

	/**
	 * @return the properties stored as the model text of the mapper component (a properties file)
	 */
	public static Properties getModelProperties(VariableProcessingComponent mapper) throws IOException {
		// A null model text yields empty properties, so callers see every key as missing rather
		// than an error.
		Properties properties = new Properties();
		String model = mapper.getModel();
		if (model != null) {
			// Properties.load of a byte stream decodes ISO 8859-1, so the text is encoded the same
			// way to keep each char as one byte.
			properties.load(new ByteArrayInputStream(model.getBytes(StandardCharsets.ISO_8859_1)));
		}
		return properties;
	}

	/**
	 * Stores the properties as the model text of the mapper component.
	 */
	public static void setModelProperties(VariableProcessingComponent mapper, Properties properties)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With a null comment only the timestamp comment line is written, so two saves of equal
		// properties can still give different text.
		properties.store(out, null);
		mapper.setModel(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
	}

	/**
	 * Builds the mapping of a data mapper or variable mapper component from its stored mapping
	 * document. The mapping stands alone: the inputs a variable mapper takes from its script
	 * (variables, component properties, adapters) are not there, so links from them are left out,
	 * and custom logic icons stay without their definitions; layers and logic icons are complete.
	 *
	 * @return the mapping, or null if the component is no data or variable mapper or has no
	 *         mapping document
	 */
	public static Mapping getMapping(VariableProcessingComponent mapper) throws IOException {
		Properties properties = getModelProperties(mapper);
		String type = properties.getProperty(PROPERTY_TYPE);
		String documentXml = properties.getProperty(PROPERTY_MAPPING_DOCUMENT_2);
		// A missing or empty document returns null before the type is looked at.
		if (documentXml == null || documentXml.length() == 0) {
			return null;
		}
		if (TYPE_DATA_MAPPER.equals(type)) {
			DocumentMapping mapping = new DocumentMapping();
			MappingFileReader2.initDocumentMapping(mapping, documentXml);
			return mapping;
		}
		if (TYPE_VARIABLE_MAPPER.equals(type)) {
			VariableMapping mapping = new VariableMapping();
			MappingFileReader2.initVariableMapping(mapping, documentXml);
			return mapping;
		}
		return null;
	}

	/**
	 * @param documentXml a mapping document (MAPPING_DOCUMENT_2), or null
	 * @return the "logic" elements of the custom logic icons of the definition, anywhere in the
	 *         document, in document order; all of one parsed document, so a change to one of them
	 *         shows in {@code getOwnerDocument()} of each
	 */
	public static List<Element> getAllCustomLogicElements(String documentXml, String definitionId)
			throws XMLException {
		List<Element> found = new ArrayList<Element>();
		if (documentXml == null || documentXml.length() == 0) {
			return found;
		}
		Document document = XMLUtil.parseString(documentXml);
		// Logic elements are found at any depth, so those on every layer and in a 2.0 "logics"
		// element all count.
		NodeList logics = document.getElementsByTagName(TAG_LOGIC);
		for (int i = 0; i < logics.getLength(); i++) {
			Element logic = (Element) logics.item(i);
			// Only the exact CustomLogicIcon class name matches. definitionId must not be null; an
			// element without a definitionId field gives null from getFieldValue and is not
			// matched.
			if (CustomLogicIcon.class.getName().equals(logic.getAttribute("class"))
					&& definitionId.equals(getFieldValue(logic, FIELD_DEFINITION_ID))) {
				found.add(logic);
			}
		}
		return found;
	}

	/**
	 * @return whether the mapping document has a custom logic icon of the definition
	 */
	public static boolean hasCustomLogicDefinition(String documentXml, String definitionId) throws XMLException {
		return !getAllCustomLogicElements(documentXml, definitionId).isEmpty();
	}

	/**
	 * Adds an unlinked input at the end of the inputs of a custom logic element (its definition got
	 * one more input handler). An element without "links" has no linked input, so it stays as it is.
	 */
	public static void addInputHandlerToFile(Element logic) {
		Element links = XMLUtil.getChildElementByTagName(logic, TAG_LINKS);
		if (links != null) {
			// The new "null" element goes last, so the added input takes the next index. Only the
			// parsed document changes; turning it back into text is left to the caller.
			links.appendChild(logic.getOwnerDocument().createElement(TAG_NULL));
		}
	}

	/**
	 * Removes the input at index (with its link) from a custom logic element (the input handler was
	 * removed from its definition).
	 */
	public static void removeInputHandlerFromFile(Element logic, int index) {
		Element links = XMLUtil.getChildElementByTagName(logic, TAG_LINKS);
		if (links == null) {
			return;
		}
		// The index counts only element children of "links", so whitespace text between them does
		// not shift it. A negative index or one past the last input removes nothing.
		int i = 0;
		for (Node child = links.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				if (i == index) {
					links.removeChild(child);
					return;
				}
				i++;
			}
		}
	}

	private static String getFieldValue(Element logic, String name) {
		for (Element field : XMLUtil.getChildElementsByTagName(logic, TAG_FIELD)) {
			if (name.equals(field.getAttribute("name"))) {
				// The first field with the name wins; null, not an empty string, means there is
				// none.
				return field.getAttribute("value");
			}
		}
		return null;
	}
}
