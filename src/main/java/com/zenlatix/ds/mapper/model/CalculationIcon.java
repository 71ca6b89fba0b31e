/*
 * Builds the expression-language call for each two-input operator icon from its function name, its
 * two input expressions and its stored null option. Each nested class fixes the function name and,
 * through the CalculationIcon constructor, the input and output handler types and a null-option
 * provider that all icons of that class share. The instance methods take the operand expressions
 * from input links 0 and 1, one method per compiler, and all of them end in the static
 * getExpression formatter. The static file-optimizer methods do the same from a stored icon
 * element and its property map, so they need no icon instance.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The two-input operator icons: comparisons, logical operations and arithmetic. Each compiles to
 * "function(left,right[,...],nullOption)" of the mapping expression language; the nested classes
 * name the function and the input and output types. Both inputs must be linked.
 */
public abstract class CalculationIcon extends ExpressionIcon implements NullOptionType {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned in the constructor rather than at its declaration, because its starting value comes
	 * from the provider argument.
	 */
	private final StringField nullOption;

	/**
	 * @param inputHandlerType the type of both inputs
	 * @param outputHandlerType the type of the result
	 * @param provider the null options of the operator
	 */
	CalculationIcon(HandlerType inputHandlerType, HandlerType outputHandlerType, NullOptionType.Provider provider) {
		// The same handler type is given twice, so both operands share one type; the two-element
		// array yields input indexes 0 and 1, which every method below reads.
		super(new HandlerType[] { inputHandlerType, inputHandlerType }, outputHandlerType);
		// Starts as the name of the provider's default constant, so a new icon always writes a
		// third argument until setNullOption stores null or an empty string.
		this.nullOption = addField(new StringField(FIELD_NULL_OPTION, provider.getDefault().name()));
	}

	/**
	 * @return the function name of the operator in the expression language
	 */
	abstract String getFunctionName();

	/**
	 * @return the null option, the name of a {@link NullOptionType.Enum} constant
	 */
	public String getNullOption() {
		// setNullOption stores any string as given, and getExpression copies it verbatim into the
		// call.
		return nullOption.getValue();
	}

	public void setNullOption(String nullOption) {
		this.nullOption.setValue(nullOption);
	}

	/**
	 * @return "name(left,right)" or, with a null option, "name(left,right,nullOption)"
	 */
	public static String getExpression(String functionName, String left, String right, String nullOption) {
		// The buffer starts with the function name, so the parenthesis follows it directly with no
		// space.
		StringBuffer r = new StringBuffer(functionName);
		r.append('(').append(left).append(',').append(right);
		// A null or empty option drops the argument: ("little", "a", "b", "") gives little(a,b),
		// while ("little", "a", "b", "CONVERT") gives little(a,b,CONVERT).
		if (nullOption != null && !"".equals(nullOption)) { //$NON-NLS-1$
			r.append(',').append(nullOption);
		}
		return r.append(')').toString();
	}

	/**
	 * @return the expression of this operator over the two input expressions
	 */
	String getExpressionInstance(String left, String right) {
		// Link 0 is always written first, so for minus, divide, modulo and the comparisons the
		// operand order follows the link index, e.g. minus(x,y) for x on link 0.
		return getExpression(getFunctionName(), left, right, getNullOption());
	}

	/**
	 * @return whether both inputs give an expression
	 */
	public boolean canGetExpression() {
		// The getExpressionFor methods below read links 0 and 1 without checking them, so this
		// single test covers both operands.
		return canGetExpressionByInputLink(0) && canGetExpressionByInputLink(1);
	}

	/**
	 * Every compiler variant builds its two operand strings the same way; e.g. an AndIcon fed by
	 * two BooleanConstantIcons yields and(booleanConstant(true),booleanConstant(false),N), where N
	 * is the stored null option.
	 */
	public String getExpressionForTable2TableOptimizer() {
		return getExpressionInstance(getExpressionForTable2TableOptimizerByInputLink(0),
				getExpressionForTable2TableOptimizerByInputLink(1));
	}

