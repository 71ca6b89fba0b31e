/*
 * Fixed Japanese and English label strings for two write-format modes, one that specifies a format
 * and one that reuses the format of the target cell, held as constants rather than looked up per
 * locale.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * 互換性対応用の定数を定義する。
 */
final class CompatibilityKey {

    static final String WRITEFORMATMODE_OVERWRITE_NONI18N_KEY_JA = "書式を指定して書き込む";
    static final String WRITEFORMATMODE_OVERWRITE_NONI18N_KEY_EN = "Specify format";

    static final String WRITEFORMATMODE_USE_TARGETCELL_NONI18N_KEY_JA = "書き込み先の書式を利用する";
    static final String WRITEFORMATMODE_USE_TARGETCELL_NONI18N_KEY_EN = "Use format of the cell for writing";

}
