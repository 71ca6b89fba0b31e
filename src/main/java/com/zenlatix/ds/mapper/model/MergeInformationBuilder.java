/*
 * Serializes a MergeMapping into a new XML document whose root is "multiiomap", with a "schemes"
 * section and a "components" section. The schemes section mirrors each input schema tree and the
 * single output tree. The components section is a flat list covering every element, namespace
 * declaration and attribute, plus each MergeIcon, with entries for their links. Before any
 * component is written, every icon is stamped with "serial" and "schemeindex" properties.
 * Component and link entries then read those properties back from the icons they reference.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The helper class to create information of merge mapping.
 * 
 */
final class MergeInformationBuilder {
	/**
	 * These keys serve both as property names stored on the icons and as attribute names written
	 * to the XML.
	 */
	private static final String PROPERTY_SERIAL = "serial"; //$NON-NLS-1$
	private static final String PROPERTY_SCHEMEINDEX = "schemeindex"; //$NON-NLS-1$

	/**
	 * Convert a merge mapping to xml.
	 * 
	 * @param mapping
	 *            the merge mapping
	 * @return the xml document.
	 * @throws XMLException
	 *             the xml exception.
	 */
	public static Document toDocument(MergeMapping mapping) throws XMLException {
		// Each call builds a fresh instance, and the class keeps no fields. Its only lasting
		// effect is the serial and scheme index properties left on the mapping's icons.
		MergeInformationBuilder converter = new MergeInformationBuilder();
		return converter.convert(mapping);
	}

	private MergeInformationBuilder() {
		super();
	}

	private Document convert(MergeMapping mapping) throws XMLException {
		Document document = XMLUtil.createDocument();
		
		createMultiiomapElement(mapping, document);
		
		return document;
	}

	private void createMultiiomapElement(MergeMapping mapping, Document parent) {
		Element element = XMLUtil.appendNewElement(parent, "multiiomap"); //$NON-NLS-1$
		// This is the length of the input schema array, so null input slots are counted too.
		element.setAttribute("inputschemenum", mapping.getInputAdapterSchemas().length + ""); //$NON-NLS-1$ //$NON-NLS-2$
		element.setAttribute("outputschemenum", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		element.setAttribute("version", "2.0"); //$NON-NLS-1$ //$NON-NLS-2$
		// Sums the logic icons in all layers with every slot in the input and output trees. For
		// one input root with two attributes and one child element (4), a bare output root (1) and
		// two logic icons (2), the value is 7.
		element.setAttribute("nextserial", (countIcon(mapping.getAllLayers()) + //$NON-NLS-1$
				countIcons(mapping.getInputAdapterSchemas()) + 
				countIcon(mapping.getOutputData().getRoot())) + ""); //$NON-NLS-1$

		createSchemesElement(mapping, element);
		createComponentsElement(mapping, element);
	}

	private int countIcon(Layer[] layers) {
		int count = 0;
		for (Layer layer : layers) {
			count += layer.getAllIcons().length;
		}
		return count;
	}
	
	/**
	 * Wraps the single icon in an array so that countIcons counts the root itself as one.
	 */
	private int countIcon(ElementIcon icon) {
		return countIcons(new ElementIcon[] {icon});
	}
	
	private int countIcons(ElementIcon[] icons) {
		// The count starts at the array length, so every slot, including a null one, adds one.
		// Each non-null icon then adds its namespace declarations, its attributes and a recursive
		// count of its child elements.
		int count = icons.length;
		for (ElementIcon icon : icons) {
			if(icon != null) {
				count += icon.getNamespaceDeclarations().length;
				count += icon.getAttributes().length;
				count += countIcons(icon.getElements());
			}
		}
		return count;
	}

	private void createSchemesElement(MergeMapping mapping, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "schemes"); //$NON-NLS-1$
		createInputschemesElement(mapping, element);
		createOutputschemesElement(mapping, element);
	}

