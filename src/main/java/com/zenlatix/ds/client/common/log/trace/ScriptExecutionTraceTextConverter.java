package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the events of a script run as a plain text log, one line per event (times as
 * yyyy/MM/dd HH:mm:ss.SSS), failures followed by their detail. Components are named by the name
 * the log gives at their start; for a component the log does not name, the name is looked up in
 * the script of the run (the project of the scriptStart event, through the local project
 * manager), else the ID is shown. Each line is flushed as it is written.
 */
public class ScriptExecutionTraceTextConverter implements ScriptRunnerEventPlayer, Flushable {

	private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS"; //$NON-NLS-1$

	private final LocalProjectManager localProjectManager;
	private final PrintWriter out;
	/**
	 * SimpleDateFormat is not thread-safe, so a converter must be fed from one thread at a time.
	 * Times use the default time zone.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
	/** Component names by ID, from the start events and the script. */
	private final Map<String, String> names = new HashMap<String, String>();
	private String repositoryPath;
	private String scriptName;
	/**
	 * Set on the first lookup, whether or not it succeeds, so the project is loaded at most once
	 * per converter.
	 */
	private boolean scriptLoaded;

	/**
	 * @param localProjectManager the manager of the local projects, for names the log lacks; may be null
	 * @param writer the text output
	 */
	public ScriptExecutionTraceTextConverter(LocalProjectManager localProjectManager, PrintWriter writer) {
		this.localProjectManager = localProjectManager;
		this.out = writer;
	}

