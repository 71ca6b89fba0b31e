/*
 * A checked exception for a command name with no matching CommandHandler; the name is appended to
 * the message.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * CommandHandler が見つからなかった場合に発生する例外です。
 *
 *
 */
public class CommandNotFoundException extends Exception {

    /**
     * {@code CommandNotFoundException} のインスタンスを生成します。
     *
     * @param commandName コマンド名
     */
    public CommandNotFoundException(String commandName) {
        // A null name is appended as the text "null".
        super("\u30b3\u30de\u30f3\u30c9\u304c\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3002\u30b3\u30de\u30f3\u30c9\u540d="
                + commandName);
    }
}
