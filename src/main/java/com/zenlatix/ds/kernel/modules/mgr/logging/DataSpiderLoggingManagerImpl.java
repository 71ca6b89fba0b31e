package com.zenlatix.ds.kernel.modules.mgr.logging;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.logging.LoggingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.config.PropertySetter;
import org.apache.log4j.spi.LoggingEvent;
import org.w3c.dom.Document;

/**
 * The logging manager module. Logs go to the log directory (<code>dslog.dir</code> of the log
 * settings, else <code>logs</code> under the home directory), one directory per day (<code>yyyyMMdd</code>) holding the syslogs (files whose line
 * layout a module defines with {@link #defineSyslog}) and the sub directories modules define. Old
 * day directories are archived (zip in <code>archive/</code>) and/or deleted after the retention
 * period. Application loggers (log4j loggers <code>dsapp.&lt;name&gt;</code>) are kept one file each
 * in /etc/logging/logger of the file manager. Changes of the settings need a root session.
 */
public class DataSpiderLoggingManagerImpl implements DataSpiderLoggingManager, ModuleComponent {

	/** The log4j logger name prefix of the application loggers. */
	public static final String APPLICATION_LOGGER_PREFIX = "dsapp."; //$NON-NLS-1$

	private static final String KEY_ROOT_LEVEL = "root.logger.level"; //$NON-NLS-1$

	private static final String KEY_LOG_RETENTION = "log.retention.days"; //$NON-NLS-1$

	private static final String KEY_ARCHIVE_RETENTION = "archive.retention.days"; //$NON-NLS-1$

	private static final String KEY_LOG_ARCHIVE = "log.archive"; //$NON-NLS-1$

	private static final String KEY_LOG_DELETE = "log.delete"; //$NON-NLS-1$

	private static final String KEY_ENCODING = "execution.log.encoding"; //$NON-NLS-1$

	private static final String DATE_PATTERN = "yyyyMMdd"; //$NON-NLS-1$

	private static final String ARCHIVE_DIR = "archive"; //$NON-NLS-1$

	/** The directory of the application loggers' files (one per logger) in the file manager. */
	private static final String LOGGER_DIRECTORY_PATH = "/etc/logging/logger"; //$NON-NLS-1$

	private final Map<String, Layout> syslogLayouts = new ConcurrentHashMap<String, Layout>();

	/**
	 * Copy-on-write lets getTodaysDir iterate without a lock while defineDateSubDir adds names.
	 */
	private final List<String> dateSubDirs = new CopyOnWriteArrayList<String>();

	/**
	 * TreeMap is not thread-safe, so every access locks on loggers. Iteration is in name order.
	 */
	private final Map<String, LoggerInfo> loggers = new TreeMap<String, LoggerInfo>();

	private ModuleContext context;

	private File logDir;

	private FileManager fileManager;

	private DataSpiderSessionManager sessionManager;

	/** The day directory last made, so the clean-up runs once a day. */
	private volatile String today;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** Applies the stored root level, defines the stored application loggers and cleans up old logs. */
	public void init() throws Exception {
		String dir = LocalSystem.getLogsDir();
		// Made absolute so the path prefix that zip strips matches the children listed from it.
		logDir = (dir != null ? new File(dir) : new File(LocalSystem.getDataSpiderHomeDir(), "logs")).getAbsoluteFile(); //$NON-NLS-1$
		logDir.mkdirs();
		String level = attrs().getString(KEY_ROOT_LEVEL);
		if (level != null) {
			Logger.getRootLogger().setLevel(LogLevel.toLevel(level));
		}
		fileManager = context.getModuleProxy(FileManager.class);
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		loadLoggers();
		// Creates today's directory and runs the clean-up once at start-up.
		getTodaysDir();
	}

