/*
 * Builds the text of function calls for a data mapper's function icons, in several output forms:
 * an XSLT call under the zenlatix namespace, and plain call strings for the table-to-table,
 * XML-to-XML, variables, merge and file optimizers. Each icon passes its input and output handler
 * types to the ExpressionIcon constructor and keeps its settings in fields registered with
 * addField. Instance methods fetch each input link's expression through inherited helpers and
 * splice it into the call. The static getExpressionForFileOptimizer methods build the same text
 * from a MapperCompilerContext, the icon's DOM element and a map of stored properties, so their
 * keys must match the FIELD_ constants.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;
import com.zenlatix.ds.mapper.model.compiler.file.VariableMapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.XML2XMLMapperCompiler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Element;

/**
 * Base of the function icons below. Subclasses override toFunctionCall for the XSLT form and the
 * getExpressionFor... methods for the optimizer forms. Most of them route every form through one
 * private static builder, so the instance path and the file-optimizer path produce the same call
 * text for the same settings.
 */
public abstract class ExtendedFunctionIcon extends ExpressionIcon {

	/**
	 * Package-private, so only classes in this package can add icon types. Subclasses pass one
	 * handler type per input, in input order; index 0 of the array matches input link 0 in every
	 * builder below.
	 */
	ExtendedFunctionIcon(HandlerType[] inputHandlerTypes, HandlerType outputHandlerType) {
		super(inputHandlerTypes, outputHandlerType);
	}

