/*
 * Turns mapping-file XML text into mapper model objects: a document mapping, a variable mapping or
 * a custom logic palette. Each public static entry point parses the text into a throwaway reader
 * and checks the root "version" attribute. It then fills the given model in a fixed order: input
 * trees, layers, output trees or variables, and finally the logics listed under each layer. Every
 * icon created is put into an id-keyed map, so a "ref" link can only reach an icon registered
 * earlier in that walk. While a palette is read, the mapping and mappingElement fields are
 * switched to each definition in turn. isPspSupported stands apart: it only inspects the parsed
 * document and builds no model.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.gui.PSPLogicIconType;
import com.zenlatix.ds.mapper.model.checker.Checker;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * マッピングファイルを読み込むためのユーティリティクラスです。
 * <p>
 * マッピングモデルの所有者と直接読み込むファイル内容を引数として、各メソッドの処理を実行します。
 * 
 */
public final class MappingFileReader2 {

	/**
	 * Accepted values of the root "version" attribute. These are package-visible so
	 * MappingFileReader2CompatibilityUtil can branch on the 2.2 layout.
	 */
	static final String VERSION_2_2 = "2.2";
	static final String VERSION_2_3 = "2.3";

	/**
	 * checkVersion compares against these entries with exact string equality. For example, "2.3"
	 * passes, while "2.30" or " 2.3" is rejected.
	 */
	private static final String[] SUPPORTED_VERSIONS = {

	VERSION_2_2,

	VERSION_2_3,

	};

	/**
	 * The model being filled. It is null for the palette constructor until createDefinition points
	 * it at each definition's own mapping.
	 */
	private Mapping mapping;

	/**
	 * The element whose children the helper methods read. It starts as the document root and is
	 * replaced by each definition's "mapping" child while a palette is read.
	 */
	private Element mappingElement;

	/**
	 * Read once from the root element in the constructor. Palette definitions therefore restore
	 * their logic fields with the root's version, not one of their own.
	 */
	private final String version;

