/*
 * Turns one sub condition's fields into two things: a Java boolean expression for the script
 * compiler and a readable sentence for the user. getCompiledString picks a left-hand expression
 * from the method's group, which is either a variable value, a string or number selected by an
 * XPath, an XPath node count, a null check or a validation call. It cuts that expression to the
 * optional substring and passes it to one of the generate*Expression writers. Each writer picks
 * the operator from the relation and the right side from a quoted constant or the compareTo
 * argument. Argument names are built from this sub condition's index in its container. getArgs
 * must run before getCompiledString, because it refills miscVariableNameMap, which the XPath code
 * reads.
 */
package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.script.model.Type;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One part of a condition of a script (a branch or a conditional loop): what is compared (a
 * variable, or the result of a component, optionally through an XPath and a substring), how,
 * and with what (a constant or a variable), with its parentheses and its link (and/or) to the
 * part before. It gives the Java expression the script compiler puts into the evaluation method
 * ({@link #getCompiledString()}) together with the variables it takes ({@link #getArgs()}), and
 * the text shown to the user. Its argument names depend on its position in the
 * {@link ConditionCompiler} that holds it.
 */
public class SubConditionCompiler extends ClientModel {
	/**
	 * Prefixes of the generated argument names; each is followed by the sub condition's current
	 * index in its container, so the sub condition at index 2 takes target2 for its target and
	 * compareTo2 for its compared variable.
	 */
	private static final String TARGET_VARIABLE_ARG_PREFIX = "target"; //$NON-NLS-1$
	private static final String COMPARE_TO_VARIABLE_ARG_PREFIX = "compareTo"; //$NON-NLS-1$
	/**
	 * Prefix for variables referenced inside the XPath; the index is appended and NamingManager
	 * turns that into a name not yet handed out by this sub condition, with '_' as index start and
	 * no index end.
	 */
	private static final String MISC_VARIABLE_ARG_PREFIX = "misc"; //$NON-NLS-1$

	/**
	 * Generic methods whose compiled form depends on the declared type of the target variable,
	 * looked up in getCompiledString; the typed variants further down carry the comparison kind in
	 * the method itself.
	 */
	public static final String METHOD_COMPARE_WITH_CONSTANT = "compareWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_WITH_VARIABLE = "compareWithVariable"; //$NON-NLS-1$
	/**
	 * Display names are read from the message bundle once, when the class loads; with the bundle
	 * missing each reads as its key enclosed in '!', and toMethod matches user input against these
	 * same texts.
	 */
	public static final String METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME = Messages.getString("SubConditionConfigurator.CompareVariableWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME = Messages.getString("SubConditionConfigurator.CompareVariableWithVariable"); //$NON-NLS-1$

	/**
	 * Relation values stored in the relation field. The string writer handles all twelve of these,
	 * the numeric and decimal writers handle equality and the four ordering relations, and the
	 * boolean writer handles only equals and notEquals; a writer given any other relation writes
	 * nothing.
	 */
	public static final String RELATION_EQUALS = "equals"; //$NON-NLS-1$
	public static final String RELATION_NOT_EQUALS = "notEquals"; //$NON-NLS-1$
	public static final String RELATION_STARTS_WITH = "startsWith"; //$NON-NLS-1$
	public static final String RELATION_NOT_STARTS_WITH = "notStartsWith"; //$NON-NLS-1$
	public static final String RELATION_ENDS_WITH = "endsWith"; //$NON-NLS-1$
	public static final String RELATION_NOT_ENDS_WITH = "notEndsWith"; //$NON-NLS-1$
	public static final String RELATION_CONTAINS = "contains"; //$NON-NLS-1$
	public static final String RELATION_NOT_CONTAINS = "notContains"; //$NON-NLS-1$
	public static final String RELATION_SMALLER_THAN = "smallerThan"; //$NON-NLS-1$
	public static final String RELATION_LARGER_THAN = "largerThan"; //$NON-NLS-1$
	public static final String RELATION_NOT_MORE_THAN = "notMoreThan"; //$NON-NLS-1$
	public static final String RELATION_NOT_LESS_THAN = "notLessThan"; //$NON-NLS-1$

	/**
	 * Texts for toRelationExprDisplayName and toRelationExpr; toRelationExpr finds a relation by
	 * rebuilding prefix + text + suffix, so both methods must keep using the same constants.
	 */
	private static final String RELATION_EQUALS_DISPLAY_NAME = Messages.getString("Relation.DisplayString.Equals"); //$NON-NLS-1$
	private static final String RELATION_NOT_EQUALS_DISPLAY_NAME = Messages.getString("Relation.DisplayString.NotEquals"); //$NON-NLS-1$
	private static final String RELATION_STARTS_WITH_DISPLAY_NAME = Messages.getString("Relation.DisplayString.StartsWith"); //$NON-NLS-1$
	private static final String RELATION_NOT_STARTS_WITH_DISPLAY_NAME = Messages
			.getString("Relation.DisplayString.NotStartsWith"); //$NON-NLS-1$
	private static final String RELATION_ENDS_WITH_DISPLAY_NAME = Messages.getString("Relation.DisplayString.EndsWith"); //$NON-NLS-1$
	private static final String RELATION_NOT_ENDS_WITH_DISPLAY_NAME = Messages
			.getString("Relation.DisplayString.NotEndsWith"); //$NON-NLS-1$
	private static final String RELATION_CONTAINS_DISPLAY_NAME = Messages.getString("Relation.DisplayString.Contains"); //$NON-NLS-1$
	private static final String RELATION_NOT_CONTAINS_DISPLAY_NAME = Messages
			.getString("Relation.DisplayString.NotContains"); //$NON-NLS-1$
	private static final String RELATION_SMALLER_THAN_DISPLAY_NAME = Messages
			.getString("Relation.DisplayString.SmallerThan"); //$NON-NLS-1$
	private static final String RELATION_LARGER_THAN_DIAPLAY_NAME = Messages
			.getString("Relation.DisplayString.LargerThan"); //$NON-NLS-1$
	private static final String RELATION_NOT_MORE_THAN_DISPLAY_NAME = Messages
			.getString("Relation.DisplayString.NotMoreThan"); //$NON-NLS-1$
	private static final String RELATION_NOT_LESS_THAN_DISPLAY_NAME = Messages
			.getString("Relation.DisplayString.NotLessThan"); //$NON-NLS-1$

	/**
	 * Variable methods with the kind fixed: the string pair compares stringValue() with an
	 * optional substring, the numeric pair compares decimalValue() as a BigDecimal and ignores the
	 * substring bounds.
	 */
	public static final String METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT = "compareNumericVariableWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE = "compareNumericVariableWithVariable"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT = "compareStringVariableWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE = "compareStringVariableWithVariable"; //$NON-NLS-1$

	/**
	 * Methods that select a string out of the target's XML value with the XPath; the numeric pair
	 * parses that string as a BigDecimal before comparing.
	 */
	public static final String METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT = "compareStringResultWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE = "compareStringResultWithVariable"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT = "compareNumericResultWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE = "compareNumericResultWithVariable"; //$NON-NLS-1$

	/**
	 * Methods that look at the target's XML value as a whole: whether it is null (succeeded, data
	 * exists), how many nodes the XPath selects (data count), or, in the group below, whether it
	 * validates.
	 */
	public static final String METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT = "compareResultSucceededWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE = "compareResultSucceededWithVariable"; //$NON-NLS-1$
	/**
	 * The stored text of each method constant is what the method field and saved conditions hold,
	 * so editing a value would stop existing saved conditions from matching that method.
	 */
	public static final String METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT = "compaerResultDataCountWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE = "compareResultDataCountWithVariable"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT = "compareResultDataExistsWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE = "compareResultDataExistsWithVariable"; //$NON-NLS-1$

	/**
	 * Validation methods hand the XML value and the compareTo constant or variable to
	 * XMLUtil.simpleValidate; DTD against XML Schema only changes the type constant written as the
	 * last argument.
	 */
	public static final String METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT = "compareDTDValidationResultWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE = "compareDTDValidationResultWithVariable"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT = "compareXmlSchemaValidationResultWithConstant"; //$NON-NLS-1$
	public static final String METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE = "compareXmlSchemaValidationResultWithVariable"; //$NON-NLS-1$

	/**
	 * Looked up at class load like the other display names; toMethodDisplayName and toMethod
	 * convert between these texts and the method constants in both directions.
	 */
	public static final String METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareStringVariableWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareStringVariableWithVariable"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareNumbericVariableWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareNumbericVariableWithVariable"); //$NON-NLS-1$

	public static final String METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareStringResultWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareStringResultWithVariable"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareNumericResultWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareNumericResultWithVariable"); //$NON-NLS-1$

	public static final String METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareResultSucceededWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareResultSucceededWithVariable"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareResultDataCountWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareResultDataCountWithVariable"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareResultDataExistsWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareResultDataExistsWithVariable"); //$NON-NLS-1$

	public static final String METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareDTDValidationResultWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareDTDValidationResultWithVariable"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareXMLSchemaValidationResultWithConstant"); //$NON-NLS-1$
	public static final String METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("Method.DisplayString.CompareXMLSchemaValidationResultWithVariable"); //$NON-NLS-1$

	/**
	 * Marker values meaning no bound; the index fields start at them. Any other value is a 1-based
	 * position that toSubstringedLeftValue lowers by one, so start 3 with end 6 gives
	 * .substring(2, 5).
	 */
	public static final int START_INDEX_FROM_FIRST = -1;
	public static final int END_INDEX_TO_LAST = -1;

	/**
	 * Relations offered for XML targets by getSupportedRelationForVariable_compat, together with
	 * valid and invalid.
	 */
	public static final String RELATION_RESULT_NODE_COUNT_EQUALS = "nodeCountEquals"; //$NON-NLS-1$
	public static final String RELATION_RESULT_EXISTS = "resultExists"; //$NON-NLS-1$
	public static final String RELATION_SUCCEEDED = "succeeded"; //$NON-NLS-1$

	/**
	 * Used with validation methods: invalid puts '!' in front of the simpleValidate call, valid
	 * leaves it as is.
	 */
	public static final String RELATION_VALID = "valid"; //$NON-NLS-1$
	public static final String RELATION_INVALID = "invalid"; //$NON-NLS-1$

	private static final String RELATION_VALID_DISPLAY_NAME = Messages.getString("Relation.DisplayString.Valid"); //$NON-NLS-1$
	private static final String RELATION_INVALID_DISPLAY_NAME = Messages.getString("Relation.DisplayString.Invalid"); //$NON-NLS-1$

	/**
	 * Method groups tested by the is*Method checks. getCompiledString and getDisplayString branch
	 * on these groups in a fixed order, so the first group that lists a method decides how it
	 * compiles, and a method listed in none compiles to the empty string.
	 */
	private static final String[] VARIABLE_CHECKING_METHODS = new String[] { METHOD_COMPARE_WITH_CONSTANT,
			METHOD_COMPARE_WITH_VARIABLE, METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT,
			METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE, METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT,
			METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE };

	private static final String[] RESULT_DATA_CHECKING_METHODS = new String[] {
			METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT, METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE,
			METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT, METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE };

	/**
	 * Subset of the result data group whose selected string is wrapped in new
	 * java.math.BigDecimal(...) before comparing.
	 */
	private static final String[] NUMERIC_RESULT_DATA_CHECKING_METHODS = new String[] {
			METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT, METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE };

	private static final String[] RESULT_DATA_COUNT_CHECKING_METHODS = new String[] {
			METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT, METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE };

	private static final String[] RESULT_EXISTENCE_CHECKING_METHODS = new String[] {
			METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT, METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE };

	private static final String[] RESULT_SUCCEEDED_CHECKING_METHODS = new String[] {
			METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT, METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE };

	private static final String[] VALIDATION_METHODS = new String[] { METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT,
			METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE,
			METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT,
			METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE };

	/**
	 * Methods whose right side is a variable: getArgs binds a compareTo argument for them and the
	 * writers read that argument instead of quoting a constant. The generic compareWithVariable is
	 * listed, compareWithConstant is not.
	 */
	private static final String[] COMPARING_WITH_VARIABLE_METHODS = new String[] { METHOD_COMPARE_WITH_VARIABLE,
			METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE, METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE,
			METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE, METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE,
			METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE, METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE,
			METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE, METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE,
			METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE, METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE };

	/**
	 * Field ids; ConditionCompiler.serialize uses its own attribute names, which equal these
	 * except that the relation field is saved as relationExpr.
	 */
	public static final String FIELD_METHOD = "method"; //$NON-NLS-1$
	public static final String FIELD_TARGET = "target"; //$NON-NLS-1$
	public static final String FIELD_XPATH = "xpath"; //$NON-NLS-1$
	public static final String FIELD_START_INDEX = "startIndex"; //$NON-NLS-1$
	public static final String FIELD_END_INDEX = "endIndex"; //$NON-NLS-1$
	public static final String FIELD_RELATION = "relation"; //$NON-NLS-1$
	public static final String FIELD_COMPARE_TO = "compareTo"; //$NON-NLS-1$
	public static final String FIELD_LEFT_PARENTHESIS = "leftParenthesis"; //$NON-NLS-1$
	public static final String FIELD_RIGHT_PARENTHESIS = "rightParenthesis"; //$NON-NLS-1$
	public static final String FIELD_AND = "and"; //$NON-NLS-1$

	/**
	 * The string fields here are made with undoable false, which StringField documents as
	 * transient state that undo must not record, and they start as the empty string.
	 */
	private final StringField method = (StringField) addField(new MethodField());
	private final StringField target = (StringField) addField(new TargetField());
	private final StringField xpath = (StringField) addField(new XPathField());
	private final IntField startIndex = (IntField) addField(new StartIndexField());
	private final IntField endIndex = (IntField) addField(new EndIndexField());
	private final StringField relation = (StringField) addField(new RelationField());
	/**
	 * Holds a literal for constant methods or a variable name for variable methods; only the
	 * method decides which, see isCompareToVariable.
	 */
	private final StringField compareTo = addField(new StringField(FIELD_COMPARE_TO, false));
	/**
	 * Free text; ConditionCompiler keeps only the '(' characters of the left one and the ')'
	 * characters of the right one.
	 */
	private final StringField leftParenthesis = addField(new StringField(FIELD_LEFT_PARENTHESIS, false));
	private final StringField rightParenthesis = addField(new StringField(FIELD_RIGHT_PARENTHESIS, false));
	/**
	 * Links this sub condition to the one before it; ConditionCompiler reads it only from the
	 * second sub condition on, so it has no effect on the first.
	 */
	private final BooleanField and = addField(new BooleanField(FIELD_AND, true, false));
	/**
	 * Maps each variable name used in the XPath to its generated argument name; getArgs clears
	 * and refills it and getVariableReplacementCode reads it.
	 */
	private final Map<String, String> miscVariableNameMap = new HashMap<String, String>();

	/**
	 * Used only to look up the declared type of the target for the generic compareWithConstant and
	 * compareWithVariable methods.
	 */
	private final VariableContainer variableContainer;

	/**
	 * @param variableContainer
	 *            the variables of the script this sub condition belongs to
	 */
	public SubConditionCompiler(VariableContainer variableContainer) {
		Assert.notNull(variableContainer, "VariableContainer"); //$NON-NLS-1$
		this.variableContainer = variableContainer;
	}

	/**
	 * Allows a move only into a ConditionCompiler, at any index; a move changes the index and with
	 * it every generated argument name, so code compiled before the move no longer matches.
	 */
	public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
		if (toContainer instanceof ConditionCompiler) {
			return Status.STATUS_OK;
		}
		return Status.STATUS_NOT_SUPPORTED;
	}

	/**
	 * Linear search of the group; a null or unknown method gives false, since equals is called on
	 * the group's own constant.
	 */
	public static boolean isVariableCheckingMethod(String method) {
		for (String comparedMethod : VARIABLE_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True for the four XPath string methods, numeric or not; getCompiledString then asks
	 * isNumericResultDataCheckingMethod to choose the BigDecimal wrapping.
	 */
	public static boolean isResultDataCheckingMethod(String method) {
		for (String comparedMethod : RESULT_DATA_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True only for the two numeric XPath methods, which compile through generateDecimalExpression
	 * instead of generateStringExpression.
	 */
	public static boolean isNumericResultDataCheckingMethod(String method) {
		for (String comparedMethod : NUMERIC_RESULT_DATA_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Node count methods compile through generateNumericExpression, so a constant to compare with
	 * must parse as an int or the expression becomes false.
	 */
	public static boolean isResultDataCountCheckingMethod(String method) {
		for (String comparedMethod : RESULT_DATA_COUNT_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Existence methods compile to the target's value not being null, compared as a boolean.
	 */
	public static boolean isResultExistenceCheckingMethod(String method) {
		for (String comparedMethod : RESULT_EXISTENCE_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Succeeded methods compile to the target's isNull(), compared as a boolean; their display
	 * text drops a trailing ':failureType' from the target.
	 */
	public static boolean isResultSucceededCheckingMethod(String method) {
		for (String comparedMethod : RESULT_SUCCEEDED_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True for the four DTD and XML Schema methods, which skip the relation writers and go to
	 * generateValidationExpression.
	 */
	public static boolean isValidationMethod(String method) {
		for (String comparedMethod : VALIDATION_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Decides both whether getArgs binds a compareTo argument and whether the writers use that
	 * argument or a quoted constant.
	 */
	public static boolean isComparingWithVariableMethod(String method) {
		for (String comparedMethod : COMPARING_WITH_VARIABLE_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}

		return false;
	}



	/**
	 * Null becomes the empty string, which getCompiledString treats as no method and replaces with
	 * compareStringVariableWithConstant.
	 */
	public void setMethod(String method) {
		if (method == null) {
			method = ""; //$NON-NLS-1$
		}
		this.method.setValue(method);
	}

	public String getMethod() {
		return this.method.getValue();
	}

	/**
	 * Null becomes empty, as in the other string setters, so none of them stores null. The target
	 * is a variable name, or for result methods text that the display cuts at the first ':'.
	 */
	public void setTarget(String name) {
		if (name == null) {
			name = ""; //$NON-NLS-1$
		}
		this.target.setValue(name);
	}

	public String getTarget() {
		return this.target.getValue();
	}

	/**
	 * Any text is allowed: variable references in it are found by getMiscVariableNames, and the
	 * text is escaped before it is put into a Java string literal.
	 */
	public void setXPath(String xpath) {
		if (xpath == null) {
			xpath = ""; //$NON-NLS-1$
		}
		this.xpath.setValue(xpath);
	}

	public String getXPath() {
		return this.xpath.getValue();
	}

	/**
	 * No range check here: -1 means from the first character, any other value is a 1-based
	 * position that only toSubstringedLeftValue and the display text use.
	 */
	public void setStartIndex(int index) {
		this.startIndex.setValue(index);
	}

	public int getStartIndex() {
		return this.startIndex.getValue();
	}

	/**
	 * Same rule as the start index: -1 means up to the last character, any other value is a
	 * 1-based position.
	 */
	public void setEndIndex(int index) {
		this.endIndex.setValue(index);
	}

	public int getEndIndex() {
		return this.endIndex.getValue();
	}

	/**
	 * Null becomes empty; any other text is stored as given, and a relation a writer does not know
	 * produces no expression text.
	 */
	public void setRelationExpr(String relation) {
		if (relation == null) {
			relation = ""; //$NON-NLS-1$
		}
		this.relation.setValue(relation);
	}

	public String getRelationExpr() {
		return this.relation.getValue();
	}

	/**
	 * @param compareTo
	 *            the compareTo to set
	 */
	public void setCompareTo(String compareTo) {
		// Null becomes empty. An empty constant parses as neither int, decimal nor boolean, so the
		// numeric, decimal and boolean writers turn a comparison with it into the literal false.
		if (compareTo == null) {
			compareTo = ""; //$NON-NLS-1$
		}
		this.compareTo.setValue(compareTo);
	}

	/**
	 * @return the compareTo
	 */
	public String getCompareTo() {
		return this.compareTo.getValue();
	}

	/**
	 * @param parenthesis
	 *            the leftParenthesis to set
	 */
	public void setLeftParenthesis(String parenthesis) {
		// Any text is stored; only '(' characters count when ConditionCompiler builds the code and
		// the display, so "( x(" gives "((".
		if (parenthesis == null) {
			parenthesis = ""; //$NON-NLS-1$
		}
		this.leftParenthesis.setValue(parenthesis);
	}

	/**
	 * @return the leftParenthesis
	 */
	public String getLeftParenthesis() {
		return this.leftParenthesis.getValue();
	}

	/**
	 * @param parenthesis
	 *            the rightParenthesis to set
	 */
	public void setRightParenthesis(String parenthesis) {
		// Only ')' characters of this text count in ConditionCompiler, so "a) )" gives "))".
		if (parenthesis == null) {
			parenthesis = ""; //$NON-NLS-1$
		}
		this.rightParenthesis.setValue(parenthesis);
	}

	/**
	 * @return the rightParenthesis
	 */
	public String getRightParenthesis() {
		return this.rightParenthesis.getValue();
	}

	/**
	 * @param and
	 *            the and to set
	 */
	public void setAnd(boolean and) {
		// True joins this sub condition to the one before with && in the code and the bundle's And
		// text in the display, false with || and the Or text.
		this.and.setValue(and);
	}

	/**
	 * @return the and
	 */
	public boolean isAnd() {
		return this.and.getValue();
	}

	/**
	 * Reads the current position in the container, so the sub condition must sit in a container
	 * before getArgs or getCompiledString; index 1 gives target1.
	 */
	private String getTargetVariableArgumentName() {
		int index = this.getContainer().indexOf(this);
		return TARGET_VARIABLE_ARG_PREFIX + index;
	}

	/**
	 * Returns the name already given to this variable, or makes one from misc plus the index and
	 * remembers it, so a variable used twice in the XPath gets one argument.
	 */
	private String getMiscVariableArgumentName(String variableName) {
		String variableArgumentName = miscVariableNameMap.get(variableName);
		if (variableArgumentName == null) {
			int index = this.getContainer().indexOf(this);
			variableArgumentName = getNextMiscVariableArgumentName(MISC_VARIABLE_ARG_PREFIX + index);
			miscVariableNameMap.put(variableName, variableArgumentName);
		}

		return variableArgumentName;
	}

	/**
	 * Hands the names already given out to NamingManager, so the new name differs from every one
	 * of them; '_' starts the added index and nothing ends it.
	 */
	private String getNextMiscVariableArgumentName(String prefix) {
		Collection<String> miscVariableArgumentNameSet = miscVariableNameMap.values();
		String[] miscVariableArgumentNames = miscVariableArgumentNameSet.toArray(new String[0]);
		NamingManager namingManager = new NamingManager(miscVariableArgumentNames);
		namingManager.setIndexStartStr("_"); //$NON-NLS-1$
		namingManager.setIndexEndStr(""); //$NON-NLS-1$
		return namingManager.newName(prefix);
	}

	/**
	 * Same scheme as the target: compareTo plus the current index, so the sub condition at index 2
	 * binds compareTo2.
	 */
	private String getCompareToArgumentName() {
		int index = this.getContainer().indexOf(this);
		return COMPARE_TO_VARIABLE_ARG_PREFIX + index;
	}

	/**
	 * Maps a method constant to its bundle text; an unknown or null method gives the empty string.
	 */
	public static String toMethodDisplayName(String method) {
		if (METHOD_COMPARE_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME;
		} else if (METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME;
		} else if (METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME;
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Reverse of toMethodDisplayName by exact match with the loaded texts, checking the generic
	 * variable method first; if two texts were equal the first checked would win, and unknown text
	 * gives the empty string.
	 */
	public static String toMethod(String displayName) {
		if (METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_WITH_VARIABLE;
		} else if (METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_WITH_CONSTANT;
		} else if (METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT;
		} else if (METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE;
		} else if (METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT;
		} else if (METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE;
		} else if (METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT;
		} else if (METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE;
		} else if (METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT;
		} else if (METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE;
		} else if (METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT;
		} else if (METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE;
		} else if (METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT;
		} else if (METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE;
		} else if (METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT;
		} else if (METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE;
		} else if (METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT;
		} else if (METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE;
		} else if (METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT;
		} else if (METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE;
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * @return Returns the arguments to run the subcondition configuration
	 * @throws Exception
	 */
	public Properties getArgs() throws Exception {
		// Keys are argument names, values the names the script compiler binds to them: target0
		// maps to the target text, compareTo0 to the compareTo text, each misc name to an XPath
		// variable.
		Properties props = new Properties();
		// The map is rebuilt on each call so it follows the present XPath and position;
		// getCompiledString reads it afterwards, which is why ConditionCompiler calls getArgs
		// before compiling.
		miscVariableNameMap.clear();

		// Target Variable
		props.setProperty(getTargetVariableArgumentName(), getTarget());

		// CompareTo, if is variable
		if (isComparingWithVariableMethod(getMethod())) {
			// Only variable methods bind compareTo; for constant methods its text goes into the
			// code as a literal instead.
			props.setProperty(getCompareToArgumentName(), getCompareTo());
		}

		// XPathName -> misc variable -> arg name
		String xpath = getXPath();
		// Without an XPath there are no misc variables, and the map stays empty after the clear
		// above, so the generated XPath code does no replacement.
		if (xpath == null || xpath.length() == 0) {
			return props;
		}
		// Each variable found in the XPath gets one argument; the properties hold argument name to
		// variable name, the reverse of miscVariableNameMap.
		for (String variableName : getMiscVariableNames()) {
			String variableArgumentName = getMiscVariableArgumentName(variableName);
			props.setProperty(variableArgumentName, variableName);
		}
		return props;
	}

	/**
	 * @return the misc variable names used in the XPath
	 */
	public String[] getMiscVariableNames() throws Exception {
		// An empty XPath returns an empty array without calling VariableUtil, which returns the
		// variable names included in a non-empty XPath.
		String xpath = getXPath();
		if (xpath == null || xpath.length() == 0) {
			return new String[0];
		}

		return VariableUtil.getIncludedVariableNames(xpath);
	}

	/**
	 * @return the displayString
	 */
	public String getDisplayString() {
		String method = getMethod();
		String target = getTarget();
		String relation = getRelationExpr();
		// Variable methods put the bundle text of key SubConditionConfigurator.94 in front of the
		// target and then add the substring text when a bound is set.
		if (isVariableCheckingMethod(method)) {
			target = Messages.getString("SubConditionConfigurator.94") + target; //$NON-NLS-1$
			target = toSubstringedDisplayString(target);
		} else if (isResultDataCheckingMethod(method)) {
			// For result data the target may hold component and variable joined by ':'; only the
			// part before the first ':' is shown, followed by the key 96 text and the XPath.
			if (target != null) {
				int index = target.indexOf(":"); //$NON-NLS-1$
				if (index >= 0) {
					target = target.substring(0, index);
				}
			}

			String xpath = getXPath();
			target += Messages.getString("SubConditionConfigurator.96") + xpath; //$NON-NLS-1$
			target = toSubstringedDisplayString(target);
		}

		// A variable compareTo is wrapped in one pair of bundle texts, a constant that is not
		// boolean or numeric in another; booleans and numbers are shown bare.
		String compareTo = getCompareTo();
		if (isComparingWithVariableMethod(method)) {
			compareTo = Messages.getString("SubConditionConfigurator.97") + compareTo + Messages.getString("SubConditionConfigurator.98"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (isCompareToStringValue()) {
			compareTo = Messages.getString("SubConditionConfigurator.99") + compareTo + Messages.getString("SubConditionConfigurator.100"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Validation methods return here only for equals and notEquals; with valid or invalid they
		// fall through to the general relation texts at the end.
		if (isValidationMethod(method)) {
			if (METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT.equals(method)
					|| METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE.equals(method)) {
				if (RELATION_EQUALS.equals(relation)) {
					return target + Messages.getString("SubConditionConfigurator.101") + compareTo + Messages.getString("SubConditionConfigurator.102"); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (RELATION_NOT_EQUALS.equals(relation)) {
					return target + Messages.getString("SubConditionConfigurator.103") + compareTo + Messages.getString("SubConditionConfigurator.104"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else if (METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT.equals(method)
					|| METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE.equals(method)) {
				if (RELATION_EQUALS.equals(relation)) {
					return target + Messages.getString("SubConditionConfigurator.105") + compareTo + Messages.getString("SubConditionConfigurator.106"); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (RELATION_NOT_EQUALS.equals(relation)) {
					return target + Messages.getString("SubConditionConfigurator.107") + compareTo + Messages.getString("SubConditionConfigurator.108"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		// Existence methods have texts only for equals and notEquals; other relations fall through
		// to the general texts.
		if (isResultExistenceCheckingMethod(method)) {
			if (RELATION_EQUALS.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.109") + compareTo + Messages.getString("SubConditionConfigurator.110"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (RELATION_NOT_EQUALS.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.111") + compareTo + Messages.getString("SubConditionConfigurator.112"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (isResultSucceededCheckingMethod(method)) {

			// The succeeded target is shown without a trailing ':failureType', so
			// "comp:failureType" shows as "comp".
			String failureTypeSuffix = ":failureType"; //$NON-NLS-1$
			if (target.endsWith(failureTypeSuffix)) {
				target = target.substring(0, target.length() - failureTypeSuffix.length());
			}

			if (RELATION_EQUALS.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.114") + compareTo + Messages.getString("SubConditionConfigurator.115"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (RELATION_NOT_EQUALS.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.116") + compareTo + Messages.getString("SubConditionConfigurator.117"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// Data count texts put the XPath between the target and the compared value, for equality
		// and the four ordering relations.
		if (isResultDataCountCheckingMethod(method)) {
			if (RELATION_EQUALS.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.118") + getXPath() + Messages.getString("SubConditionConfigurator.119") + compareTo + Messages.getString("SubConditionConfigurator.120"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (RELATION_NOT_EQUALS.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.121") + getXPath() + Messages.getString("SubConditionConfigurator.122") + compareTo + Messages.getString("SubConditionConfigurator.123"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (RELATION_SMALLER_THAN.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.124") + getXPath() + Messages.getString("SubConditionConfigurator.125") + compareTo + Messages.getString("SubConditionConfigurator.126"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (RELATION_LARGER_THAN.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.127") + getXPath() + Messages.getString("SubConditionConfigurator.128") + compareTo + Messages.getString("SubConditionConfigurator.129"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (RELATION_NOT_LESS_THAN.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.130") + getXPath() + Messages.getString("SubConditionConfigurator.131") + compareTo + Messages.getString("SubConditionConfigurator.132"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (RELATION_NOT_MORE_THAN.equals(relation)) {
				return target + Messages.getString("SubConditionConfigurator.133") + getXPath() + Messages.getString("SubConditionConfigurator.134") + compareTo + Messages.getString("SubConditionConfigurator.135"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		// General texts for all other cases; a relation not listed prints nothing, and the result
		// is then the empty string.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (RELATION_EQUALS.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.136") + compareTo + Messages.getString("SubConditionConfigurator.137")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_NOT_EQUALS.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.138") + compareTo + Messages.getString("SubConditionConfigurator.139")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_SMALLER_THAN.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.140") + compareTo + Messages.getString("SubConditionConfigurator.141")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_LARGER_THAN.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.142") + compareTo + Messages.getString("SubConditionConfigurator.143")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_NOT_LESS_THAN.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.144") + compareTo + Messages.getString("SubConditionConfigurator.145")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_NOT_MORE_THAN.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.146") + compareTo + Messages.getString("SubConditionConfigurator.147")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_CONTAINS.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.148") + compareTo + Messages.getString("SubConditionConfigurator.149")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_NOT_CONTAINS.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.150") + compareTo + Messages.getString("SubConditionConfigurator.151")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_STARTS_WITH.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.152") + compareTo + Messages.getString("SubConditionConfigurator.153")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_NOT_STARTS_WITH.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.154") + compareTo + Messages.getString("SubConditionConfigurator.155")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_ENDS_WITH.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.156") + compareTo + Messages.getString("SubConditionConfigurator.157")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_NOT_ENDS_WITH.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.158") + compareTo + Messages.getString("SubConditionConfigurator.159")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_VALID.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.160") + compareTo + Messages.getString("SubConditionConfigurator.161")); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (RELATION_INVALID.equals(relation)) {
			pw.print(target + Messages.getString("SubConditionConfigurator.162") + compareTo + Messages.getString("SubConditionConfigurator.163")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		String displayString = sw.toString();
		// If the assembled text equals the bundle text of key 164 it is replaced by the text of
		// key 165.
		if (Messages.getString("SubConditionConfigurator.164").equals(displayString)) { //$NON-NLS-1$
			displayString = Messages.getString("SubConditionConfigurator.165"); //$NON-NLS-1$
		}
		return displayString;
	}

	/**
	 * Returns the target unchanged when both bounds are -1. Otherwise an unset bound shows its
	 * bundle text (166 or 168) and a set bound shows its number with a suffix (167 or 169), all
	 * placed between texts 170, 171 and 172.
	 */
	private String toSubstringedDisplayString(String target) {
		if (getStartIndex() == -1 && getEndIndex() == -1) {
			return target;
		}

		String startIndexStr = getStartIndex() == -1 ? Messages.getString("SubConditionConfigurator.166") : String.valueOf(getStartIndex()) + Messages.getString("SubConditionConfigurator.167"); //$NON-NLS-1$ //$NON-NLS-2$
		String endIndexStr = getEndIndex() == -1 ? Messages.getString("SubConditionConfigurator.168") : String.valueOf(getEndIndex()) + Messages.getString("SubConditionConfigurator.169"); //$NON-NLS-1$ //$NON-NLS-2$
		return target + Messages.getString("SubConditionConfigurator.170") + startIndexStr + Messages.getString("SubConditionConfigurator.171") + endIndexStr + Messages.getString("SubConditionConfigurator.172"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * @return the compiled expression
	 */
	public String getCompiledString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		String method = getMethod();
		// An empty method is replaced and stored, so compiling changes the model: getMethod and
		// the saved form then report compareStringVariableWithConstant.
		if (method == null || method.length() == 0) {
			method = METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT;
			setMethod(method);
		}

		// The first group that contains the method decides the left-hand expression; a method in
		// no group writes nothing, and the result is the empty string.
		if (isVariableCheckingMethod(method)) {
			if (METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT.equals(method)
					|| METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE.equals(method)) {
				// String variable: the left value is target0.stringValue() at index 0, cut by the
				// substring, so start 2 gives target0.stringValue().substring(1).
				String leftValue = getTargetVariableArgumentName() + ".stringValue()"; //$NON-NLS-1$
				leftValue = toSubstringedLeftValue(leftValue);
				generateStringExpression(pw, leftValue);
			} else if (METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT.equals(method)
					|| METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE.equals(method)) {
				// Numeric variable methods compare as BigDecimal through decimalValue(), and the
				// substring bounds are not applied.
				String leftValue = getTargetVariableArgumentName() + ".decimalValue()"; //$NON-NLS-1$
				generateDecimalExpression(pw, leftValue);
			} else {
				// "compareWithConstant" or "compareWithVariable"
				Type type = this.variableContainer.getVariableType(getTarget());
				if (type == Type.STRING) {
					String leftValue = getTargetVariableArgumentName() + ".stringValue()"; //$NON-NLS-1$
					leftValue = toSubstringedLeftValue(leftValue);
					generateStringExpression(pw, leftValue);
				} else if (type == Type.INT) {
					String leftValue = getTargetVariableArgumentName() + ".intValue()"; //$NON-NLS-1$
					generateNumericExpression(pw, leftValue);
				} else if (type == Type.DECIMAL) {
					String leftValue = getTargetVariableArgumentName() + ".decimalValue()"; //$NON-NLS-1$
					generateDecimalExpression(pw, leftValue);
				} else if (type == Type.BOOLEAN) {
					String leftValue = getTargetVariableArgumentName() + ".booleanValue()"; //$NON-NLS-1$
					generateBooleanExpression(pw, leftValue);
				} else {
					return "false"; //$NON-NLS-1$
				}
			}
		} else if (isResultDataCheckingMethod(method)) {
			// use xpath
			String leftValue = "com.zenlatix.ds.common.fw.xml.XPathUtil.selectString(com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil.toDocument(" //$NON-NLS-1$
					+ getTargetVariableArgumentName() + ".xmlValue()), " //$NON-NLS-1$
					+ "\"" + getEscapedXPath() + "\"" + getVariableReplacementCode() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			// The generated code parses the target's XML value, evaluates the quoted XPath after
			// its ${name} references are replaced, and selects a string; the substring bounds then
			// cut that string, not the XPath.
			leftValue = toSubstringedLeftValue(leftValue);

			// Numeric result methods wrap the cut string in new java.math.BigDecimal(...), whose
			// constructor throws at run time if the selected text is not a number.
			if (isNumericResultDataCheckingMethod(method)) {
				leftValue = "new java.math.BigDecimal(" + leftValue + ")";
				generateDecimalExpression(pw, leftValue);
			} else {
				generateStringExpression(pw, leftValue);
			}
		} else if (isResultDataCountCheckingMethod(method)) {
			// Data count: the number of nodes the XPath selects, after the same variable
			// replacement, compared with int operators.
			String leftValue = "com.zenlatix.ds.common.fw.xml.XPathUtil.selectNodeList(com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil.toDocument(" //$NON-NLS-1$
					+ getTargetVariableArgumentName() + ".xmlValue()), " //$NON-NLS-1$
					+ "\"" + getEscapedXPath() + "\"" + getVariableReplacementCode() + ").getLength()"; //$NON-NLS-1$ //$NON-NLS-2$
			generateNumericExpression(pw, leftValue);
		} else if (isResultExistenceCheckingMethod(method)) {
			// Existence is true when the target value is not null; the boolean writer compares
			// that with true or false or with a boolean variable.
			String leftValue = "(!" + getTargetVariableArgumentName() + ".isNull())"; //$NON-NLS-1$ //$NON-NLS-2$
			generateBooleanExpression(pw, leftValue);
		} else if (isResultSucceededCheckingMethod(method)) {
			// Succeeded compiles to the target's isNull(), which the boolean writer compares with
			// the constant or variable.
			String leftValue = getTargetVariableArgumentName() + ".isNull()"; //$NON-NLS-1$
			generateBooleanExpression(pw, leftValue);
		} else if (isValidationMethod(method)) {
			// Validation passes the raw XML value; generateValidationExpression uses the relation
			// only to decide whether to negate.
			String leftValue = getTargetVariableArgumentName() + ".xmlValue()"; //$NON-NLS-1$
			generateValidationExpression(pw, leftValue);
		}

		return sw.toString();
	}

	/**
	 * Writes one .replaceAll call per entry of miscVariableNameMap, so it is empty unless getArgs
	 * ran with an XPath. For a variable v bound to argument a it writes .replaceAll("\\$\\{v\\}",
	 * a.toString()), whose regex matches the text ${v}.
	 */
	private String getVariableReplacementCode() {
		StringBuilder sb = new StringBuilder();
		for (String variableName : miscVariableNameMap.keySet()) {
			sb.append(".replaceAll("); //$NON-NLS-1$
			sb.append("\"\\\\$\\\\{" + variableName + "\\\\}\""); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(", "); //$NON-NLS-1$
			sb.append(miscVariableNameMap.get(variableName));
			sb.append(".toString()"); //$NON-NLS-1$
			sb.append(")"); //$NON-NLS-1$
		}

		return sb.toString();
	}

	/**
	 * Turns 1-based bounds into String.substring code by subtracting one: start 3 with end -1
	 * gives .substring(2), start -1 with end 5 gives .substring(0, 4), start 3 with end 5 gives
	 * .substring(2, 4), and both -1 leave the value as is.
	 */
	private String toSubstringedLeftValue(String leftValue) {
		int startIndex = getStartIndex();
		int endIndex = getEndIndex();

		if (startIndex != START_INDEX_FROM_FIRST) {
			if (endIndex == END_INDEX_TO_LAST) {
				leftValue += ".substring(" + (startIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				leftValue += ".substring(" + (startIndex - 1) + ", " + (endIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} else if (endIndex != END_INDEX_TO_LAST) {
			if (startIndex == START_INDEX_FROM_FIRST) {
				leftValue += ".substring(0, " + (endIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				leftValue += ".substring(" + (startIndex - 1) + ", " + (endIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return leftValue;
	}

	/**
	 * Looks up the text of the relation and puts prefix before and suffix after it, each skipped
	 * when null; an unknown relation gives the empty string without prefix or suffix.
	 */
	public static String toRelationExprDisplayName(String relation, String prefix, String suffix) {
		String displayName = ""; //$NON-NLS-1$
		if (RELATION_EQUALS.equals(relation)) {
			displayName = RELATION_EQUALS_DISPLAY_NAME;
		} else if (RELATION_NOT_EQUALS.equals(relation)) {
			displayName = RELATION_NOT_EQUALS_DISPLAY_NAME;
		} else if (RELATION_STARTS_WITH.equals(relation)) {
			displayName = RELATION_STARTS_WITH_DISPLAY_NAME;
		} else if (RELATION_NOT_STARTS_WITH.equals(relation)) {
			displayName = RELATION_NOT_STARTS_WITH_DISPLAY_NAME;
		} else if (RELATION_ENDS_WITH.equals(relation)) {
			displayName = RELATION_ENDS_WITH_DISPLAY_NAME;
		} else if (RELATION_NOT_ENDS_WITH.equals(relation)) {
			displayName = RELATION_NOT_ENDS_WITH_DISPLAY_NAME;
		} else if (RELATION_CONTAINS.equals(relation)) {
			displayName = RELATION_CONTAINS_DISPLAY_NAME;
		} else if (RELATION_NOT_CONTAINS.equals(relation)) {
			displayName = RELATION_NOT_CONTAINS_DISPLAY_NAME;
		} else if (RELATION_SMALLER_THAN.equals(relation)) {
			displayName = RELATION_SMALLER_THAN_DISPLAY_NAME;
		} else if (RELATION_LARGER_THAN.equals(relation)) {
			displayName = RELATION_LARGER_THAN_DIAPLAY_NAME;
		} else if (RELATION_NOT_MORE_THAN.equals(relation)) {
			displayName = RELATION_NOT_MORE_THAN_DISPLAY_NAME;
		} else if (RELATION_NOT_LESS_THAN.equals(relation)) {
			displayName = RELATION_NOT_LESS_THAN_DISPLAY_NAME;
		} else if (RELATION_VALID.equals(relation)) {
			displayName = RELATION_VALID_DISPLAY_NAME;
		} else if (RELATION_INVALID.equals(relation)) {
			displayName = RELATION_INVALID_DISPLAY_NAME;
		} else {
			displayName = ""; //$NON-NLS-1$
		}

		// A null or empty bundle text is treated like an unknown relation, so no lone prefix or
		// suffix is returned.
		if (displayName == null || displayName.equals("")) { //$NON-NLS-1$ 
			return ""; //$NON-NLS-1$
		}

		if (prefix != null) {
			displayName = prefix + displayName;
		}
		if (suffix != null) {
			displayName += suffix;
		}

		return displayName;
	}

	/**
	 * @param displayName
	 * @param prefix
	 * @param suffix
	 * @return the relation expression for the displayed name
	 */
	public static String toRelationExpr(String displayName, String prefix, String suffix) {
		// Null arguments count as empty. The display name must equal prefix + text + suffix
		// exactly, as toRelationExprDisplayName builds it, so prefix "[" and suffix "]" match "["
		// + the equals text + "]"; no match gives the empty string.
		if (displayName == null) {
			displayName = ""; //$NON-NLS-1$
		}
		if (prefix == null) {
			prefix = ""; //$NON-NLS-1$
		}
		if (suffix == null) {
			suffix = ""; //$NON-NLS-1$
		}

		if (displayName.equals(prefix + RELATION_EQUALS_DISPLAY_NAME + suffix)) {
			return RELATION_EQUALS;
		} else if (displayName.equals(prefix + RELATION_NOT_EQUALS_DISPLAY_NAME + suffix)) {
			return RELATION_NOT_EQUALS;
		} else if (displayName.equals(prefix + RELATION_STARTS_WITH_DISPLAY_NAME + suffix)) {
			return RELATION_STARTS_WITH;
		} else if (displayName.equals(prefix + RELATION_NOT_STARTS_WITH_DISPLAY_NAME + suffix)) {
			return RELATION_NOT_STARTS_WITH;
		} else if (displayName.equals(prefix + RELATION_ENDS_WITH_DISPLAY_NAME + suffix)) {
			return RELATION_ENDS_WITH;
		} else if (displayName.equals(prefix + RELATION_NOT_ENDS_WITH_DISPLAY_NAME + suffix)) {
			return RELATION_NOT_ENDS_WITH;
		} else if (displayName.equals(prefix + RELATION_CONTAINS_DISPLAY_NAME + suffix)) {
			return RELATION_CONTAINS;
		} else if (displayName.equals(prefix + RELATION_NOT_CONTAINS_DISPLAY_NAME + suffix)) {
			return RELATION_NOT_CONTAINS;
		} else if (displayName.equals(prefix + RELATION_SMALLER_THAN_DISPLAY_NAME + suffix)) {
			return RELATION_SMALLER_THAN;
		} else if (displayName.equals(prefix + RELATION_LARGER_THAN_DIAPLAY_NAME + suffix)) {
			return RELATION_LARGER_THAN;
		} else if (displayName.equals(prefix + RELATION_NOT_MORE_THAN_DISPLAY_NAME + suffix)) {
			return RELATION_NOT_MORE_THAN;
		} else if (displayName.equals(prefix + RELATION_NOT_LESS_THAN_DISPLAY_NAME + suffix)) {
			return RELATION_NOT_LESS_THAN;
		} else if (displayName.equals(prefix + RELATION_VALID_DISPLAY_NAME + suffix)) {
			return RELATION_VALID;
		} else if (displayName.equals(prefix + RELATION_INVALID_DISPLAY_NAME + suffix)) {
			return RELATION_INVALID;
		} else {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Strings get the eight text relations, int and decimal get equality and the four ordering
	 * relations, boolean gets only equality; null or any other type gets none.
	 */
	public static String[] getSupportedRelationForVariable(Type type) {
		if (type == null) {
			return new String[0];
		} else if (Type.STRING == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS, RELATION_STARTS_WITH, RELATION_NOT_STARTS_WITH,
					RELATION_ENDS_WITH, RELATION_NOT_ENDS_WITH, RELATION_CONTAINS, RELATION_NOT_CONTAINS };
		} else if (Type.INT == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS, RELATION_SMALLER_THAN, RELATION_LARGER_THAN,
					RELATION_NOT_MORE_THAN, RELATION_NOT_LESS_THAN };
		} else if (Type.DECIMAL == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS, RELATION_SMALLER_THAN, RELATION_LARGER_THAN,
					RELATION_NOT_MORE_THAN, RELATION_NOT_LESS_THAN };
		} else if (Type.BOOLEAN == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS };
		} else {
			return new String[0];
		}
	}

	/**
	 * Validation methods get only valid and invalid whatever the type; strings also get the four
	 * ordering relations, which compile to String.compareTo, and XML targets get the result
	 * relations plus valid and invalid.
	 */
	public static String[] getSupportedRelationForVariable_compat(String method, Type type) {
		if (isValidationMethod(method)) {
			return new String[] { RELATION_VALID, RELATION_INVALID };
		}

		if (type == null) {
			return new String[0];
		} else if (Type.STRING == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS, RELATION_STARTS_WITH, RELATION_NOT_STARTS_WITH,
					RELATION_ENDS_WITH, RELATION_NOT_ENDS_WITH, RELATION_CONTAINS, RELATION_NOT_CONTAINS, RELATION_LARGER_THAN,
					RELATION_SMALLER_THAN, RELATION_NOT_MORE_THAN, RELATION_NOT_LESS_THAN };
		} else if (Type.INT == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS, RELATION_SMALLER_THAN, RELATION_LARGER_THAN,
					RELATION_NOT_MORE_THAN, RELATION_NOT_LESS_THAN };
		} else if (Type.DECIMAL == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS, RELATION_SMALLER_THAN, RELATION_LARGER_THAN,
					RELATION_NOT_MORE_THAN, RELATION_NOT_LESS_THAN };
		} else if (Type.BOOLEAN == type) {
			return new String[] { RELATION_EQUALS, RELATION_NOT_EQUALS };
		} else if (Type.XML == type) {
			return new String[] { RELATION_RESULT_NODE_COUNT_EQUALS, RELATION_RESULT_EXISTS, RELATION_SUCCEEDED,
					RELATION_VALID, RELATION_INVALID };
		} else {
			return new String[0];
		}
	}

	// Escapes the constant for use inside a Java string literal
	private String getEscapedCompareTo() {
		// Backslashes are escaped before quotes, so the backslash put in front of each quote is
		// not escaped a second time.
		String escapedCompareTo = StringUtil.replaceAll(getCompareTo(), "\\", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		escapedCompareTo = StringUtil.replaceAll(escapedCompareTo, "\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$
		return escapedCompareTo;
	}

	// Escapes the XPath for use inside a Java string literal
	private String getEscapedXPath() {
		// Same escaping for the XPath, which is placed between quotes in the generated
		// selectString and selectNodeList calls.
		String escapedXPath = StringUtil.replaceAll(getXPath(), "\\", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		escapedXPath = StringUtil.replaceAll(escapedXPath, "\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$
		return escapedXPath;
	}

	/**
	 * Text that is neither boolean nor numeric counts as a string; only the display uses this, to
	 * quote it. "12" and "1.5" are not string values, "12a" is.
	 */
	private boolean isCompareToStringValue() {
		return !isCompareToBooleanValue() && !isCompareToIntValue() && !isCompareToDecimalValue();
	}

	/**
	 * Accepts "true" or "false" in any case, so "TRUE" counts; the boolean writer lowercases it
	 * into a Java literal.
	 */
	private boolean isCompareToBooleanValue() {
		String compareTo = getCompareTo();
		if (Boolean.TRUE.toString().equalsIgnoreCase(compareTo)) {
			return true;
		}
		if (Boolean.FALSE.toString().equalsIgnoreCase(compareTo)) {
			return true;
		}

		return false;
	}

	/**
	 * parseInt rejects empty text, decimals and values outside the int range, so "3000000000" is
	 * not an int value though it is a decimal one.
	 */
	private boolean isCompareToIntValue() {
		try {
			Integer.parseInt(getCompareTo());
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * BigDecimal accepts a sign, a point and an exponent, so "1e3" counts; empty text and "12a"
	 * are rejected.
	 */
	private boolean isCompareToDecimalValue() {
		try {
			new BigDecimal(getCompareTo());
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Decided by the method only, never by the compareTo text, so a constant that looks like a
	 * variable name is still quoted.
	 */
	private boolean isCompareToVariable() {
		return isComparingWithVariableMethod(getMethod());
	}

	/**
	 * Writes a call on the left value whose argument is the quoted constant or the compareTo
	 * argument's stringValue(). Negated relations start with '!', which binds after the call and
	 * so negates the whole test, and ordering relations compare String.compareTo with 0. Equals
	 * with constant ab at index 0 gives target0.stringValue().equals("ab").
	 */
	private void generateStringExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if (RELATION_EQUALS.equals(relation)) {
			pw.print(leftValue);
			pw.print(".equals("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_NOT_EQUALS.equals(relation)) {
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".equals("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_STARTS_WITH.equals(relation)) {
			pw.print(leftValue);
			pw.print(".startsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_NOT_STARTS_WITH.equals(relation)) {
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".startsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_ENDS_WITH.equals(relation)) {
			pw.print(leftValue);
			pw.print(".endsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_NOT_ENDS_WITH.equals(relation)) {
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".endsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_CONTAINS.equals(relation)) {
			pw.print(leftValue);
			pw.print(".contains("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_NOT_CONTAINS.equals(relation)) {
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".contains("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if (RELATION_LARGER_THAN.equals(relation)) {
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			// Ordering is by String.compareTo, character by character, so "10" is smaller than "9"
			// here.
			pw.print(" > 0"); //$NON-NLS-1$
		} else if (RELATION_SMALLER_THAN.equals(relation)) {
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" < 0"); //$NON-NLS-1$
		} else if (RELATION_NOT_MORE_THAN.equals(relation)) {
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" <= 0"); //$NON-NLS-1$
		} else if (RELATION_NOT_LESS_THAN.equals(relation)) {
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" >= 0"); //$NON-NLS-1$
		}
	}

	/**
	 * Uses Java operators on int values: a variable side is read with intValue(), and a constant
	 * is written bare only after it parses as an int; otherwise the whole expression is false.
	 * Larger than 10 on a node count gives ...getLength() > 10.
	 */
	private void generateNumericExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if (RELATION_EQUALS.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" == "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
				return;
			}

			// A constant that is not an int, such as "1.5", makes this relation the literal false.
			if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" == "); //$NON-NLS-1$
			// Written bare as a Java int literal, which is possible because parseInt accepted it
			// just above; "-7" gives target0.intValue() == -7.
			pw.print(getCompareTo());
		} else if (RELATION_NOT_EQUALS.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" != "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" != "); //$NON-NLS-1$
			pw.print(getCompareTo());
		} else if (RELATION_SMALLER_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" < "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" < "); //$NON-NLS-1$
			pw.print(getCompareTo());
		} else if (RELATION_LARGER_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" > "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" > "); //$NON-NLS-1$
			pw.print(getCompareTo());
		} else if (RELATION_NOT_MORE_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" <= "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" <= "); //$NON-NLS-1$
			pw.print(getCompareTo());
		} else if (RELATION_NOT_LESS_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" >= "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" >= "); //$NON-NLS-1$
			pw.print(getCompareTo());
		}
	}

	/**
	 * Compares with BigDecimal.compareTo, which ignores scale, so 2.0 and 2.00 count as equal. A
	 * constant becomes new java.math.BigDecimal("..."), and one that does not parse makes the
	 * relation false.
	 */
	private void generateDecimalExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if (RELATION_EQUALS.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" == 0"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			// The constant goes into the literal unescaped; it has just parsed as a BigDecimal, so
			// it holds only digits, a sign, a point and an exponent.
			pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
			pw.print(getCompareTo());
			pw.print("\")"); //$NON-NLS-1$
			pw.print(")"); //$NON-NLS-1$
			pw.print(" == 0"); //$NON-NLS-1$

		} else if (RELATION_NOT_EQUALS.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" != 0"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
			pw.print(getCompareTo());
			pw.print("\")"); //$NON-NLS-1$
			pw.print(")"); //$NON-NLS-1$
			pw.print(" != 0"); //$NON-NLS-1$
		} else if (RELATION_SMALLER_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" < 0"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
			pw.print(getCompareTo());
			pw.print("\")"); //$NON-NLS-1$
			pw.print(")"); //$NON-NLS-1$
			pw.print(" < 0"); //$NON-NLS-1$
		} else if (RELATION_LARGER_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" > 0"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
			pw.print(getCompareTo());
			pw.print("\")"); //$NON-NLS-1$
			pw.print(")"); //$NON-NLS-1$
			pw.print(" > 0"); //$NON-NLS-1$
		} else if (RELATION_NOT_MORE_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" <= 0"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
			pw.print(getCompareTo());
			pw.print("\")"); //$NON-NLS-1$
			pw.print(")"); //$NON-NLS-1$
			pw.print(" <= 0"); //$NON-NLS-1$
		} else if (RELATION_NOT_LESS_THAN.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" >= 0"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
			pw.print(getCompareTo());
			pw.print("\")"); //$NON-NLS-1$
			pw.print(")"); //$NON-NLS-1$
			pw.print(" >= 0"); //$NON-NLS-1$
		}
	}

	/**
	 * Only equals and notEquals produce code; other relations write nothing. A constant must read
	 * true or false in any case, and a variable side is read with booleanValue().
	 */
	private void generateBooleanExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if (RELATION_EQUALS.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" == "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".booleanValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToBooleanValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" == "); //$NON-NLS-1$
			// Lowercasing turns "TRUE" or "True" into the Java literal true, since
			// isCompareToBooleanValue accepted any case.
			pw.print(getCompareTo().toLowerCase());
		} else if (RELATION_NOT_EQUALS.equals(relation)) {
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" != "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".booleanValue()"); //$NON-NLS-1$
				return;
			}

			if (!isCompareToBooleanValue()) {
				pw.print("false"); //$NON-NLS-1$
				return;
			}

			pw.print(leftValue);
			pw.print(" != "); //$NON-NLS-1$
			pw.print(getCompareTo().toLowerCase());
		}
	}

	/**
	 * Writes XMLUtil.simpleValidate(document, second argument, type) as code: the document is
	 * built from the target's XML value, the second argument is the compareTo argument or the
	 * quoted constant, and the type comes from the method.
	 */
	private void generateValidationExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();

		// Stays empty only for a method that is not a validation method, and getCompiledString
		// calls this only for validation methods.
		String validationType = ""; //$NON-NLS-1$
		String method = getMethod();
		if (METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT.equals(method)
				|| METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE.equals(method)) {
			validationType = "com.zenlatix.ds.common.fw.xml.XMLUtil.SCHEMA_TYPE_DTD"; //$NON-NLS-1$
		} else if (METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT.equals(method)
				|| METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE.equals(method)) {
			validationType = "com.zenlatix.ds.common.fw.xml.XMLUtil.SCHEMA_TYPE_XML_SCHEMA"; //$NON-NLS-1$
		}

		// Only invalid negates; valid and any other relation keep the plain validation result.
		if (RELATION_INVALID.equals(relation)) {
			pw.print("!"); //$NON-NLS-1$
		}

		pw.print("com.zenlatix.ds.common.fw.xml.XMLUtil.simpleValidate("); //$NON-NLS-1$
		pw.print("com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil.toDocument("); //$NON-NLS-1$
		pw.print(leftValue);
		pw.print("),"); //$NON-NLS-1$
		if (isCompareToVariable()) {
			pw.print(getCompareToArgumentName());
		} else {
			pw.print("\""); //$NON-NLS-1$
			pw.print(getEscapedCompareTo());
			pw.print("\""); //$NON-NLS-1$
		}
		pw.print(","); //$NON-NLS-1$
		pw.print(validationType);
		pw.print(")"); //$NON-NLS-1$
	}

	/**
	 * Fixes the field id and makes the field non-undoable; it starts as the empty string like
	 * every StringField made without a value.
	 */
	public static class MethodField extends StringField {
		public MethodField() {
			super(FIELD_METHOD, false);
		}
	}

	public static class TargetField extends StringField {
		public TargetField() {
			super(FIELD_TARGET, false);
		}
	}

	public static class XPathField extends StringField {
		public XPathField() {
			super(FIELD_XPATH, false);
		}
	}

	/**
	 * Sets the start to START_INDEX_FROM_FIRST, so a new sub condition compiles without a
	 * substring until a start is chosen.
	 */
	public static class StartIndexField extends IntField {
		public StartIndexField() {
			super(FIELD_START_INDEX, false);

			this.setValue(START_INDEX_FROM_FIRST);
		}
	}

	/**
	 * Sets the end to END_INDEX_TO_LAST, so together with the start marker no substring code is
	 * generated.
	 */
	public static class EndIndexField extends IntField {
		public EndIndexField() {
			super(FIELD_END_INDEX, false);

			this.setValue(END_INDEX_TO_LAST);
		}
	}

	/**
	 * Starts empty, and the string, numeric, decimal and boolean writers write nothing for an
	 * empty relation.
	 */
	public static class RelationField extends StringField {
		public RelationField() {
			super(FIELD_RELATION, false);
		}
	}
}
