package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>CommonTableHeaderRenderer</code>テーブルヘッダー用カスタマイズクラス
 * 
 * <ul>
 * <li>Border枠の追加</li>
 * <li>フォントの変形</li>
 * <li>中央配置</li>
 * </ul>
 */
public class CommonTableHeaderRenderer extends JLabel implements TableCellRenderer {

    /**
     * テーブルヘッダ
     * 
     * <ul>
     * <li>Border枠の追加</li>
     * <li>フォントの変形</li>
     * <li>中央配置</li>
     * </ul>
     * 
     * @param jTable
     *            テーブル
     * @param data
     *            表示テキスト
     * @param isSelected
     *            選択状態
     * @param hasFocus
     *            フォーカス状態
     * @param row
     *            行番号
     * @param column
     *            カラム番号
     * @return テーブルセル
     */
    public Component getTableCellRendererComponent(JTable jTable,
                                                   Object data,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        // The same label is reused for every header cell, so each property is reset on every call.
        this.setBorder(BorderFactory.createRaisedBevelBorder());
        this.setHorizontalAlignment(JLabel.CENTER);
        // The cast needs a String header value; any other type throws ClassCastException.
        this.setText((String) data);
        // A new Font is built on every call, once per header cell painted.
        this.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));

        return this;

    }

}
