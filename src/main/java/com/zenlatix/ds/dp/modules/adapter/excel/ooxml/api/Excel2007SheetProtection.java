/*
 * Collects the protection settings of one named sheet as a map from attribute name to 0 or 1, plus
 * an optional password. Each setter takes a flag meaning the action is unlocked, and an entry is
 * added only when that flag differs from the attribute's default. The map keeps insertion order
 * and is handed out live, so it is read after the setters have been called.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Excel2007SheetProtection {
    
    private final String sheetName;
    
    /**
     * Gives the integer stored for an attribute: UNLOCKED is 0 and LOCKED is 1.
     */
    enum UnlockOption {
        UNLOCKED(0), LOCKED(1);
        
        private final int value;
        UnlockOption(int value) {
            this.value = value;
        }
        
        int getValue() {
            return value;
        }

        private static UnlockOption toUnlockOption(boolean unlocked) {
            return unlocked ? UNLOCKED : LOCKED;
        }
    }
    
    /**
     * Each constant pairs the attribute name with the state that needs no entry in the map;
     * selection of locked and unlocked cells, objects and scenarios default to UNLOCKED, the rest
     * to LOCKED.
     */
    private enum Attribute{
        SELECT_LOCKED_CELLS("selectLockedCells", UnlockOption.UNLOCKED), //$NON-NLS-1$
        SELECT_UNLOCKED_CELLS("selectUnlockedCells", UnlockOption.UNLOCKED), //$NON-NLS-1$
        FORMAT_CELLS("formatCells", UnlockOption.LOCKED), //$NON-NLS-1$
        FORMAT_COLUMNS("formatColumns", UnlockOption.LOCKED), //$NON-NLS-1$
        FORMAT_ROWS("formatRows", UnlockOption.LOCKED), //$NON-NLS-1$
        INSERT_COLUMNS("insertColumns", UnlockOption.LOCKED), //$NON-NLS-1$
        INSERT_ROWS("insertRows", UnlockOption.LOCKED), //$NON-NLS-1$
        INSERT_HYPERLINKS("insertHyperlinks", UnlockOption.LOCKED), //$NON-NLS-1$
        DELETE_COLUMNS("deleteColumns", UnlockOption.LOCKED), //$NON-NLS-1$
        DELETE_ROWS("deleteRows", UnlockOption.LOCKED), //$NON-NLS-1$
        SORT("sort", UnlockOption.LOCKED), //$NON-NLS-1$
        AUTO_FILTER("autoFilter",UnlockOption.LOCKED), //$NON-NLS-1$
        PIVOT_TABLES("pivotTables", UnlockOption.LOCKED), //$NON-NLS-1$
        OBJECTS("objects",UnlockOption.UNLOCKED), //$NON-NLS-1$
        SCENARIOS("scenarios",UnlockOption.UNLOCKED); //$NON-NLS-1$
      
        private final String attributeName;
        private final UnlockOption defaultUnlockOption;
        
        private Attribute(String attributeName, UnlockOption defaultLockOption){
            this.attributeName = attributeName;
            this.defaultUnlockOption = defaultLockOption;
        }
        private String getAttributeName(){
            return attributeName;
        }       
        private UnlockOption getDefaultLockOption(){
            return defaultUnlockOption;
        }
       
    }
    /**
     * Keys are attribute names and values 0 or 1; order follows the first setter call that passed
     * a non-default value for each key.
     */
    private final Map<String,Integer> attributeMap = new LinkedHashMap<String,Integer>();
    private String password;
    
    public Excel2007SheetProtection(String sheetName){
        this.sheetName = sheetName;
    }
    
    public String getSheetName(){
        return sheetName;
    }
    
    public void setPassword(String password){
        // Stored as given; nothing here hashes or checks it.
        this.password = password;
    }
    
    public String getPassword(){
        return password;
    }
    
    public Map<String,Integer> getAttributeMap(){
        // Returns the internal map itself, so callers see later setter calls and can change its
        // contents.
        return attributeMap;
    }

    /**
     * Example: setFormatCells(true) gives UNLOCKED against a LOCKED default, so "formatCells" is
     * put with 0; setSelectLockedCells(true) matches its UNLOCKED default and adds nothing. An
     * entry already present is not removed when a later call passes the default, and a repeated
     * non-default call overwrites it with the same value.
     */
    private void addAttribute(Attribute attribute, boolean unlocked){
        UnlockOption defaultUnlockOption = attribute.getDefaultLockOption();
        UnlockOption unlockOption = UnlockOption.toUnlockOption(unlocked);
        if (unlockOption != defaultUnlockOption){
            attributeMap.put(attribute.getAttributeName(), unlockOption.getValue());
        }
    }
    
    public void setSelectLockedCells(boolean unlocked){
        addAttribute(Attribute.SELECT_LOCKED_CELLS, unlocked);
    }
    
    public void setSelectUnlockedCells(boolean unlocked){
        addAttribute(Attribute.SELECT_UNLOCKED_CELLS,unlocked);
    }
    
    public void setFormatCells(boolean unlocked){
        addAttribute(Attribute.FORMAT_CELLS,unlocked);
    }
    
    public void setFormatColumns(boolean unlocked){
        addAttribute(Attribute.FORMAT_COLUMNS,unlocked);
    }
    
    public void setFormatRows(boolean unlocked){
        addAttribute(Attribute.FORMAT_ROWS,unlocked);
    }
    
    public void setInsertColumns(boolean unlocked){
        addAttribute(Attribute.INSERT_COLUMNS,unlocked);
    }
    
    public void setInsertRows(boolean unlocked){
        addAttribute(Attribute.INSERT_ROWS,unlocked);
    }
    
    public void setInsertHyperlinks(boolean unlocked){
        addAttribute(Attribute.INSERT_HYPERLINKS,unlocked);
    }
    
    public void setDeleteColumns(boolean unlocked){
        addAttribute(Attribute.DELETE_COLUMNS,unlocked);
    }
    
    public void setDeleteRows(boolean unlocked){
        addAttribute(Attribute.DELETE_ROWS,unlocked);
    }
    
    public void setSort(boolean unlocked){
        addAttribute(Attribute.SORT,unlocked);
    }
    
    public void setAutoFilter(boolean unlocked){
        addAttribute(Attribute.AUTO_FILTER,unlocked);
    }
    
    public void setPivotTables(boolean unlocked){
        addAttribute(Attribute.PIVOT_TABLES, unlocked);
    }
    
    public void setObjects(boolean unlocked){
        addAttribute(Attribute.OBJECTS,unlocked);
    }
    public void setScenarios(boolean unlocked){
        addAttribute(Attribute.SCENARIOS,unlocked);
    }
    
}
