/*
 * Builds the wizard page for a weekly schedule trigger. The page has a trigger name, seven weekday
 * checkboxes, a time spinner, optional start and end dates, and a description pane. The
 * constructor gets the login user and a TriggerManager proxy from the StudioService.
 * initContentPane then builds the form and watches the name field, so statusChanged enables the
 * second button only while the name is valid. A given Task seeds the name and weekdays; otherwise
 * a unique default name is generated. Checkbox clicks call common.setExpString, and this page is
 * registered with common as its DescriptionMessage.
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
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;
import com.zenlatix.ds.trigger.scheduler.WeeklyScheduleTrigger;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Task Wizard weekly page panel
 */
public class WeeklySchedulePage extends BasicWizardPage implements DescriptionMessage {

	private final TriggerCommonComponents triggerCommon;

	private final ScheduleCommonComponents common;

	/**
	 * Null when a new trigger is being created; otherwise its trigger must be a
	 * WeeklyScheduleTrigger, because createWeekComponent casts it.
	 */
	private final Task task;

	/**
	 * Index 0 is Sunday through index 6, Saturday. It is filled only by createWeekComponent, so
	 * that method must run before getDayOfWeeks or getDescriptionMessage, which both read it.
	 */
	private JCheckBox[] weeks;

	private final TriggerManager triggerManager;

	private final String loginUser;

	/**
	 * services must contain a StudioService; any exception from the lookups propagates out of the
	 * constructor.
	 */
	public WeeklySchedulePage(Services services, Task task, Icon icon) throws Exception {
		super(
			Messages.getString("weekly.title.label"),
			Messages.getString("weekly.title.description"),
			icon);

		this.task = task;
		common = new ScheduleCommonComponents(task);
		common.setDescMessage(this);
		triggerCommon = new TriggerCommonComponents();

		StudioService studioService = services.find(StudioService.class);
		loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		triggerManager = studioService.getShell().getProxy(TriggerManager.class);
	}

	/**
	 * enable next button
	 */
	protected void initButtons() {
		setButtonsEnabled(true, true, false);
	}

	/**
	 * get default Focus Component
	 */
	public JComponent getDefaultFocusComponent() {
		return triggerCommon.getTriggerNameEditor();
	}

	/**
	 * add parts
	 */
	protected void initContentPane() {
		addComponent(createWeeklyScheduleContent());
		monitorStatusChangeEvent(triggerCommon.getTriggerNameField());
	}

	/**
	 * check status
	 */
	protected void statusChanged() {
		boolean judge = true;
		// The name field is the only input checked, so every other control is treated as always
		// valid.
		judge &= triggerCommon.getTriggerNameField().getStatus() == Status.STATUS_OK;
		setButtonsEnabled(true, judge, false);
	}

	/**
	 * @return contents
	 */
	private JPanel createWeeklyScheduleContent() {
		FormPanel panel = new FormPanel();

		// Trigger name
		String triggerName = "";
		// An existing task keeps its own name. A new one gets the localized base name made unique
		// against every task name from the TriggerManager. If that lookup throws, the name stays
		// the empty string.
		if (task != null) {
			triggerName = task.getTrigger().getTriggerName();
		} else {
			try {
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName =
					new NamingManager(existingNames).newName(Messages.getString("weekly.trigger.name"));
			} catch (Exception e) {

			}
		}
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
		panel.append(new JSeparator());

		// Week
		panel.append(createWeekComponent());

		// Time
		panel.append(common.createTimeSpinnerPanel());

		// Start Date/End Date
		panel.append(common.createEnableDateComponent());

		// Description
		MessagePane messagePane = common.createMessagePane();
		panel.append(messagePane);
		// Re-lays out the page whenever the description pane changes size, so longer descriptions
		// are not clipped.
		messagePane.addResizableComponentListener(new ResizableComponentListener() {

			public void componentResized(ResizableComponentEvent event) {
				updatePageSize();
			}
		});

		// Validators are attached after the name panel exists, and they are built with the manager
		// and login user.
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(
			triggerManager,
			loginUser)) {
			triggerCommon.getTriggerNameField().addFieldValueValidator(validator);
		}

