/*
 * Runs a document mapping as a processor and stores the converter output under "main_data" in the
 * result map. It first reads one optional XML input from a named source and wraps the caller's
 * context. It then runs the named Fast Converter in a preliminary pass with a trailing true
 * argument, then the "variables" converter, then the same Fast Converter again. Before each
 * converter call, the execution information has its environment and variable references expanded,
 * so each call sees the variable values current at that point.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.FastConverterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * ドキュメントのマッピングを実装したクラス
 */
final class DocumentMapper extends Mapper {

	/**
	 * 入力ソースアダプターの名前を格納したプロパティ名。
	 * この値が指定された時にのみ、入力ソースアダプターからの入力を利用するようになる。
	 */
	static final String PROPERTY_INPUT_SOURCE_NAME = "INPUT_ADAPTER";

	/**
	 * 入力ソースアダプターのドキュメントプロパティの名前を格納したプロパティ名
	 */
	static final String PROPERTY_INPUT_DATA_NAME = "INPUT_ADAPTER_DOCUMENT";

	/**
	 * Fast Converterの名称が格納されたプロパティ名
	 */
	static final String PROPERTY_EXECUTOR_NAME = "FAST_CONVERTER_NAME";

	/**
	 * Fast Converterの実行情報が格納されたプロパティ名
	 */
	static final String PROPERTY_EXECUTION_INFORMATION = "FAST_CONVERTER_INFORMATION";

	/**
	 * プロセッサ変数XPathを利用するためのFast Converterの実行情報が格納されたプロパティ名
	 */
	static final String PROPERTY_VARIABLE_MAPPING_EXECUTION_INFORMATION = "VARIABLES_MAPPER_INFORMATION";

	DocumentMapper(Properties properties) {
		super(properties);
	}

	@Override
	public Map execute(ProcessorContext context) throws Exception {
		// Stays null when no input source is named, and every converter call below then receives
		// null input.
		Object input = null;
		if(hasProperty(PROPERTY_INPUT_SOURCE_NAME)) {
			input = MapperUtil.getInput(context, getProperty(PROPERTY_INPUT_SOURCE_NAME), getProperty(PROPERTY_INPUT_DATA_NAME));
		}


		Map<String, Object> result = new HashMap<String, Object>();

		String information = getProperty(PROPERTY_EXECUTION_INFORMATION);
		// Wrapping gives all three converter calls below the same ExpressionManager through
		// loadProxy, while every other context call reaches the caller's context.
		context = new MapperProcessorContext(context);

		//前捌き
		if(hasProperty(PROPERTY_EXECUTOR_NAME)) {
			//Fast Converterを実行する
			FastConverterManager.get(getProperty(PROPERTY_EXECUTOR_NAME)).convert(MapperUtil.replaceByVariableValues(getProperty(PROPERTY_EXECUTOR_NAME), context, information), input, context, true);
		}
		// Runs between the two Fast Converter passes, so the main pass re-resolves its execution
		// information after this step.
		if(hasProperty(PROPERTY_VARIABLE_MAPPING_EXECUTION_INFORMATION)) {
			String executionInformation = MapperUtil.replaceByVariableValues("variables", context, getProperty(PROPERTY_VARIABLE_MAPPING_EXECUTION_INFORMATION));
			FastConverterManager.get("variables").convert(executionInformation, input, context);
		}

		//本処理
		if(hasProperty(PROPERTY_EXECUTOR_NAME)) {
			//Fast Converterを実行する
			Object mainDataOutput = FastConverterManager.get(getProperty(PROPERTY_EXECUTOR_NAME)).convert(MapperUtil.replaceByVariableValues(getProperty(PROPERTY_EXECUTOR_NAME), context, information), input, context);
			// When no converter name is set, nothing is put and the returned map is empty.
			result.put("main_data", mainDataOutput);
		}

		return result;
	}
}
