/*
 * Supplies the service-list window of the My Apps manager. The base frame calls the protected
 * factory methods here for its server proxy, root directory, actions, menus, list panel, status
 * bar and task panel. All services sit under one root path that is read from messages when the
 * class loads, and both the initial and the root directory are that root. Menus fetch their
 * actions from the action map by string key. Open and properties show a dialog for the first
 * selected service, clone copies it under a name the user confirms, and rename first shows a
 * link-disconnection warning. The data-transfer hooks throw.
 */
package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.comp.LinkDisconnectionWarningDialog;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileManagerProxy;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDeleteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractRenameAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractShowPropertiesAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToDetailsViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToListViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.CloseAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshAction;
import com.zenlatix.ds.studio.common.explorer.actions.SelectAllAction;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;
import com.zenlatix.ds.studio.myapps.MyAppsHelp;
import com.zenlatix.ds.studio.myapps.MyAppsManagerInternalFrame;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;
import com.zenlatix.ds.studio.myapps.services.dialogs.ServicePropertiesDialog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.ActionMapUIResource;

public class MyServices extends MyAppsManagerInternalFrame {
	
	/**
	 * Key for CloneAction in the action map; the Edit menu looks it up by this key.
	 */
	static final String CLONE_ACTION = "clone";
	
	/**
	 * Built once in the static block; the clone action places each copy directly under this path.
	 */
	static final MyAppsFilePath ROOT_PATH;
	static final MyAppsFile ROOT_DIR;
	static final String HELP_ACTION = "help";
	
	static {
		// Path construction can throw IOException, which a static initializer cannot declare, so
		// it is rethrown unchecked and class loading fails.
		try{
			ROOT_PATH = new MyAppsFilePath(Messages.getString("myservices.root.path"));
			ROOT_DIR = new MyServicesFile(ROOT_PATH);
		}catch(IOException ioe){
			throw new IllegalStateException(ioe);
		}
	}
	
	/**
	 * Supplies the parent frame for dialogs and shows the properties frame.
	 */
	private final LaunchManager launchManager;
	/**
	 * Assigned in createServerProxy; the proxy returned there is a different object, built on the
	 * ScriptRunnerContainer.
	 */
	private ServerProxy fileManagerProxy;
	
	public MyServices(StudioManager studioManager, LaunchManager launchManager) throws Exception {
		super(studioManager, Messages.getString("myservices.root.path"));
		
		setName("MyServices");
		Assert.notNull(launchManager, "LaunchManager");
		this.launchManager = launchManager;
	}

	protected String getApplicationTitle() {
		return Messages.getString("myservices.title");
	}

	protected ServerProxy createServerProxy() throws Exception {
		// Both proxies come from the studio shell; the returned one wraps the
		// ScriptRunnerContainer, and the FileManager proxy is only stored in a field.
		DataSpiderShell shell = studioManager.getStudioContext().getShell();
		
		FileManager fileManager = shell.getProxy(FileManager.class);
		fileManagerProxy = new FileManagerProxy(fileManager);

		ScriptRunnerContainer srContainer = shell.getProxy(ScriptRunnerContainer.class);
		
		return new ServiceManagerProxy(srContainer);
	}

	/**
	 * Ignores the saved path, so the window always opens at the services root.
	 */
	protected StudioFile getInitialCurrentDirectory(String savedPath) throws Exception {
		return ROOT_DIR;
	}

	protected StudioFile getRootDirectory() throws Exception {
		return ROOT_DIR;
	}

	/**
	 * The menu builders fetch actions from this map by the same string keys, so renaming a key
	 * means changing it in both places.
	 */
	protected ActionMap createActionMap() {
		ActionMap am = new ActionMapUIResource();
		am.put("openFile", new OpenFileAction());
		am.put("changeToListView", new ChangeToListViewAction(this));
		am.put("changeToDetailsView", new ChangeToDetailsViewAction(this));
		am.put("refresh", new RefreshAction(this));
		am.put(CLONE_ACTION, new CloneAction());
		am.put("showProperties", new ShowPropertiesAction());
		am.put("close", new CloseAction(this));
		am.put("selectAll", new SelectAllAction(this));
		am.put("delete", new DeleteAction());
		am.put("rename", new RenameAction());
		am.put(HELP_ACTION, new MyServicesHelpAction());
		
		return am;
	}

	protected FileListViewPanel createFileListViewPanel() {
		return new MyServicesFileListViewPanel(studioManager.getStudioContext(), this);
	}

