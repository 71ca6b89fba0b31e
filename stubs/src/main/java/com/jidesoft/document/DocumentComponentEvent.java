/*
 * Stand-in for com.jidesoft.document.DocumentComponentEvent of JIDE's commercial Components product
 * (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.document;

import java.awt.AWTEvent;

/**
 * A change of a {@link DocumentComponent}: opened, closing, closed, activated or deactivated.
 */
public class DocumentComponentEvent extends AWTEvent {

	private static final long serialVersionUID = 1L;

	public static final int DOCUMENT_COMPONENT_OPENED = 5101;
	public static final int DOCUMENT_COMPONENT_CLOSING = 5102;
	public static final int DOCUMENT_COMPONENT_CLOSED = 5103;
	public static final int DOCUMENT_COMPONENT_ACTIVATED = 5104;
	public static final int DOCUMENT_COMPONENT_DEACTIVATED = 5105;

	public DocumentComponentEvent(DocumentComponent source, int id) {
		super(source, id);
	}

	public DocumentComponent getDocumentComponent() {
		return (DocumentComponent) getSource();
	}
}
