package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class MappingFileWriter {
    
    /**
     * version
     */
    private static final String VERSION = "2.0.2.3";
	
	/**
	 * The private instance holds no fields, so separate calls do not affect each other.
	 */
	public static Document toDocument(XSLTMapping xsltMapping) throws XMLException {
		return (new MappingFileWriter()).convert(xsltMapping);
	}
	
	public static Document toDocument(VariableMapping variableMapping) throws XMLException {
		return (new MappingFileWriter()).convert(variableMapping);
	}
	
	public static Document toDocument(MergeMapping mergeMapping) throws XMLException {
		return (new MappingFileWriter()).convert(mergeMapping);
	}
	
	public static Document toDocument(DocumentMapping documentMapping) throws XMLException {
		return (new MappingFileWriter()).convert(documentMapping);
	}
	
	private MappingFileWriter() { }
	
	/**
	 * The new document starts empty; createMappingElement appends the one root element to it.
	 */
	private Document convert(XSLTMapping xsltMapping) throws XMLException {
		final Document document = XMLUtil.createDocument();
		createMappingElement(xsltMapping, document);
		return document;
	}
	
	private Document convert(VariableMapping variableMapping) throws XMLException {
		final Document document = XMLUtil.createDocument();
		createMappingElement(variableMapping, document);
		return document;
	}
	
	private Document convert(MergeMapping mergeMapping) throws XMLException {
		final Document document = XMLUtil.createDocument();
		createMappingElement(mergeMapping, document);
		return document;
	}

	private Document convert(DocumentMapping documentMapping) throws XMLException {
		final Document document = XMLUtil.createDocument();
		createMappingElement(documentMapping, document);
		return document;
	}
	
	/**
	 * Input and output are each written at most once and only when present; the roots are cast to
	 * ElementInputIcon and ElementOutputIcon, so any other root type raises ClassCastException.
	 */
	private void createMappingElement(XSLTMapping xsltMapping, Document document) {
		final Element mappingElement = XMLUtil.appendNewElement(document, "mapping");
		mappingElement.setAttribute( "version", VERSION );
		mappingElement.setAttribute( "type", "xslt" );
		
		if (xsltMapping.hasInputData()) {
			createInputElement( xsltMapping.getInputData().getAdapterName(), 
			                    xsltMapping.getInputData().getDocumentPropertyName(),
			                    (ElementInputIcon) xsltMapping.getInputData().getRoot(), mappingElement);
		}
		
		if (xsltMapping.hasOutputData()) {
			createOutputElement( xsltMapping.getOutputData().getAdapterName(), 
			                     (ElementOutputIcon) xsltMapping.getOutputData().getRoot(), mappingElement);
		}
		
		createLayersElement( xsltMapping.getAllLayers(), mappingElement);
	}
	
	/**
	 * Sections come in a fixed order (inputData, inputComponent, inputVariable, outputVariable,
	 * layers), and each section element is appended even when its category holds nothing.
	 */
	private void createMappingElement(VariableMapping variableMapping, Document document) {
		final Element mappingElement = XMLUtil.appendNewElement(document, "mapping");
		mappingElement.setAttribute( "version", VERSION );
		mappingElement.setAttribute( "type", "variable" );
		
		createInputDatas( variableMapping.getInputDataCategory(), mappingElement);
		createInputComponent( variableMapping.getInputComponentCategory(), mappingElement);
		createInputVariable( variableMapping.getInputVariableCategory(), mappingElement);
		createOutputVariable( variableMapping.getOutputVariableCategory(), mappingElement);
		createLayersElement( variableMapping.getAllLayers(), mappingElement);
	}
	
	private void createMappingElement(MergeMapping mergeMapping, Document document) {
		final Element mappingElement = XMLUtil.appendNewElement(document, "mapping");
		mappingElement.setAttribute( "version", VERSION );
		mappingElement.setAttribute( "type", "merge" );
		
		// Each input data icon becomes its own "input" element, in array order; with an empty
		// array no input element is written.
		if (mergeMapping.getInputDatas().length != 0) {
			DataIcon[] dataIcons = mergeMapping.getInputDatas();
			for (DataIcon dataIcon : dataIcons) {
	            createInputElement( dataIcon.getAdapterName(), 
	                    dataIcon.getDocumentPropertyName(),
	                    (ElementInputIcon) dataIcon.getRoot(), mappingElement);
			}
		}
		
		if (mergeMapping.hasOutputData()) {
			createOutputElement( mergeMapping.getOutputData().getAdapterName(), 
			                     (ElementOutputIcon) mergeMapping.getOutputData().getRoot(), mappingElement);
		}
		
		createLayersElement( mergeMapping.getAllLayers(), mappingElement);
	}

	/**
	 * Order here is input, inputComponent, inputVariable, output, outputVariable, layers; input
	 * and output are skipped when absent, but the component and variable sections are always
	 * appended.
	 */
	private void createMappingElement(DocumentMapping documentMapping, Document document) {
		final Element mappingElement = XMLUtil.appendNewElement(document, "mapping");
		mappingElement.setAttribute( "version", VERSION );
		mappingElement.setAttribute( "type", "document" );
		
		if (documentMapping.hasInputData()) {
			createInputElement( documentMapping.getInputData().getAdapterName(), 
								documentMapping.getInputData().getDocumentPropertyName(),
								(ElementInputIcon) documentMapping.getInputData().getRoot(), mappingElement);
		}
		
		createInputComponent( documentMapping.getInputComponentCategory(), mappingElement );
		createInputVariable( documentMapping.getInputVariableCategory(), mappingElement );
		
		if (documentMapping.hasOutputData()) {
			createOutputElement( documentMapping.getOutputData().getAdapterName(), 
			                     (ElementOutputIcon) documentMapping.getOutputData().getRoot(), mappingElement);
		}
		createOutputVariable( documentMapping.getOutputVariableCategory(), mappingElement );
		
		createLayersElement( documentMapping.getAllLayers(), mappingElement);
	}
	
	/**
	 * A null root still produces an "input" element holding only the name and documentName
	 * attributes.
	 */
	private void createInputElement( String adapterName, 
									 String documentPropertyName,
									 ElementInputIcon elementInputIcon, 
									 Element mappingElement ) {
		final Element inputElement = XMLUtil.appendNewElement(mappingElement, "input");
		inputElement.setAttribute("name", adapterName);
		inputElement.setAttribute("documentName", documentPropertyName);
		if (elementInputIcon != null) {
			createElement(elementInputIcon, inputElement);
		}
	}
	
	/**
	 * The optional "start" child is appended before the data inputs, so it comes first inside
	 * "inputData".
	 */
	private void createInputDatas( DataCategoryIcon dataCategoryIcon, Element mappingElement ) { 
		final Element inputDataElement = XMLUtil.appendNewElement(mappingElement, "inputData");
		if (dataCategoryIcon.getStart() != null) {
			createStartElement( dataCategoryIcon.getStart(), inputDataElement );
		}
		for (DataIcon dataIcon : dataCategoryIcon.getDatas()) {
			createInputElement( dataIcon.getAdapterName(), 
					dataIcon.getDocumentPropertyName(),
					(ElementInputIcon) dataIcon.getRoot(), inputDataElement);
		}
	}

	private void createStartElement( StartIcon startIcon, Element parentElement ) { 
		final Element startElement = XMLUtil.appendNewElement(parentElement, "start");
		// Start inputs are written with an empty documentName rather than the data icon's document
		// property name.
		for (DataIcon dataIcon : startIcon.getDatas()) {
			createInputElement( dataIcon.getAdapterName(), 
								"",
								(ElementInputIcon) dataIcon.getRoot(), startElement);
		}
	}

	private void createInputComponent( ComponentCategoryIcon componentCategoryIcon, Element mappingElement ) {
		final Element inputComponentElement = XMLUtil.appendNewElement(mappingElement, "inputComponent");
		for (ComponentInputIcon componentInputIcon : componentCategoryIcon.getComponents()) {
			createInputComponent( componentInputIcon, inputComponentElement );
		}
	}
	
	private void createInputComponent( ComponentInputIcon componentInputIcon,
									   Element inputComponentElement ) {
		final Element componentElement = XMLUtil.appendNewElement(inputComponentElement, "component");
		componentElement.setAttribute("name", componentInputIcon.getName());
		for (ComponentPropertyIcon componentPropertyIcon : componentInputIcon.getComponentProperties()) {
			createInputComponentProperty(componentPropertyIcon, componentElement);
		}
	}
	
	/**
	 * Property links go under the property element itself, so each link stays tied to the property
	 * it leaves from.
	 */
	private void createInputComponentProperty( ComponentPropertyIcon componentPropertyIcon,
											   Element componentElement ) {
		final Element propElement = XMLUtil.appendNewElement(componentElement, "property");
		propElement.setAttribute("name", componentPropertyIcon.getName());
		propElement.setAttribute("id", componentPropertyIcon.getID());
		propElement.setAttribute("type", TableDataTypeUtil.toString(componentPropertyIcon.getType()));
		// Add our outputlink
		createNormalOutputLinksElement(propElement, componentPropertyIcon);
	}
	
	private void createInputVariable(VariableCategoryIcon virableCategoryIcon, Element mappingElement) {
		final Element variableElement = XMLUtil.appendNewElement(mappingElement, "inputVariable");
		createVariable(virableCategoryIcon, variableElement);
	}
	
	/**
	 * Recursion writes a category's own variables first, then its nested categories, each cast to
	 * VariableCategoryIcon; for category A holding variable v and subcategory B the output is
	 * category A containing variable v, then category B.
	 */
	private void createVariable(VariableCategoryIcon virableCategoryIcon, Element variableElement) {
		final Element categoryElement = XMLUtil.appendNewElement(variableElement, "category");
		categoryElement.setAttribute("name", virableCategoryIcon.getName());
		for (VariableIcon variableIcon : virableCategoryIcon.getVariables()) {
			createVariable(variableIcon, categoryElement);
		}
		for (CategoryIcon categoryIcon : virableCategoryIcon.getCategories()) {
			createVariable((VariableCategoryIcon)categoryIcon, categoryElement);
		}
	}
	
	private void createVariable(VariableIcon variableIcon, Element categoryElement) {
		final Element variableElement = XMLUtil.appendNewElement(categoryElement, "variable");
		variableElement.setAttribute("name", variableIcon.getName());
		variableElement.setAttribute("id", variableIcon.getID());
		variableElement.setAttribute("type", TableDataTypeUtil.toString(variableIcon.getType()));
		
		// Only input variables get an outputLinks child; other variables appear only as link
		// targets referenced by id.
		if (variableIcon instanceof VariableInputIcon) {
			createNormalOutputLinksElement( variableElement, variableIcon);
		}
	}
	
	private void createOutputElement(String adapterName, ElementOutputIcon elementOutputIcon, Element mappingElement) {
		final Element outputElement = XMLUtil.appendNewElement(mappingElement, "output");
		outputElement.setAttribute("name", adapterName);
		if (elementOutputIcon != null) {
			createElement(elementOutputIcon, outputElement);
		}
	}
	
	private void createOutputVariable(VariableCategoryIcon virableCategoryIcon, Element mappingElement) {
		final Element variableElement = XMLUtil.appendNewElement(mappingElement, "outputVariable");
		createVariable(virableCategoryIcon, variableElement);
	}
	
	/**
	 * The "layers" element is written even when there are no layers; icons keep getAllIcons order
	 * within each layer.
	 */
	private void createLayersElement(Layer[] layers, Element mappingElement) {
		final Element layersElement = XMLUtil.appendNewElement(mappingElement, "layers");
		for (Layer layer : layers) {
			final Element layerElement = XMLUtil.appendNewElement(layersElement, "layer");
			layerElement.setAttribute("name", layer.getName());
			for (LogicIcon logicIcon : layer.getAllIcons()) {
				createLogic(logicIcon, layerElement);
			}
		}
	}
	
	/**
	 * Children are appended in a fixed order: namespace declarations, attributes, the element's
	 * own outputLinks (input elements only), then nested elements written recursively to any
	 * depth.
	 */
	private void createElement(ElementIcon elementIcon, Element parentElement) {
		final Element element = XMLUtil.appendNewElement(parentElement, "element");
		element.setAttribute("qName", elementIcon.getQName());
		element.setAttribute("expanded", Boolean.toString(elementIcon.isExpanded()));
		createIdAndCommentAttributes(element, elementIcon);
		element.setAttribute("predicate", elementIcon.getPredicate());
		
		// ns
		for (NamespaceDeclarationIcon namespaceDeclarationIcon : elementIcon.getNamespaceDeclarations()) {
			final Element namespaceDeclarationElement = XMLUtil.appendNewElement(element, "namespaceDeclaration");
			namespaceDeclarationElement.setAttribute("qName", namespaceDeclarationIcon.getQName());
			namespaceDeclarationElement.setAttribute("URI", namespaceDeclarationIcon.getURI());
			createIdAndCommentAttributes(namespaceDeclarationElement, namespaceDeclarationIcon);
		}
		
		// attribute
        for (AttributeIcon attributeIcon : elementIcon.getAttributes()) {
            final Element attributeElement = XMLUtil.appendNewElement(element, "attribute");
            attributeElement.setAttribute("qName", attributeIcon.getQName());
            createIdAndCommentAttributes(attributeElement, attributeIcon);
            if (attributeIcon instanceof AttributeInputIcon) {
                createNormalOutputLinksElement( attributeElement, attributeIcon );
            }
        }

		// element
		if (elementIcon instanceof ElementInputIcon) {
            createNormalOutputLinksElement( element, elementIcon );
		}
		for (ElementIcon childElementIcon : elementIcon.getElements()) {
			createElement(childElementIcon, element);
		}
	}
	
	/**
	 * The id comes from a cast to ClientModel, so every icon passed here must also be a
	 * ClientModel; the type attribute is written for every icon kind, logic icons included.
	 */
	private void createIdAndCommentAttributes(Element element, IMapperIcon mapperIcon) {
        element.setAttribute("id", ((ClientModel)mapperIcon).getID());
        element.setAttribute("comment", mapperIcon.getComment());
        element.setAttribute("type", TableDataTypeUtil.toString(mapperIcon.getType()));
	}
	
	private void createLogic(LogicIcon logicIcon, Element layerElement) {
		final Element logicElement = XMLUtil.appendNewElement(layerElement, "logic");
		// The class attribute is the package name and the class name joined with a dot, the fully
		// qualified form that Class.forName accepts.
		logicElement.setAttribute("class", StringUtil.toPackageName(logicIcon.getClass()) + "." + StringUtil.toClassName(logicIcon.getClass()));
		// Coordinates are written as decimal text through string concatenation.
		logicElement.setAttribute("x", ""+logicIcon.getX());
		logicElement.setAttribute("y", ""+logicIcon.getY());
		createIdAndCommentAttributes(logicElement, logicIcon);
		Field[] fields = logicIcon.getFields();
		// An icon without fields gets no "fields" element at all, rather than an empty one.
		if (fields.length != 0) {
			Element fieldsElement = XMLUtil.appendNewElement(logicElement, "fields");
			for (Field field : fields) {
				createField(field, fieldsElement);
			}
		}

		createLinks(logicIcon, logicElement);
	}
 
	/**
	 * Loop icons write only their loop link. Any other icon must report STATUS_OK from canAddLink,
	 * otherwise the IllegalStateException aborts the whole conversion and no document is returned.
	 */
	private void createLinks(LogicIcon logicIcon, Element logicElement) {
		if (logicIcon instanceof LoopIcon) {
			// output loop link
			createOutputLinksElement(logicElement, (LoopIcon)logicIcon);
		} else if (logicIcon.canAddLink() == Status.STATUS_OK) {
            // output link
			createNormalOutputLinksElement(logicElement, logicIcon);
		} else {
			throw new IllegalStateException("should not reach here.");
		}
	}
	
    private void createOutputLinksElement(Element element, LoopIcon mapperIcon) {
        Link link = mapperIcon.getOutputLoopLink();
        // With no loop link, no "outputLinks" element is written.
        if (link != null) {
            Element linksElement =
                XMLUtil.appendNewElement(element, "outputLinks");
            createLink(linksElement, link);
        }
    }

    private void createNormalOutputLinksElement(Element element, IMapperIcon mapperIcon) {
        final Link[] links = mapperIcon.getOutputLinks();
        // An icon without links gets no empty "outputLinks" element.
        if (links.length != 0) {
            final Element linksElement =
                XMLUtil.appendNewElement(element, "outputLinks");
            for (Link link : links) {
                createLink(linksElement, link);
            }
        }
    }
    
    /**
     * Each link records its target's id, the target index only when one is set, and the link's
     * layer name; a null link writes nothing.
     */
    private void createLink(Element parentElement, Link link) {
        if (link == null) {
            return;
        }
        Element linkElement = XMLUtil.appendNewElement(parentElement, "link");
        linkElement.setAttribute( "id", ((ClientModel)link.getTarget()).getID() );
        if ( link.hasTargetIndex() ) {
            linkElement.setAttribute( "index", ""+link.getTargetIndex() );
        }
        linkElement.setAttribute( "layer", link.getLayer().getName() );
    }

	private void createField(Field field, Element logicElement) {
		Element element = XMLUtil.appendNewElement(logicElement, "field");
		element.setAttribute("name", field.getId());
		element.setAttribute("class", StringUtil.toPackageName(field.getClass()) + "." + StringUtil.toClassName(field.getClass()));
        // The value attribute is omitted when the value is null;
        // MappingFileReaderCompatibilityUtil then passes null to setValueByString when reading the
        // field back.
        if ( field.getValueAsString() != null ) {
            element.setAttribute("value", field.getValueAsString());
        }
	}
	
}
