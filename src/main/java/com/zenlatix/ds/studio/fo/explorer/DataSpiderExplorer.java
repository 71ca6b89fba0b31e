/*
 * Builds the DataSpider Explorer internal frame: a directory tree on the left and a file list on
 * the right, both backed by a FileManagerProxy that wraps the shell's FileManager proxy. The base
 * frame drives construction through the protected create/get hooks here (server proxy, initial and
 * root directories, action map, panels, menu bar), and later directory changes and refreshes are
 * forwarded to the tree. User commands are Swing actions registered by key in one ActionMap, and
 * the menus are built from that map by key. Opening, properties, mount and help go through
 * StudioManager.launch. Clipboard transfers convert between ExplorerFile and DSFile lists.
 */
package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.datatransfer.DSFileListSelection;
import com.zenlatix.ds.studio.common.explorer.ExplorerFile;
import com.zenlatix.ds.studio.common.explorer.ExplorerInternalFrame;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileManagerProxy;
import com.zenlatix.ds.studio.common.explorer.FileOperationToolBar;
import com.zenlatix.ds.studio.common.explorer.PasteCondition;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCopyAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCutAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDeleteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDownloadAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractLockAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractPasteAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractRenameAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractShowPropertiesAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractUnlockAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractUploadAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToDetailsViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.ChangeToListViewAction;
import com.zenlatix.ds.studio.common.explorer.actions.CloseAction;
import com.zenlatix.ds.studio.common.explorer.actions.CreateNewDirectoryAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshAction;
import com.zenlatix.ds.studio.common.explorer.actions.SelectAllAction;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ActionMapUIResource;

/**
 * このクラスは、DataSpider Explorer を所有する単独の内部フレームを表現します。
 */
public class DataSpiderExplorer extends ExplorerInternalFrame implements DSFileExplorer {

	/**
	 * Assigned in createCenterPanel, not at declaration. A field initializer, even "= null", would
	 * run after the superclass constructor returns and wipe out a tree built during it.
	 */
	private DirectoryTree directoryTree;

	/**
	 * コンストラクタです。
	 *
	 * @param studioManager StudioManager のインスタンスへの参照
	 */
	public DataSpiderExplorer(StudioManager studioManager) throws Exception {
		// Passes "~" rather than null, so the "/data" fallback in getInitialCurrentDirectory is
		// not reached through this constructor.
		this(studioManager, "~");
	}

	/**
	 * コンストラクタです。
	 *
	 * @param studioManager StudioManager のインスタンスへの参照
	 * @param dir DataSpider Explorer 起動時に現在のディレクトリに設定するディレクトリ
	 */
	public DataSpiderExplorer(StudioManager studioManager, String dir) throws Exception {
		super(studioManager, dir);

		setName("DataSpiderExplorer");

		// Relies on directoryTree having been created during super(...). Without that, this line
		// throws NullPointerException. It points the tree at the current directory the base frame
		// resolved.
		directoryTree.exploreTo(getCurrentDirectory());
	}

	protected void refreshOtherComponents() throws Exception {
		// Keeps the tree in step whenever the base frame refreshes; the file list itself is left
		// to the superclass.
		directoryTree.refresh();
	}

	protected void doDirectoryChanged(PropertyChangeEvent event) {
		// The superclass handles the change first, so currentDirectory already holds the new
		// directory when the tree follows it.
		super.doDirectoryChanged(event);
		directoryTree.exploreTo(currentDirectory);
	}

	protected String getApplicationTitle() {
		return Messages.getString("title.explorer");
	}

	protected ServerProxy createServerProxy() throws Exception {
		StudioContext context = studioManager.getStudioContext();
		// The remote FileManager is reached through the studio shell and wrapped, so every later
		// file operation in this class goes through proxy.
		FileManager fileManager = context.getShell().getProxy(FileManager.class);
		return new FileManagerProxy(fileManager);
	}

