/*
 * Designer model for the start of an embedded script group, adding a transaction attribute on top
 * of the group start behaviour. The attribute is held in an int field. After construction, every
 * change to that field is copied into the underlying SubprocedureComponent. Projects whose server
 * reports license type 2 get the attribute reset to 0.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.SubprocedureFlow;

import javax.swing.Icon;

/**
 * Embedded Script Start Model
 *
 */
public class EmbeddedScriptStartModel extends GroupStartModel {

    /**
     * BASE_NAME
     */
    public static final String BASE_NAME = Messages.getString("EmbeddedScriptStartModel.BaseName");

    /**
     * LABEL
     */
    public static final String LABEL = Messages.getString("EmbeddedScriptStartModel.Label");

    public static final String HELP_CONTENT_ID = "adapter.basic.embeddedscript";

    /**
     * FIELD_TX_ATTR
     */
    public static final String FIELD_TX_ATTR = "txAttr";

    /**
     * txAttr
     */
    private final IntField txAttr = addField(new IntField(FIELD_TX_ATTR, false));

    /**
     * Constructor
     * 
     * @param project
     * @param serverModel
     * @param flow
     * @throws Exception
     */
    EmbeddedScriptStartModel(ProjectModel project, SubprocedureComponent serverModel, SubprocedureFlow flow) throws Exception {
        super(serverModel, flow, "embeddedScript");
        // The value is loaded before the listener is registered, so this initial set is not
        // written back to the component.
        setTransactionAttribute(serverModel.getTXAttribute());
        // From here on, every change to the field is copied to the subprocedure component, and any
        // failure is reported to the exception handler.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(final FieldValueChangeEvent e) {
                try {
                    if (FIELD_TX_ATTR.equals(e.getId())) {
                        getSubprocedureComponent().setTXAttribute(getTransactionAttribute());
                    }
                } catch (final Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });
        // Reset the transaction attribute for license type 2
        if (project != null && project.getServerService().getLicenseType() == 2) {
            // Because the listener is already in place, this reset also sets the component's
            // transaction attribute to 0. A null project skips the check.
            setTransactionAttribute(0);
        }
    }

    /**
     * getLabel
     * 
     * @return
     */
    public String getLabel() {
        return LABEL;
    }

    /**
     * getBaseName
     * 
     * @return
     */
    public String getBaseName() {
        return BASE_NAME;
    }

    public Icon getFoldedIcon() {
        return ResourceManager.getImageIcon("EmbeddedScriptModel.png");
    }

    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }

    /**
     * Sets the transaction attribute.
     * 
     * @param txAttr
     */
    public void setTransactionAttribute(int txAttr) {
        this.txAttr.setValue(txAttr);
    }

    /**
     * Returns the transaction attribute.
     * 
     * @return the transaction attribute.
     */
    public int getTransactionAttribute() {
        return this.txAttr.getValue();
    }
}
