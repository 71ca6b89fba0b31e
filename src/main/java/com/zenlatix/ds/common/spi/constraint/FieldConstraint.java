/*
 * Holds the display settings that user-facing constraints share: label, label position, keyboard
 * shortcut, description, indent depth, and the required, enabled, visible and editable flags.
 * Subclasses inherit these plain setters and getters; nothing here validates a value or links one
 * setting to another.
 */
package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * Base class for user-friendly constraints
 */
public class FieldConstraint implements Serializable {

	private static final long serialVersionUID = 2435908917319312090L;

	public static final int LABEL_POSITION_DEFAULT = 0;

	public static final int LABEL_POSITION_TOP = 1;

	public static final int LABEL_POSITION_LEFT = 2;

	private String label = null;

	private String shortcut = null;

	private String description = null;

	/**
	 * By default a field is optional, enabled, visible and editable, and its label sits at
	 * LABEL_POSITION_DEFAULT.
	 */
	private boolean required = false;

	private boolean enabled = true;

	private boolean visible = true;

	private boolean editable = true;

	private int labelPosition = LABEL_POSITION_DEFAULT;

	/**
	 * Zero means no indentation; negative values are not rejected.
	 */
	private int indentDepth = 0;

	public FieldConstraint() {

	}

	public void setLabel(String label) {

		this.label = label;
	}

	public String getLabel() {

		return label;
	}

	/**
	 * Any int is stored; only the three LABEL_POSITION constants have names here.
	 */
	public void setLabelPosition(int pos) {

		labelPosition = pos;
	}

	public int getLabelPosition() {

		return labelPosition;
	}

	public void setShortcut(String shortcut) {

		this.shortcut = shortcut;
	}

	public String getShortcut() {

		return shortcut;
	}

	public void setDescription(String descr) {

		this.description = descr;
	}

	public String getDescription() {

		return description;
	}

	public void setRequired(boolean required) {

		this.required = required;
	}

	public boolean isRequired() {

		return required;
	}

	public void setEnabled(boolean enabled) {

		this.enabled = enabled;
	}

	public boolean isEnabled() {

		return enabled;
	}

	public void setVisible(boolean vis) {

		this.visible = vis;
	}

	public boolean isVisible() {

		return visible;
	}

	public void setEditable(boolean flag) {

		this.editable = flag;
	}

	public boolean isEditable() {

		return editable;
	}

	public void setIndentDepth(int depth) {

		indentDepth = depth;
	}

	public int getIndentDepth() {

		return indentDepth;
	}

}
