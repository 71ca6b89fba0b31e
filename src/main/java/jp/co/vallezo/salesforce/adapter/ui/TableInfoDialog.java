/*
 * Modal dialog that lets the user pick an object by name from a map of object structures, then
 * shows its insert, update, delete and replication flags and a table of its fields. The
 * constructor stores the map, and initialize builds the name vector before the content pane,
 * because the combo box is created from that vector while the panels are lazily built. Each getter
 * creates its component once and caches it in a field, so the label, table and model fields are
 * non-null only after getJContentPane has run. Choosing a name looks the structure up in the map,
 * writes 可能 or 不可 into the four flag labels and refills the table rows from its fields. Print
 * sends the table to the printer and reports failure in a message box; close disposes the dialog.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * <code>TableInfoDialog</code>クラスは、テーブル情報を表示するダイアログを提供します。
 * 
 * <ul>
 * <li>テーブルの全ての列を表示します。</li>
 * <li>選択したテーブルに対するCRUDの属性を表示します。</li>
 * </ul>
 */
public class TableInfoDialog extends JDialog {

    /**
     * テーブルヘッダ表示文字列
     */
    private static final String[] TABLE_HEADER_TITLE = { "ラベル", "API", "型", "追加可能",
            "更新可能", "Null許可", "初期値有無" };

    /**
     * 型列幅
     */
    private static final int TYPE_COLUMN_WIDTH = 60;

    /**
     * 追加可能フラグ列幅
     */
    private static final int CREATABLE_COLUMN_WIDTH = 50;

    /**
     * 更新可能フラグ列幅
     */
    private static final int UPDATEABLE_COLUMN_WIDTH = 50;

    /**
     * NULL許可フラグ列幅
     */
    private static final int NILLABLE_COLUMN_WIDTH = 50;

    /**
     * 初期値有無列幅
     */
    private static final int DEFAULT_ON_CREATE_COLUMN_WIDTH = 50;

    /**
     * SobjectCombo初期表示文字
     */
    private static final String FIRST_ITEM_NAME = "選択してください";

    /**
     * Root panel: the selection area goes north, the field table in the center and the buttons
     * south; built once by getJContentPane.
     */
    private JPanel jContentPane = null;

    /*
     * テーブル選択エリア
     */
    private JPanel tableInfoPnl = null;

    private JPanel tableAttributePnl = null;

    private JPanel selectTablePnl = null;

    private JLabel jLabel = null;

    private JPanel createInfoPnl = null;

    private JPanel updateInfoPnl = null;

    private JPanel deleteInfoPnl = null;

    private JLabel jLabel1 = null;

    private JLabel jLabel2 = null;

    private JLabel jLabel3 = null;

    /**
     * Built from tableNamesVector, so its first entry is the placeholder and the rest are object
     * names in the map's iteration order.
     */
    private JComboBox selectTblNameCombo = null;

    /**
     * The four flag value labels stay empty until a table is chosen; setTableInfo fills them.
     */
    private JLabel createableLbl = null;

    private JLabel updateableLbl = null;

    private JLabel deleteableLbl = null;

    /*
     * テーブル構造エリア
     */
    private JScrollPane jScrollPane = null;

    private JTable fieldsInfoTbl = null;

    private JPanel footerPnl = null;

    private JButton closeBtn = null;

    /**
     * テーブル列情報一覧用テーブルデータモデル
     */
    private CommonReadOnlyTableModel fieldsInfoTblMdl = null;

    /**
     * テーブルヘッダレンダラ
     */
    private CommonTableHeaderRenderer tableHeaderRenderer = null;

    /**
     * テーブル一覧データ格納マップ
     */
    private Map<String, SObjectStructure> sObjectsMap = null;

    /**
     * テーブル情報クラス
     */
    private SObjectStructure sObjectStructure;

    /**
     * テーブル名称格納ベクター
     */
    private Vector<String> tableNamesVector = null;

    /**
     * Fourth cell of the attribute row, holding the replication flag.
     */
    private JPanel replicateInfoPnl = null;

    private JLabel jLabel4 = null;

    private JLabel replicatableLbl = null;

    private JButton printBtn = null;

