package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ContinueComponent;

/**
 * This class represents{@link ContinueComponent} model.
 */
public class ContinueModel extends TerminalComponentModel {

    /**
     * Label of the <code>ContinueModel</code>.
     */
    public static final String LABEL = Messages.getString("ContinueModel.Label"); //$NON-NLS-1$

    /**
     * Identifier passed to the help system for this component.
     */
    public static final String HELP_CONTENT_ID = "adapter.basic.continue";

    /**
     * Constructs an instance.
     * @param serverModel the model to be represented
     * @throws Exception exception occurred
     */
    ContinueModel(ContinueComponent serverModel) throws Exception {
        // A continue component is a terminal component, so this model only wraps the server model.
        super(serverModel);
    }

    /**
     * {@inheritDoc}
     */
    public String getLabel() {
        return LABEL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
}
