/*
 * Presents trigger tasks in an explorer-style list with a nine-column details table, supplying
 * column labels, widths, cell values, icons, sort order and context menus to the shared explorer
 * panel base. The inner table model reads each row's entry from the file list model and derives
 * one value per column. Sorting is handed to the comparator with a sort key mapped from the
 * clicked column. Trigger metadata comes from a trigger manager proxy obtained from the studio
 * shell; it supplies the type labels, per-row icons and the set of trigger types offered for
 * creation.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshFromPopupAction;
import com.zenlatix.ds.studio.myapps.MyAppsManager;
import com.zenlatix.ds.studio.myapps.triggers.MyTriggersFileComparator.SortKey;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class MyTriggersFileListViewPanel extends AbstractExplorerFileListViewPanel {
    /**
     * Header labels in display order; each position must match the COLUMN_ index constants below
     * and the width at the same position in COLUMN_WIDTHS.
     */
    private static final String[] COLUMN_NAMES = { Messages.getString("details.table.column.name"),
                                                   Messages.getString("details.table.column.triggertype"),
                                                   Messages.getString("details.table.column.desc"),
                                                   Messages.getString("details.table.column.project"),
                                                   Messages.getString("details.table.column.type"),
                                                   Messages.getString("details.table.column.status"),
                                                   Messages.getString("details.table.column.log"),
                                                   Messages.getString("details.table.column.last.executed"),
                                                   Messages.getString("details.table.column.result") };
    /**
     * Initial widths in COLUMN_NAMES order, one entry for each of the nine columns.
     */
    private static final int[] COLUMN_WIDTHS = { 150, 50, 100, 100, 50, 75, 75, 50, 50};
    /**
     * These indexes drive the model's value lookup, its column classes and the sort key mapping,
     * so reordering columns means updating all three along with both arrays.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_TRIGGERTYPE = 1;
    private static final int COLUMN_DESC = 2;
    private static final int COLUMN_PROJECT = 3;
    private static final int COLUMN_TYPE = 4;
    private static final int COLUMN_STATUS = 5;
    private static final int COLUMN_LOG = 6;
    private static final int COLUMN_LAST_EXECUTED = 7;
    private static final int COLUMN_RESULT = 8;

    /**
     * A single refresh action, reused by every general popup menu this panel builds.
     */
    private final RefreshFromPopupAction refreshFromPopupAction = new RefreshFromPopupAction(manager);
    private final TriggerManager triggerManager;
    private final TriggerInformationManager triggerInformationManager;

    /**
     * Create a new instance of MyTriggersFileListViewPanel.
     * @param context StudioContext.
     * @param myAppsManager MyAppsManager.
     * @throws Exception
     */
    MyTriggersFileListViewPanel(StudioContext context, MyAppsManager myAppsManager) throws Exception {
        super(context, myAppsManager);
        // The proxy is fetched once and then used to obtain the trigger information manager, so
        // the second step depends on the first succeeding.
        this.triggerManager = context.getShell().getProxy(TriggerManager.class);
        this.triggerInformationManager = TriggerInformationManager.getInstance(triggerManager);
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#createDetailsTableCellRenderer()
     */
    protected DetailsTableCellRenderer createDetailsTableCellRenderer() {
        return new MyTriggersDetailsTableCellRenderer();
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#getColumnNames()
     */
    protected String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#getColumnWidths()
     */
    protected int[] getColumnWidths() {
        return COLUMN_WIDTHS;
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#createDetailsTableModel()
     */
    protected DetailsTableModel createDetailsTableModel() {
        return new MyTriggersDetailsTableModel();
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#getIcon(com.zenlatix.ds.studio.common.explorer.StudioFile)
     */
    @Override
    protected Icon getIcon(StudioFile file) {
        try {
            // The cast assumes every file shown in this panel is a trigger entry.
            String moduleName = ((MyTriggersFile) file).getTriggerModuleName();
            DataSpiderShell shell = context.getShell();
            TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            // Looks up the module's metadata and decodes its small icon bytes into an image.
            TriggerModuleInfo info = triggerManager.getMetaData(moduleName).getModuleInfo();
            return ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getSmallIcon()));
        } catch (Exception e) {
            // Any failure, such as a module without metadata or icon bytes that cannot be decoded,
            // yields null instead of propagating.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#showGeneralPopupMenu(java.awt.Component, int, int)
     */
    protected void showGeneralPopupMenu(Component invoker, int x, int y) {
        // Builds a fresh menu on each call: the view submenu, refresh and trigger paste, then a
        // separator and the new-trigger submenu.
        ActionMap am = manager.getManagerActionMap();
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(createViewMenu());
        popupMenu.add(new JMenuItem(refreshFromPopupAction));
        popupMenu.add(new JMenuItem(am.get("triggerPasteAction")));

        popupMenu.addSeparator();

        popupMenu.add(createNewTriggersMenu());

        popupMenu.show(invoker, x, y);
    }

    /**
     * {@inheritDoc}
     * @see com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel#showFilePopupMenu(java.awt.Component, int, int)
     */
    protected void showFilePopupMenu(Component invoker, int x, int y) {
        // Each item's action is looked up by key in the manager's action map, with separators
        // grouping open, delete and rename, enable, disable and copy, and properties.
        ActionMap am = manager.getManagerActionMap();
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new JMenuItem(am.get("openFile")));

        popupMenu.addSeparator();

        popupMenu.add(new JMenuItem(am.get("delete")));
        popupMenu.add(new JMenuItem(am.get("rename")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("enableTrigger")));
        popupMenu.add(new JMenuItem(am.get("disableTrigger")));
        popupMenu.add(new JMenuItem(am.get("triggerCopyAction")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("showProperties")));
        popupMenu.show(invoker, x, y);
    }

    private JMenu createViewMenu() {
        ActionMap am = manager.getManagerActionMap();

        JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
        // The mnemonic is the first character of the localized string, so that message must not be
        // empty.
        viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0));

        viewMenu.add(new JMenuItem(am.get("changeToListView")));
        viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
        return viewMenu;
    }

    private JMenu createNewTriggersMenu() {
        ActionMap am = manager.getManagerActionMap();
        JMenu newTriggersMenu = new JMenu(Messages.getString("menu.file.new.triggers"));
        newTriggersMenu.setMnemonic(Messages.getString("menu.file.new.triggers.mnemonic").charAt(0));

        // Lists every known trigger type but adds an item only for modules the trigger manager
        // accepts; each item's action is found under a key derived from the trigger information.
        TriggerInformation[] triggerInfos = triggerInformationManager.getAllTriggerInformation();
        for (TriggerInformation triggerInfo : triggerInfos) {
            try {
                String moduleName = triggerInfo.getModuleName();
                if (triggerManager.isAccept(moduleName)) {
                    newTriggersMenu.add(new JMenuItem(am.get(MyTriggersUtil.getActionMapKey(triggerInfo))));
                }
            } catch (Exception e) {
                // A failure for one module is logged and skipped, so the remaining trigger types
                // still appear in the menu.
                Res.studio().warn("failed to get trigger information: " + triggerInfo.getModuleName(), e);
            }
        }
        return newTriggersMenu;
    }

    /**
     * Each row is a trigger entry taken from the file list model, and each column index maps to
     * one value derived from it.
     */
    class MyTriggersDetailsTableModel extends DetailsTableModel {
        @Override
        public Class getColumnClass(int column) {
            // The name column is typed as the entry class because its cell value is the entry
            // itself; all other columns except last-executed use the base class's column class.
            switch (column) {
            case COLUMN_NAME:
                return MyTriggersFile.class;
            case COLUMN_LAST_EXECUTED:
                return Date.class;
            default:
                return super.getColumnClass(column);
            }
        }
        MyTriggersDetailsTableModel() {
            super();
        }

        /**
         * One formatter per model, built with the panel's locale, producing year/month/day with
         * 24-hour time.
         */
        private final DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", getLocale());
        @Override
        public Object getValueAt(int row, int col) {
            // The row index is resolved against the file list model, so it must lie within that
            // model's size.
            MyTriggersFile f = (MyTriggersFile) fileListModel.getElementAt(row);
            switch (col) {
            case COLUMN_NAME:
                return f;
            case COLUMN_TRIGGERTYPE:
                return getTriggerTypeString(f.getTriggerModuleName());
            case COLUMN_DESC:
                return f.getDescription();
            case COLUMN_PROJECT:
                // Project and script are joined with a slash, so project P with script S shows as
                // P/S.
                return f.getProjectName() + "/" + f.getScriptName();
            case COLUMN_TYPE:
                return ExecutionTypes.toDisplayName(f.getDeployType());
            case COLUMN_STATUS:
                return f.getTask().getTaskStatusString();
            case COLUMN_LOG:
                return getLogString(f);
            case COLUMN_LAST_EXECUTED:
                long lastExecuted = f.getLastExecuted();
                // A value of 0 means never executed and gives a null cell; any other value is
                // taken as epoch milliseconds and formatted with df.
                return lastExecuted == 0 ? null : df.format(new Date(lastExecuted));
            case COLUMN_RESULT:
                // The raw result object is passed through so the cell renderer can format it and
                // choose its color.
                return f.getResult();
            default:
                return null;
            }
        }

        private String getTriggerTypeString(String moduleName) {
            try {
                // Returns the short label from the module metadata; any lookup failure gives null.
                TriggerModuleInfo info = triggerManager.getMetaData(moduleName).getModuleInfo();
                return info.getShortLabel();
            } catch (Exception e) {
                return null;
            }
        }

        private String getLogString(MyTriggersFile file) {
            // With XML logging off, a localized disabled label stands in for the level, since the
            // level is only meaningful when logging is on.
            if (!file.isXMLLogEnabled()) {
                return Messages.getString("log.disabled");
            }
            return file.getLogLevel();
        }

        /**
         * {@inheritDoc}
         * @see com.zenlatix.ds.studio.common.explorer.FileListViewPanel.DetailsTableModel#getComparator(int, boolean)
         */
        public Comparator getComparator(int sortColIndex, boolean ascending) {
            // Each sort request builds a new comparator from this panel's trigger information
            // manager and the column's sort key.
            return new MyTriggersFileComparator(triggerInformationManager, toSortKey(sortColIndex), ascending);
        }

        /**
         * Maps column indexes one-to-one onto sort keys; any index outside 0 to 8 throws
         * IllegalArgumentException.
         */
        private SortKey toSortKey(int sortColIndex) {
            switch (sortColIndex) {
            case COLUMN_NAME:
                return SortKey.NAME;
            case COLUMN_TRIGGERTYPE:
                return SortKey.TRIGGERTYPE;
            case COLUMN_DESC:
                return SortKey.DESC;
            case COLUMN_PROJECT:
                return SortKey.PROJECT;
            case COLUMN_TYPE:
                return SortKey.TYPE;
            case COLUMN_STATUS:
                return SortKey.STATUS;
            case COLUMN_LOG:
                return SortKey.LOG;
            case COLUMN_LAST_EXECUTED:
                return SortKey.LAST_EXECUTED;
            case COLUMN_RESULT:
                return SortKey.RESULT;
            default:
                throw new IllegalArgumentException("unknown sortColIndex [" + sortColIndex + "]");
            }
        }
    }

    /**
     * Renders result cells as text from Task.toResultString and turns the foreground red when the
     * run did not succeed; all other cells keep the base rendering.
     */
    private class MyTriggersDetailsTableCellRenderer extends DetailsTableCellRenderer {
        /**
         * {@inheritDoc}
         * @see com.zenlatix.ds.studio.common.explorer.FileListViewPanel.DetailsTableCellRenderer#setValue(java.lang.Object)
         */
        @Override
        public void setValue(Object value) {
            // The base renderer handles the value first; the result branch then replaces its text
            // and, for failures, its color.
            super.setValue(value);
            if (value instanceof ScriptRunnerResult) {
                ScriptRunnerResult result = (ScriptRunnerResult) value;
                if (result != null) {
                    if (!result.isSucceeded()) {
                        super.setForeground(Color.RED);
                    }
                }

                String resultString = Task.toResultString(result);
                setText(resultString);
            }
        }
    }

    /**
     * Checks the license of the given module component.
     * @param moduleComponentName module component name.
     * @param permittedPackageType permitted package type (ex: LicenseManager.COMMUNITY_ONLY, LicenseManager.PROFESSIONAL_ONLY, LicenseManager.ENTERPRISE_ONLY)
     * @return true if the license check passes.
     */
    boolean checkLicense(String moduleComponentName, int[] permittedPackageType) {
        try {
            DataSpiderShell shell = context.getShell();
            LicenseManager licenseManager = shell.getProxy(LicenseManager.class);
            // The license check reports failure by throwing, and any exception, including one
            // raised while getting the proxy, turns into false.
            licenseManager.checkLicense(moduleComponentName, permittedPackageType);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
