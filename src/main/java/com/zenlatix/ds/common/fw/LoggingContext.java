/*
 * Declares a logging API with nine severity levels, each offered as a plain string method and a
 * string-plus-throwable method, plus default Supplier overloads. Implementations supply the string
 * methods and the is...Enabled checks. The Supplier overloads call the matching check first, so
 * the message is built only when that level is on. The string methods are called directly and are
 * not gated by this interface.
 */
package com.zenlatix.ds.common.fw;

import java.util.function.Supplier;

/**
 * ロギングコンテキストに必要なメソッドを定義します。
 *
 */
public interface LoggingContext {
	public void error(String message);

	public void error(String message, Throwable t);

	/**
	 * The supplier runs only when the level is enabled, which is what makes this overload cheaper
	 * than building the string up front. String.valueOf turns a null result into the text "null"
	 * rather than failing.
	 */
	default public void error(Supplier<?> messageSupplier) {
		if (isErrorEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			error(msg);
		}
	}

	/**
	 * Same gating as the single-argument form; the throwable is passed on unchanged to the
	 * string-plus-throwable method.
	 */
	default public void error(Supplier<?> messageSupplier, Throwable t) {
		if (isErrorEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			error(msg, t);
		}
	}

	public void notice(String message);

	public void notice(String message, Throwable t);

	/**
	 * Each Supplier overload below repeats the same pattern with its own level check; a new level
	 * needs all four methods and an is...Enabled method to stay consistent.
	 */
	default public void notice(Supplier<?> messageSupplier) {
		if (isNoticeEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			notice(msg);
		}
	}

	default public void notice(Supplier<?> messageSupplier, Throwable t) {
		if (isNoticeEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			notice(msg, t);
		}
	}

	public void warn(String message);

	public void warn(String message, Throwable t);

	default public void warn(Supplier<?> messageSupplier) {
		if (isWarnEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			warn(msg);
		}
	}

	default public void warn(Supplier<?> messageSupplier, Throwable t) {
		if (isWarnEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			warn(msg, t);
		}
	}

	public void info(String message);

	public void info(String message, Throwable t);

	default public void info(Supplier<?> messageSupplier) {
		if (isInfoEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			info(msg);
		}
	}

	default public void info(Supplier<?> messageSupplier, Throwable t) {
		if (isInfoEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			info(msg, t);
		}
	}

	public void fwarn(String message);

	public void fwarn(String message, Throwable t);

	default public void fwarn(Supplier<?> messageSupplier) {
		if (isFwarnEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			fwarn(msg);
		}
	}

	default public void fwarn(Supplier<?> messageSupplier, Throwable t) {
		if (isFwarnEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			fwarn(msg, t);
		}
	}

	public void finfo(String message);

	public void finfo(String message, Throwable t);

	default public void finfo(Supplier<?> messageSupplier) {
		if (isFinfoEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			finfo(msg);
		}
	}

	default public void finfo(Supplier<?> messageSupplier, Throwable t) {
		if (isFinfoEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			finfo(msg, t);
		}
	}

	public void finest(String message);

	public void finest(String message, Throwable t);

	default public void finest(Supplier<?> messageSupplier) {
		if (isFinestEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			finest(msg);
		}
	}

	default public void finest(Supplier<?> messageSupplier, Throwable t) {
		if (isFinestEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			finest(msg, t);
		}
	}

	public void debug(String message);

	public void debug(String message, Throwable t);

	default public void debug(Supplier<?> messageSupplier) {
		if (isDebugEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			debug(msg);
		}
	}

	default public void debug(Supplier<?> messageSupplier, Throwable t) {
		if (isDebugEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			debug(msg, t);
		}
	}

	public void dev(String message);

	public void dev(String message, Throwable t);

	default public void dev(Supplier<?> messageSupplier) {
		if (isDevEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			dev(msg);
		}
	}

	default public void dev(Supplier<?> messageSupplier, Throwable t) {
		if (isDevEnabled()) {
			String msg = String.valueOf(messageSupplier.get());
			dev(msg, t);
		}
	}

	/**
	 * These checks are the only gate consulted by the Supplier overloads, so an implementation
	 * that always returns true makes every supplier run.
	 */
	public boolean isErrorEnabled();

	public boolean isNoticeEnabled();

	public boolean isWarnEnabled();

	public boolean isInfoEnabled();

	public boolean isFwarnEnabled();

	public boolean isFinfoEnabled();

	public boolean isFinestEnabled();

	public boolean isDebugEnabled();

	public boolean isDevEnabled();
}
