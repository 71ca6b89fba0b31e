package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ProcessFlow;

/**
 * The link model that connects the <code>ControlComponentEndModel</code> and
 * <code>ComponentModel</code>.
 */
public class ControlComponentEndLinkModel extends RelationModel {
    /**
     * Creates <code>ControlComponentEndLinkModel</code> for given models.
     * @param processFlow
     *            the representing flow in the server
     * @param source
     *            the {@link ControlComponentEndModel} to be source
     * @param target
     *            the {@link ComponentModel} to be target
     * @throws Exception
     *             exception occurred
     */
    ControlComponentEndLinkModel(ProcessFlow processFlow, ControlComponentEndModel source, ComponentModel target)
            throws Exception {
        // The process flow is the server-side flow this link stands for; source and target are
        // kept by the superclass.
        super(processFlow, source, target);
    }
}
