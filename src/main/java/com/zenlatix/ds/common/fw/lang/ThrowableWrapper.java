package com.zenlatix.ds.common.fw.lang;

/**
 * 別の例外を包む例外。{@link WrapperHelper#toDetail(Throwable)} はこれをたどって元の例外に行き着く。
 */
public interface ThrowableWrapper {

	/**
	 * @return the wrapped exception, or null
	 */
	Throwable detail();
}
