/*
 * Lists the server's custom calendars in a table and lets the user add, modify, delete or refresh
 * them through menus, a popup menu, key shortcuts and double-clicks. Row 0 of the table is a fixed
 * "new calendar" entry, and each later row shows one calendar loaded from the CalendarManager. A
 * selection listener keeps selectedCalendarName in step with the selected row, and every action
 * reads that field to decide what to open. Adding and deleting require a root login user, checked
 * through the UserManager; after a dialog reports success, the table and the status-bar count are
 * reloaded from the CalendarManager.
 */
package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.cp.common.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class HolidaySettings extends StudioInternalFrame {

    /**
     * Column indexes used by the model, the column model and the columns header array; they must
     * follow the order of the entries in columns.
     */
    private static final int INDEX_NAME_COL = 0;

    private static final int INDEX_MODIFIED_COL = 1;

    private static final String[] columns = { Messages.getString("table.col.name"),
            Messages.getString("table.col.modified") };

    /**
     * Model row reserved for the "new calendar" entry; calendar rows start right after it.
     */
    private static final int INDEX_ADD_CALENDAR_ROW = 0;

    /**
     * Formats the modified column; because it is static, one instance is shared by every frame.
     */
    private static final DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Keys into this frame's action map, which the menus, the popup and the input map all draw
     * their actions from.
     */
    private static final String ADD_CALENDAR_ACTION = "addCalendar";

    private static final String MODIFY_CALENDAR_ACTION = "modifyCalendar";

    private static final String DELETE_CALENDAR_ACTION = "deleteCalendar";

    private static final String CLOSE_ACTION = "close";

    private static final String REFRESH_ACTION = "refresh";

    private static final String HELP_ACTION = "help";

    private final LaunchManager launchManager;

    private final CalendarManager calendarManager;

    private final UserManager userManager;

    private JTable calendarInfoTable;

    private JPopupMenu popupMenu;

    private HolidayStatusBar statusBar;

    /**
     * Name of the calendar in the selected row, or null while the "new calendar" row is selected
     * or before anything has been selected.
     */
    private String selectedCalendarName = null;

    public HolidaySettings( StudioManager studioManager,
                            LaunchManager launchManager,
                            CalendarManager calendarManager,
                            UserManager userManager ) {

        super( studioManager, Messages.getString( "title.holiday.settings" ), true, true, true, true );

        Assert.notNull( launchManager, "launchManager" );
        Assert.notNull( calendarManager, "calendarManager" );
        Assert.notNull( userManager, "userManager" );

        this.launchManager = launchManager;
        this.calendarManager = calendarManager;
        this.userManager = userManager;

        initGUI();

        // Listeners are attached after initGUI because they hook into the table that initGUI
        // creates.
        addListeners();
    }

    private void initGUI() {

        // The action map has to be set before the popup and the menus are built, since both fetch
        // their actions through getActionMap.
        setActionMap( createActionMap() );

        // The input map is derived from the action map by InputMapUtil and bound for the whole
        // frame, so its shortcuts work while any child component has focus.
        setInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil
                .createInputMap( getActionMap() ) );

        popupMenu = createPopupMenu();

        calendarInfoTable = createCalendarInfoTable();

        JScrollPane scrollPane = new JScrollPane( calendarInfoTable );
        // Paints the area below the last row white, so it matches the table body.
        scrollPane.getViewport().setBackground( Color.WHITE );

        statusBar = new HolidayStatusBar();

        // the first row is the "new calendar" entry, not a calendar
        statusBar.setCount( calendarInfoTable.getRowCount() - 1 );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( scrollPane, BorderLayout.CENTER );
        panel.add( statusBar, BorderLayout.SOUTH );

        getContentPane().add( panel );

        setJMenuBar( createMenuBar() );

        setSize( 600, 450 );
    }

    private ActionMap createActionMap() {

        ActionMap am = new ActionMapUIResource();

        am.put( ADD_CALENDAR_ACTION, new AddCalendarAction() );

        am.put( MODIFY_CALENDAR_ACTION, new ModifyCalendarAction() );

        am.put( DELETE_CALENDAR_ACTION, new DeleteCalendarAction() );

        am.put( CLOSE_ACTION, new CloseAction() );

        am.put( REFRESH_ACTION, new RefreshAction() );

        am.put( HELP_ACTION, new HelpAction() );

        return am;
    }

    private JPopupMenu createPopupMenu() {

        JPopupMenu popup = new JPopupMenu();

        ActionMap am = getActionMap();

        popup.add( am.get( REFRESH_ACTION ) );
        popup.addSeparator();
        popup.add( am.get( ADD_CALENDAR_ACTION ) );
        popup.add( am.get( MODIFY_CALENDAR_ACTION ) );
        popup.addSeparator();
        popup.add( am.get( DELETE_CALENDAR_ACTION ) );

        return popup;
    }

    private JTable createCalendarInfoTable() {

        // A failed load yields an empty array, so the table still opens with only the "new
        // calendar" row.
        CustomCalendarInfo[] infos = getCalendarInfos();

        JTable table = new JTable();
        table.setModel( new CalendarInfoTableModel( infos ) );
        table.setColumnModel( new CalendarInfoTableColumnModel() );
        table.getTableHeader().setReorderingAllowed( false );
        table.setShowGrid( false );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        Font font = table.getFont();
        // Row height is at least 22 pixels: a 12-point font gives max(12, 19) + 3 = 22, and a
        // 24-point font gives 24 + 3 = 27.
        table.setRowHeight( Math.max( font.getSize(), 19 ) + 3 );

        return table;
    }

    /**
     * Any exception from the manager is swallowed and replaced by an empty array, so a failed load
     * looks the same as a server with no calendars.
     */
    private CustomCalendarInfo[] getCalendarInfos() {

        try {
            return calendarManager.getCustomCalendarInfos();
        }
        catch ( Exception e ) {

            return new CustomCalendarInfo[0];
        }
    }

    private JMenuBar createMenuBar() {

        JMenuBar menuBar = new JMenuBar();
        menuBar.add( createFileMenu() );
        menuBar.add( createViewMenu() );
        return menuBar;
    }

    private JMenu createFileMenu() {

        ActionMap am = getActionMap();

        JMenu fileMenu = new JMenu( Messages.getString( "menu.file" ) );
        fileMenu.setMnemonic( MnemonicUtils.getMnemonic( Messages.getString( "menu.file.mnemonic" ) ) );

        fileMenu.add( am.get( ADD_CALENDAR_ACTION ) );
        fileMenu.add( am.get( MODIFY_CALENDAR_ACTION ) );
        fileMenu.addSeparator();
        fileMenu.add( am.get( DELETE_CALENDAR_ACTION ) );
        fileMenu.addSeparator();
        fileMenu.add( am.get( CLOSE_ACTION ) );

        return fileMenu;
    }

    private JMenu createViewMenu() {

        ActionMap am = getActionMap();

        JMenu viewMenu = new JMenu( Messages.getString( "menu.view" ) );
        viewMenu.setMnemonic( MnemonicUtils.getMnemonic( Messages.getString( "menu.view.mnemonic" ) ) );

        viewMenu.add( am.get( REFRESH_ACTION ) );

        return viewMenu;
    }

    private void addListeners() {

        calendarInfoTable.addMouseListener( new CalendarInfoTableMouseAdapter() );

        calendarInfoTable.getSelectionModel().addListSelectionListener( new CalendarInfoTableListSelectionListener() );
    }

    /**
     * Here enabled is true when the "new calendar" row is selected. With that row, add is on for
     * root only, while delete and modify are off; with a calendar row, delete is on for root only
     * and modify is on for every user.
     */
    private void toggleActionMapEnabled() {

        ActionMap am = getActionMap();

        boolean enabled = ( selectedCalendarName == null );
        boolean root = isLoginUserRoot();

        am.get( ADD_CALENDAR_ACTION ).setEnabled( enabled && root );
        am.get( DELETE_CALENDAR_ACTION ).setEnabled( ( !enabled ) && root );
        am.get( MODIFY_CALENDAR_ACTION ).setEnabled( !enabled );
    }

    private void showAddCalendarDialog() {

        // A non-root user gets an explanatory dialog in place of the settings dialog.
        if ( !isLoginUserRoot() ) {

            showRootRequiredDialog();
            return;
        }

        try {

            // Passes null where showModifyCalendarDialog passes the loaded calendar, and true
            // where it passes the root check.
            CalendarSettingsDialog dialog = new CalendarSettingsDialog( studioManager, launchManager, this, calendarManager, null, true );
            launchManager.showInternalDialog( dialog, 1 );

            // The table is reloaded only when the dialog returns "OK"; any other result leaves it
            // unchanged.
            if ( dialog.getReturnValue() == "OK" ) {

                refreshCalendarInfoTable();
            }
        }
        catch ( Exception e ) {

            // A failure while building or showing the dialog, or while reloading, is reported in
            // an error dialog instead of being propagated.
            new ErrorDialog(this, Messages.getString("error.title"),
                    Messages.getString("error.message"), e, true).setVisible(true);
        }
    }

    private void showModifyCalendarDialog() {

        // Does nothing while the "new calendar" row is selected.
        if ( selectedCalendarName == null ) return;

        try {

            // Loads the calendar from the manager by name, so the dialog gets the manager's
            // current copy rather than anything held in the table.
            CustomCalendar customCalendar = calendarManager.getCustomCalendar( selectedCalendarName );
            // The root status is passed on to the dialog, so a non-root user can still open it.
            CalendarSettingsDialog dialog = new CalendarSettingsDialog( studioManager, launchManager, this, calendarManager, customCalendar, isLoginUserRoot() );
            launchManager.showInternalDialog( dialog, 1 );

            if ( dialog.getReturnValue() == "OK" ) {

                refreshCalendarInfoTable();
            }
        }
        catch ( Exception e ) {

            new ErrorDialog(this, Messages.getString("error.title"),
                    Messages.getString("error.message"), e, true).setVisible(true);
        }
    }

    private void showDeleteCalendarConfDialog() {

        if (selectedCalendarName == null)
            return;

        String title = Messages.getString("dialog.title.delete.calendar");
        // The selected name is substituted into the confirmation message.
        String message = Messages.getString("dialog.message.delete",
                selectedCalendarName);

        try {

        	DeleteConfDialog dialog = new DeleteConfDialog(studioManager, this, title, message);

            launchManager.showInternalDialog(dialog, 1);

        	// DeleteConfDialog leaves a non-null value only when OK was pressed, so Cancel skips
        	// the removal.
        	if (dialog.getReturnValue() != null) {

        		// Removal uses the name captured at selection time; the reload that follows drops
        		// the deleted row, and the count goes down by one.
        		calendarManager.removeCustomCalendar( selectedCalendarName );

        		refreshCalendarInfoTable();
            }
        }
        catch (Exception e) {

            new ErrorDialog(this, Messages.getString("error.title"),
                    Messages.getString("error.message"), e, true).setVisible(true);
        }
    }

    private void showRootRequiredDialog() {

        RootRequiredDialog dialog = new RootRequiredDialog( studioManager, this );
        launchManager.showInternalDialog( dialog, 1 );
    }

    /**
     * Asks the UserManager on every call; on any failure it shows an error dialog and answers
     * false, so root-only operations are refused.
     */
    private boolean isLoginUserRoot() {

        try {

            DSUser loginUser = this.userManager.getUser();

            return loginUser.isRoot();
        }
        catch ( Exception e ) {

            new ErrorDialog(this, Messages.getString("error.title"),
                    Messages.getString("error.message"), e, true).setVisible(true);

            return false;
        }
    }

    private void refreshCalendarInfoTable() {

        // The cast relies on the model that createCalendarInfoTable installed.
        CalendarInfoTableModel model = (CalendarInfoTableModel)calendarInfoTable.getModel();
        model.resetCalendarInfos( getCalendarInfos() );

        // Subtracts the "new calendar" row, so five table rows report four calendars.
        statusBar.setCount( calendarInfoTable.getRowCount() - 1 );
    }

    /**
     * Read-only model that exposes the calendar array with one extra leading row for adding a
     * calendar.
     */
    private class CalendarInfoTableModel extends AbstractTableModel {

        private CustomCalendarInfo[] calendarInfos;

        private CalendarInfoTableModel( CustomCalendarInfo[] calendarInfos ) {

            Assert.notNull( calendarInfos, "CustomCalendarInfo[]" );

            this.calendarInfos = calendarInfos;
        }

        public int getColumnCount() {

            return columns.length;
        }

        public int getRowCount() {

            // There is always at least one row, for the "new calendar" entry; three calendars give
            // four rows.
            if ( this.calendarInfos == null ) return 1;
            else return this.calendarInfos.length + 1;
        }

        public Object getValueAt( int row, int col ) {

            if ( row == INDEX_ADD_CALENDAR_ROW ) {

                switch ( col ) {
                    case INDEX_NAME_COL:

                        // Row 0 shows the localized "new calendar" label in its name cell and
                        // leaves its modified cell blank.
                        return Messages.getString( "table.new.calendar" );

                    case INDEX_MODIFIED_COL:

                        return "";

                    default:

                        throw new IllegalArgumentException( "unknown col index: " + col );
                }
            }

            // Skips the reserved row: with INDEX_ADD_CALENDAR_ROW at 0, table row 3 reads
            // calendarInfos[3 - 0 - 1], which is calendarInfos[2].
            CustomCalendarInfo info = this.calendarInfos[row - INDEX_ADD_CALENDAR_ROW - 1];

            switch ( col ) {

                case INDEX_NAME_COL:

                    return info.getName();

                case INDEX_MODIFIED_COL:

                    // getModified is taken as epoch milliseconds and formatted with the shared
                    // pattern.
                    return format.format( new Date( info.getModified() ) );

                default:

                    throw new IllegalArgumentException( "unknown col index: " + col );
            }
        }

        /**
         * Edits are discarded; the data changes only through resetCalendarInfos.
         */
        public void setValueAt( Object value, int row, int col ) {}

        private void resetCalendarInfos( CustomCalendarInfo[] calendarInfos ) {

            Assert.notNull( calendarInfos, "CustomCalendarInfo[]" );

            this.calendarInfos = calendarInfos;

            // Tells the table that every row may have changed, so it repaints and recounts its
            // rows.
            fireTableDataChanged();
        }
    }

    /**
     * Builds both columns explicitly, so headers, widths and the name renderer are fixed, and the
     * INDEX constants tie each column to its model column.
     */
    private class CalendarInfoTableColumnModel extends DefaultTableColumnModel {

        private CalendarInfoTableColumnModel() {

            TableColumn nameCol = new TableColumn( INDEX_NAME_COL );
            nameCol.setHeaderValue( columns[INDEX_NAME_COL] );
            nameCol.setCellRenderer( new NameColumnCellRenderer() );
            // The preferred widths set a 3:1 ratio, name to modified, for sharing out the table's
            // width.
            nameCol.setPreferredWidth( 150 );

            TableColumn modifiedCol = new TableColumn( INDEX_MODIFIED_COL );
            modifiedCol.setHeaderValue( columns[INDEX_MODIFIED_COL] );
            modifiedCol.setPreferredWidth( 50 );

            addColumn( nameCol );
            addColumn( modifiedCol );
        }
    }

    private class NameColumnCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col ) {

            // The superclass sets the text, colours and selection look; only the icon is added
            // here.
            super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );

            // Row 0 gets the add icon, and every other row gets the calendar icon.
            ImageIcon icon = ( row == INDEX_ADD_CALENDAR_ROW ) ? IconManager.getAddCalendarSmallIcon() : IconManager
                    .getCalendarSmallIcon();

            setIcon( icon );

            return this;
        }
    }

    private class HolidayStatusBar extends StatusBar {

        protected void setCount( int count ) {

            String message = "";

            // Zero and one share one message key and larger counts use another; a count of 1 picks
            // count.0.or.1, while 3 picks count.more.than.1.
            if ( count == 0 || count == 1 ) {

                message = Messages.getString( "statusbar.calendar.count.0.or.1", String.valueOf( count ) );
            }
            else {

                message = Messages.getString( "statusbar.calendar.count.more.than.1", String.valueOf( count ) );
            }

            countLabel.setText( message );
        }
    }

    private class CalendarInfoTableMouseAdapter extends MouseAdapter {

        /**
         * Selects the row under the pointer on any press, so a right-click selects the row the
         * popup will act on and fires the selection listener before the popup opens.
         */
        public void mousePressed( MouseEvent event ) {

            Point point = event.getPoint();

            int row = calendarInfoTable.rowAtPoint( point );

            if ( row != -1 ) calendarInfoTable.setRowSelectionInterval( row, row );
        }

        public void mouseClicked( MouseEvent event ) {

            Point point = event.getPoint();

            int row = calendarInfoTable.rowAtPoint( point );
            int col = calendarInfoTable.columnAtPoint( point );

            // A left double-click on the name column opens the add dialog for row 0 and the modify
            // dialog for any other row; a double-click on the modified column or outside the rows
            // does nothing.
            if ( SwingUtilities.isLeftMouseButton( event ) && event.getClickCount() == 2 ) {

                if ( row == -1 ) return;

                if ( col == INDEX_NAME_COL ) {

                    if ( row == INDEX_ADD_CALENDAR_ROW ) {

                        showAddCalendarDialog();
                    }
                    else {

                        showModifyCalendarDialog();
                    }
                }
            }

            if ( SwingUtilities.isRightMouseButton( event ) ) {

                // The popup opens only over a row, at the click position.
                if ( row == -1 ) return;

                popupMenu.show( event.getComponent(), point.x, point.y );
            }
        }
    }

    private class CalendarInfoTableListSelectionListener implements ListSelectionListener {

        public void valueChanged( ListSelectionEvent event ) {

            // Skips intermediate events, so state is updated once per finished selection change.
            if ( !event.getValueIsAdjusting() ) {

                int row = calendarInfoTable.getSelectedRow();

                // With no row selected, the previous selectedCalendarName and the current action
                // states are kept.
                if ( row == -1 ) return;

                if ( row == INDEX_ADD_CALENDAR_ROW ) {

                    selectedCalendarName = null;
                }
                else {

                    // Reads the name through the table, which returns the model's name-column
                    // value for that row.
                    String calendarName = (String)calendarInfoTable.getValueAt( row, INDEX_NAME_COL );

                    selectedCalendarName = calendarName;
                }

                toggleActionMapEnabled();
            }
        }
    }

    private class AddCalendarAction extends AbstractAction {

        private AddCalendarAction() {

            super( Messages.getString( "menu.file.add" ) );

            // The mnemonic character is widened to int because MNEMONIC_KEY holds an integer key
            // code.
            putValue( Action.MNEMONIC_KEY, (int)MnemonicUtils.getMnemonic( Messages.getString( "menu.file.add.mnemonic" ) ) );
        }

        public void actionPerformed( ActionEvent event ) {

            showAddCalendarDialog();
        }

        /**
         * Answers from the login user's root status each time it is queried, independently of the
         * flag that toggleActionMapEnabled sets.
         */
        public boolean isEnabled() {

            return HolidaySettings.this.isLoginUserRoot();
        }
    }

    private class DeleteCalendarAction extends AbstractAction {

        private DeleteCalendarAction() {

            super( Messages.getString( "menu.file.delete" ) );
            putValue( Action.MNEMONIC_KEY, (int)MnemonicUtils.getMnemonic( Messages.getString( "menu.file.delete.mnemonic" ) ) );
            // Declares the Delete key as this action's accelerator.
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, 0 ) );
        }

        public void actionPerformed( ActionEvent event ) {

            // Ignored while the "new calendar" row is selected.
            if ( selectedCalendarName != null ) showDeleteCalendarConfDialog();
        }

        /**
         * Gives the same root-based answer as AddCalendarAction.
         */
        public boolean isEnabled() {

            return HolidaySettings.this.isLoginUserRoot();
        }
    }

    private class ModifyCalendarAction extends AbstractAction {

        private ModifyCalendarAction() {

            super( Messages.getString( "menu.file.modify" ) );
            putValue( Action.MNEMONIC_KEY, (int)MnemonicUtils.getMnemonic( Messages.getString( "menu.file.modify.mnemonic" ) ) );
        }

        public void actionPerformed( ActionEvent event ) {

            showModifyCalendarDialog();
        }
    }

    private class CloseAction extends AbstractAction {

        private CloseAction() {

            super( Messages.getString( "menu.file.close" ) );

            putValue( Action.MNEMONIC_KEY, (int)MnemonicUtils.getMnemonic( Messages.getString( "menu.file.close.mnemonic" ) ) );
        }

        public void actionPerformed( ActionEvent event ) {

            dispose();
        }
    }

    private class RefreshAction extends AbstractAction {

        private RefreshAction() {

            super( Messages.getString( "menu.view.refresh" ) );

            putValue( Action.MNEMONIC_KEY, (int)MnemonicUtils.getMnemonic( Messages.getString( "menu.view.refresh.mnemonic" ) ) );
            // Declares F5 as the refresh accelerator.
            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ) );
        }

        public void actionPerformed( ActionEvent event ) {

            refreshCalendarInfoTable();
        }
    }

    private class HelpAction extends AbstractAction {

        /**
         * Has no display name and appears in no menu; it carries only an F1 accelerator.
         */
        private HelpAction() {

            putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ) );
        }

        public void actionPerformed( ActionEvent event ) {

            // Launches the help window on the holiday-settings topic key.
            studioManager.launch( "Help", new HelpCommand( "studio.control_panel.holiday_setting", false ) );
        }
    }

}
