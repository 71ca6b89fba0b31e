/*
 * Orders service entries by one chosen column, negating the result for descending order. Names,
 * projects and owners compare as strings, the register date as a Long, and the version as a
 * number.
 */
package com.zenlatix.ds.studio.myapps.services;

import java.util.Comparator;

public class MyServicesFileComparator implements Comparator<MyServicesFile> {
	public enum SortKey {
		NAME, PROJECT, VERSION, OWNER, REGISTERED;
	}

	private final SortKey sortKey;
	private final boolean ascending;
	
	public MyServicesFileComparator(SortKey sortKey, boolean ascending){
		this.sortKey = sortKey;
		this.ascending = ascending;
	}
	
	public int compare(MyServicesFile file1, MyServicesFile file2) {
		
		int result;
		switch(sortKey){
		case NAME:
			String name1 = file1.getName();
			String name2 = file2.getName();
			result = name1.compareTo(name2);
			break;
		case PROJECT:
			String project1 = file1.getRegisteredProject();
			String project2 = file2.getRegisteredProject();
			result = project1.compareTo(project2);
			break;
		case VERSION:
			// Versions compare numerically, so "10" comes after "9" even though string order would
			// put "10" first; any version that does not parse, such as "abc", counts as 0.
			Integer version1 = parseInt(file1.getVersion());
			Integer version2 = parseInt(file2.getVersion());
			result = version1.compareTo(version2);
			break;
		case OWNER:
			String owner1 = file1.getOwner();
			String owner2 = file2.getOwner();
			result = owner1.compareTo(owner2);
			break;
		case REGISTERED:
			Long registered1 = file1.getRegisterDate();
			Long registered2 = file2.getRegisterDate();
			result = registered1.compareTo(registered2);
			break;
		default:
			return 0;
		}
		// Negating the result flips the order, so a comparison that gives -1 ascending gives 1
		// descending.
		return ascending ? result : -result;
	}
	
	private int parseInt(String s){
		try{
			return Integer.parseInt(s);
		}catch(Exception e){
			return 0;
		}
	}
}