		return panel;
	}

	/**
	 * @return week panel
	 */
	private JPanel createWeekComponent() {
		// The layout has nine columns: the label goes in column 1 and the checkboxes in columns 3,
		// 5, 7 and 9. Row 1 holds Sunday to Wednesday and row 3 holds Thursday to Saturday, with
		// row 2 as a 2dlu gap.
		FormLayout layout =
			new FormLayout("pref, 10dlu, pref, 15dlu, pref, 15dlu, pref, 15dlu, pref", "pref, 2dlu, pref");
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		// create UI
		JLabel weekLabel = new JLabel(Messages.getString("weekly.week.label"));
		weeks = new JCheckBox[7];
		weeks[0] = new JCheckBox(Messages.getString("weekly.week.sun.label"));
		weeks[1] = new JCheckBox(Messages.getString("weekly.week.mon.label"));
		weeks[2] = new JCheckBox(Messages.getString("weekly.week.tue.label"));
		weeks[3] = new JCheckBox(Messages.getString("weekly.week.wed.label"));
		weeks[4] = new JCheckBox(Messages.getString("weekly.week.thu.label"));
		weeks[5] = new JCheckBox(Messages.getString("weekly.week.fri.label"));
		weeks[6] = new JCheckBox(Messages.getString("weekly.week.sat.label"));

		// Thursday uses U and Saturday uses A because T and S are already taken by Tuesday and
		// Sunday.
		weeks[0].setMnemonic('S');
		weeks[1].setMnemonic('M');
		weeks[2].setMnemonic('T');
		weeks[3].setMnemonic('W');
		weeks[4].setMnemonic('U');
		weeks[5].setMnemonic('F');
		weeks[6].setMnemonic('A');
		
		// Every checkbox toggle asks common to rebuild the expression and description text.
		for(int i=0; i < weeks.length; i++){
			weeks[i].addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					common.setExpString();
				}
				
			});
		}

		// set component
		builder.add(weekLabel, cc.xy(1, 1));
		builder.add(weeks[0], cc.xy(3, 1));
		builder.add(weeks[1], cc.xy(5, 1));
		builder.add(weeks[2], cc.xy(7, 1));
		builder.add(weeks[3], cc.xy(9, 1));
		builder.add(weeks[4], cc.xy(3, 3));
		builder.add(weeks[5], cc.xy(5, 3));
		builder.add(weeks[6], cc.xy(7, 3));

		// set init state
		int[] executionWeeks = null;
		if (task != null) {
			WeeklyScheduleTrigger weeklyTrigger = (WeeklyScheduleTrigger) task.getTrigger();
			executionWeeks = weeklyTrigger.getExecutionWeeks();
		}

		// Null means no task was given (or the trigger held no weekdays), so Sunday is
		// preselected. An empty, non-null array leaves every box unchecked.
		if (executionWeeks == null) {
			// default Sunday
			weeks[0].setSelected(true);
		} else {
			// set state
			for(int executionWeek: executionWeeks){
				// Values 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY and select weeks[value
				// - 1]; for example, 4 selects weeks[3], Wednesday. Any other value falls back to
				// Sunday.
				switch(executionWeek){
				case 1:
					weeks[0].setSelected(true);
					break;
				case 2:
					weeks[1].setSelected(true);
					break;
				case 3:
					weeks[2].setSelected(true);
					break;
				case 4:
					weeks[3].setSelected(true);
					break;
				case 5:
					weeks[4].setSelected(true);
					break;
				case 6:
					weeks[5].setSelected(true);
					break;
				case 7:
					weeks[6].setSelected(true);
					break;
				default:
					weeks[0].setSelected(true);
					break;
				}
			}
		}

		return builder.getPanel();
	}

	/**
	 * @return Trigger Name
	 */
	public String getTriggerName() {
		return triggerCommon.getTriggerNameField().getValueAsString();
	}

	/**
	 * @return Enable Start Date
	 */
	public Date getStartDate() {
		// A disabled calendar means the bound is unset, and callers receive null instead of the
		// calendar's date.
		if (common.getStartCalendar().isEnabled()) {
			return common.getStartCalendar().getDate();
		} else {
			return null;
		}
	}

	/**
	 * @return End Date
	 */
	public Date getEndDate() {
		if (common.getEndCalendar().isEnabled()) {
			return common.getEndCalendar().getDate();
		} else {
			return null;
		}
	}

	/**
	 * @return Time Spinner
	 */
	public String getTime() {
		Date date = (Date) common.getTimeSpinner().getModel().getValue();
		// Returns the spinner time in 24-hour form without a separator; for example, 2:05 PM
		// becomes "1405".
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		return sdf.format(date);
	}

	/**
	 * @return Days of Week
	 */
	public int[] getDayOfWeeks() {
		// Checkboxes map to Calendar constants (Sunday is 1, Saturday is 7). The checks run in
		// ascending order, so Monday and Friday give {2, 6}. With nothing checked, the result is
		// an empty array.
		List<Integer> dayOfWeekList = new ArrayList<Integer>();
		if (weeks[0].isSelected())
			dayOfWeekList.add(Calendar.SUNDAY);
		if (weeks[1].isSelected())
			dayOfWeekList.add(Calendar.MONDAY);
		if (weeks[2].isSelected())
			dayOfWeekList.add(Calendar.TUESDAY);
		if (weeks[3].isSelected())
			dayOfWeekList.add(Calendar.WEDNESDAY);
		if (weeks[4].isSelected())
			dayOfWeekList.add(Calendar.THURSDAY);
		if (weeks[5].isSelected())
			dayOfWeekList.add(Calendar.FRIDAY);
		if (weeks[6].isSelected())
			dayOfWeekList.add(Calendar.SATURDAY);

		int i = 0;
		int[] dayOfWeeks = new int[dayOfWeekList.size()];
		for (int dayOfWeek : dayOfWeekList) {
			dayOfWeeks[i] = dayOfWeek;
			i++;
		}
		// The array is already ascending here, so the sort only guarantees the order.
		Arrays.sort(dayOfWeeks);

		return dayOfWeeks;

	}

	@Override
	public String getDescriptionMessage() {
		SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());

		String start = "";
		String end = "";
		String time = "";
		StringBuilder weeksBuilder = new StringBuilder("");
		// start date
		if (getStartDate() != null) {
			String str = Messages.getString("weekly.message.description.start");
			// The localized start phrase gets the start date formatted with ScheduleTriggerUtil's
			// date pattern.
			start = MessageFormat.format(str, sdf.format(getStartDate()));
		} else {
			start = "";
		}

		// end date
		if (getEndDate() != null) {
			String str = Messages.getString("weekly.message.description.end");
			end = MessageFormat.format(str, sdf.format(getEndDate()));
		} else {
			end = "";
		}

		// time
		time = common.formatTime(getTime());

		// day of week
		Calendar calendar = Calendar.getInstance();
		// Becomes true after the first name is appended, so commas go only between names; for
		// example, Sunday and Wednesday give "Sun,Wed" in an English locale.
		boolean appendComma = false;
		if (weeks[0].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
			appendComma = true;
		}
		if (weeks[1].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			if (appendComma) {
				weeksBuilder.append(",");
			}
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
			appendComma = true;
		}
		if (weeks[2].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			if (appendComma) {
				weeksBuilder.append(",");
			}
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
			appendComma = true;
		}
		if (weeks[3].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			if (appendComma) {
				weeksBuilder.append(",");
			}
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
			appendComma = true;
		}
		if (weeks[4].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			if (appendComma) {
				weeksBuilder.append(",");
			}
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
			appendComma = true;
		}
		if (weeks[5].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			if (appendComma) {
				weeksBuilder.append(",");
			}
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
			appendComma = true;
		}
		if (weeks[6].isSelected()) {
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			if (appendComma) {
				weeksBuilder.append(",");
			}
			weeksBuilder.append(new SimpleDateFormat("E").format(calendar.getTime()));
		}

		// total
		String stdMessage = Messages.getString("weekly.message.description.label");
		// The arguments fill {0} start phrase, {1} end phrase, {2} time and {3} day list. An empty
		// start or end phrase drops that part.
		String str = MessageFormat.format(stdMessage, start, end, time, weeksBuilder.toString());

		return str;

	}
}
