/*
 * Merges several input documents into one result stored under the default result key. Inputs are
 * fetched in the order of the configured name lists. The merge description has its placeholders
 * expanded without converter escaping and is parsed into a DOM document. The XML builder and the
 * merge converter are both told whether any input is large. Without merge information it returns
 * an empty map and reads no input.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp.mapper.merge.MergeConverterImpl;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

final class MergeMapper extends Mapper {	

	static final String PROPERTY_INPUT_SOURCE_NAMES = "INPUT_ADAPTER_NAMES";
	
	static final String PROPERTY_INPUT_DATA_NAMES = "INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES";
	
	static final String PROPERTY_EXECUTION_INFORMATION = "MERGE_INFORMATION";

	MergeMapper(Properties properties) {
		super(properties);
	}
	
	@Override
	public Map execute(ProcessorContext context) throws Exception {
		Map<String, Object> r = new HashMap<String, Object>();
		if (hasProperty(PROPERTY_EXECUTION_INFORMATION)) {
			Object[] inputs = getInputs(context);
			boolean containsLargeInputData = containsLargeInputData(inputs);
			Document mappingDocument = XMLUtil.parseString(MapperUtil.replaceByVariableValues(null, context, getProperty(PROPERTY_EXECUTION_INFORMATION)));
			XmlBuilder builder = DataBuilderFactory.newXmlBuilder(containsLargeInputData);
			r.put(ResultKeys.DEFAULT_RESULT_KEY, new MergeConverterImpl(context).convert(inputs, mappingDocument, builder, containsLargeInputData));
		}
		return r;
	}

	//==============================================================
	
	private Object[] getInputs(ProcessorContext context) throws Exception {
		// Both lists are comma-separated and paired by position: the i-th data name selects the
		// document of the i-th input source.
		String[] inputAdapterNames = getStringArrayProperty(PROPERTY_INPUT_SOURCE_NAMES);
		String[] inputAdapterDocumentPropertyNames = getStringArrayProperty(PROPERTY_INPUT_DATA_NAMES);
		Object[] inputs = new Object[inputAdapterNames.length];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = MapperUtil.getInput(context, inputAdapterNames[i], inputAdapterDocumentPropertyNames[i]);
		}
		return inputs;
	}

	private boolean containsLargeInputData(Object[] inputs) {
		boolean containsLargeInputData = false;
		for (Object input : inputs) {
			// A single large input is enough to switch the whole merge to large-data handling.
			containsLargeInputData |= DataBuilderFactory.isLargeData(input);
		}
		return containsLargeInputData;
	}
}
