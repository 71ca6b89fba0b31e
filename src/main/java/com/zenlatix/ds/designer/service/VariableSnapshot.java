/*
 * Holds variable values keyed by variable ID, plus a set of changed variable IDs and a set of
 * related script IDs. clone builds a new snapshot and copies each of the three collections into it
 * entry by entry. The copy's collections are therefore separate from the original's, so later adds
 * or clears on one do not show in the other.
 */
package com.zenlatix.ds.designer.service;

import java.util.HashMap;
import java.util.HashSet;

public class VariableSnapshot implements Cloneable {
	private final HashSet<String> relatedScripts = new HashSet<String>();
	private final HashSet<String> changedVariables = new HashSet<String>();
	private final HashMap<String, String> variableValues = new HashMap<String, String>();
	
	@Override
	public Object clone() {
		VariableSnapshot snapshot = new VariableSnapshot();
		for (String variableID : this.getVariableIDs()) {
			snapshot.setValue(variableID, this.getValue(variableID));
		}
		for (String changedVariableID : this.getChangedVariables()) {
			snapshot.addChangedVariable(changedVariableID);
		}
		for (String relatedScriptID : this.getRelatedScriptIDs()) {
			snapshot.addRelatedScript(relatedScriptID);
		}
		return snapshot;
	}

	public void setValue(String variableID, String value) {
		variableValues.put(variableID, value);
	}

	public String getValue(String variableID) {
		return variableValues.get(variableID);
	}

	/**
	 * Returns a new array on each call, so changing it does not touch the map; the order follows
	 * HashMap iteration and is not fixed.
	 */
	public String[] getVariableIDs() {
		return variableValues.keySet().toArray(new String[0]);
	}

	public void addRelatedScript(String scriptID) {
		relatedScripts.add(scriptID);
	}

	public String[] getRelatedScriptIDs() {
		return relatedScripts.toArray(new String[0]);
	}

	public void addChangedVariable(String variableID) {
		changedVariables.add(variableID);
	}

	public String[] getChangedVariables() {
		return changedVariables.toArray(new String[0]);
	}
	
	public void clearChangedVariables() {
		changedVariables.clear();
	}
}
