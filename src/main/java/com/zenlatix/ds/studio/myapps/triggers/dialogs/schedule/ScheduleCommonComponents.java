/*
 * Builds and wires the Swing widgets shared by the schedule-trigger dialog pages: a time-of-day
 * spinner, start and end date fields with their radio buttons, an interval spinner, paired from/to
 * time spinners and a message pane. With a task, the widgets are seeded from its trigger, which
 * must be one of the five schedule trigger classes; with a null task, defaults such as the current
 * date and time are used. Each widget's listener calls setExpString, which copies the text of the
 * DescriptionMessage given to setDescMessage into the pane. Once a description message is set,
 * createMessagePane must already have run before any listener fires. The start and end fields cap
 * each other through min and max dates, and the four radio actions switch that linkage on and off
 * by enabling or disabling a field.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.calendar.JCalendarField;
import com.zenlatix.ds.trigger.scheduler.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;
import com.zenlatix.ds.trigger.scheduler.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.YearlyScheduleTrigger;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.combobox.DateComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScheduleCommonComponents {

    /**
     * Created on demand by createTimeSpinner; the getTimeSpinner methods build it on their first
     * call.
     */
    private JSpinner timeSpinner;
    /**
     * Set by createEnableDateComponent, and null until then; the radio actions, the listeners and
     * isTermEnabled all read this field and endCalendar.
     */
    private JCalendarField startCalendar;
    private JCalendarField endCalendar;
    /**
     * Set by createMessagePane; setExpString writes the description into it.
     */
    private MessagePane message;
    /**
     * Null when a new trigger is being created; otherwise each create method reads its initial
     * values from this task's trigger.
     */
    private final Task task;
    /**
     * Supplies the pane's text; until it is set, setExpString does nothing.
     */
    private DescriptionMessage descMessage;

    /**
     * Constructor.
     * @param task
     */
    ScheduleCommonComponents(final Task task) {

        this.task = task;
    }

    private Date getExecuteDate(final Task task) throws Exception {

        // Each trigger class exposes getExecutionTime on its own, so the code has to test each
        // concrete class; any other trigger type throws.
        final Trigger trigger = task.getTrigger();
        if (trigger instanceof DailyScheduleTrigger) {
            final DailyScheduleTrigger dailyTrigger = (DailyScheduleTrigger) trigger;
            return judgeFormat(dailyTrigger.getExecutionTime());
        } else if (trigger instanceof WeeklyScheduleTrigger) {
            final WeeklyScheduleTrigger weeklyTrigger = (WeeklyScheduleTrigger) trigger;
            return judgeFormat(weeklyTrigger.getExecutionTime());
        } else if (trigger instanceof MonthlyScheduleTrigger) {
            final MonthlyScheduleTrigger monthlyTrigger = (MonthlyScheduleTrigger) trigger;
            return judgeFormat(monthlyTrigger.getExecutionTime());
        } else if (trigger instanceof YearlyScheduleTrigger) {
            final YearlyScheduleTrigger yearlyTrigger = (YearlyScheduleTrigger) trigger;
            return judgeFormat(yearlyTrigger.getExecutionTime());
        } else if (trigger instanceof IntervalScheduleTrigger) {
            final IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger) trigger;
            return judgeFormat(intervalTrigger.getExecutionTime());
        } else {
            throw new IllegalStateException("Unsupported schedule type.:  "); //$NON-NLS-1$// $NON-NLS-2$
        }
    }

    /**
     * Accepts both stored forms: "09:30" goes through "HH:mm" and "0930" through "HHmm". Either
     * way the result is 09:30 on 1 January 1970 in local time, because SimpleDateFormat fills
     * unparsed fields from the epoch date. Text that does not parse throws ParseException.
     */
    private Date judgeFormat(final String time) throws Exception {
        if (time.contains(":")) { //$NON-NLS-1$
            return new SimpleDateFormat("HH:mm").parse(time); //$NON-NLS-1$
        } else {
            return new SimpleDateFormat("HHmm").parse(time); //$NON-NLS-1$
        }
    }

    /**
     * A null result means the trigger has no start date; createEnableDateComponent shows that as
     * the "start now" choice.
     */
    private Date getStartDate(final Task task) {

        final Trigger trigger = task.getTrigger();
        if (trigger instanceof DailyScheduleTrigger) {
            final DailyScheduleTrigger dailyTrigger = (DailyScheduleTrigger) trigger;
            return dailyTrigger.getStartAvaiablePeriodDate();
        } else if (trigger instanceof WeeklyScheduleTrigger) {
            final WeeklyScheduleTrigger weeklTrigger = (WeeklyScheduleTrigger) trigger;
            return weeklTrigger.getStartAvaiablePeriodDate();
        } else if (trigger instanceof MonthlyScheduleTrigger) {
            final MonthlyScheduleTrigger monthlyTrigger = (MonthlyScheduleTrigger) trigger;
            return monthlyTrigger.getStartAvaiablePeriodDate();
        } else if (trigger instanceof YearlyScheduleTrigger) {
            final YearlyScheduleTrigger yearlyTrigger = (YearlyScheduleTrigger) trigger;
            return yearlyTrigger.getStartAvaiablePeriodDate();
        } else if (trigger instanceof IntervalScheduleTrigger) {
            final IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger) trigger;
            return intervalTrigger.getStartAvaiablePeriodDate();
        } else {
            throw new IllegalStateException("Unsupported schedule type.:  "); //$NON-NLS-1$ //$NON-NLS-1$
        }
    }

    /**
     * A null result means the trigger has no end date; createEnableDateComponent shows that as the
     * "no end" choice.
     */
    private Date getEndDate(final Task task) {

        final Trigger trigger = task.getTrigger();
        if (trigger instanceof DailyScheduleTrigger) {
            final DailyScheduleTrigger dailyTrigger = (DailyScheduleTrigger) trigger;
            return dailyTrigger.getEndAvaiablePeriodDate();
        } else if (trigger instanceof WeeklyScheduleTrigger) {
            final WeeklyScheduleTrigger weeklTrigger = (WeeklyScheduleTrigger) trigger;
            return weeklTrigger.getEndAvaiablePeriodDate();
        } else if (trigger instanceof MonthlyScheduleTrigger) {
            final MonthlyScheduleTrigger monthlyTrigger = (MonthlyScheduleTrigger) trigger;
            return monthlyTrigger.getEndAvaiablePeriodDate();
        } else if (trigger instanceof YearlyScheduleTrigger) {
            final YearlyScheduleTrigger yearlyTrigger = (YearlyScheduleTrigger) trigger;
            return yearlyTrigger.getEndAvaiablePeriodDate();
        } else if (trigger instanceof IntervalScheduleTrigger) {
            final IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger) trigger;
            return intervalTrigger.getEndAvaiablePeriodDate();
        } else {
            throw new IllegalStateException("Unsupported schedule type.:  "); //$NON-NLS-1$// $NON-NLS-2$
        }
    }

    /**
     * Initialize Time Spinner Component.
     *
     * @return panel holding the labelled time spinner
     */
    private JPanel createTimeSpinner(final Date initialDate) {

        // One row: the label, a 15px gap, then the spinner.
        final FormLayout layout = new FormLayout("pref, 15px, pref", "pref"); //$NON-NLS-1$ //$NON-NLS-2$
        final CellConstraints cc = new CellConstraints();
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        Date date = null;
        // For an existing task, initialDate is ignored and the trigger's execution time is used.
        // If reading that time fails, date stays null.
        if (task == null) {
            date = initialDate;
        } else {
            try {
                date = getExecuteDate(task);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // The spinner has no lower or upper bound; Calendar.HOUR is the field its arrows step by
        // default.
        final SpinnerDateModel spinnerModel = new SpinnerDateModel(date, null, null, Calendar.HOUR);
        this.timeSpinner = new JSpinner(spinnerModel);
        final JSpinner.DateEditor editor = new JSpinner.DateEditor(timeSpinner, ScheduleTriggerUtil.getTimeFormat());
        this.timeSpinner.setEditor(editor);
        this.timeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                setExpString();
            }
        });
        // append creates the label and places both components. The next two add calls pin them to
        // columns 1 and 3; adding a component that is already in the panel moves it rather than
        // copying it.
        final JLabel startTimeLabel = builder.append(Messages.getString("timespinner.label"), this.timeSpinner); //$NON-NLS-1$
        builder.add(startTimeLabel, cc.xy(1, 1));
        builder.add(this.timeSpinner, cc.xy(3, 1));
        return builder.getPanel();
    }

    JPanel createEnableDateComponent() {

        // Rows 1 and 3 hold the start radios and the start field; rows 5 and 7 hold the end radios
        // and the end field.
        final FormLayout layout = new FormLayout("left:pref, 3dlu, left:pref, 3dlu, left:pref", //$NON-NLS-1$
                "pref, 3dlu, pref, 7dlu, pref, 3dlu, pref"); //$NON-NLS-1$
        final CellConstraints cc = new CellConstraints();
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        Date startDate = null;

        // With no task, startDate stays null, so the field shows today but starts disabled.
        if (task != null) {
            startDate = getStartDate(task);
        }
        this.startCalendar = createJCalendarField(startDate);
        // While the end field is enabled, its earliest selectable date follows the start value;
        // otherwise the end field's lower limit is cleared. This listener reads endCalendar when
        // it fires, not when it is added.
        this.startCalendar.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (endCalendar.isEnabled()) {
                    final Date start = startCalendar.getDate();
                    endCalendar.setMinDate(start);
                } else {
                    endCalendar.setMinDate(null);
                }
                setExpString();
            }
        });
        // when config trigger's edit.
        if (startDate == null) {
            // A disabled start field stands for "start now"; the radio selection below mirrors
            // this state.
            this.startCalendar.setEnabled(false);
        } else {
            this.startCalendar.setEnabled(true);
        }

        Date endDate = null;
        if (task != null) {
            endDate = getEndDate(task);
        }
        this.endCalendar = createJCalendarField(endDate);
        // A disabled end field stands for "no end date".
        if (endDate == null) {
            this.endCalendar.setEnabled(false);
        } else {
            this.endCalendar.setEnabled(true);
        }
        // Mirrors the start listener: the end value becomes the start field's latest selectable
        // date while the start field is enabled.
        this.endCalendar.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (startCalendar.isEnabled()) {
                    final Date end = endCalendar.getDate();
                    startCalendar.setMaxDate(end);
                } else {
                    startCalendar.setMaxDate(null);
                }
                setExpString();
            }
        });

        // Every action gets both fields because its handler changes the enabled state of one field
        // and the limits of the other.
        final JRadioButton startOnNow = new JRadioButton(new StartOnNowAction(Messages.getString("startdate.onnow.label"), 'I', this.startCalendar, this.endCalendar)); //$NON-NLS-1$
        final JRadioButton startOnDate = new JRadioButton(new StartOnDateAction(Messages.getString("startdate.ondate.label"), 'S', this.startCalendar, this.endCalendar)); //$NON-NLS-1$
        // setSelected does not fire the radio action, so no min or max limit is applied until a
        // field changes or a radio is clicked.
        if (startDate == null) {
            startOnNow.setSelected(true);
            startOnDate.setSelected(false);
        } else {
            startOnNow.setSelected(false);
            startOnDate.setSelected(true);
        }
        final JRadioButton endEternal = new JRadioButton(new EndEternalAction(Messages.getString("enddate.eternal.label"), 'F', this.startCalendar, this.endCalendar)); //$NON-NLS-1$
        final JRadioButton endOnDate = new JRadioButton(new EndOnDateAction(Messages.getString("enddate.ondate.label"), 'E', this.startCalendar, this.endCalendar)); //$NON-NLS-1$
        if (endDate == null) {
            endEternal.setSelected(true);
            endOnDate.setSelected(false);
        } else {
            endEternal.setSelected(false);
            endOnDate.setSelected(true);
        }

        // Two separate groups make the start choice and the end choice exclusive on their own.
        final ButtonGroup endGroup = new ButtonGroup();
        endGroup.add(endEternal);
        endGroup.add(endOnDate);
        final ButtonGroup startGroup = new ButtonGroup();
        startGroup.add(startOnNow);
        startGroup.add(startOnDate);

        builder.addLabel(Messages.getString("startdate.label"), cc.xy(1, 1)); //$NON-NLS-1$
        builder.add(startOnNow, cc.xy(3, 1));
        builder.add(startOnDate, cc.xy(5, 1));
        builder.add(this.startCalendar, cc.xy(5, 3));
        builder.addLabel(Messages.getString("enddate.label"), cc.xy(1, 5)); //$NON-NLS-1$
        builder.add(endEternal, cc.xy(3, 5));
        builder.add(endOnDate, cc.xy(5, 5));
        builder.add(this.endCalendar, cc.xy(5, 7));

        return builder.getPanel();
    }

    /**
     * A null date becomes the current date. The combo starts disabled, and with the None button
     * hidden the user cannot clear the date.
     */
    public DateComboBox createCalendar(Date date) {

        if (date == null) {
            date = new Date();
        }
        final DateComboBox calendar = new DateComboBox();
        calendar.setFormat(new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat()));
        calendar.setDate(date);
        calendar.setEnabled(false);
        calendar.setShowNoneButton(false);
        calendar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setExpString();
            }
        });
        return calendar;
    }

    /**
     * A null date becomes the current date. No listener or enabled state is set here;
     * createEnableDateComponent adds both.
     */
    public JCalendarField createJCalendarField(Date date) {

        if (date == null) {
            date = new Date();
        }
        final JCalendarField jcalendarField = new JCalendarField();
        jcalendarField.setDate(date);
        return jcalendarField;
    }

    /**
     * Compares the full Date values of the two fields and returns true when start is on or after
     * end; for example, two equal dates give true. Both fields must exist, so
     * createEnableDateComponent must have run first.
     */
    public boolean isTermEnabled() {

        final Date start = this.startCalendar.getDate();
        final Date end = this.endCalendar.getDate();
        return start.compareTo(end) >= 0;
    }

    /**
     * Initialize Time Spinner Component
     *
     * @return panel holding the labelled time spinner
     */
    JPanel createTimeSpinnerPanel() {
        // The current time is used only when there is no task; otherwise createTimeSpinner reads
        // the trigger.
        return (createTimeSpinner(new Date()));
    }

    /**
     * Returns TimeSpinner
     *
     * @return the time spinner
     */
    public JSpinner getTimeSpinner() {
        // The panel built here is discarded; only the spinner it stores in the field is returned.
        if (this.timeSpinner == null) {
            createTimeSpinnerPanel();
        }
        return this.timeSpinner;
    }

    /**
     * On the first call initialDate seeds a new spinner (it is ignored when a task is present).
     * Later calls overwrite the existing spinner's value, and SpinnerDateModel rejects a null
     * value there.
     */
    public JSpinner getTimeSpinner(final Date initialDate) {
        if (this.timeSpinner == null) {
            createTimeSpinner(initialDate);
        } else {
            this.timeSpinner.getModel().setValue(initialDate);
        }
        return this.timeSpinner;
    }

    /**
     * Returns the end date field.
     *
     * @return JCalendarField
     */
    public JCalendarField getEndCalendar() {
        return this.endCalendar;
    }

    /**
     * Returns the start date field.
     *
     * @return JCalendarField
     */
    public JCalendarField getStartCalendar() {
        return this.startCalendar;
    }

    /**
     * Initialize Message Component.
     *
     * @return MessagePane
     */
    MessagePane createMessagePane() {

        // The pane starts with empty text; setExpString fills it at once if a description message
        // is already set.
        message = new MessagePane(MessagePane.TYPE_SETTING_RESULT_MESSAGE, Messages.getString("message.title.label"), "");  //$NON-NLS-1$//$NON-NLS-2$
        setExpString();
        return message;
    }

    void setExpString() {

        // Before setDescMessage is called this does nothing, so listeners that fire early do not
        // touch the pane.
        if ( descMessage != null ) {
            message.setMessage(descMessage.getDescriptionMessage());
        }
    }

    void setDescMessage( final DescriptionMessage descMessage ) {
        this.descMessage = descMessage;
    }

    public JSpinner createIntervalSpinner(String interval) {

        Date intervalTimer = null;
        if (this.task != null) {
            // With a task, the argument is replaced by the trigger's interval, and the trigger
            // must be an IntervalScheduleTrigger or the cast throws.
            final IntervalScheduleTrigger trigger = (IntervalScheduleTrigger) this.task.getTrigger();
            interval = trigger.getIntervalTime();
        }
        // With no interval, the spinner starts at one hour: month 0 is January, so the value is
        // 01:00:00 on 1 January 1970.
        if (interval == null) {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(1970, 0, 1, 1, 0, 0);
            intervalTimer = calendar.getTime();
        } else {
            SimpleDateFormat intervalFormat = null;
            // An interval containing an apostrophe is read with the timer format; any other
            // interval is read as "HHmmss", so "013000" becomes 1 hour 30 minutes. If parsing
            // fails, intervalTimer stays null.
            if (interval.contains("'")) { //$NON-NLS-1$
                intervalFormat = new SimpleDateFormat(ScheduleTriggerUtil.getTimerFormat());
            } else {
                intervalFormat = new SimpleDateFormat("HHmmss"); //$NON-NLS-1$
            }

            try {
                intervalTimer = intervalFormat.parse(interval);
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        // The spinner is unbounded and its arrows step Calendar.HOUR_OF_DAY by default.
        final SpinnerDateModel timerSpinnerModel = new SpinnerDateModel(intervalTimer, null, null, Calendar.HOUR_OF_DAY);
        final JSpinner intervalSpinner = new JSpinner(timerSpinnerModel);
        intervalSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                setExpString();
            }
        });
        // The editor shows the same timer format used to parse apostrophe intervals.
        final JSpinner.DateEditor editor = new JSpinner.DateEditor(intervalSpinner, ScheduleTriggerUtil.getTimerFormat());
        intervalSpinner.setEditor(editor);

        return intervalSpinner;
    }

    public JSpinner createTimeSpinner( final String time ) {

        // "1745" parses to 17:45 on 1 January 1970; text that does not parse falls back to the
        // current date and time. No editor or listener is set here; setSpinnerTimeRelation adds
        // them.
        final SimpleDateFormat sdf = new SimpleDateFormat("HHmm"); //$NON-NLS-1$
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (final ParseException e1) {
            date = new Date();
        }

        final SpinnerDateModel fromTimeSpinnerModel = new SpinnerDateModel(date, null, null, Calendar.HOUR_OF_DAY);
        return new JSpinner(fromTimeSpinnerModel);

    }

    public void setSpinnerTimeRelation( final JSpinner fromTimeSpinner, final JSpinner toTimeSpinner ) {

        final JSpinner.DateEditor fromEditor = new JSpinner.DateEditor(fromTimeSpinner, ScheduleTriggerUtil.getTimeFormat());
        fromTimeSpinner.setEditor(fromEditor);
        // Keeps from no later than to by comparing the values as strings in the shared time
        // format, so only the fields that format prints count. For example, if from shows "10:00"
        // and to shows "09:30", to is set to from's Date.
        fromTimeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                final SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getTimeFormat());
                final Date fromDate = (Date) fromTimeSpinner.getValue();
                final Date toDate = (Date) toTimeSpinner.getValue();
                final String fromDateStr = sdf.format(fromDate);
                final String toDateStr = sdf.format(toDate);
                if (fromDateStr.compareTo(toDateStr) > 0) {
                    // Setting the other spinner fires its listener, but the two now format the
                    // same, so it makes no further change and the two listeners do not loop.
                    toTimeSpinner.setValue(fromDate);
                }
                setExpString();
            }
        });

        final JSpinner.DateEditor toEditor = new JSpinner.DateEditor(toTimeSpinner, ScheduleTriggerUtil.getTimeFormat());
        toTimeSpinner.setEditor(toEditor);
        toTimeSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                final SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getTimeFormat());
                final Date fromDate = (Date) fromTimeSpinner.getValue();
                final Date toDate = (Date) toTimeSpinner.getValue();
                final String fromDateStr = sdf.format(fromDate);
                final String toDateStr = sdf.format(toDate);
                if (fromDateStr.compareTo(toDateStr) > 0) {
                    // Mirrors the from listener: moving to below from pulls from down to the same
                    // value.
                    fromTimeSpinner.setValue(toDate);
                }
                setExpString();
            }
        });

    }

    /**
     * Selected as "start now": disables the start field and clears the end field's lower limit,
     * since the start no longer bounds it.
     */
    public class StartOnNowAction extends AbstractAction {

        private final JCalendarField startCalendar;
        private final JCalendarField endCalendar;

        /**
         * Constructor.
         */
        public StartOnNowAction(final String name, final char mnemonic,
                final JCalendarField startCalendar,
                final JCalendarField endCalendar) {

            // Each of the four actions checks its arguments the same way: the name must be
            // non-blank and both fields non-null.
            Assert.notNullNorBlank(name, "name");
            Assert.notNull(startCalendar, "startCalendar");
            Assert.notNull(endCalendar, "endCalendar");

            this.putValue(AbstractAction.NAME, name);
            // MNEMONIC_KEY takes an Integer key code, so the char is widened; 'I' becomes 73, the
            // key code of I.
            this.putValue(AbstractAction.MNEMONIC_KEY, (int) mnemonic);

            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        }

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent e) {
            this.startCalendar.setEnabled(false);
            setExpString();
            setMinCalendarDate(this.endCalendar);
        }
    }

    /**
     * Enables the start field. If an end date is active, each field is then capped by the other's
     * current value; otherwise only the end field's lower limit is cleared.
     */
    public class StartOnDateAction extends AbstractAction {

        private final JCalendarField startCalendar;
        private final JCalendarField endCalendar;

        /**
         * Constructor.
         */
        public StartOnDateAction(final String name, final char mnemonic,
                final JCalendarField startCalendar,
                final JCalendarField endCalendar) {

            Assert.notNullNorBlank(name, "name");
            Assert.notNull(startCalendar, "startCalendar");
            Assert.notNull(endCalendar, "endCalendar");

            this.putValue(AbstractAction.NAME, name);
            this.putValue(AbstractAction.MNEMONIC_KEY, (int) mnemonic);

            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        }

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent e) {
            this.startCalendar.setEnabled(true);
            setExpString();
            if ( this.endCalendar.isEnabled() ) {
                this.startCalendar.setMaxDate(this.endCalendar.getDate());
                this.endCalendar.setMinDate(this.startCalendar.getDate());
            } else {
                setMinCalendarDate(this.endCalendar);
            }
        }
    }

    /**
     * Selected as "no end": disables the end field and clears the start field's upper limit.
     */
    public class EndEternalAction extends AbstractAction {

        private final JCalendarField startCalendar;
        private final JCalendarField endCalendar;

        /**
         * Constructor.
         */
        public EndEternalAction(final String name, final char mnemonic,
                final JCalendarField startCalendar,
                final JCalendarField endCalendar) {

            Assert.notNullNorBlank(name, "name");
            Assert.notNull(startCalendar, "startCalendar");
            Assert.notNull(endCalendar, "endCalendar");

            this.putValue(AbstractAction.NAME, name);
            this.putValue(AbstractAction.MNEMONIC_KEY, (int) mnemonic);

            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        }

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent e) {
            this.endCalendar.setEnabled(false);
            setExpString();
            setMaxCalendarDate(this.startCalendar);
        }
    }

    /**
     * Enables the end field. If the start field is enabled, the two are linked as in
     * StartOnDateAction; otherwise the start field's upper limit is cleared.
     */
    public class EndOnDateAction extends AbstractAction {

        private final JCalendarField startCalendar;
        private final JCalendarField endCalendar;

        /**
         * Constructor.
         */
        public EndOnDateAction(final String name, final char mnemonic,
                final JCalendarField startCalendar,
                final JCalendarField endCalendar) {

            Assert.notNullNorBlank(name, "name");
            Assert.notNull(startCalendar, "startCalendar");
            Assert.notNull(endCalendar, "endCalendar");

            this.putValue(AbstractAction.NAME, name);
            this.putValue(AbstractAction.MNEMONIC_KEY, (int) mnemonic);

            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        }

        /** {@inheritDoc} */
        @Override
        public void actionPerformed(final ActionEvent e) {
            this.endCalendar.setEnabled(true);
            setExpString();
            if ( this.startCalendar.isEnabled() ) {
                this.endCalendar.setMinDate(this.startCalendar.getDate());
                this.startCalendar.setMaxDate(this.endCalendar.getDate());
            } else {
                setMaxCalendarDate(this.startCalendar);
            }
        }
    }

    // Removes the upper date limit of the given field.
    private void setMaxCalendarDate( final JCalendarField endCalendar ) {

        final Date maxDate = null;
        endCalendar.setMaxDate(maxDate);
    }

    // Removes the lower date limit of the given field.
    private void setMinCalendarDate( final JCalendarField startCalendar ) {

        final Date minDate = null;
        startCalendar.setMinDate(minDate);

    }

    /**
     * Inserts a colon after the first two characters, so "0930" becomes "09:30", the form that
     * judgeFormat reads with "HH:mm". Text shorter than two characters throws
     * StringIndexOutOfBoundsException.
     */
    public String formatTime(final String time) {

        return time.substring(0, 2) +":"+ time.substring(2);

    }
}
