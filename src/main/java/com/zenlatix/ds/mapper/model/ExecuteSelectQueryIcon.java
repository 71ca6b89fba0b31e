/*
 * Builds an executeSelectQuery expression from a variable number of string inputs plus stored
 * settings: the reference name, the query, the parameter names and types, and how a missing record
 * is handled. Changing inputCount fires a listener that adds or removes input link points, so
 * inputCount is the only thing that decides how many inputs exist. Changing the names or types
 * fires a second listener that rewrites the display text. Each optimizer path gathers one
 * expression per input from its own link-walking helper and then calls the shared static
 * getExpression. The file optimizer reads every setting from a properties map instead of from the
 * fields.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Icon that runs a SELECT query on a database resource and returns the first column of the first
 * row. The query names its parameters as ?{name}; each parameter is one string input link of the
 * icon (in the order of {@link #getParameters()}) and has a type. Its expression is
 * executeSelectQuery(referenceName, query, noSuchRecordMode, noSuchRecordSubstitute, inputCount,
 * input0, type0, input1, type1 ...).
 */
public final class ExecuteSelectQueryIcon extends ExpressionIcon {

	public static final String FIELD_REFERENCE_NAME = "referenceName"; //$NON-NLS-1$
	public static final String FIELD_QUERY = "query"; //$NON-NLS-1$
	/** The parameter names (the table column "tableColumnNames" of the server's settings form). */
	public static final String FIELD_PARAMETER_NAMES = "tableColumnNames"; //$NON-NLS-1$
	/** The parameter types (the table column "tableColumnTypes"). */
	public static final String FIELD_PARAMETER_TYPES = "tableColumnTypes"; //$NON-NLS-1$
	/** The parameter table as text ("name:type, ..."), kept in step with names and types for display. */
	public static final String FIELD_PARAMETERS = "tableParameters"; //$NON-NLS-1$
	/**
	 * The file optimizer reads this count as text from the properties map and parses it with
	 * parseCount.
	 */
	public static final String FIELD_INPUT_COUNT = "inputCount"; //$NON-NLS-1$
	/**
	 * Whichever mode is chosen goes into the expression as is, without the escaping that the
	 * reference name, query, substitute and types get.
	 */
	public static final String FIELD_NO_SUCH_RECORD_MODE = "noSuchRecordMode"; //$NON-NLS-1$
	public static final String FIELD_NO_SUCH_RECORD_SUBSTITUTE = "noSuchRecordSubstitute"; //$NON-NLS-1$

	/** No record: fail. */
	public static final String NO_SUCH_RECORD_EXCEPTION = "exception"; //$NON-NLS-1$
	/** No record: return the substitute. */
	public static final String NO_SUCH_RECORD_SUBSTITUTE = "substitute"; //$NON-NLS-1$

	private static final String FUNCTION_NAME = "executeSelectQuery"; //$NON-NLS-1$

	private final StringField referenceName = addField(new StringField(FIELD_REFERENCE_NAME, "")); //$NON-NLS-1$
	private final StringField query = addField(new StringField(FIELD_QUERY, "")); //$NON-NLS-1$
	private final StringArrayField parameterNames = addField(new StringArrayField(FIELD_PARAMETER_NAMES));
	private final StringArrayField parameterTypes = addField(new StringArrayField(FIELD_PARAMETER_TYPES));
	private final StringField parameters = addField(new StringField(FIELD_PARAMETERS, "")); //$NON-NLS-1$
	/**
	 * Starts at 0 to match the empty handler array passed to super, so a new icon has no input
	 * link points.
	 */
	private final IntField inputCount = addField(new IntField(FIELD_INPUT_COUNT, 0));
	private final StringField noSuchRecordMode = addField(new StringField(FIELD_NO_SUCH_RECORD_MODE,
			NO_SUCH_RECORD_EXCEPTION));
	private final StringField noSuchRecordSubstitute = addField(new StringField(FIELD_NO_SUCH_RECORD_SUBSTITUTE, "")); //$NON-NLS-1$

