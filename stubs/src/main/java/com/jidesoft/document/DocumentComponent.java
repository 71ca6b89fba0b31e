/*
 * Stand-in for com.jidesoft.document.DocumentComponent of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.document;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * One document of a {@link DocumentPane}: its content, its unique name, and the title and icon of
 * its tab.
 */
public class DocumentComponent {

	private final JComponent component;
	private final String name;
	private String title;
	private Icon icon;
	private final EventListenerList listeners = new EventListenerList();

	public DocumentComponent(JComponent component, String name) {
		this(component, name, name);
	}

	public DocumentComponent(JComponent component, String name, String title) {
		this.component = component;
		this.name = name;
		this.title = title;
	}

	public JComponent getComponent() {
		return component;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void addDocumentComponentListener(DocumentComponentListener l) {
		listeners.add(DocumentComponentListener.class, l);
	}

	public void removeDocumentComponentListener(DocumentComponentListener l) {
		listeners.remove(DocumentComponentListener.class, l);
	}

	/**
	 * Tells the listeners of an event of one of the DocumentComponentEvent kinds.
	 */
	public void fireDocumentComponentEvent(int id) {
		DocumentComponentEvent e = new DocumentComponentEvent(this, id);
		for (DocumentComponentListener l : listeners.getListeners(DocumentComponentListener.class)) {
			switch (id) {
			case DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED:
				l.documentComponentOpened(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING:
				l.documentComponentClosing(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED:
				l.documentComponentClosed(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED:
				l.documentComponentActivated(e);
				break;
			case DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED:
				l.documentComponentDeactivated(e);
				break;
			default:
				break;
			}
		}
	}
}
