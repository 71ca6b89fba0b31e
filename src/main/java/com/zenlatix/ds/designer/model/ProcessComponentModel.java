/*
 * Wraps a server-side ProcessComponent as an editable designer component. The constructor copies
 * the server's name, visibility, location, flags, schema names, description and model variables
 * into client fields. A field listener then writes later changes to most of those fields back into
 * the server component's name, description or attributes. Disposing removes the server component
 * from the parent script unless the project is closing. Clearing links also drops server relations
 * whose other end the script no longer holds.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.model.CommentComponent;
import com.zenlatix.ds.script.model.ControlComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.Script;

import java.awt.Point;
import java.util.Map;

public abstract class ProcessComponentModel extends ComponentModel implements ComponentWithServerModel {

	public static final String FIELD_BREAKPOINT = "breakpoint";

	private final BooleanField breakpoint = addField(new BooleanField(FIELD_BREAKPOINT, false, false));

	public static final String KEY_ORIGINAL_ID = "originalID";
	private static final String KEY_LOCATION_X = "locationX";
	private static final String KEY_LOCATION_Y = "locationY";
	/**
	 * The server key is "breakPoint", which differs from the field id FIELD_BREAKPOINT, so the two
	 * strings cannot be used for each other.
	 */
	private static final String KEY_BREAKPOINT = "breakPoint";
	private static final String KEY_IN_PSP_BLOCK = "inPSPBlock";
	private static final String KEY_VISIBLE = "visible";

	private final ProcessComponent serverModel;

	/**
	 * All fields are set before the listener is added, so copying the initial values does not echo
	 * them back into the server attributes.
	 */
	ProcessComponentModel(ProcessComponent serverModel) throws Exception {
		Assert.notNull(serverModel, "ServerModel");
		this.serverModel = serverModel;

		this.setName(serverModel.getName());
		// Missing attributes default to visible, location (0,0), no breakpoint and not in a PSP
		// block.
		this.setVisible(serverModel.getAttributes().getBoolean(KEY_VISIBLE, true));

		int x = serverModel.getAttributes().getInt(KEY_LOCATION_X, 0);
		int y = serverModel.getAttributes().getInt(KEY_LOCATION_Y, 0);
		this.setLocation(new Point(x, y));
		this.setBreakpointEnabled(serverModel.getAttributes().getBoolean(KEY_BREAKPOINT, false));
		this.setInPSPBlock(serverModel.getAttributes().getBoolean(KEY_IN_PSP_BLOCK, false));
		this.setInputGlobalSchemaName(serverModel.getAttributes().getString("inputGlobalSchemaName"));
		this.setOutputGlobalSchemaName(serverModel.getAttributes().getString("outputGlobalSchemaName"));
		this.setComment(serverModel.getDescription());
		this.setComponentOutput(ComponentModelUtil.toComponentOutput(serverModel.getModelVariables()));
		this.addFieldValueChangeListener(new FieldValueChangeListener() {
			@Override
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					// Field ids are matched by literal strings that must equal the ids of the
					// inherited fields. A field whose id matches none of these, such as the
					// component output, is never written back.
					if("name".equals(e.getId())) {
						getProcessComponent().setName(getName());
					}
					else if("visible".equals(e.getId())) {
						getProcessComponent().getAttributes().setBoolean(KEY_VISIBLE, isVisible());
					}
					else if("location".equals(e.getId())) {
						// Any location change rewrites both coordinates.
						getProcessComponent().getAttributes().setInt(KEY_LOCATION_X, getLocation().x);
						getProcessComponent().getAttributes().setInt(KEY_LOCATION_Y, getLocation().y);
					}
					else if(ProcessComponentModel.FIELD_BREAKPOINT.equals(e.getId())) {
						getProcessComponent().getAttributes().setBoolean(KEY_BREAKPOINT, isBreakpointEnabled());
					}
					else if("comment".equals(e.getId())) {
						getProcessComponent().setDescription(getComment());
					}
					else if("inPSPBlock".equals(e.getId())) {
						getProcessComponent().getAttributes().setBoolean(KEY_IN_PSP_BLOCK, isInPSPBlock());
					}
					else if("inputGlobalSchemaName".equals(e.getId())) {
						getProcessComponent().getAttributes().setString("inputGlobalSchemaName", getInputGlobalSchemaName());
					}
					else if("outputGlobalSchemaName".equals(e.getId())) {
						getProcessComponent().getAttributes().setString("outputGlobalSchemaName", getOutputGlobalSchemaName());
					}
				}
				catch(Exception ex) {
					// Failures are reported, not rethrown, so the client field keeps its new value
					// even when the server update failed.
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});
	}

	@Override
	protected void disposeContent() throws Exception {
		super.disposeContent();

		// The superclass cleanup runs first. The server script is left untouched when there is no
		// parent project or the whole project is closing.
		if(getParentProject() != null && getParentProject().isClosing() == false) {
			try {
				// A removal failure is reported and dispose carries on.
				getParentScript().getScript().removeComponent(getProcessComponent());
			}
			catch(Exception e) {
				getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, e);
			}
		}
	}

	@Override
	public void clearOutputLinks() throws Exception {
		// After the client links are cleared, only server relations from this component whose
		// target ID is no longer found in the parent script are removed. Relations with a null
		// target or a target that still exists stay.
		super.clearOutputLinks();

		Script script = getParentScript().getScript();
		for(Relation relation : script.getRelations()) {
			if(relation.getFrom() == getProcessComponent()) {
				if(relation.getTo() != null) {
					if(getParentScript().getComponentByID(relation.getTo().getID()) == null) {
						script.removeRelation(relation);
					}
				}
			}
		}
	}

	@Override
	public void clearInputLinks() throws Exception {
		// This mirrors clearOutputLinks for relations ending at this component, checked by their
		// source ID.
		super.clearInputLinks();

		Script script = getParentScript().getScript();
		for(Relation relation : script.getRelations()) {
			if(relation.getTo() == getProcessComponent()) {
				if(relation.getFrom() != null) {
					if(getParentScript().getComponentByID(relation.getFrom().getID()) == null) {
						script.removeRelation(relation);
					}
				}
			}
		}
	}

	/**
	 * This always throws UnsupportedOperationException, with the class in the message.
	 */
	public ClientModel deepCopy() {
		throw new UnsupportedOperationException("Because of having non-serializable ServerModels, This model doesn't supports copy method.: "
				+ getClass());
	}

	@Override
	public void resetOriginalServerModelID() {
		// Resets by storing null under KEY_ORIGINAL_ID, which getOriginalServerModelID then reads
		// back.
		getProcessComponent().getAttributes().setString(KEY_ORIGINAL_ID, null);
	}

	@Override
	public String getServerModelID() {
		return getProcessComponent().getID();
	}

	@Override
	public String getOriginalServerModelID() {
		return getProcessComponent().getAttributes().getString(KEY_ORIGINAL_ID);
	}

	public void setOriginalServerModelID(String id) {
		getProcessComponent().getAttributes().setString(KEY_ORIGINAL_ID, id);
	}

	public ProcessComponent getProcessComponent() {
		return this.serverModel;
	}

	public void setBreakpointEnabled(boolean b) {
		this.breakpoint.setValue(b);
	}

	public boolean isBreakpointEnabled() {
		return this.breakpoint.getValue();
	}

	public boolean isBreakpointSupported() {
		return true;
	}


	/**
	 * Control components are handled by ControlComponentStartModel and comment components by
	 * MemoModel. Other components are left unchanged.
	 */
	static void applyIdChanges(ProcessComponent comp, Map<String, String> idMap) {
		if (comp instanceof ControlComponent) {
			ControlComponentStartModel.applyIdChanges(comp, idMap);
		} else if (comp instanceof CommentComponent) {
			MemoModel.applyIdChanges((CommentComponent) comp, idMap);
		}
	}
}