	/**
	 * カスタムロジックのパレットを初期化します。
	 *
	 * @param customLogicPalette
	 *            初期化されるカスタムロジックパレット
	 * @param data
	 *            読み込むマッピングファイルのデータ文字列
	 */
	public static void initCustomLogicPalette(
			CustomLogicPalette customLogicPalette, String data) {
		// Any Exception, including the MapFileFormatException thrown by the version check, is
		// rethrown wrapped in a new MapFileFormatException. Callers therefore never face a checked
		// exception.
		try {
			new MappingFileReader2(data).initCustomLogicPalette(customLogicPalette);
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}

	/**
	 * Reads the custom logic palette of a project and returns one definition of it.
	 *
	 * @param data the palette file (the project's "customLogicDefinition" text)
	 * @param id the identifier of the definition
	 * @return the definition, or null if the palette has none with the identifier
	 */
	public static CustomLogicDefinition createCustomLogicDefinition(String data, String id) {
		// A fresh palette is built on every call, including every definition's mapping, even
		// though only the one matching the id is returned.
		CustomLogicPalette palette = new CustomLogicPalette();
		initCustomLogicPalette(palette, data);
		return palette.getDefinitionById(id);
	}

	/**
	 * Tells whether a stored mapping can run in parallel stream processing: its input and output
	 * schemas are table schemas (table/row/column) and it has no logic icon of a
	 * {@link PSPLogicIconType} (an icon that cannot run there).
	 *
	 * @param data the mapping document (MAPPING_DOCUMENT_2)
	 */
	public static boolean isPspSupported(String data) {
		try {
			Document document = XMLUtil.parseString(data);
			Element root = document.getDocumentElement();
			Element input = XMLUtil.getChildElementByTagName(root, "input");
			Element output = XMLUtil.getChildElementByTagName(root, "output");
			// Returns false without looking at logics when either side is missing or when its
			// first "element" child is not a table schema.
			if (input == null || output == null
					|| !Checker.isTableSchemaInFile(XMLUtil.getChildElementByTagName(input, "element"))
					|| !Checker.isTableSchemaInFile(XMLUtil.getChildElementByTagName(output, "element"))) {
				return false;
			}
			// getElementsByTagName searches the whole document. It finds logics stored directly
			// under layers and also logics nested inside other elements' links.
			NodeList logics = document.getElementsByTagName("logic");
			for (int i = 0; i < logics.getLength(); i++) {
				// initialize=false loads the class without running its static initialisers. An
				// unknown class name raises ClassNotFoundException, which ends the call with
				// MapFileFormatException rather than a false result.
				Class<?> logicClass = Class.forName(((Element) logics.item(i)).getAttribute("class"), false,
						MappingFileReader2.class.getClassLoader());
				LogicIconType type;
				try {
					type = LogicIconTypes.ALL_MAPPER_ICON_TYPES.getIconTypeByClass(logicClass);
				} catch (IllegalArgumentException e) {
					// not a palette icon (e.g. a custom logic): no PSP restriction of its own
					continue;
				}
				// The first restricted icon found decides the answer. The loop continues only past
				// unrestricted or unknown icon types.
				if (type instanceof PSPLogicIconType) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}

	/**
	 * 文書対応型マッピングモデルを初期化します。
	 *
	 * @param mapping
	 *            初期化される文書対応型マッピングモデル
	 * @param data
	 *            読み込むマッピングファイルのデータ文字列
	 */
	public static void initDocumentMapping(DocumentMapping mapping, String data) {
		try {
			new MappingFileReader2(mapping, data).initDocumentMapping();
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}

	/**
	 * 変数対応型マッピングモデルを初期化します。
	 *
	 * @param mapping
	 *            初期化される変数対応型マッピングモデル
	 * @param data
	 *            読み込むマッピングファイルのデータ文字列
	 */
	public static void initVariableMapping(VariableMapping mapping, String data) {
		try {
			new MappingFileReader2(mapping, data).initVariableMapping();
		} catch (Exception e) {
			throw new MapFileFormatException(e);
		}
	}

	private final Map<String, IMapperIcon> icons = new HashMap<String, IMapperIcon>();

	/**
	 * Used only for palettes. The mapping starts as null and is assigned per definition.
	 */
	private MappingFileReader2(String data) throws XMLException {
		this(null, data);
	}

	private MappingFileReader2(Mapping mapping, String data) throws XMLException {
		this.mapping = mapping;
		Document document = XMLUtil.parse(new InputSource(new StringReader(data)));
		mappingElement = document.getDocumentElement();
		// DOM getAttribute returns an empty string when the attribute is absent, so a file without
		// "version" fails checkVersion.
		version = mappingElement.getAttribute("version");
	}

	private void initCustomLogicPalette(CustomLogicPalette customLogicPalette) throws Exception {
		// Runs before anything is added, so an unsupported palette leaves customLogicPalette
		// unchanged.
		checkVersion();
		Element paletteElement = mappingElement;
		// Only direct children of the root tagged "group" or "definition" are used. Any other tag
		// is skipped.
		for (Element groupOrDefinitionElement : getElements(paletteElement)) {
			if (groupOrDefinitionElement.getTagName().equals("group")) {
				customLogicPalette.add(createGroup(customLogicPalette, groupOrDefinitionElement));
			} else if (groupOrDefinitionElement.getTagName().equals("definition")) {
				customLogicPalette.add(createDefinition(groupOrDefinitionElement));
			}
		}
	}

	private CustomLogicDefinition createDefinition(Element definitionElement) throws XMLException {
		CustomLogicDefinition definition = new CustomLogicDefinition(definitionElement.getAttribute("name"));
		definition.setID(definitionElement.getAttribute("id"));
		definition.setComment(definitionElement.getAttribute("comment"));
		// Swapping mapping and mappingElement makes every helper below read and fill this
		// definition. The icons map is shared by all definitions of the palette, so a later icon
		// with the same id replaces an earlier entry.
		mapping = definition.getMapping();
		mappingElement = XMLUtil.getChildElementByTagName(definitionElement, "mapping");
		// Input handlers are registered first so "ref" links can reach them. Layers exist before
		// any link names a layer through getLayer, and the logics under layers are created last.
		createInputHandlers();
		createLayers();
		createOutputHandler();
		createLayerLogics();
		return definition;
	}

	private void createInputHandlers() {
		// The mapping must be a LogicMapping, or the cast below throws ClassCastException. That
		// exception is wrapped by the entry point.
		Element inputHandlersElement = XMLUtil.getChildElementByTagName(mappingElement, "inputHandlers");
		if (inputHandlersElement != null) {
			for (Element inputHandlerElement : XMLUtil.getChildElementsByTagName(inputHandlersElement, "inputHandler")) {
				HandlerInputIcon inputHandlerIcon = new HandlerInputIcon(inputHandlerElement.getAttribute("name"));
				inputHandlerIcon.setComment(inputHandlerElement.getAttribute("comment"));
				inputHandlerIcon.setID(inputHandlerElement.getAttribute("id"));
				((LogicMapping) mapping).getInputHandlerCategory().add(inputHandlerIcon);
				// Registered so that later "ref" links with this handler's id resolve to it.
				registerIconByIconId(inputHandlerIcon);
			}
		}
	}

	/**
	 * Recurses for nested groups, so any depth of group nesting is rebuilt. Nested definitions go
	 * through createDefinition and also switch the reader's mapping state.
	 */
	private CustomLogicGroup createGroup(CustomLogicContainer parent, Element groupElement) throws XMLException {
		CustomLogicGroup group = new CustomLogicGroup(groupElement.getAttribute("name"));
		group.setComment(groupElement.getAttribute("comment"));
		NodeList nodes = groupElement.getChildNodes();
		int len = nodes.getLength();
		for (int i = 0; i < len; i++) {
			Node node = nodes.item(i);
			// Skips text, comment and other non-element nodes between child tags.
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element element = (Element) node;
			if ("definition".equals(element.getTagName())) {
				group.add(createDefinition(element));
			} else if ("group".equals(element.getTagName())) {
				group.add(createGroup(group, element));
			}
		}
		return group;
	}

	private void initDocumentMapping() throws Exception {
		// The cast fails with ClassCastException unless the caller passed a DocumentMapping.
		DocumentMapping docMapping = (DocumentMapping) mapping;

		checkVersion();

		// Every logic icon currently in the mapping's layers is disposed before the file's logics
		// are added.
		removeAllLogics();
		if (hasInputAdapter()) {
			Element inputElement = XMLUtil.getChildElementByTagName(mappingElement, "input");
			ElementInputIcon inputRoot = createInputTree(XMLUtil.getChildElementByTagName(inputElement, "element"));
			// When the "input" element has no "element" child, the existing input data is left
			// unchanged.
			if (inputRoot != null) {
				// Existing input data keeps its adapter and document property names, and only its
				// tree is replaced. Without existing data, a placeholder named from the message
				// resource is used with an empty property name.
				if (docMapping.hasInputData()) {
					docMapping.setInputData(new DataIcon(docMapping
							.getInputData().getAdapterName(), docMapping
							.getInputData().getDocumentPropertyName(),
							inputRoot));
				} else {
					docMapping.setInputData(new DataIcon(Messages
							.getString("MappingFileReader2.TemporarySchemaName"), "", inputRoot));
				}
			}
			// schema synced
			if (docMapping.hasInputData())
				docMapping
						.getInputData()
						.setSchemaSynchronized(
								Boolean
										.parseBoolean(inputElement
												.getAttribute("schemaSynchronized")));
		}

		// Layers must exist before the output tree is read, because its links can place logics in
		// named layers.
		createLayers();

		if (hasOutputAdapter()) {
			Element outputElement = XMLUtil.getChildElementByTagName(
					mappingElement, "output");
			// The output side is replaced even when there is no "element" child. In that case
			// createOutputTree returns null and the new DataIcon gets a null root.
			if (docMapping.hasOutputData()) {
				docMapping
						.setOutputData(new DataIcon(docMapping.getOutputData()
								.getAdapterName(), docMapping.getOutputData()
								.getDocumentPropertyName(),
								createOutputTree(XMLUtil.getChildElementByTagName(
										outputElement, "element"))));
			} else {
				docMapping
						.setOutputData(new DataIcon(Messages
								.getString("MappingFileReader2.TemporarySchemaName"), "", createOutputTree(XMLUtil
								.getChildElementByTagName(outputElement,
										"element"))));
			}
		}

		// The cast to IOutputVariableCategory applies only when an "outputVariables" element is
		// present.
		createOutputVariables();

		// Logics listed directly under each layer are created after every tree and variable. A
		// "ref" to icons built earlier can then resolve.
		createLayerLogics();

		// Run last, after every icon and link from the file exists.
		MappingFileReader.restoreIds(docMapping.getInputData());
		MappingFileReader.restoreIds(docMapping.getOutputData());
	}

	private void initVariableMapping() throws Exception {
		// Requires a VariableMapping, or the cast throws ClassCastException.
		VariableMapping varMapping = (VariableMapping) mapping;

		checkVersion();

		Element inputsElement = XMLUtil.getChildElementByTagName(mappingElement, "inputs");
		if (inputsElement != null) {
			// Each "argument" updates the start icon's data whose argumentName equals its own. An
			// argument with no match, or with no start icon at all, is skipped.
			for (Element argument : XMLUtil.getChildElementsByTagName(inputsElement, "argument")) {
				// Argument側
				if (varMapping.getInputDataCategory().getStart() != null) {
					StartIcon start = varMapping.getInputDataCategory().getStart();
					String argName = argument.getAttribute("argumentName");
					DataIcon data = null;
					for (DataIcon icon : start.getDatas()) {
						if (icon.getArgumentName().equals(argName)) {
							data = icon;
							break;
						}
					}
					if (data != null) {
						// The old tree is disposed before the new one is built from the argument's
						// "element" child.
						if (data.getRoot() != null) {
							data.getRoot().dispose();
						}
						ElementInputIcon inputRoot = createInputTree(XMLUtil.getChildElementByTagName(argument, "element"));
						if (inputRoot != null) {
							data.setRoot(inputRoot);
						}
						// schema synced
						data.setSchemaSynchronized(Boolean.parseBoolean(argument
								.getAttribute("schemaSynchronized")));
					}
				}
			}

			// Each "adapter" is matched by adapterName against the input data category's data
			// icons. The first match is updated, and unmatched adapters are skipped.
			for (Element adapter : XMLUtil.getChildElementsByTagName(inputsElement, "adapter")) {
				// Adapter側
				// Adapterで用意されたもの
				String name = adapter.getAttribute("adapterName");
				DataIcon data = null;
				for (DataIcon icon : varMapping.getInputDataCategory().getDatas()) {
					if (icon.getAdapterName().equals(name)) {
						data = icon;
						break;
					}
				}
				if (data != null) {
					if (data.getRoot() != null) {
						data.getRoot().dispose();
					}
					ElementInputIcon inputRoot = createInputTree(XMLUtil.getChildElementByTagName(adapter, "element"));
					if (inputRoot != null) {
						data.setRoot(inputRoot);
					}
					// schema synced
					data.setSchemaSynchronized(Boolean.parseBoolean(adapter
							.getAttribute("schemaSynchronized")));
				}
			}

		}

		// Same order as the document mapping, but no output tree is read here.
		createLayers();

		createOutputVariables();

		createLayerLogics();
	}

	private void removeAllLogics() {
		for (Layer layer : mapping.getAllLayers()) {
			for (LogicIcon logicIcon : layer.getAllIcons()) {
				// A failing dispose is logged and ignored, so the remaining logics are still
				// disposed.
				try {
					logicIcon.dispose();
				} catch (Exception e) {
					Res.studio().warn("Disposing a logic failed.", e);
				}
			}
		}
	}

	private void createLayerLogics() {
		// Each "layer" element is matched by name to a layer that createLayers has already made or
		// renamed.
		Element layersElement = XMLUtil.getChildElementByTagName(mappingElement, "layers");
		for (Element layerElement : XMLUtil.getChildElementsByTagName(layersElement, "layer")) {
			Layer layer = mapping.getLayer(layerElement.getAttribute("name"));
			for (Element logicElement : XMLUtil.getChildElementsByTagName(layerElement, "logic")) {
				createLogic(logicElement, layer);
			}
		}
	}

	private void createOutputHandler() {
		// A missing "outputHandler" leaves the handler without links. If the element is present,
		// the mapping must be a LogicMapping.
		Element outputHandlerElement = XMLUtil.getChildElementByTagName(mappingElement, "outputHandler");
		if (outputHandlerElement == null) {
			return;
		}
		createLinks(((LogicMapping) mapping).getOutputHandler(), outputHandlerElement);
	}

	private void createOutputVariables() {
		Element outputVariableCategoryElement = XMLUtil.getChildElementByTagName(mappingElement, "outputVariables");
		if (outputVariableCategoryElement == null) {
			return;
		}
		for (Element outputVariableElement : XMLUtil.getChildElementsByTagName(outputVariableCategoryElement, "outputVariable")) {
			// The variable is looked up by name and passed straight to createLinks, whose target
			// may be null.
			VariableIcon outputVariable = ((IOutputVariableCategory) mapping).getOutputVariableCategory()
					.getVariable(outputVariableElement.getAttribute("name"));
			createLinks(outputVariable, outputVariableElement);
		}
	}

	private void createLayers() throws XMLException {
		Element layersElement = XMLUtil.getChildElementByTagName(mappingElement, "layers");
		if (layersElement == null) {
			return;
		}
		// The first "layer" element renames the existing base layer, and every later one adds a
		// new layer. For layers A, B and C, the base layer becomes A, and B and C are added in
		// that order.
		boolean isBaseLayer = true;
		for (Element layerElement : XMLUtil.getChildElementsByTagName(layersElement, "layer")) {
			if (isBaseLayer) {
				Layer baseLayer = mapping.getBaseLayer();
				baseLayer.setName(layerElement.getAttribute("name"));
				isBaseLayer = false;
			} else {
				mapping.addLayer(layerElement.getAttribute("name"));
			}
		}
	}

	private void checkVersion() throws XMLException {
		// The loop variable shadows the field, which is why the field is read as this.version.
		for (String version : SUPPORTED_VERSIONS) {
			if (this.version.equals(version)) {
				return;
			}
		}
		throw new MapFileFormatException("file is not suppored format.");
	}

	private boolean hasOutputAdapter() throws XMLException {
		return XMLUtil.getChildElementByTagName(mappingElement, "output") != null;
	}

	private boolean hasInputAdapter() throws XMLException {
		return XMLUtil.getChildElementByTagName(mappingElement, "input") != null;
	}

	/**
	 * A missing schema element yields null, and callers then keep their existing data.
	 */
	private ElementInputIcon createInputTree(Element element) throws ModelException, XMLException {
		if (element == null) {
			return null;
		}
		// "temp" is only a creation name and is overwritten by setQName below.
		ElementInputIcon elementIcon = ElementInputIcon.createRoot("temp");
		createNamespaceDeclarations(elementIcon, element);

		elementIcon.setQName(element.getAttribute("qName"));
		createAttributes(elementIcon, element);

		setElement(elementIcon, element);
		setElementInput(elementIcon, element);

		createInputChildren(elementIcon, element);

		// The root is registered after its whole subtree, so children and attributes enter the map
		// first.
		registerIconByIconId(elementIcon);

		return elementIcon;
	}

	private void createNamespaceDeclarations(ElementIcon elementIcon,
			Element element) throws ModelException, XMLException {
		Element[] namespacesElement = XMLUtil.getChildElementsByTagName(
				element, "namespaceDeclaration");
		// Each "namespaceDeclaration" child becomes an icon with id, comment and type, and is
		// registered for "ref" links.
		for (Element nsElement : namespacesElement) {
			String qName = nsElement.getAttribute("qName");
			String URI = nsElement.getAttribute("URI");
			NamespaceDeclarationIcon ndIcon = elementIcon
					.addNamespaceDeclaration(qName, URI);
			setIdAndComment(ndIcon, nsElement);
			registerIconByIconId(ndIcon);
		}
	}

	private void createAttributes(ElementIcon elementIcon, Element element)
			throws ModelException, XMLException {
		for (Element attElement : XMLUtil.getChildElementsByTagName(element, "attribute")) {
			// Attributes also read their "links", so any logics feeding an attribute are created
			// while the tree is still being built.
			AttributeIcon attIcon = elementIcon.addAttribute(attElement.getAttribute("qName"));
			setIdAndComment(attIcon, attElement);
			createLinks(attIcon, attElement);
			registerIconByIconId(attIcon);
		}
	}

	private void setIdAndComment(IMapperIcon icon, Element element) {
		((ClientModel) icon).setID(element.getAttribute("id"));
		icon.setComment(element.getAttribute("comment"));
		((IMapperIconImplementer) icon).setType(TableDataTypeUtil.parseType(element.getAttribute("type")));
	}

	private void setElement(ElementIcon elementIcon, Element element) {
		setIdAndComment(elementIcon, element);
		// Boolean.valueOf is true only for "true", ignoring case. A missing or other value
		// collapses the icon.
		if (Boolean.valueOf(element.getAttribute("expanded"))) {
			elementIcon.expand();
		} else {
			elementIcon.collapse();
		}
	}

	private void setElementInput(ElementInputIcon elementIcon, Element element) {
		elementIcon.setPredicate(element.getAttribute("predicate"));
	}

	private void createInputChildren(ElementInputIcon elementIcon, Element element) throws ModelException, XMLException {
		for (Element childElement : XMLUtil.getChildElementsByTagName(element, "element")) {
			// addChild returns a new child whose type is cast to the input variant. Recursion
			// follows the XML nesting depth.
			ElementInputIcon childIcon = (ElementInputIcon) elementIcon.addChild("temp");
			createNamespaceDeclarations(childIcon, childElement);
			childIcon.setQName(childElement.getAttribute("qName"));
			createAttributes(childIcon, childElement);
			setElement(childIcon, childElement);
			setElementInput(childIcon, childElement);
			// Recursion here builds and registers the grandchildren before this child is
			// registered.
			createInputChildren(childIcon, childElement);

			registerIconByIconId(childIcon);
		}
	}

	private ElementOutputIcon createOutputTree(Element element) throws ModelException, XMLException {
		if (element == null) {
			return null;
		}
		ElementOutputIcon elementIcon = ElementOutputIcon.createRoot("temp");
		createNamespaceDeclarations(elementIcon, element);

		elementIcon.setQName(element.getAttribute("qName"));
		createAttributes(elementIcon, element);

		setElement(elementIcon, element);
		setElementOutput(elementIcon, element);

		// Unlike input trees, output elements are link targets. Their sources are created and
		// linked before the children are built.
		createLinks(elementIcon, element);
		createOutputChildren(elementIcon, element);

		registerIconByIconId(elementIcon);

		return elementIcon;
	}

	/**
	 * @param target
	 *            nullの可能性あり。
	 */
	private void createLinks(IMapperIcon target, Element element) {
		// Each child of "links" is one source for the target. Index i is its position among all
		// element children, so a "null" placeholder keeps the slot numbering. For example, with
		// "variable", "null" and "ref" children, only slots 0 and 2 get links.
		Element linksElement = XMLUtil.getChildElementByTagName(element, "links");
		if (linksElement == null) {
			return;
		}
		Element[] elements = getElements(linksElement);
		for (int i = 0; i < elements.length; i++) {
			Element inputElement = elements[i];
			String inputElementName = inputElement.getTagName();
			// The layer for a nested logic is chosen in order: its own "layerName", then the
			// target logic's layer, then the base layer.
			if ("logic".equals(inputElementName)) {
				Layer l;
				if (inputElement.hasAttribute("layerName")) {
					l = getLayer(inputElement.getAttribute("layerName"));
				} else if (target instanceof LogicIcon) {
					l = ((LogicIcon) target).getLayer();
				} else {
					l = mapping.getBaseLayer();
				}
				// createLogic recursively builds this source logic with its own inputs before it
				// is linked to the target.
				LogicIcon logicIcon = createLogic(inputElement, l);
				addLink(inputElement, logicIcon, target, i);
			} else if ("variable".equals(inputElementName)) {
				// The mapping must implement IInputVariableCategory. Unknown variable names are
				// skipped without a link.
				IInputVariableCategory category = (IInputVariableCategory) mapping;
				VariableIcon inputVariableIcon = category
						.getInputVariableCategory().getVariable(
								inputElement.getAttribute("name"));
				if (inputVariableIcon != null) {
					inputVariableIcon
							.setID(inputElement.getAttribute("id"));
					registerIconByIconId(inputVariableIcon);
					addLink(inputElement, inputVariableIcon, target, i);
				}
			} else if ("property".equals(inputElementName)) {
				ComponentInputIcon componentIcon = ((IInputComponentCategory) mapping)
						.getInputComponentCategory().getComponent(
								inputElement.getAttribute("componentName"));
				if (componentIcon != null) {
					ComponentPropertyIcon property = componentIcon.getComponentProperty(inputElement
							.getAttribute("propertyName"));
					if (property != null) {
						property.setID(inputElement.getAttribute("id"));
						registerIconByIconId(property);
						addLink(inputElement, property, target, i);
					}
				}
			} else if ("ref".equals(inputElementName)) {
				// Only icons registered earlier resolve, so a "ref" to an icon not yet created
				// adds no link.
				IMapperIcon ref = icons.get(inputElement.getAttribute("id"));
				if (ref != null) {
					addLink(inputElement, ref, target, i);
				}
			} else if ("null".equals(inputElementName)) {
				// リンクなし
			}

		}
	}

	private LogicIcon createLogic(Element logicElement, Layer layer) {
		LogicIcon logicIcon;
		try {
			// asSubclass throws ClassCastException for a class that is not a LogicIcon.
			// newInstance needs an accessible no-argument constructor.
			Class<? extends LogicIcon> logicClass = Class.forName(
					logicElement.getAttribute("class"), false,
					MappingFileReader2.class.getClassLoader()).asSubclass(LogicIcon.class);
			logicIcon = logicClass.newInstance();
			setIdAndComment(logicIcon, logicElement);

			// A missing or non-numeric coordinate raises NumberFormatException, which is reported
			// below as an instantiation failure.
			logicIcon.setX(Integer.parseInt(logicElement.getAttribute("x")));
			logicIcon.setY(Integer.parseInt(logicElement.getAttribute("y")));

			// Field values are restored per logic type and file version before the icon is
			// registered or linked.
			MappingFileReader2CompatibilityUtil.initLogicFields(logicIcon, logicElement, version);
			// Restore CustomLogicIcon
			if (logicIcon instanceof CustomLogicIcon && mapping.getCustomLogicPalette() != null) {
				CustomLogicIcon customLogicIcon = (CustomLogicIcon) logicIcon;
				customLogicIcon.init(mapping.getCustomLogicPalette()
						.getDefinitionById(customLogicIcon.getDefinitionId()));
			} else if (logicIcon instanceof CustomLogicIcon) {
				// A mapping read without its project (see MappingDocumentUtil.getMapping) has no
				// palette: the icon stays without its definition, with one input per stored link.
				Element linksElement = XMLUtil.getChildElementByTagName(logicElement, "links");
				// The count includes every child of "links", "null" placeholders too. For example,
				// 3 children give 3 STRING handler types and input points 0, 1 and 2.
				int inputCount = linksElement == null ? 0 : getElements(linksElement).length;
				HandlerType[] types = new HandlerType[inputCount];
				Arrays.fill(types, HandlerType.STRING);
				logicIcon.setInputLinkHandlerTypes(types);
				for (int i = 0; i < inputCount; i++) {
					logicIcon.addInputLinkPoint(i);
				}
			}
			registerIconByIconId(logicIcon);

		} catch (Exception e) {
			throw new MapFileFormatException("can't instantiate "
					+ logicElement.getAttribute("class") + " class", e);
		}
		// The logic joins its layer before its links are read. Nested logics without a "layerName"
		// then resolve to this logic's layer.
		layer.addIcon(logicIcon);

		createLinks(logicIcon, logicElement);
		return logicIcon;
	}

	private void addLink(Element inputElement, IMapperIcon inputIcon,
			IMapperIcon outputIcon, int i) {
		// With a "layerName", an output element is linked at index 0 and any other non-null target
		// at index i, both in the named layer. Without one, a logic target uses its own layer with
		// i, an output element uses index 0 in the base layer, and any other target uses i in the
		// base layer. A null target gets no link.
		if (inputElement.hasAttribute("layerName")) {
			if (outputIcon instanceof ElementOutputIcon) {
				// 連結先が出力なら一番上に
				inputIcon
						.addLink(
								outputIcon,
								0,
								getLayer(inputElement
										.getAttribute("layerName")));
			} else if (outputIcon != null) {
				inputIcon
						.addLink(
								outputIcon,
								i,
								getLayer(inputElement
										.getAttribute("layerName")));
			}
		} else {
			if (outputIcon instanceof LogicIcon) {
				inputIcon.addLink(outputIcon, i, ((LogicIcon) outputIcon)
						.getLayer());
			} else if (outputIcon instanceof ElementOutputIcon) {
				inputIcon.addLink(outputIcon, 0, mapping.getBaseLayer());
			} else if (outputIcon != null) {
				inputIcon
						.addLink(outputIcon, i, mapping.getBaseLayer());
			}
		}
	}

	private Element[] getElements(Element element) {
		List<Element> r = new ArrayList<Element>();
		// Collects the direct element children in document order, skipping text and comments. It
		// returns an empty array when there are none.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				r.add((Element) node);
			}
		}
		return r.toArray(new Element[0]);
	}

	private void setElementOutput(ElementOutputIcon elementIcon, Element element) {
		elementIcon.setPredicate(element.getAttribute("predicate"));
	}

	private void createOutputChildren(ElementOutputIcon elementIcon, Element element)
			throws ModelException, XMLException {
		for (Element childElement : XMLUtil.getChildElementsByTagName(element, "element")) {
			ElementOutputIcon c = (ElementOutputIcon) elementIcon.addChild("temp");
			createNamespaceDeclarations(c, childElement);
			c.setQName(childElement.getAttribute("qName"));
			createAttributes(c, childElement);

			setElement(c, childElement);
			setElementOutput(c, childElement);

			createLinks(c, childElement);

			createOutputChildren(c, childElement);

			registerIconByIconId(c);
		}

		// virtual要素もありうる
		for (Element virtualElement : XMLUtil.getChildElementsByTagName(element, "virtual")) {
			createLinks(null, virtualElement);
		}
	}

	private Layer getLayer(String name) {
		// Linear search by exact name. An unknown name throws IllegalArgumentException, which
		// surfaces wrapped in MapFileFormatException through the entry points.
		for (Layer layer : mapping.getAllLayers()) {
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		throw new IllegalArgumentException("can't get layer: name = " + name);
	}

	private void registerIconByIconId(IMapperIcon icon) {
		// Keyed by the icon's current ID. A later icon with the same ID replaces the earlier
		// entry, and icons without an id all share the empty-string key.
		icons.put(((ClientModel) icon).getID(), icon);
	}
}
