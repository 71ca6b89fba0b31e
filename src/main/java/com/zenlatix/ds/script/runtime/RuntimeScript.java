/*
 * Abstract base for a runnable script. It holds descriptive fields, named variables and
 * components, and options. execute stores the context and passes the input to setInputData. It
 * then opens a transaction with the main procedure's attribute and runs executeMainProcedure. The
 * transaction commits only when the exit status is non-negative. Every failure, including chained
 * ones, is gathered into a ScriptOutput whose exit status records which step failed. Afterwards
 * the result data is read, component data is disposed and cleared, and the context is told the
 * script ended. Subclasses supply input handling, the main procedure and the result data.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.dp.connection.DataProcessingTransactionException;
import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.fw.Chainable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class RuntimeScript {

	public static final String LINE_SEPARATOR;

	static {
		String ln = "\n";
		// System.getProperty can throw, for example when a security manager forbids it; the
		// exception is swallowed so the "\n" default stays.
		try {
			ln = System.getProperty("line.separator", ln);
		} catch (Exception e) {
		}
		LINE_SEPARATOR = ln;
	}

	/**
	 * Returns the fully qualified class name of this script.
	 */
	public String getScriptID() {
		return getClass().getName();
	}

	/**
	 * スクリプトの名前
	 */
	private String name;

	/**
	 * スクリプトの名前を取得します。
	 * 
	 * @return スクリプトの名前
	 */
	public String getName() {
		return name;
	}

	/**
	 * スクリプトの名前を設定します。
	 * 
	 * @param newName
	 *            スクリプトの名前
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * スクリプトのバージョン
	 */
	private String version;

	/**
	 * スクリプトのバージョンを取得します。
	 * 
	 * @return スクリプトのバージョン
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * スクリプトのバージョンを設定します。
	 * 
	 * @param newVersion
	 *            スクリプトのバージョン
	 */
	public void setVersion(String newVersion) {
		this.version = newVersion;
	}

	/**
	 * スクリプトの説明文
	 */
	private String description;

	/**
	 * スクリプトの説明文を取得します。
	 * 
	 * @return スクリプトの説明文
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * スクリプトの説明文を設定します。
	 * 
	 * @param newDescription
	 *            スクリプトの説明文
	 */
	public void setDescription(String newDescription) {
		this.description = newDescription;
	}

	private RuntimeProject project;

	public RuntimeProject getProject() {
		return project;
	}

	public void setProject(RuntimeProject newProject) {
		this.project = newProject;
	}

	private final Map<String, RuntimeVariable> variables = new HashMap<String, RuntimeVariable>();

	private final Map<String, RuntimeComponent> components = new HashMap<String, RuntimeComponent>();

	private final Map option = new HashMap();
	/**
	 * Kept per thread and per script instance, so threads running the same script can each hold
	 * their own parallel stream processing setting.
	 */
	private final ThreadLocal<String> pspOption = new ThreadLocal<String>();

	public Map getOption() {
		// Builds a fresh map on each call, so callers never change the stored options through it.
		Map<String, Object> copiedMap = new HashMap<String, Object>();
		copiedMap.putAll(option);
		// The key is always present in the copy, holding null when the current thread never set
		// it.
		copiedMap.put("KEY_OPTION_PARALLEL_STREAM_PROCESSING", pspOption.get());
		return copiedMap;
	}

	protected void setOption(final String key, final String value) {
		// the parallel stream processing option is kept per thread
		if ("KEY_OPTION_PARALLEL_STREAM_PROCESSING".equals(key)) {
			pspOption.set(value);
			return;
		}
		option.put(key, value);
	}

	/**
	 * Returns the internal map itself, so changes made by callers alter this script's variables.
	 */
	public Map getVariableMap() {
		return variables;
	}

	protected void addVariable(final RuntimeVariable v) {
		// A variable with a name already present replaces the earlier one.
		variables.put(v.getName(), v);
	}

	protected RuntimeVariable getVariable(final String name) {
		return variables.get(name);
	}

	protected void addComponent(final RuntimeComponent c) {
		components.put(c.getName(), c);
	}

	protected RuntimeComponent getComponent(final String name) {
		return components.get(name);
	}

	protected RuntimeContext context;

	private boolean executing;

	/**
	 * Depends on context, which execute assigns; before that it is null unless a subclass set it.
	 */
	public String getScriptRunnerOption(final String key) {
		return context.getScriptRunnerOption(key);
	}

	public boolean getScriptRunnerOptionForBoolean(final String key) {
		return context.getScriptRunnerOptionForBoolean(key);
	}

	public void init(RuntimeContext context) throws Exception {
	}

	/**
	 * Puts every registered variable back through its own restore, leaving components untouched.
	 */
	public void reset() {
		for (RuntimeVariable v : variables.values()) {
			v.restore();
		}
	}

	public abstract long getCompilerTimestamp();

	public abstract int getCompilerMajorVersion();

	public abstract int getCompilerMinorVersion();

	public abstract String getMainProcedureID();

	public abstract int getMainProcedureTXAttribute();

	public boolean resumeProcessingAfterFailure() {
		return false;
	}

	/**
	 * stream(ブロック転送データ)を並列に処理するオプションが設定されている場合trueとなります。
	 * 
	 * @return 並列に処理する場合、true
	 */
	public boolean isParallelStreamProcessing() {
		return false;
	}

	public boolean isExecuting() {
		return executing;
	}

	public ScriptOutput execute(final Map input, final RuntimeContext context) {
		return execute(input, context, true);
	}

	/**
	 * Every failure path is caught and turned into an exit status on the returned output rather
	 * than thrown. With recursiveCleanup passed through to completeTransaction.
	 */
	public ScriptOutput execute(final Map input, final RuntimeContext context, boolean recursiveCleanup) {
		executing = true;
		this.context = context;
		this.context.scriptStart(this);
		ScriptOutput out = new ScriptOutput();
		try {
			try {
				setInputData(input);
				int exitStatus;
				exitStatus = -20001;
				try {
					// If beginning the transaction throws, control skips the main procedure and
					// lands in the catch that sets -10201.
					context.beginTransaction(getMainProcedureTXAttribute());
					try {
						exitStatus = executeMainProcedure();
					} catch (RuntimeScriptException e) {
						// A script exception supplies its own status, for example a status of 3
						// set on it still leads to a commit because it is non-negative.
						exitStatus = e.getExitStatus();
						out.addFailure(e);
						Chain<Throwable> c = e.getChain();
						while (c != null) {
							out.addFailure(c.get());
							c = c.next();
						}
					} catch (final Throwable t) {
						// Any other throwable forces a negative status, so the transaction below
						// is rolled back.
						exitStatus = -20002;
						out.addFailure(t);
						if (t instanceof Chainable) {
							Chainable<Throwable> c = (Chainable<Throwable>) t;
							Chain<Throwable> chain = c.getChain();
							while (chain != null) {
								out.addFailure(chain.get());
								chain = chain.next();
							}
						}
					} finally {
						// commit only when the main procedure ended normally
						try {
							// Example: main procedure returns 0, so true is passed and the work
							// commits; a return of -5 passes false and rolls back, keeping -5.
							context.completeTransaction(exitStatus >= 0, recursiveCleanup);
						} catch (DataProcessingTransactionException e) {
							// A commit that ended as a rollback yields -10104; any other
							// transaction failure yields -10201, replacing the main procedure's
							// status.
							if (e.getFlag() == DataProcessingTransactionException.Flag.ROLLED_BACK_INSTEAD_OF_COMMIT) {
								exitStatus = -10104;
							} else {
								exitStatus = -10201;
							}
							out.addFailure(e);
							Chain<DataProcessingTransactionException> dc = e.getChain();
							while (dc != null) {
								out.addFailure(dc.get());
								dc = dc.next();
							}
						} catch (final Throwable t) {
							exitStatus = -10201;
							out.addFailure(t);
							if (t instanceof Chainable) {
								Chainable<Throwable> c = (Chainable<Throwable>) t;
								Chain<Throwable> chain = c.getChain();
								while (chain != null) {
									out.addFailure(chain.get());
									chain = chain.next();
								}
							}
						} finally {
							// Runs on every path through the transaction completion, so the output
							// always carries the final status chosen above.
							out.setExitStatus(exitStatus);
						}
					}
				} catch (Throwable t) {
					out.setExitStatus(-10201);
					out.addFailure(t);
				}
			} catch (final Throwable t) {
				// Reached when setInputData throws, since its failure occurs outside the inner
				// handlers.
				out.setExitStatus(-10103);
				out.addFailure(t);
			}
		} finally {
			try {
				// Result data is collected even after a failure; if reading it throws, the status
				// becomes -20002, overriding any earlier status.
				out.setResultData(getResultData());
			} catch (Throwable t) {
				out.setExitStatus(-20002);
				out.addFailure(t);
			} finally {
				// Clearing runs before scriptEnded so the context is notified only after component
				// values were disposed.
				clearValues();
				this.context.scriptEnded(out);
			}
		}
		executing = false;
		return out;
	}

	protected abstract void setInputData(final Map data) throws Exception;

	protected abstract int executeMainProcedure() throws Exception;

	protected abstract Map getResultData();

	/**
	 * For every component, disposes each Disposable value held in its data and then empties that
	 * data. Values found among the result data, compared with equals via contains, are skipped so
	 * the caller can still use them. A failing dispose is only logged as a warning and does not
	 * stop the loop.
	 */
	void clearValues() {
		final Map resultData = getResultData();
		final Collection resultDataValues = (resultData == null) ? new ArrayList() : getResultData().values();
		for (RuntimeComponent c : components.values()) {
			for (Object data : c.getData().values()) {
				if (!(data instanceof RuntimeValueObject)) {
					continue;
				}
				final Object value = ((RuntimeValueObject) data).toObject();
				// values handed back as result data must stay usable
				if (resultDataValues.contains(value)) {
					continue;
				}
				if (value instanceof Disposable) {
					try {
						((Disposable) value).dispose();
					} catch (final Throwable t) {
						context.warn("Couldn't dispose: " + c.getName(), t);
					}
				}
			}
			c.clearData();
		}
	}

}
