/*
 * Lets the user choose a file through a file field editor, preview it as text, and derive a column
 * structure from the file's first CSV row. The constructor gets a file manager proxy from the
 * studio shell. getTableStructures uses it to check, open and read the path currently held by the
 * editor, and the preview link opens a TextPreviewer on that same path. Failures raised while
 * reading are shown in an error dialog and returned to the caller as a null result.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.pe.editor.DataSpiderFileFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.text.CSVParser;
import com.l2fprod.common.swing.JLinkButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class CSVStructureWizardPage extends BasicWizardPage {
	
	/**
	 * Charset used to parse the CSV header, read once from the JVM's file.encoding property when
	 * the class loads.
	 */
	private static final String DEFAULT_ENCODING = System.getProperty("file.encoding");
	
	private final FileManager fm;
	private final DataSpiderFileFieldEditor exportFileFieldEditor;
	private final Services services;
	
	public CSVStructureWizardPage(String title, Services services) throws Exception {
		super(title, Messages.getString("CSVStructureWizardPage.1"), getImageIcon(services));
		this.services = services;
		this.exportFileFieldEditor = new DataSpiderFileFieldEditor(new StringField("export_file"), false);
		
		// The same StudioService lookup happens again in getImageIcon, which runs first because
		// the super call needs the icon.
		StudioService studioService = services.find(StudioService.class);
		DataSpiderShell shell = studioService.getStudioContext().getShell();
		// Every existence check, directory check and read in getTableStructures goes through this
		// proxy rather than the local file system.
		this.fm = shell.getProxy(FileManager.class);
	}
	
	protected void initContentPane() {
		addComponent(createFileFieldPanel());
	}
	
	private JPanel createFileFieldPanel() {
		// The editor must be initialised with the services before it is added to the panel.
		exportFileFieldEditor.init(services);
		
		final JPanel panel = new JPanel();
		// Two stacked rows: the file field on top and the preview link below it, 10 pixels apart.
		GridLayout lm = new GridLayout(2,1);
		lm.setVgap(10);
		panel.setLayout(lm);
		panel.add(exportFileFieldEditor);
		
		final JPanel previewerPanel = new JPanel();
		previewerPanel.setLayout(new BorderLayout());
		// Create a previewer button
		JLinkButton previewButton = new JLinkButton(Messages.getString("CSVStructureWizardPage.3"));
		previewButton.setForeground(Color.BLUE);
		previewButton.setMnemonic('P');
		previewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The path is read when the link is clicked, so the preview always shows whatever
				// file is selected at that moment.
				TextPreviewer previewer = new TextPreviewer(previewerPanel, services, getFilePath(), CharsetUtil.getDefaultCharsetName(), null);
				previewer.setVisible(true);
			}
		});
		previewerPanel.add(previewButton, BorderLayout.EAST);
		panel.add(previewerPanel);
		
		return panel;
	}

	private String getFilePath() {
		return this.exportFileFieldEditor.getSelectedFilePath();
	}
	
	/**
	 * Builds one seven-value row per header column, or returns null after showing an error dialog,
	 * or returns an empty array when the file has no header. For a header "id,name" it gives two
	 * rows, for example {"false","id","VARCHAR","true","","","12"}, since Types.VARCHAR is 12.
	 */
	public String[][] getTableStructures() throws Exception {
		String filePath = getFilePath();
		InputStream in = null;
		try {
			if (!fm.exists(filePath)) {
				showExceptionNotificationDialog(Messages.getString("CSVStructureWizardPage.4", filePath), null);
				return (String[][])null;
			} else if (fm.isDirectory(filePath)) {
				// An empty path names the root directory, so the message shows "/" instead of a
				// blank.
				if (filePath.equals("")) {
					filePath = "/";
				}
				showExceptionNotificationDialog(Messages.getString("CSVStructureWizardPage.8", filePath), null);
				return (String[][])null;
			} else {
				in = fm.getInputStream(filePath);
				CSVParser parser = new CSVParser(in, DEFAULT_ENCODING);
				String[] columnNames = parser.next(false);
				// An empty file or an empty first row gives a zero-length array rather than null,
				// so callers can tell "no columns" apart from "error".
				if (columnNames == null || columnNames.length < 1) {
					return new String[0][0];
				}
				
				// The seven slots in each row are: flag, column name, type name, nullable, length,
				// scale and JDBC type code. Every column defaults to a nullable VARCHAR with no
				// length or scale.
				String[][] tableStructures = new String[columnNames.length][7];
				int index = 0;
				for (String columnName: columnNames) {
					tableStructures[index][0] = "false";
					tableStructures[index][1] = columnName;
					tableStructures[index][2] = "VARCHAR"; // DEFAULT_COL_TYPE_NAME
					tableStructures[index][3] = "true"; // DEFAULT_NULLABLE
					tableStructures[index][4] = ""; // DEFAULT_COL_LENGTH
					tableStructures[index][5] = ""; // DEFAULT_COL_SCALE
					tableStructures[index][6] = String.valueOf(Types.VARCHAR); // DEFAULT_COL_TYPE
					index++;
				}
				return tableStructures;
			}
		} catch (Exception e) {
			// Any failure while checking or reading becomes a dialog plus a null result.
			showExceptionNotificationDialog(e.getMessage(), e);
			return (String[][])null;
		} finally {
			// The stream is only non-null when the else branch opened it, and it is closed whether
			// parsing succeeded or failed.
			if (in != null) {
				in.close();
			}
		}
	}

	private void showExceptionNotificationDialog(String message, Exception e) {
		// The dialog has no parent frame, so it is not tied to the wizard window.
		new ErrorDialog((Frame)null, Messages.getString("CSVStructureWizardPage.14"), message, e, true).setVisible(true);
	}
	
	protected void initButtons() {
		setButtonsEnabled(true, false, true);
	}

	private static ImageIcon getImageIcon(Services services) {
		// Static because it runs inside the super(...) argument, before any instance field exists,
		// so it must look up the StudioService on its own.
		Assert.notNull(services, "Services");
		StudioService desktopService = services.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		return context.getStudioResources().getImage("File.png");
	}
	
}
