package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

/**
 * Base of the field handlers that build one simple parameter: holds the label, the optional
 * initial value (null leaves the constraint's own default) and whether the field is shown.
 */
public abstract class AbstractSimpleFieldHandler implements FieldHandler {

	/**
	 * Fixed at construction; only the initial value and visibility can change afterwards.
	 */
	private final String label;
	/**
	 * Settable after construction, so a parameter built later uses the last value set.
	 */
	private String initialValue;
	private boolean visible = true;

	/**
	 * @param label the label shown beside the field
	 */
	public AbstractSimpleFieldHandler(String label) {
		this.label = label;
	}

	/**
	 * Returns the label shown beside the field.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the initial value, or null when none is set.
	 */
	public String getInitialValue() {
		return initialValue;
	}

	/**
	 * Sets the initial value; null leaves the constraint's own default.
	 */
	public void setInitialValue(String initialValue) {
		this.initialValue = initialValue;
	}

	/**
	 * Tells whether the field is shown (true unless set otherwise).
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether the field is shown.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