	/**
	 * The current input element and output element are passed unchanged to both operands, so their
	 * paths resolve against the same context.
	 */
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return getExpressionInstance(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0),
				getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1));
	}

	public String getExpressionForVariablesOptimizer() {
		return getExpressionInstance(getExpressionForVariablesOptimizerByInputLink(0),
				getExpressionForVariablesOptimizerByInputLink(1));
	}

	/**
	 * Both operands are built relative to the same current input element.
	 */
	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpressionInstance(getExpressionForMergeByInputLink(current, 0),
				getExpressionForMergeByInputLink(current, 1));
	}

	/**
	 * The stored-mapping compiler asks this of every operator class: both inputs must be linked.
	 */
	public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
			Map<String, String> properties) {
		// Static, so a call through a comparison or logical class resolves here; those classes
		// declare no version of their own.
		return context.canGetExpressionByInputLink(iconElement, 0) && context.canGetExpressionByInputLink(iconElement, 1);
	}

	/**
	 * @return the expression of the operator named functionName from a stored icon element
	 */
	static String getExpressionForFileOptimizer(String functionName, MapperCompilerContext context,
			Element iconElement, Map<String, String> properties) {
		// The null option comes from the property map, not a field, so a stored icon without that
		// entry compiles to the two-operand form, e.g. or(a,b).
		return getExpression(functionName, context.getExpressionForFileOptimizerByInputLink(iconElement, 0),
				context.getExpressionForFileOptimizerByInputLink(iconElement, 1), properties.get(FIELD_NULL_OPTION));
	}

	/** Equality of two strings. */
	public static final class StringEqualIcon extends CalculationIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "stringEqual"; //$NON-NLS-1$
		/**
		 * Static, so every StringEqualIcon holds the same provider instance; the flag is true here
		 * and false in StringNotEqualIcon, which is the only difference between their providers.
		 */
		private static final NullOptionType.Provider provider = new StringEqualNullOptionProvider(true);

		public StringEqualIcon() {
			super(HandlerType.STRING, HandlerType.BOOLEAN, provider);
		}

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			// This two-argument-list method is an overload, not an override: the parent's helper
			// takes the function name as an extra first parameter.
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** Inequality of two strings. */
	public static final class StringNotEqualIcon extends CalculationIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "stringNotEqual"; //$NON-NLS-1$
		/**
		 * The same provider class as StringEqualIcon, built with false.
		 */
		private static final NullOptionType.Provider provider = new StringEqualNullOptionProvider(false);

		public StringNotEqualIcon() {
			super(HandlerType.STRING, HandlerType.BOOLEAN, provider);
		}

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** Equality of two numbers. */
	public static final class NumberEqualIcon extends CalculationIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "numberEqual"; //$NON-NLS-1$
		/**
		 * The number equality pair repeats the string pattern with NumberEqualNullOptionProvider:
		 * true here, false in NumberNotEqualIcon.
		 */
		private static final NullOptionType.Provider provider = new NumberEqualNullOptionProvider(true);

		public NumberEqualIcon() {
			super(HandlerType.NUMBER, HandlerType.BOOLEAN, provider);
		}

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** Inequality of two numbers. */
	public static final class NumberNotEqualIcon extends CalculationIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "numberNotEqual"; //$NON-NLS-1$
		private static final NullOptionType.Provider provider = new NumberEqualNullOptionProvider(false);

		public NumberNotEqualIcon() {
			super(HandlerType.NUMBER, HandlerType.BOOLEAN, provider);
		}

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** The base of the number comparisons (&lt;, &lt;=, &gt;, &gt;=). */
	abstract static class NumberCompareIcon extends CalculationIcon {
		private static final long serialVersionUID = 1L;
		/**
		 * One provider for the four comparison classes, since they inherit both the constructor
		 * and getNullOptionProvider from here.
		 */
		private static final NullOptionType.Provider provider = new NumberCompareNullOptionProvider();

		NumberCompareIcon() {
			// Every comparison takes two numbers and returns a boolean; the subclasses add only a
			// function name.
			super(HandlerType.NUMBER, HandlerType.BOOLEAN, provider);
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}
	}

	/** left &lt; right. */
	public static final class LittleIcon extends NumberCompareIcon {
		private static final long serialVersionUID = 1L;
		/**
		 * LittleIcon declares no constructor, so the implicit one runs NumberCompareIcon(), which
		 * fixes the types and provider.
		 */
		static final String FUNCTION_NAME = "little"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left &lt;= right. */
	public static final class LittleEqualIcon extends NumberCompareIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "littleEqual"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left &gt; right. */
	public static final class GreaterIcon extends NumberCompareIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "greater"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left &gt;= right. */
	public static final class GreaterEqualIcon extends NumberCompareIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "greaterEqual"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** The base of the logical operations. */
	abstract static class LogicalOperationIcon extends CalculationIcon {
		private static final long serialVersionUID = 1L;
		/**
		 * Shared by AndIcon and OrIcon; both inputs and the result are boolean.
		 */
		private static final NullOptionType.Provider provider = new LogicalOperationNullOptionProvider();

		LogicalOperationIcon() {
			// AndIcon and OrIcon reach this constructor through their implicit ones.
			super(HandlerType.BOOLEAN, HandlerType.BOOLEAN, provider);
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}
	}

	/** left and right. */
	public static final class AndIcon extends LogicalOperationIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "and"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left or right. */
	public static final class OrIcon extends LogicalOperationIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "or"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left + right. */
	public static final class PlusIcon extends ArithmeticIcon {
		/**
		 * The arithmetic classes extend ArithmeticIcon rather than CalculationIcon directly, so
		 * their handler types and null options come from there.
		 */
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "plus"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			// Unlike the comparison and logical classes, the arithmetic classes call
			// getArithmeticExpressionForFileOptimizer rather than the shared
			// getExpressionForFileOptimizer helper.
			return getArithmeticExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left - right. */
	public static final class MinusIcon extends ArithmeticIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "minus"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getArithmeticExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left * right. */
	public static final class MultiplyIcon extends ArithmeticIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "multiply"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return getArithmeticExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left / right. */
	public static final class DivideIcon extends ArithmeticIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "divide"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			// Divide follows the same path as the other arithmetic classes; only the function name
			// differs.
			return getArithmeticExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}

	/** left modulo right. */
	public static final class ModuloIcon extends ArithmeticIcon {
		private static final long serialVersionUID = 1L;
		static final String FUNCTION_NAME = "modulo"; //$NON-NLS-1$

		String getFunctionName() {
			return FUNCTION_NAME;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			// Modulo follows the same path; only the function name differs.
			return getArithmeticExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}
	}
}
