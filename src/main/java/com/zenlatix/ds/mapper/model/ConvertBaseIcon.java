package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * The base of the conversion icons (by table, by file, by database): one string input converted
 * through a key/value lookup. The check type says how an input matches a key (equals or
 * contains), the replace type what is replaced (all of the input or the matched part); the
 * replacement is wrapped in the prefix and suffix.
 */
public abstract class ConvertBaseIcon extends ExpressionIcon {

	private static final long serialVersionUID = 1L;

	/** Check type: the input equals the key. */
	public static final int CHECK_TYPE_EQUALS = 0;

	/** Check type: the input contains the key. */
	public static final int CHECK_TYPE_CONTAINS = 1;

	/** Replace type: the whole input is replaced. */
	public static final int REPLACE_TYPE_ALL = 0;

	/** Replace type: only the matched part is replaced. */
	public static final int REPLACE_TYPE_PART = 1;

	/**
	 * Indexed by the check type value, so the order must match CHECK_TYPE_EQUALS (0) and
	 * CHECK_TYPE_CONTAINS (1).
	 */
	private static final String[] CHECK_TYPE_STRINGS = { "equals", "contains" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Indexed by the replace type value, so the order must match REPLACE_TYPE_ALL (0) and
	 * REPLACE_TYPE_PART (1).
	 */
	private static final String[] REPLACE_TYPE_STRINGS = { "all", "part" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Defaults: equals matching, whole-input replacement, and an empty prefix and suffix.
	 */
	private final IntField checkType = addField(new IntField("checkType", CHECK_TYPE_EQUALS)); //$NON-NLS-1$
	private final IntField replaceType = addField(new IntField("replaceType", REPLACE_TYPE_ALL)); //$NON-NLS-1$
	private final StringField prefix = addField(new StringField("prefix", "")); //$NON-NLS-1$ //$NON-NLS-2$
	private final StringField suffix = addField(new StringField("suffix", "")); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * One string input, a string output.
	 */
	ConvertBaseIcon() {
		super(new HandlerType[] { HandlerType.STRING }, HandlerType.STRING);
	}

	public int getCheckType() {
		return checkType.getValue();
	}

	/**
	 * @param checkType CHECK_TYPE_EQUALS or CHECK_TYPE_CONTAINS
	 */
	public void setCheckType(int checkType) {
		this.checkType.setValue(checkType);
	}

	public int getReplaceType() {
		return replaceType.getValue();
	}

	/**
	 * @param replaceType REPLACE_TYPE_ALL or REPLACE_TYPE_PART
	 */
	public void setReplaceType(int replaceType) {
		this.replaceType.setValue(replaceType);
	}

	public String getPrefix() {
		return prefix.getValue();
	}

	public void setPrefix(String prefix) {
		this.prefix.setValue(prefix);
	}

	public String getSuffix() {
		return suffix.getValue();
	}

	public void setSuffix(String suffix) {
		this.suffix.setValue(suffix);
	}

	/**
	 * @return the name of the check type in the compiled expression ("equals", "contains")
	 */
	static String toCheckTypeString(int checkType) {
		// The setter does not check the value. Anything other than 0 or 1 throws
		// ArrayIndexOutOfBoundsException here at compile time.
		return CHECK_TYPE_STRINGS[checkType];
	}

	/**
	 * @return the name of the replace type in the compiled expression ("all", "part")
	 */
	static String toReplaceTypeString(int replaceType) {
		// Same rule: only 0 or 1, and other values throw ArrayIndexOutOfBoundsException.
		return REPLACE_TYPE_STRINGS[replaceType];
	}
}
