/*
 * A wizard page that edits an interval schedule trigger: its name, the repeat interval, a daily
 * time window (all day or a reserved from/to range), the wait or no-wait mode, and optional start
 * and end dates. When a task is passed in, its IntervalScheduleTrigger seeds every control.
 * Otherwise defaults are used, and a unique name is made from the tasks the TriggerManager proxy
 * returns. initContentPane must run before any getter, because the spinners and radio buttons are
 * only assigned while the content is built. The getters then read the controls back as strings or
 * dates, and getDescriptionMessage turns the current state into a summary for the shared
 * ScheduleCommonComponents, which each radio action prompts through setExpString.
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
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;

/**
 * インターバルスケジューラ設定パネル。
 * 
 */
public class IntervalSchedulePage extends BasicWizardPage implements DescriptionMessage {

	/**
	 * triggerCommon owns the trigger name field. common builds the interval and time spinners, the
	 * enable-date calendars and the message pane, and holds this page as its description source.
	 */
	private final TriggerCommonComponents 	triggerCommon;
	private final ScheduleCommonComponents	common;
	private final Task task;

	/**
	 * These are assigned in createTimeComponent and stay null until then, so
	 * setLimitComponentEnabled and the getters need the content built first.
	 */
	private JSpinner fromTimeSpinner, toTimeSpinner;
	private JLabel fromLabel, toLabel;
	private JSpinner timerSpinner;
	private JRadioButton hour24, reserve;
	private JRadioButton noWaitButton, waitButton;

	/**
	 * Used to list existing tasks for the default name and to build the name validators.
	 */
	private final TriggerManager triggerManager;
	private final String loginUser;
	
	/**
	 * task may be null for a new trigger; every later branch checks it before casting its trigger.
	 */
	public IntervalSchedulePage(Services services, Task task, Icon icon) throws Exception {
		super(Messages.getString("interval.title.label"), //$NON-NLS-1$
				Messages.getString("interval.title.description"), icon); //$NON-NLS-1$
		this.task = task;
		this.common = new ScheduleCommonComponents(task);
		common.setDescMessage(this);
		this.triggerCommon = new TriggerCommonComponents();
		StudioService studioService = services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		this.triggerManager = studioService.getShell().getProxy(TriggerManager.class);
	}

	protected void initButtons() {
		setButtonsEnabled(true, true, false);
	}

	public JComponent getDefaultFocusComponent() {
		return triggerCommon.getTriggerNameEditor();
	}

	protected void initContentPane() {
		addComponent(createIntervalScheduleContent());
		// Registers the name field with the base page's status monitoring; statusChanged reads
		// that same field's status.
		monitorStatusChangeEvent(triggerCommon.getTriggerNameField());
	}

	protected void statusChanged() {
		boolean judge = true;

		// Only the name field decides the second button's state, so a name that fails any attached
		// validator disables it.
		judge &= triggerCommon.getTriggerNameField().getStatus() == Status.STATUS_OK;

		setButtonsEnabled(true, judge, false);
	}

	private JPanel createIntervalScheduleContent() {

		FormPanel panel = new FormPanel();

		String triggerName = Messages.getString("interval.trigger.name"); //$NON-NLS-1$
		if (this.task  != null) {
			// The cast assumes an existing task always carries an IntervalScheduleTrigger.
			IntervalScheduleTrigger trigger = (IntervalScheduleTrigger)task.getTrigger();
			triggerName = trigger.getTriggerName();
		} else {
			try {
				// NamingManager gets every existing task name and derives a new name from the
				// localized base label; if the lookup throws, the base label is kept as it is.
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName = new NamingManager(existingNames)
					.newName(Messages.getString("interval.trigger.name"));
			} catch (Exception e) {
				// nop
			}
		}
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
		panel.append(new JSeparator());
		panel.append(createTimerComponent());
		panel.append(createTimeComponent());
		panel.append(createLimitComponent());
		panel.append(common.createEnableDateComponent());

		MessagePane messagePane = common.createMessagePane();
		panel.append(messagePane);
		// Resizing the message pane calls updatePageSize, so the page follows the length of the
		// description text.
		messagePane.addResizableComponentListener(new ResizableComponentListener() {
			public void componentResized(ResizableComponentEvent e) {
				IntervalSchedulePage.this.updatePageSize();
			}
		});
		
		// Each validator is attached to the name field, whose status then drives statusChanged.
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerCommon.getTriggerNameField().addFieldValueValidator(validator);
		}

