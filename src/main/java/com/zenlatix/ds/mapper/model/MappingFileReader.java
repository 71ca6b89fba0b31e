/*
 * Parses a mapping-file XML string into one of four mapping models: XSLT, variable, merge or
 * document. Each public static entry point parses the text into a DOM, builds a reader around the
 * root element and runs the matching read method, wrapping any failure in MapFileFormatException.
 * Every read method checks the version, then builds the input, output, component and variable
 * icons and registers each one by id in a shared map. Logic icons are read into layers next, and
 * only after that are links resolved by looking up target ids in the map. The root element's
 * version decides whether logics come from a single logics element or from a layers element.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * <p>Description: mapping file reader.</p>
 */
public final class MappingFileReader {

	/**
	 * version 2.0.
	 */
	private static final String VERSION_2_0 = "2.0";

	/**
	 * version 2.0.2.
	 */
	private static final String VERSION_2_0_2 = "2.0.2";

	/**
	 * version 2.0.2.3.
	 */
	private static final String VERSION_2_0_2_3 = "2.0.2.3";
	
	/**
	 * Exact version strings that checkVersion accepts; comparison is case-sensitive and allows no
	 * extra whitespace.
	 */
	private static final String[] SUPPORTED_VERSIONS = {
		VERSION_2_0, VERSION_2_0_2, VERSION_2_0_2_3};

	private boolean is202Version() {
		return VERSION_2_0_2.equals(version) || VERSION_2_0_2_3.equals(version);
	}
	
	private boolean is2023Version() {
		return VERSION_2_0_2_3.equals(version);
	}
	
