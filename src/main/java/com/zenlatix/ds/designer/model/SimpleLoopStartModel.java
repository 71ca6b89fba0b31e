/*
 * Keeps the designer-side settings of a counted loop start and mirrors them onto the server
 * ConditionalLoopFlow. The loop count lives in a validated string field and is either a number or
 * an expression with ${variable} references. The constructor loads the count from the flow's XML
 * model and then registers listeners, so later edits rewrite the flow's model, arguments and
 * implementation code. Each rewrite runs setupVariableNameMap first, because getArgs and
 * getImplementationString read the map it builds. Renames of script variables are folded into the
 * count expression, and that change fires the same refresh.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.ConditionalLoopFlow;
import com.zenlatix.ds.script.model.LoopComponent;
import com.zenlatix.ds.script.model.Type;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SimpleLoopStartModel extends LoopStartModel {

	/**
	 * Label
	 */
	public static final String LABEL = Messages.getString("SimpleLoopStartModel.Label");

	/**
	 * OperationLabel
	 */
	public static final String OPERATION_LABEL = Messages.getString("SimpleLoopStartModel.OperationLabel");

	/**
	 * BaseName
	 */
	public static final String BASE_NAME = Messages.getString("SimpleLoopStartModel.BaseName");

	public static final Icon ICON = ResourceManager.getImageIcon(SimpleLoopStartModel.class);

	/**
	 * Name property label.
	 */
	public static final String PROPERTY_LABEL_NAME = Messages.getString("SimpleLoopStartModel.Name.PropertyLabel");

	
	/** Field id for loop method */
	public static final String FIELD_METHOD = "method";
	
	public static final String FIELD_LOOP_COUNT = "loopCount";
	
	/**
	 * Field initializers run before the constructor body, so deserialize can already set this
	 * field; LoopCountField does the validation.
	 */
	private final StringField loopCount = (StringField)addField(new LoopCountField(null));
	
	/**
	 * Only deserialize reads the method key and serialize never writes it, so a model saved by
	 * this class reloads through the constant branch and keeps its stored expression as it is.
	 */
	private static final String KEY_METHOD = "method"; //$NON-NLS-1$
	private static final String KEY_LOOP_COUNT = "loopCount"; //$NON-NLS-1$
	
	private static final String ARGUMENT_TARGET_VARIABLE = "target"; //$NON-NLS-1$
	private static final String VARIABLE_ARG_PREFIX = "var"; //$NON-NLS-1$
	
	public static final String METHOD_COMPARE_WITH_CONSTANT = "compareWithConstant"; //$NON-NLS-1$

	public static final String METHOD_COMPARE_WITH_VARIABLE = "compareWithVariable"; //$NON-NLS-1$

	public static final String METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME = Messages
			.getString("SimpleLoopStartModel.CompareWithConstant"); //$NON-NLS-1$

	public static final String METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME = Messages
			.getString("SimpleLoopStartModel.CompareWithVariable"); //$NON-NLS-1$
	
	public static final String HELP_CONTENT_ID = "adapter.basic.loop";

	SimpleLoopStartModel(final LoopComponent serverModel, final ConditionalLoopFlow loopFlow) throws Exception {
		super(serverModel, loopFlow, "simple");

		// This runs before any listener is added, so loading the saved count does not push a
		// refresh back onto the flow it came from.
		deserialize(loopFlow.getModel());
		
		addFieldValueChangeListener(new FieldValueChangeListener() {

			public void fieldValueChanged(final FieldValueChangeEvent e) {
				try
				{
					// A count change re-serializes the XML model as well as the arguments and the
					// code.
					if(FIELD_LOOP_COUNT.equals(e.getId()))
						refreshServerModel(true);
				}
				catch(final Exception ex)
				{
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}				
			}
		});
		addFieldValueChangeListener(new FieldValueChangeListener() {

			public void fieldValueChanged(final FieldValueChangeEvent e) {
				try
				{
					// A rename only changes the target argument, which is built from getName(), so
					// the XML model is left alone.
					if("name".equals(e.getId()))
						refreshServerModel(false);
				}
				catch(final Exception ex)
				{
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}				
			}
		});
	}
	
	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	@Override
	public Icon getFoldedIcon() {
		return ResourceManager.getImageIcon("SimpleLoopModel.png");
	}
	
	@Override
	public void handleDesignerEvent(final DesignerEvent event) {
		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
		}
	}

	private void handleIdentifiableNameChangeEvent(final IdentifiableNameChangedEvent event) {
		// Only renames within this model's own script touch the count expression.
		if (event.getParentScript() != getParentScript()) {
			return;
		}
		final String oldName = event.getOldName();
		final String newName = event.getNewName();
		final String loopCount = getLoopCount();
		// Rewriting the count through setLoopCount fires the count listener, so the flow's model,
		// arguments and code follow the rename.
		if (ExpressionUtil.isVariableIncludedInExpression(loopCount, oldName)) {
			setLoopCount(ExpressionUtil.replaceVariablesInExpression(loopCount, oldName, newName));
		}
	}


	@Override
	public boolean canCreateInputFlow(final ComponentModel source) {
		return true;
	}

	@Override
	public boolean canCreateOutputFlow(final ComponentModel target) {
		return true;
	}


	public boolean supportsMultipleOutputFlow() {
		return false;
	}

	private ConditionalLoopFlow getConditionalLoopFlow() {
		return (ConditionalLoopFlow) getLoopFlow();
	}

	public SimpleLoopEndModel getAssociatedSimpleLoopEnd() {
		return (SimpleLoopEndModel) getAssociatedEnd();
	}

	public void setLoopCount(final String loopCount) {
		this.loopCount.setValue(loopCount);
	}

	public String getLoopCount() {
		return loopCount.getValue();
	}

	public String[] getAvailableVariableNames() {
		return getAvailableVariableNames(getParentScript());
	}

	/**
	 * Offers only INT variables, in the order the script returns them; the result is an empty
	 * array when there are none.
	 */
	public static String[] getAvailableVariableNames(final ScriptModel parentScript) {
		final List<String> variableNameList = new ArrayList<String>();
		for (final VariableModel variable : parentScript.getVariables()) {
			if (variable.getType() == Type.INT) {
				variableNameList.add(variable.getName());
			}
		}
		return variableNameList.toArray(new String[0]);
	}

	/**
	 * Maps a stored method id to its localized label, and toMethod maps the label back; any other
	 * input gives an empty string.
	 */
	public static String toMethodDisplayName(final String method) {
		if (METHOD_COMPARE_WITH_CONSTANT.equals(method)) {
			return METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME;
		}
		if (METHOD_COMPARE_WITH_VARIABLE.equals(method)) {
			return METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME;
		}
		return ""; //$NON-NLS-1$
	}

	public static String toMethod(final String displayName) {
		if (METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_WITH_VARIABLE;
		}
		if (METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME.equals(displayName)) {
			return METHOD_COMPARE_WITH_CONSTANT;
		}
		return ""; //$NON-NLS-1$
	}	

	/**
	 * Only the loop count goes into the memento attributes; the result is the XML text of a new
	 * DOM document holding the memento's root element.
	 */
	private String serialize() throws Exception {
		final MementoObject memento = new MementoObject();

		final Attributes attr = memento.getAttributes();
		attr.setString(KEY_LOOP_COUNT, getLoopCount());

		final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		final Element root = memento.serialize(doc);
		doc.appendChild(root);
		return XMLUtil.toString(doc);
	}

	private void deserialize(final String model) {
		// A null or empty model leaves the field unchanged, and any parse failure is only logged,
		// so construction still succeeds.
		if (model == null || model.equals("")) {
			return;
		}
		try {
			final Document doc = XMLUtil.parseString(model);

			final MementoObject memento = new MementoObject();
			memento.deserialize(doc.getDocumentElement());

			final Attributes attr = memento.getAttributes();
			final String method = attr.getString(KEY_METHOD);
			final String loopCount = attr.getString(KEY_LOOP_COUNT);
			// The variable method stored a bare variable name, which is turned into an expression
			// here: method compareWithVariable with loopCount n gives ${n}.
			if (method != null && METHOD_COMPARE_WITH_VARIABLE.equals(method)) {
				setLoopCount("${" + loopCount + "}");
			} else {
				setLoopCount(attr.getString(KEY_LOOP_COUNT));
			}
		} catch (final Exception e) {
			ErrorLogPrinter.warn("Failed to load conditional configuration.", e);
		}
	}

	private void refreshServerModel(final boolean refreshXmlContent) throws Exception {
		setupVariableNameMap();
		if(refreshXmlContent)
			getConditionalLoopFlow().setModel(serialize());
		getConditionalLoopFlow().setArgs(getArgs());
		getConditionalLoopFlow().setImplementation(getImplementationString());
	}

	//< variable name, argument name > 
	private final Map<String, String> variableNameMap = new HashMap<String, String>();
	/**
	 * The map is rebuilt from scratch on each refresh, so variables no longer in the count lose
	 * their arguments. Each variable found in the count gets a name generated from the var prefix,
	 * with the names already assigned passed to NamingManager and an underscore set as the index
	 * separator.
	 */
	private void setupVariableNameMap() throws Exception {
		variableNameMap.clear();
		
		for(final String variableName : VariableUtil.getIncludedVariableNames(getLoopCount())) {
			final Collection<String> miscVariableArgumentNameSet = variableNameMap.values();
			final String[] miscVariableArgumentNames = miscVariableArgumentNameSet.toArray(new String[0]);

            final NamingManager namingManager = new NamingManager(miscVariableArgumentNames);
			namingManager.setIndexStartStr("_"); //$NON-NLS-1$
			namingManager.setIndexEndStr(""); //$NON-NLS-1$
			final String variableArgumentName = namingManager.newName(VARIABLE_ARG_PREFIX);
			variableNameMap.put(variableName, variableArgumentName);
		}
	}

	private Properties getArgs() throws Exception {
		final Properties props = new Properties();
		// The target argument names the loop counter as the model name followed by :count, so a
		// model named loop1 gives loop1:count.
		props.setProperty(ARGUMENT_TARGET_VARIABLE, getLoopCountVariableName());

		for (final String variableName : VariableUtil.getIncludedVariableNames(getLoopCount())) {
			// This relies on setupVariableNameMap having run for the same count; otherwise the
			// lookup can return null, which Properties rejects with a NullPointerException.
			final String variableArgumentName = variableNameMap.get(variableName);
			props.setProperty(variableArgumentName, variableName);
		}
		return props;
	}

	private String getLoopCountVariableName() {
		final StringBuilder sb = new StringBuilder();
		sb.append(getName());
		sb.append(':');
		sb.append("count");
		return sb.toString();
	}

	/**
	 * Builds the condition source. A count of 10 gives return target.intValue() <
	 * Integer.parseInt("10"); which is true while the counter stays below the count.
	 */
	private String getImplementationString() {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		pw.print("return ");
		pw.print(ARGUMENT_TARGET_VARIABLE);
		pw.print(".intValue() < ");
		pw.print("Integer.parseInt(" + getVariableReplacementCode(getLoopCount()) + ");");

		return sw.toString();
	}

	/**
	 * The count is wrapped in quotes as a string literal, and each mapped ${name} is replaced at
	 * run time by its argument's value. For ${n} the code is "${n}".replaceAll("\\$\\{n\\}",
	 * arg.toString()), where arg is the argument name mapped to n and the regex \$\{n\} matches
	 * the literal ${n}.
	 */
	private String getVariableReplacementCode(final String value) {
		final StringBuilder sb = new StringBuilder();

		sb.append("\"");
		sb.append(value);
		sb.append("\"");

		for (final String variableName : variableNameMap.keySet()) {
			sb.append(".replaceAll(");
			sb.append("\"\\\\$\\\\{" + variableName + "\\\\}\"");
			sb.append(", ");
			final String variableArgumentName = variableNameMap.get(variableName);
			sb.append(variableArgumentName).append(".toString()");
			sb.append(")");
		}

		return sb.toString();
	}


	@Override
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}


	public static class LoopCountField extends StringField
	{
		private final Status LOOP_COUNT_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("SimpleLoopStartModel.LoopCountIsNotDefined"));
		private final Status LOOP_COUNT_IS_NOT_A_NUMBER = new Status(Status.ERROR, Messages.getString("SimpleLoopStartModel.LoopCountIsNotANumber"));
		private final Status LOOP_COUNT_IS_NEGATIVE_NUMBER = new Status(Status.ERROR, Messages.getString("SimpleLoopStartModel.LoopCountIsNegative"));
		
		public LoopCountField(final String defaultValue)
		{
			super(FIELD_LOOP_COUNT, false);
			// The field starts in the not-defined error state before the default value is applied.
			setStatus(LOOP_COUNT_NOT_DEFINED);
			addFieldValueValidator(new FieldValueValidator()
			{
				@Override
				public Status validate(final Object newValue)
				{
					// A null or blank value is undefined. A value without variable references must
					// parse as a non-negative int: -3 gives the negative status, while abc or " 5"
					// gives the not-a-number status because parseInt does not trim. A value with
					// any reference is accepted without numeric checks.
					if(newValue == null || ((String)newValue).trim().equals(""))
						return LOOP_COUNT_NOT_DEFINED;
					try{
						final String value = (String)newValue;
						if(!VariableUtil.isVariableIncluded(value))
						{
							int count = Integer.parseInt(value);
							if(count < 0)
								return LOOP_COUNT_IS_NEGATIVE_NUMBER;
						}
					}catch(Exception e){
						return LOOP_COUNT_IS_NOT_A_NUMBER;
					}
					return Status.STATUS_OK;
				}
			});
			setValue(defaultValue);
		}
	}
}
