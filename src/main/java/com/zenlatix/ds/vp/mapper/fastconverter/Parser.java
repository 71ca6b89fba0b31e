/*
 * Turns textual definitions of the form name(arg1,arg2,...) into objects by reflection. The name
 * is capitalized and given the suffix Loop, Output, Expression or XMLElementLoop to form a class
 * in this package, and that class's constructor receives the split arguments. Parsing is recursive
 * because expression constructors call parseExpression on their own argument strings. The class
 * also holds a flag read once from the system property vp.logic.numeric.default.type.int, helpers
 * for numeric types, and lookups that map a value to its position in a list of allowed strings.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;

/**
 * 入力値の文字列を解析する為のユーティリティです。
 */
public final class Parser {

	/**
	 * Starting type for calculateMaxNumberType when the caller gives none; sub-expression types
	 * can only raise it.
	 */
	private static final int DEFAULT_NUMBER_TYPE = 2;

	private Parser() {
	}

	/*
	 * システムプロパティ(enableNumericLogicDefaultTypeInt)を静的な要件とするため。
	 */
	private static boolean enableNumericLogicDefaultTypeInt = false;
	
	static {
		// Boolean.getBoolean is true only when the property holds the text true, ignoring case, so
		// the flag is fixed once when the class loads.
		setEnableNumericLogicDefaultTypeInt(Boolean.getBoolean("vp.logic.numeric.default.type.int")); //$NON-NLS-1$
	}

	/**
	 * Builds the loop named before the parenthesis, e.g. foo(a,b) becomes class FooLoop in this
	 * package with arguments {a, b}. A failure inside the try, including an unknown name, is
	 * wrapped in IllegalStateException that carries the source text.
	 */
	static Loop parseLoop(Context context, String loop) {
		final String functionName = parseFunctionName(loop);
		final String[] arguments = parseArguments(loop);
		try {
			final String className = Parser.class.getPackage().getName() + "."
					+ StringUtils.capitalize(functionName) + "Loop"; //$NON-NLS-1$

			final Class<?> clazz = Class.forName(className);
			final Constructor<?> constructor = clazz.getConstructor(getConstructorClasses());
			return (Loop) constructor.newInstance(context, arguments);
		} catch (Exception e) {
			throw new IllegalStateException("can't parse loop: information = " + loop, e); //$NON-NLS-1$
		}
	}

	/**
	 * Gives the constructor signature (Context, String[]) that each reflectively built Loop,
	 * Output and Expression class must declare.
	 */
	private static Class<?>[] getConstructorClasses() {
		String[] string = new String[0];
		Class stringClazz = string.getClass();
		return new Class<?>[] { Context.class, stringClazz};
	}

	/**
	 * Parses each argument from startIndex to the end as an output, e.g. 5 arguments with
	 * startIndex 2 give 3 outputs. startIndex must not exceed arguments.length.
	 */
	static IOutput[] parseOutputs(Context context, String[] arguments, int startIndex) {
		IOutput[] outputs = new IOutput[arguments.length - startIndex];
		for (int i = 0, length = outputs.length; i < length; i++) {
			outputs[i] = parseOutput(context, arguments[i + startIndex]);
		}
		return outputs;
	}

	static IOutput parseOutput(Context context, String output) {
		final String functionName = parseFunctionName(output);
		final String[] arguments = parseArguments(output);
		try {
			final String className = Parser.class.getPackage().getName() + "."
					+ StringUtils.capitalize(functionName) + "Output"; //$NON-NLS-1$

			final Class<?> clazz = Class.forName(className);
			final Constructor<?> constructor = clazz.getConstructor(getConstructorClasses());
			return (IOutput) constructor.newInstance(context, arguments);
		} catch (Exception e) {
			throw new IllegalStateException("can't parse output: information = " + output, e); //$NON-NLS-1$
		}
	}

