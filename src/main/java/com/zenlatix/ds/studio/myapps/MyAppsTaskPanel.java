/*
 * Abstract side panel of collapsible sections for the MyApps manager: a task section of hyperlink
 * buttons, a details section describing one file, and a help section of hyperlink buttons. Buttons
 * are built from the manager's action map, and each action is placed by its type. The constructor
 * builds the sections and only then registers a selection listener with the manager. Each event
 * switches every section to its general view when the selection is null or empty and to its
 * selected view otherwise, shows failures in the manager's error dialog, and repaints. Subclasses
 * supply the description text and may add an extra description component.
 */
package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * MyAppsTaskPanel
 */
public abstract class MyAppsTaskPanel extends CollapsiblePanes {

    /**
     * Required and non-null; supplies the StudioResources that hold the button icons.
     */
    private final StudioContext context;

    /**
     * Source of the action map, root directory, title and error dialog; the panel also subscribes
     * to its selection events.
     */
    private final MyAppsManager manager;

    /**
     * The three section fields are assigned in initGUI through the overridable factories and are
     * read by the selection listener.
     */
    private MyAppsCollapsiblePane taskPane;

    private MyAppsCollapsiblePane detailsPane;

    private MyAppsCollapsiblePane helpPane;

    /**
     * インスタンスを生成する。
     * 
     * @param context
     *            context
     * @param manager
     *            manager
     * @throws Exception
     *             例外が発生した場合
     */
    protected MyAppsTaskPanel(StudioContext context, MyAppsManager manager)
            throws Exception {
        Assert.notNull(context, "StudioContext");
        Assert.notNull(manager, "MyAppsManager");
        this.context = context;
        this.manager = manager;
        // The GUI is built before the listener is registered, so no event can reach the sections
        // while their fields are still null.
        initGUI();
        manager.addFileSelectionListener(new MyAppsTaskPanelFileSelectionListener());
    }

    /**
     * ファイルオブジェクトから説明文字列を生成し返す。
     * 
     * @param file
     *            file
     * @return ファイルの説明文字列
     */
    protected abstract String getFileDescription(MyAppsFile file);

    /**
     * ファイルオブジェクトから説明用の JComponent を返す。
     * 
     * @param file
     *            file
     * @return file description component
     */
    protected JComponent getFileDescriptionComp(MyAppsFile file) {
        // Returning null means the details view shows no extra component; subclasses override this
        // to add one.
        return null;
    }

    /** StudioResources を返す。 */
    protected StudioResources getStudioResources() {
        return context.getStudioResources();
    }

    /** General と Selected の 2 種類の MyAppsTaskPane を取得する。 */
    protected MyAppsCollapsiblePane createMyAppsTaskPane() throws Exception {
        // Subclasses may override this to supply their own section; it must extend
        // MyAppsCollapsiblePane so the listener can switch it between states.
        return new MyAppsTaskPane();
    }

    /** General と Selected の 2 種類の DetailsPane を取得する。 */
    protected MyAppsCollapsiblePane createDetailsPane() throws Exception {
        return new DetailsPane();
    }

    /** HelpPane を取得する。 */
    protected MyAppsCollapsiblePane createHelpPane() throws Exception {
        return new HelpPane();
    }

    /*
     * GUI の初期化
     */
    private void initGUI() throws Exception {
        // The panel shares the manager's action map, and the input map built from it lets those
        // key bindings fire while focus is anywhere inside this panel.
        setActionMap(manager.getManagerActionMap());
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                InputMapUtil.createInputMap(getActionMap()));
        taskPane = createMyAppsTaskPane();
        detailsPane = createDetailsPane();
        helpPane = createHelpPane();

