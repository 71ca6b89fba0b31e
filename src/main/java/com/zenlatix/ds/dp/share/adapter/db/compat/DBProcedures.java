/*
 * Keeps an ordered list of DBProcedure descriptions and finds one by its JDBC call text. add keeps
 * only procedures that have a name, and the array getters return names or call strings in
 * insertion order. getProcedure(String) first looks for a case-insensitive match of the whole call
 * text, then for a match of the text before its parameter list. The list is transient and is
 * serialized by hand as a count followed by each procedure.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class DBProcedures implements Serializable{
	static final long serialVersionUID = 2033720456034123310L;
	
	/**
	 * Transient because writeObject and readObject store it by hand; the initializer does not run
	 * on deserialization, so readObject assigns a new list.
	 */
	private transient ArrayList dbProcedures = new ArrayList();
	
	/**
	 * 
	 * @return int
	 */
	public int getNumberOfProcedures() {
		return dbProcedures.size();
	}
	
	/**
	 * 
	 * @return DBProcedure[]
	 */
	public DBProcedure[] getProcedures() {
		return (DBProcedure[]) dbProcedures.toArray(new DBProcedure[dbProcedures.size()]);
	}
	
	/**
	 * @param index
	 * @return DBProcedure
	 */
	public DBProcedure getProcedure(int index) {
		// Indexes are zero-based, in insertion order.
		if ((index < 0) || (index >= dbProcedures.size())) {
			throw new IllegalArgumentException(
				"The index must be greater than 0 (inclusive) and less than the number"
					+ "of procedures(exclusive)");
		} else {
			return (DBProcedure) dbProcedures.get(index);
		}
	}

	/**
	 * @param procedure
	 * @throws Exception
	 */
	public void add(DBProcedure procedure)throws Exception{
		Assert.notNull(procedure,"procedure");
		
		// A procedure built from an empty result set has no name and is left out here without an
		// error.
		if(procedure.getProcedureName()!=null)
			dbProcedures.add(procedure);
	}
	
	/**
	 * @return String[]
	 */
	public String[] getProcedureNames(){
		if (dbProcedures == null||dbProcedures.size()==0) {
			return new String[0];
		}
		
		String[] names=new String[dbProcedures.size()];
		int i = 0;
		Iterator iter = dbProcedures.iterator();
		DBProcedure proc;
		while (iter.hasNext()) {
			proc = (DBProcedure) iter.next();
			names[i++]=proc.getProcedureName();
		}
		return names;
	}
	
	/**
	 * @return String[]
	 */
	public String[] getStoredProcedrueFormulas() {
		if (dbProcedures == null||dbProcedures.size()==0) {
			return new String[0];
		}

		String[] storedProcedrueFormulas=new String[dbProcedures.size()];
		int i = 0;
		Iterator iter = dbProcedures.iterator();
		DBProcedure proc;
		while (iter.hasNext()) {
		    proc = (DBProcedure) iter.next();
		    // Each call also fills that procedure's cached call text if it is not already set.
		    storedProcedrueFormulas[i++]=proc.getStoredProcedrueFormula();
		}

		return storedProcedrueFormulas;
	}
	
	
	
	/**
	 * @param storedProcedureformular
	 * @return DBProcedure
	 */
	public DBProcedure getProcedure(String storedProcedureformular) {
		
		if (storedProcedureformular==null)
			return null;
		
		DBProcedure dbProcedure=null;
		DBProcedure tempDBProcedure;
		
		for (int i = 0; i < dbProcedures.size(); i++) {
		    tempDBProcedure=(DBProcedure)dbProcedures.get(i);
			// The first procedure in list order whose call text matches, ignoring case, wins.
			if(tempDBProcedure.getStoredProcedrueFormula().equalsIgnoreCase(storedProcedureformular)){
			    dbProcedure=tempDBProcedure;
				break;
			}
		}
		if (dbProcedure!=null)
			return dbProcedure;
		
		// no exact match: compare only the part before the parameter list
		int tempIndex = storedProcedureformular.indexOf("(");
		String tempString1 = null;
		if ( tempIndex > -1 ){
		    // Example: a request "{call P(?)}" finds no exact match against a stored "{call
		    // P(?,?)}", but both reduce to "{call P" here and so they match.
		    tempString1 = storedProcedureformular.substring(0, tempIndex).trim();
		}else
		    tempString1 = storedProcedureformular;
		for (int i = 0; i < dbProcedures.size(); i++) {
		    tempDBProcedure=(DBProcedure)dbProcedures.get(i);
		    
		    tempIndex = tempDBProcedure.getStoredProcedrueFormula().indexOf("(");
		    String tempString2 = null;
		    if ( tempIndex > -1 ){
		        tempString2 = tempDBProcedure.getStoredProcedrueFormula().substring(0, tempIndex).trim();
		    }else{
		        tempString2 = tempDBProcedure.getStoredProcedrueFormula(); 
		    }
		    if(tempString2.equalsIgnoreCase(tempString1)){
			    dbProcedure=tempDBProcedure;
				break;
			}
		}
		return dbProcedure;
	}
	
	private void writeObject(java.io.ObjectOutputStream s) throws IOException{
		s.defaultWriteObject();
		// The count must come before the procedures, in the same order in which readObject reads
		// them.
		s.writeInt(dbProcedures.size());
		for(int i = 0; i <dbProcedures.size();i++){
			s.writeObject(dbProcedures.get(i));
		}
	}
	
	private void readObject(java.io.ObjectInputStream s) throws IOException,ClassNotFoundException{
		s.defaultReadObject();
		int size = s.readInt();
		dbProcedures= new ArrayList(size);
		for(int i = 0;i <size;i++ ){
			dbProcedures.add(s.readObject());
		}
	}
}
