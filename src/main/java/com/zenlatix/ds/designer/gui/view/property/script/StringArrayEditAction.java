/*
 * Opens an internal dialog that edits a StringArrayField as a one-column table and writes the
 * result back on OK. actionPerformed asks StudioService for the current internal frame, builds a
 * StringArrayEditDialog under it, packs it and shows it. The dialog's pane copies the field value
 * into a DefaultTableModel when it is created. OK reads every row back into a new array and sets
 * it on the field inside a TransactionalAction tied to the script that ContextService reports as
 * being edited, while Cancel closes the frame without touching the field.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.TransactionalAction;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class StringArrayEditAction extends AbstractAction {

    private final Services services;

    private final StringArrayField field;

    private final String title;


    private final String columnLabel;


    public StringArrayEditAction(Services services, StringArrayField field, String title, String columnLabel) {
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        Assert.notNull(field, "Field"); //$NON-NLS-1$
        // A null title or column label becomes an empty string, so the dialog title format and the
        // table header never get null.
        if (title == null) {
            title = ""; //$NON-NLS-1$
        }
        if (columnLabel == null) {
            columnLabel = ""; //$NON-NLS-1$
        }
        this.services = services;
        this.field = field;
        this.title = title;
        this.columnLabel = columnLabel;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The dialog is created anew on every action, so each opening starts from the field's
        // current value.
        StudioService studioService = this.services.find(StudioService.class);
        DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();
        StringArrayEditDialog dialog = new StringArrayEditDialog(currentFrame);
        dialog.pack();
        studioService.showInternalDialog(dialog, 1);
    }

    /**
     * Internal frame that hosts the pane; its title fills the EditDialog.Title template with the
     * action's title.
     */
    private class StringArrayEditDialog extends DataSpiderInternalFrame {


        StringArrayEditDialog(DataSpiderInternalFrame parent) {
            super(parent);
            this.setTitle(MessageFormat.format(Messages.getString("EditDialog.Title"),
                    StringArrayEditAction.this.title));
            this.setClosable(true);

            OKCancelDialogPane dialogPane = new StringArrayEditDialogPane(this);
            this.getContentPane().add(dialogPane);
            dialogPane.initComponents();
        }
    }

    private class StringArrayEditDialogPane extends OKCancelDialogPane {
        private final TablePane tablePane;

        private final DataSpiderInternalFrame frame;

        StringArrayEditDialogPane(DataSpiderInternalFrame frame) {
            this.frame = frame;
            this.tablePane = new TablePane(StringArrayEditAction.this.title);

            // Repacks the frame whenever the table pane reports a resize, so the dialog grows or
            // shrinks with the table.
            this.tablePane.addResizableComponentListener(new ResizableComponentListener() {
                public void componentResized(ResizableComponentEvent event) {
                    frame.pack();
                }
            });

            this.setData(StringArrayEditAction.this.field.getValue());
        }

        protected Action createOKAction() {
            // The write to the field runs inside a TransactionalAction bound to the editing
            // script; the frame is hidden and disposed only after the value is set.
            return new TransactionalAction(
                    StringArrayEditAction.this.services.find(ContextService.class)
                            .getEditingScript(), SwingResources.OK_BUTTON_TEXT) {
                protected void doActionPerformed(ActionEvent e) {
                    StringArrayEditAction.this.field.setValue(getData());
                    StringArrayEditDialogPane.this.frame.setVisible(false);
                    StringArrayEditDialogPane.this.frame.dispose();
                }
            };
        }

        protected Action createCancelAction() {
            return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
                // Closes without calling setValue, so rows edited in the table are dropped.
                public void actionPerformed(ActionEvent e) {
                    StringArrayEditDialogPane.this.frame.setVisible(false);
                    StringArrayEditDialogPane.this.frame.dispose();
                }
            };
        }

        public JComponent createContentPanel() {
            JPanel panel = new JPanel(new BorderLayout(10, 10));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            panel.add(this.tablePane);
            return panel;
        }

        /**
         * Turns the array into an n-by-1 matrix, e.g. {"a","b"} into two rows with one cell each.
         * An empty array gives a table with no rows, and a null array fails at data.length.
         */
        private void setData(String[] data) {
            String[][] tableData = new String[data.length][1];
            for (int i = 0, length = data.length; i < length; ++i) {
                tableData[i][0] = data[i];
            }
            DefaultTableModel tableModel = new DefaultTableModel(tableData,
                    new String[] {
                        StringArrayEditAction.this.columnLabel
                    });
            this.tablePane.setModel(tableModel);
            // Cells are edited through a text field over a scratch StringField named "item", with
            // variable-insert actions and a popup menu taken from the services; getData reads the
            // table model, not this scratch field.
            TextFieldFieldEditor textFieldFieldEditor = new TextFieldFieldEditor(new StringField(
                    "item")); //$NON-NLS-1$
            textFieldFieldEditor.setEditorActionProvider(new VariableInsertActionProvider(
                    StringArrayEditAction.this.services));
            textFieldFieldEditor.setEditorPopupMenu(EditorPopupFactory
                    .createVariableInsertablePopupMenu(StringArrayEditAction.this.services));
            textFieldFieldEditor.setBorder(BorderFactory.createEmptyBorder());
            TableCellEditor cellEditor = new DefaultCellEditor(textFieldFieldEditor);
            this.tablePane.setCellEditor(cellEditor);
        }

        private String[] getData() {
            // Sizes the result by the model's current row count, so rows added or removed in the
            // table pane are reflected; each cell in column 0 is cast to String.
            String[] data = new String[this.tablePane.getModel().getRowCount()];
            for (int i = 0, length = data.length; i < length; ++i) {
                data[i] = (String) this.tablePane.getModel().getValueAt(i, 0);
            }
            return data;
        }
    }
}
