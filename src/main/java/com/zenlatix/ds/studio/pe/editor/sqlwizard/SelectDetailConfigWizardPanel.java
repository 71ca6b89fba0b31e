/*
 * Second step of the SELECT wizard: a Condition tab and an Order By tab over the shared wizard
 * model. It starts from the diagram, divider location and tab index passed in by the basic panel.
 * Going back writes the divider location and diagram to that panel, and each tab switch stores the
 * new index there at once. Next is enabled only while there are no conditions or every condition
 * has a non-empty value. The execution panel that follows is created once and reused.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SelectDetailConfigWizardPanel extends SQLWizardPanel implements
        ConditionModelListener {
    private JTabbedPane tabbedPane;
    private ConditionPanel conditionPanel;
    private SQLWizardPanel nextWizardPanel;

    SelectDetailConfigWizardPanel(SQLWizard wizard,
            SelectBasicConfigWizardPanel prevWizardPanel,
            TableDiagramScrollPane diagram, int dividerLocation, int tabIndex) {
        super(wizard, prevWizardPanel);
        // These calls use conditionPanel and tabbedPane, which configureMiddlePanel creates, so
        // both must already exist when the constructor body runs.
        setDiagram(diagram, dividerLocation);
        setSelectedTab(tabIndex);
        setSQLButtonEnabled(false);
        wizard.getModel().addConditionModelListener(this);
    }

    /**
     * Before stepping back, hands the condition panel's divider location and diagram to the basic
     * panel, so it shows the same layout.
     */
    SQLWizardPanel getPrevWizardPanel() {
        int dividerLocation = conditionPanel.getDividerLocation();
        TableDiagramScrollPane diagram = conditionPanel.getDiagram();
        SelectBasicConfigWizardPanel prev = (SelectBasicConfigWizardPanel) prevWizardPanel;
        prev.setDividerLocation(dividerLocation);
        prev.setDiagram(diagram);

        return super.getPrevWizardPanel();
    }

    String getTitle() {
        return Messages.getString("select.detail.title");
    }

    String getMessageLabelString() {
        return Messages.getString("select.detail.message.label");
    }

    String getMessageAreaString() {
        return Messages.getString("select.detail.message.area");
    }

    boolean hasNextWizardPanel() {
        return true;
    }

    /**
     * Created on the first Next and kept, so later visits return to the same execution panel with
     * its state.
     */
    SQLWizardPanel getNextWizardPanel() {
        if (nextWizardPanel == null) {
            nextWizardPanel = new SelectExecutionWizardPanel(getWizard(), this);
        }

        return nextWizardPanel;
    }

    void configureMiddlePanel() {
        tabbedPane = new JTabbedPane();
        conditionPanel = new ConditionPanel(wizard.getServices(),
                wizard.getModel());
        tabbedPane.addTab(Messages.getString("tab.condition"), conditionPanel);
        tabbedPane.addTab(Messages.getString("tab.orderby"), new OrderByPanel(
                wizard.getModel()));
        tabbedPane.addChangeListener(new TabbedPaneChangeListener());

        JPanel middlePanel = getMiddlePanel();
        middlePanel.setLayout(new BorderLayout());
        middlePanel.add(tabbedPane);
    }

    boolean usesDefaultBottomPanel() {
        return false;
    }

    /**
     * Two conditions with values "1" and "" disable Next; no conditions at all enable it.
     */
    public void conditionChanged(SQLWizardModelEvent event) {
        SQLWizardModel model = event.getModel();
        int count = model.getConditions().length;
        if (count > 0) {
            boolean b = isAllConditionValueSet(event);
            setNextButtonEnabled(b);
        } else {
            setNextButtonEnabled(true);
        }
    }

    /**
     * A null or empty value counts as unset; a value of only spaces counts as set.
     */
    private boolean isAllConditionValueSet(SQLWizardModelEvent event) {
        SQLWizardModel model = event.getModel();
        Condition[] conditions = model.getConditions();
        for (int i = 0; i < conditions.length; i++) {
            String value = conditions[i].getValue();
            if (value == null || value.length() == 0) {
                return false;
            }
        }

        return true;
    }

    private void setDiagram(TableDiagramScrollPane diagram, int dividerLocation) {
        conditionPanel.setDiagram(diagram, dividerLocation);
    }

    private void setSelectedTab(int tabIndex) {
        tabbedPane.setSelectedIndex(tabIndex);
    }

    /**
     * Stores the selected tab on the basic panel, which passes it to the next detail panel it
     * builds, so that panel opens on the same tab.
     */
    private class TabbedPaneChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            int index = tabbedPane.getSelectedIndex();
            ((SelectBasicConfigWizardPanel) prevWizardPanel).setTabIndex(index);
        }
    }
}
