package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.var.VariableUtil;

/**
 * This class is abstract and it is the Constraint of property field.
 * A subclass of this class sets a value of one of the properties like
 * enumuration.
 */
public abstract class PropertyConstraint extends FieldConstraint {
	/** This variable tells eligible property */
	private boolean selective = false;

	/** This Item array represents all of Items for the fixed property values */
	private Item[] items;

	/** This variable represents inital value for this property constraint */
	private String initialValue = "";

	/**
	 * This method returns whether the property is eligible property.
	 * 
	 * @return whether eligible property.
	 */
	public boolean isSelective() {
		return this.selective;
	}

	/**
	 * This method set the eligible property.
	 * 
	 * @param selective the eligible property
	 */
	public void setSelective(boolean selective) {
		this.selective = selective;
	}

	/**
	 * This method returns all of the fixed property values.
	 * 
	 * @return all of the fixed property values.
	 */
	public Item[] getItems() {
		return items;
	}

	/**
	 * This method set all of the fixed property values.
	 * 
	 * @param newItems the Titems array
	 */
	public void setItems(Item[] newItems) {
		this.items = newItems;

		// It sets properties as eligible "selective" as soon as items are set.
		if (newItems != null)
			selective = true;
	}

	/**
	 * This method returns the initial property value.
	 * 
	 * @return the initial property value.
	 */
	public String getInitialValue() {
		return this.initialValue;
	}

	/**
	 * This method set the initial property value.
	 * 
	 * @param newInitialValue
	 *            the initial property value.
	 */
	public void setInitialValue(String newInitialValue) {
		// Null is normalized to "", so getInitialValue never returns null.
		if (newInitialValue == null) {
			this.initialValue = "";
		} else {
			this.initialValue = newInitialValue;
		}
	}

	/**
	 * This method verifies the parameter value
	 * 
	 * @param value
	 *            The parameter value to be verified
	 * @exception Exception
	 *                Thrown when there is something not proper in this
	 *                parameter.
	 */
	public void verify(String value) throws Exception {
		// A value containing a variable reference is skipped entirely, including the required
		// check.
		if( VariableUtil.isVariableIncluded(value) ){
			return;
		}
		
		// Both null and "" count as missing when the field is required; any other string passes
		// this check.
		if (isRequired() && (value == null || "".equals(value))) {
			throw new VerificationException(Messages.getString("PropertyConstraint.REQUIRED_PARAMETER_NOT_SPECIFIED"));
		}

	}
}
