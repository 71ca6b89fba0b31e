/*
 * Joins a format field to a structured field. It builds TreePaths from each field's getPath result
 * so that both ends can be found in their trees. The link ID is taken from the format field only.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;

import javax.swing.tree.TreePath;

public class FieldLinkLine {

	private final StructuredFieldModel formatField;

	private final StructuredFieldModel structuredField;

	public FieldLinkLine(StructuredFieldModel formatField,
			StructuredFieldModel structuredField) {
		this.formatField = formatField;
		this.structuredField = structuredField;
	}

	@Override
	public String toString() {
		return "source="+formatField+", target="+structuredField; //$NON-NLS-1$ //$NON-NLS-2$
	}

	TreePath getFormatPath() {
		return new TreePath(formatField.getPath());
	}

	TreePath getStructuredPath() {
		return new TreePath(structuredField.getPath());
	}

	StructuredFieldModel getFormatField() {
		return formatField;
	}

	StructuredFieldModel getStructuredField() {
		return structuredField;
	}

	/**
	 * Reads the ID from the format side only; the structured field's ID is not consulted.
	 */
	String getLinkID() {
		return formatField.getLinkID();
	}
}
