package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the exec.log lines the script runner writes and hands the start and end lines to a
 * handler. A line is "|yyyy/MM/dd HH:mm:ss|" followed by the message, whose first field marks
 * the kind:
 * <ul>
 * <li>"-|ID=..|VMID=..|OWNER=..|PROJECT=..|SCRIPT=..[|TYPE=..]": a script started</li>
 * <li>"0|ID=..|TOTAL=..|EXIT_STATUS=.." or "1|...": a script ended (0 succeeded, 1 failed)</li>
 * </ul>
 * Other lines (e.g. "N|START_FAILED") and lines that cannot be read are skipped. Parsing stops
 * early once the handler's {@link ExecutionLogHandler#handleFinished()} returns true.
 */
class ExecutionLogParser {

	/**
	 * The pattern is 19 characters long; parseDate rejects any field of another length before
	 * trying to parse it.
	 */
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss"; //$NON-NLS-1$

	private final Reader reader;

	private final ExecutionLogHandler handler;

	/**
	 * SimpleDateFormat keeps state while parsing and is not thread-safe, so each parser has its
	 * own and one parser must not be used by two threads at once.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

	ExecutionLogParser(Reader reader, ExecutionLogHandler handler) {
		Assert.notNull(reader, "Reader"); //$NON-NLS-1$
		Assert.notNull(handler, "ExecutionLogHandler"); //$NON-NLS-1$
		this.reader = reader;
		this.handler = handler;
	}

	/**
	 * Reads to the end of the input (or until the handler has finished).
	 *
	 * @throws IOException if the input cannot be read
	 */
	void parse() throws IOException {
		BufferedReader in = new BufferedReader(this.reader);
		String line;
		// The handler is asked before every read, so once it reports finished no further line is
		// taken from the input. The reader is not closed here; that stays with the caller.
		while (!this.handler.handleFinished() && (line = in.readLine()) != null) {
			parseLine(line);
		}
	}

	private void parseLine(String line) {
		// The limit -1 keeps empty fields, so "|<time>|-|ID=7" splits into "", "<time>", "-" and
		// "ID=7".
		String[] fields = line.split("\\|", -1); //$NON-NLS-1$
		// the time field is the first one that parses as a date; the marker follows it
		int index = 0;
		Date time = null;
		// The loop increments index after the date field matches, so it ends on the marker: in the
		// split above the time is field 1 and index stops at 2.
		for (; index < fields.length && time == null; index++) {
			time = parseDate(fields[index].trim());
		}
		// A line whose last field is its date has no marker and is skipped.
		if (time == null || index >= fields.length) {
			return;
		}
		String marker = fields[index].trim();
		Map<String, String> values = new HashMap<>();
		for (int i = index + 1; i < fields.length; i++) {
			int eq = fields[i].indexOf('=');
			// eq > 0 drops fields with no '=' or an empty key; only the first '=' splits, and a
			// repeated key keeps its last value.
			if (eq > 0) {
				values.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
			}
		}
		String id = values.get("ID"); //$NON-NLS-1$
		if (id == null) {
			return;
		}
		if ("-".equals(marker)) { //$NON-NLS-1$
			this.handler.executionStartLog(new StartLine(id, time, values.get("VMID"), values.get("OWNER"), //$NON-NLS-1$ //$NON-NLS-2$
					values.get("PROJECT"), values.get("SCRIPT"), values.get("TYPE"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("0".equals(marker) || "1".equals(marker)) { //$NON-NLS-1$ //$NON-NLS-2$
			long total;
			int exitStatus;
			try {
				// Long.parseLong and Integer.parseInt throw NumberFormatException on null too, so
				// a missing TOTAL or EXIT_STATUS also skips the line.
				total = Long.parseLong(values.get("TOTAL")); //$NON-NLS-1$
				exitStatus = Integer.parseInt(values.get("EXIT_STATUS")); //$NON-NLS-1$
			} catch (NumberFormatException e) {
				Res.mgr().dev("skip unreadable exec.log line:[" + line + "]", e); //$NON-NLS-1$
				return;
			}
			this.handler.executionEndLog(new EndLine(id, time, total, exitStatus));
		}
	}

	private Date parseDate(String text) {
		// SimpleDateFormat.parse(String) accepts a matching prefix and ignores the rest, so
		// without the length check a field with trailing text would still count as the time.
		if (text.length() != DATE_FORMAT.length()) {
			return null;
		}
		try {
			return this.dateFormat.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** A start line as read. */
	private static final class StartLine implements ExecutionLogStartLine {

		private static final long serialVersionUID = -6164460386946406018L;

		private final String executionId;
		private final Date startTime;
		private final String vmid;
		private final String owner;
		private final String projectName;
		private final String scriptName;
		private final String type;

		StartLine(String executionId, Date startTime, String vmid, String owner, String projectName,
				String scriptName, String type) {
			this.executionId = executionId;
			this.startTime = startTime;
			this.vmid = vmid;
			this.owner = owner;
			this.projectName = projectName;
			this.scriptName = scriptName;
			this.type = type;
		}

		public String getExecutionId() {
			return this.executionId;
		}

		public Date getStartTime() {
			return this.startTime;
		}

		public String getVMID() {
			return this.vmid;
		}

		public String getOwner() {
			return this.owner;
		}

		public String getProjectName() {
			return this.projectName;
		}

		public String getScriptName() {
			return this.scriptName;
		}

		public String getType() {
			return this.type;
		}

		@Override
		public String toString() {
			return "start|ID=" + this.executionId + "|TIME=" + this.startTime + "|VMID=" + this.vmid //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "|OWNER=" + this.owner + "|PROJECT=" + this.projectName + "|SCRIPT=" + this.scriptName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "|TYPE=" + this.type; //$NON-NLS-1$
		}
	}

	/** An end line as read. */
	private static final class EndLine implements ExecutionLogEndLine {

		private static final long serialVersionUID = 2385105893924788283L;

		private final String executionId;
		private final Date endTime;
		private final long executionMillis;
		private final int exitStatus;

		EndLine(String executionId, Date endTime, long executionMillis, int exitStatus) {
			this.executionId = executionId;
			this.endTime = endTime;
			this.executionMillis = executionMillis;
			this.exitStatus = exitStatus;
		}

		public String getExecutionId() {
			return this.executionId;
		}

		public Date getEndTime() {
			return this.endTime;
		}

		public long getExecutionMillis() {
			return this.executionMillis;
		}

		public int getExitStatus() {
			return this.exitStatus;
		}

		@Override
		public String toString() {
			return "end|ID=" + this.executionId + "|TIME=" + this.endTime + "|TOTAL=" + this.executionMillis //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "|EXIT_STATUS=" + this.exitStatus; //$NON-NLS-1$
		}
	}
}
