/*
 * Shared string names that the constraint updater uses to read updatedProperty and actionPerformed
 * requests and to write its group and property reply params.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

public interface ConstraintConstants {

	public static final String ATTR_KEY = "key";
	public static final String PARAM_GROUP = "group";
	public static final String ATTR_LABEL = "label";
	public static final String PARAM_PROPERTY = "property";
	public static final String PARAM_UPDATED_PROPERTY = "updatedProperty";
	public static final String PARAM_ACTION_PERFORMED = "actionPerformed";
	public static final String ATTR_NAME = "name";
}
