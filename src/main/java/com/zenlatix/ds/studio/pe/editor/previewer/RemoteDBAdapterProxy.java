/*
 * Calls database-preview operations on a PropertyValueHolder by method name. Each call goes
 * through ConstraintUtil.invoke with the parameter types and arguments, and the result is cast to
 * the expected string array type.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

public class RemoteDBAdapterProxy{
	private final PropertyValueHolder remote;
	
	public RemoteDBAdapterProxy(PropertyValueHolder remote) {
		// A null holder is rejected at construction, so every later invoke has a target.
		if(remote == null){
			throw new IllegalArgumentException("The RemoteDataSpiderComponent is null.");
		}
		this.remote = remote;
	}

	public String[] getWizardColumnNames(String tname) throws Exception {
		// The method name and the Class array must match a method on the holder exactly, because
		// the call is resolved by name and signature.
		return (String[])ConstraintUtil.invoke(remote, "getWizardColumnNames", new Class[]{String.class}, new String[]{tname});
	}
	


	public String[][] getWizardData(String tname) throws Exception {
		return (String[][])ConstraintUtil.invoke(remote, "getWizardData", new Class[]{String.class}, new String[]{tname});
	}

	
	public String[][] getWizardTableStructure(String tname) throws Exception {
		return (String[][])ConstraintUtil.invoke(remote, "getWizardTableStructure", new Class[]{String.class}, new String[]{tname});
	}
	
	public String[][] getWizardForeignkeys(String tname) throws Exception {
		return (String[][])ConstraintUtil.invoke(remote, "getWizardForeignkeys", new Class[]{String.class}, new String[]{tname});
	}



	public String[] getDataBaseTablenames() throws Exception {
		// Takes no arguments, so both the type array and the argument array are empty.
		return (String[])ConstraintUtil.invoke(remote, "getDataBaseTablenames", new Class[0], new Object[0]);
	}
	
	public String[] searchTableName(String searchText) throws Exception {
		return (String[])ConstraintUtil.invoke(remote, "searchTableName", new Class[]{String.class}, new String[]{searchText});
	}

	public void setDataBaseTablename(String tname) throws Exception{
		ConstraintUtil.invoke(remote, "setDataBaseTablename", new Class[]{String.class}, new Object[]{tname});
	}
}