	protected StudioFile getInitialCurrentDirectory(String path) throws Exception {
		// A null path falls back to "/data"; any other string, including "~", is passed unchanged
		// to the proxy to resolve.
		String initialPath = (path == null ? "/data" : path);
		return proxy.getFileFor(initialPath);
	}

	protected StudioFile getRootDirectory() throws Exception {
		return proxy.getFileFor("/");
	}

	protected ActionMap createActionMap() {

		// Every command is registered under a string key. The menu builders below look actions up
		// by these same keys, so renaming a key here requires renaming it there too.
		ActionMap am = new ActionMapUIResource();

		am.put("openFile", new OpenFileAction());
		am.put("changeToListView", new ChangeToListViewAction(this));
		am.put("changeToDetailsView", new ChangeToDetailsViewAction(this));
		am.put("refresh", new RefreshAction(this));
		am.put("createNewDirectory", new CreateNewDirectoryAction(this));
		am.put("createNewTextFile", new CreateNewTextFileAction());
		am.put("createNewXmlFile", new CreateNewXmlFileAction());

		am.put("showProperties", new ShowPropertiesAction());
		am.put("close", new CloseAction(this));
		am.put("cut", new CutAction());
		am.put("copy", new CopyAction());
		am.put("paste", new PasteAction());
		am.put("selectAll", new SelectAllAction(this));
		am.put("delete", new DeleteAction());
		am.put("rename", new RenameAction());
		am.put("lock", new LockAction());
		am.put("unlock", new UnlockAction());
		am.put("download", new DownloadAction());
		am.put("upload", new UploadAction());
		am.put("mount", new MountAction());
		am.put("help", new HelpAction());

		return am;
	}

	protected FileListViewPanel createFileListViewPanel() {
		return new ExplorerFileListViewPanel(this);
	}

	protected FileOperationToolBar createToolBar() {
		return new FileOperationToolBar(getStudioContext(), this);
	}

	protected StatusBar createStatusBar() {
		return new ExplorerStatusBar();
	}

	protected JPanel createCenterPanel() throws Exception {

		JPanel panel;
		JSplitPane splitPane;
		JScrollPane scrollPane;

		// The tree is rooted at "/" (getRootDirectory) and then expanded down to the current
		// directory, so both ends of the path must resolve through proxy.
		directoryTree = new DirectoryTree(this, getRootDirectory());
		directoryTree.exploreTo(getCurrentDirectory());

		scrollPane = new JScrollPane(directoryTree);
		scrollPane.setBorder(new LineBorder(new Color(148,144,140)));

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// The divider starts 200 pixels from the left and is drawn 3 pixels wide.
		// fileListViewPanel must already exist when this method runs, since it becomes the right
		// pane.
		splitPane.setDividerLocation(200);
		splitPane.setDividerSize(3);

		splitPane.setLeftComponent(scrollPane);
		splitPane.setRightComponent(fileListViewPanel);

		panel = new JPanel(new BorderLayout());
		panel.add(splitPane, BorderLayout.CENTER);

		return panel;
	}