	protected StatusBar createStatusBar() {
		return new MyServicesStatusBar();
	}

	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createViewMenu());
		
		return menuBar;
	}

	private JMenu createFileMenu() {
		ActionMap am = getManagerActionMap();
		
		JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
		// The mnemonic is the first character of the localized string, so that message must be
		// non-empty.
		fileMenu.setMnemonic(Messages.getString("menu.file.mnemonic").charAt(0));
		fileMenu.add(new JMenuItem(am.get("delete")));
		fileMenu.add(new JMenuItem(am.get("rename")));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get("showProperties")));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get("close")));
		
		return fileMenu;
	}
	
	private JMenu createEditMenu() {
		ActionMap am = getManagerActionMap();

		JMenu editMenu = new JMenu(Messages.getString("menu.edit"));
		editMenu.setMnemonic(Messages.getString("menu.edit.mnemonic").charAt(0));
		editMenu.add(new JMenuItem(am.get(CLONE_ACTION)));
		editMenu.addSeparator();
		editMenu.add(new JMenuItem(am.get("selectAll")));
		
		return editMenu;
	}
	
	private JMenu createViewMenu() {
		ActionMap am = getManagerActionMap();

		JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
		viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0));
		viewMenu.add(new JMenuItem(am.get("changeToListView")));
		viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
		viewMenu.addSeparator();
		viewMenu.add(new JMenuItem(am.get("refresh")));
		
		return viewMenu;
	}
	
	private JMenu createToolsMenu() {
		getManagerActionMap();

		JMenu toolsMenu = new JMenu(Messages.getString("menu.tools"));
		toolsMenu.setMnemonic(Messages.getString("menu.tools.mnemonic").charAt(0));
		
		return toolsMenu;
	}
	
	/**
	 * Fetches the proxies from the shell on each call and resolves the service's jar path to a
	 * file through the file manager. Any exception ends in an error dialog that shows the title
	 * text as its message as well.
	 */
	private void showPropertiesDialog(MyServicesFile file) {
		try {
			DataSpiderShell shell = studioManager.getStudioContext().getShell();
			ScriptRunnerContainer src  = shell.getProxy(ScriptRunnerContainer.class);
			FileManager fm = shell.getProxy(FileManager.class);
			UserManager um = shell.getProxy(UserManager.class);
			
			ServicePropertiesDialog dialog = new ServicePropertiesDialog(
					launchManager.getCurrentInternalFrame(),
					studioManager.getStudioContext(),
					file.getService().getName(),
					fm.getFileFor(file.getService().getJarFilePath()),
					src,
					fm, um);
			
			launchManager.showInternalFrame(dialog.createDialogInternalFrame(), 1);
		} catch (Exception e) {
			showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.title"), e);
		}
	}
	
	/**
	 * Returns the dialog's result code; RenameAction compares it against CANCEL.
	 */
	private int showLinkDisconnectionWarningDialog() {
		LinkDisconnectionWarningDialog dialog = new LinkDisconnectionWarningDialog(studioManager, launchManager, this, LinkDisconnectionWarningDialog.DIALOG_TYPE_MYSERVICES_RENAME);
		return dialog.showDialog();
	}
	
	private class MyServicesStatusBar extends StatusBar {
		/**
		 * The file count is formatted into one message for 0 or 1 files and into another for
		 * larger counts.
		 */
		protected String getMessageFor0Or1File(int numberOfFiles) {
			return Messages.getString("statusbar.file.count.0.or.1", String.valueOf(numberOfFiles));
		}
		protected String getMessageForMoreThan1Files(int numberOfFiles) {
			return Messages.getString("statusbar.file.count.more.than.1", String.valueOf(numberOfFiles));
		}
	}
	
	private class OpenFileAction extends AbstractOpenAction {
		public void actionPerformed(ActionEvent e) {
			// Opening a service has the same effect as showing its properties.
			approve();
		}
	}

	private class CloneAction extends AbstractAction {
		
		public CloneAction() {
			super(Messages.getString("menu.clone"));
			
			putValue(MNEMONIC_KEY, (int) Messages.getString("menu.clone.mnemonic").charAt(0));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages.getString("menu.clone.accelerator").charAt(0), ActionEvent.CTRL_MASK));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Only the first selected service is cloned; any other selections are ignored.
			StudioFile[] files = getSelectedFiles();
			if (files.length == 0) {
				return;
			}

			try{
				// The names of all entries from getFiles(null) seed the NamingManager, whose
				// newName result fills the input box as the suggested name.
				StudioFile[] serviceFiles = proxy.getFiles(null);
				String[] serviceNames = new String[serviceFiles.length];
				for(int i = 0; i < serviceFiles.length; i++){
					serviceNames[i] = serviceFiles[i].getName();
				}
				
				StudioFile baseService = files[0];
				NamingManager nm = new NamingManager(serviceNames);
				String newServiceName = JOptionPane.showInputDialog(launchManager.getCurrentInternalFrame(), Messages.getString("MyServices.clone.dialog.message"), nm.newName(baseService.getName()));
				// A null result means the user cancelled the input dialog, so nothing is copied.
				if (newServiceName == null)
					return;
				// The name is checked before copying; a bad name is reported with the
				// invalid-character message rather than the generic one.
				FilePath.checkValidFileName(newServiceName);
				// The copy target is a new entry named as entered, directly under ROOT_PATH.
				proxy.cp(baseService, new MyServicesFile(new FilePath(ROOT_PATH , newServiceName)));

				// Rescans so the new clone appears in the list.
				rescanCurrentDirectory();
			}catch(InvalidFileNameException ifne){
				showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("MyServices.invalid.char"), ifne);
			}	catch (Exception e1) {
				showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.title"), e1);
			}
		}
	}
	
	private class DeleteAction extends AbstractDeleteAction {
		public void actionPerformed(ActionEvent e) {

			StudioFile[] files = getSelectedFiles();
			// With no selection nothing is removed and no dialog appears.
			if (files == null || files.length == 0) {
				return;
			}
			try {
				remove(files);
			} catch (Exception ex) {
				showErrorDialog(
						Messages.getString("error.dialog.title"),
						Messages.getString("error.dialog.message.general"), ex);
			}
		}
	}

	private class RenameAction extends AbstractRenameAction {
		public void actionPerformed(ActionEvent e) {

			StudioFile[] files = getSelectedFiles();
			if (files == null || files.length <= 0) {
				return;
			}
			
			// The warning comes before editing starts; returning CANCEL leaves the name unchanged.
			int ret = showLinkDisconnectionWarningDialog();
			if(ret == LinkDisconnectionWarningDialog.CANCEL){
				return;
			}
			
			((MyServicesFileListViewPanel)fileListViewPanel).startEditing();
		}
	}
	
	/**
	 * Shows the properties of the selected service.
	 */
	private class ShowPropertiesAction extends AbstractShowPropertiesAction{
		public void actionPerformed(ActionEvent e) {
			StudioFile[] files = getSelectedFiles();
			if (files == null || files.length == 0) {
				return;
			}
			// Uses the first selected entry only, cast to MyServicesFile.
			showPropertiesDialog((MyServicesFile)files[0]);
		}
	}
	
	/**
	 * Same path as ShowPropertiesAction: the first selected service gets a properties dialog, and
	 * an empty or null selection does nothing.
	 */
	public void approve() {
		StudioFile[] files = getSelectedFiles();
		if (files == null || files.length == 0) {
			return;
		}
		showPropertiesDialog((MyServicesFile)files[0]);
	}

	/**
	 * There is nothing to undo, so cancel does nothing.
	 */
	public void cancel() {
	}

	/**
	 * All three data-transfer hooks throw UnsupportedOperationException, so this window offers no
	 * clipboard transfer of services.
	 */
	protected Transferable createTransferable(StudioFile[] files) {
		throw new UnsupportedOperationException("createTransferable() is not supported in MyServices");
	}

	protected DataFlavor getSupportedDataFlavor() {
		throw new UnsupportedOperationException("getSupportedDataFlavor() is not supported in MyServices");
	}

	protected StudioFile[] getStudioFilesToPaste(Transferable contents) throws Exception {
		throw new UnsupportedOperationException("getStudioFilesToPaste() is not supported in MyServices");
	}

	public Icon getMyAppsRootDirectoryIcon() {
		// Goes through the IconManager cache, so repeated calls reuse the loaded icon.
		return IconManager.getImage("myservices.icon.small");
	}
	
	protected MyAppsTaskPanel createTaskPanel() throws Exception {
		return new MyServicesTaskPanel(studioManager.getStudioContext(), this);
	}
	
	private class MyServicesHelpAction extends AbstractAction implements MyAppsHelp {
		
		MyServicesHelpAction(){
			super(Messages.getString("help.title"));
			// F1 with no modifier keys opens help.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}
		public void actionPerformed(ActionEvent e) {
			// Launches the Help application at the services topic key.
			studioManager.launch("Help", new HelpCommand("studio.myservices", false));
		}
		
	}
}
