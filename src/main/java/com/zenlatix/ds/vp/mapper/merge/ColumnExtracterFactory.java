/*
 * Accepts a condition that starts with "merge(column" only when the base steps are exactly "table"
 * followed by "row", and builds a column key extracter for it.
 */
package com.zenlatix.ds.vp.mapper.merge;

final class ColumnExtracterFactory implements KeyExtracterFactory {

	public boolean canExtract(String[] baseSteps, String condition) {
		if (!condition.startsWith("merge(column")) {
			return false;
		}
		condition = condition.substring("merge(".length(), condition
				.length()
				- "/text())".length());

		return baseSteps.length == 2 && "table".equals(baseSteps[0])
				&& "row".equals(baseSteps[1]);
	}

	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new ColumnKeyExtracter(baseSteps, condition);
	}

}
