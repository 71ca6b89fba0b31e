/*
 * Checked exception with a fixed message: a session may run only one normal and one debug
 * execution at a time.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

/**
 * 同一セッションでスクリプトが既に実行されている場合に発生する例外
 * 
 */
public class ScriptAlreadyRunnningException  extends Exception {

    public ScriptAlreadyRunnningException() {
        super("同一セッションでスクリプトが実行されています。スクリプトの実行はセッションにつき実行、デバッグ実行それぞれ一つずつしか起動できません。");
    }
}
