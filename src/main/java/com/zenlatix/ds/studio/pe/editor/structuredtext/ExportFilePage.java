/*
 * Wizard page that collects the export file path in a StringField edited through a
 * DataSpiderFileFieldEditor. A link button below it opens a TextPreviewer on the current path. The
 * dialog seeds the path through the constructor and reads it back with getExportFilePath when
 * finishing.
 */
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

public class ExportFilePage extends BasicWizardPage {

	private final Services services;

	private final StringField exportFile = new StringField("export_file"); //$NON-NLS-1$

	public ExportFilePage(String title, Services services, String exportFilePath) {
		super(title, Messages.getString("ExportFilePage.1"), getImageIcon(services)); //$NON-NLS-1$
		this.services = services;
		// A null path is stored as an empty string; ExportFileDialog still rejects an empty path
		// on finish.
		setExportFilePath(exportFilePath == null ? "" : exportFilePath); //$NON-NLS-1$
	}

	protected void initButtons() {
		setButtonsEnabled(false, false, true);
	}

	protected void initContentPane() {
		addComponent(createExportFileField());
	}

	private JPanel createExportFileField() {
		DataSpiderFileFieldEditor exportFileFieldEditor = new DataSpiderFileFieldEditor(
				exportFile, false);
		exportFileFieldEditor.init(services);
		JPanel panel = new JPanel();
		// Two rows 10 pixels apart: the file editor on top and the preview link right-aligned
		// (BorderLayout.EAST) below it.
		GridLayout lm = new GridLayout(2, 1);
		lm.setVgap(10);
		panel.setLayout(lm);
		panel.add(exportFileFieldEditor);

		final JPanel previewerPanel = new JPanel();
		previewerPanel.setLayout(new BorderLayout());
		JLinkButton previewButton = new JLinkButton(Messages.getString("ExportFilePage.0")); //$NON-NLS-1$
		previewButton.setForeground(Color.BLUE);
		previewButton.setMnemonic('P');
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The path is read when the button is clicked, so the preview opens whatever file
				// is entered at that moment, using CharsetUtil's default charset name.
				TextPreviewer previewer = new TextPreviewer(previewerPanel,
						services, getExportFilePath(), CharsetUtil
								.getDefaultCharsetName(), null);
				previewer.setVisible(true);
			}
		});
		previewerPanel.add(previewButton, BorderLayout.EAST);
		panel.add(previewerPanel);
		return panel;
	}

	String getExportFilePath() {
		return exportFile.getValueAsString();
	}

	void setExportFilePath(String exportFilePath) {
		exportFile.setValueByString(exportFilePath);
	}

	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		StudioService desktopService = services
				.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		return context.getStudioResources().getImage(
				"StructuredText_Export_large.png"); //$NON-NLS-1$
	}
}
