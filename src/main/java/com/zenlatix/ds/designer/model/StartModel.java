/*
 * Designer model of a script's start component. It keeps an integer transaction attribute field in
 * step with the server-side OriginComponent, and it publishes the script's XML-typed input
 * variables as its component output so that data flows can leave from them. Once initialize has
 * run, it listens to the parent script for added variables, and to each variable for field changes
 * and disposal, rebuilding the output after each one; disposeContent detaches the same listeners.
 * Designer events keep the source keys of outgoing data flows in step with renamed names, and
 * dispose of flows whose XML input variable was deleted.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableDeletedEvent;
import com.zenlatix.ds.script.model.OriginComponent;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Script start model.
 */
public class StartModel extends ProcessComponentModel {

	public static final String LABEL = Messages.getString("StartModel.Label"); //$NON-NLS-1$	

	public static final String HELP_CONTENT_ID = "designer"; //$NON-NLS-1$	

	public static final String FIELD_TX_ATTR = "txAttr"; //$NON-NLS-1$	

	private final IntField txAttr;

	private final ClientContainerListener containerListener;

	private final DisposeListener disposeListener;

	private final FieldValueChangeListener fieldValueChangeListener;

	/**
	 * Creates start component model.
	 * 
	 * @param project
	 *            the parent project
	 * @param serverModel
	 *            the start component
	 * @throws Exception
	 *             if server model creation has failed
	 */
	public StartModel(final ProjectModel project, OriginComponent serverModel)
			throws Exception {
		super(serverModel);

		this.txAttr = addField(new IntField(FIELD_TX_ATTR, false));

		this.containerListener = new StartContainerListener();
		this.disposeListener = new StartDisposeListener();
		this.fieldValueChangeListener = new StartFieldValueChangeListener();

		// The initial value comes from the server model before the write-back listener below is
		// attached, so this first copy is not sent back to the OriginComponent.
		setTransactionAttribute(serverModel.getTXAttribute());
		addFieldValueChangeListener(new FieldValueChangeListener() {
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if (FIELD_TX_ATTR.equals(e.getId())) {
						// Only the transaction attribute field is mirrored; changes to any other
						// field of this model leave the OriginComponent untouched.
						getOriginComponent().setTXAttribute(
								getTransactionAttribute());
					}

				} catch (Exception ex) {
					getExceptionHandler().error(
							ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});

		// When the project's server reports license type 2, the attribute is forced to 0. This
		// runs after the listener is attached, so the value also reaches the server model if
		// setting the field raises a change event. A null project skips the check and keeps the
		// value from the server model.
		if (project != null && project.getServerService().getLicenseType() == 2) {
		setTransactionAttribute(0);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleDesignerEvent(DesignerEvent event) throws Exception {
		if (event instanceof IdentifiableNameChangedEvent) {
			handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);

		} else if (event instanceof VariableDeletedEvent) {
			handleVariableDeleteEvent((VariableDeletedEvent) event);
		}
	}

	/**
	 * if XML variable name was changed, dataFlow must be changed.
	 * 
	 * @param event
	 */
	private void handleIdentifiableNameChangeEvent(
			IdentifiableNameChangedEvent event) {
		// Identity comparison: events raised for any other script are ignored.
		if (event.getParentScript() != getParentScript()) {
			return;
		}

		String oldName = event.getOldName();
		String newName = event.getNewName();

		// No type check is made here, so any rename within the same script is applied. For
		// example, renaming "order" to "orderIn" rewrites each outgoing flow whose source key is
		// "order", and leaves flows with other keys as they are.
		for (DataFlowModel dataFlow : getOutputDataFlows()) {
			if (oldName.equals(dataFlow.getSourceOutputKey())) {
				dataFlow.setSourceOutputKey(newName);
			}
		}
	}

	/**
	 * if XML variable was deleted, dataFlow of start must be deleted.
	 * 
	 * @param event
	 * @throws Exception
	 */
	private void handleVariableDeleteEvent(VariableDeletedEvent event)
			throws Exception {
		if (event.getParentScript() != getParentScript()) {
			return;
		}

		VariableModel variable = event.getSourceVariableModel();
		// Only XML input parameters can be flow sources, which matches the filter used by
		// refreshOutput; deleting any other variable leaves the flows alone.
		if (!(variable.isInputParam() && (variable.getType() == Type.XML))) {
			return;
		}

		String variableName = event.getName();

		for (DataFlowModel outputDataFlow : getOutputDataFlows()) {
			if (variableName.equals(outputDataFlow.getSourceOutputKey())) {
				outputDataFlow.dispose();
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isBreakpointSupported() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isNameRequired() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialize() throws Exception {
		// Listeners are attached only after the superclass has initialized. refreshOutput runs
		// last, so the output reflects every variable that already exists.
		super.initialize();
		// The container listener covers variables added later; the loop below wires up the
		// variables that already exist.
		this.getParentScript().addContainerListener(this.containerListener);
		for (VariableModel variable : this.getParentScript().getVariables()) {
			variable
					.addFieldValueChangeListener(this.fieldValueChangeListener);
			variable.addDisposeListener(this.disposeListener);
		}

		refreshOutput();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void disposeContent() throws Exception {
		// This mirrors initialize: the same three listener instances are removed from the script
		// and from every current variable.
		super.disposeContent();
		this.getParentScript().removeContainerListener(this.containerListener);
		for (VariableModel variable : this.getParentScript().getVariables()) {
			variable
					.removeFieldValueChangeListener(this.fieldValueChangeListener);
			variable.removeDisposeListener(this.disposeListener);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Status canDispose() {
		// The start component can never be removed from a script.
		return Status.STATUS_NOT_SUPPORTED;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean displayMultipleDataFlowMenu() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canCreateInputFlow(ComponentModel source) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean supportsMultipleOutputFlow() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canCopy() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getLabel() {
		return LABEL;
	}

	/**
	 * Returns the key unchanged as display name.
	 */
	@Override
	public String getDisplayNameForKey(String key) {
		// Output keys are variable names, and they are shown unchanged.
		return key;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	/**
	 * Sets transaction attribute.
	 * 
	 * @param txAttr
	 *            the transaction attribute
	 */
	public void setTransactionAttribute(int txAttr) {
		this.txAttr.setValue(txAttr);
	}

	/**
	 * Returns transaction attribute.
	 * 
	 * @return the transaction attribute
	 */
	public int getTransactionAttribute() {
		return this.txAttr.getValue();
	}

	/**
	 * Returns server model.
	 * 
	 * @return the server model
	 */
	private OriginComponent getOriginComponent() {
		// This cast holds because the constructor passed an OriginComponent to the superclass.
		return (OriginComponent) this.getProcessComponent();
	}

	/**
	 * Refreshes dataflow.
	 * 
	 * @throws Exception
	 */
	private void refreshOutput() throws Exception {
		// The list keeps the script's input-variable order, filtered to XML. For example, inputs
		// a:XML, b:String and c:XML build the output from a and c only.
		List<VariableModel> xmlInputList = new ArrayList<VariableModel>();
		for (VariableModel inputVariable : getParentScript()
				.getInputVariables()) {
			if (inputVariable.getType() == Type.XML) {
				xmlInputList.add(inputVariable);
			}
		}

		// The whole output is replaced each time rather than patched.
		setComponentOutput(ComponentModelUtil.toComponentOutput(xmlInputList
				.toArray(new VariableModel[0])));
	}

	/**
	 * <code>StartContainerListener</code> listens container events of the
	 * script model.
	 */
	private class StartContainerListener implements ClientContainerListener {

		/**
		 * {@inheritDoc}
		 */
		public void added(ClientContainerEvent event) throws Exception {
			ClientModel added = event.getAdded();
			// Only variables matter here; other kinds of children added to the script are ignored.
			if (added instanceof VariableModel) {
				added
						.addFieldValueChangeListener(StartModel.this.fieldValueChangeListener);
				added.addDisposeListener(StartModel.this.disposeListener);

				// The new variable may be an XML input, so the output is rebuilt.
				refreshOutput();
			}
		}
	}

	/**
	 * <code>StartDisposeListener</code> listens dispose events of the model.
	 */
	private class StartDisposeListener implements DisposeListener {

		/**
		 * {@inheritDoc}
		 */
		public void disposed(DisposeEvent event) throws Exception {
			ClientModel disposed = event.getDisposed();
			// The listeners are detached from the disposed variable before the rebuild, so it is
			// no longer tracked and drops out of the output.
			if (disposed instanceof VariableModel) {
				disposed
						.removeFieldValueChangeListener(StartModel.this.fieldValueChangeListener);
				disposed.removeDisposeListener(StartModel.this.disposeListener);

				refreshOutput();
			}
		}
	}

	/**
	 * Reacts to a change in any field of any script variable. A name change on an XML input is
	 * handled specially so that the existing output entry is renamed in place, not replaced.
	 */
	private class StartFieldValueChangeListener implements
			FieldValueChangeListener {

		/**
		 * {@inheritDoc}
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			if (e.getSourceField().getParent() instanceof VariableModel) {
				try {
					VariableModel variable = (VariableModel) e.getSourceField()
							.getParent();
					// This holds only for the "name" field of a variable that is an XML input
					// parameter.
					boolean scriptArgumentNameChanging = "name" //$NON-NLS-1$
							.equals(e.getId())
							&& variable.isInputParam()
							&& (variable.getType() == Type.XML);

					ComponentIO output = null;
					if (scriptArgumentNameChanging) {
						String oldVariableName = (String) e.getOldValue();
						String newVariableName = (String) e.getNewValue();
						// XML only
						output = getComponentOutputByKey(oldVariableName);
						output.setKeyChanging(true);
						output.setKey(newVariableName);
					}
					// Every other field change also triggers a rebuild. For example, a variable
					// whose type becomes XML then appears in the output.
					refreshOutput();

					if (scriptArgumentNameChanging) {
						output.setKeyChanging(false);
					}
				} catch (Exception ex) {
					// The listener method declares no exceptions, so failures are reported through
					// the exception handler instead of being thrown.
					getExceptionHandler().error(
							ModelConstants.SERVERMODEL_UPDATE);
				}
			}
		}
	}
}
