/*
 * Action constraint that fixes a link label and a wizard class name at construction and carries
 * mutable wizard state: a map of objects, an object structure, an array of field names, and string
 * forms of the map and structure. The live values and their string forms are separate fields, and
 * no setter here updates its counterpart, so callers keep them in step.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import java.util.Map;

public class SalesforceConstraint extends ActionConstraint {
	private static final long serialVersionUID = -3903889796003202442L;

	private final String linkLabel;
	private final String wizardFQN;

	/**
	 * Starts null and stays null until setSObjectsMap is called; the map is kept by reference, not
	 * copied.
	 */
	private Map<String, Object> sObjectsMap;
	private Object sObjectStructure;
	private String [] currentApiFields;

	/**
	 * Text forms of sObjectsMap and sObjectStructure; nothing in this class derives them from
	 * those fields or the reverse.
	 */
	private String sObjectsMapSerializeString;
	private String sObjectStructureSerializeString;

	public SalesforceConstraint(String linkLabel, String wizardFQN) {
		// Each value is checked by Assert.notNullNorBlank before it is stored, and both fields are
		// final.
		Assert.notNullNorBlank(linkLabel, "LinkLabel");
		Assert.notNullNorBlank(wizardFQN, "WizardFQN");
		this.linkLabel = linkLabel;
		this.wizardFQN = wizardFQN;
	}

	public String getLinkLabel() {
		return this.linkLabel;
	}

	public String getWizardFQN() {
		return this.wizardFQN;
	}

	public String[] getCurrentApiFields() {
		return currentApiFields;
	}

	public void setCurrentApiFields(String[] currentApiFields) {
		// Stored as given with no check, so null is accepted and later changes by the caller show
		// through getCurrentApiFields.
		this.currentApiFields = currentApiFields;
	}

	/**
	 * @return sObjectsMap
	 */
	public Map<String, Object> getSObjectsMap() {
		return sObjectsMap;
	}

	/**
	 * @param objectsMap Sets sObjectsMap to the specified value.
	 */
	public void setSObjectsMap(Map<String, Object> objectsMap) {
		sObjectsMap = objectsMap;
	}

	/**
	 * @return sObjectStructure
	 */
	public Object getSObjectStructure() {
		return sObjectStructure;
	}

	/**
	 * @param objectStructure Sets sObjectStructure to the specified value.
	 */
	public void setSObjectStructure(Object objectStructure) {
		sObjectStructure = objectStructure;
	}

	/**
	 * @return sObjectsMapSerializeString
	 */
	public String getSObjectsMapSerializeString() {
		return sObjectsMapSerializeString;
	}

	/**
	 * @param sObjectsMapSerializeString Sets sObjectsMapSerializeString to the specified value.
	 */
	public void setSObjectsMapSerializeString(String sObjectsMapSerializeString) {
		this.sObjectsMapSerializeString = sObjectsMapSerializeString;
	}

	/**
	 * @return sObjectStructureSerializeString
	 */
	public String getSObjectStructureSerializeString() {
		return sObjectStructureSerializeString;
	}

	/**
	 * @param sObjectStructureSerializeString Sets sObjectStructureSerializeString to the specified value.
	 */
	public void setSObjectStructureSerializeString(
			String sObjectStructureSerializeString) {
		this.sObjectStructureSerializeString = sObjectStructureSerializeString;
	}
}