	protected JMenuBar createMenuBar() {

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createViewMenu());
		menuBar.add(createToolsMenu());
		return menuBar;
	}

	private JMenu createFileMenu() {

		ActionMap am = getManagerActionMap();

		JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
		// Only the first character of the message is used as the mnemonic. An empty message would
		// throw StringIndexOutOfBoundsException here.
		fileMenu.setMnemonic(Messages.getString("menu.file.mnemonic").charAt(0));

		JMenu newMenu = new JMenu(Messages.getString("menu.file.new"));
		newMenu.setMnemonic(Messages.getString("menu.file.new.mnemonic").charAt(0));
		newMenu.add(new JMenuItem(am.get("createNewDirectory")));
		newMenu.addSeparator();
		newMenu.add(new JMenuItem(am.get("createNewTextFile")));
		newMenu.add(new JMenuItem(am.get("createNewXmlFile")));

		fileMenu.add(new JMenuItem(am.get("openFile")));
		fileMenu.addSeparator();
		fileMenu.add(newMenu);

		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(am.get("delete")));
		fileMenu.add(new JMenuItem(am.get("rename")));

		fileMenu.addSeparator();
		// Lock and unlock, with their trailing separator, appear only when a repository is
		// available. Without a repository the menu shows no empty section. The actions themselves
		// stay registered in the map either way.
		if (studioManager.getStudioContext().isRepositoryAvailable()) {
			fileMenu.add(new JMenuItem(am.get("lock")));
			fileMenu.add(new JMenuItem(am.get("unlock")));
			fileMenu.addSeparator();
		}

		fileMenu.add(new JMenuItem(am.get("download")));
		fileMenu.add(new JMenuItem(am.get("upload")));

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

		editMenu.add(new JMenuItem(am.get("cut")));
		editMenu.add(new JMenuItem(am.get("copy")));
		// Uses the inherited pasteMenuItem instead of a new item from the action map, so the paste
		// entry is the one object the base frame holds.
		editMenu.add(pasteMenuItem);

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

		ActionMap am = getManagerActionMap();

		JMenu toolsMenu = new JMenu(Messages.getString("menu.tools"));
		toolsMenu.setMnemonic(Messages.getString("menu.tools.mnemonic").charAt(0));
		toolsMenu.add(new JMenuItem(am.get("mount")));
		return toolsMenu;
	}

	/**
	 * Each selected file must be an ExplorerFile, or the cast throws ClassCastException. The list
	 * carries the underlying DSFile objects. An empty array gives an empty DSFileListSelection.
	 */
	protected Transferable createTransferable(StudioFile[] files) {
		List list = new ArrayList();
		for(int i=0; i<files.length; i++) {
			list.add(((ExplorerFile)files[i]).getDSFile());
		}

		return new DSFileListSelection(list);
	}

	protected DataFlavor getSupportedDataFlavor() {
		return DSFileListSelection.dsFileListFlavor;
	}

	protected StudioFile[] getStudioFilesToPaste(Transferable contents) throws Exception {

		// Reverses createTransferable: each DSFile in the clipboard list is wrapped back into a
		// new ExplorerFile. The result has the same length and order, for example two DSFiles give
		// a two-element StudioFile array.
		List fileList = (List)contents.getTransferData(DSFileListSelection.dsFileListFlavor);

		List list = new ArrayList();

		Iterator it = fileList.iterator();
		while(it.hasNext()) {
			DSFile dsFile = (DSFile)it.next();
			list.add(new ExplorerFile(dsFile));
		}

		return (StudioFile[])list.toArray(new StudioFile[0]);
	}

	public void approve() {
		StudioFile[] files = getSelectedFiles();
		// Only the first selected file is opened in the TextEditor. A null or empty selection does
		// nothing.
		if (files != null && files.length > 0) {
			studioManager.launch("TextEditor", files[0].getAbsolutePath());
		}
	}

	public void cancel() {}

	public void open(StudioFile file) {
		// Directories open in a new Explorer at that path; everything else opens in the
		// TextEditor.
		if (file.isDirectory()) {
			studioManager.launch("Explorer", file.getAbsolutePath());
		} else {
			studioManager.launch("TextEditor", file.getAbsolutePath());
		}
	}

	public void launchMountManager() {
		studioManager.launch("MountManager", null);
		// Rescans as soon as launch returns, so the listing reflects whatever mount changes are
		// visible at that moment.
		rescanCurrentDirectory();
	}

	public void launchPropertiesDialog(StudioFile file) {
		// Re-resolves the file by its absolute path so the dialog gets the DSFile of a fresh
		// ExplorerFile rather than the passed object.
		ExplorerFile expFile = (ExplorerFile)getFileFor(file.getAbsolutePath());
		studioManager.launch("FilePropertiesDialog", expFile.getDSFile());
		rescanCurrentDirectory();
	}

	public StudioFile[] getDirectories(String path) {
		List list = new ArrayList();
		// A failed listing yields an empty array, so the tree just shows no children instead of
		// failing.
		StudioFile[] files = getFilesForDirectoryTree(path);
		for(int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				String fileName = files[i].getName();
				// Drops ".", ".." and "/" entries and keeps only directories. For example, [".",
				// "..", "lib", "a.txt"] gives ["lib"].
				if (!fileName.equals(".") && !fileName.equals("..")
						&& !fileName.equals("/")) {
					list.add(files[i]);
				}
			}
		}

		// Sorts by StudioFile's natural ordering, which requires the elements to be Comparable.
		Collections.sort(list);
		return (StudioFile[])list.toArray(new StudioFile[0]);
	}

	public StudioFile createNewTextFile(StudioFile containingDirectory) {
		try {
			// The new file's name is chosen by the proxy from the containing directory and the
			// "txt" extension. On any exception an error dialog is shown and null is returned.
			return proxy.createNewFile(containingDirectory, "txt");
		} catch(Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.general"),
					e);
		}
		return null;
	}

	public StudioFile createNewXmlFile(StudioFile containingDirectory) {
		try {
			// Same as createNewTextFile but with the "xml" extension. A failure likewise shows a
			// dialog and returns null.
			return proxy.createNewFile(containingDirectory, "xml");
		} catch(Exception e) {
			showErrorDialog(
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.message.general"),
					e);
		}
		return null;
	}

	public StudioContext getStudioContext() {
		return studioManager.getStudioContext();
	}

	private StudioFile[] getFilesForDirectoryTree(String path) {
		try {
			return proxy.getFiles(path);
		} catch(Exception e) {
			// 取得に失敗した場合は空の配列を返す
			return new StudioFile[0];
		}
	}

