/*
 * Abstract Swing internal frame that hosts a MyApps manager. Subclasses supply the server proxy,
 * directories, actions, list view, status bar, menu bar, icon and task panel, and this class
 * places the task panel and the inherited file list side by side in a split pane. Selections
 * passed to setSelectedFile or setSelectedFiles are first recorded by the explorer base class and
 * then broadcast to the FileSelectionListeners registered through addFileSelectionListener, which
 * is how the task panel learns of them. The listener list is created lazily on the first add or
 * remove, so no events go out until something has registered.
 */
package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.ExplorerInternalFrame;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileOperationToolBar;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

/**
 * MyApps マネージャ用のコンテナとなる InternalFrame 。
 */
public abstract class MyAppsManagerInternalFrame extends ExplorerInternalFrame
        implements MyAppsManager {

    /**
     * Assigned in createCenterPanel from the subclass factory; it becomes the left side of the
     * split pane.
     */
    private MyAppsTaskPanel taskPanel;

    /**
     * Null until the first addFileSelectionListener or removeFileSelectionListener call;
     * fireFileSelectionChanged treats null as having no listeners.
     */
    private EventListenerList fileSelectionListenerList;

    /**
     * インスタンスを生成する。
     * 
     * @param studioManager
     *            manager
     * @param appName
     *            アプリケーション名
     * @throws Exception
     *             例外が発生した場合
     */
    public MyAppsManagerInternalFrame(StudioManager studioManager,
            String appName) throws Exception {
        super(studioManager, appName);
        changeToDetailsView();
    }

    /**
     * MyApps のタイトルを返す
     * 
     * @return applicationTitle
     */
    protected abstract String getApplicationTitle();

    /**
     * サーバープロキシを返す。
     * 
     * @return サーバープロキシ
     * @throws Exception
     *             例外が発生した場合
     */
    protected abstract ServerProxy createServerProxy() throws Exception;

    /**
     * 指定されたディレクトリを初期ディレクトリとして返す。
     * 
     * @return 初期ディレクトリ
     * @throws Exception
     *             例外が発生した場合
     */
    protected abstract StudioFile getInitialCurrentDirectory(String appName)
            throws Exception;

    /**
     * ルートディレクトリを返す。
     * 
     * @return ルートディレクトリ
     * @throws Exception
     *             例外が発生した場合
     */
    protected abstract StudioFile getRootDirectory() throws Exception;

    /**
     * ActionMap を返す。
     * 
     * @return ActionMap
     */
    protected abstract ActionMap createActionMap();

    /**
     * FileListViewPanel を返す。
     * 
     * @return FileListViewPanel
     * @throws Exception
     *             例外が発生した場合
     */
    protected abstract FileListViewPanel createFileListViewPanel()
            throws Exception;

    /**
     * ステータスバーを返す。
     * 
     * @return ステータスバー
     */
    protected abstract StatusBar createStatusBar();

    /**
     * メニューバーを返す。
     * 
     * @return メニューバー
     */
    protected abstract JMenuBar createMenuBar();

    /**
     * ルートディレクトリ用のアイコンを返す。
     * 
     * @return ルートディレクトリ用のアイコン
     */
    public abstract Icon getMyAppsRootDirectoryIcon();

    /**
     * MyAppsTaskPanelを返す。
     * 
     * @return MyAppsTaskPanel
     * @throws Exception
     *             例外が発生した場合
     */
    protected abstract MyAppsTaskPanel createTaskPanel() throws Exception;

    /** CenterPanel を生成 */
    protected JPanel createCenterPanel() throws Exception {

        taskPanel = createTaskPanel();
        JScrollPane scrollPane = new JScrollPane(taskPanel);
        // A thin grey line border (RGB 148, 144, 140) frames the scrolled task panel.
        scrollPane.setBorder(new LineBorder(new java.awt.Color(148, 144, 140)));

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The divider starts 250 pixels from the left, which gives the task panel its initial
        // width, and the 3-pixel divider keeps the split bar slim.
        splitPane.setDividerLocation(250);
        splitPane.setDividerSize(3);
        splitPane.setLeftComponent(scrollPane);
        // Uses the inherited fileListViewPanel field, so that panel has to be assigned before this
        // method is called.
        splitPane.setRightComponent(fileListViewPanel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(splitPane, BorderLayout.CENTER);
        return panel;
    }

    /** ツールバー */
    protected FileOperationToolBar createToolBar() {
        // The toolbar receives this frame as its manager together with the studio context.
        return new MyAppsToolBar(studioManager.getStudioContext(), this);
    }

    /** 単一ファイル選択時の動作 */
    public void setSelectedFile(StudioFile file) {
        // The base class records the selection before listeners hear of it; a single file is
        // wrapped in a one-element array, so a null file reaches listeners as {null} rather than
        // as an empty array.
        super.setSelectedFile(file);
        fireFileSelectionChanged(new StudioFile[] { file });
    }

    /** 複数ファイル選択時の動作 */
    public void setSelectedFiles(StudioFile[] files) {
        super.setSelectedFiles(files);
        // The array is passed through as given, so a null or empty array reaches listeners
        // unchanged; the task panel treats both as nothing selected.
        fireFileSelectionChanged(files);
    }

    /** 新規ディレクトリの作成はサポートしない */
    public StudioFile createNewDirectory(StudioFile currentDirectory) {
        // Always throws, so callers must not offer directory creation in MyApps views.
        throw new UnsupportedOperationException(
                "createNewDirectory() is not supported by "
                        + "MyAppsManagerInternalFrame.");
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.zenlatix.ds.studio.myapps.MyAppsManager#getMyAppsRootDirectory()
     */
    public MyAppsFile getMyAppsRootDirectory() throws Exception {
        // Casts the subclass's root; a root that is not a MyAppsFile fails here with
        // ClassCastException.
        return (MyAppsFile) getRootDirectory();
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.zenlatix.ds.studio.myapps.MyAppsManager#getMyAppsTitle()
     */
    public String getMyAppsTitle() {
        // The title comes from the frame itself, not from getApplicationTitle.
        return getTitle();
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.zenlatix.ds.studio.myapps.MyAppsManager#addFileSelectionListener(
     * com.zenlatix.ds.studio.myapps.FileSelectionListener)
     */
    public void addFileSelectionListener(FileSelectionListener l) {
        // The list is created on remove as well as on add, so removing before any add is harmless.
        ensureFileSelectionListenerListInitialized();
        // EventListenerList ignores null listeners but keeps duplicates, so adding the same
        // listener twice makes it receive each event twice.
        fileSelectionListenerList.add(FileSelectionListener.class, l);
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.zenlatix.ds.studio.myapps.MyAppsManager#removeFileSelectionListener
     * (com.zenlatix.ds.studio.myapps.FileSelectionListener)
     */
    public void removeFileSelectionListener(FileSelectionListener l) {
        ensureFileSelectionListenerListInitialized();
        fileSelectionListenerList.remove(FileSelectionListener.class, l);
    }

    /*
     * ファイル選択イベントを通知する。
     */
    private void fireFileSelectionChanged(StudioFile[] files) {
        // No list means no listener was ever added, so nothing is sent.
        if (fileSelectionListenerList == null) {
            return;
        }
        // getListeners returns a new array, so listeners added or removed during dispatch do not
        // affect this round.
        FileSelectionListener[] listeners = fileSelectionListenerList
                .getListeners(FileSelectionListener.class);
        int length = listeners.length;
        for (int i = 0; i < length; i++) {
            // A fresh event with this frame as source is built for each listener, and all of them
            // share the same files array.
            listeners[i].fileSelectionChanged(new FileSelectionEvent(this,
                    files));
        }
    }

    /*
     * fileSelectionListenerList が初期化されていなければ初期化する。
     */
    private void ensureFileSelectionListenerListInitialized() {
        if (fileSelectionListenerList == null) {
            fileSelectionListenerList = new EventListenerList();
        }
    }

}