	/**
	 * Uses the same naming scheme with the Expression suffix, e.g. or(a,b) resolves to
	 * OrExpression with arguments {a, b}.
	 */
	public static IExpression parseExpression(Context context, String expression) {
		final String functionName = parseFunctionName(expression);
		final String[] arguments = parseArguments(expression);
		try {
			final String className = Parser.class.getPackage().getName() + "."
					+ StringUtils.capitalize(functionName) + "Expression"; //$NON-NLS-1$

			final Class<?> clazz = Class.forName(className);
			final Constructor<?> constructor = clazz.getConstructor(getConstructorClasses());
			final IExpression instance = (IExpression) constructor.newInstance(context, arguments);
			
			// 文脈に依存する連番式は独自の連番マネージャに登録
			if (instance instanceof IContextualIndexExpression) {
				// Every instance built through this method is registered, including nested ones
				// that other expressions' constructors create.
				context.getContextualIndexExpressionManager().registerContextualIndexExpression(
						(IContextualIndexExpression) instance);
			}
			return instance;
		} catch (InvocationTargetException e) {
			// 受け取り可能な例外はそのまま受け取る
			if (e.getCause() instanceof GlobalCustomLogicException) {
				// Reflection wraps constructor exceptions in InvocationTargetException. A
				// GlobalCustomLogicException cause is unwrapped and rethrown unchanged, and any
				// other cause becomes IllegalStateException.
				throw (GlobalCustomLogicException)e.getCause();
			}
			
			throw cantParseExpressionException(expression, e);
		} catch (Exception e) {
			throw cantParseExpressionException(expression, e);
		}
	}

	private static IllegalStateException cantParseExpressionException(String expression, Exception e) {
		return new IllegalStateException("can't parse expression: information = " + expression, e); //$NON-NLS-1$
	}

	static int calculateMaxNumberType(IExpression... expressions) {
		return calculateMaxNumberType(DEFAULT_NUMBER_TYPE, expressions);
	}

	/**
	 * Returns the largest getType() among the expressions that lies in 0..6, never below baseType,
	 * e.g. baseType 2 with types 0, 6 and 9 gives 6, since 9 is out of range and 0 is lower.
	 */
	static int calculateMaxNumberType(int baseType, IExpression... expressions) {
		int maxType = baseType;

		for (int i = 0, length = expressions.length; i < length; i++) {
			IExpression subExpression = expressions[i];
			
			int type = subExpression.getType();
			
			if (0 <= type && type <= 6 && maxType < type) {
				maxType = type;
			}
			
		}
		return maxType;
	}

	/**
	 * INT型を利用するか否かを判定します。
	 * このメソッドは、システムプロパティ(vp.logic.numeric.default.type.int=true)で指定されていて、
	 * かつ変数や数値以外の入力型を許容しないexpressionに対してtrueを返します。
	 * 
	 * 
	 * @param expressions expression
	 *
	 * @return INT型を利用するか
	 */
	static boolean isUsingIntType(IExpression... expressions) {
		// When the property is off the answer is false whatever the expressions are.
		if (!enableNumericLogicDefaultTypeInt) {
			return false;
		}
		
		for (IExpression expression : expressions) {
			int type = expression.getType();
			// Each expression must report type 0, 1, 2 or 9, and a single other type returns
			// false. With the flag on and no expressions the result is true.
			switch (type) {
			case 0:
			case 1:
			case 2:
			case 9:
				break;
			default:
				return false;
			}
		}
		
		return true;
	}
	
	static boolean isEnableNumericLogicDefaultTypeInt() {
		return enableNumericLogicDefaultTypeInt;
	}

	private static void setEnableNumericLogicDefaultTypeInt(
			boolean enableNumericLogicDefaultTypeInt) {
		Parser.enableNumericLogicDefaultTypeInt = enableNumericLogicDefaultTypeInt;
	}

	/**
	 * XML ElementNodeのためのLoopを解析します。
	 */
	static XMLElementLoop parseXMLElementLoop(Context context, String loop, Element outputSchemaElement, XMLElementOutput parent) {
		// Works like parseLoop but uses the XMLElementLoop suffix and a four-parameter constructor
		// (Context, Element, XMLElementOutput, String[]), which also receives the schema element
		// and the parent output.
		final String functionName = parseFunctionName(loop);
		final String[] arguments = parseArguments(loop);
		try {
			final String className = Parser.class.getPackage().getName() + "."
					+ StringUtils.capitalize(functionName) + "XMLElementLoop"; //$NON-NLS-1$

			final Class<?> clazz = Class.forName(className);
			String[] string = new String[0];
			Class stringClazz = string.getClass();
			final Constructor<?> constructor = clazz.getConstructor(new Class<?>[] { Context.class, Element.class, XMLElementOutput.class, stringClazz });
			return (XMLElementLoop) constructor.newInstance(context, outputSchemaElement, parent, arguments);
		} catch (Exception e) {
			throw new IllegalStateException("can't parse xml element loop: information = " + loop, e); //$NON-NLS-1$
		}
	}

