package com.zenlatix.ds.ie;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers shared by export and import.
 */
public final class ImportExportUtil {

	/** the element of a stored task file that holds the task status */
	private static final String ELEM_STATUS = "status";

	private ImportExportUtil() {
	}

	/**
	 * Sets the task status stored in a trigger task file: the text of the "status" element below
	 * the file's root element (added if the file has none).
	 *
	 * @param taskFile the task file (XML)
	 * @param status the status, e.g. 1 enabled, 2 disabled (see common.trigger.Task)
	 * @throws Exception if the file cannot be read or written
	 */
	public static void changeTriggerStatus(File taskFile, int status) throws Exception {
		Document doc = XMLUtil.parseFile(taskFile);
		Element root = doc.getDocumentElement();
		Element statusElement = null;
		// Only direct children of the root are searched and the first "status" element wins. A
		// "status" element deeper in the file is never changed.
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && ELEM_STATUS.equals(child.getNodeName())) {
				statusElement = (Element) child;
				break;
			}
		}
		if (statusElement == null) {
			statusElement = doc.createElement(ELEM_STATUS);
			root.appendChild(statusElement);
		}
		statusElement.setTextContent(String.valueOf(status));
		// The whole document is written back over the same file. The stream is closed in finally
		// even when writing fails.
		OutputStream out = new FileOutputStream(taskFile);
		try {
			out.write(XMLUtil.toBytes(doc));
		} finally {
			out.close();
		}
	}
}
