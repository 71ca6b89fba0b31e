package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.var.VariableParser;
import com.zenlatix.tcgen.TMethod;

/**
 * Writes the parts of a text with %{name} server environment references into a generated method:
 * each part is appended to the local <code>StringBuilder sb</code>, literal text as a string
 * literal and each reference as <code>context.getServerEnv(name)</code>. The caller declares sb
 * before the parse and writes the return statement after it.
 */
class EnvParserHandler implements VariableParser.Handler {

	private final TMethod method;

	/**
	 * @param runtime the class the method belongs to
	 * @param method the method written to
	 * @param scriptVariableExpansionDisabled true when the text was not parsed for ${...} script
	 *            variables first; the environment references are expanded either way
	 */
	EnvParserHandler(RuntimeScriptClass runtime, TMethod method, boolean scriptVariableExpansionDisabled) {
		this.method = method;
	}

	public void characters(char[] chars, int offset, int length) throws Exception {
		// Each text run becomes its own append call. The text goes through string(), so it is
		// emitted as a literal, not as code.
		method.body().code("sb.append(").string(new String(chars, offset, length)).code(")").end();
	}

	public void ln() throws Exception {
		method.body().code("sb.append(LINE_SEPARATOR)").end();
	}

	public void variable(String name) throws Exception {
		// The reference is resolved through context when the generated method runs, not when the
		// script is compiled.
		method.body().code("sb.append(context.getServerEnv(").string(name).code("))").end();
	}

	/**
	 * Writes nothing: the same method may be given several parts in turn.
	 */
	public void end() {
	}
}
