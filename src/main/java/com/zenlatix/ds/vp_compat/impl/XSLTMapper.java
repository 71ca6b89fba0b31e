/*
 * Applies an XSLT stylesheet taken from the properties to an optional XML input and stores the
 * engine's output under "main_data". The stylesheet is expanded with the xsltMapper executor name,
 * so found values go in unescaped and unresolved $ references stay in place as ${name}. The
 * separation, path, division and invalid-character settings are read from the properties and
 * passed straight to XSLTEngine.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.ds.xmlfw.xslt.XSLTEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class XSLTMapper extends Mapper {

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
	 * XSLTコンバーターの実行情報が格納されたプロパティ名
	 */
	static final String PROPERTY_EXECUTION_INFORMATION = "XSLT_INFORMATION";

	/**
	 * XSLT実行結果を分離するモードで実行するかを示す値が格納されたプロパティ名
	 */
	static final String PROPERTY_SEPARATION = "SEPARATION";

	/**
	 * XSLT実行結果を分離するモードの時の分割元となる地点のパスが格納されたプロパティ名
	 */
	static final String PROPERTY_SEPARATION_PATH = "SEPARATION_PATH";

	/**
	 * XSLT実行結果を分離するモードの時の結果の外部聯接部分の文字列が格納されたプロパティ名
	 */
	static final String PROPERTY_CONCATINATION_PATH = "CONCATINATION_PATH";


	/**
	 * XSLT実行結果を分離するモードの時に指定するフラグメント分割数が格納されたプロパティ名
	 */
	static final String PROPERTY_DIVISION = "DIVISION";

	XSLTMapper(Properties properties) {
		super(properties);
	}

	@Override
	public Map execute(ProcessorContext context) throws Exception {
		Object input = null;
		// Without an input source, the engine receives null input.
		if(hasProperty(PROPERTY_INPUT_SOURCE_NAME)) {
			input = MapperUtil.getInput(context, getProperty(PROPERTY_INPUT_SOURCE_NAME), getProperty(PROPERTY_INPUT_DATA_NAME));
		}

		Map<String, Object> result = new HashMap<String, Object>();

		//本処理
		if(hasProperty(PROPERTY_EXECUTION_INFORMATION)) {
			String xslt = MapperUtil.replaceByVariableValues("xsltMapper", context, getProperty(PROPERTY_EXECUTION_INFORMATION));

			// Unset flags read as false and an unset or non-numeric DIVISION reads as 0, because
			// missing keys come back as empty strings. The large-data choice is made from both the
			// properties and the context.
			XSLTEngine engine = new XSLTEngine(xslt, XmlFrameworkConstraints.isLargeDataSelected(getProperties(), context),
											   getBooleanProperty(PROPERTY_SEPARATION), getProperty(PROPERTY_SEPARATION_PATH),
											   getProperty(PROPERTY_CONCATINATION_PATH), getIntProperty(PROPERTY_DIVISION),
											   getBooleanProperty("IGNORE_INVALID_CHAR"),
					                           context.log(), true);
			Object output = engine.convert(input);
			result.put("main_data", output);
		}

		return result;
	}
}