        // Sections are stacked in this order: tasks, details, help.
        add(taskPane);
        add(detailsPane);
        add(helpPane);
        addExpansion();
    }

    /** MyApps 用のコラップシブルペイン base class */
    protected abstract class MyAppsCollapsiblePane extends CollapsiblePane {

        protected MyAppsCollapsiblePane(String title) {
            super(title);
            // A 1x1 grid makes whichever panel currently sits in the content pane fill all of it.
            getContentPane().setLayout(new GridLayout(1, 1));
        }

        /** 何もファイルが選択されていない状態に変更する。 */
        protected abstract void changeToGeneral(StudioFile[] files)
                throws Exception;

        /** ファイルが選択された状態に変更する。 */
        protected abstract void changeToSelected(StudioFile[] files)
                throws Exception;
    }

    /** MyAppsTaskPanel 用のコラップシブルペイン */
    protected class MyAppsTaskPane extends MyAppsCollapsiblePane {

        /**
         * Shown when nothing is selected; holds the buttons for MyAppsTask actions.
         */
        private JPanel generalTaskPanel;

        /**
         * Shown while a selection exists; holds the buttons for MyAppsSelectedFileTask actions.
         */
        private JPanel selectedFileTaskPanel;

        protected MyAppsTaskPane() {
            // The section title is formatted with the manager's MyApps title.
            super(Messages.getString("task.pane.title", manager
                    .getMyAppsTitle()));
            setName("MyAppsTaskPane");
            setupTaskPanels();
            generalTaskPanel.setBackground(Color.WHITE);
            selectedFileTaskPanel.setBackground(Color.WHITE);
            // Starts in the general state, which matches an empty selection.
            getContentPane().add(generalTaskPanel);
        }

        /* TaskButts を生成する */
        private void setupTaskPanels() {
            List generalTaskList = new ArrayList();
            List selectedFileTaskList = new ArrayList();
            ActionMap am = manager.getManagerActionMap();
            Object[] keys = am.allKeys();
            // ソート
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                // allKeys includes the keys of any parent map, and get also searches the parent.
                Action action = am.get(keys[i]);
                // MyAppsTask なら generalTaskList に登録する
                if (action instanceof MyAppsTask) {
                    generalTaskList.add(action);
                }
                // MyAppsSelectedFileTask なら selectedFileTaskList に登録する
                if (action instanceof MyAppsSelectedFileTask) {
                    selectedFileTaskList.add(action);
                }
            }
            generalTaskPanel = createTaskPanel(generalTaskList);
            generalTaskPanel.setName("MyAppsTaskPane.generalTaskPanel");
            selectedFileTaskPanel = createTaskPanel(selectedFileTaskList);
            selectedFileTaskPanel
                    .setName("MyAppsTaskPane.selectedFileTaskPanel");
        }

        private JPanel createTaskPanel(List actionList) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(new EmptyBorder(5, 0, 5, 0));
            Iterator it = actionList.iterator();
            while (it.hasNext()) {
                Action action = (Action) it.next();
                panel.add(createTaskButton(action));
            }
            return panel;
        }

        private HyperLinkButton createTaskButton(Action action) {
            HyperLinkButton taskButton = new HyperLinkButton(action);
            // Component names end in the action's simple class name, so two actions of the same
            // class produce the same name.
            taskButton.setName("MyAppsTaskPane.HyperLinkButton."
                    + action.getClass().getSimpleName());
            // The value must be a String or null, or the cast fails; a non-empty long description
            // replaces the text the button took from the action.
            String longDesc = (String) action
                    .getValue(Action.LONG_DESCRIPTION);
            if (longDesc != null && !longDesc.equals("")) {
                taskButton.setText(longDesc);
            }
            // Every task button shares the small task icon from the studio resources.
            taskButton.setIcon(getStudioResources().getTaskSmallIcon());
            taskButton.setLineWrap(true);
            // Left alignment keeps every button flush in the vertical BoxLayout.
            taskButton.setAlignmentX(Component.LEFT_ALIGNMENT);
            return taskButton;
        }

        protected void changeToGeneral(StudioFile[] files) throws Exception {
            // The task panels depend only on whether a selection exists, not on which files are
            // selected.
            remove(selectedFileTaskPanel);
            getContentPane().add(generalTaskPanel);
        }

        protected void changeToSelected(StudioFile[] files) throws Exception {
            remove(generalTaskPanel);
            getContentPane().add(selectedFileTaskPanel);
        }
    }

    /** MyAppsDetailsPane 用のコラップシブルペイン */
    protected class DetailsPane extends MyAppsCollapsiblePane {

        /**
         * The general labels describe the root or the first file when nothing is selected; the
         * selected labels describe the first selected file.
         */
        private final MultilineLabel generalNameLabel = new MultilineLabel();

        private final JLabel generalDescLabel = new JLabel();

        private final MultilineLabel selectedFileNameLabel = new MultilineLabel();

        private final MultilineLabel selectedFileDescLabel = new MultilineLabel();

        /**
         * Refilled on each selection with the subclass's optional description component, and
         * emptied when the pane switches back to general.
         */
        private final JPanel selectedFileDescComp = new JPanel();

        private final JLabel selectedFileModifiedLabel = new JLabel();

        private final JPanel generalDetailsPanel;

        private final JPanel selectedFileDetailsPanel;

        /**
         * Year-first pattern with minute precision, built with the panel's locale.
         */
        private final DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                MyAppsTaskPanel.this.getLocale());

        protected DetailsPane() throws Exception {
            super(Messages.getString("details.pane.title"));
            setName("DetailsPane");
            generalDetailsPanel = createGeneralDetailsPanel();
            generalDetailsPanel.setName("DetailsPane.generalDetailsPanel");
            selectedFileDetailsPanel = createSelectedFileDetailsPanel();
            selectedFileDetailsPanel
                    .setName("DetailsPane.selectedFileDetailsPanel");
            // Starts by describing the root directory, so the manager must already be able to
            // supply its root while this pane is being constructed.
            changeToGeneral(new MyAppsFile[] { manager.getMyAppsRootDirectory() });
        }

        /* General 用のパネルを生成する */
        private JPanel createGeneralDetailsPanel() {
            // The name label uses a bold form of the description label's font at the same size.
            generalNameLabel.setFont(new Font(generalDescLabel.getFont()
                    .getFontName(), Font.BOLD, generalDescLabel.getFont()
                    .getSize()));
            generalNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            generalNameLabel.setName("DetailsPane.generalNameLabel");

            generalDescLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            generalDescLabel.setName("DetailsPane.generalDescLabel");

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBackground(Color.WHITE);
            // The 20-pixel left and right insets indent the details relative to the task buttons,
            // whose panel has none.
            panel.setBorder(new EmptyBorder(5, 20, 5, 20));
            panel.add(generalNameLabel);
            panel.add(generalDescLabel);
            return panel;
        }

        /* Selected 用のパネルを生成する */
        private JPanel createSelectedFileDetailsPanel() {
            selectedFileNameLabel.setFont(new Font(selectedFileDescLabel
                    .getFont().getFontName(), Font.BOLD, selectedFileDescLabel
                    .getFont().getSize()));
            selectedFileNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            selectedFileNameLabel.setName("DetailsPane.selectedFileNameLabel");
            selectedFileDescLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            selectedFileDescLabel.setName("DetailsPane.selectedFileDescLabel");
            selectedFileModifiedLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            selectedFileModifiedLabel
                    .setName("DetailsPane.selectedFileModifiedLabel");
            selectedFileDescComp.setLayout(new BoxLayout(selectedFileDescComp,
                    BoxLayout.Y_AXIS));
            selectedFileDescComp.setBackground(Color.WHITE);

            JPanel selectedFileNamePanel = new JPanel();
            selectedFileNamePanel.setLayout(new BoxLayout(selectedFileNamePanel
                    , BoxLayout.Y_AXIS));
            selectedFileNamePanel.setBackground(Color.WHITE);
            selectedFileNamePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            selectedFileNamePanel.add(selectedFileNameLabel);
            selectedFileNamePanel.add(selectedFileDescLabel);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBackground(Color.WHITE);
            panel.setBorder(new EmptyBorder(5, 20, 5, 20));
            panel.add(selectedFileNamePanel);
            // A 5-pixel gap separates the name block from the modified line.
            panel.add(Box.createVerticalStrut(5));
            panel.add(selectedFileModifiedLabel);
            panel.add(selectedFileDescComp);
            return panel;
        }

        /* 何もファイルが選択されていない状態に変更する */
        protected void changeToGeneral(final StudioFile[] files)
                throws Exception {
            MyAppsFile file = null;
            // A null or empty selection falls back to the root directory; otherwise the first
            // entry is used, and it must be a MyAppsFile or the cast throws ClassCastException.
            if (files == null || files.length == 0) {
                file = manager.getMyAppsRootDirectory();
            } else {
                file = (MyAppsFile) files[0];
            }
            // A null file leaves the current view untouched.
            if (file != null) {
                generalNameLabel.setText(file.getName());
                generalDescLabel.setText(getFileDescription(file));

                // Clearing the extra component here means a later selection starts from an empty
                // container.
                selectedFileDescComp.removeAll();
                remove(selectedFileDetailsPanel);
                getContentPane().add(generalDetailsPanel);
            }
        }

        /* ファイルが選択された状態に変更する */
        protected void changeToSelected(final StudioFile[] files)
                throws Exception {
            // The listener routes null and empty arrays to changeToGeneral, so this guard only
            // matters for direct calls.
            if(files == null || files.length == 0){
                return;
            }
            // Only the first selected file is described, even when several are selected.
            MyAppsFile file = (MyAppsFile) files[0];
            // A null first entry, as produced by setSelectedFile(null), leaves the pane as it was.
            if (file != null) {
                selectedFileNameLabel.setText(file.getName());
                selectedFileDescLabel.setText(getFileDescription(file));
                selectedFileModifiedLabel.setText(createModifiedString(file));

                // The previous file's component is dropped before the new one, if any, is added,
                // so at most one is shown.
                selectedFileDescComp.removeAll();
                JComponent comp = getFileDescriptionComp(file);
                if (comp != null) {
                    comp.setName("DetailsPane.JComponent.fileDescComp");
                    selectedFileDescComp.add(comp);
                }

                // Swaps the general panel for the selected panel in the single-cell grid.
                remove(generalDetailsPanel);
                getContentPane().add(selectedFileDetailsPanel);                          
            }
        }

        private String createModifiedString(MyAppsFile file) {
            long modified = file.getModified();
            // A modification time of 0 gives an empty value, so the label shows only the localized
            // prefix; any other value is formatted from epoch milliseconds with the yyyy/MM/dd
            // HH:mm pattern.
            String modifiedString = (modified == 0L) ? "" : df
                    .format(new Date(modified));
            return Messages.getString("details.pane.modified") + modifiedString;
        }
    }

    /** MyAppsHelpPane 用のコラップシブルペイン */
    protected class HelpPane extends MyAppsCollapsiblePane {

        private JPanel helpPanel;

        protected HelpPane() {
            super(Messages.getString("help.pane.title"));
            setName("HelpPane");
            setupHelpPanel();
            helpPanel.setBackground(Color.WHITE);
            getContentPane().add(helpPanel);
        }

        /* Help Button を生成する */
        private void setupHelpPanel() {
            // Help actions keep the order that allKeys returns and are not sorted as the task
            // actions are.
            List helpList = new ArrayList();
            ActionMap am = manager.getManagerActionMap();
            Object[] keys = am.allKeys();
            for (int i = 0; i < keys.length; i++) {
                Action action = am.get(keys[i]);
                // MyAppsHelp なら helpList に登録する
                if (action instanceof MyAppsHelp) {
                    helpList.add(action);
                }
            }
            helpPanel = createHelpPanel(helpList);
            helpPanel.setName("HelpPane.helpPanel");
        }

        private JPanel createHelpPanel(List actionList) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(new EmptyBorder(5, 0, 5, 0));
            Iterator it = actionList.iterator();
            while (it.hasNext()) {
                Action action = (Action) it.next();
                panel.add(createHelpButton(action));
            }
            return panel;
        }

        private HyperLinkButton createHelpButton(Action action) {
            HyperLinkButton helpButton = new HyperLinkButton(action);
            helpButton.setName("HelpPane.HyperLinkButton."
                    + action.getClass().getSimpleName());
            String longDesc = (String) action
                    .getValue(Action.LONG_DESCRIPTION);
            if (longDesc != null && !longDesc.equals("")) {
                helpButton.setText(longDesc);
            }
            // Help buttons carry the small help icon instead of the task icon.
            helpButton.setIcon(getStudioResources().getHelpSmallIcon());
            helpButton.setLineWrap(true);
            helpButton.setAlignmentX(Component.LEFT_ALIGNMENT);
            return helpButton;
        }

        /**
         * The help links do not change with the selection, so both state changes do nothing.
         */
        protected void changeToGeneral(StudioFile[] files) throws Exception {

        }

        protected void changeToSelected(StudioFile[] files) throws Exception {

        }

    }

    /**
     * MyApps 用のファイル選択リスナ。
     */
    private class MyAppsTaskPanelFileSelectionListener implements
            FileSelectionListener {

        /*
         * (非 Javadoc)
         * 
         * @see com.zenlatix.ds.studio.myapps.FileSelectionListener#
         * fileSelectionChanged(com.zenlatix.ds.studio.myapps.FileSelectionEvent)
         */
        public void fileSelectionChanged(FileSelectionEvent e) {
            try {
                StudioFile[] files = e.getFiles();
                // A null or empty selection means the general view; anything else, including a
                // single null entry, means the selected view.
                if (files == null || files.length == 0) {
                    taskPane.changeToGeneral(files);
                    detailsPane.changeToGeneral(files);
                    helpPane.changeToGeneral(files);
                } else {
                    taskPane.changeToSelected(files);
                    detailsPane.changeToSelected(files);
                    helpPane.changeToSelected(files);
                }
            } catch (Exception ex) {
                // An exception from any section is shown in an error dialog, and sections after
                // the failing one are not updated for this event.
                manager.showErrorDialog(Messages
                        .getString("dialog.error.title"),
                        Messages.getString("dialog.error.msg.general"), ex);
            }
            // Repaints whether or not the update succeeded, so any partial change becomes visible.
            MyAppsTaskPanel.this.repaint();
        }
    }

}
