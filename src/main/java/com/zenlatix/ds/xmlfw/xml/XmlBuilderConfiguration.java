package com.zenlatix.ds.xmlfw.xml;

/**
 * What a {@link ValidatingXmlBuilder} checks. Everything is checked unless switched off.
 */
public class XmlBuilderConfiguration {

	/**
	 * A ValidatingXmlBuilder keeps this object and reads the flags at each event, so a change
	 * during a build applies from the next event.
	 */
	private boolean validateElementName = true;

	private boolean validateAttributeName = true;

	/**
	 * Also makes ValidatingXmlBuilder.getResult fail before endDocument.
	 */
	private boolean validateStructure = true;

	public XmlBuilderConfiguration() {
	}

	/**
	 * Whether element names must be XML names.
	 */
	public boolean isValidateElementName() {
		return validateElementName;
	}

	public void setValidateElementName(final boolean validateElementName) {
		this.validateElementName = validateElementName;
	}

	/**
	 * Whether attribute names must be XML names.
	 */
	public boolean isValidateAttributeName() {
		return validateAttributeName;
	}

	public void setValidateAttributeName(final boolean validateAttributeName) {
		this.validateAttributeName = validateAttributeName;
	}

	/**
	 * Whether the document must have one root element with all tags closed and no text outside
	 * it.
	 */
	public boolean isValidateStructure() {
		return validateStructure;
	}

	public void setValidateStructure(final boolean validateStructure) {
		this.validateStructure = validateStructure;
	}
}
