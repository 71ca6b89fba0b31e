/*
 * Stand-in for com.jidesoft.document.DocumentComponentListener of JIDE's commercial Components
 * product (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.document;

import java.util.EventListener;

/**
 * Told when a document is opened, about to close, closed, activated or deactivated.
 */
public interface DocumentComponentListener extends EventListener {

	void documentComponentOpened(DocumentComponentEvent e);

	void documentComponentClosing(DocumentComponentEvent e);

	void documentComponentClosed(DocumentComponentEvent e);

	void documentComponentActivated(DocumentComponentEvent e);

	void documentComponentDeactivated(DocumentComponentEvent e);
}
