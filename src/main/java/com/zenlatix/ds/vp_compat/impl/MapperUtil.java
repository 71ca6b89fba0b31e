/*
 * Shared helpers for the mappers: getInput fetches an XML input value from the context, and
 * replaceByVariableValues expands variable references in execution information text. Expansion
 * runs in two passes. The first pass resolves %-marked environment variables when an
 * EnvironmentManager proxy is available, and the second resolves $-marked processor variables,
 * with a Replacer subclass supplying each lookup. The executor name decides how a found value is
 * written: raw for "xsltMapper" or null, otherwise escaped by the named Fast Converter.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.var.VariableParser;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.script.variable.Value;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.FastConverterManager;

final class MapperUtil {
	/**
	 * Without a document name, a missing or non-XML value yields null. With a document name, a
	 * missing value or a null XML value throws InputDataNotFoundException.
	 */
	static Object getInput(ProcessorContext context,  String inputSourceName, String inputDataName) throws Exception {
		if(inputDataName == null || "".equals(inputDataName)) {
			Value value = context.getValue(inputSourceName);
			// 型が6(XML)の値のみを入力として扱う
			if(value != null && value.getType() == 6) {
				return value.xmlValue();
			}
			return null;
		}

		Value value = context.getValue(inputSourceName, inputDataName);
		if(value == null) {
			throw new InputDataNotFoundException();
		}

		Object input = value.xmlValue();
		if(input == null) {
			throw new InputDataNotFoundException();
		}

		return input;
	}

	static String replaceByVariableValues(String executorName, ProcessorContext context, String executionInformation) throws Exception {
		//環境変数を解決する
		EnvironmentManager manager = context.loadProxy(EnvironmentManager.class);
		// When no EnvironmentManager is available, % references stay in the text unchanged.
		if(manager != null) {
			executionInformation = new Replacer(){
				@Override
				String getVariableValue(ProcessorContext context, String name) throws Exception {
					EnvironmentVariable variable = manager.getVariable(name);
					if(variable == null) {
						return null;
					}
					return variable.getValue();
				}
			}.replaceByVariableValues('%', executorName, context, executionInformation);
		}

		//PPV変数を解決する
		executionInformation = new Replacer() {
			@Override
			String getVariableValue(ProcessorContext context, String name) throws Exception {
				Value value = context.getValue(name);
				if(value == null) {
					return null;
				}
				return value.stringValue();
			}
		}.replaceByVariableValues('$', executorName, context, executionInformation);

		return executionInformation;
	}

	private static abstract class Replacer {
		String replaceByVariableValues(final char type, final String executorName, final ProcessorContext context, String executionInformation) throws Exception {
			VariableParser parser = new VariableParser(executionInformation, type);

			final StringBuilder builder = new StringBuilder();
			parser.parse(new VariableParser.Handler() {
				@Override
				public void ln() throws Exception {
					builder.append(LocalSystem.getLineSeparator());
				}

				@Override
				public void characters(char[] chars, int offset, int length) throws Exception {
					builder.append(chars, offset, length);
				}

				@Override
				public void variable(String name) throws Exception {
					// Unescapes backslash, parentheses and comma in the name before lookup, so
					// "a\,b" is looked up as "a,b".
					name = name.replace("\\\\", "\\");
					name = name.replace("\\(", "(");
					name = name.replace("\\,", ",");
					name = name.replace("\\)", ")");

					String value = getVariableValue(context, name);
					// For XSLT, an unresolved reference is written back as the type character plus
					// {name}, for example ${x}. For other executors, an unresolved reference is
					// dropped from the output.
					if("xsltMapper".equals(executorName)) {
						if(value != null) {
							builder.append(value);
						} else {
							// XSLT RTFには、${変数名}という形で出力する
							builder.append(type + "{" + name + "}");
						}
						return;
					}
					if(value != null) {
						// A null executor name, as MergeMapper passes, writes the value unescaped.
						if(executorName != null) {
							builder.append(FastConverterManager.get(executorName).escapeVariableValue(value));
						} else {
							builder.append(value);
						}
					}
				}

				@Override
				public void end() {
				}
			});
			return builder.toString();
		}

		abstract String getVariableValue(ProcessorContext context, String name) throws Exception;
	}


	private MapperUtil() {}
}
