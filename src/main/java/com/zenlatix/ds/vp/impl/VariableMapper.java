/*
 * Runs only the "variables" fast converter, with no input document and over the caller's unwrapped
 * context. Any effect lands in that context, and the method always returns an empty, immutable
 * map.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp.mapper.fastconverter.FastConverterManager;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

final class VariableMapper extends Mapper {	

	static final String PROPERTY_EXECUTION_INFORMATION = "VARIABLES_MAPPER_INFORMATION";

	VariableMapper(Properties properties) {
		super(properties);
	}
	
	@Override
	public Map execute(ProcessorContext context) throws Exception {
		if (hasProperty(PROPERTY_EXECUTION_INFORMATION)) {
			FastConverterManager.get("variables").convert(
								MapperUtil.replaceByVariableValues("variables", 
								context, getProperty(PROPERTY_EXECUTION_INFORMATION)), null, context);
		}
		return Collections.emptyMap();
	}
	

}