	/** Removes the appenders of the application loggers. */
	public void destroy() throws Exception {
		synchronized (loggers) {
			for (String name : loggers.keySet()) {
				Logger.getLogger(APPLICATION_LOGGER_PREFIX + name).removeAllAppenders();
			}
			loggers.clear();
		}
	}

	private ModuleAttributes attrs() {
		return context.getAttributes();
	}

	private void checkRoot(String operation) throws ProhibitedOperationException {
		Session session = context.getSession();
		// A null session is treated as root, so calls made without a session are allowed.
		if (session != null && !session.isRoot()) {
			throw new ProhibitedOperationException(operation);
		}
	}

	private String getUserName() {
		Session session = context.getSession();
		return session != null ? session.getUserName() : "root"; //$NON-NLS-1$
	}

	// ------------------------------------------------------------------ LoggingManager

	/** {@inheritDoc} */
	public String getRootLoggerLevel() throws IOException {
		Level level = Logger.getRootLogger().getLevel();
		// Null when no level is set on the root logger.
		return level != null ? level.toString() : null;
	}

	/** {@inheritDoc} */
	public void setRootLoggerLevel(String level) throws GeneralSecurityException, IOException {
		checkRoot("setRootLoggerLevel"); //$NON-NLS-1$
		Assert.notNullNorBlank(level, "level"); //$NON-NLS-1$
		Level l = LogLevel.toLevel(level);
		// The level is stored in log4j's own spelling, so it reads back the same way in init.
		attrs().setString(KEY_ROOT_LEVEL, l.toString());
		Logger.getRootLogger().setLevel(l);
	}

	/** Days a day directory is kept (0: for ever). */
	public int getLogRetentionPeriod() {
		return attrs().getInt(KEY_LOG_RETENTION, 0);
	}

	/** {@inheritDoc} */
	public void setLogRetentionPeriod(int days) throws GeneralSecurityException {
		checkRoot("setLogRetentionPeriod"); //$NON-NLS-1$
		attrs().setInt(KEY_LOG_RETENTION, days);
	}

	/** Days an archive is kept (0: for ever). */
	public int getArchiveRetentionPeriod() {
		return attrs().getInt(KEY_ARCHIVE_RETENTION, 0);
	}

	/** {@inheritDoc} */
	public void setArchiveRetentionPeriod(int days) throws GeneralSecurityException {
		checkRoot("setArchiveRetentionPeriod"); //$NON-NLS-1$
		attrs().setInt(KEY_ARCHIVE_RETENTION, days);
	}

	/** Whether day directories past the retention period are zipped before removal. */
	public void setLogArchive(boolean flag) throws GeneralSecurityException {
		checkRoot("setLogArchive"); //$NON-NLS-1$
		attrs().setBoolean(KEY_LOG_ARCHIVE, flag);
	}

	/** {@inheritDoc} */
	public boolean isLogArchive() {
		return attrs().getBoolean(KEY_LOG_ARCHIVE, false);
	}

	/** Whether day directories past the retention period are deleted. */
	public void setLogDelete(boolean flag) throws GeneralSecurityException {
		checkRoot("setLogDelete"); //$NON-NLS-1$
		attrs().setBoolean(KEY_LOG_DELETE, flag);
	}

	/** {@inheritDoc} */
	public boolean isLogDelete() {
		return attrs().getBoolean(KEY_LOG_DELETE, false);
	}

	/**
	 * Writes a message to an application logger; the index (the position of the log call) is put in
	 * the log4j MDC as "index" for the layout.
	 */
	public void appendMessage(String loggerName, String level, int index, Object message) throws IOException, LoggingException {
		synchronized (loggers) {
			if (!loggers.containsKey(loggerName)) {
				throw new LoggingException("Logger not defined: " + loggerName); //$NON-NLS-1$
			}
		}
		// MDC values are per thread. Removing "index" in finally keeps it from reaching later
		// events on the same thread.
		MDC.put("index", Integer.valueOf(index)); //$NON-NLS-1$
		try {
			Logger.getLogger(APPLICATION_LOGGER_PREFIX + loggerName).log(LogLevel.toLevel(level), message);
		} finally {
			MDC.remove("index"); //$NON-NLS-1$
		}
	}

