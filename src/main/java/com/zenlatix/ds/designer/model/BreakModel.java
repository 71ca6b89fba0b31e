/*
 * Designer model for a break step wrapping a BreakComponent; as a terminal component it only
 * supplies its localized label and the help id for break.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.BreakComponent;

public class BreakModel extends TerminalComponentModel {

    public static final String LABEL = Messages
            .getString("BreakModel.Label"); //$NON-NLS-1$

    public static final String HELP_CONTENT_ID = "adapter.basic.break"; //$NON-NLS-1$

    BreakModel(BreakComponent serverModel) throws Exception {
        super(serverModel);
    }

    public String getLabel() {
        return LABEL;
    }

    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
}
