/*
 * Checks that a cell address such as B12 names a column from A to XFD and a row from 1 to 1048576,
 * and throws InvalidCellAddressException otherwise.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CellAddressValidator {
	
	private CellAddressValidator() {
	}
	
	// Together these accept columns A through XFD
	private static final Pattern validAddress1 = Pattern.compile("([A-W][A-Z][A-Z]|[A-Z][A-Z]?)[1-9][0-9]*");
	private static final Pattern validAddress2 = Pattern.compile("X[A-E][A-Z][1-9][0-9]*");
	private static final Pattern validAddress3 = Pattern.compile("XF[A-D][1-9][0-9]*");
	private static final Pattern columnPattern = Pattern.compile("[A-Z]+");
	private static final int XLSX_MAX_ROWS = 1048576;
	
	public static void validate(String address) throws InvalidCellAddressException {
		if( !(validAddress1.matcher(address).matches() || validAddress2.matcher(address).matches() || validAddress3.matcher(address).matches()) ) {
			throw new InvalidCellAddressException(address);
		}
		
		// The letters come first, so the end of the first letter run marks where the row digits
		// begin. For XFD12 that end is index 3, which leaves 12 to compare against the row limit.
		Matcher columnMatcher = columnPattern.matcher(address);
		columnMatcher.find();
		if(Integer.parseInt(address.substring(columnMatcher.end())) > XLSX_MAX_ROWS) {
			throw new InvalidCellAddressException(address);
		}		
	}
}
