/*
 * Carries a loop component through its lifecycle, reporting each event to the runtime context.
 * start resets the iteration count to 0 and clears the failure flag, and each next increments the
 * count, so start must come before next. A loop can optionally switch the context's log level or
 * suspend logging for its duration. It saves the previous settings in fields and restores them on
 * failed, on componentFailed, or on completed when no failure occurred. Subclasses customize
 * behaviour through the protected handle methods and evaluate, which returns false by default.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.log.LogLevel;

public class RuntimeLoop extends RuntimeComponent {
	private static final long serialVersionUID = 805898986246913997L;

	private final String COUNT = "count";

	private boolean alreadyFailed = false;

	private boolean changeLogConfig = false;
	private int originalLogLevel;
	private boolean originalOutputLogging;

	public RuntimeLoop(RuntimeScript scr, String id, String name) {
		super(scr, id, name);
	}
	
	public RuntimeValueObject_int get_count(){
		return (RuntimeValueObject_int)getValueObject(COUNT);
	}

	public void init(final String condition) throws Exception {
	}
	
	public final void start(final RuntimeContext context) throws Exception {
		// The default start changes no log configuration.
		start(context, false, true, null);
	}
	
	/**
	 * The change notice is logged before context.loopStart, while the new level is applied only
	 * after it, so the loop-start event is still recorded under the previous settings.
	 * changeLogConfig must run before any resumeLogConfig call, because it is what captures the
	 * original level and logging state.
	 */
	public final void start(final RuntimeContext context, final boolean logChangeFlg,
			boolean isXmlLog, String strLogLv) throws Exception {
		this.changeLogConfig  = logChangeFlg;
		this.prepare();
		if (logChangeFlg) {
			this.notifyLogConfigChanging(isXmlLog, strLogLv, context);
		}
		context.loopStart(this);
		if (logChangeFlg) {
			this.changeLogConfig(isXmlLog, strLogLv, context);
		}
		
		this.setValue(this.COUNT, new RuntimeValueObject_int(0));
		this.alreadyFailed = false;
		
		this.handleStart(context, logChangeFlg, isXmlLog, strLogLv);
	}
	
	/**
	 * 必要であれば処理をoverrideする
	 */
	protected void handleStart(RuntimeContext context, final boolean logChangeFlg,
			boolean isXmlLog, String strLogLv) throws Exception {
	}

	public boolean evaluate(RuntimeContext context) throws Exception {
		return false;
	}

	public void next(RuntimeContext context) throws Exception {
		this.get_count().increment();
		context.loopNext(this);
	}

	public void evaluationSucceeded(final RuntimeContext context, final String transitionID,
			final String toComponentID, final boolean evalResult) {
		context.evaluationSucceeded(transitionID, toComponentID, evalResult);
	}

	public void evaluationFailed(final RuntimeContext context, final String transitionID,
			final String toComponentID, final Throwable e) {
		context.evaluationFailed(transitionID, toComponentID, e);
	}

	/**
	 * ループが成功した時点で呼び出される処理。
	 * loopSucceeded()メソッドの呼び出しをする。
	 */
	@Deprecated
	public void succeeded(final RuntimeContext context) throws Exception {
		context.loopSucceeded(this);
	}

	/**
	 * 子ループから失敗が返却された時点で呼び出される処理。
	 * @param context
	 * @param e
	 * @throws Exception
	 */
	public final void componentFailed(final RuntimeContext context, final ComponentFailedException e) throws Exception {
		alreadyFailed = true;
		if (this.changeLogConfig) {
			this.resumeLogConfig(context);
		}
		
		handleComponentFailed(context, e);
	}
	
	/**
	 * 子の失敗に対し、自分の失敗とあわせて通知する
	 * 子の失敗例外に自分の例外を認識させます。
	 * 親に例外が渡ったときにすべての例外を認識できるようにします。
	 */
	protected void handleComponentFailed(final RuntimeContext context, final ComponentFailedException e) throws Exception {
		// Every path ends in an exception. If reporting this loop's own success throws, the loop's
		// own failure is raised with the child failure attached. Otherwise the child exception is
		// rethrown unchanged.
		try {
			context.loopSucceeded(this);
		} catch (Throwable t) {
			final ComponentFailedException myException =  context.loopFailed(this, t);
			myException.addFailure(e);
			throw myException;
		}
		
		// ループが正常終了しても子の例外はそのまま投げる
		throw e;
	}
	
	/**
	 * ループで失敗が発生した時点で呼び出される処理。
	 * 失敗フラグを立て、必要であればログ設定を戻した後にhandleFailedを呼び出す。
	 * 
	 * 通常利用ではhandleFailedをoverrideすればよい。
	 */
	public final void failed(final RuntimeContext context, final Throwable e) throws Exception {
		alreadyFailed = true;
		if (this.changeLogConfig) {
			this.resumeLogConfig(context);
		}
		
		handleFailed(context, e);
	}
	
	/**
	 * 失敗後も処理を継続する場合は失敗を記録し、
	 * そうでなければ例外を投げて終了します。
	 */
	protected void handleFailed(final RuntimeContext context, final Throwable e) throws Exception {
		// When resumeProcessingAfterFailure is true, the failure is recorded on this component and
		// the method returns normally. Otherwise the context's failure exception is thrown.
		if ( this.resumeProcessingAfterFailure() ) {
			super.setFailure(context.loopFailed(this, e));
		} else {
			throw context.loopFailed(this, e);
		}
	}

	/**
	 * ループの終了時に呼び出される処理。
	 * 失敗していなければログ設定を戻し、成功を通知します。
	 */
	public final void completed(final RuntimeContext context) throws Exception {
		try {
			// After a failure, the log settings were already restored and success is not reported
			// again. The resumed notice in finally is logged whenever the log configuration was
			// changed, even if loopSucceeded throws. handleCompleted runs only when the try block
			// completes normally.
			if(this.alreadyFailed == false){
				if (this.changeLogConfig) {
					this.resumeLogConfig(context);
				}
				context.loopSucceeded(this);
			}
		} finally {
			if (this.changeLogConfig) {
				this.notifyLogConfigResumed(context);
			}
		}
		this.handleCompleted(context);
	}

	/**
	 * 終了後に呼び出される処理。
	 * 必要であればoverrideしてください。
	 * @param context
	 * @throws Exception
	 */
	protected void handleCompleted(RuntimeContext context) throws Exception {
	}
	
	private void notifyLogConfigChanging(
			boolean outputLog, String logLevel, RuntimeContext context) {
		if (outputLog) {
			// ログにループ名とログレベルを出力する。
			context.info(Messages.getString("RuntimeLoop.Message.ChangeLogLevel",
					this.getName(), logLevel));
		} else {
			// ログにループ名のみを出力する。
			context.info(Messages.getString("RuntimeLoop.Message.SuspendLogging", this.getName()));
		}
	}
	
	private void notifyLogConfigResumed(final RuntimeContext context) {
		context.info(Messages.getString("RuntimeLoop.Message.Resume.LogConfig", getName()));
	}
	
	private void changeLogConfig(
			boolean outputXmlLog, String logLevel, RuntimeContext context) {
		// These fields hold the settings restored later by resumeLogConfig.
		this.originalLogLevel = context.getLogLevel();
		this.originalOutputLogging = context.isOutputLogging();
		// ログ出力フラグがONの場合は指定レベルで出力し、OFFの場合はログ出力を停止する。
		if (outputXmlLog) {
			// The string level is converted through LogLevel, and logging is resumed so that the
			// chosen level takes effect even if it was suspended.
			context.changeLogLevel(LogLevel.toLevel(logLevel).toInt());
			context.resumeLogging();
		} else {
			context.suspendLogging();
		}
	}
	
	private void resumeLogConfig(final RuntimeContext context) {
		context.changeLogLevel(this.originalLogLevel);
		if (this.originalOutputLogging) {
			context.resumeLogging();
		} else {
			context.suspendLogging();
		}
	}
	
	protected boolean isAlreadyFailed() {
		return this.alreadyFailed;
	}
}
