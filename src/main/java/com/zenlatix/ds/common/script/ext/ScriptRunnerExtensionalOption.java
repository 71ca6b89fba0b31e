package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.script.ScriptRunnerOption;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * ScriptRunner options that go beyond the plain values of {@link ScriptRunnerOption}: a project
 * archive to run instead of a deployed project, execution outside the thread pool, and listeners
 * that receive the execution events.
 * <p>
 * Listeners are gathered in one {@link RemoteScriptRunnerListenerProxy} kept under
 * {@link #KEY_SCRIPT_RUNNER_LISTENER}; when the option map is sent to the server, the proxy is
 * replaced by its RMI stub, so the server calls back into this VM.
 */
public class ScriptRunnerExtensionalOption extends ScriptRunnerOption {

	private static final long serialVersionUID = 1L;

	/** Log level names offered to users, in the names of {@code LogLevel}. */
	public static final String LOG_NOTICE = "NOTICE";
	/**
	 * These must match the LogLevel names exactly, since they are passed on as strings.
	 */
	public static final String LOG_INFO = "INFO";
	public static final String LOG_FINFO = "FINFO";
	public static final String LOG_FINEST = "FINEST";
	public static final String LOG_DEBUG = "DEBUG";

	/** Key of the project archive (byte[]) that is run in place of the deployed project. */
	public static final String KEY_PROJECT_ARCHIVE = "PROJECT_ARCHIVE";
	/** Key of the flag that runs the script outside the execution queue. */
	public static final String KEY_BACKDOOR_EXECUTION = "BACKDOOR_EXECUTION";
	/** Key of the debug mode flag. */
	public static final String KEY_DEBUG_MODE = "DEBUG_MODE";
	/** Key of the {@link RemoteScriptRunnerListener} that receives the execution events. */
	public static final String KEY_SCRIPT_RUNNER_LISTENER = "SCRIPT_RUNNER_LISTENER";

	/**
	 * Creates an empty option.
	 */
	public ScriptRunnerExtensionalOption() {
		super();
	}

	/**
	 * Creates an option holding the entries of map, for example the option map of a received
	 * ScriptRunnerParam.
	 * @param map the options
	 */
	public ScriptRunnerExtensionalOption(Map map) {
		super(map);
	}

	/**
	 * @param archive the zipped project to run instead of the deployed one
	 */
	public void setProjectArchive(byte[] archive) {
		put(KEY_PROJECT_ARCHIVE, archive);
	}

	/**
	 * @return the zipped project to run, or null to run the deployed project
	 */
	public byte[] getProjectArchive() {
		// Throws ClassCastException if something other than a byte[] was stored under this key.
		return (byte[]) get(KEY_PROJECT_ARCHIVE);
	}

	/**
	 * Marks the execution to run at once, outside the execution queue (used by the designer).
	 */
	public void setBackdoorExecution() {
		// Only ever sets true; this class has no method to clear it.
		setBoolean(KEY_BACKDOOR_EXECUTION, true);
	}

	/**
	 * @return true if the execution reports in debug mode; false when not set
	 */
	public boolean getDebugMode() {
		return getBoolean(KEY_DEBUG_MODE, false);
	}

	/**
	 * Adds a listener for the execution events. The first call creates and exports the
	 * {@link RemoteScriptRunnerListenerProxy} that the server calls.
	 * @param l the listener, not null
	 * @throws RemoteException if the proxy cannot be exported
	 */
	public void addScriptRunnerListener(ScriptRunnerListener l) throws RemoteException {
		// Reuses an existing proxy, so all listeners share one object. Any other value stored
		// under the key is replaced.
		Object o = get(KEY_SCRIPT_RUNNER_LISTENER);
		RemoteScriptRunnerListenerProxy proxy;
		if (o instanceof RemoteScriptRunnerListenerProxy) {
			proxy = (RemoteScriptRunnerListenerProxy) o;
		} else {
			proxy = new RemoteScriptRunnerListenerProxy();
			put(KEY_SCRIPT_RUNNER_LISTENER, proxy);
		}
		proxy.addScriptRunnerListener(l);
	}

	/**
	 * @return the remote listener (on the server, the stub of the client's proxy), or null when no
	 *         listener was added
	 */
	public RemoteScriptRunnerListener getRemoteScriptRunnerListener() {
		// On the server the stored value is a stub, so cast only to the remote interface, never to
		// the proxy class.
		return (RemoteScriptRunnerListener) get(KEY_SCRIPT_RUNNER_LISTENER);
	}
}
