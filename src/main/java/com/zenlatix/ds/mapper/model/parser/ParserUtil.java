/*
 * Converts a DOM document into an ElementInputIcon or ElementOutputIcon tree. Both create methods
 * name the root icon after the document element, copy its namespace declarations and attributes,
 * then build children either one icon per element or, with the merge option, folding repeated
 * same-named siblings. Attributes in the adapter namespace set the icon's comment, predicate or
 * type instead of being copied as attributes.
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.ModelException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class ParserUtil {

	private ParserUtil(){
	}
	
	
	public static ElementInputIcon createInputTree(Document inputSchemaDocument, ParseOption option) throws ModelException{
		Element rootNode = inputSchemaDocument.getDocumentElement();
		
		ElementInputIcon root = ElementInputIcon.createRoot(rootNode.getTagName());
		
		createNamespaceDeclarations(rootNode, root);
		createAttributes(rootNode, root);
		createChildren(rootNode, root, option);
		
		return root;
	}
	
	
	public static ElementOutputIcon createOutputTree(Document outputSchemaDocument, ParseOption option)  throws ModelException{
		Element rootNode = outputSchemaDocument.getDocumentElement();
		
		ElementOutputIcon root = ElementOutputIcon.createRoot(rootNode.getTagName());
		
		createNamespaceDeclarations(rootNode, root);
		createAttributes(rootNode, root);
		createChildren(rootNode, root, option);
		
		return root;
	}
	
	
	/**
	 * Copies every attribute whose name starts with xmlns, default or prefixed, except the
	 * declaration whose value is the adapter namespace URI.
	 */
	private static void createNamespaceDeclarations(Element currentNode, ElementIcon icon) throws ModelException{
		NamedNodeMap attributes = currentNode.getAttributes();
		int length = attributes.getLength();
		for(int i = 0; i < length; i++){
			Attr attribute = (Attr)attributes.item(i);
			
			String attrName = attribute.getName();
			String adapterURI = "http://www.zenlatix.com/DataSpider2.0/Adapter"; //$NON-NLS-1$
			String value = attribute.getValue();
			
			if(attrName.startsWith("xmlns")){ //$NON-NLS-1$
				if(value.equals(adapterURI)){
					continue;
				}
				icon.addNamespaceDeclaration(attrName, attribute.getValue());
			}
		}
	}
	
	
	
	/**
	 * xmlns attributes are left to createNamespaceDeclarations; the adapter-namespace comment,
	 * predicate and type become icon properties, with type converted by TableDataTypeUtil, and any
	 * other attribute is recorded by its qualified name only, its value being dropped.
	 */
	private static void createAttributes(Element currentNode, ElementIcon icon) throws ModelException{
		NamedNodeMap attributes = currentNode.getAttributes();
		int length = attributes.getLength();
		for(int i = 0; i < length; i++){
			Attr attribute = (Attr)attributes.item(i);
			String name = attribute.getName();
			if(name.startsWith("xmlns")){ //$NON-NLS-1$
				continue;
			}else if("comment".equals(attribute.getLocalName()) && ("http://www.zenlatix.com/DataSpider2.0/Adapter".equals(attribute.getNamespaceURI()))){ //$NON-NLS-1$ //$NON-NLS-2$
				icon.setComment(attribute.getValue());
			}else if("predicate".equals(attribute.getLocalName()) && ("http://www.zenlatix.com/DataSpider2.0/Adapter".equals(attribute.getNamespaceURI()))){ //$NON-NLS-1$ //$NON-NLS-2$
				icon.setPredicate(attribute.getValue());
			}else if("type".equals(attribute.getLocalName()) && ("http://www.zenlatix.com/DataSpider2.0/Adapter".equals(attribute.getNamespaceURI()))){ //$NON-NLS-1$ //$NON-NLS-2$
				icon.setType(TableDataTypeUtil.parseType(attribute.getValue()));
			}else{
				icon.addAttribute(name);
			}
		}
	}
	
	
	private static void createChildren(Element parent, ElementIcon parentIcon, ParseOption option) throws ModelException{
		
		// Identity comparison means only Boolean.TRUE, including an autoboxed true, turns merging
		// on; any other value or a missing key takes the default path.
		if(option.getOption(ParseOption.KEY_MERGE) == Boolean.TRUE){
			doMergeCreateChildren(parent, parentIcon);
		}else{
			doDefaultCreateChildren(parent, parentIcon);
		}
	}
	
	
	/**
	 * An element without its own predicate is skipped, subtree included, when an existing child
	 * icon of the same name already has children. Other elements become new icons, numbered so
	 * same-named siblings can be told apart.
	 */
	private static void doMergeCreateChildren(Element parent, ElementIcon parentIcon) throws ModelException{
		Element[] elements = getElements(parent);
		for(Element currentElement : elements){
			String currentElementQName = currentElement.getTagName();
			
			// Taken before addChild below, so the icon added for this element is not counted among
			// its siblings.
			ElementIcon[] childIcons = parentIcon.getElements();
			// getAttributeNS returns an empty string when the attribute is absent, which is what
			// the empty-string checks test for.
			String predicate = currentElement.getAttributeNS("http://www.zenlatix.com/DataSpider2.0/Adapter", "predicate"); //$NON-NLS-1$ //$NON-NLS-2$
			boolean existence = false;
			for(ElementIcon icon : childIcons){
				if(!icon.getQName().equals(currentElementQName) || icon.getElements().length == 0 || !"".equals(predicate)){ //$NON-NLS-1$
					continue; // not a merge target.
				}
				
				existence = true; // merge target
				break;
			}
			
			if(!existence){
				// Created under a placeholder name and renamed to the real qualified name once its
				// namespaces and attributes are set.
				ElementIcon added = parentIcon.addChild("temp"); //$NON-NLS-1$
				createNamespaceDeclarations(currentElement, added);
				createAttributes(currentElement, added);
				added.setQName(currentElementQName);
				
				
				if("".equals(predicate)){ //$NON-NLS-1$
					// Example: with two leaf siblings named item already present, they are
					// renumbered 1 and 2, count ends at 3 and the new icon gets predicate 3; with
					// no earlier sibling count stays 1 and no predicate is set.
					int count = 1;
					
					for(int i = 0, length = childIcons.length; i < length; i++){
						if(childIcons[i].getQName().equals(currentElementQName)){
								childIcons[i].setPredicate(""+count); //$NON-NLS-1$
								count++;
						}
					}
					
					int num = count;
					
					if(1 < num){
						added.setPredicate(""+num); //$NON-NLS-1$
					}
				}else{
					// An explicit predicate is kept as is, and existing siblings are not
					// renumbered.
					added.setPredicate(predicate);
				}
				
				
				doMergeCreateChildren(currentElement, added);
			}
		}
	}
	
	
	/**
	 * One icon per child element in document order, with no merging; the predicate attribute is
	 * copied as is, empty when absent.
	 */
	private static void doDefaultCreateChildren(Element parent, ElementIcon parentIcon) throws ModelException{
		Element[] elements = getElements(parent);
		for(Element currentElement : elements){
			String currentElementQName = currentElement.getTagName();
			ElementIcon added = parentIcon.addChild(currentElementQName);
			String predicate = currentElement.getAttributeNS("http://www.zenlatix.com/DataSpider2.0/Adapter", "predicate"); //$NON-NLS-1$ //$NON-NLS-2$
			added.setPredicate(predicate);
			createNamespaceDeclarations(currentElement, added);
			createAttributes(currentElement, added);
			doDefaultCreateChildren(currentElement, added);
		}
	}
	
		
	/**
	 * Only direct element children are returned, in document order; text, comment and other node
	 * types are skipped.
	 */
	private static Element[] getElements(Element element){
		List<Element> r = new ArrayList();
		for(Node n = element.getFirstChild(); n != null; n = n.getNextSibling()){
			if(n.getNodeType() == Node.ELEMENT_NODE){
				r.add((Element)n);
			}
		}
		return r.toArray(new Element[r.size()]);
	}
}
