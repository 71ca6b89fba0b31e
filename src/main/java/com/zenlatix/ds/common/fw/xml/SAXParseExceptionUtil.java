package com.zenlatix.ds.common.fw.xml;

import org.xml.sax.SAXParseException;

/**
 * Utilities of org.xml.sax.SAXParseException.
 * 
 */
class SAXParseExceptionUtil {

	/**
	 * Return detail string of SAXParserException.
	 * 
	 * @param ex exception.
	 * @return detail of SAXParseException.
	 */
	static String toString(SAXParseException ex) {
		// Line and column are -1 when the parser does not know them.
		if (ex == null) return null;
		
		// LINE=<nn>|COLUMN=<nn>|DETAIL=<message>
        StringBuilder sb = new StringBuilder();
        sb.append("LINE=").append(ex.getLineNumber());
        sb.append("|COLUMN=").append(ex.getColumnNumber());
        sb.append("|DETAIL=").append(ex.getMessage());
        return sb.toString();
	}
}
