package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The access log manager module: records who did what (for example a project's download or upload)
 * in a log of its own, the file <code>access.log</code> of the log directory (<code>dslog.dir</code>
 * of the log settings, or <code>accesslog.dir</code> of dslog.properties for this log alone), daily
 * rolled like the server log. A line is
 * <code>date|master|key...|user|host|param...</code>: the master names the kind of object
 * accessed (e.g. <code>PROJECT</code>), the keys the operation (e.g. <code>DOWNLOAD</code>), the
 * params its objects (paths, versions). The user and host are those of the calling session.
 */
public class DataSpiderAccessLogManagerImpl implements AccessLogManager, ModuleComponent {

	/** Name of this log: its file is &lt;name&gt;.log, its own directory key &lt;name&gt;log.dir. */
	static final String LOG_NAME = "access"; //$NON-NLS-1$

	static final String APPENDER_NAME = "accesslog"; //$NON-NLS-1$

	private static final String SEPARATOR = "|"; //$NON-NLS-1$

	private ModuleContext context;

	private DataSpiderSessionManager sessionManager;

	private DailyRollingFileAppender appender;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Opens the access log file and attaches it to the access logger, which then writes there only
	 * (not to the server log).
	 */
	public void init() throws Exception {
		this.sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		File file = getLogFile();
		// Each line is the timestamp, '|' and the message, giving date|master|...; the file rolls
		// daily, old days getting a .yyyy-MM-dd suffix.
		appender = new DailyRollingFileAppender(new PatternLayout("%d{yyyy/MM/dd HH:mm:ss.SSS}|%m%n"), //$NON-NLS-1$
				file.getAbsolutePath(), "'.'yyyy-MM-dd"); //$NON-NLS-1$
		appender.setEncoding("UTF-8"); //$NON-NLS-1$
		appender.setName(APPENDER_NAME);
		appender.activateOptions();
		Logger logger = Logger.getLogger("ds.accesslog"); //$NON-NLS-1$
		// Drops any appender of the same name left by an earlier init, so each access is written
		// once, not twice.
		logger.removeAppender(APPENDER_NAME);
		logger.addAppender(appender);
		// Keeps access lines out of the parent loggers' appenders, so they reach only the access
		// file.
		logger.setAdditivity(false);
		// Access lines are written whatever level the server log runs at.
		logger.setLevel(Level.INFO);
		Res.mgr().info("Access log: " + file); //$NON-NLS-1$
	}

	/** Detaches and closes the access log file. */
	public void destroy() throws Exception {
		// The null check lets destroy run without init, or twice.
		if (appender != null) {
			Logger.getLogger("ds.accesslog").removeAppender(appender); //$NON-NLS-1$
			appender.close();
			appender = null;
		}
	}

	/**
	 * The file of the access log: in <code>accesslog.dir</code> of the log settings if set, else in
	 * <code>dslog.dir</code>, else in <code>logs</code> of the home directory.
	 */
	static File getLogFile() throws IOException {
		Properties props = ResourceManager.getInstance().getProperties();
		// accesslog.dir wins over dslog.dir; with neither set, the logs directory of the home
		// directory is used.
		String dir = props.getProperty(LOG_NAME + "log.dir", props.getProperty("dslog.dir")); //$NON-NLS-1$ //$NON-NLS-2$
		File logDir = dir != null ? new File(dir) : new File(LocalSystem.getDataSpiderHomeDir(), "logs"); //$NON-NLS-1$
		// isDirectory comes first because mkdirs returns false for a directory that already
		// exists; a plain file at that path raises IOException.
		if (!logDir.isDirectory() && !logDir.mkdirs()) {
			throw new IOException("Cannot create " + logDir); //$NON-NLS-1$
		}
		return new File(logDir, LOG_NAME + ".log"); //$NON-NLS-1$
	}

	/**
	 * Logs an access of the calling session.
	 * 
	 * @param master kind of object accessed, e.g. PROJECT
	 * @param logkey1 the operation, e.g. DOWNLOAD
	 * @param params the objects of the operation, in the caller's order
	 */
	public void log(String master, String logkey1, Object... params) {
		Session session = context.getSession();
		String user = session != null ? session.getUserName() : null;
		String host = session != null ? getHost(session.getSessionID()) : null;
		// Without a session, user and host are written as "-".
		write(new Object[] { master, logkey1, user, host }, params);
	}

	/**
	 * Logs an access of the given session (for callers that act for another session).
	 */
	public void log(SessionInfo sessionInfo, String master, String logkey1, Object... params) {
		write(new Object[] { master, logkey1, sessionInfo.getUserName(), sessionInfo.getHost() }, params);
	}

	/**
	 * Logs an access from the given address with up to four keys (null keys are left out).
	 */
	public void log(String master, String ip, String logkey1, String logkey2, String logkey3, String logkey4) {
		Session session = context.getSession();
		// logkey1 is always written; a null there becomes the text "null", not "-".
		StringBuilder keys = new StringBuilder(String.valueOf(logkey1));
		for (String key : new String[] { logkey2, logkey3, logkey4 }) {
			if (key != null) {
				keys.append(SEPARATOR).append(key);
			}
		}
		// The keys go into one field already joined by '|', so the line has one field per non-null
		// key. The given ip is written as the host; no session lookup is done.
		write(new Object[] { master, keys, session != null ? session.getUserName() : null, ip }, null);
	}

	/** Address of the client of the session, or null if the session is not listed. */
	private String getHost(String sessionID) {
		try {
			// Scans every listed session for each line. If the sessions cannot be read, a warning
			// is logged and the host is written as "-".
			for (SessionInfo info : sessionManager.getAvailableSessions()) {
				if (info.getSessionID().equals(sessionID)) {
					return info.getHost();
				}
			}
		} catch (Exception e) {
			Res.mgr().warn("Cannot read the sessions.", e); //$NON-NLS-1$
		}
		return null;
	}

	/** Writes one line: the head fields, then the params, separated by '|' (null as "-"). */
	private static void write(Object[] head, Object[] params) {
		StringBuilder line = new StringBuilder();
		for (Object field : head) {
			append(line, field);
		}
		if (params != null) {
			for (Object param : params) {
				append(line, param);
			}
		}
		Res.access().info(line.toString());
	}

	private static void append(StringBuilder line, Object field) {
		// '|' goes only between fields. For example, PROJECT, DOWNLOAD, no user and host h give
		// PROJECT|DOWNLOAD|-|h.
		if (line.length() > 0) {
			line.append(SEPARATOR);
		}
		line.append(field != null ? field : "-"); //$NON-NLS-1$
	}
}
