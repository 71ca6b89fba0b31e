package com.zenlatix.ds.mapper.model;

/**
 * Thrown when a mapping cannot be compiled into an expression; it may name the icon that could
 * not be compiled.
 */
public class CompilerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized, so after deserialization getSource returns null.
	 */
	private final transient Object source;

	/**
	 * @param source the icon that cannot give an expression
	 */
	public CompilerException(Object source) {
		// Names only the class of the source; a null source gives "Cannot compile: null".
		super("Cannot compile: " + (source == null ? null : source.getClass().getName()));
		this.source = source;
	}

	public CompilerException(String message) {
		super(message);
		this.source = null;
	}

	/**
	 * @return the icon that could not be compiled, or null
	 */
	public Object getSource() {
		return source;
	}
}
