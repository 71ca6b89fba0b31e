/*
 * Wizard page that edits a monthly schedule trigger: a trigger name, a day spinner, a three-way
 * choice for days 29 and later, and the shared time, start/end date and message controls from
 * ScheduleCommonComponents. When a Task is given, its trigger is cast to MonthlyScheduleTrigger
 * and seeds the controls; when it is null, defaults are used and a fresh name is made from the
 * existing task names. Edits to the day spinner or the radio buttons call setExpString on the
 * shared components, and this page is registered with them as their DescriptionMessage, supplying
 * getDescriptionMessage. The controls are built in initContentPane, and every getter reads fields
 * it sets.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.scheduler.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MonthlySchedulePage extends BasicWizardPage implements DescriptionMessage {
    private final TriggerCommonComponents triggerCommon;

    /**
     * Shared time spinner, start/end calendars and message pane, built from the same task and
     * given this page as their description source.
     */
    private final ScheduleCommonComponents common;

    private final Task task;

    // for day of month component
    private SpinnerDateModel spinnerModel;

    // for last day of month component
    private JRadioButton none, before, after;

    /**
     * last day of month message
     */
    private JLabel lastDayOfMonthLabel;

    /**
     * Proxy from the studio shell, used to list existing tasks for naming and passed to the name
     * validators.
     */
    private final TriggerManager triggerManager;

    /**
     * User ID of the current login, passed with triggerManager to the name validators.
     */
    private final String loginUser;

    public MonthlySchedulePage(Services services, Task task, Icon icon) throws Exception {
        super(Messages.getString("monthly.title.label"), //$NON-NLS-1$
            Messages.getString("monthly.title.description"), icon); //$NON-NLS-1$
        this.task = task;
        this.common = new ScheduleCommonComponents(task);
        // Registers this page as the DescriptionMessage for the shared components.
        this.common.setDescMessage(this);
        this.triggerCommon = new TriggerCommonComponents();

        // Both the login user and the TriggerManager proxy come from the StudioService, so
        // services must be able to find one.
        StudioService studioService = services.find(StudioService.class);
        this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
        this.triggerManager =
            studioService.getShell().getProxy(TriggerManager.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
     */
    @Override
    protected void initButtons() {
        setButtonsEnabled(true, true, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#getDefaultFocusComponent
     * ()
     */
    @Override
    public JComponent getDefaultFocusComponent() {
        // The radio buttons get no enabled state when they are built, so it is synced to the
        // spinner's day here before the page takes focus. The day is the spinner date formatted
        // with the day pattern and parsed as an int.
        Date date = (Date) spinnerModel.getValue();

        int day =
            Integer.parseInt(new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat()).format(date));
        setLastDayOfMonthButton(day);

        return this.triggerCommon.getTriggerNameEditor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
     */
    @Override
    protected void initContentPane() {
        addComponent(createMonthlyScheduleContent());
        // Registers the name field with the base page; statusChanged reads that field's status.
        monitorStatusChangeEvent(this.triggerCommon.getTriggerNameField());
    }

    @Override
    protected void statusChanged() {
        // Only the second button flag depends on input: it is true only while the name field
        // reports STATUS_OK.
        boolean judge = true;
        judge &= this.triggerCommon.getTriggerNameField().getStatus() == Status.STATUS_OK;
        setButtonsEnabled(true, judge, false);
    }

    private JPanel createMonthlyScheduleContent() {
        FormPanel panel = new FormPanel();

        String triggerName = Messages.getString("monthly.trigger.name"); //$NON-NLS-1$
        // Editing keeps the stored name; a new trigger gets the default name made unique against
        // all existing task names by NamingManager.
        if (this.task != null) {
            triggerName = this.task.getTrigger().getTriggerName();
        } else {
            // If listing the tasks fails, the exception is dropped and the plain default name from
            // the bundle is kept.
            try {
                String[] existingNames =
                    TriggerComponentsUtil.getTaskNames(this.triggerManager.getAllTasks());
                triggerName =
                    new NamingManager(existingNames).newName(Messages
                        .getString("monthly.trigger.name")); //$NON-NLS-1$
            } catch (Exception e) {
            }
        }
        panel.append(this.triggerCommon.createTriggerNamePanel(triggerName));

        panel.append(new JSeparator());

        // The day spinner is built before the radio buttons. Its listener fires only on later
        // changes, by which time none, before and after exist.
        panel.append(createDayOfMonthComponent());
        panel.append(createLastDayOfMonth());

        // time
        panel.append(this.common.createTimeSpinnerPanel());

        // date
        panel.append(this.common.createEnableDateComponent());

        MessagePane messagePane = this.common.createMessagePane();
        panel.append(messagePane);

        // A size change of the message pane lays out the whole page again through updatePageSize.
        messagePane.addResizableComponentListener(new ResizableComponentListener() {
            public void componentResized(ResizableComponentEvent event) {
                updatePageSize();
            }
        });

        // validator
        for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(
            this.triggerManager, this.loginUser)) {
            // Each validator supplied for this TriggerManager and login user is attached to the
            // name field.
            this.triggerCommon.getTriggerNameField().addFieldValueValidator(validator);
        }

        return panel;
    }

    private JPanel createDayOfMonthComponent() {
        FormLayout layout =
            new FormLayout("pref, 15px, pref", // $NON-NLS-1$
                "pref"); // $NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        // The default is today's date. For an existing task, the stored execution day is parsed
        // with the day pattern; on a ParseException the stack trace is printed and today is kept.
        Date executeDate = new Date();
        if (this.task != null) {
            MonthlyScheduleTrigger monthlyScheduleTrigger =
                (MonthlyScheduleTrigger) this.task.getTrigger();

            int execute = monthlyScheduleTrigger.getExecutionDay();

            SimpleDateFormat intervalFormat =
                new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat());
            try {
                executeDate = intervalFormat.parse(String.valueOf(execute));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // There is no lower or upper bound, and each step moves one calendar day, so stepping past
        // a month's last day moves into the next month.
        this.spinnerModel = new SpinnerDateModel(executeDate, null, null, Calendar.DATE);

        JSpinner daySpinner = new JSpinner(this.spinnerModel);

        // The editor shows and edits the date in the day pattern only, which matches how every
        // reader of spinnerModel formats it.
        javax.swing.JSpinner.DateEditor editor =
            new JSpinner.DateEditor(daySpinner, ScheduleTriggerUtil.getDayFormat());
        daySpinner.setEditor(editor);

        daySpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner spinner = (JSpinner) e.getSource();
                Date date = (Date) spinner.getValue();

                // Checks the month-end controls against the new day, so moving from 28 to 29
                // enables them, then calls setExpString so the shared components see the change.
                int day =
                    Integer.parseInt(new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat())
                        .format(date));
                setLastDayOfMonthButton(day);

                MonthlySchedulePage.this.common.setExpString();
            }
        });

        // The label goes in column 1 and the spinner in column 3, with the 15px column between
        // them.
        JLabel execDayLabel =
            builder.append(Messages.getString("monthly.day.label"), daySpinner); //$NON-NLS-1$
        builder.add(execDayLabel, cc.xy(1, 1));
        builder.add(daySpinner, cc.xy(3, 1));

        return builder.getPanel();
    }

    private JPanel createLastDayOfMonth() {
        // Column 1 is a 10dlu indent under the label, and the radio buttons sit in row 3 at
        // columns 3, 5 and 7 with 15dlu gaps.
        FormLayout layout =
            new FormLayout(
                // columns
                "10dlu, 5dlu, pref, 15dlu, "
                    + "pref, 15dlu, pref", // $NON-NLS-1$
                // rows
                "pref, 5dlu, pref"); // $NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        // radio (none, before, after)
        this.none = new JRadioButton(new NoneAction());
        this.before = new JRadioButton(new BeforeAction());
        this.after = new JRadioButton(new AfterAction());
        // The branches below either select one button or throw, so once this panel is built
        // exactly one of the three is selected.
        ButtonGroup lastDayOfMonthGroup = new ButtonGroup();
        lastDayOfMonthGroup.add(this.none);
        lastDayOfMonthGroup.add(this.before);
        lastDayOfMonthGroup.add(this.after);

        if (this.task != null) {
            MonthlyScheduleTrigger trigger =
                (MonthlyScheduleTrigger) this.task.getTrigger();
            int lastDayOperation = trigger.getLastDayOperation();
            // Stored codes map 0 to none, 1 to before and 2 to after, the same codes
            // lastDayOperation returns; any other code stops the page from being built.
            switch (lastDayOperation) {
                case 0:
                    this.none.setSelected(true);
                    break;
                case 1:
                    this.before.setSelected(true);
                    break;
                case 2:
                    this.after.setSelected(true);
                    break;
                default:
                    throw new IllegalStateException(
                        "Unsupported lastdayOperation type.:  " + lastDayOperation); //$NON-NLS-1$
            }
        } else {
            // New triggers default to before.
            this.before.setSelected(true);
        }

        // label
        this.lastDayOfMonthLabel =
            builder.addLabel(Messages
                .getString("monthly.monthend.label"), cc.xyw(1, 1, 3));
        // add
        builder.add(this.none, cc.xy(3, 3));
        builder.add(this.before, cc.xy(5, 3));
        builder.add(this.after, cc.xy(7, 3));

        return builder.getPanel();
    }

    public String getTriggerName() {
        return this.triggerCommon.getTriggerNameField().getValueAsString();
    }

    public Date getStartDate() {
        // A disabled start calendar means no start date and returns null, so getDescriptionMessage
        // leaves the start text empty.
        if (this.common.getStartCalendar().isEnabled()) {
            return this.common.getStartCalendar().getDate();
        }
        return null;
    }

    public Date getEndDate() {
        // A disabled end calendar likewise returns null and leaves the end text empty.
        if (this.common.getEndCalendar().isEnabled()) {
            return this.common.getEndCalendar().getDate();
        }
        return null;
    }

    public String getTime() {
        Date date = (Date) this.common.getTimeSpinner().getModel().getValue();
        // Gives hours in 24-hour form followed by minutes, so 9:05 PM becomes "2105".
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm"); //$NON-NLS-1$
        return sdf.format(date);
    }

    public int getDayOfMonth() {
        // Uses the same day-pattern conversion as the spinner listener and
        // getDefaultFocusComponent.
        Date date = (Date) this.spinnerModel.getValue();
        String dayOfMonth =
            new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat()).format(date);
        return Integer.parseInt(dayOfMonth);
    }

    public int lastDayOperation() {
        // Checks in the order none, before, after; the final throw is reached only if no button is
        // selected.
        if (this.none.isSelected()) {
            return 0;
        }
        if (this.before.isSelected()) {
            return 1;
        }
        if (this.after.isSelected()) {
            return 2;
        }
        throw new IllegalArgumentException("invalid last day of month operation."); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule.DescriptionMessage
     * #getDescriptionMessage()
     */
    @Override
    public String getDescriptionMessage() {
        SimpleDateFormat sdf =
            new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
        String start = ""; //$NON-NLS-1$
        String end = ""; //$NON-NLS-1$
        String time = ""; //$NON-NLS-1$
        String dayOfMonth = ""; //$NON-NLS-1$
        String endDayMessage = ""; //$NON-NLS-1$

        Date date = (Date) this.spinnerModel.getValue();

        dayOfMonth =
            new SimpleDateFormat(ScheduleTriggerUtil.getDayFormat()).format(date);

        int day = Integer.parseInt(dayOfMonth);
        // Month-end wording is added only for days 29 and later, which some months lack. For
        // example, day 30 with before selected fills the month-end template with the before text,
        // while day 15 leaves it empty.
        if (day >= 29) {
            String message = ""; //$NON-NLS-1$
            if (this.none.isSelected()) {
                message = Messages.getString("monthly.message.description.monthend.none"); //$NON-NLS-1$
            } else if (this.before.isSelected()) {
                message = Messages.getString("monthly.message.description.monthend.before"); //$NON-NLS-1$
            } else {
                // Any state other than none or before, including no selection, uses the after
                // text.
                message = Messages.getString("monthly.message.description.monthend.after"); //$NON-NLS-1$
            }
            endDayMessage =
                MessageFormat.format(
                    Messages.getString("monthly.message.description.monthend"), //$NON-NLS-1$
                    message);
        } else {
            endDayMessage = ""; //$NON-NLS-1$
        }

        if (getStartDate() != null) {
            String str = Messages.getString("monthly.message.description.start"); //$NON-NLS-1$
            start = MessageFormat.format(str, sdf.format(getStartDate()));
        } else {
            start = ""; //$NON-NLS-1$
        }

        if (getEndDate() != null) {
            String str = Messages.getString("monthly.message.description.end"); //$NON-NLS-1$
            end = MessageFormat.format(str, sdf.format(getEndDate()));
        } else {
            end = ""; //$NON-NLS-1$
        }

        time = this.common.formatTime(getTime());

        String stdMessage = Messages.getString("monthly.message.description.label"); //$NON-NLS-1$
        // The template arguments are {0} start, {1} end, {2} formatted time, {3} the day string as
        // formatted and {4} the month-end text; an empty string leaves that part out.
        String str = MessageFormat.format(stdMessage, start, end, time, dayOfMonth, endDayMessage);

        return str;
    }

    private void setLastDayOfMonthButton(int day) {
        boolean tf;
        // Days 29 and later enable the label and all three buttons. Day 28 disables them but keeps
        // their selection, which lastDayOperation still reports.
        if (day >= 29) {
            tf = true;
        } else {
            tf = false;
        }

        this.lastDayOfMonthLabel.setEnabled(tf);
        this.none.setEnabled(tf);
        this.before.setEnabled(tf);
        this.after.setEnabled(tf);
    }

    /**
     * The three actions differ only in label and mnemonic. Each calls setExpString, so a radio
     * change reaches the shared components the same way a day change does.
     */
    private class NoneAction extends AbstractAction {
        public NoneAction() {
            putValue(Action.NAME,
                Messages.getString("monthly.monthend.none.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('N'));
        }

        public void actionPerformed(ActionEvent e) {
            MonthlySchedulePage.this.common.setExpString();
        }
    }

    private class BeforeAction extends AbstractAction {
        public BeforeAction() {
            putValue(Action.NAME,
                Messages.getString("monthly.monthend.before.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('B'));
        }

        public void actionPerformed(ActionEvent e) {
            MonthlySchedulePage.this.common.setExpString();
        }
    }

    private class AfterAction extends AbstractAction {
        public AfterAction() {
            putValue(Action.NAME,
                Messages.getString("monthly.monthend.after.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('A'));
        }

        public void actionPerformed(ActionEvent e) {
            MonthlySchedulePage.this.common.setExpString();
        }
    }

}
