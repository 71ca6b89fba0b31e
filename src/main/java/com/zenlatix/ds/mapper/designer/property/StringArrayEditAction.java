/*
 * Opens an internal dialog that edits a StringArrayField as a one-column table, one row per
 * string. actionPerformed looks up StudioService, builds a new dialog under the current internal
 * frame and shows it. The dialog pane copies the field's strings into a table model when it is
 * created and writes the table rows back to the field only when OK is pressed; Cancel closes
 * without writing. Table cells use the editor given to setCellEditor, or else a text editor with
 * variable insertion that is built in the first dialog and kept for later ones.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * 複数行文字列型(StringArrayField)の編集アクションです.
 */
public class StringArrayEditAction extends AbstractAction {

    private final Services services;

    private final StringArrayField field;

    private final String title;

    private final String columnLabel;

    /**
     * Null until setCellEditor is called or the first dialog builds the default editor; after that
     * the same editor is reused by every dialog this action opens.
     */
    private TableCellEditor cellEditor;

    /**
     * コンストラクタです.
     * 
     * @param services サービス
     * @param field フィールド
     * @param title タイトル
     * @param columnLabel 列ラベル
     */
    public StringArrayEditAction(Services services, StringArrayField field, String title,
            String columnLabel) {
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        Assert.notNull(field, "Field"); //$NON-NLS-1$

        // A null title becomes empty so the dialog title does not start with "null".
        if (title == null)
            title = ""; //$NON-NLS-1$

        // A null column label becomes an empty column header.
        if (columnLabel == null)
            columnLabel = ""; //$NON-NLS-1$

        this.services = services;
        this.field = field;
        this.title = title;
        this.columnLabel = columnLabel;
    }

    /**
     * アクションが呼び出されたときの処理を定義します.
     */
    public void actionPerformed(ActionEvent e) {
        StudioService studioService = services.find(StudioService.class);
        DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();

        // A new dialog is built on each call, so the table always starts from the field's current
        // value.
        StringArrayEditDialog dialog = new StringArrayEditDialog(currentFrame);
        dialog.pack();
        studioService.showInternalDialog(dialog, 1);
    }

    /**
     * TableCellEditorをセットするメソッドです．
     * @param cellEditor 表の編集に使うセルエディタ
     */
    public void setCellEditor(TableCellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    /**
     * 変数挿入可能なダイアログ．
     */
    private class StringArrayEditDialog extends DataSpiderInternalFrame {

        StringArrayEditDialog(DataSpiderInternalFrame parent) {
            super(parent);
            // The window title is the given title followed by a fixed suffix.
            setTitle(title + "の編集"); //$NON-NLS-1$
            setClosable(true);

            OKCancelDialogPane dialogPane = new StringArrayEditDialogPane(this);
            getContentPane().add(dialogPane);
            // The table pane is already filled by the pane's constructor before initComponents
            // runs.
            dialogPane.initComponents();

            // Widths are raised to at least 400 while heights are kept; for example a preferred
            // width of 320 becomes 400 and one of 520 stays 520.
            setMinimumSize(new Dimension(Math.max(400, getMinimumSize().width),
                    getMinimumSize().height));
            setPreferredSize(new Dimension(Math.max(400, getPreferredSize().width),
                    getPreferredSize().height));
            setMaximumSize(new Dimension(Math.max(400, getMaximumSize().width),
                    getMaximumSize().height));
        }
    }

    private class StringArrayEditDialogPane extends OKCancelDialogPane {

        private final TablePane tablePane;

        private final DataSpiderInternalFrame frame;

        /**
         * The field's value is read once, here, so later changes to the field do not show in an
         * open dialog; that value must not be null, since setData reads its length.
         */
        StringArrayEditDialogPane(DataSpiderInternalFrame frame) {
            this.frame = frame;
            tablePane = new TablePane(title);
            setData(field.getValue());
        }

        protected Action createOKAction() {
            return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {
                public void actionPerformed(ActionEvent e) {
                    // The table rows replace the field's whole value; rows the user never changed
                    // are written back as they were.
                    field.setValue(getData());
                    // Hides and then disposes the frame, so each dialog is used only once.
                    frame.setVisible(false);
                    frame.dispose();
                }
            };
        }

        protected Action createCancelAction() {
            return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
                public void actionPerformed(ActionEvent e) {
                    // Closes the same way as OK but leaves the field untouched.
                    frame.setVisible(false);
                    frame.dispose();
                }
            };
        }

        public JComponent createContentPanel() {
            JPanel panel = new JPanel(new BorderLayout(10, 10));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            panel.add(tablePane);
            return panel;
        }

        private void setData(String[] data) {
            // Each string becomes a row with one column; for example {"a", "b"} becomes {{"a"},
            // {"b"}}, and an empty array gives a table with no rows.
            final String[][] tableData = new String[data.length][1];
            for (int i = 0, length = data.length; i < length; i++) {
                tableData[i][0] = data[i];
            }
            final DefaultTableModel model = new DefaultTableModel(tableData,
                    new String[] { columnLabel });
            tablePane.setModel(model);

            // The default editor is built only when none is set, and storing it in the action's
            // field makes later dialogs reuse it.
            if (cellEditor == null) {
                // フィールドエディタを利用する
                TextFieldFieldEditor editor = new TextFieldFieldEditor(new StringField("item"));
                editor.setEditorActionProvider(new VariableInsertActionProvider(services));
                editor.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
                editor.setBorder(BorderFactory.createEmptyBorder());
                cellEditor = new DefaultCellEditor(editor);
            }
            tablePane.setCellEditor(cellEditor);
        }

        private String[] getData() {
            String[] data = new String[tablePane.getModel().getRowCount()];
            for (int i = 0, length = data.length; i < length; i++) {
                // Reads column 0 of each row in order, so the result keeps the table's row order
                // and count.
                data[i] = (String) tablePane.getModel().getValueAt(i, 0);
            }
            return data;
        }
    }
}
