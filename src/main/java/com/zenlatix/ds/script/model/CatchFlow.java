package com.zenlatix.ds.script.model;

/**
 * The flow to the first component of a catch block of a {@link TryCatchFinallyComponent}. It
 * catches the failures of the named target components and of the named exception types (both
 * must match when both are given); with neither it catches every failure. Catch flows are tried
 * in the order of their index.
 */
public class CatchFlow extends ControlFlow {
	private static final long serialVersionUID = -5046296457389386934L;

	/**
	 * Keys in the base attributes; getters and setters must use the same key.
	 */
	private static final String KEY_CATCH_INDEX = "catchIndex";
	private static final String KEY_TARGETS = "targets";
	private static final String KEY_TYPES = "types";

	CatchFlow() {
	}

	CatchFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public int getIndex() {
		// Defaults to 0 when unset, so catch flows without an index all share index 0.
		return getBaseAttributes().getInt(KEY_CATCH_INDEX, 0);
	}

	public void setIndex(int newIndex) {
		getBaseAttributes().setInt(KEY_CATCH_INDEX, newIndex);
	}

	/**
	 * @return the names of the components whose failures are caught; empty for any
	 */
	public String[] getTargets() {
		return getBaseAttributes().getListAttribute(KEY_TARGETS).toArray();
	}

	/**
	 * @param targets the names of the components whose failures are caught
	 */
	public void setTargets(String[] targets) {
		// Null is stored as an empty list, which means failures of any component are caught.
		getBaseAttributes().getListAttribute(KEY_TARGETS).setStrings(targets == null ? new String[0] : targets);
	}

	/**
	 * @return the exception class names caught; empty for any
	 */
	public String[] getTypes() {
		return getBaseAttributes().getListAttribute(KEY_TYPES).toArray();
	}

	/**
	 * @param types the exception class names caught
	 */
	public void setTypes(String[] types) {
		// Null is stored as an empty list, which means any exception type is caught.
		getBaseAttributes().getListAttribute(KEY_TYPES).setStrings(types == null ? new String[0] : types);
	}

	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		// Only a try-catch-finally component may start a catch flow; the target component is not
		// checked here.
		if (!(from instanceof TryCatchFinallyComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
