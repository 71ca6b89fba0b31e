package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.pe.editor.DataSpiderFileFieldEditor;
import com.zenlatix.ds.studio.pe.editor.previewer.TextPreviewer;
import com.zenlatix.ds.studio.service.StudioService;
import com.l2fprod.common.swing.JLinkButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The Import structure definition file/schema-definition file page
 */
public class ImportFilePage extends BasicWizardPage {

	private final StringField importFile;
	private final Services services;

	/**
	 * Constructor
	 * @param title Title which will be displayed
	 * @param services
	 * @param importFilePath The path of the file to be imported
	 */
	public ImportFilePage(String title, Services services, String importFilePath) {
		super(title, Messages.getString("ImportFilePage.1"), getImageIcon(services)); //$NON-NLS-1$
		this.services = services;
		this.importFile = new StringField("import_file"); //$NON-NLS-1$
		// A null path is stored as an empty string, so the field never holds null and finish()
		// sees an empty value as "no file chosen".
		setImportFilePath(importFilePath == null ? "" : importFilePath); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
	 */
	@Override
	protected void initButtons() {
		// Only the last button is enabled, since this page is the wizard's only step.
		setButtonsEnabled(false, false, true);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
	 */
	@Override
	protected void initContentPane() {
		addComponent(createImportFileField());
	}

	/**
	 * Creates and inits the import file part and returns it
	 * @return
	 */
	private JPanel createImportFileField() {
		final DataSpiderFileFieldEditor importFileFieldEditor = new DataSpiderFileFieldEditor(importFile, false);
		// Shows the path passed to the constructor, so reopening the wizard starts on the last
		// imported file.
		importFileFieldEditor.setSelectedFilePath(getImportFilePath());
		importFileFieldEditor.init(this.services);

		JPanel importFilePanel = new JPanel();
		GridLayout lm = new GridLayout(2,1);
		lm.setVgap(10);
		importFilePanel.setLayout(lm);
		importFilePanel.add(importFileFieldEditor);

		final JPanel previewerPanel = new JPanel();
		previewerPanel.setLayout(new BorderLayout());
		final JLinkButton previewButton = new JLinkButton(Messages.getString("ImportFilePage.0"));
		previewButton.setForeground(Color.BLUE);
		previewButton.setMnemonic('P');
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The path is read when the button is clicked, not when the panel is built, so the
				// preview follows whatever file the editor holds at that moment.
				TextPreviewer previewer = new TextPreviewer(previewerPanel, services, getImportFilePath(), CharsetUtil.getDefaultCharsetName(), null);
				previewer.setVisible(true);
			}
		});
		previewerPanel.add(previewButton, "East");
		importFilePanel.add(previewerPanel);

		return importFilePanel;
	}

	/**
	 * Gets the Import file path
	 * @return The path of the imported file.
	 */
	String getImportFilePath() {
		return importFile.getValueAsString();
	}

	/**
	 * Sets the path of the file
	 * @param importFilePath The path of the imported file.
	 */
	private void setImportFilePath(String importFilePath) {
		importFile.setValueByString(importFilePath);
	}

	/**
	 * Gets the Icon of this page. 
	 * @param services
	 * @return The Icon of this page.
	 */
	private static ImageIcon getImageIcon(Services services) {
		// Runs from the constructor's super call before any field is set, so it takes services as
		// a parameter and cannot use this.services.
		Assert.notNull(services, "Services");

		StudioService desktopService = (services.find(StudioService.class));
		StudioContext context = desktopService.getStudioContext();

		return context.getStudioResources().getImage("StructuredText_Import_large.png"); //$NON-NLS-1$
	}

}
