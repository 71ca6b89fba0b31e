package com.zenlatix.ds.common.spi.constraint;

/**
 * A boolean flag, shown to the user as a checkbox.
 */
public class CheckBox extends PropertyConstraint {

	private static final long serialVersionUID = -6054646425277004657L;

	/**
	 * Create a Checkbox constraint initialized to be unchecked.
	 */
	public CheckBox() {
		this(false);
	}
	
	/**
	 * Create a Checkbox constraint initialized to be checked or not, according to @param checked
	 */
	public CheckBox(boolean checked) {
		// Initial value is stored as the text "true" or "false", and isChecked parses it back.
		setChecked(checked);
		// The two items give the fixed choice set that isSelective reports.
		setItems(new Item[] {
			new Item(Boolean.toString(true)),
			new Item(Boolean.toString(false))
		});
	}

	/**
	 * @return true if this checkbox is checked and false otherwise.
	 */
	public boolean isChecked() {
		// Any initial value other than "true" in any letter case reads as unchecked.
		return Boolean.valueOf(getInitialValue());
	}
	
	/**
	 * @param checked true if this checkbox must become checked and false otherwise.
	 */
	public void setChecked(boolean checked) {
		setInitialValue(Boolean.toString(checked));
	}

	/**
	 * @return Always true 
	 */
	public boolean isSelective() {
		return true;
	}
}
