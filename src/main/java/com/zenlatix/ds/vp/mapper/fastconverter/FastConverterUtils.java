/*
 * Escapes text so it reads literally inside expression arguments, with an XML-safe variant for the
 * XML2XML converter.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 式ベースの FastConverter 用ユーティリティクラスです。
 */
final class FastConverterUtils {
	static String escapeForExpression(String argument) {
		// Backslashes are doubled first so the backslashes added below are not doubled again. For
		// example, a\b becomes a\\b and a(b becomes a\(b.
		argument = argument.replaceAll("\\\\", "\\\\\\\\");

		argument = argument.replaceAll("\\(", "\\\\(");
		argument = argument.replaceAll("\\,", "\\\\,");
		argument = argument.replaceAll("\\)", "\\\\)");

		return argument;
	}

	static String escapeForXML2XMLExpression(String argument) {
		argument = escapeForExpression(argument);

		// Applied after expression escaping, with & first so the entities added afterwards are not
		// re-escaped.
		argument = argument.replaceAll("&", "&amp;");
		argument = argument.replaceAll("<", "&lt;");
		argument = argument.replaceAll(">", "&gt;");
		argument = argument.replaceAll("\"", "&quot;");
		argument = argument.replaceAll("'", "&apos;");

		return argument;
	}

	private FastConverterUtils() {
	}
}
