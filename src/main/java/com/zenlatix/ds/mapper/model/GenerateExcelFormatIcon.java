package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Icon with no input that gives the text form of an Excel cell format (font, borders, fill,
 * alignment, comment) for the Excel adapter: settings "name=value" separated by ';', a backslash
 * before a ';', '=' or '\' of a value, unset settings left out (the form the Excel adapter's
 * FormatConvertor reads). Its expression is generateExcelFormat(text).
 */
public final class GenerateExcelFormatIcon extends ExpressionIcon {

	/** The field names, in the order of the text form; each field holds the value as text ("" = unset). */
	static final String[] FIELD_NAMES = { "fontName", "fontStyle", "fontSize", "underline", "struckOut", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"scriptStyle", "fontColor", "borderLeft", "borderRight", "borderTop", "borderBottom", "cellColor", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"alignment", "indent", "verticalAlignment", "cellComment" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** The field holding the cell comment; it is named "comment" in the text form. */
	public static final String FIELD_CELL_COMMENT = "cellComment"; //$NON-NLS-1$

	private static final String FUNCTION_NAME = "generateExcelFormat"; //$NON-NLS-1$

	public GenerateExcelFormatIcon() {
		// No inputs; the output is a string.
		super(new HandlerType[0], HandlerType.STRING);
		for (String name : FIELD_NAMES) {
			addField(new StringField(name, "")); //$NON-NLS-1$
		}
	}

	/**
	 * @return the text form of the format set in the fields
	 */
	public String getFormatText() {
		StringBuilder sb = new StringBuilder();
		// Settings always follow FIELD_NAMES order: fontName "Arial" and fontSize "10" give
		// "fontName=Arial;fontSize=10".
		for (String name : FIELD_NAMES) {
			append(sb, name, getField(name).getValueAsString());
		}
		return sb.toString();
	}

	/**
	 * A name missing from the map gives null, which counts as unset.
	 */
	private static String toFormatText(Map<String, String> properties) {
		StringBuilder sb = new StringBuilder();
		for (String name : FIELD_NAMES) {
			append(sb, name, properties.get(name));
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String fieldName, String value) {
		// A null or empty value means unset; the setting and its ';' are left out entirely.
		if (value == null || value.length() == 0) {
			return;
		}
		// The ';' goes only between written settings, so the text never starts or ends with one.
		if (sb.length() > 0) {
			sb.append(';');
		}
		sb.append(FIELD_CELL_COMMENT.equals(fieldName) ? "comment" : fieldName).append('='); //$NON-NLS-1$
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A backslash in the value is escaped too, so a reader can tell an escaped ';' or '='
			// from a literal backslash: "a;b\c" becomes "a\;b\\c".
			if (c == ';' || c == '=' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
	}

	@Override
	public boolean canGetExpression() {
		return true;
	}

	public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
			Map<String, String> properties) {
		// The text form is built and escaped first; the expression escaping then applies to that
		// finished text.
		return getExpression(escapeForExpression(toFormatText(properties)));
	}

	@Override
	public String getExpressionForTable2TableOptimizer() {
		return getExpression(escapeForExpression(getFormatText()));
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return getExpression(escapeForXML2XMLExpression(getFormatText()));
	}

	@Override
	public String getExpressionForVariablesOptimizer() {
		return getExpression(escapeForExpression(getFormatText()));
	}

	@Override
	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpression(escapeForExpression(getFormatText()));
	}

	private static String getExpression(String escapedFormatText) {
		return FUNCTION_NAME + "(" + escapedFormatText + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
