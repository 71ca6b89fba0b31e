/*
 * Stand-in for com.jidesoft.document.DocumentComponentAdapter of JIDE's commercial Components
 * product (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.document;

/**
 * A {@link DocumentComponentListener} that does nothing; subclasses override what they need.
 */
public class DocumentComponentAdapter implements DocumentComponentListener {

	public void documentComponentOpened(DocumentComponentEvent e) {
	}

	public void documentComponentClosing(DocumentComponentEvent e) {
	}

	public void documentComponentClosed(DocumentComponentEvent e) {
	}

	public void documentComponentActivated(DocumentComponentEvent e) {
	}

	public void documentComponentDeactivated(DocumentComponentEvent e) {
	}
}
