package com.zenlatix.ds.converter.join;

/**
 * Join の出力カラムの取得元を表します。
 *
 */
public enum SourceOfOutput {

    /** The table A */
    LEFT("SourceOfOutput.Left"),
    /** The table B */
    RIGHT("SourceOfOutput.Right"),
    /** Join Key */
    JOIN_KEY("SourceOfOutput.JoinKey");

    private final String messageKey;

    private SourceOfOutput(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * 出力カラムの取得元を表す文字列を返します。
     *
     * @return 取得元を表す文字列
     */
    @Override
    public String toString() {

        // The text is looked up on every call rather than cached, so it follows the current
        // Messages resources; a missing key surfaces here, not at enum load.
        return Messages.getString(messageKey);
    }
}
