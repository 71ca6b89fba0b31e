package com.zenlatix.ds.common.spi.constraint.internal;

/**
 * Previewer that shows an XML document (for example a WSDL) held in the constraint.
 */
public class XMLSchemaPreviewerConstraint extends PreviewerConstraint {

	private static final long serialVersionUID = 1L;

	private String data;

	/**
	 * Returns the XML text to show.
	 */
	public String getData() {
		return data;
	}

	/**
	 * Sets the XML text to show.
	 */
	public void setData(String data) {
		// Stored as given. The text is not parsed or checked here.
		this.data = data;
	}

}
