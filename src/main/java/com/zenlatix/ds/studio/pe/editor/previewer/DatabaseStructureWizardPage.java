/*
 * Wizard page that shows a TableStructurePanel for a database resource and keeps the enclosing
 * dialog's title and icon in step with the chosen module and table. The page stores its own title
 * string and writes it back to the dialog whenever the wizard fires page event 7099. That way the
 * title survives moving between pages. resourceChanged and tableNameChanged rebuild that stored
 * title from the dialog's default title. getTableStructures returns whatever the panel produces.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

import java.io.FileInputStream;

import javax.swing.ImageIcon;

public class DatabaseStructureWizardPage extends BasicWizardPage {
	
	private final TableStructurePreviewer dialog;
	private final TableStructurePanel dbStructurePanel;
	/**
	 * The title this page last set on the dialog; it starts as the dialog's default title, not the
	 * constructor's title argument.
	 */
	private String title; 
	
	public DatabaseStructureWizardPage(TableStructurePreviewer dialog, String title, PropertyValueHolder valueHolder, 
			DataProcessingConnectionManager dpcMgr, Services services) throws Exception {
		super(title, Messages.getString("DatabaseStructureWizardPage.0"), getImageIcon());
		this.dialog = dialog;
		this.title = dialog.getDefaultDialogTitle();
		// This page is passed to the panel.
		this.dbStructurePanel = new TableStructurePanel(valueHolder, dpcMgr, this);
		this.addPageListener(new PageListener() {
			public void pageEventFired(PageEvent e) {
				// restore this page's dialog title on page event 7099
				if (7099 == e.getID()) {
					dialog.setTitle(getDialogTitle());
				}
			}
		});
	}

	private String getDialogTitle() {
		return title;
	}

	protected void initContentPane() {
		addComponent(this.dbStructurePanel);
	}
	
	protected void initButtons() {
		// The third flag comes from the panel's state when the buttons are first set up;
		// setFinishEnabled changes it later.
		setButtonsEnabled(true, false, this.dbStructurePanel.isFinishEnabled());
	}
	
	public void setFinishEnabled(boolean finishEnabled) {
		setButtonsEnabled(true, false, finishEnabled);
	}
	
	public String[][] getTableStructures() throws Exception {
		return this.dbStructurePanel.getTableStructures();
	}
	
	/**
	 * With a module, loads the icon from the module's plugin folder and adds the module to the
	 * title. For module "m" and resource "r" the icon path ends in "/META-INF/resource.r.icon" and
	 * the title becomes "<default> - [m]". Without a module, it falls back to the page's own
	 * database icon.
	 */
	public void resourceChanged(String moduleName, String resourceName) throws Exception {
		ImageIcon icon = null;
		String title = dialog.getDefaultDialogTitle();
		if (moduleName != null) {
			StringBuilder builder = new StringBuilder();
			String moduleDir = LocalSystem.getPluginDir("data_processing/modules/" + moduleName);
			builder.append(moduleDir).append("/META-INF/resource.").append(resourceName).append(".icon");
			String iconPath = builder.toString();
			icon = ImageIconUtil.createImageIcon(new FileInputStream(iconPath));
			title += " - [" + moduleName + "]";
		} else {
			icon = getImageIcon();
		}
		dialog.setTitle(title);
		this.title = title;
		// Keeps the current icon if none could be made.
		if (icon != null) {
			this.setIcon(icon);
		}
	}
	
	/**
	 * Rebuilds the title from the dialog's default title. A null or empty module gives the plain
	 * default, module "m" alone gives "<default> - [m]", and module "m" with table "t" gives
	 * "<default> - [m/t]". The result is stored so page event 7099 can restore it.
	 */
	public void tableNameChanged(String moduleName, String tableName) {
		String title = dialog.getDefaultDialogTitle();
		if (moduleName == null || moduleName.equals("")) {
			dialog.setTitle(title);
			this.title = title;
			return;
		}
		StringBuilder builder = new StringBuilder();
		if (tableName == null || tableName.equals("")) {
			builder.append(title).append(" - [").append(moduleName).append("]");
		} else {
			builder.append(title).append(" - [").append(moduleName).append("/").append(tableName).append("]");
		}
		String newTitle = builder.toString();
		dialog.setTitle(newTitle);
		this.title = newTitle;
	}
	
	private static ImageIcon getImageIcon() throws Exception {
		return ImageIconUtil.createLocalImageIcon("studio/resource.db.png");
	}

}
