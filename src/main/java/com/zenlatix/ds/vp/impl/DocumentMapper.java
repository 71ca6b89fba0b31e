/*
 * Runs a configurable document mapping. It fetches an optional input document, then wraps the
 * context so that every later step shares one expression manager. It then calls the named fast
 * converter once in pre-mapping mode, optionally runs the "variables" converter, and calls the
 * named converter again for the main result. The conversion information is expanded again with
 * variable substitution before each call, so each call sees variable values as they stand at that
 * moment.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp.mapper.fastconverter.FastConverterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class DocumentMapper extends Mapper {	

	static final String PROPERTY_INPUT_SOURCE_NAME = "INPUT_ADAPTER";
	
	static final String PROPERTY_INPUT_DATA_NAME = "INPUT_ADAPTER_DOCUMENT";
	
	static final String PROPERTY_EXECUTOR_NAME = "FAST_CONVERTER_NAME";
	
	static final String PROPERTY_EXECUTION_INFORMATION = "FAST_CONVERTER_INFORMATION";

	static final String PROPERTY_VARIABLE_MAPPING_EXECUTION_INFORMATION = "VARIABLES_MAPPER_INFORMATION";

	DocumentMapper(Properties properties) {
		super(properties);
	}
	
	@Override
	public Map execute(ProcessorContext context) throws Exception {
		Object input = null;
		if (hasProperty(PROPERTY_INPUT_SOURCE_NAME)) {
			input = MapperUtil.getInput(context, getProperty(PROPERTY_INPUT_SOURCE_NAME), getProperty(PROPERTY_INPUT_DATA_NAME));
		}
		Map<String, Object> r = new HashMap<String, Object>();
		
		String info = getProperty(PROPERTY_EXECUTION_INFORMATION);
		// The input lookup above still uses the caller's context, while every converter and
		// substitution below receives this wrapper.
		context = new MapperProcessorContext(context);
		//pre-mapping 
		if(hasProperty(PROPERTY_EXECUTOR_NAME)) {
			FastConverterManager.get(getProperty(PROPERTY_EXECUTOR_NAME)).convert(MapperUtil.replaceByVariableValues(getProperty(PROPERTY_EXECUTOR_NAME), context, info), input, context, true);
		}
		//variable mapping
		if (hasProperty(PROPERTY_VARIABLE_MAPPING_EXECUTION_INFORMATION)) {
			FastConverterManager.get("variables").convert(
				MapperUtil.replaceByVariableValues("variables", 
				context, getProperty(PROPERTY_VARIABLE_MAPPING_EXECUTION_INFORMATION)), input, context);
		}
		//main mapping
		if(hasProperty(PROPERTY_EXECUTOR_NAME)) {
			// Only this call's return value is stored; with no converter name the map comes back
			// empty.
			r.put(ResultKeys.DEFAULT_RESULT_KEY, FastConverterManager.get(getProperty(PROPERTY_EXECUTOR_NAME)).convert(MapperUtil.replaceByVariableValues(getProperty(PROPERTY_EXECUTOR_NAME), context, info), input, context));
		}
		return r;
	}

}
