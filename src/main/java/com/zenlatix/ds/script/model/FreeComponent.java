/*
 * Configures a free action that applies either to everything or to an explicit list of target
 * names. The all flag and the targets are kept in the base attributes, with the targets in a
 * nested attribute set holding one indexed entry per name. getExecutionArgs turns this into either
 * no arguments or a single map for RuntimeFree.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.runtime.RuntimeFree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeComponent extends BusinessComponent {
    
    //================================================================================
    // Class members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Private fields
    //------------------------------------------------------------------------------

    private static final long serialVersionUID = 3840120960940330893L;

    /**
     * When the flag is absent, isAll reads as true, so a new component targets everything until
     * setAll(false) is stored.
     */
    private static final String KEY_ALL = "all";
    
    private static final String KEY_TARGETS = "targets";
    
    private static final String KEY_TARGET_PREFIX = "target_";
    
    //------------------------------------------------------------------------------
    // Constructors and initializers
    //------------------------------------------------------------------------------
    
    public FreeComponent() {
        super();
    }

    FreeComponent(Script script, Memento memento)
            throws ScriptModelException {
        super(script, memento);
    }
    
    //================================================================================
    // Instance members
    //================================================================================
    
    //------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------
    
    public boolean isAll() {
        return getBaseAttributes().getBoolean(KEY_ALL, true);
    }
    
    public void setAll(boolean all) {
        getBaseAttributes().setBoolean(KEY_ALL, all);
    }
    
    public String[] getTargets() {
        Attributes targetsAttr = getBaseAttributes().getAttributes(KEY_TARGETS);
        List       list        = new ArrayList();
        
        // Targets are stored as target_0, target_1, ... up to the first missing index
        for (int i = 0; ; i++) {
            String target = targetsAttr.getString(KEY_TARGET_PREFIX + i);
            // A gap ends the read: if target_1 is missing, target_2 and any later entries are not
            // returned.
            if (target == null) {
                break;
            }
            list.add(target);
        }
        return (String[])list.toArray(new String[0]);
    }
    
    public void setTargets(String[] targets) {
        // Clearing first removes the old entries, so writing ["a"] over ["a","b","c"] leaves no
        // stale target_1 or target_2 behind; a null array leaves the targets cleared.
        getBaseAttributes().setNull(KEY_TARGETS);
        
        if (targets == null) {
            return;
        }
        
        // The nested set is fetched again after the clear, then filled as target_0, target_1 and
        // so on in array order.
        Attributes argsAttr = getBaseAttributes().getAttributes(KEY_TARGETS);
        
        for (int i = 0; i < targets.length; i++) {
            argsAttr.setString(KEY_TARGET_PREFIX + i, targets[i]);
        }
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.BusinessComponent#getRuntimeClass()
     */
    String getRuntimeClass() {
    	return RuntimeFree.class.getName();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.script.model.Executable#getExecutionArgs()
     */
    public Argument[] getExecutionArgs() {
        // Null means no execution arguments, so stored target names are ignored whenever the all
        // flag is set.
        if (isAll())
            return null;
        return new Argument[] {
                new Argument(Argument.TYPE_MAP, getTargetsMap())
        };
    }
    
    //------------------------------------------------------------------------------
    // Private methods
    //------------------------------------------------------------------------------
    
    private Map getTargetsMap() {
        // Keys are array positions as strings, so ["x","y"] becomes {"0": x, "1": y}; a HashMap
        // keeps no order, so the keys carry it.
        Map         map  = new HashMap();
        String[] args = getTargets();
        
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                map.put(
                        String.valueOf(i),
                        new Argument(Argument.TYPE_STRING, args[i]));
            }
        }
        return map;
    }
}
