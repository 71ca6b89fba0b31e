/*
 * Designer model for one catch branch of a try/catch start, backed by a CatchFlow server object.
 * The constructor loads name, visibility, index, targets, location and comment from the flow's
 * attributes, then registers a listener that writes each later field change back to the flow. The
 * targets field holds names of components the catch monitors, and designer events keep it
 * consistent. Name changes rewrite matching targets. Deleting a link drops targets that are no
 * longer children of the associated try and parks their IDs in keepTargetedIDs. Creating a link
 * back into the try restores the parked targets, and deleting a component discards its parked ID.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.event.ComponentDeletedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.LinkCreatedEvent;
import com.zenlatix.ds.designer.model.event.LinkDeletedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.CatchFlow;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class CatchModel
        extends NumberedControlLogicModel
        implements ComponentWithServerModel {

    public final static String LABEL =
            Messages.getString("CatchModel.Label"); //$NON-NLS-1$
    
    public final static String OPERATION_LABEL =
            Messages.getString("CatchModel.OperationLabel"); //$NON-NLS-1$
    
    public final static String BASE_NAME =
            Messages.getString("CatchModel.BaseName"); //$NON-NLS-1$
    
    public final static Icon ICON = ResourceManager.getImageIcon(
            CatchModel.class);

    public final static String HELP_CONTENT_ID = "adapter.basic.try_catch"; //$NON-NLS-1$

    public static final String FIELD_TARGETS = "targets"; //$NON-NLS-1$

    /**
     * Field ID for the list of component IDs taken out of the targets by a link deletion and
     * waiting to be restored.
     */
    public static final String FIELD_KEEE_TARGETED_IDS = "keepTargetedIDs"; //$NON-NLS-1$


    /**
     * Names of the monitored components; the change listener copies every new value to the catch
     * flow.
     */
    private final StringArrayField targets;
    
    /**
     * Held only in this model: the change listener below never copies it to the catch flow, so it
     * is not saved with the script.
     */
    private final StringArrayField keepTargetedIDs; 

    /**
     * Attribute keys under which the catch's position is stored on the flow.
     */
    private static final String KEY_CATCH_LOCATIN_X = "catchLocationX"; //$NON-NLS-1$

    private static final String KEY_CATCH_LOCATIN_Y = "catchLocationY"; //$NON-NLS-1$

    private static final String KEY_VISIBLE = "visible"; //$NON-NLS-1$

    private final TryCatchStartModel tryCatchStart;

    private final CatchFlow catchFlow;


    CatchModel(TryCatchStartModel tryCatchStart, CatchFlow catchFlow)
            throws Exception {
        super(tryCatchStart);
        
        targets = addField(
                new StringArrayField(FIELD_TARGETS, false));
        
        keepTargetedIDs = addField(
               new StringArrayField(FIELD_KEEE_TARGETED_IDS, false));

        // The checks run after super() and addField, so a null tryCatchStart or catchFlow is
        // reported only here.
        Assert.notNull(tryCatchStart, "TryCatchStart"); //$NON-NLS-1$
        Assert.notNull(catchFlow, "CatchFlow"); //$NON-NLS-1$

        this.tryCatchStart = tryCatchStart;
        this.catchFlow = catchFlow;
        // The catch follows the cut state of its start, because it listens for the start's
        // "cutting" field.
        this.tryCatchStart.addFieldValueChangeListener(new FieldValueChangeListener() {
            
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e)
            {
                if("cutting".equals(e.getId())) //$NON-NLS-1$
                {
                    setCutting(tryCatchStart.isCutting());
                }                
            }
        });

        // These setters run before the write-back listener below is registered, so loading values
        // from the flow does not write them back to it.
        setName(catchFlow.getDescription());

        setVisible(catchFlow.getAttributes().getBoolean(KEY_VISIBLE, true));

        setIndex(catchFlow.getIndex());

        setTargets(catchFlow.getTargets());

        // A missing location attribute falls back to 0, so a flow without stored coordinates is
        // placed at (0, 0).
        int x = catchFlow.getAttributes().getInt(KEY_CATCH_LOCATIN_X, 0);

        int y = catchFlow.getAttributes().getInt(KEY_CATCH_LOCATIN_Y, 0);

        setLocation(new Point(x, y));

        setComment(catchFlow.getAttributes().getString("comment", "")); //$NON-NLS-1$ //$NON-NLS-2$

        this.addFieldValueChangeListener(new FieldValueChangeListener() {

            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    // Event IDs are matched as plain strings; an ID with no branch, such as
                    // keepTargetedIDs, is not copied to the flow.
                    if ("name".equals(e.getId())) { //$NON-NLS-1$
                        getCatchFlow().setDescription(getName());
                    }
                    else if ("visible".equals(e.getId())) { //$NON-NLS-1$
                        getCatchFlow().getAttributes().setBoolean(KEY_VISIBLE,
                                isVisible());
                    }
                    else if ("index".equals(e.getId())) { //$NON-NLS-1$
                        getCatchFlow().setIndex(getIndex());
                    }
                    else if (FIELD_TARGETS.equals(e.getId())) {
                        getCatchFlow().setTargets(targets.getValue());
                    }
                    else if ("location".equals(e.getId())) { //$NON-NLS-1$
                        getCatchFlow().getAttributes().setInt(
                                KEY_CATCH_LOCATIN_X, getLocation().x);
                        getCatchFlow().getAttributes().setInt(
                                KEY_CATCH_LOCATIN_Y, getLocation().y);
                    }
                    else if ("comment".equals(e.getId())) { //$NON-NLS-1$
                        getCatchFlow().getAttributes().setString("comment", //$NON-NLS-1$
                                getComment());
                    }
                
                } catch (Exception ex) {
                    getExceptionHandler().error(
                            ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });
    }


    @Override
    public void resetOriginalServerModelID() {
        // Clearing the attribute makes getOriginalServerModelID return whatever the attributes
        // give for a missing "originalId".
        catchFlow.getAttributes().setString("originalId", null); //$NON-NLS-1$
    }


    @Override
    public String getServerModelID() {
        return catchFlow.getID();
    }


    @Override
    public String getOriginalServerModelID() {
        return catchFlow.getAttributes().getString("originalId"); //$NON-NLS-1$
    }


    @Override
    public boolean canCreateInputFlow(ComponentModel source) {
        // Catch can not have any input data flow.
        return false;
    }

    
    @Override
    public boolean canCreateOutputFlow(ComponentModel target) {
        // Catch can not have any output data flow.
        return false;
    }


    @Override
    protected void disposeContent() throws Exception {
        super.disposeContent();
        
        // The relation is removed from the script only when a parent project exists and is not
        // closing.
        if (getParentProject() != null && !getParentProject().isClosing()) {
            getParentScript().getScript().removeRelation(catchFlow);
        }
    }


    @Override
    public void handleDesignerEvent(DesignerEvent event) {
        if (event instanceof IdentifiableNameChangedEvent) {
            handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
        }
        else if(event instanceof LinkCreatedEvent){
            handleLinkCreatedEvent((LinkCreatedEvent) event);
        }
        else if(event instanceof LinkDeletedEvent){
            handleLinkDeletedEvent((LinkDeletedEvent) event);
        }
        else if(event instanceof ComponentDeletedEvent){
            handleComponentDeleteEvent((ComponentDeletedEvent) event);
        }
    }

    private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event){
        // Events that come from another script are ignored.
        if (event.getParentScript() != getParentScript()) {
            return;
        }

        String oldName = event.getOldName();
        String newName = event.getNewName();
        String[] targets = getTargets();
        String[] newTargets = new String[targets.length];

        // A target that matches the old name is rewritten with replaceIdentifiableName, and every
        // other entry is copied as is. setTargets is called even when nothing matched.
        for (int i = 0; i < targets.length; i++) {
            if (ComponentModelUtil.isIdentifiableName(targets[i], oldName)) {
                String newTarget = ComponentModelUtil.replaceIdentifiableName(
                        targets[i], oldName, newName);
                newTargets[i] = newTarget;
            }
            else {
                newTargets[i] = targets[i];
            }
        }
        
        setTargets(newTargets);
    }
    
    
    private void handleComponentDeleteEvent(ComponentDeletedEvent event){
        // When a component is deleted, 
        // its id is removed from the kept ids
        ComponentModel model=(ComponentModel) event.getSource();
        removeKeepTargetedID(model.getID());
    }
    
    /*
     * When a link is deleted, targets that are no longer in the try block are
     * removed from the catch targets and their ids are kept so they can be restored.
     */
    private void handleLinkDeletedEvent(LinkDeletedEvent event){
        // Non-executable links and data flows do not change which components are inside the try,
        // so they leave the targets alone.
        if(event.getLink() instanceof NonExecutableLink){
            return;
        }
        // Data flow links are ignored
        if(event.getLink() instanceof DataFlowModel){
            return;
        }
        
        String[] targets=getTargets();
        
        String[] monitoringTargetComponents=tryCatchStart.getAssociatedTry().getChildComponentNames();
        List<String> newTargetList=new ArrayList<String>();
        
        // Example: targets [A, B] with try children now [A] gives targets [A], and B's ID is added
        // to the kept list.
        for(String target : targets){
            if(containsMachingIdentifiableName(monitoringTargetComponents,target)){
                newTargetList.add(target);
            }
            else{
                // The target is looked up by its stored name to obtain the ID that is kept.
                ProcessComponentModel model= getParentScript().getComponentByName(target);
                // keep the id so the target can be restored later
                addKeepTargetedID(model.getID());
            }
        }
        setTargets(newTargetList.toArray(new String[0]));
        
    }
    
    /*
     * When a link brings a kept target back into the try block, the target is restored.
     */
    private void handleLinkCreatedEvent(LinkCreatedEvent event){
        if(event.getLink() instanceof NonExecutableLink){
            return;
        }
        // Data flow links are ignored
        if(event.getLink() instanceof DataFlowModel){
            return;
        }
     
        // The restore runs only when the new link's target is inside the try. Then each try child
        // whose ID is in the kept list is removed from that list and appended to the targets.
        List<String> newTargetList=new ArrayList<String>(Arrays.asList(getTargets()));
        String name = event.getLink().getTarget().getName();
        String[] monitoringTargetComponents=tryCatchStart.getAssociatedTry().getChildComponentNames();

        if(containsMachingIdentifiableName(monitoringTargetComponents,name)){
            for(String target : 
                monitoringTargetComponents){
                ProcessComponentModel model= getParentScript().getComponentByName(target);
                // Example: kept list [id of B], a new link to C, and try children [A, B, C] re-add
                // B. A and C stay as they were.
                if(removeKeepTargetedID(model.getID())){
                        newTargetList.add(target);
                }
            }
        }
        setTargets(newTargetList.toArray(new String[0]));
    }
    
    
    /**
     * Returns true on the first name for which isIdentifiableName(target, name) holds; an empty
     * names array gives false.
     */
    private boolean containsMachingIdentifiableName(String[] names,String target ){
        for(String name : names){
            if(ComponentModelUtil.isIdentifiableName(target,name)){
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean canCatch() {
        // Catch can not have catch logic.
        return false;
    }


    @Override
    public boolean isNameRequired() {
        // The name of catch is not required.
        return false;
    }


    @Override
    public String getLabel() {
        return LABEL;
    }


    @Override
    public Icon getIcon() {
        return ICON;
    }


    @Override
    public void duplicate() throws Exception {
        // NamingManager takes every name defined in the script, so the copy gets a name that does
        // not clash.
        String name = new NamingManager(
                getParentScript().getAllDefinedNames()).newName(getName());

        // The copy is created through the same try/catch start. Only targets and comment are
        // copied onto it, not the kept IDs, location or visibility.
        CatchModel catchModel = getTryCatchStart().createCatch(name);

        catchModel.setTargets(
                getTargets());
        catchModel.setComment(getComment());
    }


    public CatchFlow getCatchFlow() {
        return catchFlow;
    }


    public TryCatchStartModel getTryCatchStart() {
        return this.tryCatchStart;
    }


    public void setTargets(String[] targets) {
        this.targets.setValue(targets);
    }
    
    
    public String[] getTargets(){
        return targets.getValue();
    }


    @Override
    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }
    
    /**
     * Removes only the first occurrence of the ID and reports whether one was found; the caller
     * uses that result to decide whether to restore the target.
     */
    public boolean removeKeepTargetedID(String id){
        String[] value=keepTargetedIDs.getValue();
        for(int i=0 ; i<value.length ; i++ ){
            if(id.equals(value[i])){
                List<String> newList=new ArrayList<String>(Arrays.asList(value));
                newList.remove(i);
                keepTargetedIDs.setValue(newList.toArray(new String[0]));
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking for duplicates, so an ID added twice needs two removals to leave
     * the list.
     */
    public void addKeepTargetedID(String id){
        List<String> newList=new ArrayList<String>(Arrays.asList(keepTargetedIDs.getValue()));
        newList.add(id);
        keepTargetedIDs.setValue(newList.toArray(new String[0]));
    }
}
