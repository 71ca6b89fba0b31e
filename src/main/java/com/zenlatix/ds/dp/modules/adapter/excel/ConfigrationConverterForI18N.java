/*
 * Rewrites the sheet-protection options table of an operation configuration so that rows holding
 * the old Japanese operation labels in column 1 carry fixed English keys instead. Each of the 15
 * rows is matched by its position, from the locked-cells option in row 0 to the scenarios option
 * in row 14. A row is replaced only when its text equals the expected Japanese label exactly. The
 * table is written back only when at least one row changed. A null configuration, or a missing or
 * empty table, leaves everything untouched.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 *  国際化対象外の設定値を国際化対応の設定値に変換する。
 */
public class ConfigrationConverterForI18N {
        private ConfigrationConverterForI18N() {
        }
        /**
         * 設定値のコンバートを行う。
         * @param conf 設定値
         */
        static void convert(OperationConfiguration conf) {
            if (conf == null) {
                return;
            }
            doConvertSheetProtectOptionsTable(conf);
        }

        /**
         * シート保護のオプションを国際化対象外のものも考慮して変換する。
         * 変換対象があればOperationConfigurationの内部表をset
         * 変換なし(もしくは内部表なし)の場合に内部処理を行わない。
         * @param conf 設定値
         */
        private static void doConvertSheetProtectOptionsTable(OperationConfiguration conf) {
            Configuration.Table table = conf.getTable("SHEET_PROTECT_OPTIONS_TABLE");
            if (null == table || table.getRowCount() == 0) {
                return;
            }
            // Edits are made in this array and reach the table only through setValues at the end.
            String[][] values = table.toStringArray();
            boolean convert = false;
            // The "|=" operator evaluates every call regardless of earlier results, so all 15 rows
            // are examined; the table therefore needs at least 15 rows with at least two columns
            // each.
            convert |= doConvertOperation(values, 0, "ロックされたセル範囲の選択", "SELECT_LOCKED_CELLS");
            convert |= doConvertOperation(values, 1, "ロックされていないセル範囲の選択", "SELECT_UNLOCKED_CELLS");
            convert |= doConvertOperation(values, 2, "セルの書式設定", "FORMAT_CELLS");
            convert |= doConvertOperation(values, 3, "列の書式設定", "FORMAT_COLUMNS");
            convert |= doConvertOperation(values, 4, "行の書式設定", "FORMAT_ROWS");
            convert |= doConvertOperation(values, 5, "列の挿入", "INSERT_COLUMNS");
            convert |= doConvertOperation(values, 6, "行の挿入", "INSERT_ROWS");
            convert |= doConvertOperation(values, 7, "ハイパーリンクの挿入", "INSERT_HYPERLINKS");
            convert |= doConvertOperation(values, 8, "列の削除", "DELETE_COLUMNS");
            convert |= doConvertOperation(values, 9, "行の削除", "DELETE_ROWS");
            convert |= doConvertOperation(values, 10, "並べ替え", "SORT");
            convert |= doConvertOperation(values, 11, "オートフィルターの使用", "AUTO_FILTER");
            convert |= doConvertOperation(values, 12, "ピボットテーブル レポートを使用する", "PIVOT_TABLES");
            convert |= doConvertOperation(values, 13, "オブジェクトの編集", "OBJECTS");
            convert |= doConvertOperation(values, 14, "シナリオの編集", "SCENARIOS");
            if (!convert) {
                return;
            }
            table.setValues(values);
        }
        /**
         * セル値を置換(シート保護のコンバート)する。
         * @param values 内部表
         * @param index  対象項目
         * @param target 置換前の値
         * @param newValue 置換後の値
         * @return true:置換あり false:置換なし
         */
        private static boolean doConvertOperation(String[][] values, int index, String target, String newValue) {
            // Example: row 3 holding "列の書式設定" becomes "FORMAT_COLUMNS" and returns true, while a
            // row that already holds "FORMAT_COLUMNS" or any other text is left alone and returns
            // false, so running the conversion twice changes nothing more. The cell must not be
            // null.
            if (!values[index][1].equals(target)) {
                return false;
            }
            values[index][1] = newValue;
            return true;
        }

    }
