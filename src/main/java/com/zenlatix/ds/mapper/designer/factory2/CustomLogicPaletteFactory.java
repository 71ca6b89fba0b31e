/*
 * Builds and caches a project's custom logic palette, and keeps each mapper's stored mapping XML
 * in step with changes to the palette's definitions. On first creation the palette is filled from
 * the project's stored definition string. Listeners are then attached recursively to its groups,
 * definitions and input handlers, and a save hook writes the palette back to that string before
 * the project is saved. When a definition recompiles, is disposed, or gains or loses an input
 * handler, a listener finds each data or variable mapper whose mapping names that definition's ID.
 * It edits the matching logic elements in a parsed copy of the mapping, stores the serialized copy
 * back and marks the mapper changed.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.designer.model.event.BeforeSavingEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.DesignerEventListener;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;
import com.zenlatix.ds.mapper.model.CustomLogicContainer;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.CustomLogicGroup;
import com.zenlatix.ds.mapper.model.CustomLogicPalette;
import com.zenlatix.ds.mapper.model.HandlerIcon;
import com.zenlatix.ds.mapper.model.HandlerInputIcon;
import com.zenlatix.ds.mapper.model.MappingCompilationListener;
import com.zenlatix.ds.mapper.model.MappingFileReader2;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class CustomLogicPaletteFactory {
	/**
	 * Delegates to the mapper's parent project, so every mapper of one project gets the same
	 * cached palette.
	 */
	static CustomLogicPalette create(MapperModel model) {
		return create(model.getParentProject());
	}
	public static CustomLogicPalette create(final ProjectModel project) {
		// A palette is built and wired only when the project holds none, so listeners are not
		// attached twice. Loading comes before initContainerListener, so the loaded groups and
		// definitions are reached by its loops rather than by added events.
		if(project.getCustomLogicPalette() == null) {
			final CustomLogicPalette palette = new CustomLogicPalette();
			loadPaletteFromFile(project, palette);
			initContainerListener(project, palette);
			initPaletteSaver(project, palette);
			project.setCustomLogicPalette(palette);
		}
		return (CustomLogicPalette) project.getCustomLogicPalette(); 
	}
	/**
	 * Builds the project's global custom logic palette once and caches it on the project (the
	 * document generator calls this before {@link #create(ProjectModel)}); later calls return the
	 * cached instance. The global definitions themselves stay on the server.
	 */
	public static CustomLogicPalette createGclPalette(final ProjectModel project) {
		// Unlike create, nothing is loaded and no listeners are attached; the palette starts
		// empty.
		if (project.getGlobalCustomLogicPalette() == null) {
			project.setGlobalCustomLogicPalette(new CustomLogicPalette());
		}
		return (CustomLogicPalette) project.getGlobalCustomLogicPalette();
	}
	private static void initPaletteSaver(final ProjectModel project, final CustomLogicPalette palette) {
		project.addDesignerEventListener(new DesignerEventListener() {
			public void eventOccured(DesignerEvent event) {
				// Only BeforeSavingEvent triggers serialization, and the result is what
				// loadPaletteFromFile reads on the next create. On XMLException a warning is
				// logged and the earlier stored string is left unchanged.
				if(event instanceof BeforeSavingEvent) {
					try {
						project.setCustomLogicDefinition(MappingFileWriter2.toString(palette));
					} catch (XMLException e) {
						Res.studio().warn("Failed to save custom logic palette", e);
					}
				}
			}
		});
	}
	private static void loadPaletteFromFile(ProjectModel project, CustomLogicPalette palette) {
		String file = project.getCustomLogicDefinition();
		// A null or empty stored string leaves the new palette empty.
		if(file != null && ! "".equals(file)) {
			MappingFileReader2.initCustomLogicPalette(palette, file);
		}
	}
	/**
	 * The container listener wires up groups and definitions added later. The loops below wire up
	 * those already present, and each group gets its own listener by recursion.
	 */
	private static void initContainerListener(final ProjectModel project, CustomLogicContainer container) {
		container.addContainerListener(new ClientContainerListener() {
			public void added(ClientContainerEvent event) throws Exception {
				ClientModel added = event.getAdded();
				if(added instanceof CustomLogicDefinition) {
					initDefinitionListener(project, (CustomLogicDefinition)added);
				}
				else if(added instanceof CustomLogicGroup) {
					initContainerListener(project, (CustomLogicGroup)added);
				}
			}
		});
		for(CustomLogicGroup group : container.getAllGroups()) {
			initContainerListener(project, group);
		}
		for(CustomLogicDefinition definition : container.getAllDefinitions()) {
			initDefinitionListener(project, definition);
		}
	}
	private static void initDefinitionListener(final ProjectModel project, final CustomLogicDefinition definition) {
		// Recompilation only marks referencing mappers changed; their XML is not edited.
		definition.getMapping().addCompilationListener(new MappingCompilationListener() {
			public void compiled() {
				for(MapperModel mapper : getAllMappersContainingCustomLogic(project, definition)) {
					mapper.changed();
				}
			}
		});
		definition.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				for(MapperModel mapper : getAllMappersContainingCustomLogic(project, definition)) {
					removeCustomLogicFromFile(mapper, definition);
				}
			}
			private void removeCustomLogicFromFile(MapperModel mapper, CustomLogicDefinition definition)
					throws XMLException {
				// All elements come from one parsed document, and the whole document is serialized
				// after each removal. Each stored string therefore includes every removal made so
				// far.
				for(Element logic : getAllLogicElements(mapper, definition)) {
					Document document = logic.getOwnerDocument();
					MapperHandlerUtils.removeLogicInFile(logic);
					MapperHandlerUtils.setMappingDocument(mapper, XMLUtil.toString(document, false));
					mapper.changed();
				}
			}
		});
		definition.getMapping().getInputHandlerCategory().addContainerListener(new ClientContainerListener() {
			public void added(ClientContainerEvent event) throws Exception {
				// Other added items are ignored. Mapper files are extended before the new handler
				// gets its dispose listener.
				if(event.getAdded() instanceof HandlerInputIcon) {
					for(MapperModel mapper : getAllMappersContainingCustomLogic(project, definition)) {
						addInputHandlerToFile(mapper, definition);
					}
				
					HandlerInputIcon handler = (HandlerInputIcon)event.getAdded();
					initInputHandlerListener(project, definition, handler);
				}
			}
			private void addInputHandlerToFile(MapperModel mapper, CustomLogicDefinition definition)
					throws XMLException {
				for(Element logic : getAllLogicElements(mapper, definition)) {
					// Example: a logic element whose links has two children gets a third "null"
					// child. Removal by handler index below relies on links children following
					// handler positions.
					Element links = XMLUtil.getChildElementByTagName(logic, "links");
					if(links == null) {
						links = XMLUtil.appendNewElement(logic, "links");
					}
					XMLUtil.appendNewElement(links, "null");
					MapperHandlerUtils.setMappingDocument(mapper, XMLUtil.toString(logic.getOwnerDocument(), false));
					mapper.changed();
				}
			}
		});
		// Handlers already present get dispose listeners here; later ones get them through the
		// container listener above.
		for(HandlerIcon handler : definition.getMapping().getInputHandlerCategory().getAllHandlers()) {
			initInputHandlerListener(project, definition, handler);
		}
	}
	private static void initInputHandlerListener(final ProjectModel project, final CustomLogicDefinition definition, HandlerIcon handler) {
		handler.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) throws Exception {
				for(MapperModel mapper : getAllMappersContainingCustomLogic(project, definition)) {
					// The event's from-index is the removed handler's position and is used as an
					// index into the links children.
					removeInputHandlerFromFile(mapper, definition, event.getFromIndex());
				}
			}
			private void removeInputHandlerFromFile(MapperModel mapper, CustomLogicDefinition definition, int index)
					throws XMLException {
				for(Element logic : getAllLogicElements(mapper, definition)) {
					Element links = XMLUtil.getChildElementByTagName(logic, "links");
					// For links [a, b, c] and index 1, b is picked. The node returned by
					// changeInputToNullInFile for it is what gets detached.
					Element input = MapperHandlerUtils.getChildren(links)[index];
					links.removeChild(MapperHandlerUtils.changeInputToNullInFile(input));
					MapperHandlerUtils.setMappingDocument(mapper, XMLUtil.toString(logic.getOwnerDocument(), false));
					mapper.changed();
				} 
			}
		});
	}
	
	private static Element[] getAllLogicElements(MapperModel mapper, CustomLogicDefinition definition)
			throws XMLException {
		// Each call parses a fresh copy of the mapper's mapping. Edits to the returned elements
		// take effect only once the copy is serialized and stored with setMappingDocument.
		Document mapping = XMLUtil.parseString(MapperHandlerUtils.getMappingDocument(mapper));
		NodeList list = XPathUtil.selectNodeList(
				mapping,
				"//logic[" +
				"@class='com.zenlatix.ds.mapper.model.CustomLogicIcon' and " +
				"field/@name='definitionId' and field/@value='"+definition.getID()+"'" +
				"]");
		// The NodeList is copied into an array for the callers' loops.
		List<Element> logicElements = new ArrayList<Element>(); 
		for(int i = 0; i < list.getLength(); ++i) {
			logicElements.add((Element)list.item(i));
		}
		return logicElements.toArray(new Element[0]);
	}
	
	
	private static MapperModel[] getAllMappersContainingCustomLogic(final ProjectModel project, final CustomLogicDefinition definition) {
		final List<MapperModel> mappers = new ArrayList<MapperModel>();
		final String id = definition.getID(); 
		// The visitor walks the project's container models. Only data and variable mappers are
		// checked, each with a SAX scan rather than a full parse.
		project.accept(new Visitor() {
            public void visit(ClientContainerModel model) {
            	if(model instanceof DataMapperModel || model instanceof VariableMapperModel) {
        			MapperModel mapper = (MapperModel) model;
            		if(hasCustomLogicDefinition(mapper, id)) {
            			mappers.add(mapper);
            		}
            	}
            }
        });
		return mappers.toArray(new MapperModel[0]);
	}
	
	private static boolean hasCustomLogicDefinition(MapperModel mapper, final String id) {
		// A one-element array lets the anonymous handler set a flag the enclosing method can read.
		final boolean[] result = new boolean[1];
		try {
			MapperHandlerUtils.createMappingDocumentParser(
					mapper).parse(new XmlHandlerAdapter() {
				public void startElement(String namespaceURI, String localName,
						String qName, Attributes atts) throws SAXException {
					// Matches a field element named definitionId whose value equals the ID.
					// Parsing runs to the end even after a match.
					if("field".equals(localName) && "definitionId".equals(atts.getValue("name"))) {
						if(id.equals(atts.getValue("value"))) {
							result[0] = true;
						}
					}
				}
			});
		} catch (Exception e) { }
		return result[0];
	}
	
	/**
	 * Private constructor: the class only holds static methods and is never instantiated.
	 */
	private CustomLogicPaletteFactory() { }
}