	/**
	 * XMLOutputを解析します。
	 */
	static XMLOutput parseXMLOutput(Context context, Element outputSchemaElement, XMLElementOutput parent) {
		// A first child element with local name loop and an info attribute makes a loop from that
		// attribute's text. Otherwise the element's own local name must be element or collection.
		Element first = DOMUtil.getFirstChildElement(outputSchemaElement);
		
		final XMLOutput output;
		// loopか否か
		if (first != null
				&& "loop".equals(first.getLocalName())
				&& first.hasAttribute("info")) {
			output = parseXMLElementLoop(context, first.getAttribute("info"), outputSchemaElement, parent);
		} else {
			//name = element or collection
			final String name = outputSchemaElement.getLocalName();
			if ("element".equals(name)) {
				output = new SimpleXMLElementOutput(context, outputSchemaElement, parent);
			} else if ("collection".equals(name)) {
				// Unlike the element case, the collection output is built without the parent.
				output = new CollectionXMLOutput(context, outputSchemaElement);
			} else {
				throw new IllegalStateException("can't parse xml output : name = " + name); //$NON-NLS-1$
			}
		}
		return output;
	}

	/**
	 * Returns the text before the first '('. A string without '(' gives indexOf -1, and substring
	 * then throws StringIndexOutOfBoundsException.
	 */
	private static String parseFunctionName(String expression) {
		int endIndex = expression.indexOf('(');
		return expression.substring(0, endIndex);
	}

	/**
	 * Takes the text between the first '(' and the last character, dropping that last character
	 * whatever it is, and splits it at top-level commas.
	 */
	static String[] parseArguments(String expression) {
		int startIndex = expression.indexOf('(') + 1;
		int endIndex = expression.length() - 1;
		String argumentsString = expression.substring(startIndex, endIndex);

		final char[] array = argumentsString.toCharArray();
		List arguments = new ArrayList();
		StringBuffer argument = new StringBuffer();
		
		// count tracks parenthesis depth so that commas inside nested calls stay in their
		// argument, e.g. f(a,g(b,c)) gives {"a", "g(b,c)"}.
		int count = 0;
		for (int i = 0; i < array.length; i++) {
			switch (array[i]) {
			case ',':
				if (count == 0) {
					arguments.add(argument.toString());
					argument = new StringBuffer();
				} else {
					argument.append(array[i]);
				}
				break;
			case '(':
				count++;
				argument.append(array[i]);
				break;
			case ')':
				count--;
				argument.append(array[i]);
				break;
			// At top level a backslash is removed and the next character kept literally, so a\,b
			// stays the single argument a,b. Inside parentheses both characters are kept so the
			// nested parse can unescape them.
			case '\\':
				if (count == 0) {
					argument.append(array[++i]);
				} else {
					/* 入れ子の中ではエスケープ文字ごと2文字追加 */
					argument.append(array[i]).append(array[i+1]);
					i++;
				}
				break;
			default:
				argument.append(array[i]);
				break;
			}
			// 文字列の末端ならば
			if (i == array.length - 1) {
				// The last argument is added only when the loop reaches the final character, so
				// f() yields an empty array and f(a,) yields {"a", ""}.
				arguments.add(argument.toString());
			}
		}

		return (String[]) arguments.toArray(new String[0]);
	}

	/**
	 * 値を解析します。
	 * 
	 * @param value 値
	 * @param list リスト
	 *
	 * @return 解析後の値
	 */
	public static boolean parseBoolean(String value, String[] list) {
		Assert.notNull(value, "value"); //$NON-NLS-1$
		Assert.notNull(list, "list"); //$NON-NLS-1$
		// The list must be non-empty, and only its first entry counts: the result is true exactly
		// when value equals it.
		Assert.greaterThan(0, list.length, "list.length"); //$NON-NLS-1$

		return list[0].equals(value);
	}

	/**
	 * 値を解析します。
	 * 
	 * @param value 値
	 * @param list リスト
	 *
	 * @return 解析後の値
	 */
	public static int parseInt(String value, String[] list) {
		Assert.notNull(value, "value"); //$NON-NLS-1$
		Assert.notNull(list, "list"); //$NON-NLS-1$

		// Returns the index of the first entry equal to value, e.g. "b" in {"a","b","b"} gives 1.
		// No match raises IllegalArgumentException.
		for (int i = 0; i < list.length; i++) {
			if (value.equals(list[i])) {
				return i;
			}
		}
		
		throw new IllegalArgumentException("illegal value"); //$NON-NLS-1$
	}

}
