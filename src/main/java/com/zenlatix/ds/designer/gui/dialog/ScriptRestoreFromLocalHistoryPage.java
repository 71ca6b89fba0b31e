/*
 * Wizard page that lists the selected script's local history as a one-column table of dates and
 * hands the chosen entry to its dialog. The constructor takes the script from ContextService, and
 * throws if none is selected, so the dialog's init fails. The history array is read once, when the
 * page is built. The finish button stays disabled until a row is selected.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ScriptRestoreFromLocalHistoryPage extends BasicWizardPage {

	private final ScriptModel script;
	/**
	 * Each entry is a string of epoch milliseconds. The table shows it as a date, and
	 * getSelectedHistory returns the string itself.
	 */
	private final String[] historys;
	private HistoryTable historyTable;

	ScriptRestoreFromLocalHistoryPage(Services services) throws Exception {
        super(Messages.getString("ScriptRestoreFromLocalHistoryPage.Title"), //$NON-NLS-1$
                        Messages.getString("ScriptRestoreFromLocalHistoryPage.Desc"), //$NON-NLS-1$
                        getImageIcon(services));

        ContextService contextService = services.find(ContextService.class);
        final ScriptModel script = contextService.getSelectedScript();
        // Without a selected script there is nothing to list. The exception reaches the dialog's
        // init, which shows it.
        if (script == null) {
            throw new IllegalStateException("Script is not selected."); //$NON-NLS-1$
        }

        this.script = script;
        this.historys = script.getLocalHistory();
    }

	@Override
	protected void initButtons() {
        // All buttons start disabled. The selection listener below turns finish on.
        setButtonsEnabled(false, false, false);
    }

	@Override
	protected void initContentPane() {
		FormPanel formPanel = new FormPanel();
        historyTable = new HistoryTable(historys);
        historyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Finish is enabled exactly while a row is selected. getSelectedRow returns -1
                // when the selection is cleared.
                setButtonsEnabled(false, false, historyTable.getSelectedRow() >= 0);
            }
        });

        JScrollPane versionTableScrollPane = new JScrollPane(historyTable);
        versionTableScrollPane.setPreferredSize(new Dimension(200, 250));

        formPanel.appendWithTopLabel(Messages.getString("ScriptRestoreFromLocalHistoryPage.List.Label"), versionTableScrollPane); //$NON-NLS-1$
        addComponent(formPanel);
	}

	private static class HistoryTable extends JTable {
        public HistoryTable(final String[] historys) {
        	// The pattern gives, for example, 2000-01-02 03:04:05, using the default time zone of
        	// the JVM.
        	final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss"); //$NON-NLS-1$

            setModel(new AbstractTableModel() {
                @Override
                public Object getValueAt(int rowIndex, int columnIndex) {
                    // Parses the entry as a long millisecond count. A non-numeric entry would
                    // throw NumberFormatException when the cell is painted.
                    return format.format(new Date(Long.parseLong(historys[rowIndex])));
                }

                @Override
                public int getRowCount() {
                    return historys.length;
                }

                @Override
                public int getColumnCount() {
                    return 1;
                }
            });

            // The column model is set explicitly with a single column bound to model index 0,
            // which carries the localized header.
            TableColumnModel columnModel = new DefaultTableColumnModel();
            TableColumn modifiedColumn = new TableColumn(0);
            modifiedColumn.setHeaderValue(Messages.getString("ScriptRestoreFromLocalHistoryPage.UpdateDate.Label")); //$NON-NLS-1$
            columnModel.addColumn(modifiedColumn);

            setColumnModel(columnModel);
            // Single selection keeps getSelectedRow equal to the one row the user picked.
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

	ScriptModel getScript() {
        return script;
    }

	/**
	 * Returns the raw history string of the selected row, or null when no row is selected.
	 */
	String getSelectedHistory() {
		int selectedRowIndex = historyTable.getSelectedRow();
        if (selectedRowIndex == -1) {
            return null;
        }

        return historys[selectedRowIndex];
    }

	private static ImageIcon getImageIcon(Services services) {
        return ResourceManager.getImageIcon("Script_large.png"); //$NON-NLS-1$
    }

}
