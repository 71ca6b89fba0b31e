/*
 * Stand-in for com.jidesoft.document.DocumentPane of JIDE's commercial Components product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed area of documents, each known by its unique name. It holds one document group (by
 * default a jide-oss JideTabbedPane, made by createDocumentGroup and given to the tabbed pane
 * customizer). Selecting a tab activates its document (the former one is deactivated first); a
 * tab's close button closes its document: closing is told first, then the tab goes and closed is
 * told.
 */
public class DocumentPane extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Customizes the tabbed pane of the document group. */
	public interface TabbedPaneCustomizer {
		void customize(JideTabbedPane tabbedPane);
	}

	/** The default document group: a tabbed pane of the documents' contents. */
	private final class DocumentGroup extends JideTabbedPane implements IDocumentGroup {
		private static final long serialVersionUID = 1L;

		public int getDocumentCount() {
			return getTabCount();
		}
	}

	private final Map<String, DocumentComponent> documents = new LinkedHashMap<String, DocumentComponent>();
	private JideTabbedPane tabs;
	private DocumentComponent active;
	private TabbedPaneCustomizer customizer;

	public DocumentPane() {
		super(new BorderLayout());
	}

	/**
	 * @return a new document group; subclasses may decorate the group made here
	 */
	protected IDocumentGroup createDocumentGroup() {
		return new DocumentGroup();
	}

	private JideTabbedPane tabs() {
		if (tabs == null) {
			tabs = (JideTabbedPane) createDocumentGroup();
			tabs.setCloseAction(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					Component c = e.getSource() instanceof Component && tabs.indexOfComponent((Component) e.getSource()) >= 0
							? (Component) e.getSource() : tabs.getSelectedComponent();
					DocumentComponent d = documentOf(c);
					if (d != null) {
						closeDocument(d.getName());
					}
				}
			});
			tabs.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					activate(documentOf(tabs.getSelectedComponent()));
				}
			});
			if (customizer != null) {
				customizer.customize(tabs);
			}
			add(tabs, BorderLayout.CENTER);
		}
		return tabs;
	}

	private DocumentComponent documentOf(Component c) {
		for (DocumentComponent d : documents.values()) {
			if (d.getComponent() == c) {
				return d;
			}
		}
		return null;
	}

	private void activate(DocumentComponent d) {
		if (d == active) {
			return;
		}
		DocumentComponent old = active;
		active = d;
		if (old != null && documents.containsValue(old)) {
			old.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_DEACTIVATED);
		}
		if (d != null) {
			d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_ACTIVATED);
		}
	}

	public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
		this.customizer = customizer;
		if (tabs != null && customizer != null) {
			customizer.customize(tabs);
		}
	}

	/**
	 * Adds the document as a new tab (a document whose name is open already is not added again).
	 */
	public void openDocument(DocumentComponent document) {
		if (documents.containsKey(document.getName())) {
			return;
		}
		documents.put(document.getName(), document);
		tabs().addTab(document.getTitle(), document.getIcon(), document.getComponent());
		document.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_OPENED);
		if (documents.size() == 1) {
			activate(document);
		}
	}

	/**
	 * Closes the document with the name: closing is told, the tab is removed, closed is told.
	 */
	public void closeDocument(String name) {
		DocumentComponent d = documents.get(name);
		if (d == null) {
			return;
		}
		d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSING);
		documents.remove(name);
		if (active == d) {
			active = null;
		}
		tabs().remove(d.getComponent());
		d.fireDocumentComponentEvent(DocumentComponentEvent.DOCUMENT_COMPONENT_CLOSED);
		activate(documentOf(tabs().getSelectedComponent()));
	}

	/**
	 * Closes the one document with the name (the same as closeDocument).
	 */
	public void closeSingleDocument(String name) {
		closeDocument(name);
	}

	public void closeAll() {
		for (String name : getDocumentNames()) {
			closeDocument(name);
		}
	}

	public boolean isDocumentOpened(String name) {
		return documents.containsKey(name);
	}

	public int getDocumentCount() {
		return documents.size();
	}

	/**
	 * @return the names of the open documents, in the order they were opened
	 */
	public String[] getDocumentNames() {
		List<String> names = new ArrayList<String>(documents.keySet());
		return names.toArray(new String[names.size()]);
	}

	public DocumentComponent getDocument(String name) {
		return documents.get(name);
	}

	/**
	 * @return the active document, or null
	 */
	public DocumentComponent getActiveDocument() {
		return active;
	}

	public String getActiveDocumentName() {
		return active == null ? null : active.getName();
	}

	/**
	 * Selects the tab of the document with the name, which makes it the active document.
	 */
	public void setActiveDocument(String name) {
		DocumentComponent d = documents.get(name);
		if (d != null) {
			tabs().setSelectedComponent(d.getComponent());
			activate(d);
		}
	}

	/**
	 * Closes every document without telling the listeners and empties the pane.
	 */
	public void dispose() {
		documents.clear();
		active = null;
		if (tabs != null) {
			tabs.removeAll();
		}
	}
}
