/*
 * Lists the global schemas from the server in a sortable table, previews the selected one as an
 * image, and lets the user refresh the list, delete schemas or open a properties dialog.
 * Construction builds the action map first, then the key bindings, popups and menus, which all
 * look up those same actions by key. The table reports each selection change back, which sets
 * selectedSchema and selectedSchemas and redraws the preview; the delete and properties actions
 * read those two fields. Deleting and editing check permission per schema and reload the table and
 * its count only when their dialog reports success.
 */
package com.zenlatix.ds.studio.cp.gs;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.GlobalSchemaTable;
import com.zenlatix.ds.client.common.gs.TreeView;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.cp.common.CannotModifyDialog;
import com.zenlatix.ds.studio.cp.common.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

/**
 * 
 * GlobalSchema manage window frame.
 * 
 */
@SuppressWarnings("serial")
public class GlobalSchemaManagerFrame extends StudioInternalFrame {

	private static final String REFRESH_ACTION = "refresh";
	private static final String DELETE_GS_ACTION = "deleteGlobalSchema";
	private static final String CLOSE_ACTION = "close";
	private static final String SHOW_PROPERTIES_ACTION = "showProperties";
	private static final String HELP_ACTION = "help";

	private static final int FRAME_WIDTH = 960;
	private static final int FRAME_HEIGHT = 600;
	private static final int DIVIDER_LOCATION = 660;
	private static final int VERTICAL_SCROLL_UNIT = 18;
	private static final int HORIZONTAL_SCROLL_UNIT = 4;

	/**
	 * Read once from the studio context at construction and passed to every properties dialog.
	 */
	private final boolean repositoryAvailable;
	private final DataSpiderShell shell;
	private final UserManager userManager;
	private final Services services;
	private GlobalSchemaTable gsTable;
	private JScrollPane tablePane;
	private JPopupMenu tablePopupMenu;
	private JPopupMenu viewportPopupMenu;
	private GsStatusBar statusBar;
	private JLabel previewLabel;
	/**
	 * The first entry of selectedSchemas, or null when nothing is selected; it drives the preview,
	 * the properties action and the edit permission given to the properties dialog.
	 */
	private GlobalSchema selectedSchema;
	private List<GlobalSchema> selectedSchemas;

	/**
	 * Called by the table each time it loads; a server failure is logged and yields an empty list,
	 * so the table shows no rows instead of throwing.
	 */
	private static List<GlobalSchema> getGlobalSchemas(DataSpiderShell shell) {
		try {
			return getGlobalSchemaManager(shell).getGlobalSchemas();
		} catch (Exception e) {
			Res.studio().warn(Messages.getString("GlobalSchemaManagerFrame.GlobalSchema.Get.Faillure"), e); //$NON-NLS-1$
			return new ArrayList<GlobalSchema>();
		}
	}
	
	public GlobalSchemaManagerFrame(StudioManager studioManager, UserManager userManager, Services services) {
		super(
				studioManager, 
				Messages.getString("GlobalSchemaManagerFrame.Title"), //$NON-NLS-1$
				true,
				true,
				true,
				true);
		Assert.notNull(studioManager, "studioManager");
		Assert.notNull(userManager, "userManager");
		Assert.notNull(services, "services");
		
		StudioContext context = studioManager.getStudioContext();
		this.repositoryAvailable = context.isRepositoryAvailable();
		this.shell = context.getShell();
		this.userManager = userManager;
		this.services = services;

		// initGUI must run before addListeners, since it creates the gsTable and tablePane that
		// the listeners attach to.
		initGUI(shell);
		addListeners();
	}
	
