/*
 * Runs only the "variables" Fast Converter with no input document, after expanding environment and
 * processor variable references in its execution information. It always returns an empty map.
 * Unlike DocumentMapper, it passes the caller's context unwrapped.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.FastConverterManager;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

final class VariableMapper extends Mapper {

	/**
	 * Fast Converterの実行情報が格納されたプロパティ名
	 */
	static final String PROPERTY_EXECUTION_INFORMATION = "VARIABLES_MAPPER_INFORMATION";

	VariableMapper(Properties properties) {
		super(properties);
	}

	@Override
	public Map execute(ProcessorContext context) throws Exception {
		if(hasProperty(PROPERTY_EXECUTION_INFORMATION)) {
			String executionInformation = MapperUtil.replaceByVariableValues("variables", context, getProperty(PROPERTY_EXECUTION_INFORMATION));
			FastConverterManager.get("variables").convert(executionInformation, null, context);
		}

		return Collections.emptyMap();
	}

}
