/*
 * Base for history tree nodes, holding a run's start and end time, success flag, log messages and
 * variable snapshot. The times and flag are model fields, and a validator maps a false success
 * flag to an ERROR status. Log messages sit in a synchronized list, and getLogMessages returns an
 * array copy of it. getPerformance sums the leaf nodes' durations, and getPerformanceString
 * formats that total into day, hour, minute, second and millisecond parts.
 */
package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.LongField;
import com.zenlatix.ds.designer.service.LogMessage;
import com.zenlatix.ds.designer.service.VariableSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class HistoryTreeNode extends ClientContainerModel implements NamedClientModel {

	static final String FIELD_START_TIME = "startTime"; //$NON-NLS-1$

	static final String FIELD_END_TIME = "endTime"; //$NON-NLS-1$

	static final String FIELD_SUCCEEDED = "succeeded"; //$NON-NLS-1$

	private final LongField startTime = addField(new LongField(FIELD_START_TIME));

	private final LongField endTime = addField(new LongField(FIELD_END_TIME));

	private final BooleanField succeeded = addField(new BooleanField(FIELD_SUCCEEDED, true));

	private final List<LogMessage> logList = Collections.synchronizedList(new ArrayList<LogMessage>());

	private VariableSnapshot variableSnapshot;

	private Date startedDate;

	private boolean finished;

	HistoryTreeNode() {
		// true yields STATUS_OK and false a new ERROR status.
		succeeded.addFieldValueValidator(new FieldValueValidator() {
			public Status validate(Object newValue) {
				Boolean value = (Boolean) newValue;
				if (value.booleanValue()) {
					return Status.STATUS_OK;
				}
				return new Status(Status.ERROR);
			}
		});
	}

	abstract String getBaseLabel();

	abstract String getPercent();

	/**
	 * Exceptions from the container's add are printed and swallowed, so callers never see them.
	 */
	void add(HistoryTreeNode child) {
		try {
			super.add(child);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Real children plus getExtentionalChildCount, which is zero here and may be overridden.
	 */
	public final int getTotalChildCount() {
		return getChildren().length + getExtentionalChildCount();
	}

	int getExtentionalChildCount() {
		return 0;
	}

	void addLogMessage(LogMessage logMessage) {
		logList.add(logMessage);
	}

	public LogMessage[] getLogMessages() {
		return logList.toArray(new LogMessage[0]);
	}

	void setVariableSnapshot(VariableSnapshot variableSnapshot) {
		this.variableSnapshot = variableSnapshot;
	}

	public VariableSnapshot getVariableSnapshot() {
		return variableSnapshot;
	}

	void setSucceeded(boolean value) {
		succeeded.setValue(value);
	}

	boolean isSucceeded() {
		return succeeded.getValue();
	}

	/**
	 * Also keeps a Date of the start, so getStartedDate does not rebuild it.
	 */
	void setStartTime(long startTime) {
		this.startTime.setValue(startTime);
		startedDate = new Date(startTime);
	}

	/**
	 * When setStartTime was never called, falls back to the current time and caches it.
	 */
	Date getStartedDate() {
		if (startedDate == null) {
			startedDate = new Date();
		}
		return startedDate;
	}

	/**
	 * Marks the node finished as soon as an end time is set, whatever its value.
	 */
	void setEndTime(long endTime) {
		finished = true;
		this.endTime.setValue(endTime);
	}

	boolean isFinished() {
		return finished;
	}

	/**
	 * Formats getPerformance milliseconds as concatenated localized units, skipping zero units.
	 * Example: 3723004 gives 1 hour, 2 minutes, 3 seconds and 4 ms. A negative total gives an
	 * empty string, and zero gives the ZeroMilliSecond text.
	 */
	String getPerformanceString() {
		StringBuilder sb = new StringBuilder();
		long totalTime = getPerformance();
		if (totalTime < 0) {
			return ""; //$NON-NLS-1$
		}

		long day = totalTime / (24 * 60 * 60 * 1000);
		totalTime -= (day * 24 * 60 * 60 * 1000);

		int hour = (int) (totalTime / (60 * 60 * 1000));
		totalTime -= hour * 60 * 60 * 1000;

		int minute = (int) (totalTime / (60 * 1000));
		totalTime -= minute * 60 * 1000;

		int second = (int) (totalTime / 1000);
		totalTime -= second * 1000;

		long ms = totalTime;

		if (day > 0) {
			sb.append(day).append(Messages.getString("History.Day")); //$NON-NLS-1$
		}
		if (hour > 0) {
			sb.append(hour).append(Messages.getString("History.Hour")); //$NON-NLS-1$
		}
		if (minute > 0) {
			sb.append(minute).append(Messages.getString("History.Minute")); //$NON-NLS-1$
		}
		if (second > 0) {
			sb.append(second).append(Messages.getString("History.Second")); //$NON-NLS-1$
		}
		if (ms != 0) {
			sb.append(ms).append(Messages.getString("History.MilliSecond")); //$NON-NLS-1$
		}
		if (sb.length() <= 0) {
			sb.append(Messages.getString("History.ZeroMilliSecond")); //$NON-NLS-1$
		}

		return sb.toString();
	}

	/**
	 * A node with HistoryTreeNode children returns the sum of their performances and ignores its
	 * own times. A leaf returns end minus start, or 0 when start is 0. Example: leaves of 40 ms
	 * and 60 ms give their parent 100.
	 */
	long getPerformance() {
		HistoryTreeNode[] children = getChildren(HistoryTreeNode.class);
		if ((children == null) || (children.length == 0)) {
			if (startTime.getValue() == 0) {
				return 0L;
			}
			return endTime.getValue() - startTime.getValue();
		}
		long total = 0;
		for (HistoryTreeNode child : children) {
			total = total + child.getPerformance();
		}
		return total;
	}
}
