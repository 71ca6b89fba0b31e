/*
 * Runs a wizard that produces a table structure as a two-dimensional string array and stores it
 * into a property value by reflection. In init, the start page type from the property's
 * TableStructureConstraint decides whether the wizard opens on a database page, on a CSV page, or
 * on a chooser page followed by one of them. The chooser later swaps the page list through
 * pageListChanged. The databaseStructure flag is set in both places and tells finish which page to
 * read the result from; failures while reading or storing are shown in an error dialog and make
 * finish return false.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.internal.TableStructureConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TableStructureConstraint.WizardStartPageType;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Frame;

public class TableStructurePreviewer extends BasicWizardDialogPane {

	static final String DIALOG_TITLE = Messages.getString("TableStructurePreviewer.0");
	private static final String BASIC_DIALOG_PAGE_TITLE = Messages.getString("TableStructurePreviewer.1");
	private static final String DB_DIALOG_PAGE_TITLE = Messages.getString("TableStructurePreviewer.2");
	private static final String CSV_DIALOG_PAGE_TITLE = Messages.getString("TableStructurePreviewer.3");

	private final PropertyValueHolder valueHolder;
	private final DataProcessingConnectionManager dpcMgr;
	private final WizardStartPageType wizardStartPageType;

	private final TableStructureBasicWizardPage basicPage;
	private final DatabaseStructureWizardPage dbStructurePage;
	private final CSVStructureWizardPage csvStructurePage;
	
	/**
	 * True while the database page is the chosen structure page; finish reads it to pick the page
	 * that supplies the result.
	 */
	private boolean databaseStructure;

	public TableStructurePreviewer(Component owner, PropertyValueHolder valueHolder, Services services)
			throws Exception {
		super(DIALOG_TITLE);
		Assert.notNull(valueHolder, "PropertyValueHolder");
		this.valueHolder = valueHolder;

		StudioService studioService = services.find(StudioService.class);
		DataSpiderShell shell = studioService.getStudioContext().getShell();
		dpcMgr = shell.getProxy(DataProcessingConnectionManager.class);

		basicPage = new TableStructureBasicWizardPage(BASIC_DIALOG_PAGE_TITLE, this);
		dbStructurePage = new DatabaseStructureWizardPage(this, DB_DIALOG_PAGE_TITLE, valueHolder, dpcMgr, services);
		csvStructurePage = new CSVStructureWizardPage(CSV_DIALOG_PAGE_TITLE, services);

		// The cast requires the holder's constraint to be a TableStructureConstraint. The start
		// page type is read once here and stays fixed for the life of the dialog.
		TableStructureConstraint constraint = (TableStructureConstraint) valueHolder.getConstraint();
		wizardStartPageType = constraint.getWizardStartPageType();
	}
	
	public Object getValue() {
		return "";
	}

	public String getDefaultDialogTitle() {
		return DIALOG_TITLE;
	}

	/**
	 * Reads the array from the page chosen by databaseStructure. A null array returns false
	 * without touching the holder; otherwise setTableStructure is called on the holder by
	 * reflection with one String[][] argument, and true is returned.
	 */
	protected boolean finish() {
		String[][] tableStructure = (String[][]) null;
		try {
			if(databaseStructure) {
				tableStructure = dbStructurePage.getTableStructures();
			} else {
				tableStructure = csvStructurePage.getTableStructures();
			}
			if (null == tableStructure) {
				return false;
			}
			ConstraintUtil.invoke(valueHolder, "setTableStructure", new Class[] { String[][].class },
					new Object[] { tableStructure });
			return true;
		} catch (Exception e) {
			new ErrorDialog((Frame) null, Messages.getString("TableStructurePreviewer.5"),
					e.getMessage(), e, true).setVisible(true);
			return false;
		}
	}

	/**
	 * Called by the chooser page's radio buttons. The chooser stays first and the second page
	 * follows the choice, so picking CSV gives the list chooser, CSV page. The flag is updated
	 * before the new list is installed.
	 */
	public void pageListChanged(boolean databaseStructure) {
		// The current list is emptied first so the new list replaces it rather than adding to it.
		getPageList().clear();
		BasicPageList list = new BasicPageList();
		if(databaseStructure) {
			list.append(basicPage);
			list.append(dbStructurePage);
		} else {
			list.append(basicPage);
			list.append(csvStructurePage);
		}
		this.databaseStructure = databaseStructure;
		setPageList(list.getPageList());
	}

	/**
	 * DBORCSV gives the chooser then the database page, matching the chooser's preselected
	 * database button. DB or CSV gives that single page alone. Any other value, null included,
	 * falls to the else branch and throws AssertionException.
	 */
	protected boolean init(BasicPageList list) {
		if(wizardStartPageType == WizardStartPageType.DBORCSV) {
			list.append(basicPage);
			list.append(dbStructurePage);
			this.databaseStructure = true;
		} else if(wizardStartPageType == WizardStartPageType.DB) {
			list.append(dbStructurePage);
			this.databaseStructure = true;
		} else if (wizardStartPageType == WizardStartPageType.CSV) {
			list.append(csvStructurePage);
			this.databaseStructure = false;
		} else {
			throw new AssertionException("WizardStartPageType is invalid.");
		}
		return true;
	}
}