    /**
     * デフォルトコンストラクタ
     */
    public TableInfoDialog() {
        // With no map given, the dialog opens on an empty one, listing no tables.
        this.sObjectsMap = new HashMap<String, SObjectStructure>();
        // Unlike the other constructor, this one does not call setResultTblColumnWidth, so all
        // seven columns keep the table's default widths.
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @param sObjectsMap
     *            テーブル一覧データ格納マップ
     * @param sObjectStructure
     *            テーブル情報クラス
     * 
     * @param parentApiNames
     *            親API名称リスト
     */
    public TableInfoDialog(Map<String, SObjectStructure> sObjectsMap, Object sObjectStructure,
            String[] parentApiNames) {
        super();

        // A null map is rejected up front because setTableNamesVector, reached through initialize,
        // iterates it.
        if (sObjectsMap == null) {
            throw new IllegalArgumentException("sObjectsMap should not be null.");
        }

        this.sObjectsMap = sObjectsMap;
        // Modal, so a caller of setVisible(true) blocks until the dialog is closed; initialize
        // sets this again.
        this.setModal(true);
        // Lets the platform choose where the window opens instead of a fixed position.
        this.setLocationByPlatform(true);
        initialize();

        // Must follow initialize, which creates fieldsInfoTbl; before that the field is null.
        this.setResultTblColumnWidth();

    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // Closing through the window frame releases the dialog the same way the close button does.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Preferred size and current size are both 700 by 600, so the dialog opens at that size
        // without a pack call.
        this.setPreferredSize(new java.awt.Dimension(700, 600));
        this.setSize(700, 600);
        this.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
        this.setTitle("テーブル情報");
        this.setModal(true);
        // Must run before setContentPane: building the content pane reaches getSelectTablePnl,
        // which inserts the placeholder into tableNamesVector and creates the combo box from it.
        this.setTableNamesVector();
        this.setContentPane(this.getJContentPane());

    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            // The selection area takes its preferred height at the top, the buttons take theirs at
            // the bottom, and the scrolling table gets all remaining space.
            jContentPane.add(this.getTableInfoPnl(), BorderLayout.NORTH);
            jContentPane.add(this.getFooterPnl(), BorderLayout.SOUTH);
            jContentPane.add(this.getJScrollPane(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    /**
     * This method initializes tableInfoPnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTableInfoPnl() {
        if (tableInfoPnl == null) {
            GridLayout gridLayout = new GridLayout();
            // Two rows with the column count derived from the components: the selection row sits
            // above the attribute row.
            gridLayout.setRows(2);
            tableInfoPnl = new JPanel();
            tableInfoPnl.setLayout(gridLayout);
            tableInfoPnl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            tableInfoPnl.setBorder(BorderFactory.createTitledBorder(null,
                                                                    "テーブル選択",
                                                                    javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                                                                    javax.swing.border.TitledBorder.DEFAULT_POSITION,
                                                                    new java.awt.Font("MS UI Gothic",
                                                                                      java.awt.Font.PLAIN,
                                                                                      12),
                                                                    new Color(0, 70, 213)));
            // The width of 10 has no effect under BorderLayout.NORTH, which stretches the panel
            // across; the 80 pixel height is what sizes both rows.
            tableInfoPnl.setPreferredSize(new java.awt.Dimension(10, 80));
            tableInfoPnl.add(this.getSelectTablePnl(), null);
            tableInfoPnl.add(this.getTableAttributePnl(), null);
        }
        return tableInfoPnl;
    }

    /**
     * This method initializes tableAttributePnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTableAttributePnl() {
        if (tableAttributePnl == null) {
            GridLayout gridLayout1 = new GridLayout();
            gridLayout1.setRows(1);
            // Rows is nonzero, so GridLayout ignores the column count of 3 and derives columns
            // from the component count: the four flag panels added below give one row of four
            // cells.
            gridLayout1.setColumns(3);
            tableAttributePnl = new JPanel();
            tableAttributePnl.setLayout(gridLayout1);
            tableAttributePnl.add(this.getCreateInfoPnl(), null);
            tableAttributePnl.add(this.getUpdateInfoPnl(), null);
            tableAttributePnl.add(this.getDeleteInfoPnl(), null);
            tableAttributePnl.add(this.getReplicateInfoPnl(), null);
        }
        return tableAttributePnl;
    }

    /**
     * This method initializes selectTablePnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSelectTablePnl() {
        if (selectTablePnl == null) {
            // Inserting at index 0 makes the placeholder the combo box's initial selection; this
            // runs only once because the panel is cached.
            tableNamesVector.add(0, FIRST_ITEM_NAME);
            selectTblNameCombo = new JComboBox(tableNamesVector);
            selectTblNameCombo.setPreferredSize(new java.awt.Dimension(200, 20));
            selectTblNameCombo.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            // Each selection event reloads the flag labels and the field table for the chosen
            // name.
            selectTblNameCombo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    selectTblNameComboSelected();
                }
            });
            FlowLayout flowLayout = new FlowLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            jLabel = new JLabel();
            jLabel.setText("テーブル名：");
            jLabel.setPreferredSize(new java.awt.Dimension(85, 13));
            jLabel.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            selectTablePnl = new JPanel();
            selectTablePnl.setLayout(flowLayout);
            selectTablePnl.add(jLabel, null);
            selectTablePnl.add(selectTblNameCombo, null);
        }
        return selectTablePnl;
    }

    /**
     * This method initializes createInfoPnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getCreateInfoPnl() {
        if (createInfoPnl == null) {
            // The value label is created here, so setTableInfo can write to createableLbl only
            // after this panel has been built through initialize.
            createableLbl = new JLabel();
            createableLbl.setText("");
            createableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
            createableLbl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setAlignment(FlowLayout.LEFT);
            jLabel1 = new JLabel();
            jLabel1.setText("追加（INSERT）：");
            jLabel1.setPreferredSize(new java.awt.Dimension(90, 13));
            jLabel1.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            createInfoPnl = new JPanel();
            createInfoPnl.setLayout(flowLayout1);
            createInfoPnl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            createInfoPnl.add(jLabel1, null);
            createInfoPnl.add(createableLbl, null);
        }
        return createInfoPnl;
    }

    /**
     * This method initializes updateInfoPnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getUpdateInfoPnl() {
        // Same layout as the insert panel: a 90 pixel caption, then a 40 pixel value label that
        // setTableInfo writes.
        if (updateInfoPnl == null) {
            updateableLbl = new JLabel();
            updateableLbl.setText("");
            updateableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
            updateableLbl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            jLabel2 = new JLabel();
            jLabel2.setText("更新（UPDATE）：");
            jLabel2.setPreferredSize(new java.awt.Dimension(90, 13));
            jLabel2.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            FlowLayout flowLayout2 = new FlowLayout();
            flowLayout2.setAlignment(FlowLayout.LEFT);
            updateInfoPnl = new JPanel();
            updateInfoPnl.setLayout(flowLayout2);
            updateInfoPnl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            updateInfoPnl.add(jLabel2, null);
            updateInfoPnl.add(updateableLbl, null);
        }
        return updateInfoPnl;
    }

    /**
     * This method initializes deleteInfoPnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getDeleteInfoPnl() {
        // Delete flag panel, built like the insert and update panels; deleteableLbl is written by
        // setTableInfo.
        if (deleteInfoPnl == null) {
            deleteableLbl = new JLabel();
            deleteableLbl.setText("");
            deleteableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
            deleteableLbl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            jLabel3 = new JLabel();
            jLabel3.setText("削除（DELETE）：");
            jLabel3.setPreferredSize(new java.awt.Dimension(90, 13));
            jLabel3.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            FlowLayout flowLayout3 = new FlowLayout();
            flowLayout3.setAlignment(FlowLayout.LEFT);
            deleteInfoPnl = new JPanel();
            deleteInfoPnl.setLayout(flowLayout3);
            deleteInfoPnl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            deleteInfoPnl.add(jLabel3, null);
            deleteInfoPnl.add(deleteableLbl, null);
        }
        return deleteInfoPnl;
    }

    /**
     * This method initializes replicateInfoPnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getReplicateInfoPnl() {
        // Replication flag panel; replicatableLbl is written by setTableInfo from the object's
        // replication flag.
        if (replicateInfoPnl == null) {
            replicatableLbl = new JLabel();
            replicatableLbl.setText("");
            replicatableLbl.setPreferredSize(new java.awt.Dimension(40, 13));
            replicatableLbl.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            FlowLayout flowLayout4 = new FlowLayout();
            flowLayout4.setAlignment(FlowLayout.LEFT);
            jLabel4 = new JLabel();
            jLabel4.setText("レプリケーション：");
            jLabel4.setPreferredSize(new java.awt.Dimension(90, 13));
            jLabel4.setFont(new java.awt.Font("MS UI Gothic", java.awt.Font.PLAIN, 12));
            replicateInfoPnl = new JPanel();
            replicateInfoPnl.setLayout(flowLayout4);
            replicateInfoPnl.add(jLabel4, null);
            replicateInfoPnl.add(replicatableLbl, null);
        }
        return replicateInfoPnl;
    }

    /**
     * This method initializes jScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setBorder(BorderFactory.createTitledBorder(null,
                                                                   "テーブル構造",
                                                                   javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
                                                                   javax.swing.border.TitledBorder.DEFAULT_POSITION,
                                                                   new java.awt.Font("MS UI Gothic",
                                                                                     java.awt.Font.PLAIN,
                                                                                     12),
                                                                   new Color(0, 70, 213)));
            // Making the table the viewport view lets the scroll pane show the column header row
            // and add scrollbars when the rows exceed the visible area.
            jScrollPane.setViewportView(this.getFieldsInfoTbl());
        }
        return jScrollPane;
    }

    /**
     * This method initializes fieldsInfoTbl
     * 
     * @return javax.swing.JTable
     */
    private JTable getFieldsInfoTbl() {
        if (fieldsInfoTbl == null) {
            fieldsInfoTbl = new JTable();
            // The model defines seven columns, one per header title, and the table builds its
            // column model from them; setResultTblColumnWidth later indexes columns 2 to 6.
            fieldsInfoTbl.setModel(this.getFieldsInfoTblMdl());
            fieldsInfoTbl.setRowHeight(20);
            // One shared renderer draws every header cell in place of the look-and-feel default.
            fieldsInfoTbl.getTableHeader().setDefaultRenderer(getTableHeaderRenderer());
        }
        return fieldsInfoTbl;
    }

    /**
     * This method initializes fieldsInfoTblMdl
     * 
     * @return CommonReadOnlyTableModel
     */
    private CommonReadOnlyTableModel getFieldsInfoTblMdl() {
        if (fieldsInfoTblMdl == null) {
            // Starts with zero rows; rows are added only when a table is chosen in the combo box.
            fieldsInfoTblMdl = new CommonReadOnlyTableModel(TABLE_HEADER_TITLE, 0);
        }
        return fieldsInfoTblMdl;
    }

    /**
     * This method initializes footerPnl
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getFooterPnl() {
        if (footerPnl == null) {
            footerPnl = new JPanel();
            // The panel keeps its default centered FlowLayout, so print appears left of close.
            footerPnl.add(getPrintBtn(), null);
            footerPnl.add(this.getCloseBtn(), null);
        }
        return footerPnl;
    }

    /**
     * This method initializes printBtn
     * 
     * @return javax.swing.JButton
     */
    private JButton getPrintBtn() {
        if (printBtn == null) {
            printBtn = new JButton();
            printBtn.setText("\u200c印刷");
            // Fixed preferred size, whereas the close button sizes itself to its text.
            printBtn.setPreferredSize(new java.awt.Dimension(61, 21));
            printBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    printBtnClicked();
                }
            });
        }
        return printBtn;
    }

    /**
     * This method initializes closeBtn
     * 
     * @return javax.swing.JButton
     */
    private JButton getCloseBtn() {
        if (closeBtn == null) {
            closeBtn = new JButton();
            closeBtn.setText("閉じる");
            closeBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    closeBtnClicked();
                }
            });
        }
        return closeBtn;
    }

    /**
     * This method initializes tableHeaderRenderer
     * 
     * @return CommonTableHeaderRenderer
     */
    private CommonTableHeaderRenderer getTableHeaderRenderer() {
        if (tableHeaderRenderer == null) {
            // A single renderer instance serves all header cells, reconfiguring itself on each
            // call.
            tableHeaderRenderer = new CommonTableHeaderRenderer();
        }
        return tableHeaderRenderer;
    }

    /**
     * テーブル名称ベクターを設定するメソッド
     */
    private void setTableNamesVector() {

        // A fresh vector on each call; names come from each value's getObjectName rather than from
        // the keys, in the map's iteration order, so a HashMap gives no fixed ordering.
        this.tableNamesVector = new Vector<String>();
        SObjectStructure sObjectStructure;

        for(Iterator<String> iter = sObjectsMap.keySet().iterator(); iter.hasNext();){
            // Looked up by key; an entry whose value is null would throw on the following call.
            sObjectStructure = sObjectsMap.get(iter.next());
            this.tableNamesVector.addElement(sObjectStructure.getObjectName());
        }

    }

    /**
     * テーブル選択コンボボックス実行メソッド
     */
    private void selectTblNameComboSelected() {
        // The placeholder selects nothing, so the labels and table keep whatever they showed
        // before.
        String tblKey = (String) selectTblNameCombo.getSelectedItem();
        if (tblKey.equals(FIRST_ITEM_NAME)) {
            return;
        }
        // The display name is upper-cased before lookup, so the map must be keyed by the
        // upper-cased object name; for example a name Account is looked up as ACCOUNT.
        this.sObjectStructure = sObjectsMap.get(tblKey.toUpperCase());
        setTableInfo();
    }

    /**
     * 列表示幅を設定するメソッド
     */
    private void setResultTblColumnWidth() {
        TableColumn col;
        // The cast holds because a JTable created with its default constructor uses a
        // DefaultTableColumnModel.
        DefaultTableColumnModel colMdl = (DefaultTableColumnModel) fieldsInfoTbl.getColumnModel();

        // Columns 2 to 6 are the type and the four flag columns; label and API at 0 and 1 keep the
        // default preferred width, so they stay wider than these once the table fits all columns
        // to the viewport.
        col = colMdl.getColumn(2);
        col.setPreferredWidth(TYPE_COLUMN_WIDTH);

        col = colMdl.getColumn(3);
        col.setPreferredWidth(CREATABLE_COLUMN_WIDTH);

        col = colMdl.getColumn(4);
        col.setPreferredWidth(UPDATEABLE_COLUMN_WIDTH);

        col = colMdl.getColumn(5);
        col.setPreferredWidth(NILLABLE_COLUMN_WIDTH);

        col = colMdl.getColumn(6);
        col.setPreferredWidth(DEFAULT_ON_CREATE_COLUMN_WIDTH);

    }

    /**
     * 閉じるボタンクリック時の処理
     */
    private void closeBtnClicked() {
        // Disposes without handing anything back; getResult returns null regardless.
        this.dispose();
    }

    /**
     * テーブル情報を設定する。
     */
    private void setTableInfo() {

        // 追加、更新、削除可否の表示
        if (sObjectStructure.isCreateable()) {
            // Each object flag maps true to 可能 and false to 不可; the same pattern follows for
            // update, delete and replication.
            this.createableLbl.setText("可能");
        } else {
            this.createableLbl.setText("不可");
        }

        if (sObjectStructure.isUpdateable()) {
            this.updateableLbl.setText("可能");
        } else {
            this.updateableLbl.setText("不可");
        }

        if (sObjectStructure.isDeleteable()) {
            this.deleteableLbl.setText("可能");
        } else {
            this.deleteableLbl.setText("不可");
        }

        if (sObjectStructure.isReplicateable()) {
            this.replicatableLbl.setText("可能");
        } else {
            this.replicatableLbl.setText("不可");
        }

        // テーブル構造の表示
        this.showFieldsInfoTbl();

    }

    /**
     * テーブル構造を表示する。
     */
    private void showFieldsInfoTbl() {

        // Clearing first keeps rows from a previously selected table from accumulating.
        this.fieldsInfoTblMdl.setRowCount(0);

        // Rows follow the key iteration order of getFields(); each key is passed back to getField
        // to obtain its field structure.
        for (Iterator<String> iter = sObjectStructure.getFields().keySet().iterator(); iter.hasNext();) {

            Vector<Object> rowData = new Vector<Object>();
            FieldStructure fs = (FieldStructure) sObjectStructure.getField(iter.next());

            rowData.addElement(fs.getLabel()); // ラベル
            rowData.addElement(fs.getName()); // フィールド名（API）
            rowData.addElement(fs.getDataType()); // データ型
            // Four Boolean values fill columns 3 to 6 in the same order as the header titles, from
            // 追加可能 to 初期値有無.
            rowData.addElement(new Boolean(fs.isFieldIsCreateable())); // 追加可能フラグ
            rowData.addElement(new Boolean(fs.isFieldIsUpdateable())); // 更新可能フラグ
            rowData.addElement(new Boolean(fs.isFieldIsNillable())); // Null許可
            rowData.addElement(new Boolean(fs.isFieldIsDefaultedOnCreate())); // 初期値有無

            // addRow notifies the table of the inserted row, so each row appears without an
            // explicit repaint.
            this.fieldsInfoTblMdl.addRow(rowData);
        }

    }

    /**
     * 印刷ボタンクリック時の処理を実装。
     */
    private void printBtnClicked() {
        try {
            // JTable.print opens the print dialog and prints all rows fitted to the page width;
            // cancelling returns false and shows no message.
            this.fieldsInfoTbl.print();
        } catch (java.awt.print.PrinterException e) {
            // The message puts the exception text after a newline; the stack trace is also written
            // to standard error.
            JOptionPane.showMessageDialog(this,
                                          new StringBuilder().append("印刷に失敗しました。\n").append(e.getMessage()).toString(),
                                          "テーブル情報の印刷エラー",
                                          JOptionPane.ERROR_MESSAGE);

            e.printStackTrace();

        }

    }

    /**
     * 値返しルーチン
     * 
     * @return 常にnull
     */
    public Object getResult() {
        // Always null: the dialog passes no result back to its caller.
        return null;
    }

}
