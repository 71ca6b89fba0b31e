/*
 * Single-page wizard dialog that writes the mediator's structured and format root models to a
 * file. init builds an ExportFilePage seeded with the mediator's last export path. finish reads
 * the path back from the page, opens an output stream through the studio shell's FileManager proxy
 * and runs the StructureDefFileExport that matches the mediator's text type. On success the path
 * is stored back in the mediator, so the next dialog starts from it.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.structuredtext.StructureDefFileExport;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ExportFileDialog extends BasicWizardDialogPane {

	private final ExceptionHandler exceptionHandler;

	private final WizardMediator mediator;

	private ExportFilePage page;

	public ExportFileDialog(WizardMediator mediator) {
		super(Messages.getString("ExportFileDialog.0")); //$NON-NLS-1$
		this.mediator = mediator;
		this.exceptionHandler = new ExceptionHandlerImpl(this);
	}

	protected boolean init(BasicPageList list) {
		page = new ExportFilePage(
				Messages.getString("ExportFileDialog.1"), getServices(), mediator //$NON-NLS-1$
						.getExportFilePath());
		list.append(page);
		setIcon(getImageIcon(getServices()));

		return true;
	}

	/**
	 * Returns false when the path is empty or the export fails, and true only after the export and
	 * its information message.
	 */
	protected boolean finish() {
		OutputStream out = null;
		String exportFilePath = page.getExportFilePath();
		if (exportFilePath == null || exportFilePath.equals(""))//$NON-NLS-1$
		{
			if (exceptionHandler != null) {
				exceptionHandler.error(Messages.getString("ExportFileDialog.3"), Messages.getString("ExportFileDialog.4")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return false;
		}

		StructureDefFileExport writer = null;
		try {
			StudioService desktopService = getServices()
					.find(StudioService.class);
			FileManager fm = desktopService.getShell().getProxy(
					FileManager.class);
			// The raw stream is kept in out so the finally block can close it even when creating
			// or running the writer throws.
			out = fm.getOutputStream(exportFilePath);
			writer = StructureDefFileExport.getInstance(mediator.getTextType(), new BufferedOutputStream(out),
					mediator.getStructuredRoot(), mediator.getFormatRoot());

			writer.execExport();
			// The path is stored only after execExport returns, so a failed export keeps the
			// mediator's previous path.
			mediator.setExportFilePath(exportFilePath);

			JOptionPane.showMessageDialog(this,
					Messages.getString("ExportFileDialog.5"), //$NON-NLS-1$
					Messages.getString("ExportFileDialog.6"), //$NON-NLS-1$
					JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			if (exceptionHandler != null) {
				exceptionHandler.error(Messages.getString("ExportFileDialog.7"), Messages.getString("ExportFileDialog.8"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return false;
		} finally {
			// A failure while closing is ignored so that it does not change the result that finish
			// returns.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		StudioService desktopService = services
				.find(StudioService.class);
		StudioContext context = desktopService.getStudioContext();
		return context.getStudioResources().getImage(
				"StructuredText_Export_small.png"); //$NON-NLS-1$
	}
}
