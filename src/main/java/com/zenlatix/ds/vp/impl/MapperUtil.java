/*
 * Shared helpers for the mappers: fetching an input document from the context and expanding
 * variable placeholders in configuration text. Expansion runs in two passes over the text. The
 * first replaces %-placeholders from environment variables, only when an EnvironmentManager proxy
 * is available, and the second replaces $-placeholders from context variables, so text inserted by
 * the first pass is parsed again by the second.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.var.VariableParser;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.script.variable.Value;
import com.zenlatix.ds.vp.mapper.fastconverter.FastConverterManager;

final class MapperUtil {
	static Object getInput(ProcessorContext context, String inputSourceName, String inputDataName) throws Exception {
		// With no data name the lookup is lenient and yields null for a missing or non-document
		// value; with a data name, a missing value and a missing document both throw.
		if (inputDataName == null || "".equals(inputDataName)) {
			Value value = context.getValue(inputSourceName);
			// 6: document type value
			if (value != null && value.getType() == 6) {
				return value.xmlValue();
			}
			return null;
		}
		Value value = context.getValue(inputSourceName, inputDataName);
		if (value == null) {
			throw new InputDataNotFoundException();
		}
		Object input = value.xmlValue();
		if (input == null) {
			throw new InputDataNotFoundException();
		}
		return input;
	}
	
	static String replaceByVariableValues(final String executorName, final ProcessorContext context, String executionInformation) throws Exception {
		EnvironmentManager manager = context.loadProxy(EnvironmentManager.class);
		if (manager != null) {
			final EnvironmentManager em = manager;
			executionInformation = new Replacer() {
				@Override
				String getVariableValue(ProcessorContext context, String name) throws Exception {
					EnvironmentVariable variable = em.getVariable(name);
					if (variable == null) {
						return null;
					}
					return variable.getValue();
				}
				
			}.replaceByVariableValues('%', executorName, context, executionInformation);
		}
		executionInformation = new Replacer() {
			@Override
			String getVariableValue(ProcessorContext context, String name) throws Exception {
				Value value = context.getValue(name);
				if (value == null) {
					return null;
				}
				return value.stringValue();
			}
		}.replaceByVariableValues('$', executorName, context, executionInformation);
		return executionInformation;
	}
	//================================================================================
	
	private static abstract class Replacer {
		/**
		 * Parses the text for placeholders marked by type and rebuilds it in a buffer, replacing
		 * each placeholder with the subclass's lookup result.
		 */
		String replaceByVariableValues(final char type, final String executorName, final ProcessorContext context, String executionInformation) throws Exception {
			VariableParser parser = new VariableParser(executionInformation, type);
			final StringBuilder builder = new StringBuilder();
			parser.parse(new VariableParser.Handler() {										
				@Override
				public void ln() throws Exception {
					// Each line break reported by the parser is written as the local system's line
					// separator.
					builder.append(LocalSystem.getLineSeparator());
				}
				
				@Override
				public void characters(char[] ch, int start, int length)
						throws Exception {
					builder.append(ch, start, length);
				}

				@Override
				public void variable(String name) throws Exception {
					// Undoes backslash escapes in the name before the lookup, so a\,b becomes a,b.
					name = name.replace("\\\\", "\\");
					name = name.replace("\\(", "(");
					name = name.replace("\\,", ",");
					name = name.replace("\\)", ")");
					String value = getVariableValue(context, name);
					// Outside xsltMapper an unknown variable vanishes from the output, and a known
					// value is escaped by the named converter or inserted raw when no executor is
					// given. In xsltMapper mode values go in unescaped and an unknown placeholder
					// is written back, for example ${x}.
					if (!"xsltMapper".equals(executorName)) {
						if (value != null) {
							if (executorName != null) {
								builder.append(FastConverterManager.get(executorName).escapeVariableValue(value));
							} else {
								builder.append(value);
							}
						}
					} else {
						if (value != null) {
							builder.append(value);
						}
						else {
							builder.append(type + "{" + name + "}");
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
