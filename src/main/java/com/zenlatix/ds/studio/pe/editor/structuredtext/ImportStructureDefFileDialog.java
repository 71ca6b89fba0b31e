package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The Import structure definition file Wizard's dialog box base class  
 */
public abstract class ImportStructureDefFileDialog extends BasicWizardDialogPane {

	final WizardMediator mediator;

	private ImportFilePage page;

	private final ExceptionHandler exceptionHandler;

	/**
	 * Constructor
	 * @param mediator {@link WizardMediator}
	 * @param title
	 */
	public ImportStructureDefFileDialog(WizardMediator mediator, String title) {
		super(title);
		this.mediator = mediator;
		this.exceptionHandler = new ExceptionHandlerImpl(this);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#init(com.zenlatix.ds.gui.comp.wizard.BasicPageList)
	 */
	@Override
	protected boolean init(BasicPageList list) {
		// The page is created with the mediator's last import path, so the file field opens on it.
		this.page = new ImportFilePage(Messages.getString("ImportStructureDefFileDialog.0"), getServices(),  //$NON-NLS-1$
										mediator.getImportFilePath());
		list.append(this.page);
		setIcon(getImageIcon(getServices()));
		return true;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#finish()
	 */
	@Override
	protected boolean finish() {
		InputStream in = null;
		String importFilePath = this.page.getImportFilePath();
		// An empty path stops the wizard with an error, and nothing is opened or cleared.
		if (importFilePath == null || importFilePath.equals("")) { //$NON-NLS-1$
			if (exceptionHandler != null) {
				exceptionHandler.error(Messages.getString("ImportStructureDefFileDialog.2"), Messages.getString("ImportStructureDefFileDialog.3")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return false;
		}
		// Asks for confirmation only when a structure already exists, because going on replaces
		// it.
		if (existStructure()) {
			int option = JOptionPane.showConfirmDialog(ImportStructureDefFileDialog.this, Messages.getString("ImportStructureDefFileDialog.4"), Messages.getString("ImportStructureDefFileDialog.5"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			if (JOptionPane.NO_OPTION == option || JOptionPane.CANCEL_OPTION == option || JOptionPane.CLOSED_OPTION == option) {
				return false;
			}
		}
		try {
			StudioService desktopService = (getServices().find(StudioService.class));
			FileManager fm = desktopService.getShell().getProxy(FileManager.class);
			in = fm.getInputStream(importFilePath);
			// The existing children are disposed only after the stream has opened. If opening
			// fails, the current structure stays as it was.
			initRoot(mediator.getStructuredRoot(), mediator.getFormatRoot());
			execute(in);
			// The path is remembered only when execute finishes without throwing.
			mediator.setImportFilePath(importFilePath);
		} catch (Exception e) {
			if (exceptionHandler != null) {
				exceptionHandler.error(Messages.getString("ImportStructureDefFileDialog.6"), Messages.getString("ImportStructureDefFileDialog.7"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Returning false keeps the dialog open. The roots may already have been cleared by
			// initRoot at this point.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					//If an error occurs at in.close(), ignore this error.
				}
			}
		}
		return true;
	}

	/**
	 * Imports the structure definition read from the given stream.
	 * @param in
	 * @throws Exception
	 */
	abstract void execute(InputStream in) throws Exception;

	/**
	 * Disposes all children of the structured root and the format root.
	 * @param structuredRoot {@link StructuredRootModel}
	 * @param formatRoot {@link FormatRootModel}
	 * @throws Exception
	 */
	protected void initRoot(StructuredRootModel structuredRoot, FormatRootModel formatRoot) throws Exception {
		// Null slots are skipped, since child arrays may hold empty entries. The structured
		// children are disposed with false and the format children with true.
		ClientModel[] sc = structuredRoot.getChildren();
		for (ClientModel child : sc) {
			if (child != null) {
				mediator.dispose(child, false);
			}
		}
		ClientModel[] fc = formatRoot.getChildren();
		for (ClientModel child : fc) {
			if (child != null) {
				mediator.dispose(child, true);
			}
		}
	}

	/**
	 * Checks whether or not there is a structure of StructurededText.
	 * @return true if exists, or else false
	 */
	protected boolean existStructure() {
		StructuredRootModel root = mediator.getStructuredRoot();
		int lenth = root.getChildren().length;
		// Only the structured root is checked. Format fields alone do not count as an existing
		// structure.
		if (mediator.getStructuredRoot().getChildren().length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the small Icon of this dialog.
	 * @param services
	 * @return
	 */
	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services");

		StudioService desktopService = (services.find(StudioService.class));
		StudioContext context = desktopService.getStudioContext();

		return context.getStudioResources().getImage("StructuredText_Import_small.png"); //$NON-NLS-1$
	}

}
