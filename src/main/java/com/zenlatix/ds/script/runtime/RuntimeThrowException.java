package com.zenlatix.ds.script.runtime;

/**
 * Runtime of the throw-exception component. The generated script throws a
 * {@link UserDefinedException} naming this component, so the failure is reported against it.
 */
public class RuntimeThrowException extends RuntimeComponent {

	private static final long serialVersionUID = 3398127412300813021L;

	/**
	 * Only passes script, id and name on; this class adds no behaviour of its own.
	 */
	public RuntimeThrowException(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}
}
