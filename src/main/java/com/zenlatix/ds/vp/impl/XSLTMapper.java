/*
 * Applies an XSLT transformation to an optional input document and stores the output under the
 * default result key. The stylesheet text is expanded in xsltMapper mode, which keeps unknown
 * placeholders and inserts values unescaped. The engine takes its large-data setting from the
 * properties and context, and its separation, division and invalid-character settings from the
 * properties.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.ds.xmlfw.xslt.XSLTEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class XSLTMapper extends Mapper {	

	static final String PROPERTY_INPUT_SOURCE_NAME = "INPUT_ADAPTER";
	
	static final String PROPERTY_INPUT_DATA_NAME = "INPUT_ADAPTER_DOCUMENT";
	
	static final String PROPERTY_EXECUTION_INFORMATION = "XSLT_INFORMATION";
	
	static final String PROPERTY_SEPARATION = "SEPARATION";
	
	static final String PROPERTY_SEPARATION_PATH = "SEPARATION_PATH";
	
	static final String PROPERTY_CONCATINATION_PATH = "CONCATINATION_PATH";
	
	static final String PROPERTY_DIVISION = "DIVISION";

	XSLTMapper(Properties properties) {
		super(properties);
	}
	
	@Override
	public Map execute(ProcessorContext context) throws Exception {
		Object input = null;
		if (hasProperty(PROPERTY_INPUT_SOURCE_NAME)) {
			input = MapperUtil.getInput(context, getProperty(PROPERTY_INPUT_SOURCE_NAME), getProperty(PROPERTY_INPUT_DATA_NAME));
		}
		Map<String, Object> r = new HashMap<String, Object>();
		// Without XSLT information the input is still fetched, but no transformation runs.
		if (hasProperty(PROPERTY_EXECUTION_INFORMATION)) {
			String xslt = MapperUtil.replaceByVariableValues("xsltMapper", context, getProperty(PROPERTY_EXECUTION_INFORMATION));
			// Missing settings fall back to false, empty paths and a division of 0, since the
			// property readers never return null.
			XSLTEngine engine = new XSLTEngine(xslt, 
					XmlFrameworkConstraints.isLargeDataSelected(getProperties(), context), 
					getBooleanProperty(PROPERTY_SEPARATION), getProperty(PROPERTY_SEPARATION_PATH), getProperty(PROPERTY_CONCATINATION_PATH), getIntProperty(PROPERTY_DIVISION),
					getBooleanProperty("IGNORE_INVALID_CHAR"), context.log(), true);
			r.put(ResultKeys.DEFAULT_RESULT_KEY, engine.convert(input));
		}
		return r;
	}

}
