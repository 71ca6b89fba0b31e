/*
 * The login failure for a user who may not log in twice; the user ID goes to LoginException
 * unchanged.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.auth.LoginException;

/**
 * 多重ログイン不可のユーザーが重複ログイン操作した場合に発生する例外です。
 *
 *
 */
public class DuplicateLoginException extends LoginException {

    /**
     * {@code DuplicateLoginException} のインスタンスを生成します。
     *
     * @param userId ユーザーID
     */
    public DuplicateLoginException(String userId) {
        super(userId);
    }
}