	/**
	 * Final, so every XSLT call goes through the namespace registration below and subclasses
	 * supply only the call body. For a GetYearIcon the result is zenlatix:get-year(<input>), where
	 * <input> is the XSLT expression of input link 0.
	 */
	@Override
	final String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
		// The "zenlatix" prefix must be registered before the call text is used, because every
		// XSLT expression from toFunctionCall is emitted with that prefix.
		generator.registerNamespaceDeclaration("zenlatix", "xalan://com.zenlatix.ds.vp.mapper.fastconverter.DataSpider");
		return "zenlatix:" + toFunctionCall(current, generator, element);
	}

	/**
	 * Returns empty text. A subclass that does not override it therefore produces only the bare
	 * prefix zenlatix: from getExpression.
	 */
	String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
		return "";
	}

	/**
	 * Base for calls with no inputs. canGetExpression is always true, and every optimizer form is
	 * the converted function name followed by (). All arguments of the optimizer methods are
	 * ignored, because nothing in the call depends on the current element.
	 */
	public abstract static class ZeroInputCoreFunctionIcon extends ExtendedFunctionIcon {

		/**
		 * Hyphenated name as the subclass gives it, such as null-constant. It is passed through
		 * NameUtils.toJavaName only when an optimizer expression is built.
		 */
		private String functionName;

		ZeroInputCoreFunctionIcon(String functionName, HandlerType outputHandlerType) {
			super(new HandlerType[0], outputHandlerType);
			// Checks the name before it is stored, so a subclass cannot be built without one.
			// Every expression in this class is derived from this value.
			Assert.notNull("functionName", functionName);
			this.functionName = functionName;
		}

		/**
		 * With no input links nothing can be missing, so the file optimizer may always compile
		 * these icons; the context, element and properties are ignored. Subclasses inherit this
		 * static method unchanged.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return true;
		}

		/**
		 * Final so that subclasses cannot add input-dependent conditions. There is no link whose
		 * availability could change the answer.
		 */
		@Override
		public final boolean canGetExpression() {
			return true;
		}

		/**
		 * The table-to-table, XML-to-XML, variables and merge forms all return the same text,
		 * because a zero-input call has no input expression that differs per mode.
		 */
		@Override
		public final String getExpressionForTable2TableOptimizer() {
			return getExpression();
		}

		@Override
		public final String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression();
		}

		@Override
		public final String getExpressionForVariablesOptimizer() {
			return getExpression();
		}

		@Override
		public final String getExpressionForMerge(ElementInputIcon current) {
			return getExpression();
		}

		/**
		 * Instance shortcut that feeds the stored functionName to the static builder. Instance and
		 * static paths therefore cannot drift apart.
		 */
		private String getExpression() {
			return getExpression(functionName);
		}

		/**
		 * Static so that subclasses' file-optimizer methods can call it with their FUNCTION_NAME
		 * constant and no instance. For a NowIcon it returns NameUtils.toJavaName of now, followed
		 * by ().
		 */
		static String getExpression(String functionName) {
			return NameUtils.toJavaName(functionName) + "()";
		}

	}

	/**
	 * Zero-input icon whose output handler type is NULL. It declares no fields, and all optimizer
	 * forms come from ZeroInputCoreFunctionIcon.
	 */
	public static final class NullConstantIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "null-constant";

		public NullConstantIcon() {
			super(FUNCTION_NAME, HandlerType.NULL);
		}

		/**
		 * Static file-optimizer form. It needs neither context nor properties and matches the
		 * instance text, because both go through ZeroInputCoreFunctionIcon.getExpression(String).
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * One-input string-to-string icon. All instance forms and the XSLT call come from
	 * OneInputCoreFunctionIcon, so this class only fixes the name and adds the static
	 * file-optimizer form.
	 */
	public static final class ReplaceBlankWithNullIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "replace-blank-with-null";

		public ReplaceBlankWithNullIcon() {
			super(FUNCTION_NAME, HandlerType.STRING, HandlerType.STRING);
		}

		/**
		 * Compiles input link 0 from the stored element and wraps it in the converted name. With
		 * input expression x the text is NameUtils.toJavaName(replace-blank-with-null) followed by
		 * (x).
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}
	
	/**
	 * Number-typed icon with three settings: the alternative value and two flags choosing whether
	 * null and blank inputs are replaced. All three are passed to the emitted call as arguments,
	 * in the order value, alternative, nullReplaced, blankReplaced.
	 */
	public static final class ReplaceNullBlankWithNumberIcon extends ExtendedFunctionIcon {

		/**
		 * Property keys. The file optimizer reads the stored settings under these names, so each
		 * must stay equal to the name given to the matching field in the constructor.
		 */
		public static final String FIELD_ALT_VALUE = "altValue";
		public static final String FIELD_NULL_REPLACED = "nullReplaced";
		public static final String FIELD_BLANK_REPLACED = "blankReplaced";

		/**
		 * Alternative value kept as entered text. Each output form escapes it only when the call
		 * is built, with the escaping that suits that form.
		 */
		private final StringField altValueField;
		private final BooleanField nullReplacedField;
		/**
		 * Both flags start as true, so a new icon passes true,true to the call until a setter
		 * changes them.
		 */
		private final BooleanField blankRepalcedField;

		public ReplaceNullBlankWithNumberIcon() {
			super(new HandlerType[] { HandlerType.NUMBER }, HandlerType.NUMBER);
			// Fields are registered in the constructor so that the inherited field list holds them
			// before any expression method reads them.
			altValueField = addField(new StringField(FIELD_ALT_VALUE));
			nullReplacedField = addField(new BooleanField(FIELD_NULL_REPLACED, true));
			blankRepalcedField = addField(new BooleanField(FIELD_BLANK_REPLACED, true));
		}

		public void setAltValue(String newValue) {
			// Writes through the field, which every expression form reads back through getAltValue
			// when it builds the call.
			altValueField.setValue(newValue);
		}

		public String getAltValue() {
			return altValueField.getValue();
		}

		public boolean isNullReplaced() {
			return nullReplacedField.getValue();
		}

		public void setBlankReplaced(boolean newValue) {
			blankRepalcedField.setValue(newValue);
		}

		public boolean isBlankReplaced() {
			return blankRepalcedField.getValue();
		}

		public void setNullReplaced(boolean newValue) {
			nullReplacedField.setValue(newValue);
		}

		/**
		 * Only input link 0 decides compilability. The alternative value is a setting and never
		 * blocks compilation, even when empty.
		 */
		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Rebuilds the call from stored properties. Boolean.parseBoolean turns a missing or
		 * non-true flag into false, so a stored definition without nullReplaced compiles with
		 * false, although a new icon's field starts as true.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_ALT_VALUE)),
					Boolean.parseBoolean(properties.get(FIELD_NULL_REPLACED)), Boolean.parseBoolean(properties.get(FIELD_BLANK_REPLACED)));
		}

		/**
		 * Single builder for every non-XSLT form and, through the two-argument overload, for XSLT
		 * too. With input v, escaped alternative E and both flags on it returns
		 * replaceNullBlankWithNumber(v,E,true,true).
		 */
		private static String getExpression(String value, String altValue, boolean nullReplaced, boolean blankReplaced) {
			return "replaceNullBlankWithNumber(" + value + "," + altValue + "," + Boolean.toString(nullReplaced) + "," + Boolean.toString(blankReplaced) + ")";
		}

		/**
		 * Takes both flags from the icon's current fields, so callers differ only in how they
		 * obtain the input expression and escape the alternative.
		 */
		private String getExpression(String value, String altValue) {
			return getExpression(value, altValue, isNullReplaced(), isBlankReplaced());
		}

		/**
		 * XSLT form. Utilities.toXPathStringConstantExpression turns the alternative into an XPath
		 * string constant, and the flags are written as plain true or false. getExpression later
		 * prefixes the text with zenlatix:.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return getExpression(getExpressionByInputLink(generator, current, element, 0), Utilities.toXPathStringConstantExpression(getAltValue(), generator));
		}

		/**
		 * Table-to-table, variables and merge forms escape the alternative with
		 * escapeForExpression. Only the XML-to-XML form uses escapeForXML2XMLExpression.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0), escapeForExpression(getAltValue()));
		}

		/**
		 * The input expression is resolved relative to the current input element and the output
		 * element being built. The alternative uses the XML-to-XML escaping.
		 */
		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getAltValue()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0), escapeForExpression(getAltValue()));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0), escapeForExpression(getAltValue()));
		}

	}

	/**
	 * Same structure as ReplaceNullBlankWithNumberIcon, but for string input and output, and it
	 * emits replaceNullBlankWithString. Keys, flags and argument order are identical, so the two
	 * classes can be changed side by side.
	 */
	public static final class ReplaceNullBlankWithStringIcon extends ExtendedFunctionIcon {

		public static final String FIELD_ALT_VALUE = "altValue";
		public static final String FIELD_NULL_REPLACED = "nullReplaced";
		public static final String FIELD_BLANK_REPLACED = "blankReplaced";

		private final StringField altValueField;
		private final BooleanField nullReplacedField;
		private final BooleanField blankRepalcedField;

		public ReplaceNullBlankWithStringIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			altValueField = addField(new StringField(FIELD_ALT_VALUE));
			nullReplacedField = addField(new BooleanField(FIELD_NULL_REPLACED, true));
			// Unlike the number icon, blankReplaced starts as false here. A new icon therefore
			// emits true,false as the last two arguments.
			blankRepalcedField = addField(new BooleanField(FIELD_BLANK_REPLACED, false));
		}

		public void setAltValue(String newValue) {
			// Writes the alternative that getAltValue returns to every output form below.
			altValueField.setValue(newValue);
		}

		public String getAltValue() {
			return altValueField.getValue();
		}

		public boolean isNullReplaced() {
			return nullReplacedField.getValue();
		}

		public void setBlankReplaced(boolean newValue) {
			blankRepalcedField.setValue(newValue);
		}

		public boolean isBlankReplaced() {
			return blankRepalcedField.getValue();
		}

		public void setNullReplaced(boolean newValue) {
			nullReplacedField.setValue(newValue);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Missing flags parse as false here too. A stored definition must carry nullReplaced for
		 * the null case to stay on.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_ALT_VALUE)),
					Boolean.parseBoolean(properties.get(FIELD_NULL_REPLACED)), Boolean.parseBoolean(properties.get(FIELD_BLANK_REPLACED)));
		}

		/**
		 * With input s, escaped alternative E and default flags it returns
		 * replaceNullBlankWithString(s,E,true,false).
		 */
		private static String getExpression(String value, String altValue, boolean nullReplaced, boolean blankReplaced) {
			return "replaceNullBlankWithString(" + value + "," + altValue + "," + Boolean.toString(nullReplaced) + "," + Boolean.toString(blankReplaced) + ")";
		}

		private String getExpression(String value, String altValue) {
			return getExpression(value, altValue, isNullReplaced(), isBlankReplaced());
		}

		/**
		 * XSLT form. The alternative becomes an XPath string constant and the two flags follow as
		 * bare booleans, all inside the zenlatix-prefixed call.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return getExpression(getExpressionByInputLink(generator, current, element, 0), Utilities.toXPathStringConstantExpression(getAltValue(), generator));
		}

		/**
		 * Table-to-table, variables and merge forms share escapeForExpression. The XML-to-XML form
		 * below switches to escapeForXML2XMLExpression.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0), escapeForExpression(getAltValue()));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getAltValue()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0), escapeForExpression(getAltValue()));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0), escapeForExpression(getAltValue()));
		}

	}

	/**
	 * Evaluates an XPath setting against an element-valued input. Only the XML-to-XML, variables
	 * and file-optimizer forms build a call; table-to-table and merge always throw
	 * IllegalStateException.
	 */
	public static final class DocumentIcon extends ExtendedFunctionIcon {

		public static final String FIELD_X_PATH = "xPath";
		public static final String FIELD_CONVERT_ALL = "convertAll";

		/**
		 * XPath text as entered. escapeForExpression escapes it in every form that emits it,
		 * including the XML-to-XML one.
		 */
		private StringField xPath;
		private BooleanField convertAll;

		public DocumentIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			xPath = addField(new StringField(FIELD_X_PATH));
			convertAll = addField(new BooleanField(FIELD_CONVERT_ALL));
		}

		/**
		 * Refuses any source that is not an ElementInputIcon, with the ElementOnly message, before
		 * the inherited link checks run. The casts of the input-link source in the XML-to-XML and
		 * variables forms rely on this restriction.
		 */
		@Override
		public Status canSetInputLink(IMapperIcon fromIcon, int toIndex) {
			if (!(fromIcon instanceof ElementInputIcon)) {
				return new Status(Status.ERROR, Messages.getString("ExtendedFunctionIcon.DocumentIcon.InputLink.ElementOnly"));
			}
			return super.canSetInputLink(fromIcon, toIndex);
		}

		/**
		 * The file optimizer needs only input link 0 to be compilable; the XPath setting is not
		 * checked.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(element, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		public void setXPath(String newValue) {
			xPath.setValue(newValue);
		}

		public String getXPath() {
			return xPath.getValue();
		}

		/**
		 * Chooses the layout by compiler type. XML-to-XML leaves the adapter and document-property
		 * slots empty, while variables fills them from the context. With adapter A, property P,
		 * escaped XPath X and path /r/e the results are document(,,X,,,/r/e) and
		 * document(A,P,X,,,/r/e).
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			// Path of the element linked to input 0. It is the last argument in both layouts,
			// after three comma-separated empty slots.
			String path = context.getPathForFileOptimizerByInputLink(element, 0);
			if (context.getCompiler() instanceof XML2XMLMapperCompiler) {
				return "document(,," + escapeForExpression(properties.get(FIELD_X_PATH)) + ",,," + path + ")";
			} else if (context.getCompiler() instanceof VariableMapperCompiler) {
				return "document(" + context.getAdapterNameByInputLink(element, 0) + "," + context.getDocumentPropertyNameByInputLink(element, 0) + ","
						+ escapeForExpression(properties.get(FIELD_X_PATH)) + ",,," + path + ")";
			}
			// Any other compiler type reaches this line, and the message names the compiler's
			// class so that the failing mapping can be identified.
			throw new IllegalStateException("xPath logic is not supported by " + context.getCompiler().getClass().getName());
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			// There is no table-to-table layout for this icon. Callers must not request one even
			// when canGetExpression returns true.
			throw new IllegalStateException("xPath logic is not supported by table2table mapper");
		}

		/**
		 * toExpression builds the path of the source element relative to current, so the path
		 * depends on which input element is being processed. The adapter and property slots stay
		 * empty, as in the static XML-to-XML layout.
		 */
		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			ElementInputIcon elementInputIcon = (ElementInputIcon) getInputLinks()[0].getSource();
			String path = elementInputIcon.toExpression(current);
			return "document(,," + escapeForExpression(getXPath()) + ",,," + path + ")";
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			// The source element's DataIcon supplies the adapter and document property names, the
			// same values the static form reads from the context.
			IMapperIcon source = getInputLinks()[0].getSource();
			ElementInputIcon element = (ElementInputIcon) source;
			DataIcon dataIcon = element.getDataIcon();
			String adapterName = dataIcon.getAdapterName();
			String documentPropertyName = dataIcon.getDocumentPropertyName();
			// Uses the simple path, not a path relative to a current element, because the
			// variables form has no current element.
			String path = ((ElementInputIcon) getInputLinks()[0].getSource()).toSimplePath();
			return "document(" + adapterName + "," + documentPropertyName + "," + escapeForExpression(getXPath()) + ",,," + path + ")";
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			// Merge has no layout for this icon, so it always throws.
			throw new IllegalStateException("xPath logic is not supported by merge");
		}

	}

	/**
	 * Builds a getCell call that reads one cell of a table-shaped input by row and column index.
	 * Only the variables and file-optimizer forms produce text; table-to-table, XML-to-XML and
	 * merge throw IllegalStateException.
	 */
	public static final class GetCellIcon extends ExtendedFunctionIcon {

		public static final String FIELD_ROW_INDEX = "rowIndex";
		public static final String FIELD_COLUMN_INDEX = "columnIndex";

		/**
		 * Row and column indexes are stored as strings and escaped into the call as entered.
		 * Nothing here checks that they are numeric.
		 */
		private StringField rowIndex;
		private StringField columnIndex;

		public GetCellIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			rowIndex = addField(new StringField(FIELD_ROW_INDEX));
			columnIndex = addField(new StringField(FIELD_COLUMN_INDEX));
		}

		/**
		 * Accepts only an ElementInputIcon whose simple path is exactly /table. For example, a
		 * link from /table/row is refused with the NotTable message before the inherited checks
		 * run.
		 */
		@Override
		public Status canSetInputLink(IMapperIcon fromIcon, int toIndex) {
			if (fromIcon instanceof ElementInputIcon && "/table".equals(((ElementInputIcon) fromIcon).toSimplePath())) {
				return super.canSetInputLink(fromIcon, toIndex);
			}
			return new Status(Status.ERROR, Messages.getString("ExtendedFunctionIcon.GetCellIcon.InputLink.NotTable"));
		}

		/**
		 * Only input link 0 is checked; empty row or column settings do not block compilation.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(element, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * The index setters are the only writers of the values that every getCell form reads.
		 */
		public void setRowIndex(String newValue) {
			rowIndex.setValue(newValue);
		}

		public String getRowIndex() {
			return rowIndex.getValue();
		}

		public void setColumnIndex(String newValue) {
			columnIndex.setValue(newValue);
		}

		public String getColumnIndex() {
			return columnIndex.getValue();
		}

		/**
		 * This layout does not depend on the compiler type, unlike DocumentIcon. With adapter A,
		 * property P and escaped indexes R and C it returns getCell(A,P,R,C).
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
			return "getCell(" + context.getAdapterNameByInputLink(element, 0) + "," + context.getDocumentPropertyNameByInputLink(element, 0) + ","
					+ escapeForExpression(properties.get(FIELD_ROW_INDEX)) + "," + escapeForExpression(properties.get(FIELD_COLUMN_INDEX)) + ")";
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			throw new IllegalStateException("getCell logic is not supported by mappper");
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			throw new IllegalStateException("getCell logic is not supported by mappper");
		}

		/**
		 * Looks up the adapter and document property through the source element's DataIcon. A
		 * source of any other type raises IllegalStateException rather than a ClassCastException.
		 */
		@Override
		public String getExpressionForVariablesOptimizer() {
			IMapperIcon source = getInputLinks()[0].getSource();
			if (source instanceof ElementInputIcon) {
				ElementInputIcon element = (ElementInputIcon) source;
				DataIcon dataIcon = element.getDataIcon();
				String adapterName = dataIcon.getAdapterName();
				String documentPropertyName = dataIcon.getDocumentPropertyName();
				return "getCell(" + adapterName + "," + documentPropertyName + ","
						+ escapeForExpression(getRowIndex()) + "," + escapeForExpression(getColumnIndex()) + ")";
			}
			throw new IllegalStateException("getCell logic is only supported by table/row/column element");
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			throw new IllegalStateException("getCell logic is not supported by merge");
		}

	}

	/**
	 * Regular-expression replacement on a string input. The pattern is checked both by a field
	 * validator and by canRegularExpressionTo; the replacement is accepted as it is.
	 */
	public static final class ReplaceIcon extends ExtendedFunctionIcon {

		public static final String FIELD_REPLACEMENT = "replacement";
		public static final String FIELD_REGULAR_EXPRESSION = "regularExpression";

		private StringField regularExpression;
		private StringField replacement;

		public ReplaceIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			regularExpression = addField(new StringField(FIELD_REGULAR_EXPRESSION));
			replacement = addField(new StringField(FIELD_REPLACEMENT));

			// The validator returns an error Status, carrying the ReplaceIcon.InvalidPattern
			// message, for any text that Pattern.compile rejects. canValidate limits it to
			// StringField values.
			regularExpression.addFieldValueValidator(new FieldValueValidator() {

				protected boolean canValidate(Field field) {
					return field instanceof StringField;
				}

				@Override
				public Status validate(Object newValue) {
					String value = (String) newValue;
					try {
						Pattern.compile(value);
					} catch (PatternSyntaxException e) {
						return new Status(Status.ERROR, Messages.getString("ExtendedFunctionIcon.ReplaceIcon.InvalidPattern"));
					}
					return Status.STATUS_OK;
				}

			});
		}

		public String getRegularExpression() {
			return regularExpression.getValue();
		}

		/**
		 * Throws FieldException with the localized help text when Pattern.compile fails, and
		 * returns normally otherwise. For example, a(b|c) passes, and a(b fails on the unclosed
		 * group.
		 */
		public void canRegularExpressionTo(String regularExpression) throws FieldException {
			try {
				Pattern.compile(regularExpression);
			} catch (PatternSyntaxException e) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_REPLACE_REGULAR_EXPRESSION_IS_INVALID));
			}
		}

		/**
		 * Stores without compiling. Callers who want the check call canRegularExpressionTo first,
		 * or rely on the validator attached in the constructor.
		 */
		public void setRegularExpression(String regularExpression) {
			this.regularExpression.setValue(regularExpression);
		}

		public String getReplacement() {
			return replacement.getValue();
		}

		public void canReplacementTo(String replacement) {
			// 置換文字列は無条件で受け付ける。
			return;
		}

		public void setReplacement(String replacement) {
			this.replacement.setValue(replacement);
		}

		/**
		 * Only input link 0 decides compilability; the pattern and the replacement are settings.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Pattern and replacement are escaped with escapeForExpression and become the second and
		 * third arguments, matching the instance table-to-table form.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_REGULAR_EXPRESSION)),
					escapeForExpression(properties.get(FIELD_REPLACEMENT)));
		}

		/**
		 * XSLT form. It separates the arguments with a comma and a space, and both settings become
		 * XPath string constants, giving zenlatix:replace(<input>, <pattern>, <replacement>) after
		 * getExpression adds the prefix.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "replace(" + getExpressionByInputLink(generator, current, element, 0) + ", " + Utilities.toXPathStringConstantExpression(getRegularExpression(), generator) + ", "
					+ Utilities.toXPathStringConstantExpression(getReplacement(), generator) + ")";
		}

		/**
		 * Table-to-table, variables and merge forms reuse the one-argument builder with
		 * escapeForExpression. Only the XML-to-XML form uses escapeForXML2XMLExpression for both
		 * settings.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getRegularExpression()),
					escapeForXML2XMLExpression(getReplacement()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		/**
		 * Reads both settings fresh on each call, so a change made through a setter shows in the
		 * next expression built.
		 */
		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, escapeForExpression(getRegularExpression()), escapeForExpression(getReplacement()));
		}

		/**
		 * Shared builder with no spaces. Input x, escaped pattern P and replacement R give
		 * replace(x,P,R), unlike the spaced XSLT text.
		 */
		private static String getExpression(String inputExpression, String escapedRegularExpression, String escapedReplacement) {
			return "replace(" + inputExpression + "," + escapedRegularExpression + "," + escapedReplacement + ")";
		}

	}

	/**
	 * Turns a DATE input into a STRING using a date pattern held in the format field. The pattern
	 * is validated with SimpleDateFormat.
	 */
	public static final class Iso8601ToCustomIcon extends ExtendedFunctionIcon {

		public static final String FIELD_FORMAT = "format";

		private StringField format;

		public Iso8601ToCustomIcon() {
			super(new HandlerType[] { HandlerType.DATE }, HandlerType.STRING);
			format = addField(new StringField(FIELD_FORMAT));
		}

		public String getFormat() {
			return format.getValue();
		}

		/**
		 * Constructing a SimpleDateFormat throws IllegalArgumentException for a malformed pattern,
		 * such as one with an unquoted letter it does not know. The exception becomes a
		 * FieldException with localized help, and the field itself is not touched.
		 */
		public void canChangeFormatTo(String format) throws FieldException {
			try {
				new SimpleDateFormat(format);
			} catch (IllegalArgumentException e) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_ISO8601_TO_CUSTOM_FORMAT_IS_INVALID));
			}
		}

		public void setFormat(String format) {
			this.format.setValue(format);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form. It uses the hyphenated name iso8601-to-custom and an XPath string constant
		 * for the pattern; optimizer forms use iso8601ToCustom instead.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			String format = Utilities.toXPathStringConstantExpression(getFormat(), generator);
			return "iso8601-to-custom(" + value + ", " + format + ")";
		}

		/**
		 * The stored format property is escaped exactly as the instance forms escape the field
		 * value.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_FORMAT)));
		}

		/**
		 * Table-to-table, variables and merge forms escape the pattern with escapeForExpression;
		 * XML-to-XML passes escapeForXML2XMLExpression explicitly.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getFormat()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, escapeForExpression(getFormat()));
		}

		/**
		 * With input d and escaped format F it returns iso8601ToCustom(d,F).
		 */
		private static String getExpression(String inputExpression, String escapedFormat) {
			return "iso8601ToCustom(" + inputExpression + "," + escapedFormat + ")";
		}

	}

	/**
	 * Turns a NUMBER input into a STRING with a java.text.DecimalFormat pattern. Its structure
	 * matches Iso8601ToCustomIcon, except for how the pattern is validated.
	 */
	public static final class DecimalFormatIcon extends ExtendedFunctionIcon {

		public static final String FIELD_FORMAT = "format";

		private StringField format;

		public DecimalFormatIcon() {
			super(new HandlerType[] { HandlerType.NUMBER }, HandlerType.STRING);
			format = addField(new StringField(FIELD_FORMAT));
		}

		public String getFormat() {
			return format.getValue();
		}

		/**
		 * new DecimalFormat throws IllegalArgumentException for a malformed pattern, for example
		 * #.#.# with two decimal separators. That exception becomes a FieldException with
		 * localized help.
		 */
		public void canChangeFormatTo(String format) throws FieldException {
			try {
				new DecimalFormat(format);
			} catch (IllegalArgumentException e) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_DECIMAL_FORMAT_FORMAT_IS_INVALID));
			}
		}

		public void setFormat(String format) {
			this.format.setValue(format);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * The stored format is escaped the same way as in the instance table-to-table form, so
		 * both paths give the same call.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_FORMAT)));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getFormat()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, escapeForExpression(getFormat()));
		}

		/**
		 * With input n and escaped format F it returns decimalFormat(n,F).
		 */
		private static String getExpression(String inputExpression, String escapedFormat) {
			return "decimalFormat(" + inputExpression + "," + escapedFormat + ")";
		}

	}

	/**
	 * Parses a STRING input into a DATE using the pattern in format. It is the counterpart of
	 * Iso8601ToCustomIcon, with input and output types swapped.
	 */
	public static final class CustomToIso8601Icon extends ExtendedFunctionIcon {

		public static final String FIELD_FORMAT = "format";

		private StringField format;

		public CustomToIso8601Icon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.DATE);
			format = addField(new StringField(FIELD_FORMAT));
		}

		public String getFormat() {
			return format.getValue();
		}

		/**
		 * Validates the pattern with SimpleDateFormat, like Iso8601ToCustomIcon, but reports it
		 * with its own help key.
		 */
		public void canChangeFormatTo(String format) throws FieldException {
			try {
				new SimpleDateFormat(format);
			} catch (IllegalArgumentException e) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_CUSTOM_TO_ISO8601_FORMAT_IS_INVALID));
			}
		}

		public void setFormat(String format) {
			this.format.setValue(format);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form custom-to-iso8601(<input>, <pattern constant>); optimizer forms use
		 * customToIso8601 without the space.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			String format = Utilities.toXPathStringConstantExpression(getFormat(), generator);
			return "custom-to-iso8601(" + value + ", " + format + ")";
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_FORMAT)));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getFormat()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, escapeForExpression(getFormat()));
		}

		/**
		 * With input s and escaped format F it returns customToIso8601(s,F).
		 */
		private static String getExpression(String inputExpression, String escapedFormat) {
			return "customToIso8601(" + inputExpression + "," + escapedFormat + ")";
		}

	}

	/**
	 * Builds exists calls that take a string input and a date pattern and yield BOOLEAN. A
	 * nullOption field holds a choice governed by DateExistsNullOptionProvider.
	 */
	public static final class ExistsIcon extends ExtendedFunctionIcon implements NullOptionType {

		public static final String FIELD_FORMAT = "format";

		/**
		 * Shared by all instances. Its default seeds the nullOption field, and
		 * getNullOptionProvider hands it out to decide which choices are offered.
		 */
		private static final NullOptionType.Provider provider = new DateExistsNullOptionProvider();

		private StringField format;

		public ExistsIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.BOOLEAN);
			format = addField(new StringField(FIELD_FORMAT));
			// The field is registered under the literal name nullOption, and getExpressionInstance
			// looks it up by that same literal, so the two strings must stay equal.
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		/**
		 * Returns dateExists, while the call text uses the name exists.
		 */
		@Override
		public String getKeyword() {
			return "dateExists";
		}

		public String getFormat() {
			return format.getValue();
		}

		/**
		 * Same SimpleDateFormat check as the other date-pattern icons; it throws FieldException
		 * and leaves the field unchanged.
		 */
		public void canChangeFormatTo(String format) throws FieldException {
			try {
				new SimpleDateFormat(format);
			} catch (IllegalArgumentException e) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_EXISTS_FORMAT_IS_INVALID));
			}
		}

		public void setFormat(String format) {
			this.format.setValue(format);
		}

		public Provider getNullOptionProvider() {
			return provider;
		}

		/**
		 * Only input link 0 is checked; the format and null option do not block compilation.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form. It carries the input and the pattern constant but not the null option.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			String value = getExpressionByInputLink(generator, current, element, 0);
			String format = Utilities.toXPathStringConstantExpression(getFormat(), generator);
			return "exists(" + value + ", " + format + ")";
		}

		/**
		 * The null option comes from the stored properties unescaped. If it is missing or empty,
		 * getExpression drops the third argument.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_FORMAT)), nullOption);
		}

		/**
		 * Table-to-table, variables and merge forms escape the format with escapeForExpression
		 * through the one-argument overload. XML-to-XML supplies escapeForXML2XMLExpression.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpressionInstance(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getFormat()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpressionInstance(String inputExpression) {
			return getExpressionInstance(inputExpression, escapeForExpression(getFormat()));
		}

		/**
		 * Reads the nullOption field by name. An absent field and an empty value both lead to the
		 * two-argument call.
		 */
		private String getExpressionInstance(String inputExpression, String escapedFormat) {
			StringField nullOption = (StringField) getField("nullOption");
			if (nullOption == null) {
				return getExpression(inputExpression, escapedFormat, null);
			}
			return getExpression(inputExpression, escapedFormat, nullOption.getValue());
		}

		/**
		 * With input s, escaped format F and null option N it returns exists(s,F,N). When N is
		 * null or empty it returns exists(s,F).
		 */
		private static String getExpression(String inputExpression, String escapedFormat, String nullOption) {
			if (nullOption == null || "".equals(nullOption)) {
				return "exists(" + inputExpression + "," + escapedFormat + ")";
			}
			return "exists(" + inputExpression + "," + escapedFormat + "," + nullOption + ")";
		}

	}

	/**
	 * Setting-free string conversion. The XSLT form is to-katakana(<input>), and every optimizer
	 * form is hiraganaToKatakana(<input>).
	 */
	public static final class HiraganaToKatakanaIcon extends ExtendedFunctionIcon {

		public HiraganaToKatakanaIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
		}

		/**
		 * Only input link 0 decides compilability; there are no settings to check.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "to-katakana(" + getExpressionByInputLink(generator, current, element, 0) + ")";
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		/**
		 * Static, with no instance state, so the file-optimizer and instance paths call the very
		 * same method.
		 */
		private static String getExpression(String inputExpression) {
			return "hiraganaToKatakana(" + inputExpression + ")";
		}

	}

	/**
	 * Setting-free string conversion. The XSLT form is to-hiragana(<input>), and the optimizer
	 * forms are katakanaToHiragana(<input>).
	 */
	public static final class KatakanaToHiraganaIcon extends ExtendedFunctionIcon {

		public KatakanaToHiraganaIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "to-hiragana(" + getExpressionByInputLink(generator, current, element, 0) + ")";
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		/**
		 * With input s it returns katakanaToHiragana(s).
		 */
		private static String getExpression(String inputExpression) {
			return "katakanaToHiragana(" + inputExpression + ")";
		}

	}

	/**
	 * String conversion with a conversionType setting that defaults to hepburn. Optimizer forms
	 * pass the setting as a second argument.
	 */
	public static final class HiraganaToRomajiIcon extends ExtendedFunctionIcon {

		public static final String FIELD_CONVERSION_TYPE = "conversionType";

		private StringField conversionType;

		public HiraganaToRomajiIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			// The default makes the call complete without any user setting.
			this.conversionType = addField(new StringField(FIELD_CONVERSION_TYPE, "hepburn"));
		}

		public String getConversionType() {
			return conversionType.getValue();
		}

		/**
		 * Stores the value as given; nothing restricts it to known types.
		 */
		public void setConversionType(String newType) {
			conversionType.setValue(newType);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form. It passes only the input, so conversionType shows only in optimizer forms.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "to-romaji(" + getExpressionByInputLink(generator, current, element, 0) + ")";
		}

		/**
		 * Inserts the stored conversionType without escaping, the same as the instance forms do.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), properties.get(FIELD_CONVERSION_TYPE));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, getConversionType());
		}

		/**
		 * With the default setting and input s it returns hiraganaToRomaji(s,hepburn).
		 */
		private static String getExpression(String inputExpression, String conversionType) {
			return "hiraganaToRomaji(" + inputExpression + "," + conversionType + ")";
		}

	}

	/**
	 * Converts a STRING input into a DATE. Seven string settings, named for the year, month and
	 * date parts and their prefix or postfix, are each passed as a separate argument in one fixed
	 * order.
	 */
	public static final class JapanToIso8601Icon extends ExtendedFunctionIcon {

		/**
		 * Property keys read by the file optimizer. Each one names the field registered under it
		 * in the constructor.
		 */
		public static final String FIELD_YEARPREFIXTYPE = "yearPrefixType";
		public static final String FIELD_YEARTYPE = "yearType";
		public static final String FIELD_YEARPOSTFIXTYPE = "yearPostfixType";
		public static final String FIELD_MONTHTYPE = "monthType";
		public static final String FIELD_MONTHPOSTFIXTYPE = "monthPostfixType";
		public static final String FIELD_DATETYPE = "dateType";
		public static final String FIELD_DATEPOSTFIXTYPE = "datePostfixType";

		private StringField yearPrefixType;
		private StringField yearType;
		private StringField yearPostfixType;
		private StringField monthType;
		private StringField monthPostfixType;
		private StringField dateType;
		private StringField datePostfixType;

		/**
		 * Every setting starts from a fixed default string, so a new icon builds a full call
		 * without user input.
		 */
		public JapanToIso8601Icon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.DATE);
			yearPrefixType = addField(new StringField(FIELD_YEARPREFIXTYPE, "昭和"));
			yearType = addField(new StringField(FIELD_YEARTYPE, "五十五"));
			yearPostfixType = addField(new StringField(FIELD_YEARPOSTFIXTYPE, "年"));
			monthType = addField(new StringField(FIELD_MONTHTYPE, "十二"));
			monthPostfixType = addField(new StringField(FIELD_MONTHPOSTFIXTYPE, "月"));
			dateType = addField(new StringField(FIELD_DATETYPE, "五"));
			datePostfixType = addField(new StringField(FIELD_DATEPOSTFIXTYPE, "日"));
		}

		/**
		 * Each setter writes the field that both the XSLT and the optimizer builders read back, so
		 * a change shows in the next expression built.
		 */
		public void setYearPrefixType(String yearPrefixType) {
			this.yearPrefixType.setValue(yearPrefixType);
		}

		public String getYearPrefixType() {
			return this.yearPrefixType.getValue();
		}

		public void setYearType(String yearType) {
			this.yearType.setValue(yearType);
		}

		public String getYearType() {
			return this.yearType.getValue();
		}

		public void setYearPostfixType(String yearPostfixType) {
			this.yearPostfixType.setValue(yearPostfixType);
		}

		public String getYearPostfixType() {
			return this.yearPostfixType.getValue();
		}

		public void setMonthType(String monthType) {
			this.monthType.setValue(monthType);
		}

		public String getMonthType() {
			return this.monthType.getValue();
		}

		public void setMonthPostfixType(String monthPostfixType) {
			this.monthPostfixType.setValue(monthPostfixType);
		}

		public String getMonthPostfixType() {
			return this.monthPostfixType.getValue();
		}

		public void setDateType(String dateType) {
			this.dateType.setValue(dateType);
		}

		public String getDateType() {
			return this.dateType.getValue();
		}

		public void setDatePostfixType(String datePostfixType) {
			this.datePostfixType.setValue(datePostfixType);
		}

		public String getDatePostfixType() {
			return this.datePostfixType.getValue();
		}

		/**
		 * Only input link 0 is checked; the seven settings never block compilation.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form. It wraps each of the seven settings in single quotes as an XPath string
		 * literal, in the same order as the optimizer builder.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			String inputExpression = getExpressionByInputLink(generator, current, element, 0);
			return "japan-to-iso8601(" + inputExpression + ", " + "'" + getYearPrefixType() + "', " + "'" + getYearType() + "', " + "'" + getYearPostfixType() + "', " + "'"
					+ getMonthType() + "', " + "'" + getMonthPostfixType() + "', " + "'" + getDateType() + "', " + "'" + getDatePostfixType() + "')";
		}

		/**
		 * Passes the stored properties as they are, in the order of the fields, so that the
		 * file-optimizer text matches the instance forms.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), properties.get(FIELD_YEARPREFIXTYPE), properties.get(FIELD_YEARTYPE),
					properties.get(FIELD_YEARPOSTFIXTYPE), properties.get(FIELD_MONTHTYPE), properties.get(FIELD_MONTHPOSTFIXTYPE), properties.get(FIELD_DATETYPE),
					properties.get(FIELD_DATEPOSTFIXTYPE));
		}

		/**
		 * The four instance forms differ only in how the input expression is obtained; the
		 * settings always come from the fields.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			String inputExpression = getExpressionForTable2TableOptimizerByInputLink(0);
			return getExpression(inputExpression);
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			String inputExpression = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			return getExpression(inputExpression);
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			String inputExpression = getExpressionForVariablesOptimizerByInputLink(0);
			return getExpression(inputExpression);
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			String inputExpression = getExpressionForMergeByInputLink(current, 0);
			return getExpression(inputExpression);
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, getYearPrefixType(), getYearType(), getYearPostfixType(), getMonthType(), getMonthPostfixType(), getDateType(),
					getDatePostfixType());
		}

		/**
		 * Argument order must stay year prefix, year, year postfix, month, month postfix, date,
		 * date postfix. Every caller in this class relies on that order.
		 */
		private static String getExpression(String inputExpression, String yearPrefixType, String yearType, String yearPostfixType, String monthType, String monthPostfixType,
				String dateType, String datePostfixType) {
			return "japanToIso8601(" + inputExpression + "," + yearPrefixType + "," + yearType + "," + yearPostfixType + "," + monthType + "," + monthPostfixType + ","
					+ dateType + "," + datePostfixType + ")";
		}

	}

	/**
	 * Counterpart of JapanToIso8601Icon. It takes a DATE input, yields a STRING, and has the same
	 * seven settings and defaults; it is emitted as iso8601-to-japan in XSLT and as iso8601ToJapan
	 * elsewhere.
	 */
	public static final class Iso8601ToJapanIcon extends ExtendedFunctionIcon {

		public static final String FIELD_YEARPREFIXTYPE = "yearPrefixType";
		public static final String FIELD_YEARTYPE = "yearType";
		public static final String FIELD_YEARPOSTFIXTYPE = "yearPostfixType";
		public static final String FIELD_MONTHTYPE = "monthType";
		public static final String FIELD_MONTHPOSTFIXTYPE = "monthPostfixType";
		public static final String FIELD_DATETYPE = "dateType";
		public static final String FIELD_DATEPOSTFIXTYPE = "datePostfixType";

		private StringField yearPrefixType;
		private StringField yearType;
		private StringField yearPostfixType;
		private StringField monthType;
		private StringField monthPostfixType;
		private StringField dateType;
		private StringField datePostfixType;

		/**
		 * Defaults equal those of JapanToIso8601Icon, so a pair of these icons starts out
		 * configured alike.
		 */
		public Iso8601ToJapanIcon() {
			super(new HandlerType[] { HandlerType.DATE }, HandlerType.STRING);
			yearPrefixType = addField(new StringField(FIELD_YEARPREFIXTYPE, "昭和"));
			yearType = addField(new StringField(FIELD_YEARTYPE, "五十五"));
			yearPostfixType = addField(new StringField(FIELD_YEARPOSTFIXTYPE, "年"));
			monthType = addField(new StringField(FIELD_MONTHTYPE, "十二"));
			monthPostfixType = addField(new StringField(FIELD_MONTHPOSTFIXTYPE, "月"));
			dateType = addField(new StringField(FIELD_DATETYPE, "五"));
			datePostfixType = addField(new StringField(FIELD_DATEPOSTFIXTYPE, "日"));
		}

		public void setYearPrefixType(String yearPrefixType) {
			this.yearPrefixType.setValue(yearPrefixType);
		}

		public String getYearPrefixType() {
			return this.yearPrefixType.getValue();
		}

		public void setYearType(String yearType) {
			this.yearType.setValue(yearType);
		}

		public String getYearType() {
			return this.yearType.getValue();
		}

		public void setYearPostfixType(String yearPostfixType) {
			this.yearPostfixType.setValue(yearPostfixType);
		}

		public String getYearPostfixType() {
			return this.yearPostfixType.getValue();
		}

		public void setMonthType(String monthType) {
			this.monthType.setValue(monthType);
		}

		public String getMonthType() {
			return this.monthType.getValue();
		}

		public void setMonthPostfixType(String monthPostfixType) {
			this.monthPostfixType.setValue(monthPostfixType);
		}

		public String getMonthPostfixType() {
			return this.monthPostfixType.getValue();
		}

		public void setDateType(String dateType) {
			this.dateType.setValue(dateType);
		}

		public String getDateType() {
			return this.dateType.getValue();
		}

		public void setDatePostfixType(String datePostfixType) {
			this.datePostfixType.setValue(datePostfixType);
		}

		public String getDatePostfixType() {
			return this.datePostfixType.getValue();
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Quotes each setting as an XPath literal, as the reverse icon does.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			String inputExpression = getExpressionByInputLink(generator, current, element, 0);
			return "iso8601-to-japan(" + inputExpression + ", " + "'" + getYearPrefixType() + "', " + "'" + getYearType() + "', " + "'" + getYearPostfixType() + "', " + "'"
					+ getMonthType() + "', " + "'" + getMonthPostfixType() + "', " + "'" + getDateType() + "', " + "'" + getDatePostfixType() + "')";
		}

		/**
		 * Stored properties are passed raw, in field order.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), properties.get(FIELD_YEARPREFIXTYPE), properties.get(FIELD_YEARTYPE),
					properties.get(FIELD_YEARPOSTFIXTYPE), properties.get(FIELD_MONTHTYPE), properties.get(FIELD_MONTHPOSTFIXTYPE), properties.get(FIELD_DATETYPE),
					properties.get(FIELD_DATEPOSTFIXTYPE));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, getYearPrefixType(), getYearType(), getYearPostfixType(), getMonthType(), getMonthPostfixType(), getDateType(),
					getDatePostfixType());
		}

		/**
		 * Same argument order as JapanToIso8601Icon's builder; only the function name differs.
		 */
		private static String getExpression(String inputExpression, String yearPrefixType, String yearType, String yearPostfixType, String monthType, String monthPostfixType,
				String dateType, String datePostfixType) {
			return "iso8601ToJapan(" + inputExpression + "," + yearPrefixType + "," + yearType + "," + yearPostfixType + "," + monthType + "," + monthPostfixType + ","
					+ dateType + "," + datePostfixType + ")";
		}

	}

	/**
	 * Five flags choose which character classes are converted. The kana, alphabet, number and mark
	 * flags are emitted as one of two fixed option strings each, while the middle-dot flag is
	 * emitted as the literal true or false.
	 */
	public static final class ZenkakuToHankakuIcon extends ExtendedFunctionIcon {

		/**
		 * Property keys. The middle-dot key's text differs from the constant's name, so it must
		 * not be rebuilt from that name.
		 */
		public static final String FIELD_KANA_TRANSFORM_ENABLED = "kanaTransformEnabled";
		public static final String FIELD_ALPHABET_TRANSFORM_ENABLED = "alphabetTransformEnabled";
		public static final String FIELD_NUMBER_TRANSFORM_ENABLED = "numberTransformEnabled";
		public static final String FIELD_MARK_TRANSFORM_ENABLED = "markTransformEnabled";
		public static final String FIELD_MIDDLEDOT_TRANSFORM_ENABLED = "markMiddleDotTransformEnabled";

		private BooleanField kanaTransformEnabled;
		private BooleanField alphabetTransformEnabled;
		private BooleanField numberTransformEnabled;
		private BooleanField markTransformEnabled;
		private BooleanField middleDotTransformEnabled;

		public ZenkakuToHankakuIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			// The four class flags start as true. The middle-dot flag uses the single-argument
			// BooleanField constructor, so its start value is left to BooleanField.
			kanaTransformEnabled = addField(new BooleanField(FIELD_KANA_TRANSFORM_ENABLED, true));
			alphabetTransformEnabled = addField(new BooleanField(FIELD_ALPHABET_TRANSFORM_ENABLED, true));
			numberTransformEnabled = addField(new BooleanField(FIELD_NUMBER_TRANSFORM_ENABLED, true));
			markTransformEnabled = addField(new BooleanField(FIELD_MARK_TRANSFORM_ENABLED, true));
			middleDotTransformEnabled = addField(new BooleanField(FIELD_MIDDLEDOT_TRANSFORM_ENABLED));
		}

		public boolean isKanaTransformEnabled() {
			return kanaTransformEnabled.getValue();
		}

		/**
		 * Setters write the fields that each option helper reads when a call is built.
		 */
		public void setKanaTransformEnabled(boolean enabled) {
			kanaTransformEnabled.setValue(enabled);
		}

		public boolean isAlphabetTransformEnabled() {
			return alphabetTransformEnabled.getValue();
		}

		public void setAlphabetTransformEnabled(boolean enabled) {
			alphabetTransformEnabled.setValue(enabled);
		}

		public boolean isNumberTransformEnabled() {
			return numberTransformEnabled.getValue();
		}

		public void setNumberTransformEnabled(boolean enabled) {
			numberTransformEnabled.setValue(enabled);
		}

		public boolean isMarkTransformEnabled() {
			return markTransformEnabled.getValue();
		}

		public void setMarkTransformEnabled(boolean enabled) {
			markTransformEnabled.setValue(enabled);
		}

		public boolean isMiddleDotTransformEnabled() {
			return middleDotTransformEnabled.getValue();
		}

		public void setMiddleDotTransformEnabled(boolean enabled) {
			middleDotTransformEnabled.setValue(enabled);
		}

		/**
		 * Only input link 0 is checked; the flags never block compilation.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form. It quotes each option string and the middle-dot boolean as XPath literals, so
		 * the last argument becomes 'true' or 'false'.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "to-hankaku(" + getExpressionByInputLink(generator, current, element, 0) + ", " + "'" + toKanaOption(isKanaTransformEnabled()) + "', " + "'"
					+ toAlphabetOption(isAlphabetTransformEnabled()) + "', " + "'" + toNumberOption(isNumberTransformEnabled()) + "', " + "'" + toMarkOption(isMarkTransformEnabled())
					+ "', " + "'" + isMiddleDotTransformEnabled() + "')";
		}

		/**
		 * A missing or empty middle-dot property compiles as false. The other four flags also
		 * parse to false when missing, whereas a new icon starts them as true.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String middleDotTransformEnabledProp = properties.get(FIELD_MIDDLEDOT_TRANSFORM_ENABLED);
			if (middleDotTransformEnabledProp == null || "".equals(middleDotTransformEnabledProp)) {
				return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.parseBoolean(properties.get(FIELD_KANA_TRANSFORM_ENABLED)),
						Boolean.parseBoolean(properties.get(FIELD_ALPHABET_TRANSFORM_ENABLED)), Boolean.parseBoolean(properties.get(FIELD_NUMBER_TRANSFORM_ENABLED)),
						Boolean.parseBoolean(properties.get(FIELD_MARK_TRANSFORM_ENABLED)), false);
			}
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.parseBoolean(properties.get(FIELD_KANA_TRANSFORM_ENABLED)),
					Boolean.parseBoolean(properties.get(FIELD_ALPHABET_TRANSFORM_ENABLED)), Boolean.parseBoolean(properties.get(FIELD_NUMBER_TRANSFORM_ENABLED)),
					Boolean.parseBoolean(properties.get(FIELD_MARK_TRANSFORM_ENABLED)), Boolean.parseBoolean(middleDotTransformEnabledProp));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		/**
		 * Reads all five flags from the fields, so every instance form emits the same options for
		 * the same icon.
		 */
		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, isKanaTransformEnabled(), isAlphabetTransformEnabled(), isNumberTransformEnabled(), isMarkTransformEnabled(),
					isMiddleDotTransformEnabled());
		}

		/**
		 * Maps each class flag through its to...Option helper to one of two fixed strings. Only
		 * the middle-dot flag is written as a bare boolean.
		 */
		private static String getExpression(String inputExpression, boolean isKanaTransformEnabled, boolean isAlphabetTransformEnabled, boolean isNumberTransformEnabled,
				boolean isMarkTransformEnabled, boolean isMiddleDotTramsformEnabled) {
			return "zenkakuToHankaku(" + inputExpression + "," + toKanaOption(isKanaTransformEnabled) + "," + toAlphabetOption(isAlphabetTransformEnabled) + ","
					+ toNumberOption(isNumberTransformEnabled) + "," + toMarkOption(isMarkTransformEnabled) + "," + isMiddleDotTramsformEnabled + ")";
		}

		/**
		 * Chooses between two fixed option strings for the enabled and disabled cases, so the
		 * emitted call receives a string rather than a boolean.
		 */
		private static String toKanaOption(boolean isKanaTransformEnabled) {
			return (isKanaTransformEnabled) ? "\u30A2\u2192\uFF71" : "\u30A2\u2192\u30A2";
		}

		private static String toAlphabetOption(boolean isAlphabetTransformEnabled) {
			return (isAlphabetTransformEnabled) ? "\uFF21\u2192A" : "\uFF21\u2192\uFF21";
		}

		private static String toNumberOption(boolean isNumberTransformEnabled) {
			return (isNumberTransformEnabled) ? "\uFF11\u21921" : "\uFF11\u2192\uFF11";
		}

		private static String toMarkOption(boolean isMarkTransformEnabled) {
			return (isMarkTransformEnabled) ? "\uFF20\u2192@" : "\uFF20\u2192\uFF20";
		}

	}

	/**
	 * Reverse direction of ZenkakuToHankakuIcon. Kana handling is a three-way choice held in an
	 * int instead of a flag, and the other three classes plus the middle dot are flags as before.
	 */
	public static final class HankakuToZenkakuIcon extends ExtendedFunctionIcon {

		public static final String FIELD_KANA_TRANSFORM_TYPE = "kanaTransformType";
		public static final String FIELD_ALPHABET_TRANSFORM_ENABLED = "alphabetTransformEnabled";
		public static final String FIELD_NUMBER_TRANSFORM_ENABLED = "numberTransformEnabled";
		public static final String FIELD_MARK_TRANSFORM_ENABLED = "markTransformEnabled";
		public static final String FIELD_MIDDLEDOT_TRANSFORM_ENABLED = "markMiddleDotTransformEnabled";

		/**
		 * The three allowed kana types, 0 to 2. setKanaTransformType asserts this range, and
		 * toKanaOption has a case for each value.
		 */
		public static final int KANA_TRANSFORM_TYPE_ENABLE_ONE = 0;
		public static final int KANA_TRANSFORM_TYPE_ENABLE_TWO = 1;
		public static final int KANA_TRANSFORM_TYPE_DISABLE = 2;

		private IntField kanaTransformType;
		private BooleanField alphabetTransformEnabled;
		private BooleanField numberTransformEnabled;
		private BooleanField markTransformEnabled;
		private BooleanField middleDotTransformEnabled;

		public HankakuToZenkakuIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			// Kana conversion starts as ENABLE_ONE. The four flags use the single-argument
			// BooleanField constructor.
			kanaTransformType = addField(new IntField(FIELD_KANA_TRANSFORM_TYPE, KANA_TRANSFORM_TYPE_ENABLE_ONE));
			alphabetTransformEnabled = addField(new BooleanField(FIELD_ALPHABET_TRANSFORM_ENABLED));
			numberTransformEnabled = addField(new BooleanField(FIELD_NUMBER_TRANSFORM_ENABLED));
			markTransformEnabled = addField(new BooleanField(FIELD_MARK_TRANSFORM_ENABLED));
			middleDotTransformEnabled = addField(new BooleanField(FIELD_MIDDLEDOT_TRANSFORM_ENABLED));
		}

		public int getKanaTransformType() {
			return kanaTransformType.getValue();
		}

		public void setKanaTransformType(int type) {
			// Rejects any value outside ENABLE_ONE to DISABLE. For example, 3 fails the assertion,
			// while 0, 1 and 2 are stored.
			Assert.isTrue(KANA_TRANSFORM_TYPE_ENABLE_ONE <= type && type <= KANA_TRANSFORM_TYPE_DISABLE, "type is illegal.");
			kanaTransformType.setValue(type);
		}

		public boolean isAlphabetTransformEnabled() {
			return alphabetTransformEnabled.getValue();
		}

		public void setAlphabetTransformEnabled(boolean enabled) {
			alphabetTransformEnabled.setValue(enabled);
		}

		public boolean isNumberTransformEnabled() {
			return numberTransformEnabled.getValue();
		}

		public void setNumberTransformEnabled(boolean enabled) {
			numberTransformEnabled.setValue(enabled);
		}

		public boolean isMarkTransformEnabled() {
			return markTransformEnabled.getValue();
		}

		public void setMarkTransformEnabled(boolean enabled) {
			markTransformEnabled.setValue(enabled);
		}

		public boolean isMiddleDotTransformEnabled() {
			return middleDotTransformEnabled.getValue();
		}

		public void setMiddleDotTransformEnabled(boolean enabled) {
			middleDotTransformEnabled.setValue(enabled);
		}

		/**
		 * Only input link 0 decides compilability.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form. It quotes the kana option string, the three class options and the middle-dot
		 * boolean as XPath literals.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "to-zenkaku(" + getExpressionByInputLink(generator, current, element, 0) + ", " + "'" + toKanaOption(getKanaTransformType()) + "', " + "'"
					+ toAlphabetOption(isAlphabetTransformEnabled()) + "', " + "'" + toNumberOption(isNumberTransformEnabled()) + "', " + "'" + toMarkOption(isMarkTransformEnabled())
					+ "', " + "'" + isMiddleDotTransformEnabled() + "')";
		}

		/**
		 * Integer.parseInt throws NumberFormatException when kanaTransformType is missing or not
		 * numeric. A parsed value outside 0 to 2 then makes toKanaOption throw
		 * IllegalStateException.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String middleDotTransformEnabledProp = properties.get(FIELD_MIDDLEDOT_TRANSFORM_ENABLED);
			if (middleDotTransformEnabledProp == null || "".equals(middleDotTransformEnabledProp)) {
				return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Integer.parseInt(properties.get(FIELD_KANA_TRANSFORM_TYPE)),
						Boolean.parseBoolean(properties.get(FIELD_ALPHABET_TRANSFORM_ENABLED)), Boolean.parseBoolean(properties.get(FIELD_NUMBER_TRANSFORM_ENABLED)),
						Boolean.parseBoolean(properties.get(FIELD_MARK_TRANSFORM_ENABLED)), false);
			}
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Integer.parseInt(properties.get(FIELD_KANA_TRANSFORM_TYPE)),
					Boolean.parseBoolean(properties.get(FIELD_ALPHABET_TRANSFORM_ENABLED)), Boolean.parseBoolean(properties.get(FIELD_NUMBER_TRANSFORM_ENABLED)),
					Boolean.parseBoolean(properties.get(FIELD_MARK_TRANSFORM_ENABLED)), Boolean.parseBoolean(middleDotTransformEnabledProp));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		/**
		 * Passes the int kana type through unchanged; toKanaOption turns it into text inside the
		 * static builder.
		 */
		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, getKanaTransformType(), isAlphabetTransformEnabled(), isNumberTransformEnabled(), isMarkTransformEnabled(),
					isMiddleDotTransformEnabled());
		}

		private static String getExpression(String inputExpression, int kanaTransformType, boolean isAlphabetTransformEnabled, boolean isNumberTransformEnabled,
				boolean isMarkTransformEnabled, boolean isMiddleDotTransformEnabled) {
			return "hankakuToZenkaku(" + inputExpression + "," + toKanaOption(kanaTransformType) + "," + toAlphabetOption(isAlphabetTransformEnabled) + ","
					+ toNumberOption(isNumberTransformEnabled) + "," + toMarkOption(isMarkTransformEnabled) + "," + isMiddleDotTransformEnabled + ")";
		}

		/**
		 * Maps each of the three kana types to its fixed option string. setKanaTransformType never
		 * lets another value in, but one can arrive from a parsed property and then ends in
		 * IllegalStateException.
		 */
		private static String toKanaOption(int kanaTransformType) {
			switch (kanaTransformType) {
			case KANA_TRANSFORM_TYPE_ENABLE_ONE:
				return "\uFF76\uFF9E\u2192\u30AC";
			case KANA_TRANSFORM_TYPE_ENABLE_TWO:
				return "\uFF76\uFF9E\u2192\u30AB\u309B";
			case KANA_TRANSFORM_TYPE_DISABLE:
				return "\uFF76\uFF9E\u2192\uFF76\uFF9E";
			default:
				throw new IllegalStateException("Converting to kana option failed.");
			}
		}

		/**
		 * The remaining helpers choose between an enabled and a disabled option string, in the
		 * same way as the ZenkakuToHankakuIcon helpers.
		 */
		private static String toAlphabetOption(boolean alphabetTransformEnabled) {
			return (alphabetTransformEnabled) ? "A\u2192\uFF21" : "A\u2192A";
		}

		private static String toNumberOption(boolean numberTransformEnabled) {
			return (numberTransformEnabled) ? "1\u2192\uFF11" : "1\u21921";
		}

		private static String toMarkOption(boolean markTransformEnabled) {
			return (markTransformEnabled) ? "@\u2192\uFF20" : "@\u2192@";
		}

	}

	/**
	 * Regular-expression test that yields BOOLEAN. It uses the same validator arrangement as
	 * ReplaceIcon and the same null-option arrangement as ExistsIcon.
	 */
	public static final class MatchesIcon extends ExtendedFunctionIcon implements NullOptionType {

		public static final String FIELD_PATTERN = "pattern";

		/**
		 * StringCompareNullProvider supplies the default null option and the allowed choices for
		 * every MatchesIcon.
		 */
		private static final NullOptionType.Provider provider = new StringCompareNullProvider();

		private StringField pattern;

		public MatchesIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.BOOLEAN);
			pattern = addField(new StringField(FIELD_PATTERN));
			// The validator returns an error Status, with the MatchesIcon.InvalidPattern message,
			// whenever Pattern.compile rejects the text.
			pattern.addFieldValueValidator(new FieldValueValidator() {

				protected boolean canValidate(Field field) {
					return field instanceof StringField;
				}

				@Override
				public Status validate(Object newValue) {
					String value = (String) newValue;
					try {
						Pattern.compile(value);
					} catch (PatternSyntaxException e) {
						return new Status(Status.ERROR, Messages.getString("ExtendedFunctionIcon.MatchesIcon.InvalidPattern"));
					}
					return Status.STATUS_OK;
				}

			});

			// Registered under the literal nullOption, the name getExpressionInstance later looks
			// up.
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public String getPattern() {
			return pattern.getValue();
		}

		/**
		 * Separate check that throws FieldException for a pattern Pattern.compile rejects. It does
		 * not change the field.
		 */
		public void canChangePatternTo(String pattern) throws FieldException {
			try {
				Pattern.compile(pattern);
			} catch (PatternSyntaxException e) {
				throw new FieldException(0, Res.getString(LocalKeys.HELP_MATCHES_PATTERN_IS_INVALID));
			}
		}

		public void setPattern(String pattern) {
			this.pattern.setValue(pattern);
		}

		public Provider getNullOptionProvider() {
			return provider;
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * XSLT form matches(<input>, <pattern constant>), without the null option.
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "matches(" + getExpressionByInputLink(generator, current, element, 0) + ", " + Utilities.toXPathStringConstantExpression(getPattern(), generator) + ")";
		}

		/**
		 * The null option is read raw from the properties; if it is missing or empty the call has
		 * two arguments.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String nullOption = properties.get("nullOption");
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_PATTERN)), nullOption);
		}

		/**
		 * Table-to-table, variables and merge forms escape the pattern with escapeForExpression;
		 * XML-to-XML uses escapeForXML2XMLExpression.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpressionInstance(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getPattern()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpressionInstance(String inputExpression) {
			return getExpressionInstance(inputExpression, escapeForExpression(getPattern()));
		}

		/**
		 * The second argument is the already-escaped pattern. The null option is read from the
		 * field as in ExistsIcon, and an absent field counts as no option.
		 */
		private String getExpressionInstance(String expressionByInputLink, String substring) {
			StringField nullOption = (StringField) getField("nullOption");
			if (nullOption == null) {
				return getExpression(expressionByInputLink, substring, null);
			}
			return getExpression(expressionByInputLink, substring, nullOption.getValue());
		}

		/**
		 * With input s, escaped pattern P and option N it returns matches(s,P,N). When N is null
		 * or empty it returns matches(s,P).
		 */
		private static String getExpression(String inputExpression, String escapedPattern, String nullOption) {
			if (nullOption == null || "".equals(nullOption)) {
				return "matches(" + inputExpression + "," + escapedPattern + ")";
			}
			return "matches(" + inputExpression + "," + escapedPattern + "," + nullOption + ")";
		}

	}

	/**
	 * Base for one-input calls that consist only of a named function of the input. The hyphenated
	 * name is used unchanged in XSLT and converted with NameUtils.toJavaName everywhere else.
	 */
	public static abstract class OneInputCoreFunctionIcon extends ExtendedFunctionIcon {

		/**
		 * Final, so the name an icon is built with cannot change later; every form derives its
		 * function name from this value.
		 */
		private final String functionName;

		OneInputCoreFunctionIcon(String functionName, HandlerType inputHandlerType, HandlerType outputHandlerType) {
			super(new HandlerType[] { inputHandlerType }, outputHandlerType);
			Assert.notNull("functionName", functionName);
			this.functionName = functionName;
		}

		/**
		 * Returns the converted name, not the stored one. CollectionFunctionIcon passes this value
		 * into its virtual expression.
		 */
		public String getFunctionName() {
			return NameUtils.toJavaName(functionName);
		}

		/**
		 * Inherited by every one-input subclass. It checks only link 0, like the instance
		 * canGetExpression.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Final, so every subclass has the same XSLT shape. For example, GetYearIcon yields
		 * get-year(<input>), which getExpression prefixes with zenlatix:.
		 */
		@Override
		final String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return functionName + "(" + getExpressionByInputLink(generator, current, element, 0) + ")";
		}

		/**
		 * Table-to-table, XML-to-XML and variables forms are left overridable;
		 * CollectionFunctionIcon replaces them to add its compile-mode handling.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		/**
		 * Final, so subclasses such as CollectionFunctionIcon keep the plain merge text, the
		 * converted name followed by (<input>).
		 */
		@Override
		public final String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(functionName, inputExpression);
		}

		/**
		 * Static, so subclasses' file-optimizer methods can build the same text from FUNCTION_NAME
		 * without an instance.
		 */
		static String getExpression(String functionName, String inputExpression) {
			return NameUtils.toJavaName(functionName) + "(" + inputExpression + ")";
		}

	}

	/**
	 * STRING input, NUMBER output, no settings. Everything except the file-optimizer entry comes
	 * from OneInputCoreFunctionIcon.
	 */
	public static final class ParseJapanIntIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "parse-japan-int";

		public ParseJapanIntIcon() {
			super(FUNCTION_NAME, HandlerType.STRING, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}
	
	/**
	 * NUMBER input, STRING output: the reverse typing of ParseJapanIntIcon, with the same
	 * structure.
	 */
	public static final class FormatJapanIntIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "format-japan-int";

		public FormatJapanIntIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * Base for two-input calls. Both links must yield an expression, and every optimizer form
	 * routes through getExpressionInstance, which the null-option subclasses override to append a
	 * third argument. Only the XML-to-XML form is left non-final.
	 */
	public static abstract class TwoInputCoreFunctionIcon extends ExtendedFunctionIcon {

		private String functionName;

		TwoInputCoreFunctionIcon(String functionName, HandlerType inputHandlerType0, HandlerType inputHandlerType1, HandlerType outputHandlerType) {
			super(new HandlerType[] { inputHandlerType0, inputHandlerType1 }, outputHandlerType);
			Assert.notNull("functionName", functionName);
			this.functionName = functionName;
		}

		/**
		 * Both links are required. For example, a period icon with only its first date linked
		 * cannot be compiled.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0) && context.canGetExpressionByInputLink(iconElement, 1);
		}

		@Override
		public final boolean canGetExpression() {
			return canGetExpressionByInputLink(0) && canGetExpressionByInputLink(1);
		}

		/**
		 * XSLT form. It uses the hyphenated name and separates the two inputs with a comma and a
		 * space.
		 */
		@Override
		final String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return functionName + "(" + getExpressionByInputLink(generator, current, element, 0) + ", " + getExpressionByInputLink(generator, current, element, 1) + ")";
		}

		@Override
		public final String getExpressionForTable2TableOptimizer() {
			return getExpressionInstance(getExpressionForTable2TableOptimizerByInputLink(0), getExpressionForTable2TableOptimizerByInputLink(1));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpressionInstance(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1));
		}

		@Override
		public final String getExpressionForVariablesOptimizer() {
			return getExpressionInstance(getExpressionForVariablesOptimizerByInputLink(0), getExpressionForVariablesOptimizerByInputLink(1));
		}

		@Override
		public final String getExpressionForMerge(ElementInputIcon current) {
			return getExpressionInstance(getExpressionForMergeByInputLink(current, 0), getExpressionForMergeByInputLink(current, 1));
		}

		/**
		 * Hook for subclasses. The default emits the converted name followed by (left,right), with
		 * no extra argument.
		 */
		protected String getExpressionInstance(String leftExpression, String rightExpression) {
			return getExpression(functionName, leftExpression, rightExpression);
		}

		/**
		 * Returns the stored hyphenated name. The null-option subclasses pass it to their own
		 * builders, which convert it.
		 */
		protected String getFunctionName() {
			return functionName;
		}

		/**
		 * Static for the file-optimizer methods of subclasses. With inputs a and b it returns
		 * NameUtils.toJavaName(name) followed by (a,b).
		 */
		static String getExpression(String functionName, String leftExpression, String rightExpression) {
			return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + ")";
		}

	}

	/**
	 * Zero-input icon with a DATE result.
	 */
	public static final class NowIcon extends ExtendedFunctionIcon.ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "now";

		public NowIcon() {
			super(FUNCTION_NAME, HandlerType.DATE);
		}

		/**
		 * Overrides the empty XSLT default, so the XSLT path emits zenlatix:now().
		 */
		@Override
		String toFunctionCall(ElementInputIcon current, XSLTCompiler generator, ElementOutputIcon element) throws MappingException {
			return "now()";
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * DATE input, NUMBER output. Every instance form and the XSLT call come from
	 * OneInputCoreFunctionIcon.
	 */
	public static final class GetYearIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-year";

		public GetYearIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out, same structure as GetYearIcon; only the name differs.
	 */
	public static final class GetMonthIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-month";

		public GetMonthIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out; the name get-date is converted for the optimizer forms.
	 */
	public static final class GetDateIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-date";

		public GetDateIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out, built like the other date-part getters.
	 */
	public static final class GetHourIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-hour";

		public GetHourIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out, built like the other date-part getters.
	 */
	public static final class GetMinuteIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-minute";

		public GetMinuteIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out, built like the other date-part getters.
	 */
	public static final class GetSecondIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-second";

		public GetSecondIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out; the hyphenated name is used unchanged only in the XSLT form.
	 */
	public static final class GetDayOfWeekIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-day-of-week";

		public GetDayOfWeekIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out, built like the other date-part getters.
	 */
	public static final class GetDayOfYearIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-day-of-year";

		public GetDayOfYearIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * DATE in, NUMBER out, built like the other date-part getters.
	 */
	public static final class GetAgeIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-age";

		public GetAgeIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * Two DATE inputs and a NUMBER result. Input 0 is the left argument and input 1 the right in
	 * every form.
	 */
	public static final class GetYearPeriodIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-year-period";

		public GetYearPeriodIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.NUMBER);
		}

		/**
		 * Static form built from both input links in order, matching the instance forms of
		 * TwoInputCoreFunctionIcon.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same two-date shape as GetYearPeriodIcon, with its own name.
	 */
	public static final class GetMonthPeriodIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-month-period";

		public GetMonthPeriodIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same two-date shape as GetYearPeriodIcon.
	 */
	public static final class GetDatePeriodIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-date-period";

		public GetDatePeriodIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same two-date shape as GetYearPeriodIcon.
	 */
	public static final class GetHourPeriodIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-hour-period";

		public GetHourPeriodIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same two-date shape as GetYearPeriodIcon.
	 */
	public static final class GetMinutePeriodIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-minute-period";

		public GetMinutePeriodIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same two-date shape as GetYearPeriodIcon.
	 */
	public static final class GetSecondPeriodIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "get-second-period";

		public GetSecondPeriodIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Takes a DATE on input 0 and a NUMBER on input 1 and yields a DATE. Swapping the links would
	 * pass the arguments in the wrong order.
	 */
	public static final class SetYearIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "set-year";

		public SetYearIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * DATE and NUMBER in, DATE out, with the same argument order as SetYearIcon.
	 */
	public static final class SetMonthIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "set-month";

		public SetMonthIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as SetYearIcon.
	 */
	public static final class SetDateIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "set-date";

		public SetDateIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as SetYearIcon.
	 */
	public static final class SetHourIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "set-hour";

		public SetHourIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as SetYearIcon.
	 */
	public static final class SetMinuteIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "set-minute";

		public SetMinuteIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as SetYearIcon.
	 */
	public static final class SetSecondIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "set-second";

		public SetSecondIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same input typing as the set icons: a DATE on input 0 and a NUMBER on input 1, giving a
	 * DATE.
	 */
	public static final class CalcYearIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "calc-year";

		public CalcYearIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as CalcYearIcon.
	 */
	public static final class CalcMonthIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "calc-month";

		public CalcMonthIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as CalcYearIcon.
	 */
	public static final class CalcDateIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "calc-date";

		public CalcDateIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as CalcYearIcon.
	 */
	public static final class CalcHourIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "calc-hour";

		public CalcHourIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as CalcYearIcon.
	 */
	public static final class CalcMinuteIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "calc-minute";

		public CalcMinuteIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as CalcYearIcon.
	 */
	public static final class CalcSecondIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "calc-second";

		public CalcSecondIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.NUMBER, HandlerType.DATE);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Two-date comparison with a nullOption field. The option is appended as a third argument only
	 * when it is set.
	 */
	public static final class IsEqualIcon extends TwoInputCoreFunctionIcon implements NullOptionType {

		private static final String FUNCTION_NAME = "is-equal";

		/**
		 * DateEqualNullOptionProvider supplies the default and the allowed choices; IsBeforeIcon
		 * and IsAfterIcon use a different provider.
		 */
		private static final NullOptionType.Provider provider = new DateEqualNullOptionProvider();

		public IsEqualIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.BOOLEAN);
			// Registered under nullOption, the name getExpressionInstance reads back.
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public Provider getNullOptionProvider() {
			return provider;
		}

		/**
		 * The null option is read raw from the properties; a missing or empty value gives the
		 * two-argument call.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			final String nullOption = properties.get("nullOption");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1),
					nullOption);
		}

		/**
		 * Replaces the base hook. For left a, right b and option N it emits the converted is-equal
		 * name followed by (a,b,N); an absent field or an empty value drops N.
		 */
		@Override
		protected String getExpressionInstance(String leftExpression, String rightExpression) {
			StringField nullOption = (StringField) getField("nullOption");
			if (nullOption == null) {
				return getExpression(getFunctionName(), leftExpression, rightExpression, null);
			}
			return getExpression(getFunctionName(), leftExpression, rightExpression, nullOption.getValue());
		}

		/**
		 * Private and static. It converts the name itself, because getFunctionName returns the
		 * hyphenated form.
		 */
		private static String getExpression(String functionName, String leftExpression, String rightExpression, String nullOption) {
			if (nullOption == null || "".equals(nullOption)) {
				return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + ")";
			}
			return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + "," + nullOption + ")";
		}

	}

	/**
	 * Same arrangement as IsEqualIcon, but the null-option choices come from a
	 * DateCompareNullOptionProvider.
	 */
	public static final class IsBeforeIcon extends TwoInputCoreFunctionIcon implements NullOptionType {

		private static final String FUNCTION_NAME = "is-before";

		private static final NullOptionType.Provider provider = new DateCompareNullOptionProvider();

		public IsBeforeIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.BOOLEAN);
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public Provider getNullOptionProvider() {
			return provider;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			final String nullOption = properties.get("nullOption");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1),
					nullOption);
		}

		/**
		 * An absent nullOption field and an empty value both fall back to the two-argument form,
		 * as in IsEqualIcon.
		 */
		@Override
		protected String getExpressionInstance(String leftExpression, String rightExpression) {
			StringField nullOption = (StringField) getField("nullOption");
			if (nullOption == null) {
				return getExpression(getFunctionName(), leftExpression, rightExpression, null);
			}
			return getExpression(getFunctionName(), leftExpression, rightExpression, nullOption.getValue());
		}

		/**
		 * With inputs a and b and option N it returns the converted is-before name followed by
		 * (a,b,N), or by (a,b) when N is null or empty.
		 */
		protected static String getExpression(String functionName, String leftExpression, String rightExpression, String nullOption) {
			if (nullOption == null || "".equals(nullOption)) {
				return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + ")";
			}
			return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + "," + nullOption + ")";
		}

	}

	/**
	 * Mirror of IsBeforeIcon under the name is-after; it has its own DateCompareNullOptionProvider
	 * instance.
	 */
	public static final class IsAfterIcon extends TwoInputCoreFunctionIcon implements NullOptionType {

		private static final String FUNCTION_NAME = "is-after";

		private static final NullOptionType.Provider provider = new DateCompareNullOptionProvider();

		public IsAfterIcon() {
			super(FUNCTION_NAME, HandlerType.DATE, HandlerType.DATE, HandlerType.BOOLEAN);
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public Provider getNullOptionProvider() {
			return provider;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			final String nullOption = properties.get("nullOption");
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1),
					nullOption);
		}

		/**
		 * Same fallback rule as IsBeforeIcon.
		 */
		@Override
		protected String getExpressionInstance(String leftExpression, String rightExpression) {
			StringField nullOption = (StringField) getField("nullOption");
			if (nullOption == null) {
				return getExpression(getFunctionName(), leftExpression, rightExpression, null);
			}
			return getExpression(getFunctionName(), leftExpression, rightExpression, nullOption.getValue());
		}

		protected static String getExpression(String functionName, String leftExpression, String rightExpression, String nullOption) {
			if (nullOption == null || "".equals(nullOption)) {
				return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + ")";
			}
			return NameUtils.toJavaName(functionName) + "(" + leftExpression + "," + rightExpression + "," + nullOption + ")";
		}

	}

	/**
	 * Two NUMBER inputs and a NUMBER result, with no settings.
	 */
	public static final class MaxIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "max";

		public MaxIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Same shape as MaxIcon.
	 */
	public static final class MinIcon extends TwoInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "min";

		public MinIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

	}

	/**
	 * Takes a NODE input and yields NUMBER. In VIRTUAL mode it emits name(input,id); in NORMAL
	 * mode it emits collectionResult(id), where id is the icon's identifier. Subclasses fix only
	 * the name.
	 */
	public static class CollectionFunctionIcon extends OneInputCoreFunctionIcon implements CollectionExpressionType {

		/**
		 * Starts as VIRTUAL. Only the table-to-table and XML-to-XML instance forms consult it,
		 * while the file optimizer takes its mode from the context.
		 */
		private CompileMode _compileMode;

		public CollectionFunctionIcon(String name) {
			super(name, HandlerType.NODE, HandlerType.NUMBER);
			_compileMode = CompileMode.VIRTUAL;
		}

		public void setCompileMode(CompileMode compileMode) {
			// Rejects null, so the mode comparisons below always meet a real value.
			Assert.notNull(compileMode, "compileMode");
			_compileMode = compileMode;
		}

		public CompileMode getCompileMode() {
			return _compileMode;
		}

		/**
		 * Inside a DocumentMapping the icon also needs both the output data and the output data
		 * root. Elsewhere only the input link is checked.
		 */
		@Override
		public boolean canGetExpression() {
			if (getMapping() instanceof DocumentMapping) {
				return super.canGetExpression() && ((DocumentMapping) getMapping()).getOutputData() != null && ((DocumentMapping) getMapping()).getOutputDataRoot() != null;
			}
			return super.canGetExpression();
		}

		/**
		 * Takes the name as a parameter because every subclass shares this one static method. For
		 * VIRTUAL with input x and element id 7 it returns the converted name followed by (x,7);
		 * for NORMAL it returns collectionResult(7); any other mode throws CompilerException.
		 */
		public static String getExpressionForFileOptimizer(String name, MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			switch (context.getCompileMode()) {
			case VIRTUAL:
				return getExpression(name, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), iconElement.getAttribute("id"));
			case NORMAL:
				return getNormalExpression(iconElement.getAttribute("id"));
			default:
				throw new CompilerException("Compile mode is illegal.");
			}
		}

		/**
		 * The virtual text embeds this icon's input expression and id; the normal text refers only
		 * to the id.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				return getVirtualExpressionInstance(getFunctionName(), getExpressionForTable2TableOptimizerByInputLink(0), getID());
			}
			return getNormalExpression(getID());
		}

		/**
		 * The variables form ignores the compile mode and always refers to the collected result by
		 * id.
		 */
		@Override
		public String getExpressionForVariablesOptimizer() {
			return getNormalExpression(getID());
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (getCompileMode() == CompileMode.VIRTUAL) {
				return getVirtualExpressionInstance(getFunctionName(), getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getID());
			}
			return getNormalExpression(getID());
		}

		/**
		 * Static, so the file-optimizer path and the instance path build the same normal text.
		 */
		protected static String getNormalExpression(String id) {
			return "collectionResult(" + id + ")";
		}

		/**
		 * Overridable hook for the virtual form. The name arrives already converted by
		 * getFunctionName.
		 */
		protected String getVirtualExpressionInstance(String name, String expression, String id) {
			return getExpression(name, expression, id);
		}

		/**
		 * Builds name(expression,id) with no spaces, converting the name once more.
		 */
		private static String getExpression(String name, String expression, String id) {
			return NameUtils.toJavaName(name) + "(" + expression + "," + id + ")";
		}

	}

	/**
	 * Collection icon bound to nodes-max. Its static file-optimizer form hands that name to the
	 * shared method.
	 */
	public static final class NodesMaxIcon extends CollectionFunctionIcon {

		private static final String FUNCTION_NAME = "nodes-max";

		public NodesMaxIcon() {
			super(FUNCTION_NAME);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}

	}

	/**
	 * Collection icon bound to nodes-min, with the same delegation as NodesMaxIcon.
	 */
	public static final class NodesMinIcon extends CollectionFunctionIcon {

		private static final String FUNCTION_NAME = "nodes-min";

		public NodesMinIcon() {
			super(FUNCTION_NAME);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpressionForFileOptimizer(FUNCTION_NAME, context, iconElement, properties);
		}

	}

	/**
	 * NUMBER in, NUMBER out, with no settings.
	 */
	public static final class SignIcon extends ExtendedFunctionIcon.OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "sign";

		public SignIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * NUMBER in, NUMBER out, with no settings.
	 */
	public static final class AbsIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "abs";

		public AbsIcon() {
			super(FUNCTION_NAME, HandlerType.NUMBER, HandlerType.NUMBER);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}
	
	/**
	 * STRING in, STRING out, with no settings.
	 */
	public static final class InsertCommaIcon extends OneInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "insert-comma";

		public InsertCommaIcon() {
			super(FUNCTION_NAME, HandlerType.STRING, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * Takes a NULL-typed input and yields BOOLEAN.
	 */
	public static final class IsNullIcon extends OneInputCoreFunctionIcon {

		private final static String FUNCTION_NAME = "is-null";

		public IsNullIcon() {
			super(FUNCTION_NAME, HandlerType.NULL, HandlerType.BOOLEAN);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

	}

	/**
	 * Emits replaceNull(<input>,<replacement>) for a NULL-typed input and yields STRING. The
	 * replacement text is stored in one field.
	 */
	public static final class ReplaceNullIcon extends ExtendedFunctionIcon {

		public static final String FIELD_REPLACED = "replaced";

		private StringField replaced;

		public ReplaceNullIcon() {
			super(new HandlerType[] { HandlerType.NULL }, HandlerType.STRING);
			replaced = addField(new StringField(FIELD_REPLACED));
		}

		public String getReplaced() {
			return replaced.getValue();
		}

		public void setReplaced(String replaced) {
			this.replaced.setValue(replaced);
		}

		/**
		 * Only input link 0 decides compilability; an empty replacement does not block it.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * The stored replacement is escaped with escapeForExpression, as in the instance
		 * table-to-table form.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_REPLACED)));
		}

		/**
		 * Table-to-table and merge forms escape the replacement through the one-argument overload,
		 * and variables passes it explicitly. XML-to-XML uses escapeForXML2XMLExpression.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getReplaced()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0), escapeForExpression(getReplaced()));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpresson) {
			return getExpression(inputExpresson, escapeForExpression(getReplaced()));
		}

		/**
		 * With input v and escaped replacement R it returns replaceNull(v,R).
		 */
		private static String getExpression(String inputExpression, String escapedReplaced) {
			return "replaceNull(" + inputExpression + "," + escapedReplaced + ")";
		}

	}

	/**
	 * Emits leftByte(input,length,charset,byChar) for a string input. Length and charset name are
	 * stored as strings and escaped; byChar is written as true or false.
	 */
	public static final class LeftByteIcon extends ExtendedFunctionIcon {

		public static final String FIELD_LENGTH = "length";
		public static final String FIELD_CHARSET_NAME = "charsetName";
		public static final String FIELD_BY_CHAR = "byChar";

		private StringField length;
		private StringField charsetName;
		private BooleanField byChar;

		public LeftByteIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			// Length starts at 1 and the charset at CharsetUtil's default name, so the call is
			// complete without any settings.
			length = addField(new StringField(FIELD_LENGTH, "1"));
			charsetName = addField(new StringField(FIELD_CHARSET_NAME, CharsetUtil.getDefaultCharsetName()));
			byChar = addField(new BooleanField(FIELD_BY_CHAR));
		}

		public String getLength() {
			return length.getValue();
		}

		public void setLength(String length) {
			this.length.setValue(length);
		}

		public String getCharsetName() {
			return charsetName.getValue();
		}

		public void setCharsetName(String charsetName) {
			this.charsetName.setValue(charsetName);
		}

		/**
		 * Returns the field object itself, unlike the other getters; getConversionType returns its
		 * value.
		 */
		public BooleanField getByChar() {
			return byChar;
		}

		public void setByChar(boolean byChar) {
			this.byChar.setValue(byChar);
		}

		public boolean getConversionType() {
			return byChar.getValue();
		}

		/**
		 * Only input link 0 is checked; the length and charset are not validated here.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Boolean.parseBoolean turns a missing byChar property into false.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_LENGTH)),
					escapeForExpression(properties.get(FIELD_CHARSET_NAME)), Boolean.parseBoolean(properties.get(FIELD_BY_CHAR)));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		/**
		 * The XML-to-XML form also escapes with escapeForExpression, so all forms give the same
		 * argument text.
		 */
		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForExpression(getLength()), escapeForExpression(getCharsetName()),
					byChar.getValue());
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, escapeForExpression(getLength()), escapeForExpression(getCharsetName()), byChar.getValue());
		}

		/**
		 * With input s, escaped length L and charset C, and byChar off, it returns
		 * leftByte(s,L,C,false).
		 */
		private static String getExpression(String inputExpression, String escapedLength, String escapedCharsetName, boolean byChar) {
			return "leftByte(" + inputExpression + "," + escapedLength + "," + escapedCharsetName + "," + byChar + ")";
		}

	}

	/**
	 * Substring with begin and end positions held as strings. Positions left empty are replaced by
	 * defaults when the call is built.
	 */
	public static final class SubstringForCompatibilityIcon extends ExtendedFunctionIcon {

		public static final String FIELD_BEGIN = "begin";
		public static final String FIELD_END = "end";

		private StringField begin;
		private StringField end;

		public SubstringForCompatibilityIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			// Both positions start empty, which getExpression turns into 0 and -1.
			begin = addField(new StringField(FIELD_BEGIN, ""));
			end = addField(new StringField(FIELD_END, ""));
		}

		public String getBegin() {
			return begin.getValue();
		}

		public void setBegin(String begin) {
			this.begin.setValue(begin);
		}

		public String getEnd() {
			return end.getValue();
		}

		public void setEnd(String end) {
			this.end.setValue(end);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * The stored positions are escaped first, then trimmed and defaulted by the shared
		 * builder, so missing values follow the same rule as empty fields.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties.get(FIELD_BEGIN)),
					escapeForExpression(properties.get(FIELD_END)));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		/**
		 * XML-to-XML escapes the positions with escapeForXML2XMLExpression before the defaults are
		 * applied.
		 */
		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), escapeForXML2XMLExpression(getBegin()), escapeForXML2XMLExpression(getEnd()));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, escapeForExpression(getBegin()), escapeForExpression(getEnd()));
		}

		/**
		 * Trims the escaped positions and uses 0 for an empty begin and -1 for an empty end. For
		 * example, if both escape to blank text the result is substringForCompatibility(s,0,-1).
		 */
		private static String getExpression(String inputExpression, String escapedBegin, String escapedEnd) {
			escapedBegin = escapedBegin.trim();
			if ("".equals(escapedBegin)) {
				escapedBegin = "0";
			}
			escapedEnd = escapedEnd.trim();
			if ("".equals(escapedEnd)) {
				escapedEnd = "-1";
			}
			return "substringForCompatibility(" + inputExpression + "," + escapedBegin + "," + escapedEnd + ")";
		}

	}

	/**
	 * Takes two string inputs, either of which may be uncompilable. With only one usable input the
	 * call is skipped and that input's expression is returned as it is.
	 */
	public static final class AddForCompatibilityIcon extends ExtendedFunctionIcon {

		public AddForCompatibilityIcon() {
			super(new HandlerType[] { HandlerType.STRING, HandlerType.STRING }, HandlerType.STRING);
		}

		/**
		 * Either input is enough, unlike the two-input core icons, which need both.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0) || context.canGetExpressionByInputLink(iconElement, 1);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0) || canGetExpressionByInputLink(1);
		}

		/**
		 * Checks input 0 first: if it cannot be compiled, the result is input 1's expression
		 * alone, and then the same applies to input 1. Only with both inputs does it return
		 * addForCompatibility(a,b).
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			if (!context.canGetExpressionByInputLink(iconElement, 0)) {
				return context.getExpressionForFileOptimizerByInputLink(iconElement, 1);
			}
			if (!context.canGetExpressionByInputLink(iconElement, 1)) {
				return context.getExpressionForFileOptimizerByInputLink(iconElement, 0);
			}
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1));
		}

		/**
		 * Every instance form repeats the same fallback order, so all modes agree on which input
		 * survives.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForTable2TableOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForTable2TableOptimizerByInputLink(0);
			}
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0), getExpressionForTable2TableOptimizerByInputLink(1));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0);
			}
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForVariablesOptimizerByInputLink(1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForVariablesOptimizerByInputLink(0);
			}
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0), getExpressionForVariablesOptimizerByInputLink(1));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			if (!canGetExpressionByInputLink(0)) {
				return getExpressionForMergeByInputLink(current, 1);
			}
			if (!canGetExpressionByInputLink(1)) {
				return getExpressionForMergeByInputLink(current, 0);
			}
			return getExpression(getExpressionForMergeByInputLink(current, 0), getExpressionForMergeByInputLink(current, 1));
		}

		/**
		 * With inputs a and b it returns addForCompatibility(a,b).
		 */
		private static String getExpression(String leftExpression, String rightExpression) {
			return "addForCompatibility(" + leftExpression + "," + rightExpression + ")";
		}

	}

	/**
	 * Zero-input STRING icon. All forms come from ZeroInputCoreFunctionIcon.
	 */
	public static final class GidIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "gid";

		public GidIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Zero-input STRING icon, built like GidIcon.
	 */
	public static final class EidIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "eid";

		public EidIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * The [etype()] icon: the execution type of the running script (the script runner's TYPE
	 * option).
	 */
	public static final class EtypeIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "etype";

		public EtypeIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		/**
		 * Converts etype through the shared zero-input builder.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * The [sqrt()] icon: the square root of a number, with the scale, rounding and null options of
	 * the arithmetic icons. Its expression is sqrt(value, roundingMode, DEFAULT|SPECIFIED, scale[,
	 * nullOption]).
	 */
	public static final class SqrtIcon extends ExtendedFunctionIcon implements ScalingOptionType, NullOptionType {

		private static final String FUNCTION_NAME = "sqrt";

		private static final NullOptionType.Provider provider = new SqrtNullOptionProvider();

		/**
		 * Rounding mode is stored as a RoundingMode constant name, DOWN by default. getExpression
		 * falls back to DOWN again if the stored text is empty.
		 */
		private final StringField roundingMode = addField(new StringField(FIELD_ROUNDING_MODE, java.math.RoundingMode.DOWN.name()));

		/**
		 * Scaling mode is an int, compared as text against SCALING_SPECIFIED in getExpression.
		 */
		private final IntField scalingMode = addField(new IntField(FIELD_SCALING_MODE, SCALING_DEFAULT));

		/**
		 * Stays empty until it is set. It matters only when the scaling mode is SPECIFIED.
		 */
		private final StringField specifiedScale = addField(new StringField(FIELD_SPEFICIED_SCALE, "")); //$NON-NLS-1$

		/**
		 * Starts at the provider's default, COMPAT, so a new icon emits a fifth argument.
		 */
		private final StringField nullOption = addField(new StringField(FIELD_NULL_OPTION, provider.getDefault().name()));

		public SqrtIcon() {
			super(new HandlerType[] { HandlerType.NUMBER }, HandlerType.NUMBER);
		}

		public NullOptionType.Provider getNullOptionProvider() {
			return provider;
		}

		/**
		 * Only input link 0 is checked; the rounding and scale settings do not block compilation.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Passes the four stored properties raw. The builder supplies defaults for a missing
		 * rounding or scale, and leaves the null option out when it is missing.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0),
					properties.get(FIELD_ROUNDING_MODE), properties.get(FIELD_SCALING_MODE),
					properties.get(FIELD_SPEFICIED_SCALE), properties.get(FIELD_NULL_OPTION));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0));
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		/**
		 * Turns the int scaling mode into text, so the instance path and the file-optimizer path
		 * compare it the same way.
		 */
		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, roundingMode.getValue(), String.valueOf(scalingMode.getValue()),
					specifiedScale.getValue(), nullOption.getValue());
		}

		/**
		 * @param scalingMode "0" (default scale) or "1" (specified scale); null or empty counts as "0"
		 * @param scale the decimal places; null or empty counts as 0
		 * @param rounding a RoundingMode name; null or empty counts as DOWN
		 */
		private static String getExpression(String inputExpression, String rounding, String scalingMode, String scale,
				String nullOption) {
			if (rounding == null || rounding.length() == 0) {
				rounding = java.math.RoundingMode.DOWN.name();
			}
			// A null or unrecognized scaling mode counts as DEFAULT, and then the scale is forced
			// to 0 whatever was stored. For example, DEFAULT with a stored scale of 2 still emits
			// 0.
			boolean specified = String.valueOf(SCALING_SPECIFIED).equals(scalingMode);
			String digits = specified && scale != null && scale.trim().length() > 0 ? scale.trim() : "0"; //$NON-NLS-1$
			// The name is used without NameUtils conversion, so the call always starts with sqrt.
			StringBuilder r = new StringBuilder(FUNCTION_NAME);
			r.append('(').append(inputExpression);
			r.append(',').append(rounding);
			r.append(',').append(specified ? "SPECIFIED" : "DEFAULT"); //$NON-NLS-1$ //$NON-NLS-2$
			r.append(',').append(digits);
			// For example, input x, rounding HALF_UP, SPECIFIED, scale ' 2 ' and option COMPAT
			// give sqrt(x,HALF_UP,SPECIFIED,2,COMPAT). With an empty option the last argument is
			// dropped.
			if (nullOption != null && nullOption.length() > 0) {
				r.append(',').append(nullOption);
			}
			return r.append(')').toString();
		}

		/** COMPAT by default; CONVERT and EXCEPTION may be chosen. */
		private static final class SqrtNullOptionProvider extends NullOptionType.Provider {

			@Override
			public NullOptionType.Enum getDefault() {
				return NullOptionType.Enum.COMPAT;
			}

			@Override
			public boolean isExceptionEnabled() {
				return true;
			}

			@Override
			public boolean isConversionEnabled() {
				return true;
			}

			@Override
			public boolean isExclusionEnabled() {
				return false;
			}

			@Override
			public boolean isUniqueEnabled() {
				return false;
			}
		}
	}

	/**
	 * Zero-input STRING icon built from the shared zero-input class.
	 */
	public static final class UserIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "user";

		public UserIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Zero-input STRING icon; its hyphenated name is converted for every form.
	 */
	public static final class ProjectNameIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "project-name";

		public ProjectNameIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Zero-input STRING icon, same structure as ProjectNameIcon.
	 */
	public static final class ScriptNameIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "script-name";

		public ScriptNameIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Zero-input STRING icon, same structure as ProjectNameIcon.
	 */
	public static final class TriggerNameIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "trigger-name";

		public TriggerNameIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Zero-input STRING icon, same structure as ProjectNameIcon.
	 */
	public static final class TriggerTypeIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "trigger-type";

		public TriggerTypeIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Zero-input STRING icon, same structure as GidIcon.
	 */
	public static final class CidIcon extends ZeroInputCoreFunctionIcon {

		private static final String FUNCTION_NAME = "cid";

		public CidIcon() {
			super(FUNCTION_NAME, HandlerType.STRING);
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(FUNCTION_NAME);
		}

	}

	/**
	 * Emits systemProperty(<escaped name>) with no inputs. Unlike ZeroInputCoreFunctionIcon it
	 * carries a setting, so its call has one argument.
	 */
	public static final class SystemPropertyIcon extends ExtendedFunctionIcon {

		public static final String FIELD_PROPERTY_NAME = "propertyName";

		private StringField propertyName;

		public SystemPropertyIcon() {
			// An empty handler-type array means the icon has no input links to check.
			super(new HandlerType[] {}, HandlerType.STRING);
			propertyName = addField(new StringField(FIELD_PROPERTY_NAME));
		}

		public String getPropertyName() {
			return propertyName.getValue();
		}

		public void setPropertyName(String propertyName) {
			this.propertyName.setValue(propertyName);
		}

		/**
		 * With no inputs, the file optimizer may always compile this icon, even when the property
		 * name is empty.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return true;
		}

		@Override
		public final boolean canGetExpression() {
			return true;
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(escapeForExpression(properties.get(FIELD_PROPERTY_NAME)));
		}

		@Override
		public final String getExpressionForTable2TableOptimizer() {
			return getExpression();
		}

		/**
		 * XML-to-XML escapes the name with escapeForXML2XMLExpression. Every other form goes
		 * through getExpression(), which uses escapeForExpression.
		 */
		@Override
		public final String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(escapeForXML2XMLExpression(getPropertyName()));
		}

		@Override
		public final String getExpressionForVariablesOptimizer() {
			return getExpression();
		}

		@Override
		public final String getExpressionForMerge(ElementInputIcon current) {
			return getExpression();
		}

		private String getExpression() {
			return getExpression(escapeForExpression(getPropertyName()));
		}

		/**
		 * With escaped name N it returns systemProperty(N).
		 */
		private static String getExpression(String escapedPropertyName) {
			return "systemProperty(" + escapedPropertyName + ")";
		}

	}

	/**
	 * Shared base for trim, trimLeft and trimRight. Five settings choose what is trimmed, and
	 * every instance form emits the full seven-argument call with the subclass's name unconverted.
	 */
	public static abstract class TrimBaseIcon extends ExtendedFunctionIcon {

		/**
		 * Property keys. The file optimizer in each subclass checks which of them are present to
		 * choose an overload.
		 */
		public static final String FIELD_TRIM_ZENKAKU_SPACE = "trimZenkakuSpace";
		public static final String FIELD_OTHER_TRIMMED_CHARS = "otherTrimmedChars";
		public static final String FIELD_TRIM_HANKAKU_SPACE = "trimHankakuSpace";
		public static final String FIELD_TRIM_LINE_BREAK = "trimLineBreak";
		public static final String FIELD_TRIM_TAB = "trimTab";

		private BooleanField trimZenkakuSpace;
		private StringField otherTrimmedChars;
		private BooleanField trimHankakuSpace;
		private BooleanField trimLineBreak;
		private BooleanField trimTab;

		public TrimBaseIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			// trimHankakuSpace, trimLineBreak and trimTab start as true. trimZenkakuSpace uses the
			// single-argument BooleanField constructor, and otherTrimmedChars gets no default
			// here.
			trimZenkakuSpace = addField(new BooleanField(FIELD_TRIM_ZENKAKU_SPACE));
			otherTrimmedChars = addField(new StringField(FIELD_OTHER_TRIMMED_CHARS));
			trimHankakuSpace = addField(new BooleanField(FIELD_TRIM_HANKAKU_SPACE, true));
			trimLineBreak = addField(new BooleanField(FIELD_TRIM_LINE_BREAK, true));
			trimTab = addField(new BooleanField(FIELD_TRIM_TAB, true));
		}

		public boolean isZenkakuSpaceTrimmed() {
			return trimZenkakuSpace.getValue();
		}

		public void setZenkakuSpaceTrimmed(boolean newValue) {
			trimZenkakuSpace.setValue(newValue);
		}

		public String getOtherTrimmedChars() {
			return otherTrimmedChars.getValue();
		}

		/**
		 * The extra characters are stored raw and escaped only when a call is built.
		 */
		public void setOtherTrimmedChars(String otherTrimmedChars) {
			this.otherTrimmedChars.setValue(otherTrimmedChars);
		}

		public boolean isHankakuSpaceTrimmed() {
			return trimHankakuSpace.getValue();
		}

		public void setHankakuSpaceTrimmed(boolean newValue) {
			trimHankakuSpace.setValue(newValue);
		}

		public boolean isLineBreakTrimmed() {
			return trimLineBreak.getValue();
		}

		public void setLineBreakTrimmed(boolean newValue) {
			trimLineBreak.setValue(newValue);
		}

		public boolean isTabTrimmed() {
			return trimTab.getValue();
		}

		public void setTabTrimmed(boolean newValue) {
			trimTab.setValue(newValue);
		}

		/**
		 * Only input link 0 decides compilability.
		 */
		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Each subclass returns its own name, which goes into the call text unchanged, for example
		 * trimLeft.
		 */
		protected abstract String getFunctionName();

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getFunctionName(), getExpressionForTable2TableOptimizerByInputLink(0), isZenkakuSpaceTrimmed(), escapeForExpression(getOtherTrimmedChars()),
					isHankakuSpaceTrimmed(), isLineBreakTrimmed(), isTabTrimmed());
		}

		/**
		 * XML-to-XML escapes the extra characters with escapeForXML2XMLExpression; the other
		 * instance forms use escapeForExpression.
		 */
		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getFunctionName(), getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), isZenkakuSpaceTrimmed(), escapeForXML2XMLExpression(getOtherTrimmedChars()),
					isHankakuSpaceTrimmed(), isLineBreakTrimmed(), isTabTrimmed());
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getFunctionName(), getExpressionForVariablesOptimizerByInputLink(0), isZenkakuSpaceTrimmed(), escapeForExpression(getOtherTrimmedChars()),
					isHankakuSpaceTrimmed(), isLineBreakTrimmed(), isTabTrimmed());
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getFunctionName(), getExpressionForMergeByInputLink(current, 0), isZenkakuSpaceTrimmed(), escapeForExpression(getOtherTrimmedChars()),
					isHankakuSpaceTrimmed(), isLineBreakTrimmed(), isTabTrimmed());
		}

		/**
		 * Three overloads exist because the file optimizer may find only some properties stored.
		 * Instance forms always use the seven-argument overload.
		 */
		protected static String getExpression(String functionName, String inputExpression) {
			return functionName + "(" + inputExpression + ")";
		}

		protected static String getExpression(String functionName, String inputExpression, boolean isZenkakuSpaceTrimmed, String otherTrimmedChars) {
			return functionName + "(" + inputExpression + "," + isZenkakuSpaceTrimmed + "," + otherTrimmedChars + ")";
		}

		/**
		 * With input s, escaped characters C, trimZenkakuSpace false and the other three flags
		 * true, it returns trim(s,false,C,true,true,true) for TrimIcon.
		 */
		protected static String getExpression(String functionName, String inputExpression, boolean isZenkakuSpaceTrimmed, String otherTrimmedChars, boolean isHankakuTrimed,
				boolean isLineBreakTrimed, boolean isTabTrimed) {
			return functionName + "(" + inputExpression + "," + isZenkakuSpaceTrimmed + "," + otherTrimmedChars + "," + isHankakuTrimed + "," + isLineBreakTrimed + "," + isTabTrimed + ")";
		}

	}

	/**
	 * Trim icon bound to the name trim; the constructor and every instance form come from
	 * TrimBaseIcon.
	 */
	public static final class TrimIcon extends TrimBaseIcon {

		private static final String FUNCTION_NAME = "trim";

		/**
		 * Chooses the overload by which properties are stored. trimZenkakuSpace and
		 * otherTrimmedChars plus all three remaining flags give seven arguments; only the first
		 * two give trim(s,flag,chars); otherwise the result is trim(s).
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String trimZenkakuSpaceProp = properties.get(FIELD_TRIM_ZENKAKU_SPACE);
			String otherTrimmedCharsProp = properties.get(FIELD_OTHER_TRIMMED_CHARS);
			String trimHankakuSpaceProp = properties.get(FIELD_TRIM_HANKAKU_SPACE);
			String trimLineBreakProp = properties.get(FIELD_TRIM_LINE_BREAK);
			String trimTabProp = properties.get(FIELD_TRIM_TAB);

			if (trimZenkakuSpaceProp != null && otherTrimmedCharsProp != null) {
				if (trimHankakuSpaceProp != null && trimLineBreakProp != null && trimTabProp != null) {
					return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.valueOf(trimZenkakuSpaceProp),
							escapeForExpression(otherTrimmedCharsProp), Boolean.valueOf(trimHankakuSpaceProp), Boolean.valueOf(trimLineBreakProp), Boolean.valueOf(trimTabProp));
				}
				return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.valueOf(trimZenkakuSpaceProp),
						escapeForExpression(otherTrimmedCharsProp));
			}
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

		@Override
		protected String getFunctionName() {
			return FUNCTION_NAME;
		}

	}

	/**
	 * Left-side variant of TrimIcon, bound to trimLeft.
	 */
	public static final class TrimLeftIcon extends TrimBaseIcon {

		private static final String FUNCTION_NAME = "trimLeft";

		/**
		 * Same property-driven overload choice as TrimIcon.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String trimZenkakuSpaceProp = properties.get(FIELD_TRIM_ZENKAKU_SPACE);
			String otherTrimmedCharsProp = properties.get(FIELD_OTHER_TRIMMED_CHARS);
			String trimHankakuSpaceProp = properties.get(FIELD_TRIM_HANKAKU_SPACE);
			String trimLineBreakProp = properties.get(FIELD_TRIM_LINE_BREAK);
			String trimTabProp = properties.get(FIELD_TRIM_TAB);

			if (trimZenkakuSpaceProp != null && otherTrimmedCharsProp != null) {
				if (trimHankakuSpaceProp != null && trimLineBreakProp != null && trimTabProp != null) {
					return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.valueOf(trimZenkakuSpaceProp),
							escapeForExpression(otherTrimmedCharsProp), Boolean.valueOf(trimHankakuSpaceProp), Boolean.valueOf(trimLineBreakProp), Boolean.valueOf(trimTabProp));
				}
				return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.valueOf(trimZenkakuSpaceProp),
						escapeForExpression(otherTrimmedCharsProp));
			}
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

		@Override
		protected String getFunctionName() {
			return FUNCTION_NAME;
		}

	}

	/**
	 * Right-side variant of TrimIcon, bound to trimRight.
	 */
	public static final class TrimRightIcon extends TrimBaseIcon {

		private static final String FUNCTION_NAME = "trimRight";

		/**
		 * Same property-driven overload choice as TrimIcon.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			String trimZenkakuSpaceProp = properties.get(FIELD_TRIM_ZENKAKU_SPACE);
			String otherTrimmedCharsProp = properties.get(FIELD_OTHER_TRIMMED_CHARS);
			String trimHankakuSpaceProp = properties.get(FIELD_TRIM_HANKAKU_SPACE);
			String trimLineBreakProp = properties.get(FIELD_TRIM_LINE_BREAK);
			String trimTabProp = properties.get(FIELD_TRIM_TAB);

			if (trimZenkakuSpaceProp != null && otherTrimmedCharsProp != null) {
				if (trimHankakuSpaceProp != null && trimLineBreakProp != null && trimTabProp != null) {
					return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.valueOf(trimZenkakuSpaceProp),
							escapeForExpression(otherTrimmedCharsProp), Boolean.valueOf(trimHankakuSpaceProp), Boolean.valueOf(trimLineBreakProp), Boolean.valueOf(trimTabProp));
				}
				return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Boolean.valueOf(trimZenkakuSpaceProp),
						escapeForExpression(otherTrimmedCharsProp));
			}
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0));
		}

		@Override
		protected String getFunctionName() {
			return FUNCTION_NAME;
		}

	}

	/**
	 * Emits notation(<input>,from,to) for a string input. Both radixes default to 10 and are
	 * written as plain integers.
	 */
	public static final class NotationIcon extends ExtendedFunctionIcon {

		public static final String FIELD_FROM_RADIX = "fromRadix";
		public static final String FIELD_TO_RADIX = "toRadix";

		/**
		 * Named radixes used as defaults and as the bounds of the setter checks.
		 */
		public static final int RADIX_DECIMAL = 10;
		public static final int RADIX_HEX = 16;
		public static final int RADIX_OCTAL = 8;
		public static final int RADIX_BINARY = 2;

		private IntField fromRadix;
		private IntField toRadix;

		public NotationIcon() {
			super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
			fromRadix = addField(new IntField(FIELD_FROM_RADIX, RADIX_DECIMAL));
			toRadix = addField(new IntField(FIELD_TO_RADIX, RADIX_DECIMAL));
		}

		public int getFromRadix() {
			return fromRadix.getValue();
		}

		public void setFromRadix(int fromRadix) {
			// Accepts any radix from 2 to 16, not only the four named constants; for example, 5
			// passes and 17 fails the assertion.
			Assert.isTrue(RADIX_BINARY <= fromRadix && fromRadix <= RADIX_HEX, "from radix is illegal.");
			this.fromRadix.setValue(fromRadix);
		}

		public int getToRadix() {
			return toRadix.getValue();
		}

		public void setToRadix(int toRadix) {
			// Same 2 to 16 range as setFromRadix.
			Assert.isTrue(RADIX_BINARY <= toRadix && toRadix <= RADIX_HEX, "to radix is illegal.");
			this.toRadix.setValue(toRadix);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0);
		}

		@Override
		public boolean canGetExpression() {
			return canGetExpressionByInputLink(0);
		}

		/**
		 * Integer.parseInt throws NumberFormatException if either radix property is missing or not
		 * numeric. The parsed values are not range-checked here.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), Integer.parseInt(properties.get(FIELD_FROM_RADIX)),
					Integer.parseInt(properties.get(FIELD_TO_RADIX)));
		}

		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getFromRadix(), getToRadix());
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getExpressionForMergeByInputLink(current, 0));
		}

		private String getExpression(String inputExpression) {
			return getExpression(inputExpression, getFromRadix(), getToRadix());
		}

		/**
		 * With fromRadix 16 and toRadix 2 and input s it returns notation(s,16,2).
		 */
		private static String getExpression(String inputExpression, int fromRadix, int toRadix) {
			return "notation(" + inputExpression + "," + fromRadix + "," + toRadix + ")";
		}

	}

	/**
	 * Base for encrypt and decrypt calls with two string inputs: input 0 is the value and input 1
	 * the key. Every instance form appends the stored null option as a third argument.
	 */
	public static abstract class CryptoBaseIcon extends ExtendedFunctionIcon implements NullOptionType {

		/**
		 * CryptoBaseNullOptionProvider is shared by all crypto icons and seeds the nullOption
		 * field's default.
		 */
		private static final NullOptionType.Provider provider = new CryptoBaseNullOptionProvider();

		public CryptoBaseIcon() {
			super(new HandlerType[] { HandlerType.STRING, HandlerType.STRING }, HandlerType.STRING);
			// The field is added here, so the casts of getField("nullOption") in the forms below
			// find a StringField in every subclass.
			addField(new StringField("nullOption", provider.getDefault().name()));
		}

		public Provider getNullOptionProvider() {
			return provider;
		}

		protected abstract String getFunctionName();

		@Override
		public boolean canGetExpression() {
			// Both links must be compilable; neither the value nor the key is optional here.
			return canGetExpressionByInputLink(0) && canGetExpressionByInputLink(1);
		}

		public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			return context.canGetExpressionByInputLink(iconElement, 0) && context.canGetExpressionByInputLink(iconElement, 1);
		}

		/**
		 * Every instance form reads the null option fresh from the field, so a change through the
		 * field shows in the next call.
		 */
		@Override
		public String getExpressionForTable2TableOptimizer() {
			return getExpression(getFunctionName(), getExpressionForTable2TableOptimizerByInputLink(0), getExpressionForTable2TableOptimizerByInputLink(1),
					((StringField) getField("nullOption")).getValue());
		}

		@Override
		public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return getExpression(getFunctionName(), getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0), getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 1),
					((StringField) getField("nullOption")).getValue());
		}

		@Override
		public String getExpressionForVariablesOptimizer() {
			return getExpression(getFunctionName(), getExpressionForVariablesOptimizerByInputLink(0), getExpressionForVariablesOptimizerByInputLink(1),
					((StringField) getField("nullOption")).getValue());
		}

		@Override
		public String getExpressionForMerge(ElementInputIcon current) {
			return getExpression(getFunctionName(), getExpressionForMergeByInputLink(current, 0), getExpressionForMergeByInputLink(current, 1),
					((StringField) getField("nullOption")).getValue());
		}

		/**
		 * Unlike the date comparison icons, the null option is always written, for example
		 * encrypt(v,k,N). The name is used without NameUtils conversion.
		 */
		static String getExpression(String functionName, String inputExpression, String keyExpression, String nullOption) {
			return functionName + "(" + inputExpression + "," + keyExpression + "," + nullOption + ")";
		}

	}

	/**
	 * Crypto icon bound to encrypt; everything except the file-optimizer entry comes from
	 * CryptoBaseIcon.
	 */
	public static final class EncryptIcon extends CryptoBaseIcon {

		private static final String FUNCTION_NAME = "encrypt";

		@Override
		protected String getFunctionName() {
			return FUNCTION_NAME;
		}

		/**
		 * If input 0 cannot be compiled it returns input 1's expression alone, and the other way
		 * round. Only with both inputs does it build the encrypt call with the stored null option.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			if (!context.canGetExpressionByInputLink(iconElement, 0)) {
				return context.getExpressionForFileOptimizerByInputLink(iconElement, 1);
			}
			if (!context.canGetExpressionByInputLink(iconElement, 1)) {
				return context.getExpressionForFileOptimizerByInputLink(iconElement, 0);
			}
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1),
					properties.get("nullOption"));
		}

	}

	/**
	 * Crypto icon bound to decrypt, built like EncryptIcon.
	 */
	public static final class DecryptIcon extends CryptoBaseIcon {

		private static final String FUNCTION_NAME = "decrypt";

		@Override
		protected String getFunctionName() {
			return FUNCTION_NAME;
		}

		/**
		 * Same fallback order as EncryptIcon; with both inputs it builds decrypt(v,k,N) from the
		 * stored null option.
		 */
		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
			if (!context.canGetExpressionByInputLink(iconElement, 0)) {
				return context.getExpressionForFileOptimizerByInputLink(iconElement, 1);
			}
			if (!context.canGetExpressionByInputLink(iconElement, 1)) {
				return context.getExpressionForFileOptimizerByInputLink(iconElement, 0);
			}
			return getExpression(FUNCTION_NAME, context.getExpressionForFileOptimizerByInputLink(iconElement, 0), context.getExpressionForFileOptimizerByInputLink(iconElement, 1),
					properties.get("nullOption"));
		}

	}

}
