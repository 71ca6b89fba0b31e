/*
 * Builds the HTML builder editor's content by taking the HTMLBuilding from the mediator, wiring an
 * input schema panel and a scrollable template area to it, and laying both out in a horizontal
 * split pane. Both this panel and the template area are registered with the mediator as they are
 * created, and dispose releases both children.
 */
package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.gui.InputSchemaPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Content of the HTML builder editor: the input data schemas (the mapper's input schema panel)
 * on the left, the template area on the right.
 */
public class DesignPanel extends JPanel {

    private final InputSchemaPanel inputSchemaPanel;

    private final TemplateArea templateArea;

    public DesignPanel(Mediator mediator) {
        super(new BorderLayout());
        Assert.notNull(mediator, "mediator"); //$NON-NLS-1$

        // The mediator's mapping information must be an HTMLBuilding, or this cast throws
        // ClassCastException.
        HTMLBuilding building = (HTMLBuilding) mediator.getMappingInformation();
        mediator.registerDesignPanel(this);

        inputSchemaPanel = new InputSchemaPanel(mediator, building);
        inputSchemaPanel.restoreExpansionsFromRoot();

        templateArea = new TemplateArea(building.getBuilderModel());
        mediator.registerTemplateArea(templateArea);
        JScrollPane templatePane = new JScrollPane(templateArea);
        templatePane.setBorder(BorderFactory.createTitledBorder(Messages.getString("DesignPanel.Template"))); //$NON-NLS-1$

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, inputSchemaPanel, templatePane);
        // The schema panel on the left gets 30% of any extra width and the template gets 70%.
        splitPane.setResizeWeight(0.3);
        add(splitPane, BorderLayout.CENTER);
    }

    public void dispose() {
        templateArea.dispose();
        inputSchemaPanel.dispose();
    }
}