	/**
	 * @param localProjectManager the manager of the local projects, for names the log lacks; may be null
	 * @param out the output, written in UTF-8
	 */
	public ScriptExecutionTraceTextConverter(LocalProjectManager localProjectManager, OutputStream out) {
		this(localProjectManager, new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
	}

	/**
	 * For subclasses that choose the writer.
	 */
	protected ScriptExecutionTraceTextConverter(LocalProjectManager localProjectManager, Writer writer) {
		this(localProjectManager, new PrintWriter(writer));
	}

	/**
	 * Returns the file name of the text log of a run: the script path with "/" as ".", the
	 * execution ID and ".log", e.g. "folder.load_42.log".
	 */
	public static String createTextLogFileName(String scriptName, String executionId) {
		return scriptName.replace('/', '.') + "_" + executionId + ".log"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Writes one line; this class flushes after each, a buffering subclass overrides
	 * {@link #lineWritten()}.
	 */
	protected void line(String text) {
		out.println(text);
		lineWritten();
	}

	/**
	 * Called after each line: flushes the output.
	 */
	protected void lineWritten() {
		out.flush();
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	private String time(long timeStamp) {
		return timeFormat.format(new Date(timeStamp));
	}

	private void event(long timeStamp, String key, Object... args) {
		line(time(timeStamp) + " " + Messages.getString(key, args)); //$NON-NLS-1$
	}

	private void failure(FailureInfo f) {
		if (f == null) {
			return;
		}
		String code = f.getMessageCode();
		// A missing or empty code is shown as "-", and a null message as an empty string.
		line("    " + Messages.getString("Failure", (code == null || code.length() == 0) ? "-" : code, f.getType(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				f.getMessage() == null ? "" : f.getMessage())); //$NON-NLS-1$
		if (f.getDetail() != null && f.getDetail().length() > 0) {
			// Accepts both \n and \r\n line ends. Trailing empty lines are dropped by split, and
			// each detail line gets the same four-space indent.
			for (String detailLine : f.getDetail().split("\r?\n")) { //$NON-NLS-1$
				line("    " + detailLine); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The name of the component, from the log, else from the script, else the ID.
	 */
	private String name(String id) {
		// The script is loaded only when the log has not named the ID.
		String name = names.get(id);
		if (name == null) {
			loadScriptNames();
			name = names.get(id);
		}
		return name == null ? id : name;
	}

	private void loadScriptNames() {
		// Until scriptStarted has supplied the repository and script name, a miss falls back to
		// the ID and does not use up the one lookup.
		if (scriptLoaded || localProjectManager == null || repositoryPath == null || scriptName == null) {
			return;
		}
		scriptLoaded = true;
		try {
			LocalProject project = localProjectManager.loadProject(repositoryPath);
			for (ScriptEntry entry : project.getScriptEntries()) {
				// Every entry with this name contributes its components.
				if (entry.getName().equals(scriptName)) {
					Script script = entry.getScript();
					for (ProcessComponent component : script.getComponents()) {
						// Names from the log win over the script's names, and components without a
						// name are skipped.
						if (component.getName() != null && !names.containsKey(component.getID())) {
							names.put(component.getID(), component.getName());
						}
					}
				}
			}
		} catch (Exception e) {
			// the project is not at hand: components keep their IDs
		}
	}

	private void started(long timeStamp, String key, String id, String message) {
		if (message != null) {
			// A later start that carries a name replaces the name stored for that ID.
			names.put(id, message);
		}
		event(timeStamp, key, name(id));
	}

	private void ended(long timeStamp, String key, String id, FailureInfo f) {
		event(timeStamp, key, name(id));
		failure(f);
	}

	private void log(String level, String id, String message, FailureInfo f) {
		String text = message == null ? "" : message; //$NON-NLS-1$
		if (id != null) {
			line(Messages.getString("LogWithComponent", level, name(id), text)); //$NON-NLS-1$
		} else {
			line(Messages.getString("Log", level, text)); //$NON-NLS-1$
		}
		failure(f);
	}

	/**
	 * The output is the same for runs and replays.
	 */
	public void setMode(int mode) {
	}

	public void executionStarted(long timeStamp) {
		event(timeStamp, "ExecutionStarted"); //$NON-NLS-1$
	}

	public void executionEnded(long timeStamp, int exitValue, FailureInfo throwableInfo) {
		event(timeStamp, "ExecutionEnded", String.valueOf(exitValue)); //$NON-NLS-1$
		failure(throwableInfo);
	}

	public void scriptStarted(long timeStamp, String scriptID, String version, String repositoryPath,
			String projectName, String scriptName) {
		this.repositoryPath = repositoryPath;
		this.scriptName = scriptName;
		event(timeStamp, "ScriptStarted", projectName == null ? "" : projectName, //$NON-NLS-1$ //$NON-NLS-2$
				scriptName == null ? "" : scriptName, version == null ? "" : version); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void scriptEnded(long timeStamp, int exitValue) {
		event(timeStamp, "ScriptEnded", String.valueOf(exitValue)); //$NON-NLS-1$
	}

	public void transactionStarted() {
		// The event carries no time, so this line has no timestamp.
		line(Messages.getString("TransactionStarted")); //$NON-NLS-1$
	}

	public void transactionEnded(long timeStamp, boolean commit, FailureInfo throwableInfo) {
		event(timeStamp, commit ? "TransactionCommitted" : "TransactionRolledBack"); //$NON-NLS-1$ //$NON-NLS-2$
		failure(throwableInfo);
	}

	public void componentStarted(long timeStamp, String id, String message) {
		started(timeStamp, "ComponentStarted", id, message); //$NON-NLS-1$
	}

	public void componentEnded(long timeStamp, String id, FailureInfo throwableInfo) {
		// The message key depends on whether a failure came with the end.
		ended(timeStamp, throwableInfo == null ? "ComponentEnded" : "ComponentFailed", id, throwableInfo); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void loopStarted(long timeStamp, String id, String message) {
		started(timeStamp, "LoopStarted", id, message); //$NON-NLS-1$
	}

	public void loopEnded(long timeStamp, String id, int size, FailureInfo throwableInfo) {
		event(timeStamp, "LoopEnded", name(id), String.valueOf(size)); //$NON-NLS-1$
		failure(throwableInfo);
	}

	public void branchStarted(long timeStamp, String id, String message) {
		started(timeStamp, "BranchStarted", id, message); //$NON-NLS-1$
	}

	public void branchEnded(long timeStamp, String id, FailureInfo throwableInfo) {
		ended(timeStamp, "BranchEnded", id, throwableInfo); //$NON-NLS-1$
	}

	public void tryStarted(long timeStamp, String id, String message) {
		started(timeStamp, "TryStarted", id, message); //$NON-NLS-1$
	}

	public void exceptionCaught(long timeStamp, String id, String message, FailureInfo throwableInfo) {
		// Shows the message, or else the raw ID; the name map is not consulted here, nor for
		// evaluations.
		event(timeStamp, "ExceptionCaught", message == null ? id : message); //$NON-NLS-1$
		failure(throwableInfo);
	}

	public void tryEnded(long timeStamp, String id, FailureInfo throwableInfo) {
		ended(timeStamp, "TryEnded", id, throwableInfo); //$NON-NLS-1$
	}

	public void evaluationSucceeded(String id, String message, boolean value) {
		line(Messages.getString("EvaluationSucceeded", message == null ? id : message, String.valueOf(value))); //$NON-NLS-1$
	}

	public void evaluationFailed(String id, String message, FailureInfo throwableInfo) {
		line(Messages.getString("EvaluationFailed", message == null ? id : message)); //$NON-NLS-1$
		failure(throwableInfo);
	}

	public void variableSet(String id, String message, String value) {
		line(Messages.getString("VariableSet", message, value == null ? "" : value)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void error(String message, FailureInfo throwableInfo) {
		log("ERROR", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void notice(String message, FailureInfo throwableInfo) {
		log("NOTICE", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void warn(String message, FailureInfo throwableInfo) {
		log("WARN", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void info(String message, FailureInfo throwableInfo) {
		log("INFO", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void fwarn(String message, FailureInfo throwableInfo) {
		log("FWARN", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void finfo(String message, FailureInfo throwableInfo) {
		log("FINFO", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void finest(String message, FailureInfo throwableInfo) {
		log("FINEST", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void debug(String message, FailureInfo throwableInfo) {
		log("DEBUG", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void dev(String message, FailureInfo throwableInfo) {
		log("DEV", null, message, throwableInfo); //$NON-NLS-1$
	}

	public void error(String id, String message, FailureInfo throwableInfo) {
		log("ERROR", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void notice(String id, String message, FailureInfo throwableInfo) {
		log("NOTICE", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void warn(String id, String message, FailureInfo throwableInfo) {
		log("WARN", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void info(String id, String message, FailureInfo throwableInfo) {
		log("INFO", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void fwarn(String id, String message, FailureInfo throwableInfo) {
		log("FWARN", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void finfo(String id, String message, FailureInfo throwableInfo) {
		log("FINFO", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void finest(String id, String message, FailureInfo throwableInfo) {
		log("FINEST", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void debug(String id, String message, FailureInfo throwableInfo) {
		log("DEBUG", id, message, throwableInfo); //$NON-NLS-1$
	}

	public void dev(String id, String message, FailureInfo throwableInfo) {
		log("DEV", id, message, throwableInfo); //$NON-NLS-1$
	}
}