	/** {@inheritDoc} */
	public LoggerInfo[] getLoggerInfo() throws IOException, LoggingException {
		synchronized (loggers) {
			return loggers.values().toArray(new LoggerInfo[loggers.size()]);
		}
	}

	/** Defines an application logger owned by the current user. */
	public void defineLogger(LoggerConf info) throws IOException, LoggingException {
		Assert.notNull(info, "LoggerConf"); //$NON-NLS-1$
		String name = info.getName();
		// The name becomes a file name under LOGGER_DIRECTORY_PATH, so separators and "."/".." are
		// refused. A null name is not rejected here.
		if (name != null && (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.equals(".") || name.equals(".."))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new LoggingException("Invalid logger name: " + name); //$NON-NLS-1$
		}
		synchronized (loggers) {
			if (loggers.containsKey(info.getName())) {
				throw new LoggingException("Logger already defined: " + info.getName()); //$NON-NLS-1$
			}
			// configure runs first so a conf that cannot be built is neither stored nor listed.
			// storeLogger runs before put so a failed write leaves the map unchanged.
			configure(info);
			LoggerInfo added = new LoggerInfo(info, getUserName(), System.currentTimeMillis());
			storeLogger(info.getName(), added);
			loggers.put(info.getName(), added);
		}
	}

	/** Replaces an application logger's settings (its owner or root). */
	public void updateLogger(LoggerConf info) throws IOException, LoggingException {
		Assert.notNull(info, "LoggerConf"); //$NON-NLS-1$
		synchronized (loggers) {
			LoggerInfo old = ownLogger(info.getName());
			configure(info);
			// The owner always stays the one who defined the logger, even when root updates it.
			LoggerInfo updated = new LoggerInfo(info, old.getOwner(), System.currentTimeMillis());
			storeLogger(info.getName(), updated);
			loggers.put(info.getName(), updated);
		}
	}

	/** Removes an application logger (its owner or root). */
	public LoggerInfo undefineLogger(String name) throws IOException, LoggingException {
		synchronized (loggers) {
			LoggerInfo old = ownLogger(name);
			storeLogger(name, null);
			Logger.getLogger(APPLICATION_LOGGER_PREFIX + name).removeAllAppenders();
			loggers.remove(name);
			return old;
		}
	}

