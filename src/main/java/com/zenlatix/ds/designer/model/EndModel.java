/*
 * Designer model for a script's end component. It stores an exit status that is written through to
 * the ReturnComponent. Its inputs always mirror the parent script's XML-typed output variables.
 * initialize attaches a value listener and a dispose listener to every existing variable, and a
 * container listener attaches them to variables added later. Any of these events rebuilds the
 * input list; disposeContent detaches the listeners. When an identifiable is renamed in the same
 * script, input data flows whose target key equals the old name are re-pointed to the new name.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.script.model.ReturnComponent;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * EndModel 
 *
 */
public class EndModel extends TerminalComponentModel {

    /**
     * LABEL
     */
    public static final String LABEL = Messages.getString("EndModel.Label");

    /**
     * Field exitstatus
     */
    public static final String FIELD_EXIT_STATUS = "exitStatus";

    public static final String HELP_CONTENT_ID = "adapter.basic.end";

    /**
     * exitstatus
     */
    private final IntField exitStatus = addField(new IntField(FIELD_EXIT_STATUS, false));

    /**
     * containerListener
     */
    private final ClientContainerListener containerListener = new ReturnContainerListener();

    /**
     * disposeListener
     */
    private final DisposeListener disposeListener = new ReturnDisposeListener();

    /**
     * fieldValueChangeListener
     */
    private final FieldValueChangeListener fieldValueChangeListener = new EndFieldValueChangeListener();

