/*
 * Models a conditional mapping node. It tests a target input against a compare-to value using a
 * named relation, then yields either a true value or a false value. The compare-to, true and false
 * values each come either from an input link or from a constant string, chosen by their method
 * fields. One configuration feeds two outputs: XSLT generation (an xsl:variable holding an
 * xsl:choose) and "if(condition,true,false)" strings for the optimizers. The static file-optimizer
 * methods apply the same rules to a properties map keyed by the FIELD_ names instead of to this
 * icon's fields.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

public final class IfIcon extends ExpressionIcon {

	/**
	 * These names serve as the field names and also as the keys that the static file-optimizer
	 * methods read from their properties map.
	 */
	public static final String FIELD_CONDITION_TARGET_VALUE = "targetValue";
	public static final String FIELD_CONDITION_METHOD = "method";
	public static final String FIELD_CONDITION_RELATION = "relation";
	public static final String FIELD_CONDITION_COMPARE_TO = "compareTo";
	public static final String FIELD_CONDITION_COMPARE_TO_LINK_NUM = "compareToLink";
	public static final String FIELD_TRUE_METHOD = "trueMethod";
	public static final String FIELD_TRUE_VALUE = "trueValue";
	public static final String FIELD_TRUE_VALUE_LINK_NUM = "trueValueLink";
	public static final String FIELD_FALSE_METHOD = "falseMethod";
	public static final String FIELD_FALSE_VALUE = "falseValue";
	public static final String FIELD_FALSE_VALUE_LINK_NUM = "falseValueLink";

	// fields.

	private final IntField conditionTargetLinkNumField = addField(new IntField(FIELD_CONDITION_TARGET_VALUE));
	/**
	 * Every method check compares only against METHOD_VARIABLE, so any other value, including the
	 * METHOD_CONSTANT these fields are built with, selects the constant text field.
	 */
	private final StringField conditionMethodField = addField(new StringField(FIELD_CONDITION_METHOD, METHOD_CONSTANT));
	private final StringField conditionRelationField = addField(new StringField(FIELD_CONDITION_RELATION));
	private final StringField conditionCompareToField = addField(new StringField(FIELD_CONDITION_COMPARE_TO));
	private final IntField conditionCompareToLinkNumField = addField(new IntField(FIELD_CONDITION_COMPARE_TO_LINK_NUM));

	private final StringField trueMethodField = addField(new StringField(FIELD_TRUE_METHOD, METHOD_CONSTANT));
	private final StringField trueValueField = addField(new StringField(FIELD_TRUE_VALUE));
	private final IntField trueValueLinkNumField = addField(new IntField(FIELD_TRUE_VALUE_LINK_NUM));

	private final StringField falseMethodField = addField(new StringField(FIELD_FALSE_METHOD, METHOD_CONSTANT));
	private final StringField falseValueField = addField(new StringField(FIELD_FALSE_VALUE));
	private final IntField falseValueLinkNumField = addField(new IntField(FIELD_FALSE_VALUE_LINK_NUM));

	// constructor.

	public IfIcon() {
		// Four input handler slots accept any type, and the single output is STRING.
		super(new HandlerType[] { HandlerType.ALL, HandlerType.ALL, HandlerType.ALL, HandlerType.ALL }, HandlerType.STRING);
	}

	// getter & setter.

	public int getConditionTargetLinkNum() {
		return conditionTargetLinkNumField.getValue();
	}

	public void setConditionTargetLinkNum(int index) {
		conditionTargetLinkNumField.setValue(index);
	}

	public String getConditionCompareTo() {
		return conditionCompareToField.getValue();
	}
	public void setConditionCompareTo(String value) {
		conditionCompareToField.setValue(value);
	}
	public void setConditionCompareToLinkNum(int index) {
		conditionCompareToLinkNumField.setValue(index);
	}
	public String getConditionMethod() {
		return conditionMethodField.getValue();
	}
	public String getConditionRelation() {
		return conditionRelationField.getValue();
	}

	public void setConditionMethod(String method) {
		conditionMethodField.setValue(method);
	}
	public void setConditionRelation(String relation) {
		conditionRelationField.setValue(relation);
	}

	public String getTrueValue() {
		return trueValueField.getValue();
	}
	public void setTrueValue(String value) {
		trueValueField.setValue(value);
	}
	public int getTrueValueLinkNum() {
		return trueValueLinkNumField.getValue();
	}
	public void setTrueValueLinkNum(int index) {
		trueValueLinkNumField.setValue(index);
	}
	public String getTrueMethod() {
		return trueMethodField.getValue();
	}
	public void setTrueMethod(String method) {
		trueMethodField.setValue(method);
	}

	public String getFalseValue() {
		return falseValueField.getValue();
	}
	public void setFalseValue(String value) {
		falseValueField.setValue(value);
	}
	public void setFalseValueLinkNum(int index) {
		falseValueLinkNumField.setValue(index);
	}
	public String getFalseMethod() {
		return falseMethodField.getValue();
	}
	public void setFalseMethod(String method) {
		falseMethodField.setValue(method);
	}

	/**
	 * Returns an empty array when the target slot has no link.
	 */
	public String[] getSupportedRelationForTarget() {
		IMapperIcon target = getConditionTargetIcon();
		return getSupportedRelation(target);
	}

	/**
	 * linkNum is not range-checked; an empty slot gives an empty array, not an error.
	 */
	public String[] getSupportedRelation(int linkNum) {
		Link link = getInputLinks()[linkNum];
		if(link == null) {
			return new String[0];
		}
		return getSupportedRelation(link.getSource());
	}

	private String[] getSupportedRelation(IMapperIcon icon) {
		if(icon == null) {
			return new String[0];
		}

		// Type code 9 offers the string relations, codes 1 to 6 offer equality and ordering, and
		// code 7 offers equality only. Any other code gets none.
		switch(icon.getType()) {
		case 9:
			return new String[] {RELATION_EQUALS, RELATION_STARTS_WITH, RELATION_ENDS_WITH, RELATION_CONTAINS};

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return new String[] {RELATION_EQUALS, RELATION_SMALLER_THAN, RELATION_LARGER_THAN, RELATION_NOT_MORE_THAN, RELATION_NOT_LESS_THAN};

		case 7:
			return new String[] {RELATION_EQUALS};

		default:
			return new String[0];
		}
	}

	// for File2File Optimizer.

	public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
		// Integer.parseInt throws NumberFormatException when the key is missing or not numeric, so
		// the target link key must always be present.
		if(!context.canGetExpressionByInputLink(element, Integer.parseInt(properties.get(FIELD_CONDITION_TARGET_VALUE)))) {
			return false;
		}
		// Only an empty string counts as unset here. A missing key yields null, which passes this
		// check.
		if("".equals(properties.get(FIELD_CONDITION_METHOD)) || "".equals(properties.get(FIELD_CONDITION_RELATION))) {
			return false;
		}
		// The compare-to link is checked only in variable mode; a constant needs no link.
		if(METHOD_VARIABLE.equals(properties.get(FIELD_CONDITION_METHOD))) {
			if(!context.canGetExpressionByInputLink(element, Integer.parseInt(properties.get(FIELD_CONDITION_COMPARE_TO_LINK_NUM)))) {
				return false;
			}
		}

		// The true and false methods follow the same rule: empty fails, variable needs a usable
		// link, anything else is treated as a constant.
		if("".equals(properties.get(FIELD_TRUE_METHOD))) {
			return false;
		} else if(METHOD_VARIABLE.equals(properties.get(FIELD_TRUE_METHOD))) {
			if(!context.canGetExpressionByInputLink(element, Integer.parseInt(properties.get(FIELD_TRUE_VALUE_LINK_NUM)))) {
				return false;
			}
		}

		if("".equals(properties.get(FIELD_FALSE_METHOD))) {
			return false;
		} else if(METHOD_VARIABLE.equals(properties.get(FIELD_FALSE_METHOD))) {
			if(!context.canGetExpressionByInputLink(element, Integer.parseInt(properties.get(FIELD_FALSE_VALUE_LINK_NUM)))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean canGetExpression() {
		// Mirrors canGetExpressionForFileOptimizer on this icon's own links. In constant mode the
		// compare-to icon is a new ConstantIcon, so it is never null, but it still goes through
		// canGetExpressionAbout.
		IMapperIcon conditionTargetIcon = getConditionTargetIcon();
		IMapperIcon conditionCompareToIcon = getConditionCompareToIcon();

		// Null means the target slot is empty. canGetExpressionAbout throws for source kinds it
		// does not know, so the result is false or an exception, never a silent pass.
		if(conditionTargetIcon == null || !canGetExpressionAbout(conditionTargetIcon)) {
			return false;
		}
		if("".equals(conditionMethodField.getValue()) || "".equals(conditionRelationField.getValue())) {
			return false;
		}
		if(conditionCompareToIcon == null || !canGetExpressionAbout(conditionCompareToIcon)) {
			return false;
		}

		IMapperIcon trueIcon = getTrueValueIcon();
		if(trueIcon == null || !canGetExpressionAbout(trueIcon)) {
			return false;
		}
		if("".equals(trueMethodField.getValue())) {
			return false;
		}

		IMapperIcon falseIcon = getFalseValueIcon();
		if(falseIcon == null || !canGetExpressionAbout(falseIcon)) {
			return false;
		}
		if("".equals(falseMethodField.getValue())) {
			return false;
		}

		return true;
	}

	@Override
	String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
		// Returns a reference to a fresh variable rather than an inline expression. For example,
		// if createNewVariableName gives "v1", the variable body is written and "$v1" is returned.
		String variableName = generator.createNewVariableName();
		XSLTCompiler.Content content = generator.getContent();

		content.println("<xsl:variable name=\"" + variableName + "\">");
		// Each increment is matched by a decrement in the same method, so the indent level after
		// the call equals the level before it.
		content.incrementIndent();
		generateContent(generator, content, current, element);
		content.decrementIndent();
		content.println("</xsl:variable>");

		return "$" + variableName;
	}

	@Override
	void generateContent(XSLTCompiler generator, XSLTCompiler.Content content, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
		// The comment is printed before xsl:choose, inside the enclosing variable.
		super.generateComment(content);

		// condition.

		content.println("<xsl:choose>");
		content.incrementIndent();

		// The condition is a temporary relation icon whose input slots 0 and 1 are wired to the
		// target and compare-to sources. Its expression becomes the when test.
		IMapperIcon conditionIcon = createConditionIcon();
		// A null source is passed to Assert.notNull in getExpressionAbout, so callers depend on
		// canGetExpression having returned true.
		String conditionValue = getExpressionAbout(generator, current, element, conditionIcon);
		content.println("<xsl:when test=\"" + conditionValue + "\">");
		content.incrementIndent();

		// true value.

		IMapperIcon trueValueIcon = getTrueValueIcon();
		// Each branch emits an xsl:value-of of the value expression inside when or otherwise, so
		// the variable's content is that expression's value.
		content.println("<xsl:value-of select=\"" + getExpressionAbout(generator, current, element, trueValueIcon) + "\"/>");
		content.decrementIndent();
		// The false branch uses xsl:otherwise, so exactly one of the two values is output.
		content.println("</xsl:when>");

		// false value.

		content.println("<xsl:otherwise>");
		content.incrementIndent();

		IMapperIcon falseValueIcon = getFalseValueIcon();
		content.println("<xsl:value-of select=\"" + getExpressionAbout(generator, current, element, falseValueIcon) + "\"/>");
		content.decrementIndent();
		content.println("</xsl:otherwise>");

		content.decrementIndent();
		content.println("</xsl:choose>");
	}

	// for File2File Optimizer.

	public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element, Map<String, String> properties) {
		// The condition, true and false parts are built in that order. For example, parts C, T and
		// F give "if(C,T,F)".
		String conditionValue = getConditionExpression(context, element, properties);
		String trueValue = getTrueValueExpression(context, element, properties);
		String falseValue = getFalseValueExpression(context, element, properties);
		return "if(" + conditionValue + "," + trueValue + "," + falseValue + ")";
	}

	private static String getConditionExpression(MapperCompilerContext context, Element element, Map<String, String> properties) {
		String relation = properties.get(FIELD_CONDITION_RELATION);
		// The target expression is built before the relation is checked, so an unsupported
		// relation still fails after the link lookup.
		String conditionTargetExpression = context.getExpressionForFileOptimizerByInputLink(element, Integer.parseInt(properties.get(FIELD_CONDITION_TARGET_VALUE)));
		String conditionCompareToExpression;
		if(METHOD_VARIABLE.equals(properties.get(FIELD_CONDITION_METHOD))) {
			conditionCompareToExpression = context.getExpressionForFileOptimizerByInputLink(element, Integer.parseInt(properties.get(FIELD_CONDITION_COMPARE_TO_LINK_NUM)));
		} else {
			// In constant mode the compare-to text goes through
			// SingleLineStringConstantIcon.getExpression, the same formatting used for constant
			// true and false values.
			conditionCompareToExpression = ConstantIcon.SingleLineStringConstantIcon.getExpression(properties.get(FIELD_CONDITION_COMPARE_TO));
		}

		if(RELATION_EQUALS.equals(relation)) {
			// The equality and ordering relations pass NULL_OPTION_EXCLUDE, while the three string
			// relations pass null. This matches the nullOption settings in createConditionIcon.
			return CalculationIcon.getExpression("stringEqual", conditionTargetExpression, conditionCompareToExpression, NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_STARTS_WITH.equals(relation)) {
			return CalculationIcon.getExpression("startsWith2", conditionTargetExpression, conditionCompareToExpression, null);
		} else if(RELATION_ENDS_WITH.equals(relation)) {
			return CalculationIcon.getExpression("endsWith2", conditionTargetExpression, conditionCompareToExpression, null);
		} else if(RELATION_CONTAINS.equals(relation)) {
			return CalculationIcon.getExpression("contains2", conditionTargetExpression, conditionCompareToExpression, null);

		} else if(RELATION_SMALLER_THAN.equals(relation)) {
			return CalculationIcon.getExpression("little", conditionTargetExpression, conditionCompareToExpression, NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_LARGER_THAN.equals(relation)) {
			return CalculationIcon.getExpression("greater", conditionTargetExpression, conditionCompareToExpression, NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_NOT_MORE_THAN.equals(relation)) {
			return CalculationIcon.getExpression("littleEqual", conditionTargetExpression, conditionCompareToExpression, NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_NOT_LESS_THAN.equals(relation)) {
			return CalculationIcon.getExpression("greaterEqual", conditionTargetExpression, conditionCompareToExpression, NullOptionType.NULL_OPTION_EXCLUDE);

		} else {
			// A null or unknown relation ends here, for example with the message "type null is not
			// supported.".
			throw new IllegalStateException("type " + relation + " is not supported.");
		}
	}

	private static String getTrueValueExpression(MapperCompilerContext context, Element element, Map<String, String> properties) {
		if(METHOD_VARIABLE.equals(properties.get(FIELD_TRUE_METHOD))) {
			// In variable mode only the link number is read, and the constant TRUE_VALUE key is
			// ignored.
			return context.getExpressionForFileOptimizerByInputLink(element, Integer.parseInt(properties.get(FIELD_TRUE_VALUE_LINK_NUM)));
		} else {
			return ConstantIcon.SingleLineStringConstantIcon.getExpression(properties.get(FIELD_TRUE_VALUE));
		}
	}

	private static String getFalseValueExpression(MapperCompilerContext context, Element element, Map<String, String> properties) {
		if(METHOD_VARIABLE.equals(properties.get(FIELD_FALSE_METHOD))) {
			return context.getExpressionForFileOptimizerByInputLink(element, Integer.parseInt(properties.get(FIELD_FALSE_VALUE_LINK_NUM)));
		} else {
			return ConstantIcon.SingleLineStringConstantIcon.getExpression(properties.get(FIELD_FALSE_VALUE));
		}
	}

	// for Table2Table Optimizer.

	@Override
	public String getExpressionForTable2TableOptimizer() {
		// This uses the same "if(condition,true,false)" shape as the other optimizer methods. The
		// condition comes from the temporary relation icon, not from the raw target.
		String conditionValue = createConditionIcon().getExpressionForTable2TableOptimizer();
		String trueValue = getTrueValueIcon().getExpressionForTable2TableOptimizer();
		String falseValue = getFalseValueIcon().getExpressionForTable2TableOptimizer();
		return "if(" + conditionValue + "," + trueValue + "," + falseValue + ")";
	}

	// for XML2XML Optimizer.

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		// The current and outputElement context is passed unchanged to the condition and to both
		// value icons.
		String conditionValue = createConditionIcon().getExpressionForXML2XMLOptimizer(current, outputElement);
		String trueValue = getTrueValueIcon().getExpressionForXML2XMLOptimizer(current, outputElement);
		String falseValue = getFalseValueIcon().getExpressionForXML2XMLOptimizer(current, outputElement);
		return "if(" + conditionValue + "," + trueValue + "," + falseValue + ")";
	}

	// for Variables Optimizer.

	@Override
	public String getExpressionForVariablesOptimizer() {
		String conditionValue = createConditionIcon().getExpressionForVariablesOptimizer();
		String trueValue = getTrueValueIcon().getExpressionForVariablesOptimizer();
		String falseValue = getFalseValueIcon().getExpressionForVariablesOptimizer();
		return "if(" + conditionValue + "," + trueValue + "," + falseValue + ")";
	}

	// for merge.

	@Override
	public String getExpressionForMerge(ElementInputIcon current) {
		// The merge form builds the same three-part if() from the current input element.
		String conditionValue = createConditionIcon().getExpressionForMerge(current);
		String trueValue = getTrueValueIcon().getExpressionForMerge(current);
		String falseValue = getFalseValueIcon().getExpressionForMerge(current);
		return "if(" + conditionValue + "," + trueValue + "," + falseValue + ")";
	}

	// utility methods.

	private IMapperIcon createConditionIcon() {
		ExpressionIcon icon;
		// Each call builds a new icon, so nothing is cached between compilations.
		String relation = conditionRelationField.getValue();
		if(RELATION_EQUALS.equals(relation)) {
			 icon = new CalculationIcon.StringEqualIcon();
			 // Equality and ordering icons get nullOption set to NULL_OPTION_EXCLUDE. The string
			 // relation icons keep whatever nullOption they start with.
			 icon.getField("nullOption").setValueByString(NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_STARTS_WITH.equals(relation)) {
			 icon = new CoreFunctionIcon.StartsWithIcon2();
		} else if(RELATION_ENDS_WITH.equals(relation)) {
			 icon = new CoreFunctionIcon.EndsWithIcon2();
		} else if(RELATION_CONTAINS.equals(relation)) {
			 icon = new CoreFunctionIcon.ContainsIcon2();

		} else if(RELATION_SMALLER_THAN.equals(relation)) {
			 icon = new CalculationIcon.LittleIcon();
			 icon.getField("nullOption").setValueByString(NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_LARGER_THAN.equals(relation)) {
			 icon = new CalculationIcon.GreaterIcon();
			 icon.getField("nullOption").setValueByString(NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_NOT_MORE_THAN.equals(relation)) {
			 icon = new CalculationIcon.LittleEqualIcon();
			 icon.getField("nullOption").setValueByString(NullOptionType.NULL_OPTION_EXCLUDE);
		} else if(RELATION_NOT_LESS_THAN.equals(relation)) {
			 icon = new CalculationIcon.GreaterEqualIcon();
			 icon.getField("nullOption").setValueByString(NullOptionType.NULL_OPTION_EXCLUDE);

		} else {
			// The same relation set as getConditionExpression is accepted, so an unknown relation
			// fails the same way in both paths.
			throw new IllegalStateException("type " + relation + " is not supported.");
		}

		// The target is wired into slot 0 and the compare-to into slot 1, with the Link's third
		// argument matching the slot. Swapping them would reverse ordering relations such as
		// smallerThan.
		Link link = new Link(getConditionTargetIcon(), icon, 0);
		icon.setInputLink(0, link);

		link = new Link(getConditionCompareToIcon(), icon, 1);
		icon.setInputLink(1, link);

		return icon;
	}

	/**
	 * Expression and handler icons decide for themselves. Element, attribute, variable and
	 * component-property inputs are always usable, and any other kind throws.
	 */
	private static boolean canGetExpressionAbout(IMapperIcon source) {
		Assert.notNull(source, "source icon");

		if(source instanceof ExpressionIcon) {
			return ((ExpressionIcon) source).canGetExpression();
		} else if(source instanceof HandlerIcon) {
			return ((HandlerIcon) source).canGetExpression();
		} else if(source instanceof ElementInputIcon || source instanceof AttributeInputIcon || source instanceof VariableInputIcon || source instanceof ComponentPropertyInputIcon) {
			return true;
		} else {
			throw new IllegalStateException("not implemented.");
		}
	}

	/**
	 * Only expression icons and element or attribute input icons can produce XSLT here; every
	 * other kind throws IllegalStateException.
	 */
	private static String getExpressionAbout(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element, IMapperIcon source) throws MappingException {
		Assert.notNull(source, "source icon");

		if(source instanceof ExpressionIcon) {
			return ((ExpressionIcon) source).getExpressionWithGeneratingComment(generator, current, element);
		} else if(source instanceof ElementInputIcon) {
			return ((ElementInputIcon) source).toExpression(current);
		} else if(source instanceof AttributeInputIcon) {
			return ((AttributeInputIcon) source).toExpression(current);
		} else {
			throw new IllegalStateException("not implemented.");
		}
	}

	/**
	 * The condition target has no constant mode, so it always comes from a link and is null when
	 * that slot is empty.
	 */
	private IMapperIcon getConditionTargetIcon() {
		Link link = getInputLinks()[conditionTargetLinkNumField.getValue()];
		if(link == null) {
			return null;
		} else {
			return link.getSource();
		}
	}

	private IMapperIcon getConditionCompareToIcon() {
		// In constant mode each call returns a new ConstantIcon holding the current compare-to
		// text.
		if(METHOD_VARIABLE.equals(conditionMethodField.getValue())) {
			Link link = getInputLinks()[conditionCompareToLinkNumField.getValue()];
			if(link == null) {
				return null;
			} else {
				return link.getSource();
			}
		} else {
			ConstantIcon icon = new ConstantIcon.SingleLineStringConstantIcon();
			icon.setConstant(conditionCompareToField.getValue());
			return icon;
		}
	}

	private IMapperIcon getTrueValueIcon() {
		// Same pattern as the compare-to: in variable mode the link source, or null when the slot
		// is empty, otherwise a new constant icon holding trueValue.
		if(METHOD_VARIABLE.equals(trueMethodField.getValue())) {
			Link link = getInputLinks()[trueValueLinkNumField.getValue()];
			if(link == null) {
				return null;
			} else {
				return link.getSource();
			}
		} else {
			ConstantIcon icon = new ConstantIcon.SingleLineStringConstantIcon();
			icon.setConstant(trueValueField.getValue());
			return icon;
		}
	}

	private IMapperIcon getFalseValueIcon() {
		// Same pattern for the false branch, using falseValueLinkNumField and falseValueField.
		if(METHOD_VARIABLE.equals(falseMethodField.getValue())) {
			Link link = getInputLinks()[falseValueLinkNumField.getValue()];
			if(link == null) {
				return null;
			} else {
				return link.getSource();
			}
		} else {
			ConstantIcon icon = new ConstantIcon.SingleLineStringConstantIcon();
			icon.setConstant(falseValueField.getValue());
			return icon;
		}
	}

	// constants.

	public static final String METHOD_CONSTANT = "constant";
	/**
	 * METHOD_VARIABLE is the only value tested anywhere, so it alone switches a value to an input
	 * link.
	 */
	public static final String METHOD_VARIABLE = "variable";

	/**
	 * Relation strings are stored in the relation field or properties map and matched with equals.
	 * Any other string makes condition building throw.
	 */
	public static final String RELATION_EQUALS = "equals";
	public static final String RELATION_STARTS_WITH = "startsWith";
	public static final String RELATION_ENDS_WITH = "endsWith";
	public static final String RELATION_CONTAINS = "contains";

	/**
	 * getSupportedRelation offers these ordering relations only for type codes 1 to 6.
	 */
	public static final String RELATION_SMALLER_THAN = "smallerThan";
	public static final String RELATION_LARGER_THAN = "largerThan";
	public static final String RELATION_NOT_MORE_THAN = "notMoreThan";
	public static final String RELATION_NOT_LESS_THAN = "notLessThan";

}
