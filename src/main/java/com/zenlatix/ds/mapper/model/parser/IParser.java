/*
 * Contract shared by the parsers and ParserManager: a String or byte[] source is first checked for
 * support, then parsed into an input or output icon tree. In the shown implementations the
 * single-argument parse methods use ParseOption.DEFAULT_OPTION, and parse expects a prior canParse
 * result of STATUS_OK.
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;

interface IParser {

	
	public Status canParseInput(String inputString);
	
	
	public ElementInputIcon parseInput(String inputString);
	
	
	public ElementInputIcon parseInput(String inputString, ParseOption option);
	
	
	public Status canParseOutput(String outputString);
	
	
	public ElementOutputIcon parseOutput(String outputString);
	
	
	public ElementOutputIcon parseOutput(String outputString, ParseOption option);
	
	
	
	public Status canParseInput(byte[] inputBytes);
	
	
	public ElementInputIcon parseInput(byte[] inputBytes);
	
	
	public ElementInputIcon parseInput(byte[] inputBytes, ParseOption option);
	
	
	public Status canParseOutput(byte[] outputBytes);
	
	
	public ElementOutputIcon parseOutput(byte[] outputBytes);
	
	
	public ElementOutputIcon parseOutput(byte[] outputBytes, ParseOption option);
}
