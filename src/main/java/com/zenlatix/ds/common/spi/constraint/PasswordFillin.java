/*
 * A fill-in constraint for passwords, exposing a shared placeholder mask string.
 */
package com.zenlatix.ds.common.spi.constraint;

public class PasswordFillin extends Fillin {

	private static final long serialVersionUID = -5438671637002852534L;
	public static String HIDDEN_STRING = "**********"; 

}
