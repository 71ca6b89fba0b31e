package com.zenlatix.ds.common.spi.constraint;

/**
 * This class is the constraint of ServerAccessURL parameter field.
 */
public class ServerAccessURLConstraint extends PropertyConstraint {

	private static final long serialVersionUID = 6509105608122850235L;

	/**
	 * This method is the constructor to invisible this ServerAccessURLConstraint.
	 */
	public ServerAccessURLConstraint() {
		// Fields of this type are always created hidden.
		setVisible(false);
	}

}
