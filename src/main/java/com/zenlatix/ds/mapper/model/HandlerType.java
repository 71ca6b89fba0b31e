/*
 * Lists the handler kinds and maps each constant to a localized type label and description, both
 * read from Messages under a key built per constant.
 */
package com.zenlatix.ds.mapper.model;

public enum HandlerType {
	NONE, LOOP, LOOP_BASE, KEY, CONDITION, NUMBER, STRING, DATE, BOOLEAN, NODE, NULL, ALL;

	/**
	 * Returns the label stored under the constant's ".Type" key; for example, LOOP_BASE reads
	 * HandlerType.LoopBase.Type.
	 */
	public String getType() {
		switch (this) {
		case NONE:
			return Messages.getString("HandlerType.None.Type");
		case LOOP:
			return Messages.getString("HandlerType.Loop.Type");
		case LOOP_BASE:
			return Messages.getString("HandlerType.LoopBase.Type");
		case KEY:
			return Messages.getString("HandlerType.Key.Type");
		case CONDITION:
			return Messages.getString("HandlerType.Condition.Type");
		case NUMBER:
			return Messages.getString("HandlerType.Number.Type");
		case STRING:
			return Messages.getString("HandlerType.String.Type");
		case DATE:
			return Messages.getString("HandlerType.Date.Type");
		case BOOLEAN:
			return Messages.getString("HandlerType.Boolean.Type");
		case NODE:
			return Messages.getString("HandlerType.Node.Type");
		case NULL:
			return Messages.getString("HandlerType.Null.Type");
		// Only ALL reaches this branch, because every other constant has its own case. A constant
		// added without a case would also get the All label.
		default:
			return Messages.getString("HandlerType.All.Type");
		}
	}

	/**
	 * Returns the localized description in the same way as getType, using the constant's
	 * ".Description" key.
	 */
	public String getDescrption() {
		switch (this) {
		case NONE:
			// NONE returns an empty string directly and does no Messages lookup.
			return "";
		case LOOP:
			return Messages.getString("HandlerType.Loop.Description");
		case LOOP_BASE:
			return Messages.getString("HandlerType.LoopBase.Description");
		case KEY:
			return Messages.getString("HandlerType.Key.Description");
		case CONDITION:
			return Messages.getString("HandlerType.Condition.Description");
		case NUMBER:
			return Messages.getString("HandlerType.Number.Description");
		case STRING:
			return Messages.getString("HandlerType.String.Description");
		case DATE:
			return Messages.getString("HandlerType.Date.Description");
		case BOOLEAN:
			return Messages.getString("HandlerType.Boolean.Description");
		case NODE:
			return Messages.getString("HandlerType.Node.Description");
		case NULL:
			return Messages.getString("HandlerType.Null.Description");
		default:
			return Messages.getString("HandlerType.All.Description");
		}
	}
}
