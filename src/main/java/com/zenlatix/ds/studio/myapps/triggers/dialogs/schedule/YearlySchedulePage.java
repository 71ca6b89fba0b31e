/*
 * Builds the wizard page for a yearly schedule trigger. The page has a trigger name, a month/day
 * spinner, a time spinner, optional start and end dates, and a description pane. Construction,
 * name validation and button enabling follow the same flow as the weekly page. An existing task's
 * execution date string, in "MMdd" form, seeds the spinner; otherwise it starts at today.
 * getMonthDay returns the spinner value as "MMdd", and getDescriptionMessage shows it with
 * ScheduleTriggerUtil's month/day pattern.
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
import com.zenlatix.ds.trigger.scheduler.YearlyScheduleTrigger;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Task Wizard yearly page panel
 *
 */
public class YearlySchedulePage extends BasicWizardPage implements DescriptionMessage{
	private final TriggerCommonComponents triggerCommon;
	private final ScheduleCommonComponents common;
	/**
	 * Null for a new trigger; otherwise its trigger must be a YearlyScheduleTrigger, which
	 * createDateComponent casts to.
	 */
	private final Task task;
	/**
	 * Set only by createDateComponent, so getMonthDay and getDescriptionMessage depend on the
	 * content pane being built first.
	 */
	private SpinnerDateModel spinnerModel;
	private JSpinner dateSpinner;
	private final TriggerManager triggerManager;
	private final String loginUser; 

	public YearlySchedulePage(Services services, Task task, Icon icon) throws Exception {
		super(
			Messages.getString("yearly.title.label"),
			Messages.getString("yearly.title.description"),
			icon);

		this.task = task;
		common = new ScheduleCommonComponents(task);
		common.setDescMessage(this);
		triggerCommon = new TriggerCommonComponents();
		
		StudioService studioService =
			services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

		triggerManager = studioService
				.getShell().getProxy(TriggerManager.class);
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
    	// Builds the yearly form, then watches the name field so statusChanged runs when its
    	// status changes.
    	addComponent(createMonthlyScheduleContent());
    	monitorStatusChangeEvent(triggerCommon.getTriggerNameField());
    }

    /**
     * check status
     */
    protected void statusChanged() {
    	boolean judge = true;
    	judge &= triggerCommon.getTriggerNameField().getStatus() == Status.STATUS_OK;
    	setButtonsEnabled(true, judge, false);
    }

