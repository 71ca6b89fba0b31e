/*
 * Serializes a schedule trigger under the task node. A "trigger" child first gets the fields every
 * schedule type shares, then the fields of its concrete type, chosen by instanceof in a fixed
 * order. Interval triggers stop after their own fields and get no execution time. Daily, weekly,
 * monthly and yearly triggers get the shared "time" element plus their own fields. Argument and
 * output maps go through append, and optional dates through appendDate.
 */
package com.zenlatix.ds.kernel.modules.cm.schedule;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.scheduler.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;
import com.zenlatix.ds.trigger.scheduler.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.scheduler.YearlyScheduleTrigger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Writes a schedule trigger as the "trigger" element of its task file, in the form
 * {@link ScheduleTrigger#deserialize(String)} reads (the password encrypted).
 */
public class ScheduleTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		ScheduleTrigger trigger = (ScheduleTrigger) targetTrigger;
		Node node = XMLUtil.appendNewElement(taskNode, "trigger"); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerId", trigger.getTriggerId()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "triggerName", trigger.getTriggerName()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "type", String.valueOf(trigger.getScheduleType())); //$NON-NLS-1$
		// A new formatter is made on each call, so concurrent saves never share one
		// SimpleDateFormat.
		SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
		appendDate(node, "startOfAvaiablePeriod", trigger.getStartAvaiablePeriodDate(), sdf); //$NON-NLS-1$
		appendDate(node, "endOfAvaiablePeriod", trigger.getEndAvaiablePeriodDate(), sdf); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "holidayOperationType", String.valueOf(trigger.getHolidayOperation())); //$NON-NLS-1$
		// holidaySetting is always written, empty when no holiday is set, while the period dates
		// are left out when null.
		String holiday = trigger.getHoliday() != null ? trigger.getHoliday().getHolidayName() : null;
		XMLUtil.appendNewElement(node, "holidaySetting", holiday != null ? holiday : ""); //$NON-NLS-1$ //$NON-NLS-2$
		XMLUtil.appendNewElement(node, "user", trigger.getUser()); //$NON-NLS-1$
		XMLUtil.appendNewElement(node, "password", Crypto.encrypt(trigger.getPassword())); //$NON-NLS-1$
		// The container elements are added even when append writes nothing, so a null or empty map
		// still leaves an empty "arguments" or "outputs" element.
		append(XMLUtil.appendNewElement(node, "arguments"), "argument", trigger.getArgs()); //$NON-NLS-1$ //$NON-NLS-2$
		append(XMLUtil.appendNewElement(node, "outputs"), "output", trigger.getOutput()); //$NON-NLS-1$ //$NON-NLS-2$
		// Interval has to be tested first: the return skips the "time" element and every type
		// check below.
		if (trigger instanceof IntervalScheduleTrigger) {
			IntervalScheduleTrigger t = (IntervalScheduleTrigger) trigger;
			XMLUtil.appendNewElement(node, "interval", t.getIntervalTime()); //$NON-NLS-1$
			XMLUtil.appendNewElement(node, "fromTime", t.getFromTime()); //$NON-NLS-1$
			XMLUtil.appendNewElement(node, "toTime", t.getToTime()); //$NON-NLS-1$
			XMLUtil.appendNewElement(node, "waitMode", String.valueOf(t.isWaitMode())); //$NON-NLS-1$
			return;
		}
		XMLUtil.appendNewElement(node, "time", trigger.getExecutionTime()); //$NON-NLS-1$
		if (trigger instanceof WeeklyScheduleTrigger) {
			StringBuilder weeks = new StringBuilder();
			for (int week : ((WeeklyScheduleTrigger) trigger).getExecutionWeeks()) {
				// Joins the weekdays with commas and no trailing separator, e.g. 1, 3, 5 gives
				// "1,3,5"; an empty array gives an empty element.
				weeks.append(weeks.length() > 0 ? "," : "").append(week); //$NON-NLS-1$ //$NON-NLS-2$
			}
			XMLUtil.appendNewElement(node, "week", weeks.toString()); //$NON-NLS-1$
		} else if (trigger instanceof MonthlyScheduleTrigger) {
			MonthlyScheduleTrigger t = (MonthlyScheduleTrigger) trigger;
			XMLUtil.appendNewElement(node, "dayOfMonth", String.valueOf(t.getExecutionDay())); //$NON-NLS-1$
			XMLUtil.appendNewElement(node, "lastDayOperation", String.valueOf(t.getLastDayOperation())); //$NON-NLS-1$
		} else if (trigger instanceof YearlyScheduleTrigger) {
			XMLUtil.appendNewElement(node, "date", ((YearlyScheduleTrigger) trigger).getExecutionDate()); //$NON-NLS-1$
		} else if (!(trigger instanceof DailyScheduleTrigger)) {
			throw new IllegalArgumentException("Unknown schedule trigger: " + trigger.getClass().getName()); //$NON-NLS-1$
		}
	}

	private static void appendDate(Node parent, String name, Date date, SimpleDateFormat sdf) {
		// A null date writes no element at all rather than an empty one.
		if (date != null) {
			XMLUtil.appendNewElement(parent, name, sdf.format(date));
		}
	}

	/** One element per entry, the key as attribute "key", a null value as "". */
	private static void append(Node parent, String name, Map map) {
		if (map == null) {
			return;
		}
		// Entries come out in the map's iteration order, each value looked up by the key's string
		// form.
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			Object value = map.get(key);
			XMLUtil.appendNewElement(parent, name, "key", key, value != null ? value.toString() : ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
