/*
 * Wizard page that chooses what a schedule trigger does on a holiday and which holiday calendar it
 * uses. The four actions (perform, not perform, before, after) map to codes 0 to 3, and the
 * calendar is either the default one or a named custom calendar. The constructor fills a ListField
 * with the custom calendar names from CalendarManager, loads the values of an existing task, and
 * adds a validator that only checks while the combo box is enabled. It also re-validates whenever
 * that enabled state changes. createHolidayContent lays out the radio buttons, where choosing
 * default or custom turns the combo off or on. The link opens the holiday settings frame, and when
 * that frame closes the combo's items are reloaded. getHoliday and getHolidayOperation read the
 * final choice.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.cp.calendar.HolidaySettings;
import com.zenlatix.ds.studio.cp.calendar.HolidaySettingsLauncher;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.scheduler.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.Holiday;
import com.zenlatix.ds.trigger.scheduler.HolidayImpl;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.YearlyScheduleTrigger;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.apache.commons.lang.StringUtils;

/**
 * 定期実行トリガーキャリダーページ
 * 
 * 
 */
public class HolidaySelectPage extends BasicWizardPage {
	/** Status (カスタムカレンダー未選択) */
	private static final Status STATUS_CALENDAR_NOT_SELECTED = new Status(Status.ERROR,
		Messages.getString("holiday.notselected.error.message"));
	/** Status (カスタムカレンダー削除済み) */
	private static final Status STATUS_CALENDAR_DELETED = new Status(Status.ERROR,
		Messages.getString("holiday.deleted.error.message"));
	
	/**
	 * Read later by HolidayAction to find StudioService when the link is clicked; it is assigned
	 * at the end of the constructor.
	 */
	private final Services services;
	
	private final Task task;
	private final JRadioButton perform;
	private final JRadioButton notPerform;
	private final JRadioButton before;
	private final JRadioButton after;
	
	private final ComboBoxFieldEditor holidaySelectCombo;
	private final ListField calendarListField;
	private final CalendarManager calendarManager;
	
