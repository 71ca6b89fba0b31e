package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Internal frame class for managing files.
 * This internal frame class uses the {@link ServerProxy} to do all the 
 * file operations as well as manager-specific 
 * GUI components which are defined by subclasses.
 */
public abstract class FileOperationManagerInternalFrame 
extends StudioInternalFrame 
implements FileOperationManager
{
	/*
	 * the server proxy object.
	 */
	protected final ServerProxy proxy;

	/*
	 * the file operation tool bar panel.
	 */	
	protected FileOperationToolBar toolBar;
	
	/*
	 * the file list view panel.
	 */	
	protected FileListViewPanel fileListViewPanel;
	
	/*
	 * the status bar panel.
	 */	
	protected StatusBar statusBar;

	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#setCurrentDirectory(com.zenlatix.ds.studio.common.explorer.StudioFile)
     */
	public void setCurrentDirectory(StudioFile file) {
		StudioFile oldValue = getCurrentDirectory();
		
		try {
			// The proxy is told first, so currentDirectory changes only after the server side
			// accepted the new directory.
			proxy.cd(file);
			currentDirectory = file;
			
		} catch (ProhibitedOperationException poe) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.cd.prohibited"),
					poe);
			return;
			
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.general"),
					e);
			return;	
		}
		
		// Reached only when the proxy accepted the change; on any failure the current directory
		// stays as it was and no event is fired.
		firePropertyChange("directoryChanged",
				oldValue, file);
	}
	
	/*
	 * the current directory.
	 */
	protected StudioFile currentDirectory;
	
	/*
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#getCurrentDirectory()
	 */
	public StudioFile getCurrentDirectory() {
		return currentDirectory;
	}
	
	/*
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#changeToParentDirectory()
	 */
	public void changeToParentDirectory() {
		try {
			// The single selection is cleared directly, without firing "selectedFileChanged",
			// before moving up.
			selectedFile = null;
			StudioFile oldValue = getCurrentDirectory();
			StudioFile parent = proxy.getParentDirectory(oldValue);
			// A null parent leaves the directory unchanged, so the call does nothing at the top of
			// the tree.
			if (parent != null)
				setCurrentDirectory(parent);
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.general"),
					e);
		}
	}
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#setSelectedFile(com.zenlatix.ds.studio.common.explorer.StudioFile)
	 */
	public void setSelectedFile(StudioFile file) {
		StudioFile oldValue = selectedFile;
		// The new selection is stored before the parent lookup, so it stays set even when that
		// lookup fails.
		selectedFile = file;
		
		if (selectedFile != null) {
			StudioFile parent = null;
			try {
				parent = proxy.getParentDirectory(selectedFile);
			} catch (Exception e) {
				showErrorDialog(
						Messages.getString("error.dialog.title"),
						Messages.getString("error.dialog.message.general"),
						e);
				// On a failed parent lookup the selection has changed but no "selectedFileChanged"
				// event is fired.
				return;
			}
			
			// Selecting a file moves the view to the directory holding it, which fires
			// "directoryChanged" before "selectedFileChanged".
			if (parent != null)
				setCurrentDirectory(parent);
		}
				
		firePropertyChange("selectedFileChanged",
				oldValue, selectedFile);
	}

	/* 
	 * selected file by the user.
	 */
	protected StudioFile selectedFile;
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#getSelectedFile()
	 */
	public StudioFile getSelectedFile() {
		return selectedFile;
	}

	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#setSelectedFiles(com.zenlatix.ds.studio.common.explorer.StudioFile[])
	 */
	public void setSelectedFiles(StudioFile[] selectedFiles) {
		StudioFile[] oldValue = this.selectedFiles;
		// The caller's array is kept as given; only the getter copies it.
		this.selectedFiles = selectedFiles;
		firePropertyChange("selectedFilesChanged",
				oldValue, 
				this.selectedFiles);
	}

	/* 
	 * selected files by the user.
	 */
	protected StudioFile[] selectedFiles;
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#getSelectedFiles()
	 */
	public StudioFile[] getSelectedFiles() {
		// Callers always get an array, empty when nothing was ever selected, and a copy, so
		// changing it does not change this frame's selection.
		if (selectedFiles == null)
			return new StudioFile[0];
		
		return selectedFiles.clone();
	}

	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#rescanCurrentDirectory()
	 */
	public void rescanCurrentDirectory() {
		try {	
			fileListViewPanel.refresh();
			refreshOtherComponents();
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.general"),
					e);
		}
	}
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#getFileFor(java.lang.String)
	 */
	public StudioFile getFileFor(String path) {
		try {
			return proxy.getFileFor(path);
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.get.file"),
					e);
			// Failures are reported to the user here, so callers receive null and must check for
			// it.
			return null;
		}
	}
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#createNewDirectory(com.zenlatix.ds.studio.common.explorer.StudioFile)
	 */
	public StudioFile createNewDirectory(StudioFile containingDirectory) {
		try {
			StudioFile created = proxy.createNewDirectory(containingDirectory);
			
			// Other components are refreshed only after the directory was created; a failure skips
			// the refresh.
			refreshOtherComponents();
			
			return created;
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.new.dir"),
					e);
			// As with the other proxy calls, failure shows a dialog and returns null instead of
			// throwing.
			return null;
		}
	}

	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#changeToListView()
	 */
	public void changeToListView() {
		fileListViewPanel.changeToListView();
		toolBar.setListViewButtonSelected();
	}

	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#changeToDetailsView()
	 */
	public void changeToDetailsView() {
		fileListViewPanel.changeToDetailsView();
		toolBar.setDetailsViewButtonSelected();
	}
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#renameFile(java.lang.String, java.lang.String)
	 */
	public StudioFile renameFile(String oldName, String newName) {
		try {
			StudioFile renamed = proxy.renameFile(oldName, newName);
			
			refreshOtherComponents();
			
			return renamed;
		} catch (InvalidFileNameException ifne) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.rename.invalid.char"),
					ifne);
			return null;
			
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.rename"),
					e);
			return null;
		}
	}
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#getFiles(java.lang.String)
	 */
	public StudioFile[] getFiles(String path) {
		try {
			return proxy.getFiles(path);
		} catch (Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.get.files"),
					e);
			// An empty array, not null, is returned on failure so callers can iterate without a
			// check.
			return new StudioFile[0];				
		}
	}
	
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#selectAllFiles()
	 */
	public void selectAllFiles() {
		fileListViewPanel.selectAll();
	}
	
	/**
	 * Accepts every file; subclasses override this to filter.
	 */
	public boolean accept(StudioFile file) {
		return true;
	}
	
	public boolean isMultiSelectionEnabled() {
		// Before the list view panel exists these report every selection mode as enabled.
		if (fileListViewPanel != null)
			return fileListViewPanel.isMultiSelectionEnabled();
		
		return true;
	}
	
	public boolean isFileSelectionEnabled() {
		if (fileListViewPanel != null)
			return fileListViewPanel.isFileSelectionEnabled();
		
		return true;
	}
	
	public boolean isDirectorySelectionEnabled() {
		if (fileListViewPanel != null)
			return fileListViewPanel.isDirectorySelectionEnabled();
		
		return true;
	}
	
	public ActionMap getManagerActionMap() {
		// Returns the map set by initGUI from createActionMap, which is also the source of the
		// input map.
		return getActionMap();
	}
	
	/**
	 * Shows an error dialog.
	 * 
	 * @param title the title of the dialog.
	 * @param message the message of the dialog.
	 * @param t the throwable object which is the cause of the error.
	 */
	public void showErrorDialog(String title, 
			String message, 
			Throwable t) {
		
		new ErrorDialog(
				this, 
				title, 
				message,
				t,
				true).setVisible(true);
	}
	
	public void showWarningDialog(String title, String message)
	{		
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);		
	}
	
	/**
	 * A file recorded by newFileCreated is opened for editing once the rescan has listed it, then
	 * cleared so it is edited only once.
	 */
	public void rescanCompleted() {
		if (newFile != null)
			fileListViewPanel.startEditing(newFile);
		newFile = null;
	}

	private StudioFile newFile = null;
	/**
     * @see com.zenlatix.ds.studio.common.explorer.FileOperationManager#newFileCreated()
	 */
	public void newFileCreated()
	{
		// The first selected file is taken as the new file; with no selection nothing is recorded.
		StudioFile[] files = getSelectedFiles();
		if (files != null && files.length != 0)
			newFile = files[0];
	}
	
	public void resetSelection()
	{
		fileListViewPanel.resetSelection();
	}
	
	/**
	 * Creates a <code>FileOperationManagerInternalFrame</code>.
	 * 
	 * @param path the path of the current directory file.
	 */
	public FileOperationManagerInternalFrame(
			StudioManager studioManager, 
			String path) throws Exception {
		// Construction order matters: the proxy must exist before the initial directory is set,
		// and setCurrentDirectory runs before initGUI and addListeners, so its "directoryChanged"
		// event reaches no listener of this class and the tool bar and list view are not yet
		// built.
		super(studioManager, "", true, true, true, true);

		setTitle(getApplicationTitle());		
		proxy = createServerProxy();
		setCurrentDirectory(getInitialCurrentDirectory(path));		
		initGUI();
		addListeners();
	}
	
	/**
	 * Returns the title of this application.
	 * 
	 * @return the title of this application.
	 */
	protected abstract String getApplicationTitle();
	
	/**
	 * Creates the server proxy object.
	 * 
	 * @return the server proxy object
	 * @throws Exception
	 */
	protected abstract ServerProxy createServerProxy() throws Exception;
	
	/**
	 * Returns the initial current directory file out of the given path of
	 * a file.
	 * 
	 * @param path the path of the file.
	 * @return the initial current directory file out of the given path of
	 * a file.
	 * @throws Exception
	 */
	protected abstract StudioFile getInitialCurrentDirectory(String path)
		throws Exception;
	
	/**
	 * Returns the root directory file.
	 * 
	 * @return the root directory file.
	 * @throws Exception
	 */
	protected abstract StudioFile getRootDirectory() throws Exception;
	
	/**
	 * Creates the action map for this manager.
	 * 
	 * @return the action map for this manager.
	 */
	protected abstract ActionMap createActionMap();
	
	/**
	 * Creates the file list view panel.
	 * 
	 * @return the file list view panel.
	 * 
	 * @throws Exception
	 */
	protected abstract FileListViewPanel createFileListViewPanel()
		throws Exception;
	
	/**
	 * Creates a tool bar panel for a specific manager.
	 * 
	 * @return tool bar panel that shows the tools which are used for operations for files.
	 */	
	protected abstract FileOperationToolBar createToolBar();
	
	/**
	 * Creates a status bar panel.
	 * 
	 * @return status bar panel.
	 */
	protected abstract StatusBar createStatusBar();
	
	/**
	 * Creates a center panel for this manager.
	 * 
	 * @return a center panel for this manager.
	 */	
	protected abstract JPanel createCenterPanel() throws Exception;	
	
	/**
	 * Creates a menu bar for this manager.
	 * 
	 * @return a menu bar for this manager.
	 */
	protected abstract JMenuBar createMenuBar();
	
	/**
	 * Initializes the action map, the file list view panel, the tool bar panel,
	 * the status bar panel, the center panel, and the menu bar <code>JMenuBar</code>.
	 * @throws Exception 
	 */	
	protected void initGUI() throws Exception {
		setActionMap(createActionMap());		
		// Key bindings come from the action map just installed, so they work while focus is
		// anywhere inside this frame.
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, 
				InputMapUtil.createInputMap(getActionMap()));		
		
		fileListViewPanel = createFileListViewPanel();
		toolBar = createToolBar();
		// The tool bar must be created before the status bar and other components, and all of them
		// before the content pane is built.
		toolBar.setBorder(new EmptyBorder(2, 2, 2, 2));		
		toolBar.setDirectoryComboBoxEditable(true);				
		statusBar = createStatusBar();		
		
		initializeOtherComponents();
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		contentPane.add(toolBar, BorderLayout.NORTH);
		contentPane.add(createCenterPanel(), BorderLayout.CENTER);
		contentPane.add(statusBar, BorderLayout.SOUTH);	
		
		setJMenuBar(createMenuBar());
		
		// Fixed initial size of 800 by 600 pixels.
		setSize(800, 600);
	}
	
	/**
	 * Adds listeners to the components in this frame.
	 */
	protected void addListeners() {
		addPropertyChangeListener(new FileOperationManagerInternalFramePropertyChangeListener());
		fileListViewPanel.addFileListViewListener(new FileOperationManagerInternalFrameFileListViewListener());
	}
	
	/**
	 * Initializes other components.
	 * 
	 * @throws Exception
	 */
	protected void initializeOtherComponents() throws Exception
	{
	}
	
	/**
	 * Refreshes all other components.
	 * 
	 * @throws Exception
	 */
	protected void refreshOtherComponents() throws Exception
	{
	}
	
	/**
	 * Does the action to be taken when the selected file is changed.
	 * 
	 * @param e the property change event.
	 */
	protected void doSelectedFileChanged(PropertyChangeEvent e) {
		// Pending edits are applied and the list rescanned before the new selection is shown.
		fileListViewPanel.applyEditAndRescan();
		fileListViewPanel.setFileSelected();
	}
	
	/**
	 * Does the action to be taken when the selected different files are changed.
	 * 
	 * @param e the property change event.
	 */
	protected void doSelectedFilesChanged(PropertyChangeEvent e) {
		fileListViewPanel.applyEditAndRescan();
		fileListViewPanel.setFileSelected();
	}

	/**
	 * Does the action to be taken when the current directory is changed.
	 * 
	 * @param e the property change event.
	 */
	protected void doDirectoryChanged(PropertyChangeEvent e) {
		// Any selection from the previous directory is dropped before the tool bar and list are
		// updated.
		fileListViewPanel.resetSelection();
		
		StudioFile currentDirectory = getCurrentDirectory();
		
		if (currentDirectory != null) {
			toolBar.directoryChanged(currentDirectory);
		
			try {
				// The new directory button is enabled only where the proxy reports the directory
				// writable.
				boolean writable = proxy.canWrite(currentDirectory);
				toolBar.setNewDirectoryButtonEnabled(writable);
			} catch (Exception ex) {
				showErrorDialog(
						Messages.getString("error.dialog.title"),
						Messages.getString("error.dialog.message.general"),
						ex);
				// On failure the up button and rescan are skipped, so the list keeps the old
				// contents.
				return;
			}
			boolean isRootDirectory  = currentDirectory.getAbsoluteFilePath().isRootDirectory();
			if (isRootDirectory)
				toolBar.setUpDirectoryButtonEnabled(false);
			else
				toolBar.setUpDirectoryButtonEnabled(true);
		}
		
		// Runs even when the current directory is null.
		rescanCurrentDirectory();
	}

	/**
	 * Does the action to be taken when the file selection mode of file chooser is
	 * changed.
	 * 
	 * @param e the property change event.
	 */
	protected void doFileSelectionModeChanged(PropertyChangeEvent e) {
		fileListViewPanel.resetSelection();
		rescanCurrentDirectory();
	}

/////////////////////////////////////////////////////////////////////////////

	/*
     * a private class that listens to the property change events. 
	 */
	private class FileOperationManagerInternalFramePropertyChangeListener
		implements PropertyChangeListener {
		
		public void propertyChange(PropertyChangeEvent e) {
			String s = e.getPropertyName();
			
			// Names must match those passed to firePropertyChange; an unknown name is ignored.
			if (s.equals("selectedFileChanged")) {
				doSelectedFileChanged(e);
				
			} else if(s.equals("selectedFilesChanged")) {
				doSelectedFilesChanged(e);
				
			} else if (s.equals("directoryChanged")) {
				doDirectoryChanged(e);
			} else if (s.equals("fileSelectionChanged")) {
				doFileSelectionModeChanged(e);
			}
		}
	}	
	
	private class FileOperationManagerInternalFrameFileListViewListener 
		implements FileListViewListener
	{
		public void fileListChanged(FileListEvent e) {
			
			// The status bar may not exist yet when the list reports a change.
			if (statusBar != null)
				statusBar.setFileCount(e.getFileCount());
		}
	};	

/////////////////////////////////////////////////////////////////////////////
}
