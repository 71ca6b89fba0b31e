/*
 * Singleton front end that asks each registered parser in turn and delegates to the first that
 * reports STATUS_OK. The static block registers XML Schema, DTD, then plain XML parsers, so that
 * order decides which wins when several accept the same source. Each parse call repeats the
 * candidates' canParse checks before parsing, so an accepted source is parsed at least twice.
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;

import java.util.ArrayList;
import java.util.List;

public final class ParserManager implements IParser{

	

	private static final ParserManager instance = new ParserManager();
	
	
	public static ParserManager getInstance(){
		return instance;
	}
	
	
	static {
		instance.add(new XMLSchemaParser());
		instance.add(new DTDParser());
		instance.add(new XMLParser());
	}
	
	
	private final List<IParser> parsers = new ArrayList();
	
	
	private ParserManager(){
	}
	
	
	private void add(IParser parser){
		Assert.notNull(parser, "parser"); //$NON-NLS-1$
		parsers.add(parser);
	}
	
	
	/**
	 * Returns a copy, so each loop works on a fixed snapshot of the registered parsers.
	 */
	IParser[] getParsers(){
		return parsers.toArray(new IParser[parsers.size()]);
	}
	
	
	public Status canParseInput(String inputString){
		for(IParser parser: getParsers()){
			Status result = parser.canParseInput(inputString);
			// Statuses are compared by identity, so only the STATUS_OK constant counts as
			// acceptance.
			if(result == Status.STATUS_OK) return result;
		}
		return Status.STATUS_NOT_SUPPORTED;
	}
	
	
	public ElementInputIcon parseInput(String inputString){
		return parseInput(inputString, ParseOption.DEFAULT_OPTION);
	}
	
	
	public ElementInputIcon parseInput(String inputString, ParseOption option){
		
		// Null or empty text returns null instead of being offered to the parsers; the byte[]
		// overloads have no such check.
		if(inputString == null || "".equals(inputString)) return null; //$NON-NLS-1$
		
		
		for(IParser parser: getParsers()){
			Status result = parser.canParseInput(inputString);
			if(result == Status.STATUS_OK) return parser.parseInput(inputString, option);
		}
		// Reached only when no parser accepts the text; the message embeds the whole input.
		throw new IllegalStateException("Can't find parser for input string. inputString=" + inputString); //$NON-NLS-1$
	}
	
	
	public Status canParseOutput(String outputString){
		for(IParser parser: getParsers()){
			Status result = parser.canParseOutput(outputString);
			if(result == Status.STATUS_OK) return result;
		}
		return Status.STATUS_NOT_SUPPORTED;
	}
	
	
	public ElementOutputIcon parseOutput(String outputString){
		return parseOutput(outputString, ParseOption.DEFAULT_OPTION);
	}
	
	
	public ElementOutputIcon parseOutput(String outputString, ParseOption option){
		
		if(outputString == null || "".equals(outputString)) return null; //$NON-NLS-1$
		
		for(IParser parser: getParsers()){
			Status result = parser.canParseOutput(outputString);
			if(result == Status.STATUS_OK) return parser.parseOutput(outputString, option);
		}
		// Messages differ between the String and byte[] overloads, but each of the four parse
		// methods throws IllegalStateException when nothing accepts the source.
		throw new IllegalStateException("you should check by canParseOutput(String) method"); //$NON-NLS-1$
	}



	@Override
	public Status canParseInput(byte[] inputBytes) {
		for(IParser parser: getParsers()){
			Status result = parser.canParseInput(inputBytes);
			if(result == Status.STATUS_OK) return result;
		}
		return Status.STATUS_NOT_SUPPORTED;
	}

	
	@Override
	public ElementInputIcon parseInput(byte[] inputBytes) {
		return parseInput(inputBytes, ParseOption.DEFAULT_OPTION);
	}

	
	@Override
	public ElementInputIcon parseInput(byte[] inputBytes, ParseOption option) {
		for(IParser parser: getParsers()){
			Status result = parser.canParseInput(inputBytes);
			if(result == Status.STATUS_OK) return parser.parseInput(inputBytes, option);
		}
		throw new IllegalStateException("you should check by canParseInput(byte[]) method"); //$NON-NLS-1$
	}

	
	@Override
	public Status canParseOutput(byte[] outputBytes) {
		for(IParser parser: getParsers()){
			Status result = parser.canParseOutput(outputBytes);
			if(result == Status.STATUS_OK) return result;
		}
		return Status.STATUS_NOT_SUPPORTED;
	}

	
	@Override
	public ElementOutputIcon parseOutput(byte[] outputBytes) {
		return parseOutput(outputBytes, ParseOption.DEFAULT_OPTION);
	}

	
	@Override
	public ElementOutputIcon parseOutput(byte[] outputBytes, ParseOption option) {
		for(IParser parser: getParsers()){
			Status result = parser.canParseOutput(outputBytes);
			if(result == Status.STATUS_OK) return parser.parseOutput(outputBytes, option);
		}
		throw new IllegalStateException("you should check by canParseOutput(byte[]) method"); //$NON-NLS-1$
	}
}