	/**
	 * コンストラクタ<br>
	 *
	 * @param services
	 *  サービス
	 * @param task
	 *  編集対象のタスク
	 * @param icon
	 *  ウィザードアイコン
	 */
	public HolidaySelectPage(Services services, Task task, Icon icon)
		throws Exception {
		super(Messages.getString("holiday.title.label"), Messages
			.getString("holiday.title.description"), icon);
		Assert.notNull(services, "services");
		
		this.task = task;
		
		perform =
			new JRadioButton(Messages.getString("holiday.holidaytype.perform"));
		notPerform =
			new JRadioButton(Messages
				.getString("holiday.holidaytype.notperform"));
		before =
			new JRadioButton(Messages.getString("holiday.holidaytype.before"));
		after =
			new JRadioButton(Messages.getString("holiday.holidaytype.after"));
		
		// Calendar names are loaded once here; afterwards only HolidayAction reloads the list.
		calendarListField = new ListField("HOLIDAY");
		
		StudioService studioService = services.find(StudioService.class);
		calendarManager =
			studioService.getShell().getProxy(
				CalendarManager.class);
		CustomCalendarInfo[] infos =
			calendarManager.getCustomCalendarInfos();
		
		for (CustomCalendarInfo info : infos) {
			calendarListField.addElement(info.getName());
		}
		
		// Only a ScheduleTrigger preloads the calendar. Its holiday name may be null, which
		// isDefaultHolidaySetting treats as the default calendar.
		if (task != null) {
			Trigger trigger = task.getTrigger();
			if (trigger instanceof ScheduleTrigger) {
				ScheduleTrigger schduleTrigger = (ScheduleTrigger) trigger;
				Holiday holiday = schduleTrigger.getHoliday();
				calendarListField.setValue(holiday.getHolidayName());
				
				// The before and after buttons are enabled only for schedule types 1 to 3.
				setEnabledBeforeAfterHolidaySetting(schduleTrigger.getScheduleType());
			}
		}
		
		holidaySelectCombo = new ComboBoxFieldEditor(calendarListField);
		// A disabled combo means the default calendar is in use, so it always passes. A blank
		// value gives the not-selected status. If getCustomCalendar throws a CalendarException,
		// the calendar is reported as deleted. Any other exception is rethrown unchecked.
		calendarListField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(Object newValue) {
				if (!holidaySelectCombo.isEnabled()) return Status.STATUS_OK;
				if (StringUtils.isBlank((String) newValue)) {
					return STATUS_CALENDAR_NOT_SELECTED;
				} else {
					try {
						calendarManager.getCustomCalendar((String) newValue);
						return Status.STATUS_OK;
					} catch (CalendarException e) {
						return STATUS_CALENDAR_DELETED;
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
		// The validator's result depends on whether the combo is enabled, so the status is
		// recalculated on every change. For example, switching to custom with no name chosen sets
		// the not-selected status, and statusChanged then disables the second button.
		holidaySelectCombo.addPropertyChangeListener(
			"enabled", evt ->
				calendarListField.setStatus(
					calendarListField.calculateStatus(calendarListField.getValue())));
		
		monitorStatusChangeEvent(calendarListField);
		
		this.services = services;
	}
	
	/**
	 * ボタンの初期化<br>
	 */
	@Override
	protected void initButtons() {
		// Uses the same check as statusChanged, so the initial button state already reflects a
		// calendar that is missing or deleted.
		setButtonsEnabled(true, calendarListField.getStatus() == Status.STATUS_OK, false);
		
	}
	
	@Override
	protected void statusChanged() {
		setButtonsEnabled(true, calendarListField.getStatus() == Status.STATUS_OK, false);
	}
	
	/**
	 * デフォルトの入力コンポーネントを返す<br>
	 *
	 * @return
	 *  デフォルトの入力コンポーネント
	 */
	@Override
	public JComponent getDefaultFocusComponent() {
		perform.setFocusable(true);
		return perform;
	}
	
	/**
	 * 休日稼動設定ページを初期化<br>
	 */
	@Override
	protected void initContentPane() {
		setName("HolidaySelectPage");
		
		addComponent(createHolidayContent());
	}
	
	/**
	 * スケジュール種別に応じて前営業日・翌営業日稼動の選択可否を切り替える<br>
	 */
	void setEnabledBeforeAfterHolidaySetting(int scheduleType) {
		// Types 0 and 4 leave before and after disabled. Types 1 to 3 enable them. Any other value
		// throws.
		boolean enabled = false;
		switch (scheduleType) {
			case 0:
				break;
			case 1:
			case 2:
			case 3:
				enabled = true;
				break;
			case 4:
				break;
			default:
				throw new IllegalArgumentException("schedule type is " + scheduleType);
		}
		
		before.setEnabled(enabled);
		after.setEnabled(enabled);
	}
	
	/**
	 * Holidayの設定値()を有効化しているかどうかを返す<br>
	 *
	 * @return true
	 *    Holidayの設定を無効化している場合
	 *  false
	 *    Holidayの設定を有効化している場合
	*/
	private boolean isDefaultHolidaySetting() {
		// Returns true for a new task or for a trigger with a null holiday name, so the page
		// selects the default calendar in both cases.
		if (task != null) {
			Trigger trigger = task.getTrigger();
			ScheduleTrigger scheduleTrigger = (ScheduleTrigger) trigger;
			String holidayName = scheduleTrigger.getHoliday().getHolidayName();
			return holidayName == null;
		}
		return true;
	}
	
	/**
	 * Turns the trigger's holiday operation code into a selected radio button, the reverse of
	 * getHolidayOperation: 0 selects perform, 1 not perform, 2 before, 3 after. Each trigger class
	 * has its own getHolidayOperation, which is why every class has a separate branch. A new task
	 * selects perform. An unknown code or trigger class throws IllegalStateException.
	 */
	private void updateHolidayOperation() {
		if (task != null) {
			Trigger trigger = task.getTrigger();
			if (trigger instanceof DailyScheduleTrigger) {
				DailyScheduleTrigger dailyTrigger = (DailyScheduleTrigger) trigger;
				
				int holidayOperation = dailyTrigger.getHolidayOperation();
				switch (holidayOperation) {
					case 0:
						perform.setSelected(true);
						break;
					case 1:
						notPerform.setSelected(true);
						break;
					case 2:
						before.setSelected(true);
						break;
					case 3:
						after.setSelected(true);
						break;
					default:
						throw new IllegalStateException("Unsupported holiday operation.:  " + holidayOperation);
				}
			} else if (trigger instanceof WeeklyScheduleTrigger) {
				WeeklyScheduleTrigger weeklTrigger = (WeeklyScheduleTrigger) trigger;
				
				int holidayOperation = weeklTrigger.getHolidayOperation();
				switch (holidayOperation) {
					case 0:
						perform.setSelected(true);
						break;
					case 1:
						notPerform.setSelected(true);
						break;
					case 2:
						before.setSelected(true);
						break;
					case 3:
						after.setSelected(true);
						break;
					default:
						throw new IllegalStateException("Unsupported holiday operation.:  " + holidayOperation);
				}
			} else if (trigger instanceof MonthlyScheduleTrigger) {
				MonthlyScheduleTrigger monthlyTrigger = (MonthlyScheduleTrigger) trigger;
				
				int holidayOperation = monthlyTrigger.getHolidayOperation();
				switch (holidayOperation) {
					case 0:
						perform.setSelected(true);
						break;
					case 1:
						notPerform.setSelected(true);
						break;
					case 2:
						before.setSelected(true);
						break;
					case 3:
						after.setSelected(true);
						break;
					default:
						throw new IllegalStateException("Unsupported holiday operation.:  " + holidayOperation);
				}
			} else if (trigger instanceof YearlyScheduleTrigger) {
				YearlyScheduleTrigger yearlyTrigger = (YearlyScheduleTrigger) trigger;
				
				int holidayOperation = yearlyTrigger.getHolidayOperation();
				switch (holidayOperation) {
					case 0:
						perform.setSelected(true);
						break;
					case 1:
						notPerform.setSelected(true);
						break;
					case 2:
						before.setSelected(true);
						break;
					case 3:
						after.setSelected(true);
						break;
					default:
						throw new IllegalStateException("Unsupported holiday operation.:  " + holidayOperation);
				}
			} else if (trigger instanceof IntervalScheduleTrigger) {
				IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger) trigger;
				
				int holidayOperation = intervalTrigger.getHolidayOperation();
				switch (holidayOperation) {
					case 0:
						perform.setSelected(true);
						break;
					case 1:
						notPerform.setSelected(true);
						break;
					case 2:
						before.setSelected(true);
						break;
					case 3:
						after.setSelected(true);
						break;
					default:
						throw new IllegalStateException("Unsupported holiday operation.:  " + holidayOperation);
				}
			} else {
				throw new IllegalStateException("Unsupported schedule type.:  ");
			}
		} else {
			perform.setSelected(true);
		}
	}
	
	/**
	 * カレンダー設定ページのコンテントを作成する<br>
	 * 
	 * @return
	 *   カレンダー設定ページ用のJPanel
	 */
	private JPanel createHolidayContent() {
		// Six columns hold the indent, the labels, the combo and the link. The 19 rows put content
		// on odd rows with gaps between them, and the last row, which grows, holds the message
		// pane.
		FormLayout layout =
			new FormLayout(
				"left:5dlu, left:50dlu, 10px, left:70dlu, 10px, right:80dlu:grow",
				" p," + " 5px," + " p," + " 5px," + " p," + " 5px," + " p,"
					+ " " + "5px," + " p," + " 10px," + " p," + " 5px," + " p,"
					+ " 5px," + " p," + " 5px," + " p," + " 5px," + " p:grow");
		
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		
		perform.setMnemonic(KeyEvent.VK_E);
		// Runs before the buttons join actionGroup. It selects exactly one of them, so adding them
		// to the group keeps that selection.
		this.updateHolidayOperation();
		notPerform.setMnemonic(KeyEvent.VK_O);
		before.setMnemonic(KeyEvent.VK_P);
		after.setMnemonic(KeyEvent.VK_T);
		
		ButtonGroup actionGroup = new ButtonGroup();
		actionGroup.add(perform);
		actionGroup.add(notPerform);
		actionGroup.add(before);
		actionGroup.add(after);
		
		JRadioButton defaultHoliday =
			new JRadioButton(Messages.getString("holiday.kind.default.label"));
		defaultHoliday.setMnemonic(KeyEvent.VK_D);
		// Disabling the combo fires the enabled listener from the constructor, which clears any
		// calendar error.
		defaultHoliday.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				holidaySelectCombo.setEnabled(false);
			}
		});
		