	/**
	 * <p>This method makes a Mapping XSLT object reading a mapping file.</p>
	 * @param mappingDocument mapping file.
	 * @param urcl undo redo listener container.
	 * @return mapping.
	 */
	public static XSLTMapping toXSLTMapping(
		String mappingDocument, UndoRedoListenerContainer urcl) {
		// Any exception, checked or unchecked, from parsing, the version check or model building
		// is rethrown as MapFileFormatException, so callers see one failure type; a
		// MapFileFormatException from checkVersion gets wrapped a second time.
		try {
			XSLTMapping xsltMapping = new MappingFileReader(
				toDocument(mappingDocument)).readXSLTMapping(urcl);
			// Keeps the raw source text on the built model alongside the parsed icons.
			xsltMapping.setMappingDocument(mappingDocument);
			return xsltMapping;
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}

	/**
	 * This method makes a Mapping variable object reading a mapping file.
	 * @param mappingDocument mapping file.
	 * @return mapping.
	 */
	public static VariableMapping toVariableMapping(
		String mappingDocument) {
		// Each call creates a new reader, so the id-to-icon map and the current mapping are never
		// shared between reads.
		try {
			return new MappingFileReader(
				toDocument(mappingDocument)).readVariableMapping();
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}
	
	/**
	 * <p>This method makes a Mapping Merge object reading a mapping file.</p>
	 * @param mapDocumentOfMapping mapping file.
	 * @param undoRedoListenerContainer undo redo listener container.
	 * @return mapping.
	 */
	public static MergeMapping toMergeMapping(
		String mapDocumentOfMapping, UndoRedoListenerContainer undoRedoListenerContainer)
		throws MapFileFormatException {
		try {
			// Same flow as toXSLTMapping, except the model holds several input data icons.
			MergeMapping mergeMapping = new MappingFileReader(
				toDocument(mapDocumentOfMapping)).readMergeMapping(undoRedoListenerContainer);
			mergeMapping.setMappingDocument(mapDocumentOfMapping);
			return mergeMapping;
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}
	
	/**
	 * <p>This method makes a document mapping object reading a mapping file.</p>
	 * @param mainData mapping file.
	 * @return mapping.
	 */
	public static DocumentMapping toDocumentMapping(
		String mainData) {
		try {
			return new MappingFileReader(
				toDocument(mainData)).readDocumentMapping();
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}

	/**
	 * Parses from an in-memory reader; XML that is not well-formed fails here, before any version
	 * check.
	 */
	private static Document toDocument(
		String stringData) throws XMLException {
		return XMLUtil.parse(new InputSource(new StringReader(stringData)));
	}

	/**
	 * Maps an icon id to its icon and is filled as each icon is built; createOutputLinks looks
	 * link targets up here. A later icon with the same id replaces the earlier entry, so a link
	 * resolves to the icon registered last under that id.
	 */
	private Map icons = new HashMap();

	private MappingFileReader(Document document) throws XMLException {
		this.document = document;
		this.mappingElement = document.getDocumentElement();
		// getAttribute returns an empty string when the attribute is absent, and an empty string
		// matches no supported version, so checkVersion rejects the file.
		this.version = mappingElement.getAttribute("version");
	}

	/**
	 * The order of steps matters: icons are built and registered first, then logics, then links,
	 * because a link may point to an icon that appears later in the file; ids are de-duplicated
	 * only after links have been resolved by their original ids.
	 */
	private XSLTMapping readXSLTMapping(UndoRedoListenerContainer urcl)
		throws ModelException, XMLException, MapFileFormatException {
		checkVersion();
		XSLTMapping mapping = new XSLTMapping(urcl);
		// Stored in a field before anything else is built, because getLayer and createOutputLinks
		// read the current mapping's layers while links are resolved.
		this.mapping = mapping;
		if (hasInputAdapter()) {
			Element inputElement = XMLUtil.getChildElementByTagName(
				mappingElement, "input");
			mapping.setInputData(
				new DataIcon(
					inputElement.getAttribute("name"),
					getInputAdapterDocumentName(inputElement),
					createInputTree(
						XMLUtil.getChildElementByTagName(
							inputElement, "element"))));
		}
		if (hasOutputAdapter()) {
			Element outputElement = XMLUtil.getChildElementByTagName(
				mappingElement, "output");
			mapping.setOutputData(
				new DataIcon(
					outputElement.getAttribute("name"),
					"",
					createOutput(outputElement)));
		}
		// Layered files fill the base layer and add further layers; 2.0 files put every logic into
		// the base layer.
		if (is202Version()) {
			createLayers(mapping);
		} else {
			createLogics(mapping, document);
		}
		createLinks(mapping, document);
		// restoreIds does nothing when an adapter is absent, because it accepts a null data icon
		// or a null root.
		restoreIds(mapping.getInputData());
		restoreIds(mapping.getOutputData());
		return mapping;
	}

	/**
	 * The variable model has no single input tree; its input data comes from the inputData
	 * element, and components and variables come from their own elements.
	 */
	private VariableMapping readVariableMapping()
		throws ModelException, XMLException, MapFileFormatException {
		checkVersion();
		VariableMapping mapping = new VariableMapping();
		this.mapping = mapping;
		createInputData(mapping.getInputDataCategory());
		createInputComponent(mapping.getInputComponentCategory());
		createInputVariable(mapping.getInputVariableCategory());
		createOutputVariable(mapping.getOutputVariableCategory(), document);
		if (is202Version()) {
			createLayers(mapping);			
		} else {
			createLogics(mapping, document);
		}
		createLinks(mapping, document);
		return mapping;
	}
	
	/**
	 * Unlike the single-input readers, this one turns every input element under the root into its
	 * own data icon, in document order; zero input elements give a model with no inputs.
	 */
	private MergeMapping readMergeMapping(UndoRedoListenerContainer urcl)
		throws ModelException, XMLException, MapFileFormatException {
		checkVersion();
		MergeMapping mergeMapping = new MergeMapping(urcl);
		this.mapping = mergeMapping;
		// The position of each input here must match the order of getInputDatas later, because
		// createLinks(MergeMapping) pairs them by index.
		Element[] inputElements = XMLUtil.getChildElementsByTagName(mappingElement, "input");
		for (
			int i = 0, len = inputElements.length;
			i < len;
			i++) {
			Element inputElement = inputElements[i];
			mergeMapping.addInputData(
				new DataIcon(
					inputElement.getAttribute("name"),
					getInputAdapterDocumentName(inputElement),
					createInputTree(
						XMLUtil.getChildElementByTagName(inputElement, "element"))));
		}
		if (hasOutputAdapter()) {
			Element outputElement = XMLUtil.getChildElementByTagName(mappingElement, "output");
			MergeDataIcon mergeDataIcon = new MergeDataIcon(
				outputElement.getAttribute("name"),
				"",
				createOutput(outputElement));
			mergeMapping.setOutputData(mergeDataIcon);
			// initRoot runs only after the icon has been attached to the mapping through
			// setOutputData.
			mergeDataIcon.initRoot();
		}
		if (is202Version()) {
			createLayers(mergeMapping);
		} else {
			createLogics(mergeMapping, document);
		}
		createLinks(mergeMapping, document);
		// Each input tree is de-duplicated on its own, so the same id may still appear in two
		// different trees.
		for (DataIcon data : mergeMapping.getInputDatas()) {
			restoreIds(data);
		}
		restoreIds(mergeMapping.getOutputData());
		return mergeMapping;
	}
	
	/**
	 * Rewrites repeated ids inside one data tree so that the ids in that tree become unique; a
	 * null data icon or a null root is ignored.
	 */
	static void restoreIds(DataIcon data) {
		if (data != null && data.getRoot() != null) {
			List<String> ids = new ArrayList<String>();
			restoreIds(ids, data.getRoot());
		}
	}
	
	/**
	 * Walks the tree depth-first in pre-order, so the first node seen keeps its id and any later
	 * node with an already-seen id gets a fresh GID.nextID(). Example: a root "a" with children
	 * "b" and "a" keeps "a" and "b", and the second "a" is renamed. The fresh id is added to the
	 * list, so it takes part in later checks.
	 */
	private static void restoreIds(List<String> ids, ClientModel model) {
		if (ids.contains(model.getID())) {
			model.setID(GID.nextID());
		}
		ids.add(model.getID());
		if (model instanceof ClientContainerModel) {
			for (ClientModel child : ((ClientContainerModel)model).getChildren()) {
				restoreIds(ids, child);
			}
		}
	}
	
	/**
	 * Like the XSLT reader, but it also reads input components and input and output variables, and
	 * it marks the input data as not schema-synchronized.
	 */
	private DocumentMapping readDocumentMapping()
		throws ModelException, XMLException, MapFileFormatException {
		checkVersion();
		DocumentMapping mapping = new DocumentMapping();
		this.mapping = mapping;
		if (hasInputAdapter()) {
			Element inputElement = XMLUtil.getChildElementByTagName(
				mappingElement, "input");
			mapping.setInputData(
				new DataIcon(
					inputElement.getAttribute("name"),
					getInputAdapterDocumentName(inputElement),
					createInputTree(
						XMLUtil.getChildElementByTagName(
							inputElement, "element"))));
			mapping.getInputData().setSchemaSynchronized(false);
		}
		if (hasOutputAdapter()) {
			Element outputElement = XMLUtil.getChildElementByTagName(
				mappingElement, "output");
			mapping.setOutputData(
				new DataIcon(
					outputElement.getAttribute("name"),
					"",
					createOutput(outputElement)));
		}
		createInputComponent(mapping.getInputComponentCategory());
		createInputVariable(mapping.getInputVariableCategory());
		createOutputVariable(mapping.getOutputVariableCategory(), document);
		if (is202Version()) {
			createLayers(mapping);			
		} else {
			createLogics(mapping, document);
		}
		createLinks(mapping, document);
		restoreIds(mapping.getInputData());
		restoreIds(mapping.getOutputData());
		return mapping;
	}

	/**
	 * Throws MapFileFormatException unless the version equals one of SUPPORTED_VERSIONS exactly.
	 */
	private void checkVersion()
		throws XMLException {
		for (String supportedVersion : SUPPORTED_VERSIONS) {
			if (version.equals(supportedVersion)) {
				return;
			}
		}
		throw new MapFileFormatException("file is not suppored format.");
	}

	/**
	 * Only the first output child matters to the callers, which each read a single output element.
	 */
	private boolean hasOutputAdapter() throws XMLException {
		return XMLUtil.getChildElementByTagName(mappingElement, "output")
			!= null;
	}

	private boolean hasInputAdapter() throws XMLException {
		return XMLUtil.getChildElementByTagName(mappingElement, "input")
			!= null;
	}

	/**
	 * The outputVariable element and its category child are looked up by tag name and passed on to
	 * createVariables without a null check.
	 */
	private void createOutputVariable(
		VariableCategoryIcon category, Document document) throws XMLException {
		Element outputVariableElement = XMLUtil.getChildElementByTagName(
			mappingElement, "outputVariable");
		Element categoryElement = XMLUtil.getChildElementByTagName(
			outputVariableElement, "category");
		createVariable(false, category, categoryElement);
	}

	private void createInputData(DataCategoryIcon category)
		throws XMLException, ModelException {
		createDatas(
			true,
			category,
			XMLUtil.getChildElementByTagName(mappingElement, "inputData"));
	}

	/**
	 * Builds data icons from the input children of element and adds them to parentCategory; each
	 * data icon is flagged as not schema-synchronized.
	 */
	private void createDatas(boolean isInput, DataCategoryIcon parentCategory, Element element) throws XMLException, ModelException {
		if (isInput && is2023Version()) {
			Element startElement = XMLUtil.getChildElementByTagName(element, "start");
			if (startElement != null) {
				StartIcon startIcon = new StartIcon();
				for (Element inputElement: XMLUtil.getChildElementsByTagName(startElement, "input")) {
					DataIcon dataIcon = new DataIcon(
						inputElement.getAttribute("name"),
						inputElement.getAttribute("documentName"),
						parseInputElement(inputElement),
						true
					);
					dataIcon.setSchemaSynchronized(false);
					startIcon.add(dataIcon);
				}
				parentCategory.setStart(startIcon);
			}
		}
		// Direct input children are added after the start section; createLinks(VariableMapping)
		// later walks both lists in this same order and pairs them by index.
		for (Element inputElement: XMLUtil.getChildElementsByTagName(element, "input")) {
			DataIcon dataIcon = new DataIcon(
				inputElement.getAttribute("name"),
				inputElement.getAttribute("documentName"),
				parseInputElement(inputElement));
			dataIcon.setSchemaSynchronized(false);
			parentCategory.add(dataIcon);
		}
	}

	private void createInputComponent(
		ComponentCategoryIcon category) throws XMLException {
		createComponents(
			true,
			category,
			XMLUtil.getChildElementByTagName(
				mappingElement, "inputComponent"));
	}

	/**
	 * Builds one component icon per component element, each holding a property icon for every
	 * property element; isInput picks the input or output property class.
	 */
	private void createComponents(
		boolean isInput, ComponentCategoryIcon parentCategory, Element element)
		throws XMLException {
		for (Element componentElement : XMLUtil.getChildElementsByTagName(
			element, "component")) {
			ComponentInputIcon componentIcon = new ComponentInputIcon(
				componentElement.getAttribute("name"));
			for (Element propertyElement :
				XMLUtil.getChildElementsByTagName(componentElement, "property")) {
				ComponentPropertyIcon propertyIcon;
				if (isInput){
					propertyIcon = new ComponentPropertyInputIcon(propertyElement.getAttribute("name"));
				} else {
					propertyIcon = new ComponentPropertyOutputIcon(propertyElement.getAttribute("name"));
				}
				// The id comes from the file so that links can later find this property through
				// the icon map; the type text goes through TableDataTypeUtil.parseType.
				propertyIcon.setID(propertyElement.getAttribute("id"));
				propertyIcon.setType(TableDataTypeUtil.parseType(propertyElement.getAttribute("type")));
				componentIcon.add(propertyIcon);
				// Only properties are registered, not the component icon, so links can target
				// properties only.
				registerIconByIconId(propertyIcon);
			}
			parentCategory.add(componentIcon);
		}
	}

	private void createInputVariable(
		VariableCategoryIcon category) throws XMLException {
		Element inputVariableElement = XMLUtil.getChildElementByTagName(
			mappingElement, "inputVariable");
		Element categoryElement = XMLUtil.getChildElementByTagName(
			inputVariableElement, "category");
		createVariable(true, category, categoryElement);
	}

	private void createVariable(
		boolean isInput, VariableCategoryIcon variables, Element element)
		throws XMLException {
		createVariables(isInput, variables, element);
	}

	/**
	 * Reads variables first and nested categories second, recursing for each category;
	 * createVariableOutputLinks walks the same structure and depends on this order to pair icons
	 * with elements.
	 */
	private void createVariables(
		boolean isInput, VariableCategoryIcon parentCategory, Element element)
		throws XMLException {
		for (
			Element variableElement :
				XMLUtil.getChildElementsByTagName(element, "variable")) {
			VariableIcon variableIcon;
			if (isInput) {
				variableIcon =
					new VariableInputIcon(
						variableElement.getAttribute("name"));
			} else {
				variableIcon =
					new VariableOutputIcon(
						variableElement.getAttribute("name"));
			}
			// The id is taken from the file before registration, so the icon map is keyed by the
			// stored id.
			variableIcon.setID(variableElement.getAttribute("id"));
			variableIcon.setType(TableDataTypeUtil.parseType(variableElement.getAttribute("type")));
			parentCategory.add(variableIcon);
			registerIconByIconId(variableIcon);
		}
		// Nested categories are not registered in the icon map, only the variables inside them.
		for (
			Element categoryElement :
				XMLUtil.getChildElementsByTagName(element, "category")) {
			VariableCategoryIcon category = new VariableCategoryIcon();
			createVariables(isInput, category, categoryElement);
			parentCategory.add(category);
		}
	}

	/**
	 * Returns the documentName attribute of the input element, with "main_data" used when the
	 * attribute value is null.
	 */
	private String getInputAdapterDocumentName(Element inputElement)
		throws XMLException {
		String documentName = inputElement.getAttribute("documentName");
		if (documentName == null) {
			documentName = "main_data";
		}
		return documentName;
	}

	private ElementInputIcon createInput(Element inputElement)
		throws XMLException, ModelException {
		if (hasChild(inputElement)) {
			return createInputTree(
				XMLUtil.getChildElementByTagName(inputElement, "element"));
		}
		return null;
	}

	/**
	 * Returns null when the input element has no element children; when it has element children
	 * but none named element, createInputTree also gets null and returns null.
	 */
	private ElementInputIcon parseInputElement(Element inputElement)
	throws XMLException, ModelException {
		if (hasChild(inputElement)) {
			return createInputTree(
				XMLUtil.getChildElementByTagName(inputElement, "element"));
		}
		return null;
	}

	/**
	 * Only element nodes count, so an input that holds only text or comments is treated as empty.
	 */
	private boolean hasChild(Element element) {
		for (Node node = element.getFirstChild();
			 node != null;
			 node = node.getNextSibling() ) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	private ElementOutputIcon createOutput(Element outputElement)
		throws XMLException, ModelException {
		if (hasChild(outputElement)) {
			return createOutputTree(
				XMLUtil.getChildElementByTagName(outputElement, "element"));
		}
		return null;
	}

	/**
	 * Returns the direct element children in document order and skips text, comment and other node
	 * types.
	 */
	private Element[] getElements(Element element) {
		List r = new ArrayList();
		for (Node node = element.getFirstChild();
			 node != null;
			 node = node.getNextSibling() ) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				r.add(node);
			}
		}
		return (Element[])r.toArray(new Element[0]);
	}

	/**
	 * Builds the icon tree for one stored element and its descendants; a null element gives a null
	 * tree, which callers then skip when linking.
	 */
	private ElementInputIcon createInputTree(Element rootElement)
		throws ModelException, XMLException {
		if (rootElement == null) {
			return null;
		}
		// "temp" is only a creation name; setQName below replaces it with the stored qName.
		ElementInputIcon rootIcon = ElementInputIcon.createRoot("temp");
		createNamespaceDeclarations(rootIcon, rootElement);
		rootIcon.setQName(rootElement.getAttribute("qName"));
		createAttributes(rootIcon, rootElement);
		// setElement assigns the stored id, so registerIconByIconId must run after it or the icon
		// would be filed under its pre-set id.
		setElement(rootIcon, rootElement);
		setElementInput(rootIcon, rootElement);
		createInputChildren(rootIcon, rootElement);
		// Children register before their parent, so the map is filled bottom-up.
		registerIconByIconId(rootIcon);
		return rootIcon;
	}

	/**
	 * Adds each namespaceDeclaration child with its qName and URI, then gives the new icon its
	 * stored id, comment and type and registers it so links can target it.
	 */
	private void createNamespaceDeclarations(
		ElementIcon elementIcon, Element element)
		throws ModelException, XMLException {
		for (Element namespaceDeclarationElement :
			XMLUtil.getChildElementsByTagName(element, "namespaceDeclaration")) {
			String qName = namespaceDeclarationElement.getAttribute("qName");
			String uri = namespaceDeclarationElement.getAttribute("URI");
			NamespaceDeclarationIcon namespaceDeclarationIcon =
				elementIcon.addNamespaceDeclaration(qName, uri);
			setIdAndComment(namespaceDeclarationIcon, namespaceDeclarationElement);
			registerIconByIconId(namespaceDeclarationIcon);
		}
	}

	/**
	 * Attributes are added in document order; createTreeOutputLinks pairs them with attribute
	 * elements by position.
	 */
	private void createAttributes(ElementIcon elementIcon, Element element)
		throws ModelException, XMLException {
		for (Element attributeElement :
			XMLUtil.getChildElementsByTagName(element, "attribute")) {
			AttributeIcon attributeIcon =
				elementIcon.addAttribute(
					attributeElement.getAttribute("qName"));
			setIdAndComment(attributeIcon, attributeElement);
			registerIconByIconId(attributeIcon);
		}
	}

	/**
	 * Expects every icon passed in to also be a ClientModel and an IMapperIconImplementer;
	 * otherwise the casts throw ClassCastException.
	 */
	private void setIdAndComment(IMapperIcon icon, Element iconElement) {
		((ClientModel)icon).setID(iconElement.getAttribute("id"));
		icon.setComment(iconElement.getAttribute("comment"));
		((IMapperIconImplementer)icon).setType(TableDataTypeUtil.parseType(iconElement.getAttribute("type")));
	}
	private void setElement(
		ElementIcon icon, Element iconElement) {
		setIdAndComment(icon, iconElement);
		// Boolean.valueOf is true only for "true", ignoring case, so a missing expanded attribute
		// (an empty string) collapses the node.
		if (Boolean.valueOf(iconElement.getAttribute("expanded")).booleanValue()) {
			icon.expand();
		} else {
			icon.collapse();
		}
	}

	/**
	 * An absent predicate attribute sets an empty string.
	 */
	private void setElementInput(
		ElementInputIcon icon, Element iconElement) {
		icon.setPredicate(iconElement.getAttribute("predicate"));
	}

	private void createInputChildren(
		ElementInputIcon parentIcon, Element parentElement)
		throws ModelException, XMLException {
		for (Element childElement :
			 XMLUtil.getChildElementsByTagName(parentElement, "element")) {
			ElementInputIcon childIcon =
				(ElementInputIcon)parentIcon.addChild("temp");
			createNamespaceDeclarations(childIcon, childElement);
			childIcon.setQName( childElement.getAttribute("qName"));
			createAttributes(childIcon, childElement);
			setElement(childIcon, childElement);
			setElementInput(childIcon, childElement);
			createInputChildren(childIcon, childElement);
			registerIconByIconId(childIcon);
		}
	}

	/**
	 * Mirrors createInputTree for output icons.
	 */
	private ElementOutputIcon createOutputTree(Element rootElement)
		throws ModelException, XMLException {
		ElementOutputIcon rootIcon = ElementOutputIcon.createRoot("temp");
		createNamespaceDeclarations(rootIcon, rootElement);
		rootIcon.setQName(rootElement.getAttribute("qName"));
		createAttributes(rootIcon, rootElement);
		setElement(rootIcon, rootElement);
		setElementOutput(rootIcon, rootElement);
		createOutputChildren(rootIcon, rootElement);
		registerIconByIconId(rootIcon);
		return rootIcon;
	}

	private void setElementOutput(
		ElementOutputIcon icon, Element iconElement) {
		icon.setPredicate(iconElement.getAttribute("predicate"));
	}

	private void createOutputChildren(
		ElementOutputIcon parentIcon, Element parentElement)
		throws ModelException, XMLException {
		for (Element childElement :
			 XMLUtil.getChildElementsByTagName(parentElement, "element")) {
			ElementOutputIcon childIcon =
				(ElementOutputIcon)parentIcon.addChild("temp");
			createNamespaceDeclarations(childIcon, childElement);
			childIcon.setQName(childElement.getAttribute("qName"));
			createAttributes(childIcon, childElement);
			setElement(childIcon, childElement);
			setElementOutput(childIcon, childElement);
			createOutputChildren(childIcon, childElement);
			registerIconByIconId(childIcon);
		}
	}

	/**
	 * Creates one logic icon per logic child of layerElement, in document order;
	 * createLogicLinks(Layer, Element[]) relies on that order.
	 */
	private void createLogics(
		Layer layer, Element layerElement)
		throws XMLException, MapFileFormatException {
		for (Element logicElement :
			XMLUtil.getChildElementsByTagName(layerElement, "logic")) {
			LogicIcon logicIcon;
			try {
				// The class is loaded by name without static initialization, through this class's
				// loader; a name that does not resolve fails here.
				Class<?> logicClass = Class.forName(
					logicElement.getAttribute("class"),
					false,
					MappingFileReader.class.getClassLoader());
				// asSubclass throws when the class is not a LogicIcon, and newInstance needs an
				// accessible no-argument constructor.
				logicIcon =
					logicClass.asSubclass(LogicIcon.class).newInstance();
				setIdAndComment(logicIcon, logicElement);
				// x and y must be decimal integers; a missing or non-numeric value throws
				// NumberFormatException, which the catch below wraps.
				logicIcon.setX(Integer.parseInt(logicElement.getAttribute("x")));
				logicIcon.setY(Integer.parseInt(logicElement.getAttribute("y")));
				MappingFileReaderCompatibilityUtil.initLogicFields(logicIcon, logicElement);
				registerIconByIconId(logicIcon);
			} catch (Exception e) {
				throw new MapFileFormatException(
					"can't instantiate " +
					logicElement.getAttribute("class") + " class", e);
			}
			// Added only after the icon is fully built, so a failed logic is never left half set
			// up in the layer.
			layer.addIcon(logicIcon);
		}

	}

	/**
	 * Reads each layer child of the layers element in document order.
	 */
	private void createLayers(
			Mapping mapping)
	throws XMLException {
		Element layersElement =
			XMLUtil.getChildElementByTagName(mappingElement, "layers");
		boolean isFirst = true;
		for (
				Element layerElement :
					XMLUtil.getChildElementsByTagName(layersElement, "layer")) {
				Layer layer;
				// The first layer element renames the existing base layer instead of adding a new
				// one; each later layer element is added by name. Three layer elements therefore
				// give the base layer plus two added layers.
				if (isFirst) {
					layer = mapping.getBaseLayer();
					layer.setName(layerElement.getAttribute("name"));
					isFirst = false;
				} else {
					layer = mapping.addLayer(layerElement.getAttribute("name"));
				}
				createLogics(layer, layerElement);
			}
	}

	/**
	 * Reads the logics element under the root into the base layer; used for 2.0 files.
	 */
	private void createLogics(
		Mapping mapping, Document document)
		throws XMLException, MapFileFormatException {
		createLogics(mapping.getBaseLayer(), XMLUtil.getChildElementByTagName(mappingElement, "logics"));
	}

	/**
	 * Links the input tree's elements and attributes, then the logics. The output tree gets no
	 * links from this method.
	 */
	private void createLinks(XSLTMapping mapping, Document document)
		throws XMLException {
		if (hasInputAdapter() && mapping.getInputData().getRoot() != null) {
			Element inputElement = XMLUtil.getChildElementByTagName(
						mappingElement, "input");
			createTreeOutputLinks(
				mapping.getInputData().getRoot(),
				XMLUtil.getChildElementByTagName(inputElement, "element"));
		}
		createLogicLinks(mapping);
	}
	
	/**
	 * Pairs the i-th input element with the i-th input data, which holds because readMergeMapping
	 * added them in the same order; inputs with no tree are skipped.
	 */
	private void createLinks(MergeMapping mapping, Document document)
		throws XMLException {
		Element[] inputElements = XMLUtil.getChildElementsByTagName(mappingElement, "input");
		for (
			int i = 0, len = inputElements.length;
			i < len;
			i++) {
			if (mapping.getInputDatas()[i].getRoot() != null) {
				Element rootElement = XMLUtil.getChildElementByTagName(
					inputElements[i], "element");
				createTreeOutputLinks(
					mapping.getInputDatas()[i].getRoot(),
					rootElement);
			}
		}
		createLogicLinks(mapping);
	}

	/**
	 * Resolves links for start-section inputs, plain inputs, logics, input components and input
	 * variables, each walked in the order the reader built them.
	 */
	private void createLinks(VariableMapping mapping, Document document)
		throws XMLException {
		Element inputDataElement = XMLUtil.getChildElementByTagName(
			mappingElement, "inputData");
		// In a start input, the index i of the element must match the index of the data in the
		// StartIcon; that holds because createDatas added them in document order.
		if (is2023Version()) {
			Element startElement = XMLUtil.getChildElementByTagName(inputDataElement, "start");
			if (startElement != null) {
				Element[] inputElements = XMLUtil.getChildElementsByTagName(startElement, "input");
				for (
					int i = 0, len = inputElements.length;
					i < len;
					i++) {
					Element inputElement = inputElements[i];
					if (hasChild(inputElement)) {
						Element rootElement = XMLUtil.getChildElementByTagName(inputElement, "element");
						createTreeOutputLinks(
							mapping.getInputDataCategory().getStart().getDatas()[i].getRoot(),
							rootElement);
					}
				}
			}
		}
		// This is a separate list of inputs from the start-section list above, also paired by
		// position with the category's data.
		Element[] inputElements = XMLUtil.getChildElementsByTagName(inputDataElement, "input");
		for (
			int i = 0, len = inputElements.length;
			i < len;
			i++) {
			Element inputElement = inputElements[i];
			if (hasChild(inputElement)) {
				Element rootElement = XMLUtil.getChildElementByTagName(inputElement, "element");
				createTreeOutputLinks(
					mapping.getInputDataCategory().getDatas()[i].getRoot(),
					rootElement);
			}
		}
		// Logic links are resolved after the data trees; since every icon was already registered,
		// the order between these link groups does not change lookups.
		createLogicLinks(mapping);
		createComponentOutputLinks(
			mapping.getInputComponentCategory(),
			XMLUtil.getChildElementByTagName(
				mappingElement, "inputComponent"));
		Element inputVariableElement = XMLUtil.getChildElementByTagName(
			mappingElement, "inputVariable");
		createVariableOutputLinks(
			mapping.getInputVariableCategory(),
			XMLUtil.getChildElementByTagName(inputVariableElement, "category"));
	}
	
	private void createLinks(DocumentMapping mapping, Document document)
		throws XMLException {
		if (hasInputAdapter() && mapping.getInputData().getRoot() != null) {
			Element inputElement = XMLUtil.getChildElementByTagName(
				mappingElement, "input");
			createTreeOutputLinks(
				mapping.getInputData().getRoot(),
				XMLUtil.getChildElementByTagName(inputElement, "element"));
		}
		createLogicLinks(mapping);
		createComponentOutputLinks(
			mapping.getInputComponentCategory(),
			XMLUtil.getChildElementByTagName(
				mappingElement, "inputComponent"));
		Element inputVariableElement = XMLUtil.getChildElementByTagName(
			mappingElement, "inputVariable");
		createVariableOutputLinks(
			mapping.getInputVariableCategory(),
			XMLUtil.getChildElementByTagName(inputVariableElement, "category"));
	}
	
	/**
	 * Resolves the links that leave logic icons; for layered files the i-th layer element is
	 * paired with the i-th entry of getAllLayers, which relies on createLayers having made the
	 * base layer from the first element and then adding the rest in order.
	 */
	private void createLogicLinks(Mapping mapping) throws XMLException  {
		if (is202Version()) {
			Element layersElement =
				XMLUtil.getChildElementByTagName(mappingElement, "layers");
			Element[] layerElements =
				XMLUtil.getChildElementsByTagName(layersElement, "layer");
			for (int i = 0; i < layerElements.length; i++) {
				Layer layer = mapping.getAllLayers()[i];
				createLogicLinks(
					layer,
					XMLUtil.getChildElementsByTagName(
						layerElements[i], "logic"));
			}			
		} else {
			Layer layer = mapping.getBaseLayer();
			Element logicsElement =
				XMLUtil.getChildElementByTagName(mappingElement, "logics");
			createLogicLinks(
				layer,
				XMLUtil.getChildElementsByTagName(
					logicsElement, "logic"));
		}
	}

	/**
	 * Pairs each icon in the layer with the logic element at the same position; this relies on the
	 * layer holding exactly the icons createLogics added, in that order.
	 */
	private void createLogicLinks(Layer layer, Element[] logicElements)
		throws XMLException {
		LogicIcon[] logicIcons = layer.getAllIcons();
		for (int i = 0, len = logicIcons.length; i < len; i++) {
			createOutputLinks(logicIcons[i], logicElements[i]);
		}
	}

	/**
	 * Walks components and their properties by position, matching the order createComponents used
	 * to build them.
	 */
	private void createComponentOutputLinks(ComponentCategoryIcon categoryIcon, Element categoryElement)
		throws XMLException {
		ComponentInputIcon[] componentIcons = categoryIcon.getComponents();
		Element[] componentElements = XMLUtil.getChildElementsByTagName(categoryElement, "component");
		for (int i = 0; i < componentElements.length; i++) {
			ComponentPropertyIcon[] propertyIcons = componentIcons[i].getComponentProperties();
			Element[] propertyElements = XMLUtil.getChildElementsByTagName(componentElements[i], "property");
			for (int j = 0; j < propertyIcons.length; j++) {
				createOutputLinks(propertyIcons[j], propertyElements[j]);
			}
		}
	}

	/**
	 * Recurses through variables and then nested categories, mirroring createVariables so that
	 * each icon is paired with the element it was built from.
	 */
	private void createVariableOutputLinks(VariableCategoryIcon inputVariableCategory, Element categoryElement)
		throws XMLException {
		VariableIcon[] variables = inputVariableCategory.getVariables();
		Element[] variableElements = XMLUtil.getChildElementsByTagName(categoryElement, "variable");
		for (int i = 0; i < variables.length; i++) {
			 createOutputLinks(variables[i], variableElements[i]);
		}
		CategoryIcon[] categories = inputVariableCategory.getCategories();
		Element[] categoryElements = XMLUtil.getChildElementsByTagName(categoryElement, "category");
		for (int i = 0; i < categories.length; i++) {
			createVariableOutputLinks((VariableCategoryIcon)categories[i], categoryElements[i]);
		}
	}

	/**
	 * Links the element icon itself, then its attributes by position, then recurses into child
	 * element icons by position.
	 */
	private void createTreeOutputLinks(
		ElementIcon icon, Element element) throws XMLException {
		createOutputLinks(icon, element);
		AttributeIcon[] attributes = icon.getAttributes();
		Element[] attributeElements =
			XMLUtil.getChildElementsByTagName(element, "attribute");
		for (int i = 0, len = attributes.length; i < len; i++) {
			createOutputLinks(attributes[i], attributeElements[i]);
		}
		ElementIcon[] children = icon.getElements();
		Element[] childElements =
			XMLUtil.getChildElementsByTagName(element, "element");
		for (int i = 0, len = children.length; i < len; i++) {
			createTreeOutputLinks(children[i], childElements[i]);
		}
	}

	/**
	 * Does nothing when the element has no outputLinks child. Every target id must already be in
	 * the icon map; an unknown id throws IllegalStateException.
	 */
	private void createOutputLinks(
		IMapperIcon icon, Element iconElement)
		throws  XMLException {
		Element outputLinksElement =
			XMLUtil.getChildElementByTagName(iconElement, "outputLinks");
		if (outputLinksElement == null) {
			return;
		}
		// A loop icon takes only the first link child as its loop link and never goes through
		// addLink.
		if (icon instanceof LoopIcon) {
			Element linkElement = XMLUtil.getChildElementByTagName(outputLinksElement, "link");
			String id = linkElement.getAttribute("id");
			IMapperIcon targetIcon = (IMapperIcon)icons.get(id);
			if ((targetIcon == null)) {
				throw new IllegalStateException("can't create output links");
			}
			((LoopIcon)icon).setLoopLink(targetIcon);
		} else if (icon.canAddLink() == Status.STATUS_OK) {
			// Icons whose canAddLink is not STATUS_OK get none of their stored links; for the
			// rest, each link element adds one link.
			for (Element linkElement :
					XMLUtil.getChildElementsByTagName(outputLinksElement, "link")) {
					Layer layer;
					// In layered files each link names its layer, and getLayer throws if no layer
					// has that name; in 2.0 files every link goes to the base layer.
					if (is202Version()) {
						layer = getLayer(linkElement.getAttribute("layer"));
					} else {
						layer = mapping.getBaseLayer();
					}
				if (linkElement.hasAttribute("index")) {
					String id = linkElement.getAttribute("id");
					IMapperIcon targetIcon = (IMapperIcon)icons.get(id);
					if (targetIcon == null) {
						throw new IllegalStateException("can't create output links");
					}
					// The index must be a decimal integer; a link without an index attribute uses
					// target index 0.
					int targetIndex = Integer.parseInt(linkElement.getAttribute("index"));
					icon.addLink(targetIcon, targetIndex, layer);
				} else {
					String id = linkElement.getAttribute("id");
					IMapperIcon targetIcon = (IMapperIcon)icons.get(id);
					if (targetIcon == null) {
						throw new IllegalStateException("can't create output links");
					}
					icon.addLink(targetIcon, 0, layer);
				}
			}
		}
	}


	/**
	 * Returns the first layer of the current mapping whose name equals the given name, or throws
	 * IllegalArgumentException when none does.
	 */
	private Layer getLayer(String name) {
		for (Layer layer: mapping.getAllLayers()) {
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		throw new IllegalArgumentException("can't get layer: name = " + name);
	}

	/**
	 * Keyed by the icon's current id, so it must be called after that id is set from the file.
	 */
	private void registerIconByIconId(IMapperIcon icon) {
		icons.put(((ClientModel)icon).getID(), icon);
	}

	/**
	 * Parsed mapping file; its root element is cached in mappingElement.
	 */
	private Document document;
	private Element mappingElement;
	/**
	 * Value of the root element's version attribute, read once in the constructor.
	 */
	private String version;
	/**
	 * Model currently being read; set by each read method before any icons are built.
	 */
	private Mapping mapping;

}