	private void createInputschemesElement(MergeMapping mapping, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "inputschemes"); //$NON-NLS-1$
		for (ElementInputIcon rootIcon : mapping.getInputAdapterSchemas()) {
			createInputschemeElement(rootIcon, element);
		}
	}

	private void createInputschemeElement(ElementInputIcon root, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "inputscheme"); //$NON-NLS-1$
		// A null input root still gets an empty "inputscheme" element, which keeps each scheme at
		// its array position.
		if(root != null) {
			createElement(root, element);
		}
	}

	private void createOutputschemesElement(MergeMapping mapping, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "outputschemes"); //$NON-NLS-1$
		// The output data root is cast to ElementOutputIcon, so a root of any other type fails
		// here with a ClassCastException.
		createOutputschemeElement((ElementOutputIcon)mapping.getOutputData().getRoot(), element);
	}

	private void createOutputschemeElement(ElementOutputIcon root, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "outputscheme"); //$NON-NLS-1$
		createElement(root, element);
	}

	/**
	 * Reproduces only the shape of the schema. Each element is named by its qualified name,
	 * namespace declarations become attributes whose value is their URI, and ordinary attributes
	 * get empty values.
	 */
	private void createElement(ElementIcon elementIcon, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, elementIcon.getQName());
		for (NamespaceDeclarationIcon namespaceDeclarationIcon : elementIcon.getNamespaceDeclarations()) {
			element.setAttribute(namespaceDeclarationIcon.getQName(), namespaceDeclarationIcon.getURI());
		}
		for (AttributeIcon attributeIcon : elementIcon.getAttributes()) {
			element.setAttribute(attributeIcon.getQName(), ""); //$NON-NLS-1$
		}
		for (ElementIcon subElementIcon : elementIcon.getElements()) {
			createElement(subElementIcon, element);
		}
	}

	private void createComponentsElement(MergeMapping mapping, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "components"); //$NON-NLS-1$

		// This order is required: the component and link writers below read "serial" and
		// "schemeindex" through getProperty, so both must be set before anything is emitted.
		setSerialProperty(mapping);
		setSchemeIndexProperty(mapping);
		
		for(ElementInputIcon rootInputIcon: mapping.getInputAdapterSchemas()) {
			createComponentElement(rootInputIcon, element, ""); //$NON-NLS-1$
		}
		
		ElementOutputIcon rootOutputIcon = (ElementOutputIcon) mapping.getOutputData().getRoot();
		createComponentElement(rootOutputIcon, element, ""); //$NON-NLS-1$
		
		// Only MergeIcon instances are written as components. setSerialProperty numbers every
		// logic icon, so the serials that appear in the output can have gaps.
		for (Layer layer : mapping.getAllLayers()) {
			for (LogicIcon logic : layer.getAllIcons()) {
				if (logic instanceof MergeIcon) {
					createComponentLogic(logic, element);
				}
			}
		}
	}
	
	private void createComponentLogic(LogicIcon logic, Element parent) {
		Element element = XMLUtil.appendNewElement(parent, "component"); //$NON-NLS-1$

		element.setAttribute(PROPERTY_SERIAL, logic.getProperty(PROPERTY_SERIAL));
		element.setAttribute("componenttype", "mergetool");
		element.setAttribute("subtype", formatLogicIconType(logic));
		element.setAttribute("comment", logic.getComment());
		element.setAttribute("xpos", logic.getX() + ""); //$NON-NLS-1$
		element.setAttribute("ypos", logic.getY() + ""); //$NON-NLS-1$
		
		createComponentLink(logic, element);
	}
	
	/**
	 * Maps the concrete merge type to its subtype string. Any other type throws
	 * IllegalStateException and aborts the whole conversion.
	 */
	private String formatLogicIconType(LogicIcon logicIcon) {
		if (logicIcon instanceof OrAppendIcon) {
			return "or_app"; //$NON-NLS-1$
		}
		if (logicIcon instanceof OrIntegrateIcon) {
			return "or_int"; //$NON-NLS-1$
		}
		if (logicIcon instanceof AndAppendIcon) {
			return "and_app"; //$NON-NLS-1$
		}
		if (logicIcon instanceof AndIntegrateIcon) {
			return "and_int"; //$NON-NLS-1$
		}
		if (logicIcon instanceof LeftJoinIcon) {
			return "left_join"; //$NON-NLS-1$
		}
		throw new IllegalStateException("not supported logic type");
	}

	private void createComponentElement(ElementIcon elementIcon, Element parent, String prefix) {
		// The component element is appended before the null check, so a null input root still
		// leaves an empty "component" entry in the list.
		Element element = XMLUtil.appendNewElement(parent, "component"); //$NON-NLS-1$

		if(elementIcon == null) {
			return;
		}
		
		// Extends the parent's path and appends a non-empty input predicate in brackets. With
		// prefix "/order", name "item" and predicate "@id='1'", the path is
		// "/order/item[@id='1']". A root uses prefix "" and gets "/order".
		String path = prefix + '/' + elementIcon.getQName();
		if(elementIcon instanceof ElementInputIcon) {
			String predicate = ((ElementInputIcon)elementIcon).getPredicate();
			if(!"".equals(predicate)) //$NON-NLS-1$
				path = path + '[' + predicate + ']';
		}
		
		element.setAttribute(PROPERTY_SERIAL, elementIcon.getProperty(PROPERTY_SERIAL));
		// The component type comes from the input or output marker interface. An icon that has
		// neither throws.
		if(elementIcon instanceof IInputXMLIcon) {
			element.setAttribute("componenttype", "inputnode"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(elementIcon instanceof IOutputXMLIcon) {
			element.setAttribute("componenttype", "outputnode"); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		else {
			throw new IllegalStateException("not reached");
		}
		element.setAttribute(PROPERTY_SCHEMEINDEX, elementIcon.getProperty(PROPERTY_SCHEMEINDEX));
		element.setAttribute("nodetype", "element"); //$NON-NLS-1$ //$NON-NLS-2$
		element.setAttribute("path", path); //$NON-NLS-1$
		
		createComponentLink(elementIcon, element);
		
		// Namespace declarations, attributes and child elements are appended to the shared
		// "components" parent instead of this element, which keeps the list flat. Each child
		// receives this element's path as its prefix.
		for(NamespaceDeclarationIcon namespaceDeclaration: elementIcon.getNamespaceDeclarations()) {
			createComponentNamespaceDeclaration(namespaceDeclaration, parent, path);
		}	
		for (AttributeIcon attribute: elementIcon.getAttributes()) {
			createComponentAttribute(attribute, parent, path);
		}
		for(ElementIcon child: elementIcon.getElements()) {
			createComponentElement(child, parent, path);
		}
	}

	private void createComponentNamespaceDeclaration(NamespaceDeclarationIcon namespaceDeclarationIcon, Element parent, String prefix) {
		Element element = XMLUtil.appendNewElement(parent, "component"); //$NON-NLS-1$

		String path = prefix + "/@" + namespaceDeclarationIcon.getQName();
		
		element.setAttribute(PROPERTY_SERIAL, namespaceDeclarationIcon.getProperty(PROPERTY_SERIAL));
		
		// Unlike attributes, a declaration's input or output side is taken from its parent icon.
		if(namespaceDeclarationIcon.getParent() instanceof IInputXMLIcon) {
			element.setAttribute("componenttype", "inputnode"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(namespaceDeclarationIcon.getParent() instanceof IOutputXMLIcon) {
			element.setAttribute("componenttype", "outputnode"); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		else {
			throw new IllegalStateException("not reached");
		}
		
		element.setAttribute(PROPERTY_SCHEMEINDEX, namespaceDeclarationIcon.getProperty(PROPERTY_SCHEMEINDEX));
		element.setAttribute("nodetype", "attribute"); //$NON-NLS-1$ //$NON-NLS-2$
		element.setAttribute("path", path); //$NON-NLS-1$
		
		createComponentLink(namespaceDeclarationIcon, element);
	}

	private void createComponentAttribute(AttributeIcon attributeIcon, Element parent, String prefix) {
		Element element = XMLUtil.appendNewElement(parent, "component"); //$NON-NLS-1$

		String path = prefix + "/@" + attributeIcon.getQName();
		
		element.setAttribute(PROPERTY_SERIAL, attributeIcon.getProperty(PROPERTY_SERIAL));
		
		if(attributeIcon instanceof IInputXMLIcon) {
			element.setAttribute("componenttype", "inputnode"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if(attributeIcon instanceof IOutputXMLIcon) {
			element.setAttribute("componenttype", "outputnode"); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		else {
			throw new IllegalStateException("not reached");
		}
		
		element.setAttribute(PROPERTY_SCHEMEINDEX, attributeIcon.getProperty(PROPERTY_SCHEMEINDEX));
		element.setAttribute("nodetype", "attribute"); //$NON-NLS-1$ //$NON-NLS-2$
		element.setAttribute("path", path); //$NON-NLS-1$
		
		createComponentLink(attributeIcon, element);
	}
	
	/**
	 * Writes link entries for an icon. Input nodes list each output link by its target's serial,
	 * and output nodes list each non-null input link by its source's serial. Merge icons list only
	 * their loop links, which sit at even indexes, each carrying its key from getKey, plus the
	 * output loop link if one is set.
	 */
	private void createComponentLink(IMapperIcon mapperIcon, Element parent) {
		if (mapperIcon instanceof IInputXMLIcon) {
			for (Link outputLink : mapperIcon.getOutputLinks()) {
				Element linkElement = XMLUtil.appendNewElement(parent, "outputcomponent");
				// The link target is cast to IMapperIconImplementer so that its serial property
				// can be read.
				linkElement.setAttribute(PROPERTY_SERIAL, ((IMapperIconImplementer)outputLink.getTarget()).getProperty(PROPERTY_SERIAL));
			}
		}
		else if (mapperIcon instanceof IOutputXMLIcon) {
			for (Link inputLink : mapperIcon.getInputLinks()) {
				if (inputLink != null) {
					Element linkElement = XMLUtil.appendNewElement(parent, "inputcomponent");
					linkElement.setAttribute(PROPERTY_SERIAL, ((IMapperIconImplementer)inputLink.getSource()).getProperty(PROPERTY_SERIAL));
				}
			}
		}
		else if (mapperIcon instanceof MergeIcon) {
			MergeIcon logicIcon = (MergeIcon)mapperIcon;
			Link[] inputLinks = logicIcon.getInputLinks();
			// Loop and key links alternate, so four input links give a size of 2. Slots 0 and 2
			// are read, with keys 0 and 1.
			int size = inputLinks.length / 2;
			for (int index = 0; index < size; index++) {
				Link inputLink = inputLinks[index * 2]; // only loop links
				if (inputLink != null) {
					Element linkElement = XMLUtil.appendNewElement(parent, "inputcomponent");
					linkElement.setAttribute("mergekey", logicIcon.getKey(index));
					linkElement.setAttribute(PROPERTY_SERIAL, ((IMapperIconImplementer)inputLink.getSource()).getProperty(PROPERTY_SERIAL));
				}
			}
			if (logicIcon.getOutputLoopLink() != null) {
				Element linkElement = XMLUtil.appendNewElement(parent, "outputcomponent");
				linkElement.setAttribute(PROPERTY_SERIAL, ((IMapperIconImplementer)logicIcon.getOutputLoopLink().getTarget()).getProperty(PROPERTY_SERIAL));
			}
		}
	}

	private void setSerialProperty(MergeMapping mapping) {
		// One counter runs across all trees and layers, so serials are unique within the whole
		// mapping.
		int serial = 0;
		
		// input adapter schemas
		for (ElementInputIcon rootInputIcon : mapping.getInputAdapterSchemas()) {
			if(rootInputIcon != null) {
				// Numbering runs depth-first: an element, then its namespace declarations, then its
				// attributes, then its children. It covers inputs in order, then the output, then
				// logic icons.
				serial = setSerialProperty(rootInputIcon, serial);
			}
		}
		
		// output adapter schema
		ElementOutputIcon rootOutputIcon = (ElementOutputIcon) mapping.getOutputData().getRoot();
		serial = setSerialProperty(rootOutputIcon, serial);
		
		// logic
		for (Layer layer : mapping.getAllLayers()) {
			for (LogicIcon logic : layer.getAllIcons()) {
				// Post-increment gives each logic icon the current value and then advances the
				// counter.
				logic.setProperty(PROPERTY_SERIAL, "" + serial++); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Returns the next unused serial so the caller can continue from it. Starting at 5, an element
	 * with one namespace declaration and two attributes takes 5, the declaration 6 and the
	 * attributes 7 and 8, and the first child starts at 9.
	 */
	private int setSerialProperty(ElementIcon element, int serial) {
		element.setProperty(PROPERTY_SERIAL, "" + serial++); //$NON-NLS-1$
		for(NamespaceDeclarationIcon namespaceDeclaration: element.getNamespaceDeclarations()) {
			namespaceDeclaration.setProperty(PROPERTY_SERIAL, "" + serial++); //$NON-NLS-1$
		}
		for(AttributeIcon attribute: element.getAttributes()) {
			attribute.setProperty(PROPERTY_SERIAL, "" + serial++);			
		}
		for(ElementIcon child: element.getElements()) {
			serial = setSerialProperty(child, serial);
		}
		return serial;
	}
	
	private void setSchemeIndexProperty(MergeMapping mapping) {
		
		// input adapter schemas
		ElementInputIcon[] rootInputIcons = mapping.getInputAdapterSchemas();
		// The scheme index is the position in the input array. A null slot is skipped, but the
		// index still advances, so later inputs keep their positions.
		for(int i = 0; i < rootInputIcons.length; i++) {
			ElementInputIcon rootInputIcon = rootInputIcons[i];
			if(rootInputIcon != null) {
				setSchemeIndexProperty(rootInputIcon, i);
			}
		}

		// output adapter schema
		ElementOutputIcon rootOutputIcon = (ElementOutputIcon) mapping.getOutputData().getRoot();
		// The output tree always uses index 0, which overlaps with the first input. The
		// "componenttype" attribute distinguishes the two.
		setSchemeIndexProperty(rootOutputIcon, 0);
	}

	/**
	 * Gives the whole subtree the same scheme index: the element, its namespace declarations, its
	 * attributes and all descendants.
	 */
	private void setSchemeIndexProperty(ElementIcon element, int schemeIndex) {

		element.setProperty(PROPERTY_SCHEMEINDEX, "" + schemeIndex); //$NON-NLS-1$
		for(NamespaceDeclarationIcon namespaceDeclaration: element.getNamespaceDeclarations()) {
			namespaceDeclaration.setProperty(PROPERTY_SCHEMEINDEX, "" + schemeIndex); //$NON-NLS-1$
		}
		for(AttributeIcon attribute: element.getAttributes()) {
			attribute.setProperty(PROPERTY_SCHEMEINDEX, "" + schemeIndex);			
		}		
		for(ElementIcon child: element.getElements()) {
			setSchemeIndexProperty(child, schemeIndex);
		}
	}
}
