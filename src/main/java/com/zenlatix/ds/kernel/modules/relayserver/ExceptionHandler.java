/*
 * Converts an exception into an error Result. An ExecutionException from a Future is unwrapped so
 * the task's own failure is reported.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.concurrent.ExecutionException;

/**
 * 例外処理を行うユーティリティクラスです。
 *
 *
 */
public class ExceptionHandler {

    //
    // static メソッド
    //
	/**
	 * 例外処理を行います。
	 * 
	 * @param e 例外
	 * @return 処理を行った結果
	 */
    public static Result handleException(Exception e) {
        Assert.notNull(e, "Exception");
        if (e instanceof ExecutionException) {
            Throwable cause = e.getCause();
            // An ExecutionException with a null cause falls through and is reported itself.
            if (cause != null) {
                return Result.createError(cause);
            }
        }

        return Result.createError(e);
    }
}
