/*
 * First wizard page, where the user picks one of five schedule kinds with radio buttons: daily,
 * weekly, monthly, yearly or interval, as indices 0 to 4. Each radio's action stores its index in
 * selected and passes it to the owning ScheduleTriggerWizardDialog through setSchedulePage, so the
 * dialog hears of every click, not only the final choice. initContentPane selects daily and runs
 * its action once, giving the dialog index 0 before any click. getScheduleType and
 * getDefaultFocusComponent both read the same index.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

/**
 * The 'Choose Schedule Type' select page
 */
public class ScheduleChooseTypePage extends BasicWizardPage {

    /**
     * Index of the chosen kind, from 0 for daily to 4 for interval. The same number is sent to
     * setSchedulePage and mapped back to a radio button by getDefaultFocusComponent.
     */
    private int selected;

    private JRadioButton dailyRadio;
    private JRadioButton weeklyRadio;
    private JRadioButton monthlyRadio;
    private JRadioButton yearlyRadio;
    private JRadioButton intervalRadio;

    private ButtonGroup group;

    /**
     * Dialog that owns this page and receives every change of the chosen index.
     */
    private final ScheduleTriggerWizardDialog dialog;

    public ScheduleChooseTypePage(ScheduleTriggerWizardDialog dialog, Icon icon) {
        super(Messages.getString("choose.page.title"), Messages.getString(
                "choose.page.desc"), icon);
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
     */
    @Override
    protected void initContentPane() {
        FormPanel panel = new FormPanel();

        this.dailyRadio = new JRadioButton(new DailyAction());
        this.weeklyRadio = new JRadioButton(new WeeklyAction());
        this.monthlyRadio = new JRadioButton(new MonthlyAction());
        this.yearlyRadio = new JRadioButton(new YearlyAction());
        this.intervalRadio = new JRadioButton(new IntervalAction());

        // The group keeps the five buttons mutually exclusive.
        this.group = new ButtonGroup();
        this.group.add(this.dailyRadio);
        this.group.add(this.weeklyRadio);
        this.group.add(this.monthlyRadio);
        this.group.add(this.yearlyRadio);
        this.group.add(this.intervalRadio);

        this.dailyRadio.setSelected(true);

        panel.append(this.dailyRadio);
        panel.append(this.weeklyRadio);
        panel.append(this.monthlyRadio);
        panel.append(this.yearlyRadio);
        panel.append(this.intervalRadio);
        // setSelected does not fire the button's action, so the daily action is run here with a
        // null event to tell the dialog about the default; the action never reads its event
        // argument.
        this.dailyRadio.getAction().actionPerformed(null);

        addComponent(panel);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
     */
    @Override
    protected void initButtons() {
        // Only the first flag differs from the monthly page; here it is false while the second is
        // true.
        setButtonsEnabled(false, true, false);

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
        // Focus goes to the radio for the current index. The default branch is not reached through
        // the actions, which only set 0 to 4.
        switch (this.selected) {
            case 0:
                return this.dailyRadio;
            case 1:
                return this.weeklyRadio;
            case 2:
                return this.monthlyRadio;
            case 3:
                return this.yearlyRadio;
            case 4:
                return this.intervalRadio;
            default:
                return null;
        }
    }

    /**
     * Returns the index last set by a radio action, which stays 0 for daily unless the user picks
     * another.
     */
    public int getScheduleType() {
        return this.selected;
    }

    /**
     * Each of the five actions follows the same pattern: a fixed index, a label from the bundle, a
     * letter mnemonic, and a setSchedulePage call with that index.
     */
    private class DailyAction extends AbstractAction {
        public DailyAction() {
            putValue(Action.NAME, Messages.getString("choose.body.daily.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('D'));
        }

        public void actionPerformed(ActionEvent e) {
            // The index set here must match the daily case in getDefaultFocusComponent.
            ScheduleChooseTypePage.this.selected = 0;
            ScheduleChooseTypePage.this.dialog
                    .setSchedulePage(ScheduleChooseTypePage.this.selected);
        }
    }

    private class WeeklyAction extends AbstractAction {
        public WeeklyAction() {
            putValue(Action.NAME, Messages.getString("choose.body.weekly.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('W'));
        }

        public void actionPerformed(ActionEvent e) {
            // The weekly index 1 matches the weekly case in getDefaultFocusComponent.
            ScheduleChooseTypePage.this.selected = 1;
            ScheduleChooseTypePage.this.dialog
                    .setSchedulePage(ScheduleChooseTypePage.this.selected);
        }
    }

    private class MonthlyAction extends AbstractAction {
        public MonthlyAction() {
            putValue(Action.NAME, Messages
                    .getString("choose.body.monthly.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('M'));
        }

        public void actionPerformed(ActionEvent e) {
            // The monthly index 2 matches the monthly case in getDefaultFocusComponent.
            ScheduleChooseTypePage.this.selected = 2;
            ScheduleChooseTypePage.this.dialog
                    .setSchedulePage(ScheduleChooseTypePage.this.selected);
        }
    }

    private class YearlyAction extends AbstractAction {
        public YearlyAction() {
            putValue(Action.NAME, Messages
                    .getString("choose.body.yearly.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('Y'));
        }

        public void actionPerformed(ActionEvent e) {
            // The yearly index 3 matches the yearly case in getDefaultFocusComponent.
            ScheduleChooseTypePage.this.selected = 3;
            ScheduleChooseTypePage.this.dialog
                    .setSchedulePage(ScheduleChooseTypePage.this.selected);
        }
    }

    private class IntervalAction extends AbstractAction {
        public IntervalAction() {
            putValue(Action.NAME, Messages
                    .getString("choose.body.interval.label")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('I'));
        }

        public void actionPerformed(ActionEvent e) {
            // The interval index 4 is the highest value; getDefaultFocusComponent returns null for
            // anything above it.
            ScheduleChooseTypePage.this.selected = 4;
            ScheduleChooseTypePage.this.dialog
                    .setSchedulePage(ScheduleChooseTypePage.this.selected);
        }
    }
}
