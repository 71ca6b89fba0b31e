/*
 * Keeps named launch configurations in memory and starts operating-system processes, either from a
 * configuration's expanded command string or from a raw command array. init must run after
 * setModuleContext: it takes the session, file and logging managers from the context, registers
 * the two syslog layouts, then loads every XML file under /etc/launch/ as root into confMap.
 * Define, update and undefine write or delete the backing file before changing the map, all under
 * one static lock. Every exec overload ends in one of two private exec methods, which log to
 * launch.log, start the process and hand it to a ProcessMonitor.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.launch.LaunchAlreadyDefinedException;
import com.zenlatix.ds.common.launch.LaunchConf;
import com.zenlatix.ds.common.launch.LaunchException;
import com.zenlatix.ds.common.launch.LaunchLogConfiguration;
import com.zenlatix.ds.common.launch.LaunchNotDefinedException;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataSpiderLaunchManagerImpl implements ModuleComponent,
		LaunchManager {

	/**
	 * Name of the syslog that records each launch's EXEC, STARTED and FAILED lines, keyed by the
	 * launch ID.
	 */
	static final String LAUNCH_LOG = "launch.log";

	/**
	 * Name of the syslog for process output; init gives it a layout that puts a separator line and
	 * the level before each message.
	 */
	static final String PROCESS_LOG = "launch_process.log";

	/**
	 * Timeout passed to ProcessMonitor for every launch by configuration name; raw-command
	 * launches pass their own value or 0.
	 */
	static final long DEFAULT_TIMEOUT_MILLIS = 0L;

	private static final String LAUNCH_DIRECTORY_PATH = "/etc/launch/";

	/**
	 * Static, so it is shared by every instance; it guards all reads and writes of confMap.
	 */
	private static final Object mutex = new Object();

	private ModuleContext context;

	private DataSpiderSessionManager sessionManager;

	private DataSpiderLoggingManager logManager;

	private FileManager fileManager;

	/**
	 * Null until init has run; maps each configuration name to its LaunchConf.
	 */
	private Map confMap = null;

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	public void init() throws Exception {
		this.sessionManager = context
				.getModuleProxy(DataSpiderSessionManager.class);

		this.fileManager = context.getModuleProxy(FileManager.class);

		this.logManager = context
				.getModuleProxy(DataSpiderLoggingManager.class);
		logManager
				.defineSyslog(LAUNCH_LOG, "%-8d{HH:mm:ss}|%c|%p|%m%n");
		logManager
				.defineSyslog(PROCESS_LOG,
						"--------------------%n%-8d{HH:mm:ss}|%c|%p%n%m%n");

		// The directory lookup, mkdir and file reads run as root through the session manager, and
		// the returned map becomes confMap.
		this.confMap = (Map) sessionManager
				.doAsRoot(new DataSpiderSessionManager.Action() {

			public Object run() throws Exception {
				DSFile dir = null;

				// ディレクトリの存在チェック
				try {
					// If the directory is missing, an info message is logged, the directory is
					// created and then looked up again.
					dir = fileManager.getFileFor(LAUNCH_DIRECTORY_PATH);
				} catch (FileNotFoundException e) {
					Res.mgr().info(
							Messages.getString("launch.directory.not.found",
									LAUNCH_DIRECTORY_PATH));
					// なければ作る
					fileManager.mkdir(LAUNCH_DIRECTORY_PATH, true);
					dir = fileManager.getFileFor(LAUNCH_DIRECTORY_PATH);
				}

				// A path that exists but is not a directory aborts init with
				// FileIsNotDirectoryException.
				if (!dir.isDirectory()) {
					throw new FileIsNotDirectoryException(dir.getAbsolutePath());
				}

				// ファイルを探索して読み込む
				Map map = new HashMap();
				DSFile[] files = fileManager.listFiles(dir.getAbsolutePath());
				int length = files.length;
				for (int i = 0; i < length; i++) {
					// Subdirectories are skipped; only plain files are parsed as configurations.
					if (!files[i].isDirectory()) {
						InputStream in = null;
						try {
							in = fileManager.getInputStream(
									files[i].getAbsolutePath());
							Res.mgr().info(Messages.getString(
									"launch.file.load.start", files[i].getName()));

							MementoObject memento = new MementoObject();
							memento.deserialize(XMLUtil.parseStream(in)
									.getDocumentElement());

							// The entry is keyed by conf.getName(), so two files that yield the
							// same name leave only the one read last.
							LaunchConf conf = new LaunchConf(files[i].getName(),
									memento);
							map.put(conf.getName(), conf);
							Res.mgr().info(
									Messages.getString("launch.file.load.succeeded",
											conf.getName()));
						} catch (Throwable t) {
							// Any Throwable for one file is logged as a warning and that file is
							// skipped, so one bad file does not stop the others from loading.
							Res.mgr().warn(
									Messages.getString("launch.file.load.failed",
											files[i].getName()), t);
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}

				return map;
			}
		});
	}

	public void destroy() throws Exception {
	}

	/**
	 * Rejects a name already in confMap; the file is written before the map entry, so a failed
	 * write leaves the map unchanged.
	 */
	public void defineLaunch(LaunchConf conf) throws IOException,
			LaunchException {
		Assert.notNull(conf, "LaunchConf");
		synchronized (mutex) {
			if (confMap.containsKey(conf.getName())) {
				throw new LaunchAlreadyDefinedException(conf.getName());
			}
			storeLaunch(conf);
			confMap.put(conf.getName(), conf);
		}
	}

	/**
	 * Only replaces an existing name and returns the LaunchConf it replaced.
	 */
	public LaunchConf updateLaunch(LaunchConf conf) throws IOException,
			LaunchException {
		Assert.notNull(conf, "LaunchConf");
		synchronized (mutex) {
			if (!confMap.containsKey(conf.getName())) {
				throw new LaunchNotDefinedException(conf.getName());
			}
			storeLaunch(conf);
			return (LaunchConf) confMap.put(conf.getName(), conf);
		}
	}

	/**
	 * Deletes the backing file first, then returns the removed LaunchConf; if the delete throws,
	 * the entry stays in the map.
	 */
	public LaunchConf undefineLaunch(String name) throws IOException,
			LaunchException {
		Assert.notNullNorBlank(name, "name");
		synchronized (mutex) {
			if (!confMap.containsKey(name)) {
				throw new LaunchNotDefinedException(name);
			}
			removeLaunch(name);
			return (LaunchConf) confMap.remove(name);
		}
	}

	/**
	 * Serializes the configuration to an XML document and writes it to /etc/launch/ under the
	 * configuration name, replacing any earlier file of that name.
	 */
	private void storeLaunch(LaunchConf conf) throws IOException,
			LaunchException {
		try {
			 Document doc = XMLUtil.createDocument();

			 Element elem = conf.serialize(doc);
			 doc.appendChild(elem);

			OutputStream out = null;
			try {
				 out = fileManager.getOutputStream(new FilePath(new
						 FilePath(LAUNCH_DIRECTORY_PATH),
						 conf.getName()).getAbsolutePath());
				 XMLUtil.print(out, doc);
			} finally {
				if (out != null) {
					out.close();
				}
			 }
		} catch (IOException e) {
			// IOExceptions propagate unchanged; any other exception is wrapped in LaunchException.
			throw e;
		} catch (Exception e) {
			throw new LaunchException(e);
		}
	}

	private void removeLaunch(String name) throws IOException,
			LaunchException {
		try {
			fileManager.rm(new FilePath(new FilePath(LAUNCH_DIRECTORY_PATH),
						name).getAbsolutePath());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new LaunchException(e);
		}
	}

	public String[] getLaunchNames() throws IOException,
			LaunchException {
		synchronized (mutex) {
			// Returns a snapshot array taken under the lock; its order follows the HashMap and is
			// not stable.
			return (String[]) confMap.keySet().toArray(new String[0]);
		}
	}

	public LaunchConf getLaunchConf(String name) throws IOException,
			LaunchException {
		// Null or empty names fail before the lock is taken, with the same exception as an unknown
		// name.
		if (name == null || name.equals("")) {
			throw new LaunchNotDefinedException(name);
		}
		synchronized (mutex) {
			LaunchConf conf = (LaunchConf) confMap.get(name);
			if (conf == null) {
				throw new LaunchNotDefinedException(name);
			}
			return conf;
		}
	}

	public String execAsynchronously(String name, Map param, String stdoutLogLevel,
			String stderrLogLevel) throws IOException,
			LaunchException {
		return execAsynchronously(name, param, new LaunchLogConfiguration(stdoutLogLevel,
				stderrLogLevel));
	}

	public String execAsynchronously(String name, Map param,
			LaunchLogConfiguration configuration) throws IOException,
			LaunchException {
		// The ID is made before the launch, so it is the key for all launch.log lines and the only
		// handle an asynchronous caller gets.
		String id = GID.nextID();
		exec(id, name, param, null, true, configuration);
		return id;
	}

	public LaunchProcess exec(String name, Map param, String stdoutLogLevel,
			String stderrLogLevel) throws IOException, LaunchException {
		return exec(name, param, new LaunchLogConfiguration(stdoutLogLevel, stderrLogLevel));
	}

	public LaunchProcess exec(String name, Map param,
			LaunchLogConfiguration configuration) throws IOException,
			LaunchException {
		return exec(GID.nextID(), name, param, null, false, configuration);
	}

	/**
	 * Launches by configuration name; an unknown name throws from getLaunchConf before anything is
	 * logged.
	 */
	private LaunchProcess exec(String id, String name, Map param, String stdin,
			boolean asynchronous, LaunchLogConfiguration logConf)
			throws IOException, LaunchException {
		File today = logManager.getTodaysDir();
		LaunchConf conf = getLaunchConf(name);
		// The expanded command is one string, which Runtime.exec splits on whitespace, and since
		// no directory is given the process runs in the JVM's current directory, not the home
		// directory used for raw commands.
		String command = conf.expandCommand(param);
		logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.INFO,
				"EXEC|NAME=" + name + "|COMMAND=" + command, null);

		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(command);
			logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.INFO,
					"STARTED", null);
			// The third argument is true only for synchronous calls, and stdin is always null on
			// this path.
			ProcessMonitor monitor = new ProcessMonitor(id, process,
					!asynchronous, logConf, stdin, DEFAULT_TIMEOUT_MILLIS,
					logManager, today);
			monitor.start();
			// Asynchronous callers get null here; the public wrapper returns the ID instead.
			if (asynchronous) {
				return null;
			}

			return new LaunchProcessImpl(monitor);
		} catch (IOException e) {
			logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.ERROR,
					"FAILED", e);
			throw e;
		} catch (Exception e) {
			logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.ERROR,
					"FAILED", e);
			throw new LaunchException(e);
		}
	}

	public String execAsynchronously(String[] command,
			String workingDirectory, String stdoutLogLevel,
			String stderrLogLevel) throws IOException, LaunchException {
		return execAsynchronously(command, workingDirectory, new LaunchLogConfiguration(
				stdoutLogLevel, stderrLogLevel));
	}

	public String execAsynchronously(String[] command,
			String workingDirectory, LaunchLogConfiguration configuration)
			throws IOException, LaunchException {
		return execAsynchronously(command, workingDirectory, null, configuration);
	}
	
	public String execAsynchronously(String[] command,
			String workingDirectory, String stdin, String stdoutLogLevel,
			String stderrLogLevel) throws IOException, LaunchException {
		return execAsynchronously(command, workingDirectory, stdin, new LaunchLogConfiguration(
				stdoutLogLevel, stderrLogLevel));
	}

	public String execAsynchronously(String[] command,
			String workingDirectory, String stdin, LaunchLogConfiguration configuration)
			throws IOException, LaunchException {
		String id = GID.nextID();
		// The stdin argument is passed on to the process.
		exec(id, command, workingDirectory, null, stdin, 0, true, configuration);
		return id;
	}
	
	/**
	 * The only public overload taking an explicit timeout; the others pass 0.
	 */
	public LaunchProcess exec(String[] command,
			String workingDirectory, String stdoutLogLevel,
			String stderrLogLevel, long timeoutMillis) throws IOException,
			LaunchException {
		return exec(command, workingDirectory, null, null, new LaunchLogConfiguration(
				stdoutLogLevel, stderrLogLevel), timeoutMillis);
	}

	public LaunchProcess exec(String[] command,
			String workingDirectory, String stdoutLogLevel,
			String stderrLogLevel) throws IOException,
			LaunchException {
		return exec(command, workingDirectory, new LaunchLogConfiguration(
				stdoutLogLevel, stderrLogLevel));
	}
	
	public LaunchProcess exec(String[] command,
			String workingDirectory, LaunchLogConfiguration configuration) throws IOException,
			LaunchException {
		return exec(command, workingDirectory, null, null, configuration, 0);
	}

	public LaunchProcess exec(String[] command, String workingDirectory,
			String[] envp, String stdoutLogLevel, String stderrLogLevel)
			throws IOException, LaunchException {
		return exec(command, workingDirectory, envp, new LaunchLogConfiguration(
				stdoutLogLevel, stderrLogLevel));
	}

	public LaunchProcess exec(String[] command, String workingDirectory,
			String[] envp, LaunchLogConfiguration configuration) throws IOException,
			LaunchException {
		return exec(command, workingDirectory, envp, null, configuration, 0);
	}
	
	public LaunchProcess exec(String[] command, String workingDirectory, String stdin, String stdoutLogLevel,
			String stderrLogLevel)
			throws IOException, LaunchException {
		return exec(command, workingDirectory, stdin, new LaunchLogConfiguration(stdoutLogLevel, stderrLogLevel));
	}

	public LaunchProcess exec(String[] command, String workingDirectory,
			String stdin, LaunchLogConfiguration configuration) throws IOException,
			LaunchException {
		return exec(GID.nextID(), command, workingDirectory, null, stdin, 0, false, configuration);
	}
	
	private LaunchProcess exec(String[] command, String workingDirectory,
			String[] envp, String stdin, LaunchLogConfiguration configuration, long timeoutMillis) throws IOException,
			LaunchException {
		return exec(GID.nextID(), command, workingDirectory, envp, stdin, timeoutMillis, false, configuration);
	}

	/**
	 * Launches a raw command array; only command[0] is written to launch.log, so arguments are not
	 * recorded.
	 */
	private LaunchProcess exec(String id, String[] command,
			String workingDirectory, String[] envp, String stdin,
			long timeoutMillis, boolean asynchronous, LaunchLogConfiguration logConf)
			throws IOException, LaunchException {
		File today = logManager.getTodaysDir();
		logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.INFO,
				"EXEC|COMMAND=" + command[0], null);

		// A null or empty working directory becomes the home directory, resolved before the try
		// block.
		File dir = getWorkingDirectory(workingDirectory);
		try {
			Runtime runtime = Runtime.getRuntime();
			// A null envp makes the child inherit this process's environment, per Runtime.exec.
			Process process = runtime.exec(command, envp, dir);
			logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.INFO,
					"STARTED", null);
			ProcessMonitor monitor = new ProcessMonitor(id, process,
					!asynchronous, logConf, stdin, timeoutMillis, logManager, today);
			monitor.start();
			if (asynchronous) {
				return null;
			}

			return new LaunchProcessImpl(monitor);
		} catch (IOException e) {
			logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.ERROR,
					"FAILED", e);
			throw e;
		} catch (Exception e) {
			logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.ERROR,
					"FAILED", e);
			throw new LaunchException(e);
		}
	}

	/**
	 * For example, both null and "" give LocalSystem.getDataSpiderHomeDir(), while "/tmp/work" is
	 * used as given.
	 */
	private File getWorkingDirectory(String workingDirectory) {
		return (workingDirectory == null || workingDirectory.isEmpty()) ? new File(
				LocalSystem.getDataSpiderHomeDir()) : new File(workingDirectory);
	}

}