	public ExecuteSelectQueryIcon() {
		super(new HandlerType[0], HandlerType.STRING);
		inputCount.addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// A null old or new value counts as 0; for example, going from null to 2 adds link
				// points 0 and 1.
				int newCount = e.getNewValue() == null ? 0 : ((Integer) e.getNewValue()).intValue();
				int oldCount = e.getOldValue() == null ? 0 : ((Integer) e.getOldValue()).intValue();
				changeInputLinkPoint(newCount, oldCount);
			}
		});
		FieldValueChangeListener parametersText = new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				// Rebuilds the text from both arrays on each change, so setParameters triggers it
				// twice, and the first run pairs the new names with the old types.
				parameters.setValueObject(toParametersText(), true);
			}
		};
		parameterNames.addFieldValueChangeListener(parametersText);
		parameterTypes.addFieldValueChangeListener(parametersText);
	}

	public String getReferenceName() {
		return referenceName.getValue();
	}

	public void setReferenceName(String referenceName) {
		this.referenceName.setValue(referenceName);
	}

	public String getQuery() {
		return query.getValue();
	}

	public void setQuery(String query) {
		this.query.setValue(query);
	}

	/**
	 * @return one row {name, type} per parameter
	 */
	public String[][] getParameters() {
		String[] names = nonNull(parameterNames.getValue());
		String[] types = nonNull(parameterTypes.getValue());
		String[][] rows = new String[names.length][];
		for (int i = 0; i < names.length; i++) {
			// Names decide the row count; a missing type becomes "" and extra types are dropped,
			// so names {a,b} with types {x} give {a,x} and {b,""}.
			rows[i] = new String[] { names[i], i < types.length ? types[i] : "" }; //$NON-NLS-1$
		}
		return rows;
	}

	/**
	 * Sets the parameter names and their types (same length).
	 */
	public void setParameters(String[] names, String[] types) {
		// Leaves inputCount unchanged, so callers set the count separately to keep inputs and
		// parameters aligned.
		parameterNames.setValue(names);
		parameterTypes.setValue(types);
	}

	public int getInputCount() {
		return inputCount.getValue();
	}

	/**
	 * Sets the number of inputs (one per query parameter); links of removed inputs go away.
	 */
	public void setInputCount(int count) {
		inputCount.setValue(count);
	}

	public String getNoSuchRecordMode() {
		return noSuchRecordMode.getValue();
	}

	public String getNoSuchRecordSubstitute() {
		return noSuchRecordSubstitute.getValue();
	}

	private void changeInputLinkPoint(int count, int oldCount) {
		if (count < oldCount) {
			// from the highest index down, so the lower indexes stay valid
			for (int i = oldCount - 1; count <= i; i--) {
				removeInputLinkPoint(i);
			}
			// The handler types shrink only after the higher link points are removed, so each
			// point still has a type while it is being removed.
			setInputLinkHandlerTypes(createHandlerTypes(count));
		} else if (oldCount < count) {
			// The handler types grow before the new points are added, so each new index already
			// has its STRING type; for example, going from 1 to 3 sets three types and then adds
			// points 1 and 2.
			setInputLinkHandlerTypes(createHandlerTypes(count));
			for (int i = oldCount; i < count; i++) {
				addInputLinkPoint(i);
			}
		}
	}

	private static HandlerType[] createHandlerTypes(int count) {
		HandlerType[] types = new HandlerType[count];
		for (int i = 0; i < count; i++) {
			types[i] = HandlerType.STRING;
		}
		return types;
	}

	private String toParametersText() {
		StringBuilder sb = new StringBuilder();
		for (String[] row : getParameters()) {
			if (sb.length() > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(row[0]).append(':').append(row[1]);
		}
		return sb.toString();
	}

	private static String[] nonNull(String[] values) {
		return values == null ? new String[0] : values;
	}

	@Override
	String[] getUsedGlobalResources() {
		// A null or empty reference name reports no global resource at all rather than an empty
		// name.
		String name = referenceName.getValue();
		return name == null || name.length() == 0 ? new String[0] : new String[] { name };
	}

	@Override
	public boolean canGetExpression() {
		// With no inputs the loop never runs, so an icon without parameters can always produce an
		// expression.
		for (int i = 0; i < getInputCount(); i++) {
			if (!canGetExpressionByInputLink(i)) {
				return false;
			}
		}
		return true;
	}

	public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
			Map<String, String> properties) {
		// A missing or empty count means no inputs; non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		int count = parseCount(properties.get(FIELD_INPUT_COUNT));
		for (int i = 0; i < count; i++) {
			if (!context.canGetExpressionByInputLink(iconElement, i)) {
				return false;
			}
		}
		return true;
	}

	public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
			Map<String, String> properties) {
		int count = parseCount(properties.get(FIELD_INPUT_COUNT));
		String[] inputs = new String[count];
		for (int i = 0; i < count; i++) {
			inputs[i] = context.getExpressionForFileOptimizerByInputLink(iconElement, i);
		}
		// Decodes the stored types text with the same field class the icon uses for
		// parameterTypes, which gives back the array form that getExpression pairs with the
		// inputs.
		StringArrayField types = new StringArrayField(FIELD_PARAMETER_TYPES);
		types.setValueByString(properties.get(FIELD_PARAMETER_TYPES));
		return getExpression(inputs, escapeForExpression(nullToEmpty(properties.get(FIELD_REFERENCE_NAME))),
				escapeForExpression(nullToEmpty(properties.get(FIELD_QUERY))),
				nullToEmpty(properties.get(FIELD_NO_SUCH_RECORD_MODE)),
				escapeForExpression(nullToEmpty(properties.get(FIELD_NO_SUCH_RECORD_SUBSTITUTE))),
				escapeForExpression(nonNull(types.getValue())));
	}

	@Override
	public String getExpressionForTable2TableOptimizer() {
		String[] inputs = new String[getInputCount()];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = getExpressionForTable2TableOptimizerByInputLink(i);
		}
		return getExpression(inputs);
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		String[] inputs = new String[getInputCount()];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, i);
		}
		// Only this path uses XML2XML escaping; the table, variables and merge paths go through
		// getExpression(String[]) with escapeForExpression.
		return getExpression(inputs, escapeForXML2XMLExpression(getReferenceName()),
				escapeForXML2XMLExpression(getQuery()), getNoSuchRecordMode(),
				escapeForXML2XMLExpression(getNoSuchRecordSubstitute()),
				escapeForXML2XMLExpression(nonNull(parameterTypes.getValue())));
	}

	@Override
	public String getExpressionForVariablesOptimizer() {
		String[] inputs = new String[getInputCount()];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = getExpressionForVariablesOptimizerByInputLink(i);
		}
		return getExpression(inputs);
	}

	@Override
	public String getExpressionForMerge(ElementInputIcon current) {
		String[] inputs = new String[getInputCount()];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = getExpressionForMergeByInputLink(current, i);
		}
		return getExpression(inputs);
	}

	/**
	 * Shared by the table, variables and merge paths, which differ only in how the input
	 * expressions are collected.
	 */
	private String getExpression(String[] inputs) {
		return getExpression(inputs, escapeForExpression(getReferenceName()), escapeForExpression(getQuery()),
				getNoSuchRecordMode(), escapeForExpression(getNoSuchRecordSubstitute()),
				escapeForExpression(nonNull(parameterTypes.getValue())));
	}

	private static String getExpression(String[] inputs, String referenceName, String query, String noSuchRecordMode,
			String noSuchRecordSubstitute, String[] types) {
		StringBuilder sb = new StringBuilder(FUNCTION_NAME);
		sb.append('(').append(referenceName).append(',').append(query);
		sb.append(',').append(noSuchRecordMode).append(',').append(noSuchRecordSubstitute);
		// Writing the count before the pairs lets the reader split them; two inputs A and B give
		// executeSelectQuery(R,Q,mode,S,2,A,T0,B,T1), where R, Q, S, T0 and T1 are the escaped
		// texts.
		sb.append(',').append(inputs.length);
		for (int i = 0; i < inputs.length; i++) {
			// A missing type still writes an empty argument, so the call always has 5 + 2 × count
			// arguments.
			sb.append(',').append(inputs[i]).append(',').append(i < types.length ? types[i] : ""); //$NON-NLS-1$
		}
		return sb.append(')').toString();
	}

	private static int parseCount(String count) {
		return count == null || count.length() == 0 ? 0 : Integer.parseInt(count);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}
}
