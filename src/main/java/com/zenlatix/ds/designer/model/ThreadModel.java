/*
 * Designer model for a thread control component tied to one server-side concurrent flow, which
 * supplies its ID and its stored original ID. It accepts flows in both directions, cannot catch,
 * needs no name, and removes its flow from the parent script's script when disposed, unless the
 * project is closing.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.ConcurrentFlow;

import javax.swing.Icon;

public class ThreadModel extends ControlLogicModel implements ComponentWithServerModel  {
	
	public static final String LABEL                        =
			Messages.getString("ThreadModel.Label"); //$NON-NLS-1$
	 public static final Icon  ICON                         =
	        ResourceManager.getImageIcon(ConditionModel.class);
	 
	private final ConcurrentFlow concurrentFlow;
	
    
    ThreadModel(ScriptModel parentScript, ThreadStartModel threadStart, ConcurrentFlow concurrentFlow) {
        this.concurrentFlow = concurrentFlow;
    }
    
    @Override
    public boolean canCatch() {
        return false;
    }
    

    @Override
    protected void disposeContent() throws Exception {
        super.disposeContent();
        // Removal is skipped when there is no parent project or the project is closing, so the
        // script is only edited during ordinary deletion.
        if (getParentProject() != null && !getParentProject().isClosing()) {
            getParentScript().getScript().removeRelation(concurrentFlow);
        }
    }
   
    /**
     * Setting originalId to null clears the value read back by getOriginalServerModelID.
     */
    public void resetOriginalServerModelID() {
        concurrentFlow.getAttributes().setString("originalId", null); //$NON-NLS-1$
    }

    public String getServerModelID() {
        return concurrentFlow.getID();
    }

    public String getOriginalServerModelID() {
        return concurrentFlow.getAttributes().getString("originalId"); //$NON-NLS-1$
    }
    
    
    @Override
    public boolean canCreateInputFlow(ComponentModel source) {
    	 return true;
    }

    @Override
    public boolean canCreateOutputFlow(ComponentModel target) {
        return true;
    }
    
    @Override
    public Icon getIcon() {
        return ICON;
    }
    
    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public boolean isNameRequired() {
    	return false;
    }

    
    
}
