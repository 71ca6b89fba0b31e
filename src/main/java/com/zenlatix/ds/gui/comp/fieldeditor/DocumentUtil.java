package com.zenlatix.ds.gui.comp.fieldeditor;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * Helpers over text documents.
 */
public class DocumentUtil {

	private DocumentUtil() {
	}

	/**
	 * @return true while the document holds input method text that is not committed yet
	 */
	public static boolean isIMEConverting(Document document) {
		for (Element root : document.getRootElements()) {
			if (hasComposedText(root)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasComposedText(Element element) {
		// isDefined looks only at this element's own attributes, so child elements are searched
		// explicitly below.
		if (element.getAttributes().isDefined(StyleConstants.ComposedTextAttribute)) {
			return true;
		}
		// Depth-first; the search stops at the first element with composed text.
		for (int i = 0; i < element.getElementCount(); i++) {
			if (hasComposedText(element.getElement(i))) {
				return true;
			}
		}
		return false;
	}
}
