/*
 * Table model whose cells are editable per column, as given by a boolean array indexed by column,
 * and whose column class is taken from the value in the first row. The array is kept by reference,
 * so later changes to it by the caller change which columns can be edited.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import javax.swing.table.DefaultTableModel;

/**
 * <code>CommonEditableTableModel</code>クラスは<code>TableModel</code>インタフェースを実装
 * します。<br>
 * 
 * 1)編集の可否を編集可不可フラグ(<code>boolean[]</code>で指定)によって設定できます。<br>
 * 
 */
public class CommonEditableTableModel extends DefaultTableModel {

    /**
     * カラムの編集可否フラグ
     */
    private boolean[] columnEditable;

    /**
     * 編集可否フラグ付きコンストラクタ。
     * 
     * @param columnNames
     *            カラムの名称
     * @param columnEditable
     *            カラムの編集可否フラグ
     * @param rowCount
     *            行数
     */
    public CommonEditableTableModel(Object[] columnNames,
                                    boolean[] columnEditable,
                                    int rowCount) {
        super(columnNames, rowCount);
        this.columnEditable = columnEditable;
    }

    /**
     * セルが編集可能か否かを指定した列の属性から判断して伝えるメソッド。
     */
    public boolean isCellEditable(int row, int column) {

        // The column index must be within the flag array; the array length is expected to match
        // the number of column names passed to the constructor.
        return this.columnEditable[column];

    }

    /**
     * 指定した列内の値のクラスを伝えるメソッド。
     * 
     * @param colIndex
     *            カラムインデックス
     * @return 指定した列内の値のクラス
     */
    public Class getColumnClass(int colIndex) {
        Class cls = null;

        try {
            // An empty model or a null first-row value throws here, and any such exception falls
            // back to String.
            cls = this.getValueAt(0, colIndex).getClass();
        } catch (Exception e) {
            return String.class;
        }

        return cls;
    }
}
