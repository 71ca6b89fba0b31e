package com.zenlatix.ds.common.fw.xml;

/**
 * This exception indicates validate failed.
 * <P>
 * This exception holds the reasons (messages) of the validation errors.
 * </P>
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = -3445925608326685978L;
	/**
	 * Reasons of this exception.
	 */
	private String[] reasons = new String[0];

	/**
	 * Constructor.
	 * 
	 * @param reasons reason of this exception.
	 */
	public ValidationException(String[] reasons) {
		if (reasons == null) {
			throw new IllegalArgumentException("reasons is null.");
		}
		// Keeps the array as given without a copy; getReasons hands back the same array.
		this.reasons = reasons;
	}

	/**
	 * Returns the reasons of this exception.
	 * 
	 * @return reasons.
	 */
	public String[] getReasons() {
		return reasons;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < reasons.length; i++) {
			if (i != 0) {
				sb.append(System.getProperty("line.separator"));
			}
			// Reasons are numbered from 0, one per line.
			sb.append(Integer.toString(i));
			sb.append(": ");
			sb.append(reasons[i]);
		}
		return sb.toString();
	}
	
}
