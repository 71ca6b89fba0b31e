/*
 * Designer model of a wait step that keeps hour, minute, second and millisecond as text fields
 * bound to a SleepComponent. The constructor loads the four values, normalizes them, writes the
 * normalized values back to the component, and only then registers its change listener. Each later
 * change to a field is copied to the component and followed by another normalization. Renamed
 * variables are substituted inside the four expressions. Each field's validator accepts an empty
 * value, a value containing a variable, or an integer from zero up to that field's maximum.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.SleepComponent;

import java.text.MessageFormat;

import javax.swing.Icon;

public class WaitModel extends ProcessComponentModel {

	public static final Icon ICON = ResourceManager.getImageIcon(WaitModel.class);

	public static final String LABEL = Messages.getString("WaitModel.Label"); //$NON-NLS-1$

	public static final String OPERATION_LABEL = Messages.getString("WaitModel.OperationLabel"); //$NON-NLS-1$

	public static final String BASE_NAME = Messages.getString("WaitModel.BaseName"); //$NON-NLS-1$

	public static final String HELP_CONTENT_ID = "adapter.basic.wait"; //$NON-NLS-1$

	public static final String FIELD_HOUR = "hour"; //$NON-NLS-1$

	public static final String FIELD_MINUTE = "minute"; //$NON-NLS-1$

	public static final String FIELD_SECOND = "second"; //$NON-NLS-1$

	public static final String FIELD_MILLISECOND = "millisecond"; //$NON-NLS-1$

	private final StringField hour = (StringField) addField(new HourField());

	private final StringField minute = (StringField) addField(new MinuteField());

	private final StringField second = (StringField) addField(new SecondField());

	private final StringField millisecond = (StringField) addField(new MillisecondField());

	WaitModel(SleepComponent sleep) throws Exception {
		super(sleep);
		setHour(sleep.getHour());
		setMinute(sleep.getMinute());
		setSecond(sleep.getSecond());
		setMillisecond(sleep.getMillisecond());
		// The listener is not registered yet, so the normalized values are copied to the component
		// explicitly below.
		normalizeWaitTime();
		sleep.setHour(getHour());
		sleep.setMinute(getMinute());
		sleep.setSecond(getSecond());
		sleep.setMillisecond(getMillisecond());
		addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					SleepComponent sleep = (SleepComponent) getProcessComponent();
					if (FIELD_HOUR.equals(e.getId())) {
						sleep.setHour(getHour());
						// normalizeWaitTime calls the four setters itself, so its changes can come
						// back through this listener.
						normalizeWaitTime();
					} else if (FIELD_MINUTE.equals(e.getId())) {
						sleep.setMinute(getMinute());
						normalizeWaitTime();
					} else if (FIELD_SECOND.equals(e.getId())) {
						sleep.setSecond(getSecond());
						normalizeWaitTime();
					} else if (FIELD_MILLISECOND.equals(e.getId())) {
						sleep.setMillisecond(getMillisecond());
						normalizeWaitTime();
					}
				} catch (Exception ex) {
					// Only the message key is reported; the caught exception itself is not passed
					// on.
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE);
				}
			}
		});
	}

	@Override
	protected void addContent() {
		super.addContent();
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
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	@Override
	public void handleDesignerEvent(DesignerEvent event) {
		// Other designer events are ignored.
		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
		}
	}

	private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event) {
		// Renames from a different script are ignored, because the same name there refers to
		// another variable.
		if (event.getParentScript() != getParentScript()) {
			return;
		}
		String oldName = event.getOldName();
		String newName = event.getNewName();
		String hour = getHour();
		// Each field is rewritten only if it references the old name, so untouched expressions
		// fire no change.
		if (ExpressionUtil.isVariableIncludedInExpression(hour, oldName)) {
			String newHour = ExpressionUtil.replaceVariablesInExpression(hour,
					oldName, newName);
			setHour(newHour);
		}
		String minute = getMinute();
		if (ExpressionUtil.isVariableIncludedInExpression(minute, oldName)) {
			String newMinute = ExpressionUtil.replaceVariablesInExpression(minute,
					oldName, newName);
			setMinute(newMinute);
		}
		String second = getSecond();
		if (ExpressionUtil.isVariableIncludedInExpression(second, oldName)) {
			String newSecond = ExpressionUtil.replaceVariablesInExpression(second,
					oldName, newName);
			setSecond(newSecond);
		}
		String millisecond = getMillisecond();
		if (ExpressionUtil.isVariableIncludedInExpression(millisecond, oldName)) {
			String newMillisecond = ExpressionUtil.replaceVariablesInExpression(
					millisecond, oldName, newName);
			setMillisecond(newMillisecond);
		}
	}

	@Override
	public boolean isNameRequired() {
		return true;
	}

	@Override
	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}

	@Override
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	/**
	 * A wait step allows only one outgoing flow.
	 */
	public boolean supportsMultipleOutputFlow() {
		return false;
	}

	/**
	 * Normalizes wait time.
	 * 
	 * The hour, minute, second and millisecond values are summed up and split
	 * again, so that a value above its unit's range is carried into the larger
	 * unit. Nothing is changed if any of the values contains a variable.
	 */
	public void normalizeWaitTime() {
		String hourString = getHour();
		String minuteString = getMinute();
		String secondString = getSecond();
		String millisecondString = getMillisecond();
		try {
			// With a variable present the total can't be computed, so the fields stay as typed.
			if (VariableUtil.isVariableIncluded(hourString)
					|| VariableUtil.isVariableIncluded(minuteString)
					|| VariableUtil.isVariableIncluded(secondString)
					|| VariableUtil.isVariableIncluded(millisecondString)) {
				return;
			}
		} catch (Exception e) {
			Res.designer().warn(
					"Failed to check whether variable is included or not in " + //$NON-NLS-1$
							"waitTime string.", e); //$NON-NLS-1$
			return;
		}
		long totalTime = 0;
		// For example, hour "0", minute "90", second "0" and millisecond "1500" give a total of 0
		// + 5,400,000 + 0 + 1,500 = 5,401,500 milliseconds.
		totalTime += getWaitTime(hourString) * 60 * 60 * 1000;
		totalTime += getWaitTime(minuteString) * 60 * 1000;
		totalTime += getWaitTime(secondString) * 1000;
		totalTime += getWaitTime(millisecondString);
		// The total is split back into units by the SleepComponent helpers, and each result is
		// stored as text.
		setMillisecond(String.valueOf(SleepComponent.getMillisecond(totalTime)));
		setSecond(String.valueOf(SleepComponent.getSecond(totalTime)));
		setMinute(String.valueOf(SleepComponent.getMinute(totalTime)));
		setHour(String.valueOf(SleepComponent.getHour(totalTime)));
	}

	private int getWaitTime(String waitTimeString) {
		// A null, empty or non-integer value counts as 0; for example, "abc" or "1.5" contributes
		// nothing to the total.
		if (waitTimeString == null || waitTimeString.length() == 0) {
			return 0;
		}
		try {
			return Integer.parseInt(waitTimeString);
		} catch (NumberFormatException ne) {
			return 0;
		}
	}

	public void setHour(String hour) {
		this.hour.setValue(hour);
	}

	public String getHour() {
		return hour.getValue();
	}

	public void setMinute(String minute) {
		this.minute.setValue(minute);
	}

	public String getMinute() {
		return minute.getValue();
	}

	public void setSecond(String second) {
		this.second.setValue(second);
	}

	public String getSecond() {
		return second.getValue();
	}

	public void setMillisecond(String millisecond) {
		this.millisecond.setValue(millisecond);
	}

	public String getMillisecond() {
		return millisecond.getValue();
	}

	private static final Status WAIT_TIME_NOT_A_NUMBER = new Status(Status.ERROR,
			Messages.getString("WaitModel.WaitTimeIsNotANumber")); //$NON-NLS-1$

	private static final Status WAIT_TIME_NEGATIVE = new Status(Status.ERROR,
			Messages.getString("WaitModel.WaitTimeIsNegative")); //$NON-NLS-1$

	/*
	 * Accepts empty values and values containing a variable; otherwise the
	 * value must be a non-negative integer not above the maximum value.
	 */
	static class WaitTimeValidator extends FieldValueValidator {
		/**
		 * With no maximum set, any non-negative int passes.
		 */
		private int maximumValue = Integer.MAX_VALUE;

		void setMaximumValue(int maximumValue) {
			this.maximumValue = maximumValue;
		}

		@Override
		public Status validate(Object newValue) {
			try {
				String stringValue = (String) newValue;
				if (stringValue == null || stringValue.length() == 0) {
					return Status.STATUS_OK;
				}
				// Values containing a variable can't be checked until runtime, so they pass.
				if (VariableUtil.isVariableIncluded(stringValue)) {
					return Status.STATUS_OK;
				}
				// A non-integer value such as "1.5" throws here and is reported as not a number by
				// the catch below.
				int waitTime = Integer.parseInt(stringValue);
				if (waitTime < 0) {
					return WAIT_TIME_NEGATIVE;
				}
				// For example, minute "60" fails against the maximum of 59, and the message
				// includes the limit.
				if (waitTime > maximumValue) {
					return new Status(Status.ERROR, MessageFormat.format(Messages.getString("WaitModel.WaitTimeIsMoreThanMaximum"), //$NON-NLS-1$
							String.valueOf(maximumValue)));
				}
				return super.validate(newValue);
			} catch (Exception e) {
				return WAIT_TIME_NOT_A_NUMBER;
			}
		}
	}

	public static class HourField extends StringField {
		public HourField() {
			super(FIELD_HOUR, false);
			WaitTimeValidator hourValidator = new WaitTimeValidator();
			// Hours are capped at 500, while minutes and seconds are limited to 59 and
			// milliseconds to 999.
			hourValidator.setMaximumValue(500);
			addFieldValueValidator(hourValidator);
		}
	}

	public static class MinuteField extends StringField {
		public MinuteField() {
			super(FIELD_MINUTE, false);
			WaitTimeValidator minuteValidator = new WaitTimeValidator();
			minuteValidator.setMaximumValue(59);
			addFieldValueValidator(minuteValidator);
		}
	}

	public static class SecondField extends StringField {
		public SecondField() {
			super(FIELD_SECOND, false);
			WaitTimeValidator secondValidator = new WaitTimeValidator();
			secondValidator.setMaximumValue(59);
			addFieldValueValidator(secondValidator);
		}
	}

	public static class MillisecondField extends StringField {
		public MillisecondField() {
			super(FIELD_MILLISECOND, false);
			WaitTimeValidator millisecondValidator = new WaitTimeValidator();
			millisecondValidator.setMaximumValue(999);
			addFieldValueValidator(millisecondValidator);
		}
	}

	@Override
	protected void disposeContent() throws Exception {
		super.disposeContent();
	}

}
