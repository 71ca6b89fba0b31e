package com.zenlatix.ds.common.spi;

/**
 * Checked exception used across the plug-in SPI. Each constructor passes its arguments straight to
 * Exception.
 */
public class PlugInException extends Exception {
	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 2885660062593515247L;

	//--------------------------------------------------------------------------
	/**
	 * @param msg the message
	 * @param t the cause
	 */
	public PlugInException(final java.lang.String msg, final java.lang.Throwable t) {
		super(msg, t);
	}

	//--------------------------------------------------------------------------
	/**
	 * @param msg the message
	 */
	public PlugInException(final java.lang.String msg) {
		super(msg);
	}

	//--------------------------------------------------------------------------
	/**
	 * @param t the cause
	 */
	public PlugInException(final java.lang.Throwable t) {
		super(t);
	}

	//--------------------------------------------------------------------------
	// CHECKSTYLE:OFF
	public PlugInException() {
		super();
	}
	// CHECKSTYLE:ON
}
