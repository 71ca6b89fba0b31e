/*
 * Runs an external command through the LaunchManager proxy taken from the runtime context, and
 * publishes its exit code and output as the value objects "exitValue", "stdout" and "stderr".
 * Every public execute overload funnels into the eight-argument one. That method resets the three
 * values, builds the command array from the command plus the indexed arguments, and then either
 * starts the process asynchronously, logging only its launch ID, or runs it synchronously. The
 * synchronous path drains the process's log stream until the process ends, then stores the
 * results. While a live process has no pending logs, polling is paced by a per-instance backoff
 * sleep.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.launch.LaunchException;
import com.zenlatix.ds.common.launch.LaunchProcess;
import com.zenlatix.ds.common.launch.LaunchTimeoutException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 外部コマンド実行コンポーネントの実行時表現のクラスです。
 * 
 */
public final class RuntimeLaunch extends RuntimeBusinessComponent {

    private static final long serialVersionUID = -7696076655093145818L;
    
    private static final String EXIT_VALUE = "exitValue";
    private static final String STDOUT = "stdout";
    private static final String STDERR = "stderr";

    /*****************************************************************************
     * コンストラクタ
     * 
     * @param script
     *            リポジトリモデルを表すRuntimeScriptインスタンス
     * @param id
     *            コンポーネントのID
     * @param name
     *            コンポーネントの名前
     */
    public RuntimeLaunch(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    /*****************************************************************************
     * このコンポーネントの実行結果リターンコードのgetter。
     * 
     * @return 実行結果リターンコード
     */
    public RuntimeValueObject_int get_exitValue() {
    	return (RuntimeValueObject_int)getValueObject(EXIT_VALUE);
    }
    
    /*****************************************************************************
     * このコンポーネントのstdoutのgetter。
     * 
     * @return stdout
     */
    public RuntimeValueObject_string get_stdout() {
    	return (RuntimeValueObject_string)getValueObject(STDOUT);
    }
    
    /*****************************************************************************
     * このコンポーネントのstderrのgetter。
     * 
     * @return stderr
     */
    public RuntimeValueObject_string get_stderr() {
    	return (RuntimeValueObject_string)getValueObject(STDERR);
    }
    
    /*****************************************************************************
     * exit-valueを検査せずにコマンドを実行する。
     * 
     * @param comdLine  コマンド
     * @param args      引数(Map)
     * @param workDir   作業ディレクトリ
     * @param async     非同期フラグ
     * @param context   実行時コンテキスト
     * @throws Throwable
     */
    public void execute(final String comdLine, final Map args, final String workDir,
    		final boolean async, final RuntimeContext context) throws Throwable {
    	// Exit-code checking is off here, so a non-zero exit status only ends up in exitValue and
    	// never throws.
    	execute(comdLine, args, workDir, async, false, context);
    }
    
    public void execute(final String comdLine, final Map args, final String workDir,
    		final boolean async, final boolean isExitCodeCheck, final RuntimeContext context) throws Throwable {
    	// With the result flag false, stdout and stderr stay as the empty strings set by the
    	// reset, and a timeout of "0" is passed on as 0 ms.
    	execute(comdLine, args, workDir, async, isExitCodeCheck, false, "0", context);
    }

    /*****************************************************************************
     * コマンド実行メソッド。
     * 
     * @param comdLine          コマンド
     * @param args              引数(Map)
     * @param workDir           作業ディレクトリ
     * @param async             非同期フラグ
     * @param isExitCodeCheck   exit-value検査有無
     * @param isReturnReslut    実行結果値返却フラグ
     * @param timeout           タイムアウト(ミリ秒)
     * @param context           実行時コンテキスト
     * @throws Throwable
     */
    public void execute(final String comdLine, final Map args, final String workDir,
    		final boolean async, final boolean isExitCodeCheck, final boolean isReturnReslut,
    		final String timeout, final RuntimeContext context) throws Throwable {
		// The property defaults to "true". Any other value, such as "false" or "no", disables the
		// component before the values are reset.
		if (!Boolean.parseBoolean(System.getProperty("component.launch.enabled", Boolean.TRUE.toString()))) {
			throw new UnsupportedOperationException(Messages.getString("RuntimeLaunch.Unsupported"));
		}

		// The reset runs before the command check, so a run that fails on a missing command still
		// leaves exitValue at -1. On the asynchronous path it stays at -1, because only the
		// synchronous path overwrites it.
		this.setValue(EXIT_VALUE, new RuntimeValueObject_int(-1));
		this.setValue(STDOUT, new RuntimeValueObject_string(""));
		this.setValue(STDERR, new RuntimeValueObject_string(""));
		
		if (comdLine == null || "".equals(comdLine)) {
			throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeLaunch.NO_COMMAND_SPECIFIED"));
		}
		final LaunchManager lchMgr = context.loadProxy(LaunchManager.class);
		if (context.isFinfoEnabled()) {
			context.finfo(Messages.getString("launch.execute.command", comdLine,
					((async) ? Messages.getString("launch.execute.asynchronous") : Messages.getString("launch.execute.synchronous"))));
		}
		
		// コマンドラインと引数部分を作成する。
		final List<String> commandList = new ArrayList<String>();
		commandList.add(comdLine);
		if (args != null) {
			int i = 0;
			for (;;) {
				// Arguments are read under the keys "0", "1", "2" and so on, stopping at the first
				// missing key. For example, {"0":"a","1":"b","3":"d"} yields [cmd, a, b], and "d"
				// is dropped. A non-String value fails this cast.
				final String arg = (String)args.get(String.valueOf(i));
				if (arg == null) {
					break;
				}
				commandList.add(arg);
				i++;
			}
		}
		
		// 引数をログに出力する。
		if (context.isFinfoEnabled()) {
			final String argLogStr = createArgumentsLogString(commandList);
			if (argLogStr != null) {
				context.finfo(argLogStr.toString());
			}
		}

		if (async) {
			// 非同期で実行する。
			executeAsynchronously(lchMgr, commandList.toArray(new String[0]), workDir, isExitCodeCheck, context);
		} else {
			long timeoutTime = 0L;
			// A null or empty timeout means 0. The text must parse as an int, so "abc" or a number
			// beyond int range is reported as not a number, and "-5" is rejected just below.
			if (timeout != null && timeout.isEmpty() == false) {
				try {
					timeoutTime = Integer.parseInt(timeout);
				} catch (NumberFormatException e) {
					throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeLaunch.TimeoutIsNotANumber"));
				}
			}
			if (timeoutTime < 0) {
				throw new InvalidPropertyConfigurationException(Messages.getString("RuntimeLaunch.TimeoutIsNegative"));
			}
			// 同期で実行する。
			execute(lchMgr, commandList.toArray(new String[0]), workDir, isExitCodeCheck, isReturnReslut, timeoutTime, context);
		}
    }

    /**
     * Only the arguments are logged. The loop starts at index 1, so [ls, -l, /tmp] becomes the
     * prefix message followed by "[-l][/tmp]", and a list holding just the command yields the
     * prefix alone.
     */
    private static String createArgumentsLogString(final List<String> commandList) {
		if (commandList.size() == 0) {
			return null;
		}
		final StringBuilder buf = new StringBuilder();
		buf.append(Messages.getString("RuntimeLaunch.LOG_ARGUMENT"));
		final int length = commandList.size();
		for (int i = 1; i < length; i++) {
			buf.append("[");
			buf.append(commandList.get(i));
			buf.append("]");
		}
		return buf.toString();
	}

	/*****************************************************************************
     * コンテキストに渡されたLaunchManagerを利用して非同期実行を行う。
     * 
     * @param lchMgr
     * @param cmdArray
     * @param workDir
     * @param isExitCodeCheck
     * @param context
     * @throws Exception
     */
    private void executeAsynchronously(final LaunchManager lchMgr, final String[] cmdArray,
    		final String workDir, final boolean isExitCodeCheck, final RuntimeContext context) throws Exception {
    	final LaunchManager launchManager = lchMgr;
    	// Only the launch ID is logged. No output or exit status is collected for an asynchronous
    	// run.
    	final String comdLnchId = launchManager.execAsynchronously(cmdArray, workDir, null, null);
    	context.info(Messages.getString("launch.execute.called", comdLnchId));
    }

    /*****************************************************************************
     * LaunchManagerを利用して同期実行を行う。
     * 
     * @param lchMgr
     * @param cmdArray
     * @param workDir
     * @param context
     * @throws Exception
     */
    private void execute(final LaunchManager lchMgr, final String[] cmdArray, final String workDir,
    		final boolean isExitCodeCheck, final boolean isReturnReslut, final long timeoutTime, final RuntimeContext context) throws Exception {
        LaunchProcess lnchPrc = null;
        try {
            lnchPrc = lchMgr.exec(cmdArray, workDir, null, null, timeoutTime);
            final String comdLnchId = lnchPrc.getID();
            if (context.isFinfoEnabled()) {
            	context.finfo(Messages.getString("launch.execute.called", comdLnchId));
            }
            final StringBuilder errorMessageBuffer = new StringBuilder();
            final StringBuilder stdoutLogBuffer = new StringBuilder();
            final StringBuilder stderrLogBuffer = new StringBuilder();
            
            // Logs are consumed while any are pending and no timeout occurred. Otherwise the loop
            // ends only once the process is inactive. While it is still active, checkInterrupted
            // sleeps and returns true, so the loop continues and picks up logs written after the
            // process ends. A timed-out process that is still active is also waited on until it
            // stops.
            for (;;) {
				if (lnchPrc.isTimeouted() || !lnchPrc.hasMoreLogs()) {
                    // プロセス終了後もログが残っていれば読み切る
                    if ((!lnchPrc.isActive() || !checkInterrupted())
                            && (lnchPrc.isTimeouted() || !lnchPrc.hasMoreLogs())) {
                        break;
                    }
                    continue;
                }

                final LaunchProcess.Log log = lnchPrc.nextLog();
                // Stdout goes to the finest log level. Stderr is logged as a warning and is always
                // collected for a possible LaunchException message, but it is captured into the
                // stderr value only when results are requested.
                if (log.isStdout()) {
                	context.finest(log.getMessage());

					if (isReturnReslut) {
						stdoutLogBuffer.append(log.getMessage());
					}
                } else {
                	context.fwarn(log.getMessage());
                    errorMessageBuffer.append(log.getMessage());

					if (isReturnReslut) {
						stderrLogBuffer.append(log.getMessage());
					}
                }
            }

			// A timeout throws before the exit value is read, so exitValue stays at -1 and the
			// stdout and stderr values stay empty.
			if (lnchPrc.isTimeouted()) {
				throw new LaunchTimeoutException(timeoutTime);
			}

			final int exitStatus = lnchPrc.getExitValue();
			// The results are stored before the exit-code check, so they are still readable when a
			// LaunchException is thrown for a non-zero status.
			get_exitValue().setValue(exitStatus);
			get_stdout().setValue(stdoutLogBuffer.toString());
			get_stderr().setValue(stderrLogBuffer.toString());
			if (isExitCodeCheck && exitStatus != 0) {
				throw new LaunchException(errorMessageBuffer.toString(), exitStatus);
			}
			context.info(Messages.getString("launch.execute.done", comdLnchId, get_exitValue().toString()));

        } catch (InterruptedException e) {
            if (lnchPrc != null) {
                lnchPrc.interrupt();
            }
            throw e;
        } finally {
            if (lnchPrc != null) {
                lnchPrc.close();
            }
        }
    }

    /*****************************************************************************
     * 作業ディレクトリを指定せずにコマンドを実行する。
     * 
     * @param launchName
     * @param launchParam
     * @param asynchronous
     * @param context
     * @throws Throwable
     */
    public void execute(final String launchName, final Map launchParam,
            final boolean asynchronous, final RuntimeContext context)
            throws Throwable {
        // There is no working directory and no exit-code check, so this runs with the same
        // defaults as the five-argument overload.
        execute(launchName, launchParam, null, asynchronous, context);
    }

    /*****************************************************************************
     * I/Oが止まった時にInterrupが起きるようにします。
     */
    private long checkInterruptedSleepMS = 1;

    /**
     * Thread.interrupted clears the interrupt flag, so the interruption is carried on by the
     * thrown exception. The sleep doubles on each call: 1, 2, 4 and so on up to 256 ms. Then 512
     * is over 500, so it is capped at 500. The field is never reset, so later runs on the same
     * instance poll at 500 ms from the start.
     */
    private boolean checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Thread.sleep(checkInterruptedSleepMS);
        if ((checkInterruptedSleepMS * 2) > 500) {
            checkInterruptedSleepMS = 500;
        } else {
            checkInterruptedSleepMS = (checkInterruptedSleepMS * 2);
        }
        return true;
    }

}
