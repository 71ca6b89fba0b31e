/*
 * First step of the SELECT wizard: a table diagram above a table of selected columns, with Up and
 * Down buttons that reorder those columns in the shared wizard model. As a model listener, the
 * panel enables Next, SQL and the reorder buttons according to how many columns are selected.
 * Going forward hands the current diagram, divider location and tab index to a new detail panel.
 * The detail panel writes those values back through the setters here, so the layout survives
 * moving back and forth.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

class SelectBasicConfigWizardPanel extends SQLWizardPanel implements
        SelectedColumnModelListener {
    private TableDiagramPanel diagramPanel;
    private SelectedColumnTable selectedColumnTable;
    private JButton upButton;
    private JButton downButton;
    /**
     * Divider location and tab index come back from the detail step and are passed on when the
     * next detail panel is built; both start at 0.
     */
    private int dividerLocation = 0;
    private int tabIndex = 0;

    SelectBasicConfigWizardPanel(SQLWizard wizard) {
        super(wizard, null);
        // Next and SQL stay disabled until at least one column is selected.
        setNextButtonEnabled(false);
        setSQLButtonEnabled(false);
        wizard.getModel().addSelectedColumnModelListener(this);
        wizard.getModel().addSelectedColumnFromRestoreList();
        wizard.getModel().addConditionsFromRestoreList();
        wizard.getModel().addOrderByFromRestoreList();
    }

    String getTitle() {
        return Messages.getString("select.basic.title");
    }

    String getMessageLabelString() {
        return Messages.getString("select.basic.message.label");
    }

    String getMessageAreaString() {
        return Messages.getString("select.basic.message.area");
    }

    boolean hasNextWizardPanel() {
        return true;
    }

    /**
     * A new detail panel is built on every call rather than cached, seeded with the diagram and
     * the stored divider location and tab index.
     */
    SQLWizardPanel getNextWizardPanel() {
        TableDiagramScrollPane diagram = diagramPanel.getDiagram(false);
        SQLWizardPanel nextWizardPanel = new SelectDetailConfigWizardPanel(
                getWizard(), this, diagram, dividerLocation, tabIndex);

        return nextWizardPanel;
    }

    void configureMiddlePanel() {
        diagramPanel = new TableDiagramPanel(wizard.getModel());
        JPanel selectedColumnPanel = createSelectedColumnPanel();

        JSplitPane splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The divider starts 240 pixels from the top, which sets the diagram's initial height.
        splitPane.setDividerLocation(240);
        splitPane.setTopComponent(diagramPanel);
        splitPane.setBottomComponent(selectedColumnPanel);

        JPanel middlePanel = getMiddlePanel();
        middlePanel.setLayout(new BorderLayout());
        middlePanel.add(createNavigationMessagePanel(), BorderLayout.NORTH);
        middlePanel.add(splitPane, BorderLayout.CENTER);
    }

    boolean usesDefaultBottomPanel() {
        return false;
    }

    /**
     * With one column, Next and SQL are enabled but Up and Down stay disabled, since there is
     * nothing to reorder; with none, all four are disabled.
     */
    public void selectedColumnChanged(SQLWizardModelEvent event) {
        SQLWizardModel model = event.getModel();
        int count = model.getSelectedColumns().length;
        if (count > 0) {
            setNextButtonEnabled(true);
            setSQLButtonEnabled(true);
            upButton.setEnabled(count > 1);
            downButton.setEnabled(count > 1);
        } else {
            setNextButtonEnabled(false);
            setSQLButtonEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
    }

    /**
     * Takes back the diagram that the detail panel was using when the user returns to this step.
     */
    void setDiagram(TableDiagramScrollPane diagram) {
        diagramPanel.setDiagram(diagram, true);
    }

    void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    void setTabIndex(int index) {
        this.tabIndex = index;
    }

    void restoreTableJoinRelationships() {
        diagramPanel.getDiagram().restoreTableJoinRelationships();
    }

    private JPanel createNavigationMessagePanel() {
        JTextArea textArea = SQLWizardUtil
                .createMessageTextArea(Messages.getString("select.bacis.navigation"));

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 0, 10, 0));
        panel.add(textArea);

        return panel;
    }

    private JPanel createSelectedColumnPanel() {
        selectedColumnTable = createSelectedColumnTable();
        JScrollPane scrollPane = new JScrollPane(selectedColumnTable);

        upButton = new JButton(new UpAction());
        downButton = new JButton(new DownAction());

        JPanel controlPanel = new JPanel();
        controlPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
        controlPanel.add(Box.createHorizontalGlue());
        controlPanel.add(upButton);
        controlPanel.add(Box.createHorizontalStrut(5));
        controlPanel.add(downButton);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(controlPanel, BorderLayout.SOUTH);

        return panel;
    }

    private SelectedColumnTable createSelectedColumnTable() {
        SelectedColumnTable table = new SelectedColumnTable();
        wizard.getModel().addSelectedColumnModelListener(table);

        return table;
    }

    /**
     * Moves each selected row up by one in the model, working through the rows in ascending order,
     * so a block of adjacent rows shifts together. Rows {2, 3} become 2 to 1 and then 3 to 2, and
     * rows 1 and 2 are selected again.
     */
    private class UpAction extends AbstractAction {
        UpAction() {
            putValue(Action.NAME, Messages.getString("button.up"));
        }

        public void actionPerformed(ActionEvent event) {
            // Commits any open cell edit first, so the edited value moves with its row.
            SQLWizardUtil.stopEditing(selectedColumnTable);
            int[] selectedColumns = selectedColumnTable.getSelectedRows();
            // Does nothing when no row is selected or the topmost selected row is already row 0,
            // which keeps the block's shape intact.
            if (selectedColumns.length == 0 || selectedColumns[0] <= 0) {
                return;
            }

            int[] toList = new int[selectedColumns.length];
            for (int i = 0; i < selectedColumns.length; i++) {
                int row = selectedColumns[i];
                if (row != -1) {
                    int from = row;
                    int to = ((row - 1) < 0) ? 0 : row - 1;
                    wizard.getModel().moveSelectedColumn(from, to);
                    toList[i] = to;
                }
            }

            // Each moved row is added back to the selection at its new index.
            for (int index : toList) {
                selectedColumnTable.addRowSelectionInterval(index, index);
            }
        }

        /**
         * Enablement is recomputed from the model on each query: at least two selected columns are
         * needed to reorder.
         */
        @Override
        public boolean isEnabled() {
            int count = wizard.getModel().getSelectedColumns().length;
            return count > 1;
        }
    }

    private class DownAction extends AbstractAction {
        DownAction() {
            putValue(Action.NAME, Messages.getString("button.down"));
        }

        /**
         * Mirrors UpAction, but walks the selection from the bottom, so a lower row moves down
         * before the row above it takes its place. Rows {1, 2} in a four-row table become 2 to 3
         * and then 1 to 2, and rows 3 and 2 are selected again.
         */
        public void actionPerformed(ActionEvent event) {
            SQLWizardUtil.stopEditing(selectedColumnTable);
            int rowCount = selectedColumnTable.getRowCount();
            int[] selectedColumns = selectedColumnTable.getSelectedRows();
            // Does nothing when no row is selected or the lowest selected row is already the last
            // one.
            if (selectedColumns.length == 0
                    || selectedColumns[selectedColumns.length - 1] == rowCount - 1) {
                return;
            }

            int[] toList = new int[selectedColumns.length];
            for (int i = selectedColumns.length - 1; i >= 0; i--) {
                int row = selectedColumns[i];
                if (row != -1) {
                    int from = row;
                    // For a row above the last, this gives row + 1; a row equal to rowCount - 1
                    // stays where it is.
                    int to = ((row + 1) == rowCount) ? rowCount - 1 : row + 1;
                    wizard.getModel().moveSelectedColumn(from, to);
                    toList[i] = to;
                }
            }

            for (int index : toList) {
                selectedColumnTable.addRowSelectionInterval(index, index);
            }
        }

        @Override
        public boolean isEnabled() {
            int count = wizard.getModel().getSelectedColumns().length;
            return count > 1;
        }
    }
}