// ----------------------------------------
// inner classes
// ----------------------------------------
	private class ExplorerStatusBar extends StatusBar {

		protected String getMessageFor0Or1File(int count) {
			// The count is passed as a string argument to the message; the superclass picks which
			// of the two messages to use.
			return Messages.getString("statusbar.file.count.0.or.1", String.valueOf(count));
		}

		protected String getMessageForMoreThan1Files(int count) {
			return Messages.getString("statusbar.file.count.more.than.1", String.valueOf(count));
		}
	}

	private class OpenFileAction extends AbstractOpenAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			// With nothing selected, the current directory is opened, which starts another
			// Explorer on it.
			if (files == null || files.length == 0) {
				// ディレクトリ未選択の場合はカレントディレクトリを開く
				files = new StudioFile[]{getCurrentDirectory()};
			}

			for(int i=0; i<files.length; i++) {
				StudioFile file = files[i];
				open(files[i]);
			}
		}
	}

	private class CreateNewTextFileAction extends AbstractAction {
		CreateNewTextFileAction() {
			super(Messages.getString("menu.file.new.text"));
		}

		public void actionPerformed(ActionEvent event) {

			// Clears the old selection, creates the file, selects it, signals newFileCreated, then
			// rescans the current directory so the listing includes the new file.
			resetSelection();

			StudioFile newFile = createNewTextFile(getCurrentDirectory());

			setSelectedFiles(new StudioFile[]{newFile});
			newFileCreated();

			rescanCurrentDirectory();
		}
	}

	private class CreateNewXmlFileAction extends AbstractAction {
		CreateNewXmlFileAction() {
			super(Messages.getString("menu.file.new.xml"));
		}

		public void actionPerformed(ActionEvent event) {

			resetSelection();

			StudioFile newFile = createNewXmlFile(getCurrentDirectory());

			setSelectedFiles(new StudioFile[]{newFile});
			newFileCreated();

			rescanCurrentDirectory();
		}
	}

	private class CutAction extends AbstractCutAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			// Only records the selection and the CUT condition on the clipboard. The files are
			// moved when a later paste runs.
			toClipboard(files, PasteCondition.CUT_TO_PASTE);
		}
	}

	private class CopyAction extends AbstractCopyAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			toClipboard(files, PasteCondition.COPY_TO_PASTE);
		}
	}

	private class PasteAction extends AbstractPasteAction {

		public void actionPerformed(ActionEvent event) {

			// Pastes into the current directory, regardless of any selected folder.
			paste(getCurrentDirectory());
		}

		public boolean isEnabled() {

			// Enabled only while a paste condition is set, that is, after a cut or copy has been
			// recorded.
			return pasteCondition != null;
		}
	}

	private class DeleteAction extends AbstractDeleteAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			// An empty selection is ignored here, unlike lock, unlock or download, which fall back
			// to the current directory.
			if (files == null || files.length == 0) {
				return;
			}

			remove(files);
		}
	}

	private class RenameAction extends AbstractRenameAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			// A file-list selection means the rename came from the list. With none, editing starts
			// in the directory tree instead.
			if (files != null && files.length > 0) {
				// ファイルリストでここを呼び出した場合
				((ExplorerFileListViewPanel)fileListViewPanel).startEditing();
			} else {
				// ディレクトリリストでここを呼び出した場合
				directoryTree.startEditing();
			}
		}
	}

	private class LockAction extends AbstractLockAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			// With nothing selected, the lock applies to the current directory itself.
			if (files == null || files.length == 0) {
				// ディレクトリ未選択の場合はカレントディレクトリを指定
				files = new StudioFile[]{getCurrentDirectory()};
			}

			lock(files);
		}
	}

	private class UnlockAction extends AbstractUnlockAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile[] files = getSelectedFiles();
			// With nothing selected, the unlock applies to the current directory itself.
			if (files == null || files.length == 0) {
				// ディレクトリ未選択の場合はカレントディレクトリを指定
				files = new StudioFile[]{getCurrentDirectory()};
			}

			unlock(files);
		}
	}

	private class DownloadAction extends AbstractDownloadAction {

		public void actionPerformed(ActionEvent event) {

			// まず、ローカル側の保存先ディレクトリを選択させる
			File destDir = showLocalDirectoryChooser();
			// Cancelling the local directory chooser (null) ends the action before the selection
			// is even read.
			if (destDir != null) {

				// 次に、転送元のファイルを確認する
				StudioFile[] files = getSelectedFiles();
				if (files == null || files.length == 0) {
					// ディレクトリ未選択の場合はカレントディレクトリを指定
					files = new StudioFile[]{getCurrentDirectory()};
				}

				download(files, destDir);
			}
		}
	}

	private class UploadAction extends AbstractUploadAction {

		public void actionPerformed(ActionEvent event) {

			File localFile = showLocalFileChooser();
			// Only one local file can be uploaded at a time, always into the current directory.
			if (localFile != null) {
				upload(new File[]{localFile}, getCurrentDirectory());
			}
		}
	}

	private class ShowPropertiesAction extends AbstractShowPropertiesAction {

		public void actionPerformed(ActionEvent event) {

			StudioFile file = null;

			StudioFile[] files = getSelectedFiles();
			if (files == null || files.length == 0) {
				// ファイル未選択の場合はカレントディレクトリを指定
				file = getCurrentDirectory();
			} else {
				// With several files selected, only the first one's properties are shown.
				file = files[0];
			}

			launchPropertiesDialog(file);
		}
	}

	private class MountAction extends AbstractAction {

		MountAction() {

			super(Messages.getString("menu.tools.mount"));

			// The first character of the message, widened to int and autoboxed to Integer, becomes
			// the mnemonic.
			int mnemonic = Messages.getString("menu.tools.mount.mnemonic").charAt(0);
			putValue(MNEMONIC_KEY, mnemonic);
		}

		public void actionPerformed(ActionEvent event) {
			launchMountManager();
		}
	}

	private class HelpAction extends AbstractAction {

		HelpAction() {
			// F1 with no modifier triggers help. No name is set, so this action carries no menu
			// text.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}

		public void actionPerformed(ActionEvent event) {
			studioManager.launch("Help", new HelpCommand("studio.explorer", false));
		}
	}
}
