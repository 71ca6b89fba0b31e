package com.zenlatix.ds.common.spi.constraint;

/**
 * An instance of this class is generated to embrace parameter fields being in the
 * same group.
 */
public class ParameterGroup extends Identifiable {


	private static final long serialVersionUID = -928300298525747718L;

	/** This variable represents the label of parameter group */
	String label;



	/**
	 * This method is the constructor with the identifier key.
	 * 
	 * @param key the identifier key
	 */
	public ParameterGroup(String key) {
		super(key);
	}


	/**
	 * This method is the constructor with the key and label.
	 * 
	 * @param key the identifier key.
	 * @param label the label of parameter group
	 */
	public ParameterGroup(String key, String label) {
		super(key);
		// The label may be null; toString handles both cases.
		this.label = label;
	}

	/**
	 * This field is the getter of the field label.
	 * 
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}


	/**
	 * This field is the setter of the field label.
	 * 
	 * @param newLabel the label of parameter group to be set
	 */
	public void setLabel(String newLabel) {
		this.label = newLabel;
	}

	/**
	 * This field is getter of this String instance.
	 * 
	 * @return a <code>String</code> rerpesentation of this instance.
	 */
	@Override
	public String toString(){
		// A null label leaves the parentheses out. For example, key "g1" with label "Main" gives
		// "g1(Main)@ParameterGroup", and with no label "g1@ParameterGroup".
		return (label == null)? String.valueOf(getKey() + "@ParameterGroup") : String.valueOf(getKey() + "(" + label + ")" +  "@ParameterGroup"); 
	}

}
