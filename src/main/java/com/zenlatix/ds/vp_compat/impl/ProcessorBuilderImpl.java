/*
 * Builds a mapper from a model written as Properties text, choosing the class by the TYPE key.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.script.variable.Processor;
import com.zenlatix.ds.script.variable.ProcessorBuilder;

import java.io.StringReader;
import java.util.Properties;

/**
 * ProcessorBuilderの実装クラス
 */

public class ProcessorBuilderImpl implements ProcessorBuilder {

	public static final String PROPERTY_TYPE = "TYPE";

	public static final String TYPE_MAPPER = "dataMapper";

	public static final String TYPE_VARIABLE_MAPPER = "variableMapper";

	public static final String TYPE_MERGE = "mergeMapper";

	public static final String TYPE_XSLT_MAPPER = "xsltMapper";

	@Override
	public Processor buildProcessor(String model) throws Exception {
		Properties properties = new Properties();
		properties.load(new StringReader(model));

		// Matches mergeMapper, variableMapper and xsltMapper, and any other value, including
		// dataMapper, builds a DocumentMapper. The model must set TYPE, since a missing key leaves
		// type null.
		Object type = properties.get(PROPERTY_TYPE);
		if(type.equals(TYPE_MERGE)) {
			return new MergeMapper(properties);
		} else if(type.equals(TYPE_VARIABLE_MAPPER)) {
			return new VariableMapper(properties);
		} else if(type.equals(TYPE_XSLT_MAPPER)) {
			return new XSLTMapper(properties);
		} else {
			return new DocumentMapper(properties);
		}
	}

}
