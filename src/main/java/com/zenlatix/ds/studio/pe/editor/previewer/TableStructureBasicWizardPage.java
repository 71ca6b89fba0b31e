/*
 * Builds the first page of the table-structure wizard, where the user picks between a database
 * choice and a CSV choice with two radio buttons. Each button calls back into the owning
 * TableStructurePreviewer's pageListChanged, which rebuilds the page list so that the second page
 * matches the choice. A page listener resets the dialog title to its default whenever this page
 * fires an event with ID 7099.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TableStructureBasicWizardPage extends BasicWizardPage {

	private final TableStructurePreviewer dialog;

	public TableStructureBasicWizardPage(final String title, TableStructurePreviewer dialog) throws Exception {
		super(title, Messages.getString("TableStructureBasicWizardPage.0"),
				getImageIcon());
		this.dialog = dialog;
		addPageListener(new PageListener() {
			public void pageEventFired(PageEvent e) {
				// Only events with ID 7099 restore the title; every other page event is ignored.
				if (7099 == e.getID()) {
					dialog.setTitle(dialog.getDefaultDialogTitle());
				}
			}
		});
	}

	@Override
	protected void initContentPane() {
		addComponent(createMainPanel());
	}

	private JPanel createMainPanel() {
		final JRadioButton database = new JRadioButton(Messages.getString("TableStructureBasicWizardPage.1"));
		database.setMnemonic('D');
		// Database starts selected to match TableStructurePreviewer.init, which appends the
		// database page after this one for the DBORCSV start type.
		database.setSelected(true);
		database.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.pageListChanged(true);
			}
		});

		final JRadioButton csv = new JRadioButton(Messages.getString("TableStructureBasicWizardPage.2"));
		csv.setMnemonic('C');
		csv.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.pageListChanged(false);
			}
		});

		// The group keeps the two choices exclusive, so only one of them is selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(database);
		group.add(csv);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(database);
		panel.add(Box.createVerticalStrut(10));
		panel.add(csv);

		return panel;
	}

	@Override
	protected void initButtons() {
		setButtonsEnabled(false, true, false);
	}

	/**
	 * This must be static because it is evaluated inside the super(...) call, before the instance
	 * is initialized.
	 */
	private static ImageIcon getImageIcon() throws Exception {
		return ImageIconUtil.createLocalImageIcon("studio/table_sql.png");
	}
}
