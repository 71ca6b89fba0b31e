/*
 * Abstract start of a group block in the designer, wrapping a SubprocedureComponent and the
 * SubprocedureFlow that leads from it to the group's first component. The constructor stores the
 * group kind as the "groupType" attribute on the server component. toGroupStartModel reads that
 * attribute back to rebuild the matching start and end pair as simple, transactional or
 * embedded-script subclasses. setTarget rewires the flow, and disposal removes the flow from the
 * script unless the project is absent or closing.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.SubprocedureFlow;

import java.awt.Point;

public abstract class GroupStartModel extends ControlComponentStartModel {
	private static final String KEY_GROUP_TYPE = "groupType";
	static final String VALUE_SIMPLE = "simple";
	static final String VALUE_TRANSACTION = "transactional";
	static final String VALUE_EMBEDDED_SCRIPT = "embeddedScript";
	
	private final SubprocedureFlow flow;
	
	GroupStartModel(SubprocedureComponent serverModel, SubprocedureFlow flow, String groupType) throws Exception {
		super(serverModel);
		// Persisting the type here is what lets toGroupStartModel pick the right subclass when the
		// component is loaded again.
		serverModel.getAttributes().setString(KEY_GROUP_TYPE, groupType);
		Assert.notNull(flow, "Flow"); //$NON-NLS-1$
		this.flow = flow;
	}
	
	protected void disposeContent() throws Exception {
		// While the project is missing or closing, the script's relations are left untouched.
		if(getParentProject() == null || getParentProject().isClosing()) {
			//do nothing
		} else {
			getParentScript().getScript().removeRelation(flow);
		}
		
		super.disposeContent();
	}

	public boolean canCreateInputFlow(ComponentModel source) {
		return true;
	}
	
	public boolean canCreateOutputFlow(ComponentModel target) {
		return true;
	}
	
	public GroupEndModel getAssociatedGroupEnd() {
		return (GroupEndModel)getAssociatedEnd();
	}
	
	public SubprocedureComponent getSubprocedureComponent() {
		return (SubprocedureComponent)getProcessComponent();
	}
	
	void setTarget(ProcessComponentModel target) throws Exception {
		// The flow is dissociated first and then reattached, either to this component alone when
		// the target is null (as when the group flow link is disposed) or to this component and
		// the target's process component.
		flow.dissociate();
		if(target == null) {
			flow.associate(getProcessComponent());
		} else {
			flow.associate(getProcessComponent(), target.getProcessComponent());
		}
	}
	
	static GroupStartModel toGroupStartModel(ProjectModel parentProject, ScriptModel parentScript, SubprocedureComponent serverModel, SubprocedureFlow flow) throws Exception{
		Assert.notNull(serverModel, "ServerModel"); //$NON-NLS-1$
		
		String groupType = serverModel.getAttributes().getString(KEY_GROUP_TYPE);
		// A missing or empty type is treated as a simple group; unlike the explicit simple case,
		// this branch also fills in a default end location.
		if(groupType == null || groupType.equals("")) { //$NON-NLS-1$
			SimpleGroupStartModel groupStart = new SimpleGroupStartModel(serverModel, flow);
			SimpleGroupEndModel groupEnd = new SimpleGroupEndModel();
			
			Point endPoint = groupStart.getEndPointLocation();
			
			// No stored end point: place the end 160px to the right of the start.
			if(new Point(0,0).equals(endPoint)) {
				Point startPoint = groupStart.getLocation();
				endPoint = new Point(startPoint.x+160, startPoint.y);
				groupStart.setEndPointLocation(endPoint);
			}
			
			groupEnd.setLocation(endPoint);
			groupStart.setAssociatedEnd(groupEnd);
			
			return groupStart;
		} else if(VALUE_SIMPLE.equals(groupType)) {
			SimpleGroupStartModel groupStart = new SimpleGroupStartModel(serverModel, flow);
			SimpleGroupEndModel groupEnd = new SimpleGroupEndModel();
			
			groupStart.setAssociatedEnd(groupEnd);
			groupEnd.setLocation(groupStart.getEndPointLocation());
			
			return groupStart;
		} else if(VALUE_TRANSACTION.equals(groupType)) {
			TransactionalGroupStartModel groupStart = new TransactionalGroupStartModel(serverModel, flow);
			TransactionalGroupEndModel groupEnd = new TransactionalGroupEndModel();
			
			groupStart.setAssociatedEnd(groupEnd);
			groupEnd.setLocation(groupStart.getEndPointLocation());
			
			return groupStart;
		} else if(VALUE_EMBEDDED_SCRIPT.equals(groupType)) {
			EmbeddedScriptStartModel scriptStart = new EmbeddedScriptStartModel(parentProject, serverModel, flow);
			EmbeddedScriptEndModel scriptEnd = new EmbeddedScriptEndModel();
			
			scriptStart.setAssociatedEnd(scriptEnd);
			scriptEnd.setLocation(scriptStart.getEndPointLocation());
			
		  return scriptStart;
		}
		
		// An unrecognised group type yields null, so callers must handle a null result.
		return null;
	}
	
	SubprocedureFlow getSubprocedureFlow() {
		return flow;
	}
}
