package com.zenlatix.ds.studio.cp.calendar;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.calendar.HolidayCalendar;
import com.zenlatix.ds.common.calendar.PeriodicHoliday;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.calendar.JCalendar;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * A class for showing a dialog that sets up a custom calendar settings.
 */
public class CalendarSettingsDialog extends StudioInternalFrame {

    /**
     * <code>LaunchManager</code> instance of this instance.
     */
    private final LaunchManager launchManager;

    /**
     * <code>CalendarManager</code> instance.
     */
    private final CalendarManager calendarManager;

    /**
     * Key string for base calendar combo box item when base caledar has no
     * holidays.
     */
    private static final String NO_HOLIDAYS = Messages.getString("combo.base.calendar.no.holidays"); // a string to be translated

    /**
     * Return value set when the dialog is closed with OK.
     */
    static final String OK = "OK";

    /**
     * Return value.
     */
    private String retValue = null;

    /**
     * <code>StringField</code> for custom calendar name.
     */
    private final StringField nameField = new NameField();

    /**
     * <code>TextFieldFieldEditor</code> for custom calendar name.
     */
    private TextFieldFieldEditor nameFieldEditor;

    /**
     * <code>JComboBox</code> for deciding whether the custom calendar uses
     * holidays in base calendar.
     */
    private JComboBox baseCalendarCombo;

    /**
     * <code>JButton</code> for OK.
     */
    private JButton okButton;

    /**
     * <code>JButton</code> for Cancel.
     */
    private JButton cancelButton;

    /**
     * <code>JCalendar</code> for seeing holidays and workdays in custom
     * calendar.
     */
    private JCalendar calendar; // this calendar shows both base calendar holidays and custom periodic holidays.

    /**
     * <code>JList</code> for viewing periodic holidays in custom calendar.
     */
    private JList periodicHolidayList;

    /**
     * <code>DefaultListModel</code> for <code>periodicHolidayList</code>.
     */
    private DefaultListModel periodicHolidayListModel;

    /**
     * Base calendar instance of this instance.
     */
    private final HolidayCalendar baseCalendar;

    /**
     * Custom calendar instance of this instance if this instance is used under
     * the condition of holiday modification. Otherwise, <code>null</code>.
     */
    private final CustomCalendar customCalendar;

    /**
     * <code>boolean</code> that specifies whether the panel can be edited.
     */
    private final boolean root;

