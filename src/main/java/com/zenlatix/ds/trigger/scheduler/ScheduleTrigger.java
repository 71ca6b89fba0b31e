package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import java.util.LinkedHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ScheduleTrigger extends Trigger {
	
	public static final int SCHEDULE_TYPE_DAILY = 0;
	public static final int SCHEDULE_TYPE_WEEKLY = 1;
	public static final int SCHEDULE_TYPE_MONTHLY = 2;
	public static final int SCHEDULE_TYPE_YEARLY = 3;
	public static final int SCHEDULE_TYPE_INTERVAL = 4;
	
	/**
	 *	Perform operation
	 */
	public static final int HOLIDAY_OPERATION_TYPE_PERFORM = 0;
	/**
	 *	None perform operation
	 */
	public static final int HOLIDAY_OPERATION_TYPE_NOT_PERFORM = 1;
	/**
	 *	Before Perform operation
	 */
	public static final int HOLIDAY_OPERATION_TYPE_BEFORE = 2;
	/**
	 *	After Perform operation
	 */
	public static final int HOLIDAY_OPERATION_TYPE_AFTER = 3;

	private Holiday holiday = null;
	private Date nextExecuteDate = null;
	private Date startAvaiablePeriodDate = null;
	private Date endAvaiablePeriodDate = null;
	/**
	 * -1 until set; subclass constructors accept only the four HOLIDAY_OPERATION_TYPE values.
	 */
	private int holidayOperation = -1;
	private String executionTime = null;
	
	/**
	 * Returns the end of validity.
	 * @return end of validity
	 */
	public Date getEndAvaiablePeriodDate() {
		return endAvaiablePeriodDate;
	}

	/**
	 * Sets the end of validity.
	 * @param endAvaiablePeriodDate end of validity
	 */
	public void setEndAvaiablePeriodDate(Date endAvaiablePeriodDate) {
		// Stored trimmed through endDateTrim; null means no end limit.
		if ( endAvaiablePeriodDate != null) {
			this.endAvaiablePeriodDate = ScheduleTriggerUtil.endDateTrim(endAvaiablePeriodDate);
		} else {
			this.endAvaiablePeriodDate = null;
		}
	}

	/**
	 * Returns the holiday setting.
	 * @return holiday setting
	 */
	public Holiday getHoliday() {
		return holiday;
	}
	
	/**
	 * Sets the holiday setting.
	 * @param holiday holiday setting
	 */
	public void setHoliday(Holiday holiday) {
		this.holiday = holiday;
	}

	/**
	 * Sets the date and time of next executed.
	 * @param nextExecuteDate date and time of next executed
	 */
	public void setNextExecuteDate(Date nextExecuteDate) {
		this.nextExecuteDate = nextExecuteDate;
	}

	/**
	 * Returns the date and time of next executed.
	 * @return date and time of next executed
	 */
	public Date getNextExecuteDate() {
		return nextExecuteDate;
	}

	/**
	 * Returns the start of validity.
	 * @return start of validity
	 */
	public Date getStartAvaiablePeriodDate() {
		return startAvaiablePeriodDate;
	}

	/**
	 * Sets the start of validity.
	 * @param startAvaiablePeriodDate start of validity
	 */
	public void setStartAvaiablePeriodDate(Date startAvaiablePeriodDate) {
		// Stored trimmed through startDateTrim; null means no start limit.
		if ( startAvaiablePeriodDate != null) {
			this.startAvaiablePeriodDate = ScheduleTriggerUtil.startDateTrim(startAvaiablePeriodDate);
		} else {
			this.startAvaiablePeriodDate = null;
		}
	}

	/**
	 * Compute and set the value of next execution.
	 * @return date and time of next execution
	 * @throws Exception	Indicates a failure of next execution
	 */
	public abstract Date nextExecuteDate() throws Exception;

	/**
	 * Returns the holiday validation operation.
	 * @return holiday validation operation
	 */
	public int getHolidayOperation() {
		return holidayOperation;
	}
	
	/**
	 * Sets the holiday validation operation.
	 * @param holidayOperation holiday validation operation
	 */
	public void setHolidayOperation(int holidayOperation) {
		this.holidayOperation = holidayOperation;
	}
	
	/**
	 * Returns whether or not the target operated is a holiday.
	 * @param manager calendar manager
	 * @param targetDate target date to check
	 * @return true:holiday false:non holiday
	 * @throws Exception 
	 */
	public boolean isHoliday(CalendarManager manager, Date targetDate) throws Exception {
		return holiday.isHoliday(manager, targetDate);
	}
	
	/**
	 * Compute and returns the date of first execution.
	 * @return date and time of first execution
	 * @throws Exception	Indicates a failure of first execution
	 */
	public abstract Date getFirstDate() throws Exception;
	
	/**
	 * Returns the target that derives a type of the schedule.
	 * @return type of this schedule
	 */
	public abstract int getScheduleType();

	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}

	public String getExecutionTime() {
		return executionTime;
	}

	/**
	 * Compute and returns the date when valid before a holiday. 
	 * @param manager calendar manager
	 * @param date target operated date
	 * @return valid before a holiday date
	 * @throws Exception 
	 */
	protected Date getBeforeHoliday(CalendarManager manager, Date date) throws Exception {
		// Moves back a day at a time until a non-holiday is reached; a long holiday run means
		// equally deep recursion.
		date = ScheduleTriggerUtil.addDate(Calendar.DATE, -1, date);
		if ( isHoliday(manager, date) ) {
			date = getBeforeHoliday(manager, date);
		}
		return date;
	}

	/**
	 * Compute and returns the date when valid after a holiday. 
	 * @param manager calendar manager
	 * @param date target operated date
	 * @return valid after a holiday date
	 * @throws Exception 
	 */
	protected Date getAfterHoliday( CalendarManager manager, Date date ) throws Exception{
		// Moves forward a day at a time until a non-holiday is reached; each holiday day adds one
		// recursion level.
		date = ScheduleTriggerUtil.addDate(Calendar.DATE, 1, date);
		if ( isHoliday(manager, date) ) {
			date= getAfterHoliday( manager, date );
		}
		return date;
	}
	
	/**
	 * A schedule trigger returns 0 as its trigger type.
	 * @return 0
	 */
	public int getTriggerType() {
		return 0;
	}
	
	/**
	 * Clears nextExecuteDate and retries nextExecuteDate().
	 */
	public Date recalculate() throws Exception {
		setNextExecuteDate(null);
		return nextExecuteDate();
	}
	
	CalendarManager getCalendarManager() {
		return ScheduleTriggerUtil.getCalendarManager();
	}
	
	/**
	 * Builds a concrete trigger from XML according to the "type" element; an unknown type raises
	 * IllegalArgumentException.
	 */
	public static ScheduleTrigger deserialize(String xml) throws Exception{
		Document doc = XMLUtil.parseString(xml);
		Element triggerNode = doc.getDocumentElement();
		
		SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
		
		String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
		String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));
		int scheduleType = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "type")));
		String startOfAvaiablePeriod = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "startOfAvaiablePeriod"));
		String endOfAvaiablePeriod = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "endOfAvaiablePeriod"));
		String holidayOperationType = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "holidayOperationType"));
		String holidaySetting = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "holidaySetting"));
		// An empty holiday setting is passed to HolidayImpl as null.
		if ( holidaySetting.equals("") ) {
			holidaySetting = null;
		}
		String user =TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
		// The password is stored encrypted in the XML and is decrypted through Crypto before use.
		String password =Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));
		// Argument and output maps keep document order; a repeated key keeps the last value.
		Map args = new LinkedHashMap();
	      Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
	      NodeList argList = ((Element)arguments).getElementsByTagName("argument");
	      for (int i = 0; i < argList.getLength(); i++) {
	    	  Element argNode = (Element)argList.item(i);
	    	  String key = argNode.getAttribute("key");
	    	  String value = TriggerUtil.getNodeValue(argNode);
	    	  args.put(key, value);
	      }
	      
		Map output = new LinkedHashMap();
		Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
		NodeList outputList = ((Element)outputNode).getElementsByTagName("output");
		for (int i = 0, length = outputList.getLength(); i < length; i++) {
			Element ele = (Element)outputList.item(i);
			String key = ele.getAttribute("key");
			String value = TriggerUtil.getNodeValue(ele);
			output.put(key, value);
		}
		
		Date startDate = null;
		// Period dates are optional; when present they must match
		// ScheduleTriggerUtil.getDateFormat() or parse throws.
		if ( startOfAvaiablePeriod != null ) {
			startDate = sdf.parse(startOfAvaiablePeriod);
		}
		
		Date endDate = null;
		if ( endOfAvaiablePeriod != null ) {
			endDate = sdf.parse(endOfAvaiablePeriod);
		}
		
		int holidayType = Integer.parseInt(holidayOperationType);
		Holiday holiday = new HolidayImpl(holidaySetting);
		ScheduleConfiguration config = new ScheduleConfiguration();
		config.setHoliday(holiday);
		config.setHolidayOperation(holidayType);
		config.setStartDate(startDate);
		config.setEndDate(endDate);
		
		config.setArgs(args);
		config.setOutput(output);
		config.setUser(user);
		config.setPassword(password);
		
		ScheduleTrigger trigger = null; 
		
		switch ( scheduleType ) {
			case ScheduleTrigger.SCHEDULE_TYPE_DAILY : {
				String daylyTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time"));
				trigger = new DailyScheduleTrigger(triggerId, triggerName, daylyTime, config);
				break;
			}
			case ScheduleTrigger.SCHEDULE_TYPE_WEEKLY : {
				String weeklyTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time"));
				String weeks = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "week"));
				List<Integer> executionWeekList = new ArrayList<Integer>();
		        // Weekday values are comma separated; blank tokens are skipped, duplicates
		        // dropped, and unparsable tokens logged and ignored, so "2, 2,x,5" yields {2, 5}.
		        for (StringTokenizer tz = new StringTokenizer(weeks, ","); tz.hasMoreTokens();) {
		          String strWeek = tz.nextToken().trim();
		          if (!strWeek.equals("")) {
		            try {  	          
		              int week = Integer.parseInt(strWeek);
				            if (executionWeekList.contains(week) ){
				              continue;
				            }
				            executionWeekList.add( Integer.valueOf(week) );
			    	  } catch (NumberFormatException ne) {
			    		  Res.boot().warn("Could not parse day of week.[" + strWeek + "]", ne);
			    	  }	
		          }
		        }		        
		        Integer[] executionWeekArray = executionWeekList.toArray(new Integer[0]);
		        int[] executionWeeks = new int[ executionWeekArray.length ];
		        // Unboxed one by one: System.arraycopy cannot copy Integer into int.
		        for (int i = 0; i < executionWeekArray.length; i++) {
		        	executionWeeks[i] = executionWeekArray[i];
		        }
				trigger = new WeeklyScheduleTrigger(triggerId, triggerName, executionWeeks, weeklyTime, config);
				break;
			}
			case ScheduleTrigger.SCHEDULE_TYPE_MONTHLY : {
				String monthlyTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time"));
				int dayOfMonth = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "dayOfMonth")));
				int lastDayOperation = Integer.parseInt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "lastDayOperation")));
				trigger = new MonthlyScheduleTrigger(triggerId, triggerName, dayOfMonth, lastDayOperation, monthlyTime, config);
				break;
			}
			case ScheduleTrigger.SCHEDULE_TYPE_YEARLY : {
				String yearlyTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "time"));
				String date = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "date"));
				trigger = new YearlyScheduleTrigger(triggerId, triggerName, date, yearlyTime, config);
				break;
			}
			case ScheduleTrigger.SCHEDULE_TYPE_INTERVAL : {
				String interval = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "interval"));
				String fromTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "fromTime"));
				String toTime = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "toTime"));
				String waitMode = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "waitMode"));
				trigger = new IntervalScheduleTrigger(triggerId, triggerName, fromTime, toTime, interval, 
						(waitMode.equals("true"))?true:false, config);
				break;
			}
			default : {
				throw new IllegalArgumentException("Unknown schedule type.: " + scheduleType);
			}
		}
			
		return trigger;
	}

	public String getDisplayName() {
		return "ScheduleTrigger";
	}
	
}
