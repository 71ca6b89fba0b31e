/*
 * Checked exception thrown by the remove and rename handlers when a task id is unknown.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

/**
 * トリガ関係のコマンド実行時の例外です。
 * 
 */
public class TriggerCommandException extends Exception {

    public TriggerCommandException(String message) {
        super(message);
    }

}