		return panel;
	}

	private JPanel createTimerComponent() {
		FormLayout layout = new FormLayout("pref, 15px, pref", "pref");
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		// getIntervalTime and getDescriptionMessage read this spinner's value as a Date.
		timerSpinner = common.createIntervalSpinner(null);
		JLabel timerLabel = builder.append(Messages.getString("interval.timer.label"), timerSpinner);
		timerLabel.setDisplayedMnemonic(KeyEvent.VK_M);
		builder.add(timerLabel, cc.xy(1, 1));
		builder.add(timerSpinner, cc.xy(3, 1));

		return builder.getPanel();
	}

	private JPanel createTimeComponent() {

		FormLayout layout = new FormLayout(
				"15dlu, pref, 15dlu, pref, 5dlu, pref, 20dlu, pref, 5dlu, pref",
				"pref, 3dlu, pref, 3dlu, pref");
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		hour24 = new JRadioButton(new Hour24Action());
		reserve = new JRadioButton(new ReserveAction());
		ButtonGroup timeGroup = new ButtonGroup();
		timeGroup.add(hour24);
		timeGroup.add(reserve);

		if (task != null) {
			IntervalScheduleTrigger trigger = (IntervalScheduleTrigger)task.getTrigger();
			String fromTime = convertTime(trigger.getFromTime());
			String toTime = convertTime(trigger.getToTime());

			// Stored times may contain colons, so convertTime normalizes them first. For example,
			// "00:00" and "23:59" become "0000" and "2359", select all day and reset the spinners
			// to those bounds.
			if (is24(fromTime, toTime)) {
				hour24.setSelected(true);
				fromTimeSpinner = common.createTimeSpinner("0000");
				toTimeSpinner = common.createTimeSpinner("2359");
			} else {
				reserve.setSelected(true);
				fromTimeSpinner = common.createTimeSpinner(fromTime);
				toTimeSpinner = common.createTimeSpinner(toTime);
			}
		} else {
			hour24.setSelected(true);
			// 現在時刻からとするので現行時刻を一度分解して再度フォーマット化します。
			fromTimeSpinner = common.createTimeSpinner(
					new SimpleDateFormat(ScheduleTriggerUtil.getTimeFormat()).format(new Date()));
			toTimeSpinner = common.createTimeSpinner(
					new SimpleDateFormat(ScheduleTriggerUtil.getTimeFormat()).format(new Date()));
		}
		// This runs after both branches, so the pair is linked however the spinners were created.
		common.setSpinnerTimeRelation(fromTimeSpinner, toTimeSpinner);

		builder.addLabel(Messages.getString("interval.time.label"), cc.xyw(1, 1, 2));

		builder.add(hour24, cc.xy(2, 3));
		builder.add(reserve, cc.xy(2, 5));

		fromLabel = builder.append(Messages.getString("interval.time.reserve.from"), fromTimeSpinner);
		builder.add(fromLabel, cc.xy(4, 5));
		builder.add(fromTimeSpinner, cc.xy(6, 5));

		toLabel = builder.append(Messages.getString("interval.time.reserve.to"), toTimeSpinner);
		builder.add(toLabel, cc.xy(8, 5));
		builder.add(toTimeSpinner, cc.xy(10, 5));

		// The range controls are enabled only for a reserved window, matching the radio choice
		// made above. This step must follow the creation of fromLabel and toLabel, which
		// setLimitComponentEnabled also toggles.
		if (task != null) {
			IntervalScheduleTrigger trigger = (IntervalScheduleTrigger)task.getTrigger();
			String fromTime = convertTime(trigger.getFromTime());
			String toTime = convertTime(trigger.getToTime());

			if ("0000".equals(fromTime) && "2359".equals(toTime)) {
				setLimitComponentEnabled(false);
			} else {
				setLimitComponentEnabled(true);
			}
		} else {
			setLimitComponentEnabled(false);
		}

		return builder.getPanel();
	}

	/**
	 * Exact string match only, e.g. "0000"/"2359" gives true and "0000"/"2358" gives false.
	 */
	private boolean is24(String from, String to) {
		boolean judge = true;

		judge &= from.equals("0000");
		judge &= to.equals("2359");

		return judge;
	}

	/**
	 * Removes every colon, e.g. "09:30" becomes "0930". A time without a colon is returned
	 * unchanged.
	 */
	private String convertTime(String time) {
		if (time.contains(":")) {
			return time.replace(":", "");
		} else {
			return time;
		}
	}

	private JPanel createLimitComponent() {
		FormLayout layout = new FormLayout("15dlu, pref", "pref, 3dlu, pref, 3dlu, pref");
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		JLabel limitLabel = new JLabel(Messages.getString("interval.limit.label"));
		noWaitButton = new JRadioButton(new NoWaitAction());
		waitButton = new JRadioButton(new WaitAction());
		ButtonGroup limitGroup = new ButtonGroup();
		limitGroup.add(noWaitButton);
		limitGroup.add(waitButton);

		builder.add(limitLabel, cc.xyw(1, 1, 2));
		builder.add(noWaitButton, cc.xy(2, 3));
		builder.add(waitButton, cc.xy(2, 5));

		// An existing trigger follows isWaitMode. A new one defaults to no-wait.
		if (task != null) {
			IntervalScheduleTrigger trigger = (IntervalScheduleTrigger)task.getTrigger();
			if (trigger.isWaitMode()) {
				// waitモード.
				waitButton.setSelected(true);
			} else {
				// nowaitモード.
				noWaitButton.setSelected(true);
			}
		} else {
			noWaitButton.setSelected(true);
		}

		return builder.getPanel();
	}	

	/**
	 * Returns the name field's current text, not a checked value; statusChanged is what gates on
	 * validity.
	 */
	public String getTriggerName() {
		return triggerCommon.getTriggerNameField().getValueAsString();
	}

	/**
	 * A disabled calendar means no start bound and yields null, which makes getDescriptionMessage
	 * leave out the start clause.
	 */
	public Date getStartDate() {
		if (common.getStartCalendar().isEnabled()) {
			return common.getStartCalendar().getDate();
		} else {
			return null;
		}
	}

	/**
	 * Same rule as getStartDate: a disabled end calendar yields null and no end clause.
	 */
	public Date getEndDate() {
		if (common.getEndCalendar().isEnabled()) {
			return common.getEndCalendar().getDate();
		} else {
			return null;
		}
	}

	/**
	 * Only the time of day is formatted, e.g. 1 h 30 min gives "013000". HH runs from 00 to 23,
	 * and the date part is ignored.
	 */
	public String getIntervalTime() {
		Date date = (Date)timerSpinner.getValue();
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		return sdf.format(date);
	}

	/**
	 * For all day, today's midnight formats as "0000". Clearing seconds and milliseconds does not
	 * change the HHmm output.
	 */
	public String getFromTime() {
		Date date = null;

		/* 24時間選択時は0:00:00～23:59:59を実行時間とします */
		if (hour24.isSelected()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.clear(Calendar.SECOND);
			calendar.clear(Calendar.MILLISECOND);
			date = calendar.getTime();
		} else {
			date = (Date) fromTimeSpinner.getValue();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		return sdf.format(date);
	}

	/**
	 * For all day, 23:59:59.999 formats as "2359" because HHmm drops the seconds, so a reload
	 * passes the is24 check.
	 */
	public String getToTime() {
		Date date = null;

		/* 24時間選択時は0:00:00～23:59:59を実行時間とします */
		if (hour24.isSelected()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			date = calendar.getTime();
		} else {
			date = (Date) toTimeSpinner.getValue();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		return sdf.format(date);
	}

	/**
	 * The two radio buttons share a group, so false means no-wait is selected.
	 */
	public boolean isWaitMode() {
		return waitButton.isSelected();
	}

	/**
	 * Fills the template's five arguments in order: start, end, interval, time window and limit.
	 * Missing dates and an all-day window become empty strings. For example, all day with no dates
	 * and no-wait leaves only the interval and limit text.
	 */
	public String getDescriptionMessage() {

		SimpleDateFormat dateFormat = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
		SimpleDateFormat timeFormat = new SimpleDateFormat(ScheduleTriggerUtil.getTimeFormat());

		String start = "";
		String end = "";
		String interval = "";
		String time = "";
		String limit = "";

		Date intervalTimer = (Date) timerSpinner.getValue();
		// The interval uses ScheduleTriggerUtil's timer format, not the HHmmss format of
		// getIntervalTime.
		interval = new SimpleDateFormat(ScheduleTriggerUtil.getTimerFormat()).format(intervalTimer);
		if (getStartDate() != null) {
			final String str = Messages.getString("interval.message.description.start");
			start = MessageFormat.format(str, dateFormat.format(getStartDate()));
		} else {
			start = "";
		}
		if (getEndDate() != null) {
			final String str = Messages.getString("interval.message.description.end");
			end = MessageFormat.format(str, dateFormat.format(getEndDate()));
		} else {
			end = "";
		}

		if (hour24.isSelected()) {
			time = "";
		} else {
			// The reserved window is shown in the shared time format, not the HHmm format the
			// getters return.
			String startTime = timeFormat.format(fromTimeSpinner.getValue());
			String endTime = timeFormat.format(toTimeSpinner.getValue());
			time = MessageFormat.format(Messages.getString("interval.message.description.time"), startTime, endTime);
		}

		if (noWaitButton.isSelected()) {
			limit = Messages.getString("interval.message.description.nowait");
		} else {
			limit = Messages.getString("interval.message.description.wait");
		}

		final String stdMessage = Messages.getString("interval.message.description.label");
		final String str = MessageFormat.format(stdMessage, start, end, interval, time, limit);

		return str;
	}

	/**
	 * Toggles the spinners and their labels together; the radio buttons stay enabled either way.
	 */
	private void setLimitComponentEnabled(boolean tf) {
		fromTimeSpinner.setEnabled(tf);
		toTimeSpinner.setEnabled(tf);
		fromLabel.setEnabled(tf);
		toLabel.setEnabled(tf);
	}

	//--------------------------------------------------------------------------
	// Action Class
	//--------------------------------------------------------------------------

	private class Hour24Action extends AbstractAction {
		public Hour24Action() {
			putValue(NAME, Messages.getString("interval.time.24.label"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_U);
		}

		/**
		 * Disables the range controls before refreshing, so the description is rebuilt with the
		 * all-day state.
		 */
		public void actionPerformed(ActionEvent e) {
			setLimitComponentEnabled(false);
			common.setExpString();
		}
	}

	private class ReserveAction extends AbstractAction {
		public ReserveAction() {
			putValue(NAME, Messages.getString("interval.time.reserve.label"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_R);
		}

		/**
		 * Enables the range controls, then refreshes; getDescriptionMessage now includes the
		 * spinner times.
		 */
		public void actionPerformed(ActionEvent e) {
			setLimitComponentEnabled(true);
			common.setExpString();
		}
	}

	private class NoWaitAction extends AbstractAction {
		public NoWaitAction() {
			putValue(NAME, Messages.getString("interval.limit.nowait.label"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		}

		/**
		 * The limit choice enables or disables nothing, so only the description refresh is needed.
		 */
		public void actionPerformed(ActionEvent e) {
			common.setExpString();
		}
	}

	private class WaitAction extends AbstractAction {
		public WaitAction() {
			putValue(NAME, Messages.getString("interval.limit.wait.label"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_W);
		}

		/**
		 * Same as NoWaitAction: isWaitMode and the description read the button state directly.
		 */
		public void actionPerformed(ActionEvent e) {
			common.setExpString();
		}
	}

}
