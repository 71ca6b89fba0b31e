/*
 * Reads a form file as UTF-8 text line by line and sends each recognised line to a
 * ListCreatorFormFileHandler. It sends delimiter and field-type lines, plus the data lines inside
 * the [DATA_FORMAT] section.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class ListCreatorFormFileParser {

	void parse(InputStream in, ListCreatorFormFileHandler handler) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		boolean isDataFormat = false;
		String buf = null;

		// DELIMITER and FIELDTYPE lines are checked first, so they are picked up anywhere in the
		// file, even inside the data section.
		while((buf = reader.readLine()) != null) {
			if (buf.startsWith("DELIMITER")) {		//$NON-NLS-1$
				handler.delimiter(buf);
			} else if (buf.startsWith("FIELDTYPE")) {	//$NON-NLS-1$
				handler.fieldType(buf);
			} else if (buf.startsWith("[DATA_FORMAT]")){ //$NON-NLS-1$
				isDataFormat = true;
			} else if (buf.startsWith("[") && buf.endsWith("]") && isDataFormat) { //$NON-NLS-1$ //$NON-NLS-2$
				isDataFormat = false;
			} else if (isDataFormat) {
				handler.dataItem(buf);
			}
		}
	}


}