		JRadioButton castomHoliday = new JRadioButton(Messages.getString("holiday.kind.custom.label"));
		castomHoliday.setMnemonic(KeyEvent.VK_C);
		castomHoliday.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				holidaySelectCombo.setEnabled(true);
			}
		});
		
		ButtonGroup holidayGroup = new ButtonGroup();
		holidayGroup.add(defaultHoliday);
		holidayGroup.add(castomHoliday);
		
		
		// Starts disabled to match the default choice; the check at the end enables it again for a
		// custom calendar.
		holidaySelectCombo.setEnabled(false);
		
		HyperLinkButton linkButton =
			new HyperLinkButton(new HolidayAction());
		
		MessagePane messagePanel =
			new MessagePane(MessagePane.TYPE_WORD_HELP, Messages
				.getString("holiday.message.title.label"), Messages
				.getString("holiday.message.body"));
		
		builder.addLabel(Messages.getString("holiday.holidaytype.label"), cc.xyw(1,
			1, 2));
		builder.add(perform, cc.xyw(2, 3, 3));
		builder.add(notPerform, cc.xyw(2, 5, 3));
		builder.add(before, cc.xyw(2, 7, 3));
		builder.add(after, cc.xyw(2, 9, 3));
		
		builder.addLabel(Messages.getString("holiday.kind.label"), cc.xyw(1, 11, 2));
		builder.add(defaultHoliday, cc.xyw(2, 13, 3));
		// The custom radio button and the combo share row 15, with the combo spanning columns 4 to
		// 6.
		builder.add(castomHoliday, cc.xyw(2, 15, 1));
		builder.add(holidaySelectCombo, cc.xyw(4, 15, 3));
		builder.add(linkButton, cc.xyw(6, 17, 1));
		
		builder.add(messagePanel, cc.xyw(1, 19, 6));
		
		if (isDefaultHolidaySetting()) {
			defaultHoliday.setSelected(true);
		} else {
			castomHoliday.setSelected(true);
			holidaySelectCombo.setEnabled(true);
		}
		
		return builder.getPanel();
	}
		
	/**
	 * 選択された休日を返す<br>
	 *
	 * @return
	 *  選択された休日
	 */
	public Holiday getHoliday() {
		// An enabled combo yields the selected calendar's name. A disabled combo yields a null
		// name, which stands for the default calendar, as in isDefaultHolidaySetting.
		String calendarName = "";
		
		if (holidaySelectCombo.isEnabled()) {
			calendarName = holidaySelectCombo.getSelectedItem().toString();
		} else {
			calendarName = null;
		}
		
		return new HolidayImpl(calendarName);
	}
	
	/**
	 * 選択された休日動作を返す<br>
	 *
	 * @return 休日動作
	 */
	public int getHolidayOperation() {
		// Codes 0 to 3 mirror updateHolidayOperation; if no button is selected, an exception is
		// thrown.
		if (perform.isSelected()) {
			return 0;
		}else if (notPerform.isSelected()) {
			return 1;
		}else if (before.isSelected()) {
			return 2;
		}else if (after.isSelected()) {
			return 3;
		}
		else {
			throw new IllegalArgumentException("unknown holiday operation type ");
		}
	}
	
	/**
	 * Returns the page's own field, so a caller sees its current value and status.
	 */
	public ListField getCalendarListField() {
		return this.calendarListField;
	}
	
	/**
	 * カレンダー一覧を開き、カレンダー一覧を更新するためのクラス
	 */
    private final class HolidayAction extends AbstractAction {
		/**
		 * Sets the link's label and the M mnemonic.
		 */
		private HolidayAction() {
			putValue(AbstractAction.NAME, Messages
				.getString("holiday.link.label"));
			putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_M);
		}
		
		/**
		 * 休日設定項目の更新
		 */
		private void updateHolidaySettings() {
			// If the list cannot be read, a warning is logged and the combo is left unchanged.
			// Otherwise the items are rebuilt and the earlier selection is restored only if its
			// name still exists. For example, if "A" was selected and the list is now B and C,
			// nothing is restored.
			CustomCalendarInfo[] infos = null;
			try {
				infos = calendarManager.getCustomCalendarInfos();
			}catch (Exception ex) {
				Res.studio().fwarn("Couldn't get custom calendar information.", ex);
				return;
			}
			
			boolean existSelectedItem = false;
			if (infos != null) {
				Object selectedItem =
					holidaySelectCombo.getSelectedItem();
				// All items are removed first so that reloading does not duplicate names.
				holidaySelectCombo.removeAllItems();
				
				for (CustomCalendarInfo info : infos) {
					String item = info.getName();
					if (item.equals(selectedItem)) {
						existSelectedItem = true;
					}
					holidaySelectCombo.addItem(item);
				}
				if (selectedItem != null && existSelectedItem) {
					holidaySelectCombo.setSelectedItem(selectedItem);
				}
			}
		}
		
		/**
		 * 休日設定項目の更新
		 * 休日設定ダイアログを開く
		 *
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// If the settings frame cannot be created, an error dialog is shown over the clicked
			// component and nothing opens.
			StudioService studioService = services.find(StudioService.class);
			StudioManager studioManager = studioService.getStudioManager();
			LaunchManager launchManager = studioService.getLaunchManager();
			
			HolidaySettingsLauncher launcher =
				new HolidaySettingsLauncher(studioManager, launchManager,
					studioService.getStudioContext());
			
			HolidaySettings internalFrame = null;
			try {
				internalFrame =
					(HolidaySettings) launcher.createInternalFrame();
			} catch (Exception ex) {
				ErrorDialogUtil.showDialog((Component) e.getSource(), Messages
					.getString("HolidaySelectPage.err.title.init"),
					Messages.getString("HolidaySelectPage.err.msg.init"), ex);
				return;
			}
			
			Icon smallIcon = launcher.getSmallIcon();
			if (smallIcon != null) {
				internalFrame.setFrameIcon(smallIcon);
			}
			
			// Only the closed event matters: once the user has edited calendars, the combo's items
			// are reloaded.
			internalFrame.addInternalFrameListener(new InternalFrameListener() {
				@Override
				public void internalFrameActivated(InternalFrameEvent e) {}
				@Override
				public void internalFrameClosed(InternalFrameEvent e) {
					updateHolidaySettings();
				}
				@Override
				public void internalFrameClosing(InternalFrameEvent e) {}
				@Override
				public void internalFrameDeactivated(InternalFrameEvent e) {}
				@Override
				public void internalFrameDeiconified(InternalFrameEvent e) {}
				@Override
				public void internalFrameIconified(InternalFrameEvent e) {}
				@Override
				public void internalFrameOpened(InternalFrameEvent e) {}
			});
			
			launchManager.showInternalFrame(internalFrame);
		}
	}
}