	private LoggerInfo ownLogger(String name) throws LoggingException {
		LoggerInfo old = loggers.get(name);
		if (old == null) {
			throw new LoggingException("Logger not defined: " + name); //$NON-NLS-1$
		}
		Session session = context.getSession();
		// A null session or a root session passes. Any other user must own the logger.
		if (session != null && !session.isRoot() && !session.getUserName().equals(old.getOwner())) {
			throw new LoggingException("Logger " + name + " belongs to " + old.getOwner()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return old;
	}

	/** Creates the logger's appender and layout from their class names and bean properties. */
	private static void configure(LoggerConf conf) throws LoggingException {
		try {
			Appender appender = (Appender) Class.forName(conf.getAppenderType()).getDeclaredConstructor().newInstance();
			PropertySetter.setProperties(appender, conf.getAppenderProps(), ""); //$NON-NLS-1$
			if (conf.getLayoutType() != null) {
				Layout layout = (Layout) Class.forName(conf.getLayoutType()).getDeclaredConstructor().newInstance();
				PropertySetter.setProperties(layout, conf.getLayoutProps(), ""); //$NON-NLS-1$
				layout.activateOptions();
				appender.setLayout(layout);
			}
			// Threshold and activateOptions are applied only to AppenderSkeleton subclasses. Other
			// appenders get neither.
			if (appender instanceof AppenderSkeleton) {
				((AppenderSkeleton) appender).setThreshold(Level.toLevel(conf.getThreshold()));
				((AppenderSkeleton) appender).activateOptions();
			}
			appender.setName(conf.getName());
			Logger logger = Logger.getLogger(APPLICATION_LOGGER_PREFIX + conf.getName());
			// Existing appenders are removed first, so reconfiguring replaces the appender instead
			// of adding a second one.
			logger.removeAllAppenders();
			// With additivity off, application log events do not also reach the root logger's
			// appenders.
			logger.setAdditivity(false);
			logger.addAppender(appender);
		} catch (Exception e) {
			throw new LoggingException("Logger " + conf.getName() + ": " + e, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Reads every logger file of the logger directory (as root, since /etc is root's). */
	private void loadLoggers() throws Exception {
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				if (!fileManager.exists(LOGGER_DIRECTORY_PATH)) {
					fileManager.mkdir(LOGGER_DIRECTORY_PATH, true);
				}
				DSFile[] files = fileManager.listFiles(LOGGER_DIRECTORY_PATH);
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						continue;
					}
					try {
						MementoObject memento = new MementoObject();
						InputStream in = fileManager.getInputStream(files[i].getAbsolutePath());
						try {
							memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
						} finally {
							in.close();
						}
						Attributes a = memento.getAttributes();
						LoggerConf conf = new LoggerConf(a.getString("name")); //$NON-NLS-1$
						conf.setAppenderType(a.getString("appender")); //$NON-NLS-1$
						conf.setLayoutType(a.getString("layout")); //$NON-NLS-1$
						// With no stored threshold, ALL lets every level through.
						conf.setThreshold(a.getInt("threshold", Level.ALL_INT)); //$NON-NLS-1$
						conf.setAppenderProps(a.getProperties("appenderProperties")); //$NON-NLS-1$
						conf.setLayoutProps(a.getProperties("layoutProperties")); //$NON-NLS-1$
						configure(conf);
						loggers.put(conf.getName(), new LoggerInfo(conf, a.getString("owner"), files[i].getModified())); //$NON-NLS-1$
					} catch (Exception e) {
						// A file that fails to load is logged and skipped, and the remaining
						// loggers still load.
						Res.logging().warn("Application logger " + files[i].getAbsolutePath() + " not defined.", e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return null;
			}
		});
	}

	/** Writes the logger's file, or removes it when info is null (as root, since /etc is root's). */
	private void storeLogger(final String name, final LoggerInfo info) throws IOException {
		try {
			sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					String path = new FilePath(new FilePath(LOGGER_DIRECTORY_PATH), name).getAbsolutePath();
					if (info == null) {
						fileManager.rm(path);
						return null;
					}
					LoggerConf conf = info.getConf();
					MementoObject memento = new MementoObject("logger"); //$NON-NLS-1$
					Attributes a = memento.getAttributes();
					a.setString("name", conf.getName()); //$NON-NLS-1$
					a.setString("owner", info.getOwner()); //$NON-NLS-1$
					a.setString("appender", conf.getAppenderType()); //$NON-NLS-1$
					a.setString("layout", conf.getLayoutType()); //$NON-NLS-1$
					a.setInt("threshold", conf.getThreshold()); //$NON-NLS-1$
					a.setProperties("appenderProperties", conf.getAppenderProps()); //$NON-NLS-1$
					a.setProperties("layoutProperties", conf.getLayoutProps()); //$NON-NLS-1$
					Document doc = XMLUtil.createDocument();
					doc.appendChild(memento.serialize(doc));
					OutputStream out = fileManager.getOutputStream(path);
					try {
						XMLUtil.print(out, doc);
					} finally {
						out.close();
					}
					return null;
				}
			});
		} catch (IOException e) {
			// IOException passes through unchanged. Any other failure from the action is wrapped
			// in one.
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// ------------------------------------------------------------------ DataSpiderLoggingManager

	/** The encoding of the execution log (attribute execution.log.encoding, default UTF-8). */
	public String getExecutionLogEncoding() {
		return attrs().getString(KEY_ENCODING, "UTF-8"); //$NON-NLS-1$
	}

	/** @return the file or directory fileName of the day directory packagePath (yyyyMMdd) */
	public File getLogFile(String packagePath, String fileName) throws IOException {
		return new File(new File(logDir, packagePath), fileName);
	}

	/** The day directory of today, made with the defined sub directories when missing. */
	public File getTodaysDir() throws IOException {
		String name = new SimpleDateFormat(DATE_PATTERN).format(new Date());
		File dir = new File(logDir, name);
		// today is volatile so this unlocked check sees the value set inside the lock. The second
		// check keeps two threads that cross midnight together from both running cleanUp.
		if (!name.equals(today)) {
			synchronized (this) {
				if (!name.equals(today)) {
					if (!dir.isDirectory() && !dir.mkdirs()) {
						throw new IOException("Cannot create " + dir); //$NON-NLS-1$
					}
					// today is set before cleanUp, and cleanUp catches every exception. A failed
					// clean-up is therefore not retried until the date name changes.
					today = name;
					cleanUp(name);
				}
			}
		}
		// Runs on every call, not just on a day change, so sub directories defined later today are
		// created too.
		for (String sub : dateSubDirs) {
			new File(dir, sub).mkdirs();
		}
		return dir;
	}

	/** All day directories, oldest first. */
	public File[] getAllDateDirs() throws IOException {
		// Only names of exactly eight digits count, which leaves out the archive directory. All
		// entries share one parent, so sorting the paths sorts by date.
		File[] dirs = logDir.listFiles(f -> f.isDirectory() && f.getName().matches("\\d{8}")); //$NON-NLS-1$
		if (dirs == null) {
			return new File[0];
		}
		Arrays.sort(dirs);
		return dirs;
	}

	/** The newest <code>reverse</code> day directories, oldest first. */
	public File[] getDateDirs(int reverse) throws IOException {
		File[] all = getAllDateDirs();
		// Negative values give an empty array and values above the count give all directories. For
		// example, with 5 directories and reverse 2, the last two are returned.
		int n = Math.max(0, Math.min(reverse, all.length));
		return Arrays.copyOfRange(all, all.length - n, all.length);
	}

	/** {@inheritDoc} */
	public File getTodaysFile(String fileName) throws IOException {
		return new File(getTodaysDir(), fileName);
	}

	/** {@inheritDoc} */
	public File getTodaysSubDir(String subDir) throws IOException {
		File dir = new File(getTodaysDir(), subDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir); //$NON-NLS-1$
		}
		return dir;
	}

	/** Names a sub directory every day directory gets. */
	public void defineDateSubDir(String fileName) throws IOException {
		if (!dateSubDirs.contains(fileName)) {
			dateSubDirs.add(fileName);
		}
		getTodaysSubDir(fileName);
	}

	/** Defines the line layout (a log4j pattern) of a syslog file. */
	public void defineSyslog(String id, String authorityName) throws IOException {
		syslogLayouts.put(id, new PatternLayout(authorityName));
	}

	/**
	 * Appends one line to the syslog file id of a day directory, formatted with its layout
	 * (<code>%c</code> is the given name), followed by the throwable's stack trace.
	 */
	public void appendSyslog(File file, String id, String authorityName, Level level, Object message, Throwable t) {
		Layout layout = syslogLayouts.get(id);
		if (layout == null) {
			layout = new PatternLayout("%m%n"); //$NON-NLS-1$
		}
		// Logger's constructor is protected, hence the anonymous subclass. The instance only
		// supplies the name that %c prints.
		LoggingEvent event = new LoggingEvent(DataSpiderLoggingManagerImpl.class.getName(), new Logger(authorityName != null
				? authorityName : "") { //$NON-NLS-1$
		}, level, message, t);
		StringBuilder sb = new StringBuilder(layout.format(event));
		// Layouts that ignore the throwable do not print the stack trace, so it is appended here
		// line by line.
		if (t != null && layout.ignoresThrowable()) {
			String[] lines = event.getThrowableStrRep();
			for (int i = 0; lines != null && i < lines.length; i++) {
				sb.append(lines[i]).append(System.lineSeparator());
			}
		}
		File target = new File(file, id);
		// One lock covers appends to every syslog file, so lines from concurrent callers never
		// interleave. Each call opens the file in append mode and closes it again.
		synchronized (syslogLayouts) {
			try {
				Writer out = new OutputStreamWriter(new FileOutputStream(target, true), getExecutionLogEncoding());
				try {
					out.write(sb.toString());
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Res.logging().error("Cannot write " + target, e); //$NON-NLS-1$
			}
		}
	}

	// ------------------------------------------------------------------ clean-up

	/** Archives and/or deletes day directories past the retention period, and old archives. */
	private void cleanUp(String todayName) {
		try {
			int days = getLogRetentionPeriod();
			File archiveDir = new File(logDir, ARCHIVE_DIR);
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
			// A retention of 0 or less leaves every day directory in place.
			if (days > 0 && (isLogArchive() || isLogDelete())) {
				// The multiplication is done in long because in int it would overflow past 24
				// days: 25 * 86400000 = 2,160,000,000, which exceeds 2,147,483,647. With days 7
				// the limit is the name of the day seven days earlier. That day is kept, because
				// only names that sort lower are removed.
				String limit = format.format(new Date(format.parse(todayName).getTime() - days * 86400000L));
				for (File dir : getAllDateDirs()) {
					// yyyyMMdd names sort lexically in date order, so a string comparison is
					// enough.
					if (dir.getName().compareTo(limit) < 0) {
						if (isLogArchive()) {
							archiveDir.mkdirs();
							zip(dir, new File(archiveDir, dir.getName() + ".zip")); //$NON-NLS-1$
						}
						// This runs whenever either flag is on, so with archiving alone the
						// directory is still removed once it is zipped.
						delete(dir);
						Res.logging().info("Removed old log directory " + dir); //$NON-NLS-1$
					}
				}
			}
			int archiveDays = getArchiveRetentionPeriod();
			// Only names of eight digits plus ".zip" match, so other files in the archive
			// directory are never deleted.
			File[] archives = archiveDir.listFiles(f -> f.getName().matches("\\d{8}\\.zip")); //$NON-NLS-1$
			if (archiveDays > 0 && archives != null) {
				String limit = format.format(new Date(format.parse(todayName).getTime() - archiveDays * 86400000L));
				for (File zip : archives) {
					if (zip.getName().substring(0, 8).compareTo(limit) < 0 && zip.delete()) {
						Res.logging().info("Removed old log archive " + zip); //$NON-NLS-1$
					}
				}
			}
		} catch (Exception e) {
			Res.logging().warn("Log clean-up failed.", e); //$NON-NLS-1$
		}
	}

	private static void zip(File dir, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			List<File> files = new ArrayList<File>();
			collect(dir, files);
			// The + 1 below skips the separator after base. This relies on logDir being absolute,
			// as init makes it.
			String base = dir.getParentFile().getAbsolutePath();
			for (File f : files) {
				// Entry names are relative to logDir and so begin with the day directory name,
				// using '/' as zip requires. For example, <logDir>/<day>/sub/a.log becomes
				// "<day>/sub/a.log".
				out.putNextEntry(new ZipEntry(f.getAbsolutePath().substring(base.length() + 1).replace(File.separatorChar, '/')));
				InputStream in = new FileInputStream(f);
				try {
					in.transferTo(out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				collect(children[i], files);
			} else {
				files.add(children[i]);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
