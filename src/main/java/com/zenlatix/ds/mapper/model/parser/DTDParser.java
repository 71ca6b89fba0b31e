/*
 * Turns DTD text or bytes into the mapper's element icon trees by building a sample DOM document
 * and handing it to ParserUtil. Each public method leads to a private parse that runs the wutka
 * DTD parser. appendElement then builds the document, starting from the first declared element,
 * and the isInput flag picks the input or output tree. The canParse methods run the same DTD parse
 * and only report whether it succeeded. The parse methods expect that check to have passed and
 * rethrow any failure as IllegalStateException.
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.ModelException;
import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAttlist;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDName;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DTDParser implements IParser{

	
	public Status canParseInput(String inputString) {
		return canParse(inputString);
	}

	public ElementInputIcon parseInput(String inputString) {
		return parseInput(inputString, ParseOption.DEFAULT_OPTION);
	}

	public ElementInputIcon parseInput(String inputString, ParseOption option) {
		return (ElementInputIcon)parse(true, inputString, option);
	}

	public Status canParseOutput(String outputString) {
		return canParse(outputString);
	}

	public ElementOutputIcon parseOutput(String outputString) {
		return parseOutput(outputString, ParseOption.DEFAULT_OPTION);
	}

	public ElementOutputIcon parseOutput(String outputString, ParseOption option) {
		return (ElementOutputIcon)parse(false, outputString, option);
	}



	public Status canParseInput(byte[] inputBytes) {
		return canParse(inputBytes);
	}

	
	public ElementInputIcon parseInput(byte[] inputBytes) {
		return parseInput(inputBytes, ParseOption.DEFAULT_OPTION);
	}

	
	public ElementInputIcon parseInput(byte[] inputBytes, ParseOption option) {
		return (ElementInputIcon)parse(true, inputBytes, option);
	}

	
	public Status canParseOutput(byte[] outputBytes) {
		return canParse(outputBytes);
	}

	
	public ElementOutputIcon parseOutput(byte[] outputBytes) {
		return parseOutput(outputBytes, ParseOption.DEFAULT_OPTION);
	}

	
	public ElementOutputIcon parseOutput(byte[] outputBytes, ParseOption option) {
		return (ElementOutputIcon)parse(false, outputBytes, option);
	}
	
	
	
	/**
	 * Accepts the string whenever the wutka parser finishes without throwing; the resulting DTD is
	 * discarded, so the later parse call repeats this work.
	 */
	private Status canParse(String inputString){
		try {
			com.wutka.dtd.DTDParser parser = new com.wutka.dtd.DTDParser(new StringReader(inputString));
			parser.parse();
			return Status.STATUS_OK;
		} catch (Exception e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}
	
	
	private Status canParse(byte[] inputBytes){
		try {
			// The reader uses whatever encoding XMLUtil reports as declared in the bytes; any
			// failure while building it or parsing, including an unusable encoding, is caught
			// below and reported as unsupported.
			String encoding = XMLUtil.getDeclaredEncoding(inputBytes);
			com.wutka.dtd.DTDParser parser = new com.wutka.dtd.DTDParser(new InputStreamReader(new ByteArrayInputStream(inputBytes), encoding));
			parser.parse();
			return Status.STATUS_OK;
		} catch (Exception e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}
	
	
	private ElementIcon parse(boolean isInput, String inputString, ParseOption option){
		try {
			com.wutka.dtd.DTDParser parser = new com.wutka.dtd.DTDParser(new StringReader(inputString));
			DTD dtd = parser.parse();
			return parse(isInput, dtd, option);
		} catch (Exception e) {
			// The exception from building the icon tree is wrapped here too, so callers see
			// IllegalStateException rather than XMLException or ModelException.
			throw new IllegalStateException("you should check by canParse* method", e); //$NON-NLS-1$
		}
	}
	
	
	private ElementIcon parse(boolean isInput, byte[] inputBytes, ParseOption option){
		try {
			String encoding = XMLUtil.getDeclaredEncoding(inputBytes);
			com.wutka.dtd.DTDParser parser = new com.wutka.dtd.DTDParser(new InputStreamReader(new ByteArrayInputStream(inputBytes), encoding));
			DTD dtd = parser.parse();
			return parse(isInput, dtd, option);
		} catch (Exception e) {
			throw new IllegalStateException("you should check by canParse* method", e); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * The document root is the first entry getItemsByType returns; with no element declarations
	 * get(0) throws, and the String or byte[] caller wraps that.
	 */
	private ElementIcon parse(boolean isInput, DTD dtd, ParseOption option) throws XMLException, ModelException{
		Document doc = XMLUtil.createDocument();
		appendElement(dtd.items, doc, (DTDElement)dtd.getItemsByType(DTDElement.class).get(0));
		
		if(isInput){
			return ParserUtil.createInputTree(doc, option);
		}else{
			return ParserUtil.createOutputTree(doc, option);
		}
		
	}
	
	
	/**
	 * Appends one DOM element for dtdElement under parentNode, fills in its declared attributes,
	 * then recurses into each child named in its content model. The full items vector is passed
	 * down unchanged so every level can look up attribute lists and element declarations by name.
	 */
	private void appendElement(Vector items, Node parentNode, DTDElement dtdElement){
		String name = dtdElement.getName();
		
		// stop when an ancestor already has this name, so recursive definitions end
		if(parentNode instanceof Element){
			Element currentElement = (Element)parentNode;
			for(;;){
				// Example: if a contains b and b contains a, the tree becomes a then b, and the
				// inner a is dropped because the walk up from b reaches a.
				if(currentElement.getTagName().equals(name)) return;
				if(currentElement.getParentNode() instanceof Element){
					currentElement = (Element)currentElement.getParentNode();
				}else{
					break;
				}
			}
		}
		
		Element element = XMLUtil.appendNewElement(parentNode, name);
		
		// Every attribute list whose name matches this element contributes, so several ATTLIST
		// declarations for one element end up on the same DOM element.
		Iterator it = items.iterator();
		while (it.hasNext()) {
			Object object = it.next();
			if(object instanceof DTDAttlist){
				DTDAttlist attlist = (DTDAttlist)object;
				if(!name.equals(attlist.getName())){
					continue;
				}
				
				DTDAttribute[] attrs = attlist.getAttribute();
				for(int i = 0, length = attrs.length; i < length; i++){
					DTDAttribute attribute = attrs[i];
					// An attribute without a default is still created with an empty value, so
					// ParserUtil records it as an attribute of the icon.
					if(attribute.getDefaultValue() != null){
						element.setAttribute(attribute.getName(), attribute.getDefaultValue());
					}else{
						element.setAttribute(attribute.getName(), ""); //$NON-NLS-1$
					}
				}
			}
		}
		
		// Content that is not a DTDContainer adds no children; inside a container only direct
		// DTDName items are followed.
		if(dtdElement.content instanceof DTDContainer){
			DTDContainer container = (DTDContainer)dtdElement.content;
			DTDItem[] items2 = container.getItem();
			for(int i = 0, length = items2.length; i < length; i++){
				DTDItem item = items2[i];
				if(item instanceof DTDName){
					DTDName dtdName = (DTDName)item;

					// A child name resolves to the first DTDElement in items with that name; a
					// name with no declaration adds nothing.
					for(int j = 0, jLength = items.size(); j < jLength; j++){
						Object obj = items.get(j);
						if(obj instanceof DTDElement){
							DTDElement e = (DTDElement)obj;
						
							if(dtdName.getValue().equals(e.getName())){
								appendElement(items, element, e);
								break;
							}
						}
					}
					
				}
			}
		}
		
	}
	
}