    /**
     * @return contents
     */
    private JPanel createMonthlyScheduleContent() {
		FormPanel panel = new FormPanel();

		// Trigger name
		String triggerName = Messages.getString("yearly.trigger.name");
		if (task != null) {
			triggerName = task.getTrigger().getTriggerName();
		} else {
			try {
				String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName =
					new NamingManager(existingNames).newName(Messages.getString("yearly.trigger.name"));
			} catch (Exception e) {

			}
		}
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));

		panel.append(new JSeparator());

		// Day
		panel.append(createDateComponent());

		// Time
		panel.append(common.createTimeSpinnerPanel());

		// Start Date/End Date
		panel.append(common.createEnableDateComponent());

		// Description Component
		MessagePane messagePane = common.createMessagePane();
		panel.append(messagePane);
		messagePane.addResizableComponentListener(new ResizableComponentListener() {

			public void componentResized(ResizableComponentEvent event) {
				updatePageSize();
			}
		});
		
		for(FieldValueValidator validator: TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)){
			triggerCommon.getTriggerNameField().addFieldValueValidator(validator);
		}

		return panel;
    }

    /**
     * @param date
     * @return set date
     */
    private Date getMonthDate(String date){
		// Parses "MMdd" with SimpleDateFormat, which gives a date in 1970 in the default time
		// zone; for example, "0315" becomes March 15, 1970. A ParseException becomes an
		// IllegalArgumentException that includes the bad string.
		Date executionDate = null;
		try {
			executionDate = new SimpleDateFormat("MMdd").parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("invalid date format:" + date);
		}
				
		return executionDate;
    }

	/**
	 * @return date panel
	 */
	private JPanel createDateComponent() {
		FormLayout layout =
			new FormLayout("pref, 15px, pref", "pref");
		CellConstraints cc = new CellConstraints();
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		
		// set Date
		if (task != null) {
			YearlyScheduleTrigger yearlyScheduleTrigger =
				(YearlyScheduleTrigger) task.getTrigger();
			
			String executeDate = yearlyScheduleTrigger.getExecutionDate();
			Date executeMonthDate = getMonthDate(executeDate);			

			if(executeMonthDate != null){
				// The spinner has no lower or upper bound and steps one day at a time, so users
				// can move across month ends freely.
				spinnerModel =
					new SpinnerDateModel(
						executeMonthDate,  
						null,//min not set 
						null,//max not set
						Calendar.DAY_OF_MONTH);			//step by day
			}else{
				spinnerModel =
					new SpinnerDateModel(
						new Date(),  
						null,//min not set 
						null,//max not set
						Calendar.DAY_OF_MONTH);			//step by day
			}
		} else {
			// A new trigger starts on today's date.
			spinnerModel =
				new SpinnerDateModel(
					new Date(),  
					null,//min not set 
					null,//max not set
					Calendar.DAY_OF_MONTH);			//step by day
		}
		
		// create Spinner
		dateSpinner = new JSpinner(spinnerModel);
		// Shows only the month and day, using ScheduleTriggerUtil's pattern, although the model
		// holds a full date.
		JSpinner.DateEditor editor = new JSpinner.DateEditor(dateSpinner, ScheduleTriggerUtil.getMonthDayFormat());		
		dateSpinner.setEditor(editor);
		// Each spinner change makes common rebuild the expression and description text.
		dateSpinner.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e) {
				
				common.setExpString();
			}
			
		});
		
		// set component
		JLabel execDayLabel =
			builder.append(
				Messages.getString("yearly.date.label"),
				dateSpinner);

		builder.add(execDayLabel, cc.xy(1, 1));
		builder.add(dateSpinner, cc.xy(3, 1));

		return builder.getPanel();
	}
    
    /**
     * @return trigger name
     */
	public String getTriggerName(){
		return triggerCommon.getTriggerNameField().getValueAsString();
	}
	
	/**
	 * @return start date
	 */
	public Date getStartDate(){
		if(common.getStartCalendar().isEnabled()){
			return common.getStartCalendar().getDate();
		}else{
			return null;
		}
	}
	
	/**
	 * @return end date
	 */
	public Date getEndDate(){
		if(common.getEndCalendar().isEnabled()){
			return common.getEndCalendar().getDate();
		}else{
			return null;
		}
	}
	
	/**
	 * @return time
	 */
	public String getTime(){
		Date date  = (Date) common.getTimeSpinner().getModel().getValue();
		// The time is returned in 24-hour form without a separator; for example, 9:30 PM becomes
		// "2130".
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		return sdf.format(date);
	}
	
	/**
	 * @return month day
	 */
	public String getMonthDay(){
		// The year is dropped, so for example March 5 of any year returns "0305".
		Date date  = (Date) dateSpinner.getValue();							
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		return sdf.format(date);
	}
 
	@Override
	public String getDescriptionMessage() {
		SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
		
		String start = "";
		String end = "";
		String time = "";
		String dateOfYear= "";
		Date date;
		
		// date of year
		date = (Date) spinnerModel.getValue();
		dateOfYear = new SimpleDateFormat(ScheduleTriggerUtil.getMonthDayFormat()).format(date);

		// start date
		if(getStartDate() != null){
			String str = Messages.getString("yearly.message.description.start");
			start = MessageFormat.format(str, sdf.format(getStartDate()));
		}else{
			start = "";
		}
		
		// end date
		if(getEndDate() != null){
			String str = Messages.getString("yearly.message.description.end");
			end = MessageFormat.format(str, sdf.format(getEndDate()));			
		}else{
			end = "";
		}
		 
		// time
		time = common.formatTime(getTime());
		
		// total 
		String stdMessage = Messages.getString("yearly.message.description.label");
		// The arguments fill {0} start phrase, {1} end phrase, {2} time and {3} month/day. Unset
		// dates contribute empty strings.
		String str = MessageFormat.format(stdMessage, start, end, time, dateOfYear);
		
		return str;
	}
}