    /**
     * Constructs a <code>CalendarSettingsDialog</code> instance.
     *
     * @param studioManager
     *            <code>StudioManager</code> instance
     * @param launchManager
     *            <code>LaunchManager</code> instance
     * @param owner
     *            owner frame of this dialog
     * @param calendarManager
     *            <code>CalendarManager</code> instance
     * @param customCalendar
     *            custom calendar to be modified. The value is set to
     *            <code>null</code> if a new custom calendar is created.
     * @param root
     *            <code>boolean</code> value that specifies whether the panel can
     *            be edited
     * @throws Exception
     *             if any problem occurs
     */
    public CalendarSettingsDialog(StudioManager studioManager,
            LaunchManager launchManager, DataSpiderInternalFrame owner,
            CalendarManager calendarManager, CustomCalendar customCalendar,
            boolean root) throws Exception {
        super(studioManager, Messages.getString("title.calendar.settings"), false, true, false, true);
        setOwnerFrame(owner);

        Assert.notNull(launchManager, "LaunchManager");
        Assert.notNull(calendarManager, "CalendarManager");
        this.launchManager = launchManager;
        this.calendarManager = calendarManager;
        // Read once here; all base holiday additions and removals use this instance.
        baseCalendar = calendarManager.getBaseCalendar();
        this.customCalendar = customCalendar;
        this.root = root;

        setFrameIcon(IconManager.getHolidaySettingsSmallIcon());
        // Listeners are added only after the components exist and before initialize(), so that the
        // combo selection and the name value set there trigger the listeners and update OK and the
        // calendar.
        initGUI();
        addListeners();
        initialize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Component getRequestFocusComponent() {
        return nameFieldEditor;
    }

    /**
     * Returns the return value of this dialog.
     *
     * @return the return value of this dialog
     */
    String getReturnValue() {
        return retValue;
    }

    /**
     * Creates GUI components and layouts them.
     */
    private void initGUI() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));

        panel.add(createTopPanel(), BorderLayout.NORTH);
        panel.add(createCenterPanel(), BorderLayout.CENTER);
        panel.add(createBottomPanel(), BorderLayout.SOUTH);

        // Makes Enter trigger OK when focus is elsewhere, while the Cancel button's key listener
        // handles Enter when it has focus.
        getRootPane().setDefaultButton(okButton);

        getContentPane().add(panel);
        pack();
    }

    /**
     * Creates a <code>JPanel</code> on north of this dialog.
     *
     * @return a <code>JPanel</code> on north of this dialog
     */
    private JPanel createTopPanel() {
        JLabel nameLabel = new JLabel(Messages.getString("label.name.text"));
        nameLabel.setDisplayedMnemonic(MnemonicUtils.getMnemonic(Messages.getString("label.name.mnemonic")));

        nameFieldEditor = new TextFieldFieldEditor(nameField);
        nameFieldEditor.setColumns(20);
        nameLabel.setLabelFor(nameFieldEditor);

        JPanel namePanel = new JPanel();
        namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(nameLabel);
        namePanel.add(nameFieldEditor);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(namePanel);
        panel.add(new JSeparator());

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> on center of this dialog.
     *
     * @return a <code>JPanel</code> on center of this dialog
     */
    private JPanel createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        panel.add(createBaseCalendarPanel(), BorderLayout.NORTH);
        panel.add(createCalendarSettingsPanel(), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> that contains a <code>JComboBox</code> for
     * deciding whether the custom calendar uses holidays in base calendar.
     *
     * @return a <code>JPanel</code> that contains a <code>JComboBox</code>
     */
    private JPanel createBaseCalendarPanel() {
        JLabel baseCalendarLabel = new JLabel(Messages.getString("label.base.calendar.text")); // a string to be translated
        baseCalendarLabel.setDisplayedMnemonic(MnemonicUtils.getMnemonic(Messages.getString("label.base.calendar.mnemonic"))); // a string to be translated

        baseCalendarCombo = new JComboBox(new BaseCalendarComboBoxModel());
        baseCalendarLabel.setLabelFor(baseCalendarCombo);

        JPanel westPanel = new JPanel();
        westPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        westPanel.add(baseCalendarLabel);
        westPanel.add(baseCalendarCombo);

        JButton resetButton = new JButton(new ResetAction());
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        eastPanel.add(resetButton);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(westPanel, BorderLayout.WEST);
        panel.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
        panel.add(eastPanel, BorderLayout.EAST);

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> that contains a holiday <code>JCalendar</code>
     * and a <code>JList</code> showing periodic holidays.
     *
     * @return a <code>JPanel</code> that contains a <code>JCalendar</code>
     * and a <code>JList</code>
     */
    private JPanel createCalendarSettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 2, 5, 5));
        panel.add(createCalendarPanel());
        panel.add(createPeriodicHolidaysPanel());

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> that contains a holiday <code>JCalendar</code>.
     *
     * @return a <code>JPanel</code> that contains a holiday <code>JCalendar</code>
     */
    private JPanel createCalendarPanel() {
        calendar = new JCalendar();
        calendar.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        JPanel calendarPanel = new JPanel();
        calendarPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        calendarPanel.setLayout(new GridLayout(1, 1));
        calendarPanel.add(calendar);

        JButton holidayButton = new JButton(new SetAsHolidayAction());
        JButton workdayButton = new JButton(new SetAsWorkdayAction());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(holidayButton);
        buttonPanel.add(workdayButton);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        bottomPanel.add(buttonPanel);

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(Messages.getString("border.title.calendar"))); // a string to be translated
        panel.setLayout(new BorderLayout());
        panel.add(calendarPanel, BorderLayout.CENTER);
        panel.add(bottomPanel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> that contains a <code>JList</code> showing
     * periodic holidays.
     *
     * @return a <code>JPanel</code> that contains a <code>JList</code>
     */
    private JPanel createPeriodicHolidaysPanel() {
        periodicHolidayListModel = new DefaultListModel();
        periodicHolidayList = new JList(periodicHolidayListModel);
        periodicHolidayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(periodicHolidayList);
        JPanel listPanel = new JPanel();
        listPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        listPanel.setLayout(new GridLayout(1, 1));
        listPanel.add(scrollPane);

        JButton addButton = new JButton(new AddPeriodicHolidayAction());
        JButton modifyButton = new JButton(new ModifyPeriodicHolidayAction());
        JButton deleteButton = new JButton(new DeletePeriodicHolidayAction());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 3, 5, 5));
        buttonPanel.add(addButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);

        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        bottomPanel.add(buttonPanel);

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(Messages.getString("border.title.periodic")));
        panel.setLayout(new BorderLayout());
        panel.add(listPanel, BorderLayout.CENTER);
        panel.add(bottomPanel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Creates a <code>JPanel</code> on south of this dialog.
     *
     * @return a <code>JPanel</code> on south of this dialog
     */
    private JPanel createBottomPanel() {
        okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
        cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(buttonPanel);

        return panel;
    }

    /**
     * Adds listeners.
     */
    private void addListeners() {
        addInternalFrameListener(new CalendarSettingsDialogListener());
        baseCalendarCombo.addItemListener(new BaseCalendarComboBoxItemListener());
        okButton.addActionListener(new OKButtonListener());

        CancelButtonListener cancelListener = new CancelButtonListener();
        cancelButton.addActionListener(cancelListener);
        cancelButton.addKeyListener(cancelListener);

        nameField.addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                toggleOKButtonEnabled();
            }
        });
    }

    /**
     * Initializes GUI components.
     */
    private void initialize() {
        if (customCalendar == null) {
            // For a new calendar the name is empty, so this disables OK until a valid name is
            // typed.
            toggleOKButtonEnabled();
            return;
        }

        nameField.setValue(customCalendar.getName());

        if (customCalendar.isBaseCalendarUsed()) {
            // Selecting the base name fires the item listener, which adds the base holidays to the
            // calendar. The custom holidays are then set afterwards and replace that list, so the
            // saved holidays are shown as stored.
            baseCalendarCombo.setSelectedItem(baseCalendar.getName());
        }

        // This replaces whatever the combo selection above added to the calendar.
        calendar.setCustomHolidays(customCalendar.getHolidays());

        PeriodicHoliday[] periodicHolidays = customCalendar.getPeriodicHolidays();
        for (int i = 0, length = periodicHolidays.length; i < length; i++) {
            // Each periodic holiday is recalculated before being listed so that
            // getCalculatedHolidays() returns current dates for later removal or deletion.
            periodicHolidays[i].calculate();
            periodicHolidayListModel.addElement(periodicHolidays[i]);
        }

        // A non-root user can still browse and open the periodic holidays in a read-only details
        // view, but cannot rename the calendar, change the base calendar or save.
        if (!root) {
            nameFieldEditor.setEnabled(false);
            baseCalendarCombo.setEnabled(false);
            okButton.setEnabled(false);
        } else {
            toggleOKButtonEnabled();
        }
    }

    /**
     * Shows a dialog for creating a new periodic holiday.
     */
    private void showCreatePeriodicHolidayDialog() {
        PeriodicHolidaySettingsDialog dialog = new PeriodicHolidaySettingsDialog(studioManager, this);
        launchManager.showInternalDialog(dialog, 1);
        PeriodicHoliday holiday = dialog.getPeriodicHoliday();

        // A null result means the sub-dialog was cancelled, so nothing is added.
        if (holiday != null) {
            addCalendarHolidays(holiday.getCalculatedHolidays());
            periodicHolidayListModel.addElement(holiday);
        }
    }

    /**
     * Shows a dialog for modifying a existing periodic holiday.
     */
    private void showModifyPeriodicHolidayDialog() {
        PeriodicHoliday holiday = ((PeriodicHoliday) periodicHolidayList.getSelectedValue());
        if (holiday == null) {
            return;
        }

        // This snapshot must be taken before the dialog is shown; see the removal below.
        Date[] original = holiday.getCalculatedHolidays();
        PeriodicHolidaySettingsDialog dialog = new PeriodicHolidaySettingsDialog(studioManager, this, holiday, root);

        launchManager.showInternalDialog(dialog, 1);
        PeriodicHoliday modified = dialog.getPeriodicHoliday();

        if (modified != null) {
            // The old calculated dates are captured before the modify dialog runs, because that
            // dialog may recalculate the same PeriodicHoliday object in place. Reading them
            // afterwards would remove the new dates instead of the old ones.
            removeCalendarHolidays(original);
            addCalendarHolidays(modified.getCalculatedHolidays());
        }
    }

    /**
     * Deletes selected periodic holiday.
     */
    private void deletePeriodicHoliday() {
        PeriodicHoliday holiday = (PeriodicHoliday) periodicHolidayList.getSelectedValue();
        if (holiday == null) {
            return;
        }

        String holidayName = holiday.getName();

        String title = Messages.getString("dialog.title.delete.holiday"); // a string to be translated
        String message = Messages.getString("dialog.message.delete", holidayName);
        DeleteConfDialog dialog = new DeleteConfDialog(studioManager, this, title, message);
        launchManager.showInternalDialog(dialog, 1);
        Object retValue = dialog.getReturnValue();

        // A non-null return value means deletion was confirmed. The dates are removed before the
        // list entry, while the holiday is still at hand.
        if (retValue != null) {
            removeCalendarHolidays(holiday.getCalculatedHolidays());
            periodicHolidayListModel.removeElement(holiday);
        }
    }

    /**
     * Resets all periodic holidays and holidays in calendar.
     */
    private void reset() {
        String title = Messages.getString("title.reset");
        String message = Messages.getString("message.reset");
        DeleteConfDialog dialog = new DeleteConfDialog(studioManager, this, title, message);
        launchManager.showInternalDialog(dialog, 1);
        Object retValue = dialog.getReturnValue();

        if (retValue != null) {
            periodicHolidayListModel.removeAllElements();
            // Clears manual holidays, base holidays and dates produced by periodic holidays alike,
            // because the calendar holds all of them in one list.
            calendar.setCustomHolidays(new Date[0]);

            String item = (String) baseCalendarCombo.getSelectedItem();
            // Base holidays are set only after the custom holidays are cleared, so a reset leaves
            // exactly the base calendar's holidays when the base calendar is selected, and an
            // empty calendar otherwise.
            if (!item.equals(NO_HOLIDAYS)) {
                Date[] dates = baseCalendar.getHolidays();
                calendar.setCustomHolidays(dates);
            }
        }
    }

    /**
     * Saves a custom calendar and shuts down this dialog.
     */
    private void ok() {
        String name = nameFieldEditor.getText();
        // The untrimmed editor text is checked here, so only a truly empty name is refused.
        // Whitespace-only names are already kept out by the OK button's enabled state.
        if (name == null || name.equals("")) {
            return;
        }

        try {
            CustomCalendar newCalendar = createCustomCalendar(name);

            // Which operation runs depends on whether the dialog was opened with an existing
            // calendar. An update is keyed by the old name so that a rename replaces the original
            // entry.
            if (customCalendar == null) { // creates a new custom calendar 
                calendarManager.addCustomCalendar(newCalendar);
            } else { // updates a custom calendar 
                calendarManager.updateCustomCalendar(customCalendar.getName(), newCalendar);
            }
        } catch (Exception e) {
            new ErrorDialog(this,
                    Messages.getString("error.title"), // a string to be translated
                    Messages.getString("error.message"), // a string to be translated
                    e, true).setVisible(true);
            return;
        }

        // Reached only when saving succeeded, so the caller sees OK and the dialog closes after
        // the calendar was stored.
        retValue = OK;

        dispose();
    }

    /**
     * Shuts down this diaog without saving a custom calendar.
     */
    private void cancel() {
        retValue = null;
        dispose();
    }

    /**
     * Creates a new <code>CustomCalendar</code> instance that contains settings
     * currently set.
     *
     * @param name
     *            custom calendar name
     * @return a <code>CustomCalendar</code> instance
     */
    private CustomCalendar createCustomCalendar(String name) {
        CustomCalendar customCalendar = new CustomCalendar(name);

        // The combo holds only NO_HOLIDAYS and the base calendar name, so equality with the base
        // name is the sole test for using the base calendar.
        customCalendar.setBaseCalendarUsed(baseCalendar.getName().equals(baseCalendarCombo.getSelectedItem()));
        // The calendar's custom holiday list already contains the base holidays and the
        // periodic-holiday dates when those are shown, so they are stored together with the manual
        // holidays here.
        customCalendar.setHolidays(calendar.getCustomHolidays());

        int size = periodicHolidayListModel.getSize();
        PeriodicHoliday[] periodicHolidays = new PeriodicHoliday[size];
        for (int i = 0; i < size; i++) {
            periodicHolidays[i] = (PeriodicHoliday) periodicHolidayListModel.elementAt(i);
        }

        customCalendar.setPeriodicHolidays(periodicHolidays);

        return customCalendar;
    }

    /**
     * Adds the specfied <code>dates</code> to those in <code>calendar</code>
     * and then sets them.
     *
     * @param dates
     *            array of <code>Date</code>s
     */
    private void addCalendarHolidays(Date[] dates) {
        // Dates are appended without removing duplicates, so a date that is both a base holiday
        // and a periodic holiday appears twice in the calendar's list.
        ArrayList existing = new ArrayList(Arrays.asList(calendar.getCustomHolidays()));
        ArrayList newDates = new ArrayList(Arrays.asList(dates));
        existing.addAll(newDates);
        calendar.setCustomHolidays((Date[]) existing.toArray(new Date[0]));
    }

    /**
     * Removes the specified <code>dates</code> from those in
     * <code>calendar</code> and then sets them.
     *
     * @param dates
     *            array of <code>Date</code>s
     */
    private void removeCalendarHolidays(Date[] dates) {
        ArrayList list = new ArrayList(Arrays.asList(calendar.getCustomHolidays()));
        List removeList = Arrays.asList(dates);
        for (Iterator it = removeList.iterator(); it.hasNext();) {
            // ArrayList.remove(Object) drops only the first equal element per call, so a date that
            // was added twice survives one removal. For example, with a base holiday that is also
            // produced by a periodic holiday, choosing NO_HOLIDAYS removes one copy and the date
            // still shows as a holiday.
            list.remove(it.next());
        }

        calendar.setCustomHolidays((Date[]) list.toArray(new Date[0]));
    }

    /**
     * Returns whether the same custom calendar name already exists.
     *
     * @param name
     *            custom calendar name
     * @return whether the same custom calendar name already exists
     */
    private boolean sameNameExists(String name) {
        try {
            CustomCalendarInfo[] infos = calendarManager.getCustomCalendarInfos();

            for (CustomCalendarInfo info : infos) {
                // When creating, any existing calendar with this name counts as a duplicate.
                if (customCalendar == null) {
                    if (info.getName().equals(name)) {
                        return true;
                    }
                } else {
                    String oldName = customCalendar.getName();
                    // When editing, keeping the calendar's own current name is allowed. A match
                    // with oldName skips every entry, so the method returns false.
                    if (oldName.equals(name)) {
                        continue;
                    }

                    if (info.getName().equals(name)) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            new ErrorDialog(this,
                    Messages.getString("error.title"), // a string to be translated
                    Messages.getString("error.message"), // a string to be translated
                    e, true).setVisible(true);
            // If the calendar list cannot be read, the name is treated as taken, which keeps OK
            // disabled and makes the validator report a duplicate.
            return true;
        }
    }

    /**
     * Returns whether the specified <code>name</code> is a valid file name.
     * 
     * @param name
     *            file name
     * @return whether the specified <code>name</code> is a valid file name
     */
    private static boolean isValidFileName(String name) {
        try {
            FilePath.checkValidFileName(name);
            return true;
        } catch (InvalidFileNameException ifne) {
            return false;
        }
    }

    /**
     * Enables or disables OK button depending on whether the custom calendar
     * name field is empty or duplicated.
     */
    private void toggleOKButtonEnabled() {
        String name = nameField.getValue();

        // A blank or whitespace-only name always disables OK, before the manager is queried.
        if (name == null || name.trim().equals("")) {
            okButton.setEnabled(false);
            return;
        }

        // A name must be both unused and a legal file name to enable OK.
        if (!sameNameExists(name) && isValidFileName(name)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * A field that holds a custom calendar name.
     */
    private class NameField extends StringField {
        /**
         * Constructs a <code>NameField</code> instance with String field.
         */
        NameField() {
            super("name");

            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    String value = (String) newValue;
                    // The validator repeats the checks in toggleOKButtonEnabled so that the field
                    // editor can show a message for each reason a name is rejected.
                    if (value == null || value.trim().equals("")) {
                        return new Status(Status.ERROR, Messages.getString("name.error.empty")); // a string to be translated
                    }

                    if (sameNameExists(value)) {
                        return new Status(Status.ERROR, Messages.getString("name.error.duplicate")); // a string to be translated
                    }

                    if (!isValidFileName(value)) {
                        return new Status(Status.ERROR, Messages.getString("name.error.invalid.char")); // a string to be translated
                    }

                    return Status.STATUS_OK;
                }
            });
        }
    }

    /**
     * A <code>ComboBoxModel</code> for baseCalendarCombo.
     */
    private class BaseCalendarComboBoxModel extends DefaultComboBoxModel {
        /**
         * Constructor of BaseCalendarComboBoxModel.
         *
         */
        private BaseCalendarComboBoxModel() {
            // The item order fixes NO_HOLIDAYS as the default selection, so a new calendar starts
            // without base holidays.
            super(new String[] {
                    NO_HOLIDAYS, baseCalendar.getName()
            });
        }
    }

    /**
     * An <code>InternalFrameListener</code> for this instance.
     */
    private class CalendarSettingsDialogListener implements InternalFrameListener {
        /**
         * {@inheritDoc}
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            // Closing the frame is treated as Cancel, so retValue is null afterwards.
            cancel();
        }

        /**
         * {@inheritDoc}
         */
        public void internalFrameActivated(InternalFrameEvent event) {
        }

        /**
         * {@inheritDoc}
         */
        public void internalFrameClosed(InternalFrameEvent event) {
        }

        /**
         * {@inheritDoc}
         */
        public void internalFrameDeactivated(InternalFrameEvent event) {
        }

        /**
         * {@inheritDoc}
         */
        public void internalFrameDeiconified(InternalFrameEvent event) {
        }

        /**
         * {@inheritDoc}
         */
        public void internalFrameIconified(InternalFrameEvent event) {
        }

        /**
         * {@inheritDoc}
         */
        public void internalFrameOpened(InternalFrameEvent event) {
        }
    }

    /**
     * An <code>ItemListener</code> for base calendar combo box.
     */
    private class BaseCalendarComboBoxItemListener implements ItemListener {
        /**
         * {@inheritDoc}
         */
        public void itemStateChanged(ItemEvent event) {
            int state = event.getStateChange();

            // Only SELECTED is handled, because JComboBox also fires DESELECTED for the previous
            // item on every change, and acting on both events would apply the change twice.
            if (state == ItemEvent.SELECTED) {
                // The combo model holds only Strings, so this cast cannot fail.
                String item = (String) event.getItem();
                // Switching to NO_HOLIDAYS removes the base holidays from the calendar, and
                // switching back adds them again. A manual holiday on the same date as a base
                // holiday is removed along with it.
                if (item.equals(NO_HOLIDAYS)) {
                    Date[] dates = baseCalendar.getHolidays();
                    removeCalendarHolidays(dates);
                } else {
                    Date[] dates = baseCalendar.getHolidays();
                    addCalendarHolidays(dates);
                }
            }
        }
    }

    /**
     * An <code>ActionListener</code> for OK button.
     */
    private class OKButtonListener implements ActionListener {
        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }

    /**
     * An <code>ActionListener</code> for Cancel button.
     */
    private class CancelButtonListener extends KeyAdapter implements ActionListener {
        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            cancel();
        }

        /**
         * {@inheritDoc}
         */
        public void keyPressed(KeyEvent event) {
            // Enter on a focused Cancel button cancels. Otherwise the root pane's default button,
            // OK, would fire.
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                cancel();
            }
        }
    }

    /**
     * An {@linkplain AbstractAction action} that sets a day selected in
     * calendar as a holiday.
     */
    private class SetAsHolidayAction extends AbstractAction {
        /**
         * Constructs a <code>SetAsHolidayAction</code> instance.
         */
        private SetAsHolidayAction() {
            super(Messages.getString("action.holiday")); // a string to be translated
            putValue(MNEMONIC_KEY, Integer.valueOf(MnemonicUtils.getMnemonic(Messages.getString("action.holiday.mnemonic")))); // a string to be translated
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            Date selectedDate = calendar.getSelectedDate();
            calendar.addCustomHoliday(selectedDate);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabled() {
            // Editing actions are enabled only for root. Disabled by override, they ignore
            // setEnabled.
            return root;
        }
    }

    /**
     * An {@linkplain AbstractAction action} that sets a day selected in
     * calendar as a workday.
     */
    private class SetAsWorkdayAction extends AbstractAction {
        /**
         * Constructs a <code>SetAsWorkdayAction</code> instance.
         */
        private SetAsWorkdayAction() {
            super(Messages.getString("action.workday")); // a string to be translated
            putValue(MNEMONIC_KEY, Integer.valueOf(MnemonicUtils.getMnemonic(Messages.getString("action.workday.mnemonic")))); // a string to be translated
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            Date selectedDate = calendar.getSelectedDate();
            calendar.removeCustomHoliday(selectedDate);
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabled() {
            return root;
        }
    }

    /**
     * An {@linkplain AbstractAction action} that adds a new periodic holiday.
     */
    private class AddPeriodicHolidayAction extends AbstractAction {
        /**
         * Constructor of AddPeriodicHolidayAction.
         */
        private AddPeriodicHolidayAction() {
            super(Messages.getString("action.add"));
            putValue(MNEMONIC_KEY, Integer.valueOf(MnemonicUtils.getMnemonic(Messages.getString("action.add.mnemonic"))));
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            showCreatePeriodicHolidayDialog();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabled() {
            return root;
        }
    }

    /**
     * An {@linkplain AbstractAction action} that modifies a selected periodic
     * holiday.
     */
    private class ModifyPeriodicHolidayAction extends AbstractAction {
        /**
         * Constructs a <code>ModifyPeriodicHolidayAction</code> instance.
         */
        private ModifyPeriodicHolidayAction() {
            // Without root, the same button opens the periodic holiday dialog in read-only mode,
            // so its label reads as details.
            String name = root ? Messages.getString("action.modify") : Messages.getString("action.details"); // a string to be translated
            char mnemonic = root ? MnemonicUtils.getMnemonic(Messages.getString("action.modify.mnemonic")) : MnemonicUtils.getMnemonic(Messages.getString("action.details.mnemonic")); // a string to be translated 
            putValue(NAME, name);
            putValue(MNEMONIC_KEY, Integer.valueOf(mnemonic));
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            showModifyPeriodicHolidayDialog();
        }
    }

    /**
     * An {@linkplain AbstractAction action} that removes a selected periodic
     * holiday.
     */
    private class DeletePeriodicHolidayAction extends AbstractAction {
        /**
         * Constructs a <code>DeletePeriodicHolidayAction</code> instance.
         */
        private DeletePeriodicHolidayAction() {
            super(Messages.getString("action.delete"));
            putValue(MNEMONIC_KEY, Integer.valueOf(MnemonicUtils.getMnemonic(Messages.getString("action.delete.mnemonic"))));
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            deletePeriodicHoliday();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabled() {
            return root;
        }
    }

    /**
     * An {@linkplain AbstractAction action} that resets all periodic holidays
     * and holidays in calendar.
     */
    private class ResetAction extends AbstractAction {
        /**
         * Constructs a <code>ResetAction</code> instance.
         */
        private ResetAction() {
            super(Messages.getString("action.reset")); // a string to be translated
        }

        /**
         * {@inheritDoc}
         */
        public void actionPerformed(ActionEvent event) {
            reset();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEnabled() {
            return root;
        }
    }
}
