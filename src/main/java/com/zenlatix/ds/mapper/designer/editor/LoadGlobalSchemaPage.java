/*
 * Wizard page that lists the server's global schemas in a single-selection table, previews the
 * chosen schema as a tree beside it, and offers a synchronize checkbox. The table pulls its rows
 * through a supplier and reports selection changes through a callback, which toggles the finish
 * button and swaps the preview. The package-level accessors read components built in
 * initContentPane, so that method must run first.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.GlobalSchemaTable;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.mapper.gui.GlobalSchemaTree;
import com.zenlatix.ds.mapper.gui.IMediator;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

class LoadGlobalSchemaPage extends BasicWizardPage {

	/**
	 * Shared blank view shown in the preview when nothing is selected, white to match the preview
	 * viewport.
	 */
	private static final JPanel WHITE_PANEL = new JPanel() {
		{
			setBackground(Color.WHITE);
		}
	};

	private final IMediator mediator;
	private final ServerService serverService;
	private final StudioResources studioResources;

	private JCheckBox synchronizeCheckBox;
	private GlobalSchemaTable table;
	private JScrollPane previewPane;

	public LoadGlobalSchemaPage(IMediator mediator, Services services, StudioResources studioResources) {
		super(Messages.getString("LoadGlobalSchemaPage.Title"), Messages.getString("LoadGlobalSchemaPage.Description"),
				studioResources.getGlobalSchemaLargeIcon());
		this.mediator = mediator;
		serverService = services.find(ServerService.class);
		this.studioResources = studioResources;
	}

	protected void initButtons() {
		// Finish stays disabled until a schema is selected in the table.
		setFinishButtonEnabled(false);
	}

	private void setFinishButtonEnabled(boolean enabled) {
		setButtonsEnabled(false, false, enabled);
	}

	protected void initContentPane() {
		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT) {
			{
				Icon smallIcon = studioResources.getGlobalSchemaSmallIcon();
				Icon ascendingIcon = studioResources.getAscendingIcon();
				Icon descendingIcon = studioResources.getDescendingIcon();
				// Rows come from getGlobalSchemas, and each selection change is passed to
				// setFinishButtonAndRefreshPreview.
				table = new GlobalSchemaTable(() -> getGlobalSchemas(), smallIcon, ascendingIcon, descendingIcon,
						ListSelectionModel.SINGLE_SELECTION,
						schemas -> setFinishButtonAndRefreshPreview(schemas));
				JScrollPane tablePane = new JScrollPane(table);
				previewPane = new JScrollPane() {
					{
						getViewport().setBackground(Color.WHITE);
					}
				};
				// Of the 900-pixel preferred width, the table gets 600 pixels, and the preview
				// gets the rest after the 3-pixel divider.
				setDividerLocation(600);
				setDividerSize(3);
				setLeftComponent(tablePane);
				setRightComponent(previewPane);
				setPreferredSize(new Dimension(900, 450));
			}
		};
		addComponent(splitPane);
		synchronizeCheckBox = new JCheckBox(Messages.getString("LoadGlobalSchemaPage.Synchronization.Label"), true) {
			{
				setMnemonic(KeyEvent.VK_S);
			}
		};
		addComponent(synchronizeCheckBox);
	}

	private List<GlobalSchema> getGlobalSchemas() {
		try {
			return serverService.getGlobalSchemas();
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("LoadGlobalSchemaPage.GlobalSchema.Get.Error.Title"),
					Messages.getString("LoadGlobalSchemaPage.GlobalSchema.Get.Error.Message"), e);
			// The error dialog has already been shown, so an empty list lets the table show no
			// rows instead of failing.
			return Collections.emptyList();
		}
	}

	private void setFinishButtonAndRefreshPreview(List<GlobalSchema> schemas) {
		// An empty selection disables finish and blanks the preview.
		if (schemas.isEmpty()) {
			setFinishButtonEnabled(false);
			previewPane.setViewportView(WHITE_PANEL);
			return;
		}
		setFinishButtonEnabled(true);
		// Single selection mode means at most one schema arrives, so only the first one is
		// rendered.
		GlobalSchemaTree tree = new GlobalSchemaTree(schemas.get(0));
		previewPane.setViewportView(tree.generate(mediator));
	}

	String getSelectedGlobalSchemaName() {
		return table.getSelectedGlobalSchemaName();
	}

	/**
	 * Starts checked, because the checkbox is created selected.
	 */
	boolean isToSynchronize() {
		return synchronizeCheckBox.isSelected();
	}
}