	private void initGUI(final DataSpiderShell shell) {
		setName("GlobalSchemaManager"); //$NON-NLS-1$
		// The action map is installed first because the popup menus and the menu bar created
		// afterwards fetch their actions from getActionMap(); the input map built from it binds
		// each action's accelerator (F5, Delete, F1) while focus is anywhere inside the frame.
		setActionMap(createActionMap());
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));

		tablePopupMenu = createTablePopupMenu();
		viewportPopupMenu = createViewportPopupMenu();

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT) {
			{
				// The supplier is kept by the table, so every refresh asks the server again; the
				// last argument hands each reported list of selected schemas to
				// setSelectedSchemasAndRefreshPreviewPanel.
				gsTable = new GlobalSchemaTable(
						() -> getGlobalSchemas(shell),
						IconManager.getSmallIcon(),
						getStudioResources().getAscendingIcon(), 
						getStudioResources().getDescendingIcon(),
						2,
						(schemas) -> setSelectedSchemasAndRefreshPreviewPanel(schemas));

				tablePane = new JScrollPane(gsTable) {
					{
						getViewport().setBackground(Color.WHITE);
					}
				};

				previewLabel = new JLabel() {
					{
						setVerticalAlignment(JLabel.TOP);
					}
				};
				JScrollPane previewPane = new JScrollPane(previewLabel) {
					{
						getViewport().setBackground(Color.WHITE);
						getVerticalScrollBar().setUnitIncrement(VERTICAL_SCROLL_UNIT);
						getHorizontalScrollBar().setUnitIncrement(HORIZONTAL_SCROLL_UNIT);
					}
				};

				setDividerLocation(DIVIDER_LOCATION);
				setDividerSize(3);
				setLeftComponent(tablePane);
				setRightComponent(previewPane);
			}
		};

		// Created after the split pane because its initializer reads the row count of the gsTable
		// assigned inside the split pane's initializer.
		statusBar = new GsStatusBar() {
			{
				setCount(gsTable.getRowCount());
			}
		};

		JPanel panel = new JPanel(new BorderLayout()) {
			{
				add(splitPane, BorderLayout.CENTER);
				add(statusBar, BorderLayout.SOUTH);
			}
		};

		getContentPane().add(panel);
		setJMenuBar(createMenuBar());
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
	}
	
	private ActionMap createActionMap() {
		return new ActionMapUIResource() {
			{
				put(REFRESH_ACTION, new RefreshAction());
				put(DELETE_GS_ACTION, new DeleteGsAction());
				put(CLOSE_ACTION, new CloseAction());
				put(SHOW_PROPERTIES_ACTION, new ShowPropertiesAction());
				put(HELP_ACTION, new HelpAction());
			}
		};
	}
	
	private JPopupMenu createTablePopupMenu() {
		ActionMap am = getActionMap();
		return new JPopupMenu() {
			{
				add(am.get(REFRESH_ACTION));
				addSeparator();
				add(am.get(DELETE_GS_ACTION));
				addSeparator();
				add(am.get(SHOW_PROPERTIES_ACTION));
			}
		};
	}
	
	private JPopupMenu createViewportPopupMenu() {
		ActionMap am = getActionMap();
		return new JPopupMenu() {
			{
				add(am.get(REFRESH_ACTION));
			}
		};
	}
	
	private JMenuBar createMenuBar() {
		return new JMenuBar() {
			{
				add(createFileMenu());
				add(createEditMenu());
				add(createViewMenu());
			}
		};
	}

	private JMenu createFileMenu() {
		ActionMap am = getActionMap();
		return new JMenu(Messages.getString("GlobalSchemaManagerFrame.File.Label")) { //$NON-NLS-1$
			{
				setMnemonic(KeyEvent.VK_F);
				add(am.get(SHOW_PROPERTIES_ACTION));
				addSeparator();
				add(am.get(CLOSE_ACTION));
			}
		};
	}
	
	private JMenu createEditMenu() {
		ActionMap am = getActionMap();
		return new JMenu(Messages.getString("GlobalSchemaManagerFrame.Edit.Label")) { //$NON-NLS-1$
			{
				setMnemonic(KeyEvent.VK_E);
				add(am.get(DELETE_GS_ACTION));
			}
		};
	}
	
	private JMenu createViewMenu() {
		ActionMap am = getActionMap();
		return new JMenu(Messages.getString("GlobalSchemaManagerFrame.View.Label")) { //$NON-NLS-1$
			{
				setMnemonic(KeyEvent.VK_V);
				add(am.get(REFRESH_ACTION));
			}
		};
	}
	
	private void addListeners() {
		// The viewport listener catches clicks in the empty area below the last row, where the
		// table itself receives no events.
		gsTable.addMouseListener(new GsTableMouseAdapter());
		tablePane.getViewport().addMouseListener(new GsTableScrollPaneViewportMouseListener());
	}

	/**
	 * An empty selection clears both fields and the preview image. Otherwise the first schema
	 * drives the preview and the properties permission check, and the whole list drives deletion.
	 */
	private void setSelectedSchemasAndRefreshPreviewPanel(List<GlobalSchema> schemas) {
		if (schemas.isEmpty()) {
			selectedSchema = null;
			selectedSchemas = null;
			previewLabel.setIcon(null);
			return;
		}

		selectedSchema = schemas.get(0);
		selectedSchemas = schemas;
		refreshPreview();
	}

	private class GsTableMouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// A right press on a row that is not selected selects just that row, so the popup that
			// follows acts on it; pressing on a row that is already selected keeps a multi-row
			// selection intact.
			if (!SwingUtilities.isRightMouseButton(e)) {
				return;
			}

			Point point = e.getPoint();
			int row = gsTable.rowAtPoint(point);
			// rowAtPoint gives -1 when the pointer is below the last row.
			if (row == -1 || gsTable.isRowSelected(row)) {
				return;
			}
			gsTable.setRowSelectionInterval(row, row);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			Point point = e.getPoint();
			int row = gsTable.rowAtPoint(point);
			if (row == -1) {
				return;
			}

			if (SwingUtilities.isLeftMouseButton(e)) {
				// A double left click opens properties for the row under the pointer.
				if (e.getClickCount() == 2) {
					showPropertiesDialog(gsTable.getGlobalSchema(row));
				}
			}

			if (SwingUtilities.isRightMouseButton(e)) {
				// The popup opens at the click point in the table's own coordinates.
				tablePopupMenu.show(e.getComponent(), point.x, point.y);
			}
		}
	}
	
	private void refreshPreview() {
		try {
			// Adapts the first selected schema to a TreeView and renders it with the shared
			// services; on failure only a warning is logged and the label keeps its previous icon.
			TreeView tree = (TreeView) AdapterManager.getAdapter(selectedSchema, TreeView.class);
			previewLabel.setIcon(new ImageIcon(tree.generateImage(services)));
		} catch (Exception e) {
			Res.studio().warn(Messages.getString("GlobalSchemaManagerFrame.GlobalSchema.Image.Showing.Failure"), e); //$NON-NLS-1$
		}
	}

	private class GsTableScrollPaneViewportMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				Point point = e.getPoint();
				// Only refresh is offered here, since no row is under the pointer.
				viewportPopupMenu.show(e.getComponent(), point.x, point.y);
			}
		}
	}

	private class RefreshAction extends AbstractAction {

		RefreshAction() {
			super(Messages.getString("GlobalSchemaManagerFrame.Refresh.Label"));  //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_E);
			// F5 with no modifiers, reachable through the input map built from this action map.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			refreshGsTable();
		}
	}

	private void refreshGsTable() {
		gsTable.refresh();
		// The count is read after the reload so the status bar matches the new rows.
		statusBar.setCount(gsTable.getRowCount());
	}

	private class DeleteGsAction extends AbstractAction {

		DeleteGsAction() {
			super(Messages.getString("GlobalSchemaManagerFrame.Delete.Label"));  //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_D);
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With nothing selected, the Delete key and the menu item do nothing.
			if (selectedSchema == null) {
				return;
			}
			
			try {
				showDeleteDialog();
			} catch (Exception ex) {
				// Exceptions from the permission checks or the proxy lookup in showDeleteDialog
				// are shown here.
				showErrorDialog(ex);
			}
		}
	}

	private class CloseAction extends AbstractAction {

		CloseAction() {
			super(Messages.getString("GlobalSchemaManagerFrame.Close.Label"));  //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

	private void showErrorDialog(Exception e) {
		ErrorDialog dialog = new ErrorDialog(
				GlobalSchemaManagerFrame.this,
				Messages.getString("GlobalSchemaManagerFrame.Error.Label"), //$NON-NLS-1$
				Messages.getString("GlobalSchemaManagerFrame.Error.Message"), //$NON-NLS-1$
				e,
				true);
		dialog.setVisible(true);
	}
	
	private static GlobalSchemaManager getGlobalSchemaManager(DataSpiderShell shell) throws Exception {
		// A fresh proxy is fetched from the shell on each call rather than kept in a field.
		return shell.getProxy(GlobalSchemaManager.class);
	}

	private StudioResources getStudioResources() {
		StudioContext context = studioManager.getStudioContext();
		return context.getStudioResources();
	}
	
	private void showDeleteDialog() throws Exception {
		// Null after the table has reported an empty selection.
		if (selectedSchemas == null) {
			return;
		}
		
		// Permission is checked for every selected schema.
		if (!isAuthorizedToModifyAll()) {
			// If even one selected schema fails the check, nothing is deleted and only the
			// cannot-modify notice is shown.
			new CannotModifyDialog(
					GlobalSchemaManagerFrame.this, 
					Messages.getString("GlobalSchemaManagerFrame.CannotModify.Label"),  //$NON-NLS-1$
					Messages.getString("GlobalSchemaManagerFrame.CannotModify.Message")) //$NON-NLS-1$
			.showDialog();
			return;
		}

		// Schemas are passed by name; the dialog performs the removals itself and reports
		// SUCCEEDED or FAILED.
		DeleteDialog dialog = new DeleteDialog(GlobalSchemaManagerFrame.this, getGlobalSchemaManager(shell), toNames(selectedSchemas));
		Integer result = (Integer) dialog.showDialog();
		// FAILED or any other result skips the refresh, so the table keeps its old rows until the
		// user refreshes.
		if (DeleteDialog.SUCCEEDED.equals(result)) {
			refreshGsTable();
		}
	}
	
	private static List<String> toNames(List<GlobalSchema> schemas) {
		return schemas.stream()
				.map(schema -> schema.getName())
				.collect(Collectors.toList());
	}
	
	private class ShowPropertiesAction extends AbstractAction {

		ShowPropertiesAction() {
			super(Messages.getString("GlobalSchemaManagerFrame.Properties.Label"));  //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_R);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (selectedSchema == null) {
				return;
			}
			showPropertiesDialog(selectedSchema);
		}
	}

	private void showPropertiesDialog(GlobalSchema selectedSchema) {
		try {
			// Permission is computed once, before the dialog opens, and passed in as canModify.
			PropertiesDialog dialog = new PropertiesDialog(
					GlobalSchemaManagerFrame.this,
					userManager,
					selectedSchema,
					shell,
					services,
					isAuthorizedToModifyGs(),
					repositoryAvailable);
			int result = dialog.showWizard();

			// SUCCEEDED also comes back when OK is pressed without changes, so the table reloads
			// in that case too.
			if (result == PropertiesDialog.SUCCEEDED) {
				refreshGsTable();
			}
		} catch (Exception e) {
			// Errors from building the dialog, from the permission check or from the wizard are
			// shown to the user instead of escaping to the caller.
			showErrorDialog(e);
		}
	}
	
	private boolean isAuthorizedToModifyGs() throws Exception {
		if (selectedSchema == null) {
			return false;
		}
		return isAuthorizedToModifyGs(selectedSchema);
	}

	private boolean isAuthorizedToModifyGs(GlobalSchema schema) throws Exception {
		DSUser user = userManager.getUser();
		// Checks run cheapest first: root user, then an owner name equal to the user's name, and
		// only then a canWrite call to the server. For example, a non-root user who owns the
		// schema gets true with no server call.
		if (user.isRoot()) {
			return true;
		}

		String owner = schema.getOwner();
		if (user.getName().equals(owner)) {
			return true;
		}

		return getGlobalSchemaManager(shell).canWrite(schema.getName());
	}

	private boolean isAuthorizedToModifyAll() throws Exception {
		// Stops at the first schema that fails. An empty list would give true, but selectedSchemas
		// is never empty here because an empty selection sets it to null.
		for (GlobalSchema schema : selectedSchemas) {
			if (!isAuthorizedToModifyGs(schema)) {
				return false;
			}
		}
		return true;
	}
	
	private class HelpAction extends AbstractAction {

		/**
		 * No name is given and no menu adds this action, so it is reached only through F1 via the
		 * input map.
		 */
		HelpAction() {
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Launches the studio help with the global schema control panel topic key.
			studioManager.launch(
					"Help", //$NON-NLS-1$
					new HelpCommand("studio.control_panel.global_schema", false)); //$NON-NLS-1$
		}
	}

	private static class GsStatusBar extends StatusBar {

		@Override
		protected void setCount(int count) {
			// For a count of 3 the label reads "3" followed directly by the localized count
			// suffix.
			countLabel.setText(String.valueOf(count) + Messages.getString("GlobalSchemaManagerFrame.GlobalSchemas.Count.Label")); //$NON-NLS-1$
		}
	}
}
