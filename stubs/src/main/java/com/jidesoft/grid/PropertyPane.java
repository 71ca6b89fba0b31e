/*
 * Stand-in for com.jidesoft.grid.PropertyPane of JIDE's commercial Grids product (not served by any
 * registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A {@link PropertyTable} in a scroll pane, with a tool bar above (categorized or alphabetical
 * order, expand all, collapse all) and the description of the selected property below.
 */
public class PropertyPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final PropertyTable table;
	private final JTextArea description = new JTextArea(3, 20);

	public PropertyPane(final PropertyTable table) {
		super(new BorderLayout());
		this.table = table;

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new AbstractAction("Categorized") { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				table.getPropertyTableModel().setOrder(0);
			}
		});
		toolBar.add(new AbstractAction("Alphabetical") { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				table.getPropertyTableModel().setOrder(1);
			}
		});
		toolBar.addSeparator();
		toolBar.add(new AbstractAction("Expand all") { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				table.expandAll();
			}
		});
		toolBar.add(new AbstractAction("Collapse all") { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				table.collapseAll();
			}
		});
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);

		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setBackground(UIManager.getColor("control")); //$NON-NLS-1$
		description.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(description, BorderLayout.SOUTH);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Property p = table.getSelectedProperty();
				description.setText(p == null || p.getDescription() == null ? "" : p.getDescription()); //$NON-NLS-1$
			}
		});
	}

	/**
	 * @return the table this pane shows
	 */
	public PropertyTable getPropertyTable() {
		return table;
	}
}
