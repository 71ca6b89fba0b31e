package com.zenlatix.ds.designer.model;

/**
 * <code>TransactionalGroupEndModel</code> represents component model of
 * transactional group end.
 */
public class TransactionalGroupEndModel extends GroupEndModel {

    public static final String LABEL = Messages.getString("TransactionalGroupEndModel.Label"); //$NON-NLS-1$

    /** {@inheritDoc} */
    public String getLabel() {
        // Label and help id identify a transactional group end in the designer.
        return LABEL;
    }
    
    public String getHelpContentID() {
    	return "adapter.basic.transaction";
    }

}
