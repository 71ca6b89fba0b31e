package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.gui.AbstractMediator;

/**
 * Mediator of the HTML builder editor: the input schema panel of the mapper (through
 * {@link AbstractMediator}) and the template area, which the design panel registers.
 */
public class Mediator extends AbstractMediator {

    private DesignPanel designPanel;

    private TemplateArea templateArea;

    public Mediator(Services services) {
        super(services);
    }

    void registerDesignPanel(DesignPanel designPanel) {
        this.designPanel = designPanel;
    }

    void registerTemplateArea(TemplateArea templateArea) {
        this.templateArea = templateArea;
    }

    /**
     * @return the template area; null until the design panel has been created
     */
    public TemplateArea getTemplateArea() {
        return templateArea;
    }

    public void repaint() {
        if (designPanel != null) {
            designPanel.repaint();
        }
    }

    /**
     * The HTML builder draws no links between trees, so there is nothing to update.
     */
    public void updateLinks() {
    }

    /**
     * The HTML builder has no output schema whose elements could be duplicated; 0 duplicates
     * nothing (as a cancelled dialog does).
     */
    public Integer showOutputSchemaElementDuplicateDialog() {
        return Integer.valueOf(0);
    }
}
