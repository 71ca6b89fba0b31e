/*
 * Lists the three formatting modes used when writing cells, each with a stored key and a message
 * key for its display name. getInstance maps a key to a mode, and for the first two modes it also
 * accepts a fixed Japanese or English label.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public enum WriteFormatMode {
    OVERWRITE("true", "WriteFormatMode.type.overwrite"), USE_TARGETCELL("false",
            "WriteFormatMode.type.use_targetcell"), USE_STARTROW("start_row",
                    "WriteFormatMode.type.use_startrow");

    private final String key;
    private final String dispNameKey;

    private WriteFormatMode(String key, String dispNameKey) {
        this.key = key;
        this.dispNameKey = dispNameKey;
    }

    /**
     * keyからWriteFormatModeを取得します。
     * @param key キーまたは表示名
     * @return 対応するWriteFormatMode
     */
    public static WriteFormatMode getInstance(String key) {
        // USE_STARTROW is recognized only by its key start_row; any other unmatched string,
        // including null, throws IllegalArgumentException.
        if (WriteFormatMode.OVERWRITE.getKey().equals(key)
                || "書式を指定して書き込む".equals(key) || "Specify format".equals(key)) {
            return OVERWRITE;
        } else if (WriteFormatMode.USE_TARGETCELL.getKey().equals(key)
                || "書き込み先の書式を利用する".equals(key)
                || "Use format of the cell for writing".equals(key)) {
            return USE_TARGETCELL;
        } else if (WriteFormatMode.USE_STARTROW.getKey().equals(key)) {
            return USE_STARTROW;
        } else
            throw new IllegalArgumentException("invalid key:" + key);
    }

    public String getDispName() {
        return Messages.getString(dispNameKey);
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // For example, OVERWRITE prints its display name followed by :true, inside brackets.
        return "[" + getDispName() + ":" + key + "]";
    }
}
