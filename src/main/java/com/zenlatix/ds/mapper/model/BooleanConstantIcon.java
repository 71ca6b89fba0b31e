/*
 * Holds one boolean in a field and writes it as an expression for each compiler: every optimizer
 * path gets booleanConstant(true) or booleanConstant(false), while the XSLT path gets true() or
 * false(). The stored-mapping path reads the value from the icon's property map, not the field, so
 * it needs no icon instance.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A boolean constant: no inputs, one boolean output, false unless set.
 */
public final class BooleanConstantIcon extends ExpressionIcon {

	private static final long serialVersionUID = 1L;

	/** The field holding the value. */
	public static final String FIELD_VALUE = "value"; //$NON-NLS-1$

	private final BooleanField value = addField(new BooleanField(FIELD_VALUE, false));

	public BooleanConstantIcon() {
		// An empty handler array gives the icon no input links; its single output is boolean.
		super(new HandlerType[0], HandlerType.BOOLEAN);
	}

	public Boolean getValue() {
		return Boolean.valueOf(value.getValue());
	}

	public void setValue(boolean value) {
		this.value.setValue(value);
	}

	private static String getExpression(boolean value) {
		return "booleanConstant(" + value + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getExpressionForTable2TableOptimizer() {
		return getExpression(value.getValue());
	}

	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return getExpression(value.getValue());
	}

	public String getExpressionForVariablesOptimizer() {
		return getExpression(value.getValue());
	}

	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpression(value.getValue());
	}

	/**
	 * In XSLT the value is true() or false().
	 */
	String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element)
			throws MappingException {
		return value.getValue() ? "true()" : "false()"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
			Map<String, String> properties) {
		// A missing property gives null, which parseBoolean reads as false, matching the field
		// default; "TRUE" gives booleanConstant(true), since parsing ignores case.
		return getExpression(Boolean.parseBoolean(properties.get(FIELD_VALUE)));
	}
}
