/*
 * Searches script execution logs kept as one exec.log per day directory, and serves the XML log
 * and dump files of a single execution. setModuleContext must run before init, because init reads
 * every collaborating module, the optional text log servlet and the result limit through that
 * context. A search joins the exec.log files whose directory day falls inside the time condition
 * into one stream. It parses that stream through an ExecutionLogFilterHandler that forwards
 * surviving lines to an ExecutionLogPairHandler, then applies LogSearchUtil's conditions to the
 * paired results. For out-of-range searches it also reads older files to fill in missing start
 * lines. XML and dump lookups resolve names under the logging manager's execution directory and
 * reject names that lead outside it.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataSpiderLogSearchManagerImpl implements ModuleComponent, LogSearchManager {

	/**
	 * Attribute key under which the limit is stored; the same string names the operation in the
	 * permission check and the value in the assertion.
	 */
	private static final String KEY_MAX_SEARCH_EXECUTION_LOG_COUNT = "maxSearchExecutionLogCount";

	/**
	 * With this default the pair handler's size check is not reached in practice, so searches are
	 * bounded only when the attribute is set.
	 */
	private static final int DEFAULT_MAX_SEARCH_EXECUTION_LOG_COUNT = Integer.MAX_VALUE;

	private ModuleContext moduleContext;

	private DataSpiderLoggingManager loggingManager;

	private DataSpiderSessionManager sessionManager;

	private UserManager userManager;

	private FileManager fileManager;

	private ProjectRepositoryManager projectRepositoryManager;

	private ScriptRunnerContainer scriptRunnerContainer;

	private DataSpiderWebContainer webContainer;

	private LocalProjectManager localProjectManager;

	/**
	 * Largest number of start lines one search may collect before ExecutionLogPairHandler throws;
	 * the setter keeps it equal to the stored attribute.
	 */
	private int maxSearchExecutionLogCount;

	public void setModuleContext(ModuleContext moduleContext) throws Exception {
		this.moduleContext = moduleContext;
	}

	public void init() throws Exception {
		this.loggingManager = this.moduleContext.getModuleProxy(DataSpiderLoggingManager.class);
		this.sessionManager = this.moduleContext.getModuleProxy(DataSpiderSessionManager.class);
		this.userManager = this.moduleContext.getModuleProxy(UserManager.class);
		this.fileManager = this.moduleContext.getModuleProxy(FileManager.class);
		this.projectRepositoryManager = this.moduleContext.getModuleProxy(ProjectRepositoryManager.class);
		this.scriptRunnerContainer = this.moduleContext.getModuleProxy(ScriptRunnerContainer.class);
		// Needs the four proxies fetched just above, so it must stay after them.
		this.localProjectManager = LocalProjectManager.getInstance(
				this.userManager, this.fileManager, this.projectRepositoryManager, this.scriptRunnerContainer);

		// The servlet serves text logs over HTTP; without the web container the logs are searched
		// and read through this module only.
		try {
			this.webContainer = moduleContext.getModuleProxy(DataSpiderWebContainer.class);
			this.webContainer.addServlet("/textlog/*", new TextLogServlet(this.sessionManager, this, this.localProjectManager));
		} catch (ModuleNotFoundException e) {
			Res.mgr().info("No web container: the text log servlet is not registered."); //$NON-NLS-1$
		}

		// Reads the stored limit, falling back to the default when the attribute is absent, and
		// checks it against zero, the same rule the setter enforces.
		this.maxSearchExecutionLogCount = this.moduleContext.getAttributes()
				.getInt(KEY_MAX_SEARCH_EXECUTION_LOG_COUNT, DEFAULT_MAX_SEARCH_EXECUTION_LOG_COUNT);
		Assert.greaterThan(0, this.maxSearchExecutionLogCount, KEY_MAX_SEARCH_EXECUTION_LOG_COUNT);

		Res.boot().dev(() -> "maxSearchExecutionLogCount:" + this.maxSearchExecutionLogCount); //$NON-NLS-1$
	}

	public void destroy() throws Exception {
	}

	public int getMaxSearchExecutionLogCount() {
		return maxSearchExecutionLogCount;
	}

	/**
	 * Checks the root permission before the value, so a non-root caller gets
	 * ProhibitedOperationException even for a bad count; the attribute is written before the
	 * field, so a failed write leaves the in-memory limit unchanged.
	 */
	public void setMaxSearchExecutionLogCount(int maxCount) throws DataSpiderSecurityException {
		if (!this.moduleContext.getSessionRequired(KEY_MAX_SEARCH_EXECUTION_LOG_COUNT).isRoot()) {
			throw new ProhibitedOperationException(KEY_MAX_SEARCH_EXECUTION_LOG_COUNT);
		} else if (maxCount <= 0) {
			throw new IllegalArgumentException("maxCount must be positive.");
		}
		this.moduleContext.getAttributes().setInt(KEY_MAX_SEARCH_EXECUTION_LOG_COUNT, maxCount);
		this.maxSearchExecutionLogCount = maxCount;
	}

	public ScriptExecutionLog[] searchExecutionLog(LogSearchCondition cond) throws Exception {
		Assert.notNull(cond, "LogSearchCondition"); //$NON-NLS-1$
		// The executor condition is matched against the user of the calling session, so results
		// depend on who asks.
		DSUser user = sessionManager.getSession().getDSUser();
		String vmid = this.scriptRunnerContainer.getVMID();
		// Closing the reader closes the joined stream and with it every exec.log opened for this
		// search.
		try (Reader reader = new InputStreamReader(getExecutionLogStream(cond), this.loggingManager.getExecutionLogEncoding())) {
			// The pair handler is last in the chain: the parser feeds the filter, the filter
			// forwards to it, and its result is read only after parse returns.
			ExecutionLogPairHandler matchingHandler = new ExecutionLogPairHandler(vmid, getMaxSearchExecutionLogCount(), cond.getResultCondition());
			ExecutionLogFilterHandler filterHandler = new ExecutionLogFilterHandler(cond, user, matchingHandler);
			ExecutionLogParser parser = new ExecutionLogParser(reader, filterHandler);
			parser.parse();
			ScriptExecutionLog[] result = matchingHandler.getResult();

			// 検索条件を適用したログを返す
			result = LogSearchUtil.searchLogs(result, cond, user);
			// Start行が欠損したExecutionの実行状態を適用する
			if (cond.getTimeCondition() != null && cond.getTimeCondition().isSearchOutOfRange()) {
				// An out-of-range search applies no to-day limit when choosing files, but files
				// before the from day are still skipped, so an execution that started earlier and
				// ended inside the range arrives with only its end line.
				searchBackwordsStartLog(result, cond.getTimeCondition(), vmid);
			}
			return result;
		} catch (Exception e) {
			Res.mgr().warn("failed to searchExecutionLog", e); //$NON-NLS-1$
			throw e;
		} catch (Throwable t) {
			Res.mgr().error("failed to searchExecutionLog", t); //$NON-NLS-1$
			throw t;
		}
	}

	/**
	 * Indexes the results that lack a start line by execution id, then reads exec.log files
	 * backwards from the last directory returned by getAllDateDirs. Only directories dated on or
	 * before the day of from are read, and reading stops as soon as every missing start line is
	 * found. Each found start line replaces its entry in place with a new pair that keeps the old
	 * end line. Finally the array is re-sorted.
	 */
	private void searchBackwordsStartLog(final ScriptExecutionLog[] logs, LogSearchCondition.TimeCondition timeCondition, final String vmid) throws Exception {
		// Maps execution id to its index in logs; if an id repeats, the later index wins.
		Map<String, Integer> noStartLogs = new HashMap<String, Integer>();
		for (int i = 0; i < logs.length; i++) {
			if (!logs[i].hasStarted()) {
				noStartLogs.put(logs[i].getExecutionId(), Integer.valueOf(i));
			}
		}
		if (noStartLogs.isEmpty()) {
			return;
		}

		File[] dateDirs = this.loggingManager.getAllDateDirs();
		DateFormat dirNameDateFormat = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
		Date from = LogSearchUtil.getFromDateByType(timeCondition).getTime();
		for (int i = dateDirs.length - 1; i >= 0 && !noStartLogs.isEmpty(); i--) {
			File dir = dateDirs[i];
			File file = new File(dir, "exec.log");
			if (file.exists()) {
				Date dirNameDate = dirNameDateFormat.parse(dir.getName());
				// A directory name parses to midnight of its day, so the from day's own directory
				// also passes this test against a from time later that day.
				if (dirNameDate.getTime() <= from.getTime()) {
					Res.mgr().dev(
							() -> new StringBuilder("search backwards exec.log file:[").append(file).append("]")
									.append(" by cond from:[").append(dirNameDateFormat.format(from)).append("]").toString());
					try (Reader backwardsReader = new InputStreamReader(new FileInputStream(file), this.loggingManager.getExecutionLogEncoding())) {
						ExecutionLogParser parser = new ExecutionLogParser(backwardsReader, new ExecutionLogHandler() {

							@Override
							public void executionStartLog(ExecutionLogStartLine startLine) {
								Integer index = noStartLogs.remove(startLine.getExecutionId());
								if (index != null) {
									// Assumes every entry was built as a StartEndLinePair, which
									// is what the pair handler and this method create.
									ExecutionLogEndLine endLine = ((StartEndLinePair) logs[index.intValue()]).getEndLine();
									logs[index.intValue()] = new StartEndLinePair(startLine, endLine,
											LogSearchUtil.getExecutionStatus(startLine, endLine, vmid));
								}
							}

							@Override
							public void executionEndLog(ExecutionLogEndLine endLine) {
								//do nothing
							}

							@Override
							public boolean handleFinished() {
								// Returning true once nothing is left to find lets the parser stop
								// reading the file early.
								return noStartLogs.isEmpty();
							}
						});
						parser.parse();
					}
				}
			}
		}
        // Orders entries by start time ascending, with entries lacking a start after those that
        // have one; when both lack a start, end time decides by the same rule. For example, an
        // entry that started at 10:00 sorts before one with no start that ended at 09:00.
        Arrays.sort(logs, (o1, o2) -> {
            if (o1.getStartTime() != null && o2.getStartTime() != null) {
                return o1.getStartTime().compareTo(o2.getStartTime());
            } else if (o1.getStartTime() != null && o2.getStartTime() == null) {
                return -1;
            } else if (o1.getStartTime() == null && o2.getStartTime() != null) {
                return 1;
            }
            if (o1.getEndTime() != null && o2.getEndTime() != null) {
                return o1.getEndTime().compareTo(o2.getEndTime());
            } else if (o1.getEndTime() != null && o2.getEndTime() == null) {
                return -1;
            } else if (o1.getEndTime() == null && o2.getEndTime() != null) {
                return 1;
            }
            return 0;
        });
	}

	/**
	 * from is set whenever there is a time condition, but to only for in-range searches, so
	 * out-of-range searches read every file from the from day onward.
	 */
	private InputStream getExecutionLogStream(LogSearchCondition cond) throws IOException {
		Date from = null;
		Date to = null;
		LogSearchCondition.TimeCondition timeCond = cond.getTimeCondition();
		if (timeCond != null) {
			from = LogSearchUtil.getFromDateByType(timeCond).getTime();
			if (!timeCond.isSearchOutOfRange()) {
				to = LogSearchUtil.getToDateByType(timeCond).getTime();
			}
		}
		return getExecutionLogStream(from, to);
	}

	private InputStream getExecutionLogStream(Date from, Date to) throws IOException {
		List<InputStream> streams = new LinkedList<>();
		DateFormat dirNameDateFormat = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
		File[] dateDirs = this.loggingManager.getAllDateDirs();
		for (File dir : dateDirs) {
			File file = new File(dir, "exec.log");
			if (file.exists()) {
				try {
					Date dirNameDate = dirNameDateFormat.parse(dir.getName());
					// The from day's directory sorts before a from time later that day, so it is
					// kept when its name equals the formatted from day and skipped only when it is
					// an earlier day.
					if (from != null && dirNameDate.getTime() < from.getTime()) {
						if (!(dirNameDateFormat.format(Long.valueOf(from.getTime()))).equals(dir.getName())) {
							Res.mgr().dev(
									() -> new StringBuilder("skip exec.log file:[").append(file).append("]")
											.append(" by cond from:[").append(dirNameDateFormat.format(from)).append("]").toString());
							continue;
						}
					}
					// Same rule at the upper end: a directory later than to is skipped unless it
					// is the to day itself.
					if (to != null && dirNameDate.getTime() > to.getTime()) {
						if (!(dirNameDateFormat.format(Long.valueOf(to.getTime()))).equals(dir.getName())) {
							Res.mgr().dev(
									() -> new StringBuilder("skip exec.log file:[").append(file).append("]")
											.append(" by cond to:[").append(dirNameDateFormat.format(to)).append("]").toString());
							continue;
						}
					}
				} catch (Exception e) {
					// When the directory name does not parse, the file is still included, because
					// control falls through to the add below.
					Res.mgr().dev(() -> "skip exec.log failed.", e);
				}
				// Opened here and owned by the returned stream; SequenceInputStream closes each
				// stream as it moves on and the rest on close.
				streams.add(new FileInputStream(file));
			}
		}
		// No files gives an empty stream, so the parser sees no lines; one file is returned as is;
		// several are read one after another in directory order.
		switch (streams.size()) {
		case 0:
			return new ByteArrayInputStream(new byte[0]);
		case 1:
			return streams.get(0);
		default:
			return new SequenceInputStream(Collections.enumeration(streams));
		}
	}

	/**
	 * Returns null when no XML log exists for the execution; the caller must close a returned
	 * stream.
	 */
	@Override
	public InputStream getXMLLogStream(String date, String executionID) throws IOException {
		File xmlFile = getXMLLogFile(date, executionID);
		if (xmlFile.exists()) {
			return new FileInputStream(xmlFile);
		}
		return null;
	}

	/**
	 * File.length returns 0 for a file that does not exist, so a missing log reports size 0 here
	 * instead of failing.
	 */
	public long getXMLLogSize(String date, String executionID) throws IOException {
		return getXMLLogFile(date, executionID).length();
	}

	/**
	 * The XML log is <executionID>.xml inside the date's "execution" log directory.
	 */
	private File getXMLLogFile(String date, String executionID) throws IOException {
		File execDir = this.loggingManager.getLogFile(date, "execution");
		return resolveInDir(execDir, executionID + ".xml");
	}

	/**
	 * Compares absolute, normalized paths element by element, so a name such as "../other.xml"
	 * normalizes to a path outside baseDir and is rejected with IOException.
	 */
	private static File resolveInDir(File baseDir, String name) throws IOException {
		File file = new File(baseDir, name);
		Path basePath = baseDir.getAbsoluteFile().toPath().normalize();
		Path filePath = file.getAbsoluteFile().toPath().normalize();
		if (!filePath.startsWith(basePath)) {
			throw new IOException("Invalid path: " + name); //$NON-NLS-1$
		}
		return file;
	}

	/**
	 * Resolves twice, first the executionID directory under the date's execution directory and
	 * then fileName inside it, so neither part may lead outside its parent; returns null when the
	 * directory or the file does not exist.
	 */
	public InputStream getDumpStream(String date, String executionID, String fileName) throws IOException {
		File execDir = this.loggingManager.getLogFile(date, "execution");
		File dir = resolveInDir(execDir, executionID);
		if (dir.exists() && dir.isDirectory()) {
			File file = resolveInDir(dir, fileName);
			if (!file.exists()) {
				return null;
			}
			return new FileInputStream(file);
		}
		return null;
	}
}
