/*
 * Shows a configurator's property fields as tabs: one per group key, then any extra tabs from an
 * OptionTabFactory, then an optional comment tab. setConfigurator registers this pane as a
 * listener on every value holder and builds the tabs. updateTabContent rebuilds all tabs, reusing
 * editor components cached in componentMap by field id and recreating only the one whose
 * constraint changed. A constraint-change event from any value holder triggers that rebuild, and
 * updatingTabContent makes events raised during a rebuild be ignored. Registered
 * ConfigElementTabbedPaneListeners are told when a visible field editor is placed on a tab or
 * later hidden.
 */
package com.zenlatix.ds.designer.gui.field;

import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.ResizeSupport;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.studio.pe.ConfigElementConfigurator;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.OptionalComponent;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class ConfigElementTabbedPane extends JPanel implements PropertyEventListener {
    /**
     * Called on every rebuild that has a configurator, after the group tabs and before the comment
     * tab, to append extra tabs.
     */
    public interface OptionTabFactory {
        void createOptionTabs(JTabbedPane tabbedPane);
    }

    private final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Created once and moved into each new comment tab, so its text persists across rebuilds and
     * resetContent.
     */
    private final TextAreaFieldEditor commentArea = new TextAreaFieldEditor(new StringField("comment"));

    private final ComplexConfigElementEditorFactory editorFactory;
    private final OptionTabFactory optionTabFactory;
    /**
     * True only for a parallel-streaming script; the "XMLFW" group then gets no tab.
     */
    private final boolean pspMode; 
    private final boolean displayComment;
    private ConfigElementConfigurator configurator;
    /**
     * True while updateTabContent runs, so eventReceived skips events raised while editors are
     * being created.
     */
    private boolean updatingTabContent = false;

    /**
     * Components of the group tabs and the comment tab from the last rebuild, in tab order; option
     * tabs are not included. It is null until the first rebuild and an empty array after a rebuild
     * with no configurator.
     */
    private Component[] tabContents;

    /**
     * Map of field-id and its component.
     */
    private final Map<String, JComponent> componentMap = new HashMap<String, JComponent>();

    /**
     * No configurator is applied, so the pane shows no tabs until setConfigurator is called.
     */
    public ConfigElementTabbedPane(ComplexConfigElementEditorFactory editorFactory, ScriptModel script, boolean displayComment){
        this(editorFactory, null, script, displayComment);
    }

    /**
     * Defaults setInitialValue to true.
     */
    public ConfigElementTabbedPane(ComplexConfigElementEditorFactory editorFactory, ConfigElementConfigurator configurator, ScriptModel script, boolean displayComment){
        this(editorFactory, configurator, true, script, displayComment);
    }

    public ConfigElementTabbedPane(ComplexConfigElementEditorFactory editorFactory, ConfigElementConfigurator configurator, boolean setInitialValue, ScriptModel script, boolean displayComment){
        this(editorFactory, configurator, setInitialValue, null, script, displayComment);
    }

    public ConfigElementTabbedPane(ComplexConfigElementEditorFactory editorFactory, ConfigElementConfigurator configurator, boolean setInitialValue, OptionTabFactory optionTabFactory, ScriptModel script, boolean displayComment){
        Assert.notNull(editorFactory, "EditorFactory");

        this.editorFactory = editorFactory;
        this.optionTabFactory = optionTabFactory;
        // Without a script, pspMode is false and every group key gets a tab.
        pspMode = script == null ? false : script.isParallelStreaming();
        this.displayComment = displayComment;
		
        // The configurator is applied before the tabbed pane is added to this panel, so its tabs
        // are built while the pane is still detached.
        if(configurator != null){
            setConfigurator(configurator, setInitialValue);
        }

        this.setLayout(new GridLayout(1, 1));
        this.add(tabbedPane);
    }

    /**
     * Only TYPE_CONSTRAINT_CHANGED is handled. It rebuilds every tab with setInitialValue false
     * and passes the event key, so only the editor with that id is recreated.
     */
    public synchronized void eventReceived(ConfigEvent event) {
        if(updatingTabContent)
            return;
        switch(event.getType()){
            case ConfigEvent.TYPE_CONSTRAINT_CHANGED:
                updateTabContent(false, event.getKey());
                break;
        }
    }

    /**
     * listenerList is the EventListenerList inherited from JComponent, which holds listeners by
     * class.
     */
    public void addListener(ConfigElementTabbedPaneListener listener){
        listenerList.add(ConfigElementTabbedPaneListener.class, listener);
    }

    public void removeListener(ConfigElementTabbedPaneListener listener){
        listenerList.remove(ConfigElementTabbedPaneListener.class, listener);
    }
    
    /**
     * Emptying the cache makes the next rebuild create fresh editors. tabContents and the
     * listeners already on value holders are left unchanged.
     */
    public void resetContent(){
        componentMap.clear();
        tabbedPane.removeAll();
    }

 	/**
 	 * The array comes from the HashMap values, so its order is not tab order.
 	 */
 	public JComponent[] getEditorComponents(){
        return componentMap.values().toArray(new JComponent[0]);
    }
    
    public void setConfigurator(ConfigElementConfigurator configurator, boolean setInitialValue){
        this.configurator = configurator;
        // The cache is cleared first so editors built for a previous configurator are not reused
        // for fields with the same id. A null configurator clears the cache and rebuilds to an
        // empty pane.
        componentMap.clear();
        try{
            if(configurator != null){
                for(String groupKey: configurator.getGroupKeys()){
                    for(PropertyValueHolder valueHolder: configurator.getPropertyValueHolders(groupKey)){
                        valueHolder.addEventListener(this);
                    }
                }
            }
            updateTabContent(setInitialValue);
        }catch(Exception e){
            ErrorDialogUtil.showDialog(this, 
                com.zenlatix.ds.studio.pe.editor.Messages.getString("ConfigElementTabbedPane.3"), 
                com.zenlatix.ds.studio.pe.editor.Messages.getString("ConfigElementTabbedPane.4"), e);
        }
    }

    /**
     * Passes no constraint key, so cached editors are reused as they are and only missing ones are
     * created.
     */
    public void updateTabContent(boolean setInitialValue){
        updateTabContent(setInitialValue, null);
    }

    private void updateTabContent(boolean setInitialValue, String updatedConstraintKey){
        updatingTabContent = true;
        // The selection and focus are read before removeAll so they can be restored afterward. For
        // example, if index 2 was selected and the rebuild yields only two tabs, the bounds check
        // below leaves the pane's default selection.
        int selectedIndex = tabbedPane.getSelectedIndex();
        String selectedFieldID = getFocusedFieldID();
        
        tabbedPane.removeAll();
        List<Component> tabContentList = new ArrayList<Component>();
        if(configurator != null){
            try{
                for(final String groupKey: configurator.getGroupKeys()){
                    if(pspMode && "XMLFW".equals(groupKey)) 
                    	continue;
                    Component tabContent = createTabContent(groupKey, setInitialValue, updatedConstraintKey);
                    // A null tab content means no field in the group is visible, so that group
                    // gets no tab.
                    if(tabContent != null){
                        String label = configurator.getLabel(groupKey);
                        tabbedPane.addTab(label, tabContent);
                        tabContentList.add(tabContent);
                    }
                }
                if(selectedIndex != -1 && selectedIndex < tabbedPane.getTabCount())
                    tabbedPane.setSelectedIndex(selectedIndex);
			
                if(selectedFieldID != null){
                    for(final Component child: SwingUtil.getAllChildren(tabbedPane)){
                        if(selectedFieldID.equals(child.getName()))
                            SwingUtilities.invokeLater(new Runnable(){
                                public void run(){
                                    child.requestFocus();
                                }
                            });
                    }
                }
            }catch(Exception e){
                ErrorDialogUtil.showDialog(this, 
                    com.zenlatix.ds.studio.pe.editor.Messages.getString("ConfigElementTabbedPane.5"), 
                    com.zenlatix.ds.studio.pe.editor.Messages.getString("ConfigElementTabbedPane.6"), e);
            }
            
            // Option tabs are added again on every rebuild and are not recorded in tabContents.
            if(optionTabFactory != null)
                optionTabFactory.createOptionTabs(tabbedPane);
            
            if(displayComment){
                Component commentTabContent = createCommentTabContent();
                tabbedPane.addTab(com.zenlatix.ds.studio.pe.editor.Messages.getString("ConfigElementTabbedPane.7"), commentTabContent);
                tabContentList.add(commentTabContent);
            }
        }
        tabContents = tabContentList.toArray(new Component[0]);
        
        updatingTabContent = false;
    }
    
    public Component[] getTabContents(){
        return tabContents;
    }

    public void setComment(String comment){
        commentArea.setText(comment);
    }
    
    public String getComment(){
        return commentArea.getText();
    }
    
    public TextAreaFieldEditor getCommentComponent(){
        return commentArea;
    }

    /**
     * A new panel is built on each rebuild, but it always wraps the same commentArea instance.
     */
    private JComponent createCommentTabContent(){
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.appendWithTopLabel(com.zenlatix.ds.studio.pe.editor.Messages.getString("ConfigElementTabbedPane.8"), commentArea);
        return panel;
    }

    /**
     * Walks every descendant of the tabbed pane. For the first one that has focus, it returns that
     * component's name, or else the name of its nearest named ancestor. Editors are named by field
     * id in createTabContent, so focus inside an editor resolves to its field id. Returns null
     * when nothing is focused.
     */
    private String getFocusedFieldID(){
        for(Component child: SwingUtil.getAllChildren(tabbedPane)){
            if(child.hasFocus()){
                if(child.getName() != null){
                    return child.getName();
                }else{
                    for(Component comp = child.getParent(); comp != null; comp = comp.getParent()){
                        if(comp.getName() != null)
                            return comp.getName();
                    }
                }
            }
        }
        return null;
    }

    /**
     * For each value holder in the group, the editor is reused from the cache, created when
     * missing, or recreated when its id equals updatedConstraintKey. Only visible holders are
     * placed and counted; hidden ones still stay in the cache. Returns null when nothing in the
     * group is visible.
     */
    private JComponent createTabContent(String groupKey, boolean setInitialValue, String updatedConstraintKey) throws Exception {
        int componentCount = 0;

        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        for(PropertyValueHolder valueHolder: configurator.getPropertyValueHolders(groupKey)){
            final String id = valueHolder.getId();
            JComponent component = componentMap.get(id);
            if(component == null){
                component = editorFactory.createEditorComponent(valueHolder, setInitialValue);
                component.setName(id);
                componentMap.put(id, component);
            }else if(updatedConstraintKey != null && updatedConstraintKey.equals(id)){
                // The old editor is disposed before its replacement is made. For a
                // GlobalResourceFieldEditor, this refreshes the project's global resource entries.
                if(component instanceof Disposable){
                    Disposable disposable = (Disposable)component;
                    disposable.dispose();
                }
                
                JComponent oldComp = component;
                component = editorFactory.createEditorComponent(valueHolder, setInitialValue);
                valueHolder.updateStatus();
                component.setName(id);
                // Carries the user's resized sizes over to the replacement before it goes into the
                // cache.
                setResizeSupportPreferredSize(oldComp, component);
                componentMap.put(id, component);
            }
			
            if(valueHolder.isVisible()){
                componentCount ++;

                // OptionalComponent editors are appended with appendRelated, and all others with
                // appendUnrelated.
                if(component instanceof OptionalComponent){
                    panel.appendRelated(component);
                }else{
                    panel.appendUnrelated(component);
                }
				
                final JComponent comp = component;
                // Listeners are told of removal only when the component is hidden, not when tabs
                // are removed during a rebuild.
                component.addComponentListener(new ComponentAdapter(){
                    @Override
                    public void componentHidden(ComponentEvent e) {
                        fireComponentRemoved(id, comp);
                    }
                });
                // Fires on every rebuild for each visible field, reused editors included.
                fireComponentAdded(id, component);
            }
        }
        
        if(componentCount == 0)
            return null;
		
        return panel;
    }
    
    /**
     * Notifies every ConfigElementTabbedPaneListener registered through addListener.
     */
    private void fireComponentAdded(String id, JComponent component){
        for(ConfigElementTabbedPaneListener listener: listenerList.getListeners(
            ConfigElementTabbedPaneListener.class))
        {
            listener.componentAdded(id, component);
        }
    }
    
    private void fireComponentRemoved(String id, JComponent component){
        for(ConfigElementTabbedPaneListener listener: listenerList.getListeners(
            ConfigElementTabbedPaneListener.class))
        {
            listener.componentRemoved(id, component);
        }
    }

    /**
     * Resize sizes are copied from the old editor to the new one: first on the editors themselves
     * when both implement ResizeSupport, then by position among their ResizeSupport descendants.
     * The inner loop only acts when j equals i, so the i-th old child maps to the i-th new child.
     * For example, with three old and two new children, two sizes are copied and the third is
     * dropped.
     */
    private void setResizeSupportPreferredSize(JComponent oldComp, JComponent newComp){
        if(oldComp instanceof ResizeSupport && newComp instanceof ResizeSupport){
            ResizeSupport oldResizeSupport = (ResizeSupport)oldComp;
            ResizeSupport newResizeSupport = (ResizeSupport)newComp;
            newResizeSupport.setResizablePreferredSize(oldResizeSupport.getResizablePreferredSize());
        }
        
        ResizeSupport[] oldrs = getChildResizeSupports(oldComp);
        ResizeSupport[] newrs = getChildResizeSupports(newComp);
        
        for(int i=0; i<oldrs.length; i++){
            for(int j=0; j<newrs.length; j++){
                if(i == j){
                    newrs[j].setResizablePreferredSize(oldrs[i].getResizablePreferredSize());
                    break;
                }
            }
        }
    }
    
    /**
     * The order follows SwingUtil.getAllChildren, which is what makes the positional pairing above
     * line up.
     */
    private ResizeSupport[] getChildResizeSupports(JComponent comp){
        List<ResizeSupport> list = new ArrayList<ResizeSupport>();
        for(Component child: SwingUtil.getAllChildren(comp)){
            if(child instanceof ResizeSupport)
                list.add((ResizeSupport)child);
        }
        return list.toArray(new ResizeSupport[0]);
    }
}
