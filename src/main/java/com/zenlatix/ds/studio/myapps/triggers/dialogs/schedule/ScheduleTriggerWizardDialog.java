/*
 * Drives a wizard that either creates a new schedule-based task or edits an existing one,
 * depending on whether a task was supplied. init asks the trigger manager for the schedule
 * module's metadata, decodes its icons and builds the wizard pages. In creation mode the user
 * picks one of five schedule kinds and the dialog swaps in the matching page sequence. finish
 * reads the pages back, builds or updates the trigger and task, and sends them to the trigger
 * manager. The holiday, execution and execution-option pages are single instances shared by every
 * sequence, so values entered there persist when the kind changes.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.scheduler.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.Holiday;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleConfiguration;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.YearlyScheduleTrigger;
import com.jidesoft.dialog.PageList;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class ScheduleTriggerWizardDialog extends BasicWizardDialogPane {

	/**
	 * Used both as the key for the trigger manager's metadata lookup in init and as the module
	 * name of each task created in finish.
	 */
	public static final String MODULE_NAME = "schedule_trigger";
	/**
	 * Null selects creation mode and non-null selects edit mode; init, finish and the page
	 * builders all branch on this field.
	 */
	private final Task task;
	/**
	 * Five alternative page sequences for creation mode, one per schedule kind, built only by
	 * generateNewSchedulePages; in edit mode they stay null.
	 */
	private PageList dailyPageList;
	private PageList weeklyPageList;
	private PageList monthlyPageList;
	private PageList yearlyPageList;
	private PageList intervalPageList;
	/**
	 * Page fields are filled by whichever generate method runs; in edit mode only the page for the
	 * existing trigger's kind is created, and the other kind-specific pages stay null.
	 */
	private ScheduleChooseTypePage choosePage;
	private DailySchedulePage dailyPage;
	private HolidaySelectPage holidayPage;
	private WeeklySchedulePage weeklyPage;
	private MonthlySchedulePage monthlyPage;
	private YearlySchedulePage yearlyPage;
	private IntervalSchedulePage intervalPage;
	private ScriptExecutionConfigPage execPage;
	private ScriptExecutionOptionConfigPage execOptionPage;

	/**
	 * Private so that callers choose the mode through the two factories; the task is kept but no
	 * pages are built until init runs.
	 */
	private ScheduleTriggerWizardDialog(Task task) {
		super(Messages.getString("title.label"));
		this.task = task;
		setWidthBuffer(60);
		setHeightBuffer(60);
	}

	/**
	 * A null task makes init build the full choose-type flow and makes finish create a new task.
	 */
	public static ScheduleTriggerWizardDialog createCreationDialog() {
		return new ScheduleTriggerWizardDialog(null);
	}

	/**
	 * The given task is edited in place by finish, and its trigger's class fixes which schedule
	 * page is shown.
	 */
	public static ScheduleTriggerWizardDialog createConfigDialog(Task task) {
		return new ScheduleTriggerWizardDialog(task);
	}

	/**
	 * Every kind-specific page is created up front and each of the five lists reuses the same page
	 * objects, so switching kinds keeps what was already typed. Each list has the same five steps:
	 * choose page, kind page, holiday, execution, execution options. The wizard's initial list
	 * mirrors the daily sequence, so daily is shown until setSchedulePage swaps in another list.
	 */
	private void generateNewSchedulePages(TriggerModuleInfo triggerInfo, Icon scheduleTriggerIcon, BasicPageList pageList) throws Exception {
		choosePage = new ScheduleChooseTypePage(this, scheduleTriggerIcon);
		dailyPage = new DailySchedulePage(getServices(), task, scheduleTriggerIcon);
		holidayPage = new HolidaySelectPage(getServices(), task, scheduleTriggerIcon);
		weeklyPage = new WeeklySchedulePage(getServices(), task, scheduleTriggerIcon);
		monthlyPage = new MonthlySchedulePage(getServices(), task, scheduleTriggerIcon);
		yearlyPage = new YearlySchedulePage(getServices(), task, scheduleTriggerIcon);
		intervalPage = new IntervalSchedulePage(getServices(), task, scheduleTriggerIcon);
		execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, scheduleTriggerIcon);
		execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, scheduleTriggerIcon);

		dailyPageList = new PageList();
		dailyPageList.append(choosePage);
		dailyPageList.append(dailyPage);
		dailyPageList.append(holidayPage);
		dailyPageList.append(execPage);
		dailyPageList.append(execOptionPage);

		weeklyPageList = new PageList();
		weeklyPageList.append(choosePage);
		weeklyPageList.append(weeklyPage);
		weeklyPageList.append(holidayPage);
		weeklyPageList.append(execPage);
		weeklyPageList.append(execOptionPage);

		monthlyPageList = new PageList();
		monthlyPageList.append(choosePage);
		monthlyPageList.append(monthlyPage);
		monthlyPageList.append(holidayPage);
		monthlyPageList.append(execPage);
		monthlyPageList.append(execOptionPage);

		yearlyPageList = new PageList();
		yearlyPageList.append(choosePage);
		yearlyPageList.append(yearlyPage);
		yearlyPageList.append(holidayPage);
		yearlyPageList.append(execPage);
		yearlyPageList.append(execOptionPage);

		intervalPageList = new PageList();
		intervalPageList.append(choosePage);
		intervalPageList.append(intervalPage);
		intervalPageList.append(holidayPage);
		intervalPageList.append(execPage);
		intervalPageList.append(execOptionPage);

		// The wizard's own list starts as the daily flow; later kind changes replace it wholesale
		// through setPageList rather than editing it.
		pageList.append(choosePage);
		pageList.append(dailyPage);
		pageList.append(holidayPage);
		pageList.append(execPage);
		pageList.append(execOptionPage);
	}

	/**
	 * Edit mode omits the choose page from the list, so the schedule kind cannot be changed;
	 * choosePage is still constructed but never shown. The instanceof chain tests the trigger's
	 * class in a fixed order, and the first matching branch builds only that kind's page.
	 */
	private void generateSchedulePages(TriggerModuleInfo triggerInfo, Icon scheduleTriggerIcon, BasicPageList pageList) throws Exception {
		Trigger trigger = task.getTrigger();

		choosePage = new ScheduleChooseTypePage(this, scheduleTriggerIcon);
		holidayPage = new HolidaySelectPage(getServices(), task, scheduleTriggerIcon);
		execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, scheduleTriggerIcon);
		execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, scheduleTriggerIcon);

		if (trigger instanceof DailyScheduleTrigger) {
			dailyPage = new DailySchedulePage(getServices(), task, scheduleTriggerIcon);
			pageList.append(dailyPage);
			pageList.append(holidayPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);
		} else if (trigger instanceof WeeklyScheduleTrigger) {
			weeklyPage = new WeeklySchedulePage(getServices(), task, scheduleTriggerIcon);
			pageList.append(weeklyPage);
			pageList.append(holidayPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);
		} else if (trigger instanceof MonthlyScheduleTrigger) {
			monthlyPage = new MonthlySchedulePage(getServices(), task, scheduleTriggerIcon);
			pageList.append(monthlyPage);
			pageList.append(holidayPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);
		} else if (trigger instanceof YearlyScheduleTrigger) {
			yearlyPage = new YearlySchedulePage(getServices(), task, scheduleTriggerIcon);
			pageList.append(yearlyPage);
			pageList.append(holidayPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);
		} else if (trigger instanceof IntervalScheduleTrigger) {
			intervalPage = new IntervalSchedulePage(getServices(), task, scheduleTriggerIcon);
			pageList.append(intervalPage);
			pageList.append(holidayPage);
			pageList.append(execPage);
			pageList.append(execOptionPage);
		} else {
			// Reached when the existing trigger is none of the five kinds; init catches it, shows
			// the initialization error dialog and returns false.
			throw new IllegalStateException("Unsupported schedule type.:  ");
		}
	}

	/**
	 * Returns false after showing an error dialog if any step throws, including the metadata
	 * lookup, icon decoding or an unsupported trigger kind. The large icon goes on every page and
	 * the small icon on the dialog itself.
	 */
	protected boolean init(BasicPageList pageList) {
		try {
			setName("ScheduleTriggerWizardDialog");

			// The trigger manager is reached through a chain of service, studio context, shell and
			// proxy; a failure anywhere in the chain falls into the catch below.
			StudioService desktopService = getServices().find(StudioService.class);
			StudioContext studioContext = desktopService.getStudioContext();
			DataSpiderShell shell = studioContext.getShell();
			TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
			TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();
			// The module metadata supplies icons as byte arrays, which are wrapped in streams so
			// the icon utility can decode them.
			Icon scheduleTriggerIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getIcon()));
			Icon scheduleTriggerSmallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getSmallIcon()));

			setIcon(scheduleTriggerSmallIcon);

			if (task == null) {
				// 新規作成の場合
				generateNewSchedulePages(triggerInfo, scheduleTriggerIcon, pageList);
			} else {
				// 既存設定の編集の場合
				generateSchedulePages(triggerInfo, scheduleTriggerIcon, pageList);
			}
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.initialize.error"), Messages.getString("dialog.msg.initialize.error"), e);
			return false;
		}
		return true;
	}

	/**
	 * Asks whether to enable the task before reading any page, and a yes answer becomes the task's
	 * enabled flag in both modes. Any exception, from the pages, trigger construction or the
	 * manager call, shows the setup error dialog and makes the method return false.
	 */
	protected boolean finish() {
		try {
			StudioService studioService = getServices().find(StudioService.class);
			TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);

			int result = studioService.showConfirmationDialog(Messages.getString("dialog.title.enable.confirm"), Messages.getString("dialog.msg.enable.comfirm"));

			// Owner and login user are read once here because both branches need them; the login
			// user becomes the creator of a new task or the modifier of an edited one.
			String owner = execPage.getTriggerOwner();
			String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

			if (task == null) {
				// 新規作成の場合
				ScheduleTrigger newTrigger = createScheduleTrigger();
				// This local task hides the null field of the same name; the field is never
				// assigned, and the new task reaches the manager only through addTask.
				Task task = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), newTrigger);
				task.setEnabled(result == JOptionPane.YES_OPTION);
				task.setOwner(owner);
				task.setCreator(loginUser);
				task.setType(execOptionPage.getType());
				task.setTypeSwitchEnabled(execOptionPage.isTypeSwitchEnabled());
				task.setXMLLogEnabled(execOptionPage.isXmlLogEnabled());
				task.setLogLevel(execOptionPage.getLogLevel());
				triggerManager.addTask(task);
			} else {
				// 既存設定の編集の場合
				task.setProjectName(execPage.getProjectName());
				task.setScriptName(execPage.getScriptName());
				task.setType(execOptionPage.getType());
				task.setTypeSwitchEnabled(execOptionPage.isTypeSwitchEnabled());
				task.setXMLLogEnabled(execOptionPage.isXmlLogEnabled());
				task.setLogLevel(execOptionPage.getLogLevel());
				task.setOwner(owner);
				task.setModified(System.currentTimeMillis());
				task.setModifier(loginUser);

				// Edit mode keeps the trigger object it already has and copies page values onto it
				// through setters, so the trigger's class, and therefore its kind, never changes.
				// The dispatch must match the one in generateSchedulePages, because only that
				// kind's page field was created.
				Trigger trigger = task.getTrigger();
				if (trigger instanceof DailyScheduleTrigger) {
					DailyScheduleTrigger dailyTrigger = (DailyScheduleTrigger) trigger;
					setDailyPagePropertiesToScheduleTrigger(dailyTrigger);
				} else if (trigger instanceof WeeklyScheduleTrigger) {
					WeeklyScheduleTrigger weeklyTrigger = (WeeklyScheduleTrigger) trigger;
					setWeeklyPagePropertiesToScheduleTrigger(weeklyTrigger);
				} else if (trigger instanceof MonthlyScheduleTrigger) {
					MonthlyScheduleTrigger monthlyTrigger = (MonthlyScheduleTrigger) trigger;
					setMonthlyPagePropertiesToScheduleTrigger(monthlyTrigger);
				} else if (trigger instanceof YearlyScheduleTrigger) {
					YearlyScheduleTrigger yearlyTrigger = (YearlyScheduleTrigger) trigger;
					setYearlyPagePropertiesToScheduleTrigger(yearlyTrigger);
				} else if (trigger instanceof IntervalScheduleTrigger) {
					IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger) trigger;
					setIntervalPagePropertiesToScheduleTrigger(intervalTrigger);
				} else {
					throw new IllegalStateException("Unsupported schedule type.:  ");
				}

				// Enabled is set after the trigger has been updated, just before the manager
				// receives the task.
				task.setEnabled(result == JOptionPane.YES_OPTION);
				triggerManager.updateTask(task);
			}
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.setup.error"), Messages.getString("dialog.msg.setup.error"), e);
			return false;
		}
		return true;
	}

	/**
	 * Copies the daily page's period, name and time, plus the shared execution and holiday
	 * settings, onto an existing trigger; used only in edit mode.
	 */
	private void setDailyPagePropertiesToScheduleTrigger(DailyScheduleTrigger dailyTrigger) {
		dailyTrigger.setStartAvaiablePeriodDate(dailyPage.getStartDate());
		dailyTrigger.setEndAvaiablePeriodDate(dailyPage.getEndDate());
		dailyTrigger.setTriggerName(dailyPage.getTriggerName());
		dailyTrigger.setExecutionTime(dailyPage.getTime());
		dailyTrigger.setUser(execPage.getUserName());
		dailyTrigger.setPassword(execPage.getPassword());
		dailyTrigger.setArgs(execPage.getArguments());
		dailyTrigger.setOutput(execPage.getOutArguments());
		dailyTrigger.setHoliday(getHoliday());
		dailyTrigger.setHolidayOperation(getHolidayOperation());
	}

	/**
	 * Same as the daily copy, with the set of weekdays added from the weekly page.
	 */
	private void setWeeklyPagePropertiesToScheduleTrigger(WeeklyScheduleTrigger weeklyTrigger) {
		weeklyTrigger.setStartAvaiablePeriodDate(weeklyPage.getStartDate());
		weeklyTrigger.setEndAvaiablePeriodDate(weeklyPage.getEndDate());
		weeklyTrigger.setTriggerName(weeklyPage.getTriggerName());
		weeklyTrigger.setExecutionWeeks(weeklyPage.getDayOfWeeks());
		weeklyTrigger.setExecutionTime(weeklyPage.getTime());
		weeklyTrigger.setUser(execPage.getUserName());
		weeklyTrigger.setPassword(execPage.getPassword());
		weeklyTrigger.setArgs(execPage.getArguments());
		weeklyTrigger.setOutput(execPage.getOutArguments());
		weeklyTrigger.setHoliday(getHoliday());
		weeklyTrigger.setHolidayOperation(getHolidayOperation());
	}

	/**
	 * Monthly adds the day of month and the page's last-day operation to the common fields.
	 */
	private void setMonthlyPagePropertiesToScheduleTrigger(MonthlyScheduleTrigger monthlyTrigger) {
		monthlyTrigger.setStartAvaiablePeriodDate(monthlyPage.getStartDate());
		monthlyTrigger.setEndAvaiablePeriodDate(monthlyPage.getEndDate());
		monthlyTrigger.setTriggerName(monthlyPage.getTriggerName());
		monthlyTrigger.setExecutionDay(monthlyPage.getDayOfMonth());
		monthlyTrigger.setLastDayOperation(monthlyPage.lastDayOperation());
		monthlyTrigger.setExecutionTime(monthlyPage.getTime());
		monthlyTrigger.setUser(execPage.getUserName());
		monthlyTrigger.setPassword(execPage.getPassword());
		monthlyTrigger.setArgs(execPage.getArguments());
		monthlyTrigger.setOutput(execPage.getOutArguments());
		monthlyTrigger.setHoliday(getHoliday());
		monthlyTrigger.setHolidayOperation(getHolidayOperation());
	}

	/**
	 * Yearly adds the month-and-day value to the common fields.
	 */
	private void setYearlyPagePropertiesToScheduleTrigger(YearlyScheduleTrigger yearlyTrigger) {
		yearlyTrigger.setStartAvaiablePeriodDate(yearlyPage.getStartDate());
		yearlyTrigger.setEndAvaiablePeriodDate(yearlyPage.getEndDate());
		yearlyTrigger.setTriggerName(yearlyPage.getTriggerName());
		yearlyTrigger.setExecutionDate(yearlyPage.getMonthDay());
		yearlyTrigger.setExecutionTime(yearlyPage.getTime());
		yearlyTrigger.setUser(execPage.getUserName());
		yearlyTrigger.setPassword(execPage.getPassword());
		yearlyTrigger.setArgs(execPage.getArguments());
		yearlyTrigger.setOutput(execPage.getOutArguments());
		yearlyTrigger.setHoliday(getHoliday());
		yearlyTrigger.setHolidayOperation(getHolidayOperation());
	}

	/**
	 * Interval triggers have no single execution time; they take the interval length, a from/to
	 * time window and the wait-mode flag instead.
	 */
	private void setIntervalPagePropertiesToScheduleTrigger(IntervalScheduleTrigger intervalTrigger) {
		intervalTrigger.setStartAvaiablePeriodDate(intervalPage.getStartDate());
		intervalTrigger.setEndAvaiablePeriodDate(intervalPage.getEndDate());
		intervalTrigger.setTriggerName(intervalPage.getTriggerName());
		intervalTrigger.setIntervalTime(intervalPage.getIntervalTime());
		intervalTrigger.setFromTime(intervalPage.getFromTime());
		intervalTrigger.setToTime(intervalPage.getToTime());
		intervalTrigger.setWaitMode(intervalPage.isWaitMode());
		intervalTrigger.setUser(execPage.getUserName());
		intervalTrigger.setPassword(execPage.getPassword());
		intervalTrigger.setArgs(execPage.getArguments());
		intervalTrigger.setOutput(execPage.getOutArguments());
		intervalTrigger.setHoliday(getHoliday());
		intervalTrigger.setHolidayOperation(getHolidayOperation());
	}

	/**
	 * Shared settings go into one ScheduleConfiguration first, and the selected kind's page adds
	 * the start and end dates before the matching trigger is built. For example, scheduleType 2
	 * reads monthlyPage for the dates, name, day of month, last-day operation and time, and
	 * constructs a MonthlyScheduleTrigger. The numbering must match setSchedulePage so the page
	 * shown is the page read.
	 */
	private ScheduleTrigger createScheduleTrigger() {
		ScheduleTrigger trigger = null;
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setUser(execPage.getUserName());
		config.setPassword(execPage.getPassword());
		config.setArgs(execPage.getArguments());
		config.setOutput(execPage.getOutArguments());
		config.setHoliday(getHoliday());
		config.setHolidayOperation(getHolidayOperation());

		int scheduleType = choosePage.getScheduleType();

		// 0: daily, 1: weekly, 2: monthly, 3: yearly, 4: interval
		switch (scheduleType) {
		case 0: {
			config.setStartDate(dailyPage.getStartDate());
			config.setEndDate(dailyPage.getEndDate());
			trigger = new DailyScheduleTrigger(dailyPage.getTriggerName(), dailyPage.getTime(), config);
			break;
		}
		case 1: {
			config.setStartDate(weeklyPage.getStartDate());
			config.setEndDate(weeklyPage.getEndDate());
			trigger = new WeeklyScheduleTrigger(weeklyPage.getTriggerName(), weeklyPage.getDayOfWeeks(), weeklyPage.getTime(), config);
			break;
		}
		case 2: {
			config.setStartDate(monthlyPage.getStartDate());
			config.setEndDate(monthlyPage.getEndDate());
			trigger = new MonthlyScheduleTrigger(monthlyPage.getTriggerName(), monthlyPage.getDayOfMonth(), monthlyPage.lastDayOperation(), monthlyPage.getTime(), config);
			break;
		}
		case 3: {
			config.setStartDate(yearlyPage.getStartDate());
			config.setEndDate(yearlyPage.getEndDate());
			trigger = new YearlyScheduleTrigger(yearlyPage.getTriggerName(), yearlyPage.getMonthDay(), yearlyPage.getTime(), config);
			break;
		}
		case 4: {
			config.setStartDate(intervalPage.getStartDate());
			config.setEndDate(intervalPage.getEndDate());
			trigger = new IntervalScheduleTrigger(intervalPage.getTriggerName(), intervalPage.getFromTime(), intervalPage.getToTime(), intervalPage.getIntervalTime(), intervalPage.isWaitMode(), config);
			break;
		}
		default:
			// A type outside 0 to 4 propagates to finish, which reports the setup error and
			// returns false.
			throw new IllegalStateException("Unsupported schedule type.:  " + scheduleType);
		}

		return trigger;
	}

	/**
	 * Both holiday accessors delegate to the single shared holiday page, so every schedule kind
	 * reads the same holiday choice in both creation and update.
	 */
	private Holiday getHoliday() {
		return holidayPage.getHoliday();
	}

	private int getHolidayOperation() {
		return holidayPage.getHolidayOperation();
	}

	/**
	 * Package-visible, so classes in this package can switch the creation flow; it relies on the
	 * lists built by generateNewSchedulePages, which exist only in creation mode. Any value
	 * outside 0 to 4 throws before the current page list is touched.
	 */
	void setSchedulePage(int scheduleType) {
		PageList pageList = null;
		switch (scheduleType) {
		case 0:
			pageList = dailyPageList;
			break;
		case 1:
			pageList = weeklyPageList;
			break;
		case 2:
			pageList = monthlyPageList;
			break;
		case 3:
			pageList = yearlyPageList;
			break;
		case 4:
			pageList = intervalPageList;
			break;
		default:
			throw new IllegalArgumentException("schedule type is " + scheduleType);
		}
		// The whole sequence is replaced first, and then the holiday page is told the kind so it
		// can enable or disable its before/after holiday setting for that kind.
		setPageList(pageList);
		holidayPage.setEnabledBeforeAfterHolidaySetting(scheduleType);
	}
}
