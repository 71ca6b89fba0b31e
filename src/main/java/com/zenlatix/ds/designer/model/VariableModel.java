/*
 * Designer-side model of a script variable that mirrors a server Variable in observable fields and
 * writes each field change back to it. The constructor copies the server values into the fields
 * first and registers the change listener only afterwards, so that initial copy is neither written
 * back nor broadcast. After that, each change to a field updates the matching server property.
 * Changes to name, type and I/O type also send a change event up the ancestor chain of script,
 * project and workspace. NameField validates names, rejecting blank ones, ones containing a
 * backslash, and ones already defined in the parent script.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.event.VariableIOTypeChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableTypeChangedEvent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;

public class VariableModel extends ClientModel implements NamedClientModel,
		Cuttable {

	public static final String LABEL = Messages.getString("VariableModel.Label"); //$NON-NLS-1$

	public static final String FIELD_NAME = "name"; //$NON-NLS-1$

	public static final String FIELD_TYPE = "type"; //$NON-NLS-1$

	public static final String FIELD_IO_TYPE = "ioType"; //$NON-NLS-1$

	public static final String FIELD_INPUT_PARAM_REQUIRED = "inputParamRequired"; //$NON-NLS-1$

	public static final String FIELD_INITIAL_VALUE = "initialValue"; //$NON-NLS-1$

	public static final String FIELD_INDEX = "index"; //$NON-NLS-1$

	public static final String FIELD_SCHEMA = "schema"; //$NON-NLS-1$

	public static final String FIELD_COMMENT = "comment"; //$NON-NLS-1$

	/**
	 * The name field carries its own validator, so setName can check a candidate name against the
	 * parent script before storing it.
	 */
	private final StringField name = (StringField) addField(new NameField(this));

	private final StringField type = addField(new StringField(
			FIELD_TYPE, false));

	private final StringField initialValue = addField(new StringField(
			FIELD_INITIAL_VALUE, false));

	private final IntField ioType = addField(new IntField(
			FIELD_IO_TYPE, false));

	private final BooleanField inputParamRequired = addField(new BooleanField(
			FIELD_INPUT_PARAM_REQUIRED, false));

	private final IntField index = addField(new IntField(FIELD_INDEX,
			false));

	private final StringField schema = addField(new StringField(
			FIELD_SCHEMA, false));

	private final StringField comment = addField(new StringField(
			FIELD_COMMENT, false));

	public static final int IO_TYPE_INNER = 0;

	public static final int IO_TYPE_INPUT = 1;

	public static final int IO_TYPE_OUTPUT = 2;

	/**
	 * Equals 3 because the two flags occupy separate bits; setIoType uses it as the upper end of
	 * the allowed range 0..3.
	 */
	public static final int IO_TYPE_BOTH = IO_TYPE_INPUT | IO_TYPE_OUTPUT;

	/**
	 * Attribute key under which the schema is stored in the server variable's attributes; reading
	 * and writing both use this exact spelling, so changing it would hide schema values already
	 * stored.
	 */
	private static final String KEY_SCHEMA = "shcema"; //$NON-NLS-1$

	private static final Status NAME_NOT_DEFINED = new Status(Status.ERROR,
			Messages.getString("VariableModel.NameNotSpecified")); //$NON-NLS-1$

	private static final Status EXISTING_NAME = new Status(Status.ERROR,
			Messages.getString("VariableModel.NameAlreadyInUse")); //$NON-NLS-1$

	private static final Status NAME_INCLUDING_BACKSLASH = new Status(
			Status.ERROR,
			Messages.getString("VariableModel.CannotIncludeBackspaceInName")); //$NON-NLS-1$

	private final Variable serverModel;

	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

	/**
	 * Only stored and reported through the Cuttable methods; nothing else in this class reads it.
	 */
	private boolean cutting = false;

	VariableModel(Variable serverModel) throws Exception {
		super(false);
		Assert.notNull(serverModel, "ServerModel"); //$NON-NLS-1$
		this.serverModel = serverModel;
		// setName validates first, so construction throws IllegalArgumentException if the server
		// variable's name is blank or contains a backslash.
		setName(serverModel.getName());
		setType(serverModel.getType());
		setInitialValue(serverModel.getInitialValue());
		// Starts from the field's current value and ORs in each flag the server reports; for
		// example, input only gives 1, and input plus output gives 3.
		int ioType = getIoType();
		if (serverModel.isInputParam()) {
			ioType |= IO_TYPE_INPUT;
		}
		if (serverModel.isOutputParam()) {
			ioType |= IO_TYPE_OUTPUT;
		}
		setIoType(ioType);
		setInputParamRequired(serverModel.isInputParamRequired());
		setIndex(serverModel.getIndex());
		setSchema(serverModel.getAttributes().getString(KEY_SCHEMA));
		setComment(serverModel.getDescription());
		// Registered only after every field is filled, so the copy from the server above triggers
		// no server updates or events.
		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if (FIELD_NAME.equals(e.getId())) {
						// The server variable is updated before the event is built, so handlers
						// already see the new name on the server model.
						getVariable().setName(getName());
						String oldName = (String) e.getOldValue();
						String newName = (String) e.getNewValue();
						VariableNameChangedEvent nameChangeEvent = new VariableNameChangedEvent(
								VariableModel.this, oldName, newName);
						// Input or output variables report the rename to the workspace, while
						// inner variables report it only to the parent script; without that
						// ancestor, no event is sent.
						if (isInputParam() || isOutputParam()) {
							WorkspaceModel parentWorkspace = getParentWorkspace();
							if (parentWorkspace != null) {
								parentWorkspace
										.handleDesignerEvent(nameChangeEvent);
							}
						} else {
							ScriptModel parentScript = getParentScript();
							if (parentScript != null) {
								parentScript.handleDesignerEvent(nameChangeEvent);
							}
						}
					} else if (FIELD_TYPE.equals(e.getId())) {
						getVariable().setType(getType());
						// Type.getInstance may throw for an unknown name; that exception falls
						// into the catch below.
						Type oldType = Type.getInstance((String) e
								.getOldValue());
						Type newType = Type.getInstance((String) e
								.getNewValue());
						VariableTypeChangedEvent typeChangeEvent = new VariableTypeChangedEvent(
								VariableModel.this, oldType, newType);
						ProjectModel parentProject = getParentProject();
						if (parentProject != null) {
							parentProject.handleDesignerEvent(typeChangeEvent);
						}
					} else if (FIELD_INITIAL_VALUE.equals(e.getId())) {
						getVariable().setInitialValue(getInitialValue());
					} else if (FIELD_IO_TYPE.equals(e.getId())) {
						// Both flags are rewritten on every I/O type change, because one change
						// can set or clear either bit, e.g. 1 to 2 clears input and sets output.
						getVariable().setInputParam(isInputParam());
						getVariable().setOutputParam(isOutputParam());
						Integer oldIoType = (Integer) e.getOldValue();
						Integer newIoType = (Integer) e.getNewValue();
						VariableIOTypeChangedEvent ioTypeChangeEvent = new VariableIOTypeChangedEvent(
								VariableModel.this, oldIoType, newIoType);
						ProjectModel parentProject = getParentProject();
						if (parentProject != null) {
							parentProject.handleDesignerEvent(ioTypeChangeEvent);
						}
					} else if (FIELD_INPUT_PARAM_REQUIRED.equals(e.getId())) {
						getVariable().setInputParamRequired(
								getInputParamRequired());
					} else if (FIELD_INDEX.equals(e.getId())) {
						getVariable().setIndex(getIndex());
					} else if (FIELD_SCHEMA.equals(e.getId())) {
						getVariable().getAttributes().setString(KEY_SCHEMA,
								getSchema());
					} else if (FIELD_COMMENT.equals(e.getId())) {
						getVariable().setDescription(getComment());
					}
				} catch (Exception ex) {
					// Failures while updating the server model or dispatching an event go to the
					// exception handler instead of propagating back to the field that fired the
					// change.
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE,
							ex);
				}
			}
		});
	}

	/**
	 * Only a ScriptModel container accepts a variable; the target index does not affect the
	 * result.
	 */
	public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
		if (toContainer instanceof ScriptModel) {
			return Status.STATUS_OK;
		}
		return Status.STATUS_NOT_SUPPORTED;
	}

	public void setName(String name) {
		// Runs the name field's validators on the candidate, so an invalid name throws instead of
		// reaching the field.
		if (!isValidName(name)) {
			throw new IllegalArgumentException("Invalid variable name. name="
					+ name); //$NON-NLS-1$
		}
		this.name.setValue(name);
	}

	@Override
	public String getName() {
		return name.getValue();
	}

	@Override
	public void setCutting(boolean cutting) {
		this.cutting = cutting;
	}

	@Override
	public boolean isCutting() {
		return cutting;
	}

	private boolean isValidName(String name) {
		// Only ERROR severity makes a name invalid; a warning status still lets it through.
		return this.name.calculateStatus(name).getSeverity() != Status.ERROR;
	}

	public ScriptModel getParentScript() {
		return ClientModelUtil.getAncestorOfClass(this,
				ScriptModel.class);
	}

	public ProjectModel getParentProject() {
		// Each level returns null when the level below is missing, so callers must check for null.
		ScriptModel parentScript = getParentScript();
		if (parentScript == null)
			return null;
		return parentScript.getParentProject();
	}

	public WorkspaceModel getParentWorkspace() {
		ProjectModel parentProject = getParentProject();
		if (parentProject == null)
			return null;
		return parentProject.getParentWorkspace();
	}

	public void setType(Type type) {
		// Stored as the type's name; getType converts it back to a Type instance.
		this.type.setValue(type.getName());
	}

	public Type getType() {
		try {
			// An unknown stored name is logged as a warning and yields Type.DEFAULT instead of
			// throwing.
			return Type.getInstance(type.getValue());
		} catch (Exception e) {
			getExceptionHandler().warn(ModelConstants.VARIABLE_TYPE, e);
			return Type.DEFAULT;
		}
	}

	public void setIndex(int index) {
		this.index.setValue(index);
	}

	public int getIndex() {
		return index.getValue();
	}

	public void setSchema(String schema) {
		this.schema.setValue(schema);
	}

	public String getSchema() {
		return schema.getValue();
	}

	public String getTypeDisplayName() {
		return getType().getDisplayName();
	}

	/**
	 * Get the type of Input or Output of a variable
	 * 
	 * This can be assigned one of bit flags IO_TYPE_INPUT and IO_TYPE_OUTPUT, or
	 * both of them.
	 * 
	 * @return int the type of Input or Output of a variable
	 * @see #IO_TYPE_INNER
	 * @see #IO_TYPE_INPUT
	 * @see #IO_TYPE_OUTPUT
	 */
	public int getIoType() {
		return ioType.getValue();
	}

	/**
	 * Sets the type of Input or Output
	 * 
	 * This can be assigned one of bit flags IO_TYPE_INPUT and IO_TYPE_OUTPUT, or
	 * both of them. If the ioType is 0(IO_TYPE_INNER), this variable is neither
	 * input nor output.
	 * 
	 * @param type
	 *            Input or Output type. The type can be one of {@link #IO_TYPE_INNER},
	 *            {@link #IO_TYPE_INPUT}, {@link #IO_TYPE_OUTPUT} or its combinations.
	 */
	public void setIoType(int type) {
		// Values outside 0..3 fail these assertions before the field changes.
		Assert.notLessThan(IO_TYPE_INNER, type, "type"); //$NON-NLS-1$
		Assert.notMoreThan(IO_TYPE_BOTH, type, "type"); //$NON-NLS-1$
		ioType.setValue(type);
	}

	/**
	 * Sets whether this variable should be required as input parameter or not.
	 * 
	 * @param inputParamRequired
	 *            <code>true</code> if this variable is required as input
	 *            parameter. <code>false</code> otherwise.
	 */
	public void setInputParamRequired(boolean inputParamRequired) {
		this.inputParamRequired.setValue(inputParamRequired);
	}

	/**
	 * Gets whether this variable should be required as input parameter or not.
	 * 
	 * If this value is false, the initial value will be used at runtime.
	 * 
	 * @return <code>true</code> if this variable is required as input parameter.
	 *         <code>false</code> otherwise.
	 */
	public boolean getInputParamRequired() {
		return inputParamRequired.getValue();
	}

	public boolean isInputParam() {
		// Tests the single bit; for example, 3 & 1 equals 1, so a variable of both kinds counts as
		// input.
		return (IO_TYPE_INPUT & ioType.getValue()) == IO_TYPE_INPUT;
	}

	public boolean isOutputParam() {
		return (IO_TYPE_OUTPUT & ioType.getValue()) == IO_TYPE_OUTPUT;
	}

	public void setInitialValue(String value) {
		this.initialValue.setValue(value);
	}

	public String getInitialValue() {
		return initialValue.getValue();
	}

	/**
	 * Get the value which will be set as initial value at runtime. For a
	 * required input parameter the value is supplied on invocation, so
	 * <code>null</code> is returned; otherwise the "initial value" property is
	 * returned.
	 * 
	 * @return The InitialValue
	 */
	public String getRuntimeInitialValue() {
		if (isInputParam() && getInputParamRequired()) {
			return null;
		} else {
			return initialValue.getValue();
		}
	}

	public void setComment(String comment) {
		this.comment.setValue(comment);
	}

	public String getComment() {
		return comment.getValue();
	}

	public String getServerModelID() {
		return getVariable().getID();
	}

	Variable getVariable() {
		return serverModel;
	}

	void setExceptionHandler(ExceptionHandler exceptionHandler) {
		Assert.notNull(exceptionHandler, "ExceptionHandler"); //$NON-NLS-1$
		this.exceptionHandler = exceptionHandler;
	}

	ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public static boolean isInputParamRequiredEnabled(VariableModel model) {
		return model.isInputParam();
	}

	public static boolean isInitialValueEnabled(VariableModel model) {
		return initialValueEnabled(model.getType(), model.isInputParam(),
				model.getInputParamRequired());
	}

	public static boolean initialValueEnabled(Type type, boolean isInput,
			boolean isInputRequired) {
		// For example, an input variable marked required gives false whatever its type, and an
		// inner variable depends only on the type.
		return type.isInitialValueEditable() && (!isInput || !isInputRequired);
	}

	/**
	 * Shared by variables and scripts: each constructor sets exactly one of script or model, and
	 * the parent script is taken from whichever is set.
	 */
	public static class NameField extends StringField {

		private final ScriptModel script;

		private final VariableModel model;

		public NameField(VariableModel model) {
			super(FIELD_NAME, false);
			Assert.notNull(model, "Model"); //$NON-NLS-1$
			this.model = model;
			this.script = null;
			initialize();
		}

		public NameField(ScriptModel script) {
			super(FIELD_NAME, false);
			Assert.notNull(script, "Script"); //$NON-NLS-1$
			this.script = script;
			this.model = null;
			initialize();
		}

		private void initialize() {
			// The validator receives the proposed value before it is stored, and its status
			// decides whether the value is accepted.
			addFieldValueValidator(new FieldValueValidator() {
				@Override
				public Status validate(Object newValue) {
					return validateName((String) newValue);
				}
			});
		}

		private ScriptModel getParentScript() {
			if (script != null) {
				return script;
			} else {
				return model.getParentScript();
			}
		}

		protected Status validateName(String name) {
			// Trimming makes whitespace-only names count as missing too.
			if (name == null || name.trim().equals("")) { //$NON-NLS-1$
				return NAME_NOT_DEFINED;
			}
			if (name.contains("\\")) { //$NON-NLS-1$
				return NAME_INCLUDING_BACKSLASH;
			}
			try {
				ScriptModel script = getParentScript();
				// Keeping the variable's current name is accepted; otherwise the name would clash
				// with itself among the script's defined names.
				if (model != null && name.equals(model.getName())) {
					return Status.STATUS_OK;
				}
				if (script != null) {
					// Any exact match among all names defined in the script rejects the name; the
					// comparison is case-sensitive.
					for (String existingName : script.getAllDefinedNames()) {
						if (existingName.equals(name)) {
							return EXISTING_NAME;
						}
					}
				}
			} catch (Exception e) {
				// If the lookup fails, the failure is logged and the name is accepted.
				Res.designer().warn(
						"Failed to validate VariableName. name=" + name, e); //$NON-NLS-1$
			}
			return Status.STATUS_OK;
		}
	}

}
