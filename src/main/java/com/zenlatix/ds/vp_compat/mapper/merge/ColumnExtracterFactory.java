/*
 * Accepts conditions starting with 'merge(column' only when the base path is exactly table/row,
 * and builds a column extracter for them.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

final class ColumnExtracterFactory implements KeyExtracterFactory {
	
	public boolean canExtract(String[] baseSteps, String condition) {
		
		if (! condition.startsWith("merge(column")) {
			return false;
		}
		// Strips 'merge(' and the trailing '/text())'; a condition shorter than both together
		// makes substring throw.
		condition = condition.substring("merge(".length(), condition.length() - "/text())".length());
		
		if (baseSteps.length == 2 && "table".equals(baseSteps[0]) && "row".equals(baseSteps[1])) {
			// ok
		} else {
			return false;
		}
		
		return true;
		
	}
	
	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new ColumnKeyExtracter(baseSteps, condition);
	}
	
}
