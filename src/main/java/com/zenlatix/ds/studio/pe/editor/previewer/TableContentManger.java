package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.studio.pe.PropertyValueHolder;

/**
 * Gives the preview tables their data and column headings. Each data call is passed straight to a
 * RemoteDBAdapterProxy built around the given holder, and the title methods return localised
 * labels from Messages.
 */
public class TableContentManger {

	private RemoteDBAdapterProxy dbproxy = null;
	public TableContentManger(PropertyValueHolder comp){
		// The proxy throws IllegalArgumentException for a null holder, so this manager cannot be
		// built without one.
		dbproxy = new RemoteDBAdapterProxy(comp);
	}
	
	public String[][] getWizardTableStructure(String tname) throws Exception{
		return dbproxy.getWizardTableStructure(tname);
	}
	
	public String[][] getWizardData(String tname) throws Exception{
		return dbproxy.getWizardData(tname);
	}
	
	public String[] getWizardColumnNames(String tname) throws Exception{
		return dbproxy.getWizardColumnNames(tname);
	}
	
	public String[][] getWizardForeignkeys(String tname) throws Exception{
		return dbproxy.getWizardForeignkeys(tname);
	}
	
    /**
     * Six labels, in order: name, type, nullable, size, length and scale.
     */
    public String[] getStructureTitles() {
        return new String[] {
        		Messages.getString("col.name.title"),
        		Messages.getString("col.type.title"),
        		Messages.getString("col.null.title"),
        		Messages.getString("col.size.title"),
        		Messages.getString("col.length.title"),
        		Messages.getString("col.scale.title")
        		};
    }
    
    /**
     * Four reference labels taken from four separate message keys.
     */
    public String[] getReferenceTitles() {
        return new String[] {
        		Messages.getString("col.ref.table.title"),
        		Messages.getString("col.ref.column.title"),
        		Messages.getString("col.ref.table.title1"),
        		Messages.getString("col.ref.column.title1")
        		};
    }
	
}