    /**
     * Constructor
     * 
     * @param serverModel
     * @throws Exception
     */
    EndModel(ReturnComponent serverModel) throws Exception {
        super(serverModel);
        // Set before the listener is added, so loading the saved status does not write it back.
        setExitStatus(serverModel.getExitStatus());
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(final FieldValueChangeEvent e) {
                try {
                    if (FIELD_EXIT_STATUS.equals(e.getId())) {
                        getReturnComponent().setExitStatus(getExitStatus());
                    }
                } catch (final Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });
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
     * getDisplayNameForKey
     * 
     * @param key
     * @return
     */
    public String getDisplayNameForKey(final String key) {
        // Input keys are shown unchanged, as their own display names.
        return key;
    }

    /**
     * handleDesignerEvent
     * 
     * @param event
     */
    public void handleDesignerEvent(final DesignerEvent event) {
        // Only rename events are handled here; any other event is ignored, and the superclass
        // handler is not called.
        if (event instanceof IdentifiableNameChangedEvent) {
            handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
        }
    }

    /**
     * handleIdentifiableNameChangeEvent
     * 
     * @param event
     */
    private void handleIdentifiableNameChangeEvent(final IdentifiableNameChangedEvent event) {
        // Renames from other scripts are ignored, compared by object identity.
        if (event.getParentScript() != getParentScript()) {
            return;
        }

        final String oldName = event.getOldName();
        final String newName = event.getNewName();

        // update input information.
        for (final DataFlowModel dataFlow : getInputDataFlows()) {
            // Rewires input flows whose target key matched the old name; a flow with no target key
            // is skipped.
            if (oldName.equals(dataFlow.getTargetInputKey())) {
                dataFlow.setTargetInputKey(newName);
            }
        }
    }

    /**
     * initialize
     */
    public void initialize() throws Exception {
        super.initialize();
        // Each existing variable gets the value listener and the dispose listener here; variables
        // added later get both through ReturnContainerListener.
        getParentScript().addContainerListener(containerListener);
        for (final VariableModel variable : getParentScript().getVariables()) {
            variable.addFieldValueChangeListener(fieldValueChangeListener);
            variable.addDisposeListener(disposeListener);
        }
        // After initialize, the input list matches the script's current XML output variables.
        refreshInput();
    }

    /**
     * addContent
     */
    protected void addContent() {
        super.addContent();
        try {
            // Checked exceptions from the refresh are rethrown as IllegalStateException, because
            // addContent does not declare them.
            refreshInput();
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * disposeContent
     */
    protected void disposeContent() throws Exception {
        super.disposeContent();
        // This reverses initialize, detaching the listeners from every variable the script
        // currently holds.
        getParentScript().removeContainerListener(containerListener);
        for (final VariableModel variable : getParentScript().getVariables()) {
            variable.removeFieldValueChangeListener(fieldValueChangeListener);
            variable.removeDisposeListener(disposeListener);
        }
    }

    /**
     * Checks that the multiple input dataflow context menu should be displayed.
     * 
     * @return true if the menu should be displayed.
     */
    public boolean displayMultipleDataFlowMenu() {
        return true;
    }

    /**
     * Checks that multiple input dataflow should be used.
     * 
     * @return true if the multiple input dataflow is supported.
     */
    public boolean isMultipleInputDataFlowSupported() {
        return true;
    }

    /**
     * getReturnComponent
     * 
     * @return
     */
    private ReturnComponent getReturnComponent() {
        return (ReturnComponent) getProcessComponent();
    }

    /**
     * setExitStatus
     * 
     * @param exitStatus
     */
    public void setExitStatus(final int exitStatus) {
        this.exitStatus.setValue(exitStatus);
    }

    /**
     * getExitStatus
     * 
     * @return
     */
    public int getExitStatus() {
        return exitStatus.getValue();
    }

    /**
     * refreshInput
     * 
     * @throws Exception
     */
    private void refreshInput() throws Exception {
        // Without a parent script the inputs are left as they are.
        if (getParentScript() == null) {
            return;
        }
        final List<VariableModel> xmlOutputList = new ArrayList<VariableModel>();
        // For example, output variables a (XML), b (String) and c (XML) give the inputs a and c,
        // in the script's order.
        for (final VariableModel outputVariable : getParentScript().getOutputVariables()) {
            if (outputVariable.getType() == Type.XML) {
                xmlOutputList.add(outputVariable);
            }
        }

        setComponentInput(ComponentModelUtil.toComponentInput(xmlOutputList.toArray(new VariableModel[0])));
    }

    /**
    * ReturnContainerListener
    * 
    */
    private class ReturnContainerListener implements ClientContainerListener {
        /**
         * added
         */
        public void added(final ClientContainerEvent event) throws Exception {
            // Only added variables are wired up, and the inputs are rebuilt at once, so a new XML
            // output variable appears as an input immediately.
            final ClientModel added = event.getAdded();
            if (added instanceof VariableModel) {
                added.addFieldValueChangeListener(fieldValueChangeListener);
                added.addDisposeListener(disposeListener);
                refreshInput();
            }
        }
    }

    /**
     *ReturnDisposeListener
     *
     */
    private class ReturnDisposeListener implements DisposeListener {
        /**
         * disposed
         */
        public void disposed(final DisposeEvent event) throws Exception {
            // A disposed variable loses both listeners before the inputs are rebuilt without it.
            final ClientModel disposed = event.getDisposed();
            if (disposed instanceof VariableModel) {
                disposed.removeFieldValueChangeListener(fieldValueChangeListener);
                disposed.removeDisposeListener(disposeListener);
                refreshInput();
            }
        }
    }

    /**
     * EndFieldValueChangeListener
     * 
     */
    private class EndFieldValueChangeListener implements FieldValueChangeListener {

        public void fieldValueChanged(final FieldValueChangeEvent e) {
            // Changes to fields whose parent is not a variable are ignored.
            if (e.getSourceField().getParent() instanceof VariableModel) {
                try {
                    final VariableModel variable = (VariableModel) e.getSourceField().getParent();
                    // Only a name change on an XML output parameter counts as a rename. Any other
                    // field change on a variable just rebuilds the inputs.
                    final boolean scriptReturnValueNameChanging = "name".equals(e.getId()) && variable.isOutputParam()
                                    && variable.getType() == Type.XML;
                    ComponentIO input = null;
                    if (scriptReturnValueNameChanging) {
                        final String oldVariableName = (String) e.getOldValue();
                        final String newVariableName = (String) e.getNewValue();
                        // The existing input is renamed in place under the keyChanging flag before
                        // the rebuild, and the flag is cleared after the rebuild.
                        input = getComponentInputByKey(oldVariableName);
                        input.setKeyChanging(true);
                        input.setKey(newVariableName);
                    }
                    // The rebuild runs after every variable field change, because a change of type
                    // or direction can add or remove an input.
                    refreshInput();
                    if (scriptReturnValueNameChanging) {
                        input.setKeyChanging(false);
                    }
                } catch (final Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE);
                }
            }
        }
    }

    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
}
