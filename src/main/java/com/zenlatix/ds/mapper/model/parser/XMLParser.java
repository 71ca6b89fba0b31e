/*
 * Accepts any text or bytes that XMLUtil parses as XML and passes the resulting DOM document
 * straight to ParserUtil, so the document's own elements and attributes become the icons. The
 * canParse methods parse once just to test for success. The parse methods parse again and wrap any
 * failure in IllegalStateException.
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.ModelException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class XMLParser implements IParser {

	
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
	
	
	
	private Status canParse(String inputString){
		try {
			// Only XMLException marks the string as unsupported; any other runtime exception from
			// parsing reaches the caller.
			XMLUtil.parse(new InputSource(new StringReader(inputString)));
			return Status.STATUS_OK;
		} catch (XMLException e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}
	
	
	private Status canParse(byte[] inputBytes){
		try {
			// The raw stream goes to XMLUtil, which handles the encoding itself, unlike DTDParser,
			// which builds a reader from the declared encoding.
			XMLUtil.parseStream(new ByteArrayInputStream(inputBytes));
			return Status.STATUS_OK;
		} catch (XMLException e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}
	
	
	private ElementIcon parse(boolean isInput, String inputString, ParseOption option){
		try {
			Document doc = XMLUtil.parse(new InputSource(new StringReader(inputString)));
			return parse(isInput, doc, option);
		} catch (Exception e) {
			throw new IllegalStateException("you should check by canParse* method", e); //$NON-NLS-1$
		}
	}
	
	
	private ElementIcon parse(boolean isInput, byte[] inputBytes, ParseOption option){
		try {
			Document doc = XMLUtil.parseStream(new ByteArrayInputStream(inputBytes));
			return parse(isInput, doc, option);
		} catch (Exception e) {
			throw new IllegalStateException("you should check by canParse* method", e); //$NON-NLS-1$
		}
	}
	
	
	/**
	 * Unlike DTDParser, no sample document is built; the parsed document goes to ParserUtil as is.
	 */
	private ElementIcon parse(boolean isInput, Document doc, ParseOption option) throws ModelException{
		if(isInput){
			return ParserUtil.createInputTree(doc, option);
		}else{
			return ParserUtil.createOutputTree(doc, option);
		}
	}
}
