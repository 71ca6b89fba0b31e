/*
 * Builds the mapper's design area. The input schema, logic layers and output schema panels sit
 * side by side in a split pane, and a logic toolkit goes under them unless the mediator is in
 * editor mode. The constructor registers the panel with the mediator before building the child
 * panels, and dispose releases the three child panels that createConent created.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.gui.swing.JTitledPanel;
import com.zenlatix.ds.mapper.model.Mapping;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class DesignPanel extends JTitledPanel
{

    /** instance of Mediator. */
    private Mediator mediator;

    /** instance of layers panel. */
    private JLayers logicPanel;

    /** instance of input/output schema panel. */
    private InputSchemaPanel inputSchemaPanel;
    private OutputSchemaPanel outputSchemaPanel;

    public DesignPanel(Mediator mediator)
    {
        super(!mediator.isEditorMode());

        Assert.notNull(mediator, "mediator");

        this.mediator = mediator;
        // Registration happens before createConent, so the mediator already holds this panel while
        // the child panels are constructed with it.
        this.mediator.registerDesignPanel(this);

        setTitle(Res.getString(LocalStrings.DESIGN_PANEL_TITLE));

        setConent(createConent(mediator.getMappingInformation()));
    }

    /**
     * The three fields are set only by createConent, which the constructor runs, so dispose relies
     * on construction having completed.
     */
    public void dispose()
    {
        logicPanel.dispose();

        inputSchemaPanel.dispose();
        outputSchemaPanel.dispose();
    }

    /**
     * Builds the input schema, logic and output schema panels; outside editor
     * mode the logic toolkit is added below them.
     */
    private JComponent createConent(Mapping mapping)
    {
        logicPanel = new JLayers(mediator, mapping);
        inputSchemaPanel = new InputSchemaPanel(mediator, mapping);
        outputSchemaPanel = new OutputSchemaPanel(mediator, mapping);

        // restore expansion state
        inputSchemaPanel.restoreExpansionsFromRoot();
        outputSchemaPanel.restoreExpansionsFromRoot();

        
        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        splitPane.add(inputSchemaPanel, "flexible");
        // Both schema panels are flexible and the logic panel is vary, so in the JIDE layout the
        // logic panel takes the width the schema panels leave over.
        splitPane.add(logicPanel, "vary");
        splitPane.add(outputSchemaPanel, "flexible");      
        
        if (mediator.isEditorMode()){
         return splitPane;
        }
        
        JPanel panel = new JPanel();
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS));
        panel.add(splitPane, "vary");
        panel.add(new LogicToolkitPanel(mediator), "fix");
        
        return panel;
    }
}
